/*
 * Lists uploaded videos grouped by day: each row is a date header over a non-scrolling grid of
 * that day's thumbnails, each with a check mark for selection. Two structures are kept side by
 * side. dates and videosByDate, filled by addVideos and cleared by clearAll, drive the rows. The
 * flat videos list, changed by appendVideos and clearVideos, is what the selection count walks and
 * what is sent to the pager screen. A tap on a thumbnail opens FlagChildrenVideoPagerViewActivity
 * for result at that video's index in the flat list. A tap on a check mark flips the bean's select
 * flag, capped at 30 selected, and updates the shared buttons and the count text.
 */
package com.telvorix.lbt.activity.list.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.sub.club.FlagChildrenVideoPagerViewActivity;
import com.telvorix.lbt.bean.response.club.CVideoBean;
import com.telvorix.lbt.component.NoScrollGridView;
import com.telvorix.lbt.component.RectangleFrameLayout;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.DateUtils;
import com.telvorix.lbt.util.ImageLoader;
import com.telvorix.lbt.util.MiscUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoGridAdapter extends BaseAdapter {

    private Context context;
    private int layoutRes;
    private List<CVideoBean> videos;
    /**
     * Row order: each date key appears once, in the order its first video was added, and every
     * entry has a matching list in videosByDate.
     */
    private ArrayList<String> dates;
    private HashMap<String, ArrayList<CVideoBean>> videosByDate;
    private int selectedCount = 0;
    private String moduleId;
    /**
     * Views owned by the host screen; the selection handler enables or disables them and rewrites
     * the count text.
     */
    private TextView actionButton;
    private TextView secondaryButton;
    private TextView countText;

    public VideoGridAdapter(Context ctx, ArrayList<String> dates, HashMap<String, ArrayList<CVideoBean>> videosByDate, int layoutRes, String moduleId, List<CVideoBean> videos, TextView actionButton, TextView secondaryButton, TextView countText) {
        this.layoutRes = layoutRes;
        this.context = ctx;
        this.dates = dates;
        this.videosByDate = videosByDate;
        this.moduleId = moduleId;
        this.videos = videos;
        this.actionButton = actionButton;
        this.secondaryButton = secondaryButton;
        this.countText = countText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DateViewHolder holder;
        View view = convertView;
        if (view == null) {
            holder = new DateViewHolder();
            view = LayoutInflater.from(context).inflate(layoutRes, null);
            holder.bindViews(view);
            view.setTag(holder);
        } else {
            holder = (DateViewHolder) view.getTag();
        }
        String date = dates.get(position);
        holder.bind(date, videosByDate.get(date), position);
        return view;
    }

    @Override
    public int getCount() {
        return dates.size();
    }

    @Override
    public Object getItem(int position) {
        return dates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    private class DateViewHolder {

        private TextView dateText;
        private TextView recordText;
        public NoScrollGridView videoGrid;

        private void bindViews(View v) {
            dateText = (TextView) v.findViewById(R.id.club_sub_upload_list_item_date);
            recordText = (TextView) v.findViewById(R.id.club_sub_upload_list_item_record);
            // The record label is always hidden in this layout.
            recordText.setVisibility(View.GONE);
            videoGrid = (NoScrollGridView) v.findViewById(R.id.club_sub_upload_list_item_noscroll);
        }

        /**
         * The header text is the first video's getNewDate value, not the grouping key; an empty or
         * null list leaves the header unchanged.
         */
        public void bind(String date, ArrayList<CVideoBean> dateVideos, int position) {
            if (MiscUtils.isListNotEmpty(dateVideos)) {
                CVideoBean video = dateVideos.get(0);
                if (video != null) {
                    dateText.setText(video.getNewDate());
                }
            }
            // A new album adapter and click listener are made on every bind, so a recycled row
            // shows the videos of its new date and reports its new row position.
            VideoAlbumAdapter vedioAlbumAdapter = new VideoAlbumAdapter(dateVideos);
            videoGrid.setAdapter(vedioAlbumAdapter);
            videoGrid.setOnItemClickListener(new VideoItemClickListener(vedioAlbumAdapter, position));
        }
    }

    private class VideoItemClickListener implements AdapterView.OnItemClickListener {
        private VideoAlbumAdapter album;
        /**
         * Index of the date row, sent to the pager as position.
         */
        private int position;

        public VideoItemClickListener(VideoAlbumAdapter adapter, int position) {
            this.album = adapter;
            this.position = position;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
            if (album.getVideos().get(itemPosition) != null) {
                Intent it = new Intent(context, FlagChildrenVideoPagerViewActivity.class);
                Bundle b = new Bundle();
                album.getVideos();
                // The flat list is cast to ArrayList for putSerializable, so the list passed to
                // the constructor must be an ArrayList.
                b.putSerializable("cVideoBeans", (ArrayList<CVideoBean>) videos);
                b.putInt("position", position);
                // indexOf searches the flat list, so the clicked bean must also be in videos; with
                // 5 beans in videos, clicking the one at index 3 sends page 3 and totalPage 5,
                // while a bean absent from videos gives page -1.
                int index = videos.indexOf(album.getItem(itemPosition));
                b.putInt("page", index);
                b.putInt("totalPage", videos.size());
                b.putString("ModuleId", moduleId);
                it.putExtras(b);
                ((Activity) context).startActivityForResult(it, 21);
            }
        }

    }

    public class VideoAlbumAdapter extends BaseAdapter {
        /**
         * One date's videos, taken from videosByDate by the row's bind.
         */
        private ArrayList<CVideoBean> videos;

        public VideoAlbumAdapter(ArrayList<CVideoBean> videos) {
            this.videos = videos;
        }

        @Override
        public int getCount() {
            return videos.size();
        }

        @Override
        public Object getItem(int position) {
            return videos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh view is inflated on every call and convertView is not reused, so the check
            // image and its listener always belong to this position.
            View view = LayoutInflater.from(context).inflate(R.layout.video_album_item, null);
            final ImageView chkImage = (ImageView) view.findViewById(R.id.is_select_img);
            RelativeLayout ytb_rl = (RelativeLayout) view.findViewById(R.id.ytb_rl);
            ImageView imageView = (ImageView) view.findViewById(R.id.club_fm_growingrecord_video_grid_item_img);
            ImageView videoMask = (ImageView) view.findViewById(R.id.club_fm_growingrecord_video_grid_item_play);
            //截取的视频标识 true 表示已截取
            RectangleFrameLayout frameLayout = (RectangleFrameLayout) view.findViewById(R.id.club_fm_growingrecord_video_grid_item_ll);
            frameLayout.setTag(R.id.video_tag, "false");
            final CVideoBean video = videos.get(position);
            if (video.isSelect()) {
                chkImage.setBackgroundResource(R.drawable.pitch_icon_green);
            } else {
                chkImage.setBackgroundResource(R.drawable.pitch_icon_gray);
            }
            chkImage.setVisibility(View.VISIBLE);
            ytb_rl.setVisibility(View.GONE);
            chkImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The count is rebuilt from the flat videos list on each tap rather than taken
                    // from the stored value, so selections made in every row are included.
                    selectedCount = 0;
                    if (VideoGridAdapter.this.videos != null) {
                        for (int i = 0; i < VideoGridAdapter.this.videos.size(); i++) {
                            if (VideoGridAdapter.this.videos.get(i).isSelect()) {
                                selectedCount++;
                            }
                        }
                    }
                    // A selected video is always deselected; the zero branch keeps the count from
                    // going negative when the tapped bean is not in the flat list.
                    if (video.isSelect()) {
                        if (selectedCount > 0) {
                            selectedCount--;
                        } else {
                            selectedCount = 0;
                        }
                        video.setSelect(false);
                        chkImage.setBackgroundResource(R.drawable.pitch_icon_gray);
                    } else {
                        // At 30 the tap only shows the limit toast and the bean stays unselected;
                        // with 29 selected, a tap makes 30 and the text reads 已选择30张，还可以选择0张, and
                        // the next tap on an unselected cell is refused.
                        if (selectedCount >= 30) {
                            CommonUtils.showShortToast(context, "最多可选30个视频");
                        } else {
                            selectedCount++;
                            video.setSelect(true);
                            chkImage.setBackgroundResource(R.drawable.pitch_icon_green);
                        }
                    }
                    // Any selection enables both buttons with their normal look; no selection
                    // disables them and switches to the alternate drawable and color.
                    if (selectedCount > 0) {
                        actionButton.setEnabled(true);
                        secondaryButton.setEnabled(true);
                        secondaryButton.setTextColor(context.getResources().getColor(R.color.item_btn_nor));
                        actionButton.setBackgroundResource(R.drawable.btn_item);
                    } else {
                        actionButton.setEnabled(false);
                        secondaryButton.setEnabled(false);
                        secondaryButton.setTextColor(context.getResources().getColor(R.color.item_btn_sel));
                        actionButton.setBackgroundResource(R.drawable.btn_item_sel);
                    }
                    countText.setText("已选择" + selectedCount + "张，还可以选择" + (30 - selectedCount) + "张");
                }
            });
            // 加载图片
            ImageLoader.loadImage(context, imageView, video.getThumbPath(), R.drawable.img_default_article,
                    R.drawable.img_default_article);
            return view;
        }

        public ArrayList<CVideoBean> getVideos() {
            return videos;
        }

    }

    /**
     * Empties both grouping structures together, keeping every date paired with its list; it does
     * not call notifyDataSetChanged.
     */
    public void clearAll() {
        this.dates.clear();
        this.videosByDate.clear();
    }

    /**
     * Groups by DateUtils.getDatePart of the upload time: the first video of a date creates its
     * list and appends the date to the rows, and later ones join the existing list. The flat
     * videos list is not touched here; it changes only through appendVideos and clearVideos.
     */
    public void addVideos(List<CVideoBean> videos) {
        for (CVideoBean video : videos) {
            String date = DateUtils.getDatePart(video.getUploadTime());
            if (!videosByDate.containsKey(date)) {
                ArrayList<CVideoBean> dateVideos = new ArrayList<CVideoBean>();
                dateVideos.add(video);
                videosByDate.put(date, dateVideos);
                dates.add(date);
            } else {
                ArrayList<CVideoBean> dateVideos = videosByDate.get(date);
                dateVideos.add(video);
                videosByDate.put(date, dateVideos);
            }
        }
        // Only addVideos refreshes the rows; clearAll, appendVideos and clearVideos do not call
        // notifyDataSetChanged.
        this.notifyDataSetChanged();
    }

    public List<CVideoBean> getVideos() {
        return videos;
    }

    public void appendVideos(List<CVideoBean> videos) {
        // Appends to the flat list used for selection counts and pager extras; the date rows are
        // unchanged.
        this.videos.addAll(videos);
    }

    public void clearVideos() {
        this.videos.clear();
    }

}
