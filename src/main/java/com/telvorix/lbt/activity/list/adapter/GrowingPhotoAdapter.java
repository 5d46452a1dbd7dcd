/*
 * Groups photos into one list row per upload day, each row showing a day header, a record line and
 * a non-scrolling grid of that day's thumbnails. appendPhotos buckets incoming photos by the date
 * part of their upload time into photosByDate and records each new day in dates, whose order sets
 * the row order. The flat photos list is filled separately through addPhotos and is what a tapped
 * thumbnail hands to the pager activity. getView looks up a row's day and passes its photos to
 * PhotoViewHolder, which builds a PhotoRowAdapter for the grid and a PhotoItemClickListener that
 * starts GrowingRecordPhotoPagerViewActivity.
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
import com.telvorix.lbt.activity.sub.club.GrowingRecordPhotoPagerViewActivity;
import com.telvorix.lbt.bean.response.club.CPhotoBean;
import com.telvorix.lbt.component.NoScrollGridView;
import com.telvorix.lbt.component.RectangleLayout;
import com.telvorix.lbt.util.DateUtils;
import com.telvorix.lbt.util.ImageLoader;
import com.telvorix.lbt.util.MiscUtils;
import com.telvorix.lbt.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <p>Description: 相册Photo Adapter</p>
 */

public class GrowingPhotoAdapter extends BaseAdapter {

    /**
     * Used to inflate rows and cells and to load images, and cast to Activity when a grid cell is
     * tapped, so a tap throws ClassCastException unless it is an Activity.
     */
    private Context context;

    private int itemLayoutId;

    /**
     * Day keys in first-seen order; getCount and getItem index into this list, giving one row per
     * entry.
     */
    private ArrayList<String> dates;

    /**
     * Each day key maps to its photos in arrival order; appendPhotos adds a key here and to dates
     * in the same step.
     */
    private HashMap<String, ArrayList<CPhotoBean>> photosByDate;

    /**
     * Flat list across all days that is passed whole to the pager; appendPhotos does not touch it,
     * only addPhotos grows it.
     */
    private List<CPhotoBean> photos;

    private OnPhotoClickListener listener;
    /**
     * When true the record text of every row is hidden once at inflation; only the second
     * constructor sets it.
     */
    private boolean hideRecord = false;
    /**
     * Passed unchanged to the pager activity as the "eduunitid" extra.
     */
    private int eduUnitId;

    public interface OnPhotoClickListener {
        public void onRecordClick(String date, int position);
    }

    /**
     * Keeps the caller's collections by reference, so changes made through the adapter show in the
     * caller's lists and the other way round.
     */
    public GrowingPhotoAdapter(Context context, ArrayList<String> dates,
                               HashMap<String, ArrayList<CPhotoBean>> photosByDate,
                               int itemLayoutId, List<CPhotoBean> photos,int eduUnitId) {
        this.itemLayoutId = itemLayoutId;
        this.context = context;
        this.dates = dates;
        this.photosByDate = photosByDate;
        this.photos = photos;
        this.eduUnitId = eduUnitId;
    }

    public GrowingPhotoAdapter(Context context, ArrayList<String> dates,
                               HashMap<String, ArrayList<CPhotoBean>> photosByDate,
                               int itemLayoutId, List<CPhotoBean> photos,int eduUnitId, boolean hideRecord) {
        this.itemLayoutId = itemLayoutId;
        this.context = context;
        this.dates = dates;
        this.photosByDate = photosByDate;
        this.photos = photos;
        this.eduUnitId = eduUnitId;
        this.hideRecord = hideRecord;
    }

    /**
     * A recycled convertView brings its holder in the tag; bind runs on every call, so the row is
     * refilled for the day at this position.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        PhotoViewHolder holder = null;
        if (convertView == null) {
            holder = new PhotoViewHolder();
            convertView = LayoutInflater.from(context).inflate(itemLayoutId,
                    null);
            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PhotoViewHolder) convertView.getTag();
        }
        String date = dates.get(position);
        holder.bind(date, photosByDate.get(date), position);
        return convertView;
    }

    public int getCount() {
        return dates.size();
    }

    public Object getItem(int arg0) {
        return dates.get(arg0);
    }

    public long getItemId(int arg0) {
        return 0;
    }

    /**
     * Empties all three collections without notifying the list; the rows on screen change only at
     * the next notify, such as the one at the end of appendPhotos.
     */
    public void clear() {
        dates.clear();
        photos.clear();
        photosByDate.clear();
    }

    /**
     * Only extends the flat list used for pager navigation; no row changes and no notify happens,
     * so callers pass the same beans here and to appendPhotos for page lookups to find them.
     */
    public void addPhotos(List<CPhotoBean> newPhotos) {
        photos.addAll(newPhotos);
    }

    /**
     * Example: photos A (day 1), B (day 2), C (day 1) arrive in that order; dates becomes [day1,
     * day2] and the map holds day1 → [A, C], day2 → [B], so two rows are shown.
     */
    public void appendPhotos(List<CPhotoBean> newPhotos) {

        for (CPhotoBean p : newPhotos) {
            String date = DateUtils.getDatePart(p.getUploadTime());
            if (!photosByDate.containsKey(date)) {
                ArrayList<CPhotoBean> list = new ArrayList<CPhotoBean>();
                list.add(p);
                photosByDate.put(date, list);
                dates.add(date);
            } else {
                ArrayList<CPhotoBean> list = photosByDate.get(date);
                list.add(p);
                photosByDate.put(date, list);
            }
        }

        // One notify after the whole batch, so the list redraws once however many photos arrive.
        notifyDataSetChanged();

    }

    /**
     * The getters return the live collections; changes made through them show only after a
     * notifyDataSetChanged.
     */
    public ArrayList<String> getDates() {
        return dates;
    }

    public HashMap<String, ArrayList<CPhotoBean>> getPhotosByDate() {
        return photosByDate;
    }

    public List<CPhotoBean> getPhotos() {
        return photos;
    }

    public void setOnPhotoClickListener(OnPhotoClickListener listener) {
        this.listener = listener;
    }


    /**
     * Holds the views of one row, found once per inflated row and reused as the row is recycled.
     */
    public class PhotoViewHolder {

        private TextView dateView, recordView;

        public NoScrollGridView gridView;

        private void bindViews(View v) {
            dateView = (TextView) v
                    .findViewById(R.id.club_sub_upload_list_item_date);
            gridView = (NoScrollGridView) v
                    .findViewById(R.id.club_sub_upload_list_item_noscroll);
            recordView = (TextView) v
                    .findViewById(R.id.club_sub_upload_list_item_record);
            // Visibility is set only here, so changing hideRecord after rows exist leaves those
            // rows as they were.
            if (hideRecord)
                recordView.setVisibility(View.GONE);
            else recordView.setVisibility(View.VISIBLE);
        }

        /**
         * Header and record text come from the day's first photo, its getNewDate rather than the
         * date key; with a null or empty list these views and the record click keep what a
         * recycled row last showed.
         */
        public void bind(String date, ArrayList<CPhotoBean> photo, final int position) {
            if (MiscUtils.isListNotEmpty(photo)) {
                final CPhotoBean first = photo.get(0);
                if (first != null) {
                    dateView.setText(first.getNewDate());
                    if (StringUtils.isBlank(first.getDescription())) {
                        // A blank description shows a fixed prompt instead.
                        recordView.setText("记录一下今天的精彩");
                    } else {
                        recordView.setText(first.getDescription());
                    }
                }
                // Reports the first photo's date and this row's index to the listener, if one is
                // set at click time.
                recordView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {

                        if (listener != null) {
                            listener.onRecordClick(first.getNewDate(), position);
                        }

                    }
                });
            }

            // A new row adapter and click listener are made on each bind, capturing this day's
            // photos and row index.
            PhotoRowAdapter adapter = new PhotoRowAdapter(photo);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new PhotoItemClickListener(adapter, position));
        }

    }

    /**
     * Feeds one day's photos to a row's grid; each item id is its index.
     */
    public class PhotoRowAdapter extends BaseAdapter {

        private ArrayList<CPhotoBean> photos;

        public PhotoRowAdapter(ArrayList<CPhotoBean> photos) {
            this.photos = photos;
        }

        public int getCount() {
            return photos.size();
        }

        public Object getItem(int arg0) {
            return photos.get(arg0);
        }

        public long getItemId(int arg0) {
            return arg0;
        }

        /**
         * A fresh cell is inflated on every call; convertView is not reused.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.club_fm_growingrecord_photo_grid_item_item, null);
            ImageView iv = (ImageView) convertView.findViewById(R.id.club_fm_growingrecord_photo_grid_item_img);
            RectangleLayout ll = (RectangleLayout) convertView.findViewById(R.id.club_fm_growingrecord_photo_grid_item_ll);
            CPhotoBean item = photos.get(position);


            // Marks the cell's layout with the string "false" under the photo_tag key.
            ll.setTag(R.id.photo_tag, "false");

            // An exception while starting the thumbnail load is caught and a garbage collection
            // requested; the cell is returned either way.
            try {
                ImageLoader.loadImage(context, iv, item.getThumbPath(), R.drawable.img_default_article, R.drawable.img_default_article);
            } catch (Exception e) {
                System.gc();
            }

            return convertView;
        }

        public ArrayList<CPhotoBean> getPhotos() {
            return photos;
        }


    }

    /**
     * Bound to one row: the field position is the row index, while onItemClick's parameter of the
     * same name is the cell index within that row.
     */
    private class PhotoItemClickListener implements AdapterView.OnItemClickListener {

        private PhotoRowAdapter adapter;
        private int position;

        public PhotoItemClickListener(PhotoRowAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


            if (adapter.getPhotos().get(position) != null) {

                Intent intent = new Intent(context, GrowingRecordPhotoPagerViewActivity.class);
                Bundle bundle = new Bundle();
                // Sends the whole flat list, not only this day's photos.
                bundle.putSerializable("cPhotoBeans", (ArrayList<CPhotoBean>) photos);
                bundle.putInt("position", this.position);

                // page is the tapped photo's index in the flat list, found with indexOf, so it is
                // -1 when addPhotos never received that bean. Example: flat list [A, B, C, D], row
                // 1 holding [C, D]; tapping cell 1 sends position 1, currentthisitem 1, page 3,
                // totalPage 4.
                int page = photos.indexOf(adapter.getItem(position));
                bundle.putInt("currentthisitem", position);
                bundle.putInt("page", page);
                bundle.putInt("totalPage", photos.size());
                bundle.putInt("eduunitid", eduUnitId);
                // flag 3 is fixed for this adapter; the activity is then started for a result with
                // request code 20.
                bundle.putInt("flag", 3);
                intent.putExtras(bundle);
                ((Activity) context).startActivityForResult(intent, 20);
            }
        }
    }


}
