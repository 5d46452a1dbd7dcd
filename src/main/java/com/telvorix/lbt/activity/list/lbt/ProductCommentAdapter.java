/*
 * Binds product comments in a recycler list: the commenter's avatar and name, a formatted time,
 * optional text, an optional photo grid and an optional reply line. Each optional block is hidden
 * when its data is blank or empty and shown otherwise. Setting both ways matters because holders
 * are reused between rows. Taps on the avatar, the reply area and the whole row go through
 * CommentItemClickHandler, which picks the CommentActionListener method by the id of the tapped
 * view.
 */
package com.telvorix.lbt.activity.list.lbt;

import android.content.Context;
import android.view.View;

import com.telvorix.lbt.R;
import com.telvorix.lbt.bean.response.lbt.ProductCommentBean;
import com.telvorix.lbt.component.functionboard.ClassCircleImage;
import com.telvorix.lbt.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.lbt.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.lbt.util.CommonUtils2;
import com.telvorix.lbt.util.StringUtils;

import java.util.List;

public class ProductCommentAdapter extends BaseRecyclerAdapter<ProductCommentBean> {

    public ProductCommentAdapter(Context context, int layoutId,
                                 List<ProductCommentBean> datas) {
        super(context, layoutId, datas);
        // Keeps its own reference so that convert can read color resources.
        this.context = context;
    }

    /**
     * A new handler is made for each clickable view on every bind, and each one captures that
     * bind's bean.
     */
    class CommentItemClickHandler implements View.OnClickListener {
        private ProductCommentBean bean ;

        public CommentItemClickHandler(ProductCommentBean bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            // Ids not listed here are ignored. The listener must already be set through
            // setListener, because it is called without a check.
            switch (v.getId()) {
                case R.id.ll_rootview:
                    listener.onItemClick3(bean);
                    break;
                case R.id.ietm_main_mine_head:
                    listener.onHeadClick(bean);
                    break;
                case R.id.ll_comment_replay:
                    listener.onReplyClick(bean);
                    break;
            }
        }
    }

    private Context context;
    @Override
    protected void convert(RecyclerViewHolder holder, final ProductCommentBean bean, int position) {
        // The name color is set again on every bind, so a reused holder never keeps a color from
        // an earlier row.
        holder.setTextColor(R.id.tv_class_circle_contenttype, context.getResources().getColor(R.color.text_item));
        holder.setImageUrl(R.id.ietm_main_mine_head, bean.getSenderPhoto(), false, R.drawable.user_head_img_default, R.drawable.user_head_img_default);
        holder.setText(R.id.tv_class_circle_contenttype, bean.getSender() == null ? "" : bean.getSender());
        holder.setText(R.id.tv_class_circle_publishtime, CommonUtils2.formatDate(bean.getAddTime()));

        if (StringUtils.isBlank(bean.getContent())) {
            holder.setVisible(R.id.tv_class_circle_content, false);
        } else {
            holder.setVisible(R.id.tv_class_circle_content, true);
            holder.setText(R.id.tv_class_circle_content, bean.getContent());
        }

        final ClassCircleImage cci = (ClassCircleImage) holder.getView(R.id.cci_class_circle);
        if (bean.getPhotoProductionList() != null &&
                bean.getPhotoProductionList().size() != 0) {
            holder.setVisible(R.id.cci_class_circle, true);
            // Passes the full list size as the count, so every photo in the list goes to the grid.
            cci.seturls("class_circle_image", null, bean.getPhotoProductionList(), bean.getPhotoProductionList().size());
        } else {
            holder.setVisible(R.id.cci_class_circle, false);
        }

        if (StringUtils.isBlank(bean.getReplyer())) {
            holder.setVisible(R.id.tv_replay, false);
        } else {
            holder.setVisible(R.id.tv_replay, true);
            // Shown as "replyer: content". A blank replyer hides the line even when reply content
            // exists.
            holder.setText(R.id.tv_replay, bean.getReplyer() + ": " + bean.getReplyerContent());
        }

        holder.setOnClickListener(R.id.ietm_main_mine_head, new CommentItemClickHandler(bean));
        holder.setOnClickListener(R.id.ll_comment_replay, new CommentItemClickHandler(bean));
        holder.setOnClickListener(R.id.ll_rootview, new CommentItemClickHandler(bean));
    }


    public void setListener(CommentActionListener listener) {
        this.listener = listener;
    }

    private CommentActionListener listener;

    /**
     * onItemClick3 receives taps on the whole row, onHeadClick taps on the avatar, and
     * onReplyClick taps on the reply area.
     */
    public interface CommentActionListener {
        void onHeadClick(ProductCommentBean bean);
        void onReplyClick(ProductCommentBean bean);
        void onItemClick3(ProductCommentBean bean);
    }

}
