/*
 * Shows uploaded photos as dated rows, each holding a non-scrolling grid of that day's thumbnails
 * with a selection toggle. Callers add photos to a flat list with addPhotos and bucket them by
 * upload date with groupByDate, which fills an ordered date list and a date-to-photos map and then
 * refreshes the rows. Each selection tap recounts the selected photos across the flat list, caps
 * them at 30, and updates the action buttons and counter text passed in by the caller. Tapping a
 * thumbnail opens a pager activity with the whole flat list and the tapped photo's index in it.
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
import com.telvorix.lbt.activity.sub.club.FlagChildrenPagerViewActivity;
import com.telvorix.lbt.bean.response.club.CPhotoBean;
import com.telvorix.lbt.component.NoScrollGridView;
import com.telvorix.lbt.component.RectangleLayout;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.DateUtils;
import com.telvorix.lbt.util.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description:<br>
 * 相册分组列表
 */
public class PhotoAlbumAdapter extends BaseAdapter {

    private Context context;
    private int layoutRes;

    /**
     * Holds dates in the order they were first seen; each entry is a key into photosByDate, and
     * getView builds one row per entry.
     */
    private ArrayList<String> dates;
    private HashMap<String, ArrayList<CPhotoBean>> photosByDate;
    /**
     * Flat list of all added photos, used for the selection count and handed whole to the viewer
     * activity; it is kept apart from the per-date buckets.
     */
    private List<CPhotoBean> photos;
    private String moduleId;
    /**
     * Rebuilt from the flat list on each selection tap, so it only holds a meaningful value right
     * after a tap.
     */
    private int selectedCount = 0;
    private TextView actionButton;
    private TextView secondaryButton;
    private TextView countText;

    public PhotoAlbumAdapter(Context context, ArrayList<String> dates, HashMap<String, ArrayList<CPhotoBean>> photosByDate, int resId, String moduleId, List<CPhotoBean> photos, TextView actionButton, TextView secondaryButton, TextView countText){
        this.layoutRes = resId;
        this.context = context;
        this.dates = dates;
        this.photosByDate = photosByDate;
        this.moduleId = moduleId;
        this.photos = photos;
        this.actionButton = actionButton;
        this.secondaryButton = secondaryButton;
        this.countText = countText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhotoGridHolder holder;
        if(convertView == null){
            holder = new PhotoGridHolder();
            convertView = LayoutInflater.from(context).inflate(layoutRes, null);
            holder.bindViews(convertView);
            convertView.setTag(holder);
        }else{
            holder = (PhotoGridHolder) convertView.getTag();
        }

        // 数据和视图绑定
        String date = dates.get(position);
        holder.bindDate(date, photosByDate.get(date), position);
        return convertView;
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

    /**
     * Clears only the date rows and buckets; clearPhotos clears the flat list separately, so a
     * full reset needs both calls.
     */
    public void clearAll(){
        this.dates.clear();
        this.photosByDate.clear();
    }

    public void addPhotos(List<CPhotoBean> list){
        // The flat list only grows here; groupByDate must also be called for the new photos
        // to appear.
        this.photos.addAll(list);
    }

    public List<CPhotoBean> getPhotos() {
        return photos;
    }

    /**
     * 按上传日期分组并刷新列表
     */
    public void groupByDate(List<CPhotoBean> list){
        // Example: photos uploaded on days A, A, B produce dates [A, B], with bucket A holding two
        // photos and bucket B holding one. A later call with another A photo appends it to bucket
        // A without adding a row.
        for (CPhotoBean photo : list) {
            // The bucket key is the formatted upload time, so photos are grouped by whatever
            // DateUtils.formatDate returns, not by the raw timestamp.
            String date = DateUtils.formatDate(photo.getUploadTime());
            if (!photosByDate.containsKey(date)) {
                ArrayList<CPhotoBean> datePhotos = new ArrayList<>();
                datePhotos.add(photo);
                photosByDate.put(date, datePhotos);
                dates.add(date);
                continue;
            }
            ArrayList<CPhotoBean> datePhotos = photosByDate.get(date);
            datePhotos.add(photo);
            photosByDate.put(date, datePhotos);
        }
        notifyDataSetChanged();
    }

    public void clearPhotos() {
        this.photos.clear();
    }



    /**
     * Opens the photo viewer for a tapped thumbnail; position is the date row index, while the
     * tap's pos is the index inside that row's grid.
     */
    private class PhotoItemClickListener implements AdapterView.OnItemClickListener{
        private PhotoGridAdapter gridAdapter;
        private int position;

        public PhotoItemClickListener(PhotoGridAdapter gridAdapter, int position){
            this.gridAdapter = gridAdapter;
            this.position = position;
        }


        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            // A null cell does nothing; otherwise context must be an Activity, because the viewer
            // is started for a result with request code 20.
            if (gridAdapter.getPhotos().get(pos) != null) {
                //传递图片集合跳转
                Intent intent = new Intent(context,
                        FlagChildrenPagerViewActivity.class);
                Bundle bundle = new Bundle();
                // The cast requires photos to be an ArrayList at runtime, and the viewer receives
                // every photo, not just this date's bucket.
                bundle.putSerializable("cPhotoBeans", (ArrayList<CPhotoBean>)photos);
                bundle.putInt("position", position);
                // Example: if the row's bucket holds flat-list items 5 to 9, tapping its third
                // cell gives page 7. indexOf returns -1 when the bucket photo is not in the flat
                // list.
                bundle.putInt("page", photos.indexOf(gridAdapter.getItem(pos)));
                bundle.putInt("totalPage", photos.size());
                bundle.putString("ModuleId",PhotoAlbumAdapter.this.moduleId);
                intent.putExtras(bundle);
                ((Activity) context).startActivityForResult(intent, 20);
            }
        }
    }

    /**
     * Description:<br>
     * 相册栏目列表的ViewHolder
     */
    private class PhotoGridHolder{
        public NoScrollGridView grid;
        public TextView dateText;

        /**
         * 绑定视图
         */
        private void bindViews(View convertView) {
            this.dateText = (TextView)convertView.findViewById(R.id.club_sub_upload_list_item_date);
            this.grid = (NoScrollGridView)convertView.findViewById(R.id.club_sub_upload_list_item_noscroll);
        }

        public void bindDate(String date, ArrayList<CPhotoBean> photos, int position){
            // The date label is taken from the first photo's getNewDate rather than from the map
            // key, and it is set only when the bucket has a non-null first photo.
            if(photos !=null && photos.size() >0 && photos.get(0)!=null){
                this.dateText.setText(photos.get(0).getNewDate());
            }

            // A new grid adapter is built on every bind and shares the bucket list itself, so
            // selection flags changed through it land on the bucket's photo objects.
            PhotoGridAdapter gridAdapter = new PhotoGridAdapter(photos);

            this.grid.setAdapter(gridAdapter);
            this.grid.setOnItemClickListener(new PhotoItemClickListener(gridAdapter, position));
        }
    }


    /**
     * Description:<br>
     * 相册列表适配器
     */
    public class PhotoGridAdapter extends BaseAdapter {
        private ArrayList<CPhotoBean> photos;

        public PhotoGridAdapter(ArrayList<CPhotoBean> photos) {
            this.photos = photos;
        }

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {


            // A new cell is inflated on every call, so the selection icon is redrawn from the
            // bean's isSelect flag each time.
            View itemView = LayoutInflater.from(context).inflate(R.layout.photo_album_item, null);

            ImageView imgView = (ImageView)itemView.findViewById(R.id.club_fm_growingrecord_photo_grid_item_img);
            final ImageView selectView = (ImageView)itemView.findViewById(R.id.is_select_img);
            final RelativeLayout ytbView = (RelativeLayout)itemView.findViewById(R.id.ytb_rl);
            final RectangleLayout itemRlView =(RectangleLayout)itemView.findViewById(R.id.club_fm_growingrecord_photo_grid_item_ll);


            final CPhotoBean photo = photos.get(position);

            if(photo.isSelect()){
                selectView.setBackgroundResource(R.drawable.pitch_icon_green);
            }
            else{
                selectView.setBackgroundResource(R.drawable.pitch_icon_gray);
            }
            selectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 统计所有照片中已选中的数量
                    List<CPhotoBean> allPhotos = PhotoAlbumAdapter.this.photos;
                    // The count is rebuilt from the whole flat list before this tap is applied, so
                    // selections made in other rows are included.
                    selectedCount = 0;
                    if(allPhotos !=null){
                        for(int i=0;i<allPhotos.size();i++){
                            if (allPhotos.get(i).isSelect()) {
                                selectedCount++;
                            }
                        }
                    }
                    // Deselecting lowers the count by one and never takes it below zero.
                    if(photo.isSelect()){
                        if(selectedCount >0){
                            selectedCount--;
                        }else{
                            selectedCount = 0;
                        }
                        photo.setSelect(false);
                        selectView.setBackgroundResource(R.drawable.pitch_icon_gray);
                    }
                    else{
                        // At the 30 cap, a tap on an unselected photo only shows a toast; e.g.
                        // with 30 selected, the photo stays unselected and the count stays 30.
                        if(selectedCount >= 30){
                            CommonUtils.showShortToast(context,"最多可选30张图片");
                        }else{
                            selectedCount++;
                            photo.setSelect(true);
                            selectView.setBackgroundResource(R.drawable.pitch_icon_green);
                        }
                    }
                    // The caller's buttons are enabled and restyled only while at least one photo
                    // is selected.
                    if(selectedCount >0){
                        actionButton.setEnabled(true);
                        secondaryButton.setEnabled(true);
                        secondaryButton.setTextColor(context.getResources().getColor(R.color.item_btn_nor));
                        actionButton.setBackgroundResource(R.drawable.btn_item);
                    }
                    else{
                        actionButton.setEnabled(false);
                        secondaryButton.setEnabled(false);
                        secondaryButton.setTextColor(context.getResources().getColor(R.color.item_btn_sel));
                        actionButton.setBackgroundResource(R.drawable.btn_item_sel);
                    }
                    // The counter shows the selected and remaining numbers, e.g. 12 selected
                    // leaves 18.
                    countText.setText("已选择" + selectedCount + "张，还可以选择" + (30 - selectedCount) + "张");
                }
            });



            itemRlView.setTag(R.id.photo_tag,"false");

            // The same default drawable is passed for both fallback arguments of the thumbnail
            // load.
            ImageLoader.loadImage(context, imgView, photo.getThumbPath(), R.drawable.img_default_article, R.drawable.img_default_article);

            return itemView;
        }

        public ArrayList<CPhotoBean> getPhotos() {
            return photos;
        }
    }
}
