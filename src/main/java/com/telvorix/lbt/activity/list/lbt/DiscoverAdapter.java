/*
 * Fills one row of a discovery feed from a DiscoverData item. It first chooses between a
 * single-photo panel and a three-photo strip, then writes the name, comment count and title into
 * two parallel sets of views. Every view is set on every call, including the empty cases, so rows
 * recycled by the base RecyclerView adapter never show stale content from an earlier item.
 */
package com.telvorix.lbt.activity.list.lbt;

import android.content.Context;

import com.telvorix.lbt.R;
import com.telvorix.lbt.bean.response.club.DiscoverData;
import com.telvorix.lbt.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.lbt.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.lbt.util.StringUtils;

import java.util.List;

public class DiscoverAdapter extends BaseRecyclerAdapter<DiscoverData> {

    public DiscoverAdapter(Context context, int layoutId, List<DiscoverData> items) {
        super(context, layoutId, items);
    }

    @Override
    protected void convert(RecyclerViewHolder holder, DiscoverData discoverData, int position) {

        // A null or empty image list goes to the else branch, which shows the single-photo panel
        // with a null URL so the default article image appears.
        if (discoverData.getImg() != null && !discoverData.getImg().isEmpty()) {
            // With one or two images only the first is shown in the single panel. Three or more
            // switch to the strip, which takes indexes 0 to 2 and ignores the rest, so five images
            // show the first three.
            if (discoverData.getImg().size() < 3) {
                int index = 0;
                holder.setImageUrl(R.id.fm_main_finder_list_item_photo, (String) discoverData.getImg().get(index), false, R.drawable.img_default_article, R.drawable.img_default_article);
                holder.setVisible(R.id.ll_many_pic, false);
                holder.setVisible(R.id.fm_main_finder_list_item_photo_panel, true);
            } else {
                String path1 = (String) discoverData.getImg().get(0);
                String path2 = (String) discoverData.getImg().get(1);
                String path3 = (String) discoverData.getImg().get(2);
                holder.setImageUrl(R.id.fm_main_finder_list_item_many_photo_one, path1, false, R.drawable.img_default_article, R.drawable.img_default_article);
                holder.setImageUrl(R.id.fm_main_finder_list_item_many_photo_two, path2, false, R.drawable.img_default_article, R.drawable.img_default_article);
                holder.setImageUrl(R.id.fm_main_finder_list_item_many_photo_three, path3, false, R.drawable.img_default_article, R.drawable.img_default_article);

                // The two panels are always toggled to opposite states, so exactly one of them is
                // visible in the row.
                holder.setVisible(R.id.ll_many_pic, true);
                holder.setVisible(R.id.fm_main_finder_list_item_photo_panel, false);
            }
        } else {
            holder.setImageUrl(R.id.fm_main_finder_list_item_photo, null, false, R.drawable.img_default_article, R.drawable.img_default_article);
            holder.setVisible(R.id.ll_many_pic, false);
            holder.setVisible(R.id.fm_main_finder_list_item_photo_panel, true);
        }
        // Each text is written to both the single-photo views and the _one views, because which
        // panel is visible changes from row to row.
        if (!StringUtils.isBlank(discoverData.getName())) {
            holder.setText(R.id.fm_main_finder_list_item_type_name, discoverData.getName());
            holder.setText(R.id.fm_main_finder_list_item_type_name_one, discoverData.getName());
        } else {
            holder.setText(R.id.fm_main_finder_list_item_type_name, "");
            holder.setText(R.id.fm_main_finder_list_item_type_name_one, "");
        }
        //是否显示官方标识
        holder.setVisible(R.id.fm_main_finder_list_item_type_img, false);
        // Both official-badge views are hidden for every item.
        holder.setVisible(R.id.fm_main_finder_list_item_type_img_one, false);
        //评论
        if (discoverData.getCommentCount() != null && discoverData.getCommentCount() != 0) {
            // This branch runs only when the count is non-null and non-zero, so a count of 12
            // gives "12评论". A null or zero count shows only the bare label.
            holder.setText(R.id.fm_main_finder_list_item_type_pinglun, (discoverData.getCommentCount() == null ? 0 : discoverData.getCommentCount()) + "评论");
            holder.setText(R.id.fm_main_finder_list_item_type_pinglun_one, (discoverData.getCommentCount() == null ? 0 : discoverData.getCommentCount()) + "评论");
        } else {
            holder.setText(R.id.fm_main_finder_list_item_type_pinglun, "评论");
            holder.setText(R.id.fm_main_finder_list_item_type_pinglun_one, "评论");
        }

        // A blank title is written as an empty string rather than skipped, which clears any title
        // left behind by a recycled row.
        holder.setText(R.id.fm_main_finder_list_item_desc, StringUtils.isBlank(discoverData.getTitle()) ? "" : discoverData.getTitle());
        holder.setText(R.id.fm_main_finder_list_item_desc_one, StringUtils.isBlank(discoverData.getTitle()) ? "" : discoverData.getTitle());
    }
}
