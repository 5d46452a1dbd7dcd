/*
 * Groups videos into one list row per upload day, each row with a day header, a record line and a
 * non-scrolling grid of thumbnails with a play icon. appendVideos buckets videos by the date part
 * of their upload time into videosByDate and records new days in dates in first-seen order, which
 * sets the row order. The flat videos list is filled separately by addVideos and is the list a
 * tapped thumbnail passes to GrowingRecordVideoPagerViewActivity. getView binds a VideoViewHolder
 * per row, which creates a VideoRowAdapter for the grid and a VideoItemClickListener holding the
 * row index.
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
import android.widget.TextView;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.sub.club.GrowingRecordVideoPagerViewActivity;
import com.telvorix.lbt.bean.response.club.CVideoBean;
import com.telvorix.lbt.component.NoScrollGridView;
import com.telvorix.lbt.component.RectangleFrameLayout;
import com.telvorix.lbt.util.DateUtils;
import com.telvorix.lbt.util.ImageLoader;
import com.telvorix.lbt.util.MiscUtils;
import com.telvorix.lbt.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GrowingVideoAdapter extends BaseAdapter {

    /**
     * Inflates rows, loads thumbnails, and is cast to Activity to start the pager, so a tap needs
     * an Activity here.
     */
    private Context context;

    private int itemLayoutId;

    /**
     * Day keys in first-seen order; one list row per entry.
     */
    private ArrayList<String> dates;

    /**
     * Each day maps to its videos in arrival order; a key is added here and to dates together.
     */
    private HashMap<String, ArrayList<CVideoBean>> videosByDate;

    /**
     * Flat list over all days, given whole to the pager; only addVideos adds to it.
     */
    private List<CVideoBean> videos;

    private OnVideoClickListener listener;
    /**
     * Hides each row's record text at inflation when true; only the second constructor sets it.
     */
    private boolean hideRecord = false;
    /**
     * Forwarded to the pager as "eduunitid".
     */
    private int eduUnitId;

    public interface OnVideoClickListener {
        public void onRecordClick(String date, int position);
    }

    /**
     * Stores the caller's collections by reference, so both sides see the same lists and map.
     */
    public GrowingVideoAdapter(Context context, ArrayList<String> dates,
                               HashMap<String, ArrayList<CVideoBean>> videosByDate,
                               int itemLayoutId, List<CVideoBean> videos,int eduUnitId) {
        this.itemLayoutId = itemLayoutId;
        this.context = context;
        this.dates = dates;
        this.videosByDate = videosByDate;
        this.videos = videos;
        this.eduUnitId = eduUnitId;
    }

    public GrowingVideoAdapter(Context context, ArrayList<String> dates,
                               HashMap<String, ArrayList<CVideoBean>> videosByDate,
                               int itemLayoutId, List<CVideoBean> videos,int eduUnitId, boolean hideRecord) {
        this.itemLayoutId = itemLayoutId;
        this.context = context;
        this.dates = dates;
        this.videosByDate = videosByDate;
        this.videos = videos;
        this.eduUnitId = eduUnitId;
        this.hideRecord = hideRecord;
    }

    /**
     * Reuses the holder from a recycled view's tag, and always rebinds it to the day at this
     * position.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        VideoViewHolder holder = null;
        if (convertView == null) {
            holder = new VideoViewHolder();
            convertView = LayoutInflater.from(context).inflate(itemLayoutId,
                    null);
            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (VideoViewHolder) convertView.getTag();
        }
        String date = dates.get(position);
        holder.bind(date, videosByDate.get(date), position);
        return convertView;
    }

    public int getCount() {
        return dates.size();
    }

    public Object getItem(int arg0) {
        return dates.get(arg0);
    }

    /**
     * Every row reports id 0.
     */
    public long getItemId(int arg0) {
        return 0;
    }

    /**
     * Empties the day list, flat list and map without a notify; rows on screen update at the next
     * notify.
     */
    public void clear() {
        dates.clear();
        videos.clear();
        videosByDate.clear();
    }

    /**
     * Extends only the flat list; rows are unchanged and nothing is notified, so the same beans
     * are passed here and to appendVideos for pager lookups to find them.
     */
    public void addVideos(List<CVideoBean> newVideos) {
        videos.addAll(newVideos);
    }

    /**
     * Example: videos X (day 1), Y (day 1), Z (day 3) give dates [day1, day3] with day1 → [X, Y]
     * and day3 → [Z]; days already present get no new row.
     */
    public void appendVideos(List<CVideoBean> newVideos) {

        for (CVideoBean p : newVideos) {
            String date = DateUtils.getDatePart(p.getUploadTime());
            if (!videosByDate.containsKey(date)) {
                ArrayList<CVideoBean> list = new ArrayList<CVideoBean>();
                list.add(p);
                videosByDate.put(date, list);
                dates.add(date);
            } else {
                ArrayList<CVideoBean> list = videosByDate.get(date);
                list.add(p);
                videosByDate.put(date, list);
            }
        }

        // A single notify for the whole batch.
        notifyDataSetChanged();

    }

    /**
     * The getters hand out the live collections; edits through them need a notifyDataSetChanged to
     * appear.
     */
    public ArrayList<String> getDates() {
        return dates;
    }

    public HashMap<String, ArrayList<CVideoBean>> getVideosByDate() {
        return videosByDate;
    }

    public List<CVideoBean> getVideos() {
        return videos;
    }

    public void setOnVideoClickListener(OnVideoClickListener listener) {
        this.listener = listener;
    }


    /**
     * Caches one row's views after the first findViewById calls.
     */
    private class VideoViewHolder {

        private TextView dateView, recordView;

        public NoScrollGridView gridView;

        private void bindViews(View v) {
            dateView = (TextView) v
                    .findViewById(R.id.club_sub_upload_list_item_date);
            gridView = (NoScrollGridView) v
                    .findViewById(R.id.club_sub_upload_list_item_noscroll);
            recordView = (TextView) v
                    .findViewById(R.id.club_sub_upload_list_item_record);
            // Applied once per inflated row; a later change to hideRecord does not reach existing
            // rows.
            if (hideRecord)
                recordView.setVisibility(View.GONE);
            else recordView.setVisibility(View.VISIBLE);
        }

        /**
         * Header and record text come from the day's first video and its getNewDate; the record
         * click listener is set only when that first entry is non-null.
         */
        public void bind(String date, ArrayList<CVideoBean> video, final int position) {
            if (MiscUtils.isListNotEmpty(video)) {
                final CVideoBean first = video.get(0);
                if (first != null) {
                    dateView.setText(first.getNewDate());
                    if (StringUtils.isBlank(first.getDescription())) {
                        // Blank descriptions are replaced by a fixed prompt.
                        recordView.setText("记录一下今天的精彩");
                    } else {
                        recordView.setText(first.getDescription());
                    }
                    recordView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {

                            if (listener != null) {
                                // Sends the first video's date and this row index to the listener,
                                // if one is set.
                                listener.onRecordClick(first.getNewDate(), position);
                            }

                        }
                    });
                }
            }

            // The grid gets a new adapter and click listener on each bind, tied to this day's
            // videos and row index.
            VideoRowAdapter adapter = new VideoRowAdapter(video);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new VideoItemClickListener(adapter, position));
        }

    }

    /**
     * Grid adapter for one day's videos; item ids are indexes.
     */
    public class VideoRowAdapter extends BaseAdapter {

        private ArrayList<CVideoBean> videos;

        public VideoRowAdapter(ArrayList<CVideoBean> videos) {
            this.videos = videos;
        }

        public int getCount() {
            return videos.size();
        }

        public Object getItem(int arg0) {
            return videos.get(arg0);
        }

        public long getItemId(int arg0) {
            return arg0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new cell on every call without reusing convertView, and makes the play
            // icon visible on each cell.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.club_fm_growingrecord_video_grid_item, null);
            ImageView iv = (ImageView) convertView.findViewById(R.id.club_fm_growingrecord_video_grid_item_img);
            ImageView play = (ImageView) convertView.findViewById(R.id.club_fm_growingrecord_video_grid_item_play);
            play.setVisibility(View.VISIBLE);
            RectangleFrameLayout ll = (RectangleFrameLayout) convertView.findViewById(R.id.club_fm_growingrecord_video_grid_item_ll);
            // Marks the cell's frame layout with the string "false" under the video_tag key.
            ll.setTag(R.id.video_tag, "false");

            CVideoBean item = videos.get(position);
            // Exceptions while starting the thumbnail load are caught and followed by a garbage
            // collection request; the cell is still returned.
            try {
                ImageLoader.loadImage(context, iv, item.getThumbPath(), R.drawable.img_default_article, R.drawable.img_default_article);
            } catch (Exception e) {
                System.gc();
            }
            return convertView;
        }

        public ArrayList<CVideoBean> getVideos() {
            return videos;
        }


    }

    /**
     * Holds one row's adapter and index; the onItemClick parameter position is the tapped cell
     * within the row.
     */
    private class VideoItemClickListener implements AdapterView.OnItemClickListener {

        private VideoRowAdapter adapter;
        private int position;

        public VideoItemClickListener(VideoRowAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


            if (adapter.getVideos().get(position) != null) {

                Intent intent = new Intent(context, GrowingRecordVideoPagerViewActivity.class);
                Bundle bundle = new Bundle();
                // The pager receives every loaded video, not only this row's.
                bundle.putSerializable("cVideoBeans", (ArrayList<CVideoBean>) videos);
                bundle.putInt("position", this.position);

                // page is the tapped video's indexOf in the flat list, -1 when it was never added
                // there. Example: flat [V0, V1, V2], row 1 holding [V2]; tapping cell 0 sends
                // position 1, currentthisitem 0, page 2, totalPage 3.
                int page = videos.indexOf(adapter.getItem(position));
                bundle.putInt("currentthisitem", position);
                bundle.putInt("page", page);
                bundle.putInt("totalPage", videos.size());
                bundle.putInt("eduunitid", eduUnitId);
                // Started for a result with request code 21, and without the "flag" extra sent by
                // the photo list.
                intent.putExtras(bundle);
                ((Activity) context).startActivityForResult(intent, 21);
            }
        }
    }


}
