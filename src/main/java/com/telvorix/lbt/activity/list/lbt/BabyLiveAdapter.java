/*
 * Binds each baby live entry into a recycler row. It shows the live count and name as text, hides
 * or shows the order marker from the entry's ord value, and loads the photo with the default
 * avatar for both placeholder and error images.
 */
package com.telvorix.lbt.activity.list.lbt;

import android.content.Context;

import com.telvorix.lbt.R;
import com.telvorix.lbt.bean.response.lbt.BabyLiveData;
import com.telvorix.lbt.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.lbt.component.xrecycleview.adapter.base.RecyclerViewHolder;

import java.util.List;

public class BabyLiveAdapter extends BaseRecyclerAdapter<BabyLiveData.BabyLiveBean> {
    private Context context;

    public BabyLiveAdapter(Context context, int layoutResId, List<BabyLiveData.BabyLiveBean> data) {
        super(context, layoutResId, data);
        this.context = context;
    }


    @Override
    protected void convert(RecyclerViewHolder helper, BabyLiveData.BabyLiveBean item, int position) {
        // Concatenating with an empty string makes a String, so a null name is shown as the text
        // "null", not blank.
        helper.setText(R.id.sub_baby_live_item_num, item.getLiveNum() + "");
        helper.setText(R.id.sub_baby_live_item_name, item.getName() + "");
        // The order marker is hidden only when ord is exactly 1; every other value shows it.
        if (item.getOrd() == 1) {
            helper.setVisible(R.id.sub_baby_live_item_order, false);
        } else {
            helper.setVisible(R.id.sub_baby_live_item_order, true);
        }
        helper.setImageUrl(R.id.sub_baby_live_item_img, item.getPhotoPath(), true, R.drawable.avatar_default, R.drawable.avatar_default);
    }
}
