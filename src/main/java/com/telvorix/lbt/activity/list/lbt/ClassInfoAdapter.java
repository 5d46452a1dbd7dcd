/*
 * Fills list rows with one class each, showing the class name and a count taken from getStuNum,
 * and reuses recycled rows through a holder stored in the view's tag. getView turns the bean into
 * a two-element string array and passes it to the holder's bindData, which writes element 0 to the
 * name view and element 1 to the count view.
 */
package com.telvorix.lbt.activity.list.lbt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.list.base.BaseListAdapter;
import com.telvorix.lbt.bean.response.lbt.ClassInfoBean;

import java.util.List;

public class ClassInfoAdapter extends BaseListAdapter<ClassInfoBean> {
    public ClassInfoAdapter(Context context, List<ClassInfoBean> beans,
                            int resourceid) {
        super(context, beans, resourceid);
    }


    /**
     * Holds the row's two text views so that findViewById runs only when a row is first inflated,
     * not on every rebind.
     */
    private class ClassInfoViewHolder {
        private TextView classNameView;
        private TextView countView;

        public void findViews(View v) {
            classNameView = (TextView) v
                    .findViewById(R.id.sub_studentinfo_class_list_item_class);
            countView = (TextView) v
                    .findViewById(R.id.sub_studentinfo_class_list_item_count);
        }

        /**
         * Expects at least two elements: index 0 is the class name and index 1 is the formatted
         * count.
         */
        public void bindData(final String[] datas) {
            classNameView.setText(datas[0] == null ? null : datas[0]);
            countView.setText(datas[1] == null ? null : datas[1]);
        }
    }

    @Override
    public View getView(final Context context, List<ClassInfoBean> beans, int resourceid,
                        int position, View convertView) {
        ClassInfoViewHolder holder = null;
        // A null convertView means there is no recycled row to reuse, so a new row is inflated and
        // its holder is attached as the tag for later reuse.
        if (null == convertView) {
            holder = new ClassInfoViewHolder();
            convertView = LayoutInflater.from(context).inflate(resourceid, null);
            holder.findViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ClassInfoViewHolder) convertView.getTag();
        }
        ClassInfoBean bean = (ClassInfoBean) this.getItem(position);
        // The count becomes the number followed by a fixed suffix. For example, 3 gives "3" plus
        // the suffix, and 0 gives the same form with "0".
        final String[] datas = {bean.getEduunitName(), bean.getStuNum() == 0 ? "0个宝宝" : bean.getStuNum() + "个宝宝"};
        holder.bindData(datas);
        return convertView;
    }

}
