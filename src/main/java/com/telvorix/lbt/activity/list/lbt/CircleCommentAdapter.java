/*
 * Binds class circle comments into recycler rows in one of two layouts, chosen once by the type
 * given to the constructor. Type 1 reads sender, reply and attached-image fields, and type 2 reads
 * name, time and receiver fields. Each row wires its head, reply area and root view to a listener
 * that forwards the clicked bean to the ClassCircleListener. That listener must be set through
 * setListener before any click arrives.
 */
package com.telvorix.lbt.activity.list.lbt;

import android.content.Context;
import android.view.View;

import com.telvorix.lbt.R;
import com.telvorix.lbt.bean.response.club.ClassCircleCommentContentBean;
import com.telvorix.lbt.component.functionboard.ClassCircleImage;
import com.telvorix.lbt.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.lbt.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.lbt.util.StringUtils;

import java.util.List;

public class CircleCommentAdapter extends BaseRecyclerAdapter<ClassCircleCommentContentBean> {
    private ClassCircleListener listener;
    private Context context;
    /**
     * Only 1 and 2 bind anything in convert; any other value leaves the recycled row exactly as it
     * was.
     */
    private int type;

    public CircleCommentAdapter(Context context, int layoutResId, List<ClassCircleCommentContentBean> data, int type) {
        super(context, layoutResId, data);
        this.context = context;
        this.type = type;
    }

    @Override
    protected void convert(RecyclerViewHolder helper, ClassCircleCommentContentBean item, int position) {
        switch (type) {
            case 1:
                helper.setTextColor(R.id.tv_class_circle_contenttype, context.getResources().getColor(R.color.text_item));
                helper.setImageUrl(R.id.ietm_main_mine_head, item.getSenderPhoto(), false, R.drawable.user_head_img_default, R.drawable.user_head_img_default);
                helper.setText(R.id.tv_class_circle_contenttype, item.getSender() == null ? "" : item.getSender());
                helper.setText(R.id.tv_class_circle_publishtime, item.getStime());
                if (StringUtils.isBlank(item.getContent())) {
                    helper.setVisible(R.id.tv_class_circle_content, false);
                } else {
                    helper.setVisible(R.id.tv_class_circle_content, true);
                    helper.setText(R.id.tv_class_circle_content, item.getContent());
                }
                // The image grid is fetched before the emptiness check, but it is only filled when
                // there is at least one resource.
                final ClassCircleImage sivImgs = (ClassCircleImage) helper.getView(R.id.cci_class_circle);
                if (item.getRes() == null || item.getRes().size() == 0) {
                    helper.setVisible(R.id.cci_class_circle, false);
                } else {
                    helper.setVisible(R.id.cci_class_circle, true);
                    // Passes the list and its size, so the grid lays out exactly as many images as
                    // there are resources.
                    sivImgs.seturls("class_circle_image", null, item.getRes(), item.getRes().size());
                }
                // The reply line appears only when a replyer name exists, formatted as "name:
                // content".
                if (StringUtils.isBlank(item.getReplyer())) {
                    helper.setVisible(R.id.tv_replay, false);
                } else {
                    helper.setVisible(R.id.tv_replay, true);
                    helper.setText(R.id.tv_replay, item.getReplyer() + ": " + item.getReplyerContent());
                }

                //点击事件
                helper.setOnClickListener(R.id.ietm_main_mine_head, new ItemClickListener(item));
                helper.setOnClickListener(R.id.ll_comment_replay, new ItemClickListener(item));
                helper.setOnClickListener(R.id.ll_rootview, new ItemClickListener(item));
                break;
            case 2:
                helper.setTextColor(R.id.tv_class_circle_contenttype, context.getResources().getColor(R.color.text_item));
                helper.setImageUrl(R.id.ietm_main_mine_head, item.getPhotoPath(), false, R.drawable.user_head_img_default, R.drawable.user_head_img_default);
                helper.setText(R.id.tv_class_circle_contenttype, item.getName() == null ? "" : item.getName());
                helper.setText(R.id.tv_class_circle_publishtime, item.getAddTimes());
                // A receiver id of 0 or a missing receiver name marks a plain comment, so the
                // content is shown alone.
                if (item.getReceiverid() == 0 || item.getReceiverName() == null) {//普通评论
                    helper.setText(R.id.tv_class_circle_content, item.getContent() == null ? "" : item.getContent());
                } else {//回复他人的评论
                    // A reply is prefixed with its target, e.g. receiver "A" and content "ok" give
                    // "回复A:ok", and null content leaves just "回复A:".
                    helper.setText(R.id.tv_class_circle_content,
                            item.getContent() == null ? "回复" + item.getReceiverName() + ":" : "回复" + item.getReceiverName() + ":" + item.getContent());
                }

                //监听
                helper.setOnClickListener(R.id.ietm_main_mine_head, new ItemClickListener(item));
                helper.setOnClickListener(R.id.ll_comment_replay, new ItemClickListener(item));
                helper.setOnClickListener(R.id.ll_rootview, new ItemClickListener(item));
                break;
        }
    }

    /**
     * One instance is made per clickable view, each holding the row's bean, and onClick picks the
     * callback from the clicked view's id.
     */
    private class ItemClickListener implements View.OnClickListener {
        private ClassCircleCommentContentBean bean;

        public ItemClickListener(ClassCircleCommentContentBean bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            // A click from any view id other than these three does nothing.
            switch (v.getId()) {
                case R.id.ll_rootview://item
                    // Called without a null check, so a click before setListener throws.
                    listener.onItemClick(bean);
                    break;
                case R.id.ietm_main_mine_head://头像
                    listener.onHeadClick(bean);
                    break;
                case R.id.ll_comment_replay://评论
                    listener.onCommentClick(bean);
                    break;
            }
        }
    }

    public void setListener(ClassCircleListener listener) {
        this.listener = listener;
    }

    public interface ClassCircleListener {
        public void onHeadClick(ClassCircleCommentContentBean bean);

        public void onCommentClick(ClassCircleCommentContentBean bean);

        void onItemClick(ClassCircleCommentContentBean bean);
    }
}
