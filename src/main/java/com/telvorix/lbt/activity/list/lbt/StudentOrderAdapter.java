/*
 * Shows students as list rows with an avatar, a name and a state marker, recycling rows through a
 * holder kept in the view's tag. getView packs the name and the ord value as strings into a
 * two-element array. The holder sets the name and shows the marker only when ord is 0.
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

public class StudentOrderAdapter extends BaseListAdapter<StudentOrdInfoBean> {
    public StudentOrderAdapter(Context context, List<StudentOrdInfoBean> beans,
                               int resourceid) {
        super(context, beans, resourceid);
    }

    /**
     * Caches the name, state and avatar views of one row.
     */
    private class StudentOrderViewHolder {
        private TextView nameView;
        private TextView stateView;
        private CircleImageView headView;

        public void findViews(View v) {
            nameView = (TextView) v
                    .findViewById(R.id.sub_studentinfo_list_item_name);
            headView = (CircleImageView) v
                    .findViewById(R.id.sub_studentinfo_list_item_head);
            stateView = (TextView) v.findViewById(R.id.tv_ord_state);
        }

        public void bindData(final String[] datas) {
            // A null name is shown as empty text.
            nameView.setText(datas[0] == null ? "" : datas[0]);
            // INVISIBLE, rather than GONE, keeps the marker's space in the layout when it is
            // hidden.
            stateView.setVisibility(datas[1].equals("0") ?View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public View getView(final Context context, List<StudentOrdInfoBean> beans, int resourceid,
                        int position, View convertView) {
        StudentOrderViewHolder holder = null;
        if (null == convertView) {
            holder = new StudentOrderViewHolder();
            convertView = LayoutInflater.from(context).inflate(resourceid, null);
            holder.findViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (StudentOrderViewHolder) convertView.getTag();
        }
        StudentOrdInfoBean bean = (StudentOrdInfoBean) this.getItem(position);
        // The ord value is turned into a string, so datas[1] is never null. For example, ord 0
        // becomes "0" and shows the marker, while ord 2 becomes "2" and hides it.
        final String[] datas = {bean.getName(), bean.getOrd() + ""};
        // A null photo path is replaced by an empty string before loading, and the default head
        // drawable covers both placeholder and error.
        ImageLoader.loadImage(context, holder.headView, bean.getPhotoPath() == null ? "" : bean.getPhotoPath(), R.drawable.user_head_img_default, R.drawable.user_head_img_default);
        holder.bindData(datas);
        return convertView;
    }

}
