/*
 * Shows students as list rows with an avatar and a name, recycling rows through a holder kept in
 * the view's tag. getView loads the photo straight into the holder's head view and passes the name
 * to bindData as a one-element array.
 */
package com.telvorix.lbt.activity.list.lbt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.list.base.BaseListAdapter;
import com.telvorix.lbt.bean.response.lbt.StudentOrdInfoBean;
import com.telvorix.lbt.component.CircleImageView;
import com.telvorix.lbt.util.ImageLoader;

import java.util.List;

public class StudentAdapter extends BaseListAdapter<StudentOrdInfoBean> {
    public StudentAdapter(Context context, List<StudentOrdInfoBean> beans,
                          int resourceid) {
        super(context, beans, resourceid);
    }

    /**
     * Caches the name and avatar views of one row so that lookups happen only on inflation.
     */
    private class StudentViewHolder {
        private TextView nameView;
        private CircleImageView headView;

        public void findViews(View v) {
            nameView = (TextView) v
                    .findViewById(R.id.sub_studentinfo_list_item_name);
            headView = (CircleImageView) v
                    .findViewById(R.id.sub_studentinfo_list_item_head);
        }

        /**
         * Reads only index 0; a null name is passed to setText as null.
         */
        public void bindData(final String[] datas) {
            nameView.setText(datas[0] == null ? null : datas[0]);
        }
    }

    @Override
    public View getView(final Context context, List<StudentOrdInfoBean> beans, int resourceid,
                        int position, View convertView) {
        StudentViewHolder holder = null;
        // With no recycled row, a new one is inflated and given a holder; otherwise the holder is
        // taken back from the tag.
        if (null == convertView) {
            holder = new StudentViewHolder();
            convertView = LayoutInflater.from(context).inflate(resourceid, null);
            holder.findViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (StudentViewHolder) convertView.getTag();
        }
        StudentOrdInfoBean bean = (StudentOrdInfoBean) this.getItem(position);
        final String[] datas = {bean.getName()};
        // A null photo path becomes an empty string before loading. The default head drawable is
        // passed as both the placeholder and the error image.
        ImageLoader.loadImage(context, holder.headView, bean.getPhotoPath() == null ? "" : bean.getPhotoPath(), R.drawable.user_head_img_default, R.drawable.user_head_img_default);
        holder.bindData(datas);
        return convertView;
    }

}
