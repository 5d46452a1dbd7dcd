/*
 * Binds the media-style class-circle item for post types 5, 9, 10, 11 and 13, choosing per type
 * which of the share, comment, flower, type-icon and more-operate controls appear and what each
 * does. The role, user and page-origin values fixed at construction drive the more-operate rules.
 * Each bind then fills the sender, remark, time, text, counts, flower state and attached resources
 * from the bean. Small inner listeners capture the bean, and sometimes a view, position or action.
 * They route clicks by the clicked view's id to the shared ClassCircleListener, which setListener
 * must supply first.
 */
package com.telvorix.lbt.activity.list.lbt;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.telvorix.lbt.R;
import com.telvorix.lbt.bean.response.club.ClassCircleContentBean;
import com.telvorix.lbt.common.ReconUrlMaintain;
import com.telvorix.lbt.component.functionboard.ClassCircleImage;
import com.telvorix.lbt.component.xrecycleview.adapter.base.ItemViewDelegate;
import com.telvorix.lbt.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.lbt.util.CommonUtils2;
import com.telvorix.lbt.util.Logger;
import com.telvorix.lbt.util.StringUtils;

public class ClassCircleCTypeDelegate
        implements ItemViewDelegate<ClassCircleContentBean> {

    private ClassCircleAdapter.ClassCircleListener listener;
    private Context context;
    // 页面来源标记
    private int flag = -1;
    // 值为1时不显示更多操作按钮
    private int isOtherPage = -1;
    // 用户登录的当前角色
    private int currentRoleId;
    // 用户ID
    private int currentUserId;
    public ClassCircleCTypeDelegate(Context context, int flag, int currentRoleId, int currentUserId, int isOtherPage) {
        this.context = context;
        this.flag = flag;
        this.isOtherPage = isOtherPage;
        this.currentRoleId = currentRoleId;
        this.currentUserId = currentUserId;
        Logger.error("isotherpage: " + isOtherPage);
        Logger.error("currentRoleId: " + currentRoleId);
        Logger.error("flag: " + flag);
    }

    /**
     * {@link RecyclerView.Adapter#onCreateViewHolder}必要的布局
     */
    @Override
    public int getLayoutId() {
        return R.layout.item_class_circle_ctype;
    }

    /**
     * {@link RecyclerView.Adapter#getItemViewType}区分业务
     */
    @Override
    public boolean isForViewType(ClassCircleContentBean bean, int position) {
        // Starts false, so every type not set true below is declined, whether listed as false (8,
        // 12, 14, 15) or not listed at all; types 12, 14 and 15 are claimed by the link delegate
        // instead.
        boolean isUsed = false;
        switch (bean.getType()) {
            case 5:         // 护理笔记
            case 9:         // 实验手册
            case 10:        // 食谱管理
            case 11:            // 班级圈
            case 13:            // 来园提醒
                isUsed = true;
                break;
            case 8:         // 陪护名片管理
                isUsed = false;
                break;
            case 12:        // 直播
                isUsed = false;
                break;
            case 14:        // 文章
                isUsed = false;
                break;
            case 15:        // 专属
                isUsed = false;
                break;
        }
        return isUsed;
    }

    /**
     * 按类型绑定item的视图和点击事件
     */
    @Override
    public void onBindView(RecyclerViewHolder holder, final ClassCircleContentBean bean, int position) {
        // Each branch sets its toggles explicitly in both directions because the holder may last
        // have shown a different post; the code after the switch then sets remark, content and
        // media state for every type.
        switch (bean.getType()) {
            case 5:         // 护理笔记
                holder.setVisible(R.id.tv_class_circle_share, false);
                // Type 5 hides the remark row here, but the remark check after the switch decides
                // its final visibility.
                holder.setVisible(R.id.look_send_list, false);
                holder.setVisible(R.id.tv_class_circle_comment, true);
                holder.setVisible(R.id.tv_class_circle_redflower, true);
                holder.setVisible(R.id.tv_class_circle_share, false);
                holder.setVisible(R.id.tv_class_circle_contenttype_img, true);
                holder.setImageResource(R.id.tv_class_circle_contenttype_img, R.drawable.home_lab_note_icon); //  设置类型icon
                holder.setOnClickListener(R.id.ll_rootview, new ItemClickListener(bean));
                // Flower and comment listeners also capture their own view and the position, which
                // onClick passes on; the root listener captures only the bean.
                holder.setOnClickListener(R.id.tv_class_circle_redflower, new ItemClickListener(holder.getView(R.id.tv_class_circle_redflower), bean, position));
                holder.setOnClickListener(R.id.tv_class_circle_comment, new ItemClickListener(holder.getView(R.id.tv_class_circle_comment), bean, position));
                // Outside type 11 the page origin and roles are ignored: only the sender sees the
                // button, as a delete icon carrying action 1.
                if (bean.getSenderId() == currentUserId) {
                    holder.setVisible(R.id.iv_class_circle_moreoperate, true);
                    holder.setImageResource(R.id.iv_class_circle_moreoperate, R.drawable.btn_del_gray);
                    holder.setOnClickListener(R.id.iv_class_circle_moreoperate, new ItemClickListener(bean, 1));
                } else {
                    holder.setVisible(R.id.iv_class_circle_moreoperate, false);
                }
                break;
            // Same setup as type 5 apart from the icon; the remark row is left entirely to the
            // check after the switch.
            case 9:         // 实验手册
                holder.setVisible(R.id.tv_class_circle_share, false);
                holder.setVisible(R.id.tv_class_circle_comment, true);
                holder.setVisible(R.id.tv_class_circle_redflower, true);
                holder.setVisible(R.id.tv_class_circle_share, false);
                holder.setVisible(R.id.tv_class_circle_contenttype_img, true);
                holder.setImageResource(R.id.tv_class_circle_contenttype_img, R.drawable.home_lab_work_icon); //  设置类型icon
                holder.setOnClickListener(R.id.ll_rootview, new ItemClickListener(bean));
                holder.setOnClickListener(R.id.tv_class_circle_redflower, new ItemClickListener(holder.getView(R.id.tv_class_circle_redflower), bean, position));
                holder.setOnClickListener(R.id.tv_class_circle_comment, new ItemClickListener(holder.getView(R.id.tv_class_circle_comment), bean, position));
                if (bean.getSenderId() == currentUserId) {
                    holder.setVisible(R.id.iv_class_circle_moreoperate, true);
                    holder.setImageResource(R.id.iv_class_circle_moreoperate, R.drawable.btn_del_gray);
                    holder.setOnClickListener(R.id.iv_class_circle_moreoperate, new ItemClickListener(bean, 1));
                } else {
                    holder.setVisible(R.id.iv_class_circle_moreoperate, false);
                }
                break;
            case 10:            // 食谱管理
                holder.setVisible(R.id.tv_class_circle_share, false);
                holder.setVisible(R.id.tv_class_circle_comment, true);
                holder.setVisible(R.id.tv_class_circle_redflower, true);
                holder.setVisible(R.id.tv_class_circle_contenttype_img, true);
                holder.setImageResource(R.id.tv_class_circle_contenttype_img, R.drawable.home_lab_cookbook_icon); //  设置类型icon
                holder.setOnClickListener(R.id.ll_rootview, new ItemClickListener(bean));
                holder.setOnClickListener(R.id.tv_class_circle_redflower, new ItemClickListener(holder.getView(R.id.tv_class_circle_redflower), bean, position));
                holder.setOnClickListener(R.id.tv_class_circle_comment, new ItemClickListener(holder.getView(R.id.tv_class_circle_comment), bean, position));
                if (bean.getSenderId() == currentUserId) {
                    holder.setVisible(R.id.iv_class_circle_moreoperate, true);
                    holder.setImageResource(R.id.iv_class_circle_moreoperate, R.drawable.btn_del_gray);
                    holder.setOnClickListener(R.id.iv_class_circle_moreoperate, new ItemClickListener(bean, 1));
                } else {
                    holder.setVisible(R.id.iv_class_circle_moreoperate, false);
                }
                break;
            case 11:            // 班级圈
                // Only class-circle posts show share and get a share listener, and the type icon
                // is hidden rather than set.
                holder.setVisible(R.id.tv_class_circle_share, true);
                holder.setVisible(R.id.tv_class_circle_comment, true);
                holder.setVisible(R.id.tv_class_circle_redflower, true);
                holder.setVisible(R.id.tv_class_circle_contenttype_img, false);
                holder.setOnClickListener(R.id.ll_rootview, new ItemClickListener(bean));
                holder.setOnClickListener(R.id.tv_class_circle_redflower, new ItemClickListener(holder.getView(R.id.tv_class_circle_redflower), bean, position));
                holder.setOnClickListener(R.id.tv_class_circle_share, new ItemClickListener(bean));
                holder.setOnClickListener(R.id.tv_class_circle_comment, new ItemClickListener(holder.getView(R.id.tv_class_circle_comment), bean, position));
                // More-operate rules: on another person's page (isOtherPage 1) the button is never
                // shown. For roles 1 to 4, the sender gets delete (action 1), posts by senders in
                // roles 1 to 4 get nothing, and any other post gets the hide icon (action 2).
                // Other roles see delete on their own posts only.
                if (isOtherPage == 1) {
                    holder.setVisible(R.id.iv_class_circle_moreoperate, false);
                } else {
                    if (currentRoleId == 1 || currentRoleId == 2 || currentRoleId == 3 || currentRoleId == 4) {
                        // 当前角色为1~4
                        if (bean.getSenderId() == currentUserId) {
                            holder.setVisible(R.id.iv_class_circle_moreoperate, true);
                            holder.setImageResource(R.id.iv_class_circle_moreoperate, R.drawable.btn_del_gray);
                            holder.setOnClickListener(R.id.iv_class_circle_moreoperate, new ItemClickListener(bean, 1));
                        } else if (bean.getRoleId() == 1 || bean.getRoleId() == 2 || bean.getRoleId() == 3 || bean.getRoleId() == 4) {
                            holder.setVisible(R.id.iv_class_circle_moreoperate, false);
                        } else {
                            // Example: currentRoleId 3 and currentUserId 100, viewing a post with
                            // senderId 200 and roleId 6, passes both checks above and lands here,
                            // showing btn_hidden_gray with action 2.
                            holder.setVisible(R.id.iv_class_circle_moreoperate, true);
                            holder.setImageResource(R.id.iv_class_circle_moreoperate, R.drawable.btn_hidden_gray);
                            holder.setOnClickListener(R.id.iv_class_circle_moreoperate, new ItemClickListener(bean, 2));
                        }
                    } else {
                        // 其他角色
                        if (bean.getSenderId() == currentUserId) {
                            // Roles outside 1 to 4, for example 0 or 5, can only delete their own
                            // posts and never get the hide action.
                            holder.setVisible(R.id.iv_class_circle_moreoperate, true);
                            holder.setImageResource(R.id.iv_class_circle_moreoperate, R.drawable.btn_del_gray);
                            holder.setOnClickListener(R.id.iv_class_circle_moreoperate, new ItemClickListener(bean, 1));
                        } else {
                            holder.setVisible(R.id.iv_class_circle_moreoperate, false);
                        }
                    }
                }
                break;
            case 13:            // 来园提醒
                holder.setVisible(R.id.tv_class_circle_share, false);
                holder.setVisible(R.id.tv_class_circle_comment, true);
                holder.setVisible(R.id.tv_class_circle_redflower, true);
                holder.setVisible(R.id.tv_class_circle_contenttype_img, true);
                holder.setImageResource(R.id.tv_class_circle_contenttype_img, R.drawable.home_lab_remind_icon); //  设置类型icon
                holder.setOnClickListener(R.id.ll_rootview, new ItemClickListener(bean));
                holder.setOnClickListener(R.id.tv_class_circle_redflower, new ItemClickListener(holder.getView(R.id.tv_class_circle_redflower), bean, position));
                holder.setOnClickListener(R.id.tv_class_circle_comment, new ItemClickListener(holder.getView(R.id.tv_class_circle_comment), bean, position));
                if (bean.getSenderId() == currentUserId) {
                    holder.setVisible(R.id.iv_class_circle_moreoperate, true);
                    holder.setImageResource(R.id.iv_class_circle_moreoperate, R.drawable.btn_del_gray);
                    holder.setOnClickListener(R.id.iv_class_circle_moreoperate, new ItemClickListener(bean, 1));
                } else {
                    holder.setVisible(R.id.iv_class_circle_moreoperate, false);
                }
                break;
        }

        int senderUserType = bean.getSenderUserType();
        // A sender user type of 1 colours the sender name red; any other value uses the normal
        // item text colour.
        holder.setTextColor(R.id.tv_class_circle_contenttype, context.getResources().getColor(senderUserType == 1 ? R.color.red : R.color.text_item));

        // Both drawable arguments are the default head image.
        holder.setImageUrl(R.id.ietm_main_mine_head, bean.getSenderPhoto(), false, R.drawable.user_head_img_default,
                R.drawable.user_head_img_default);
        // A null sender name is shown as empty text.
        holder.setText(R.id.tv_class_circle_contenttype, bean.getSender() == null ? "" : bean.getSender());
        holder.setOnClickListener(R.id.ietm_main_mine_head, new ItemClickListener(bean));

        // A non-blank remark is shown and, when tapped, goes to onRemarkClick; otherwise the row
        // is hidden, overriding whatever the type branch set.
        if (!StringUtils.isBlank(bean.getRemark())) {
            holder.setVisible(R.id.look_send_list, true);
            holder.setText(R.id.look_send_list, bean.getRemark());
            holder.setOnClickListener(R.id.look_send_list, new ItemClickListener(bean));
        } else {
            holder.setVisible(R.id.look_send_list, false);
        }

        holder.setText(R.id.tv_class_circle_publishtime, CommonUtils2.formatDate(bean.getStime()));

        TextView contentTv = (TextView) holder.getView(R.id.tv_class_circle_content);
        // TextUtils.isEmpty already covers a null body, so both null and empty content hide the
        // text view.
        if (!TextUtils.isEmpty(bean.getContent()) && !"".equals(bean.getContent())) {
            contentTv.setVisibility(View.VISIBLE);
            contentTv.setText(ReconUrlMaintain.getSingleton().recognUrl(bean.getContent()));
            // LinkMovementMethod makes the link spans in the recognised text respond to taps;
            // without it they would be drawn but not clickable.
            contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            contentTv.setVisibility(View.GONE);
        }
        // A long press on the text goes to onContentLongClick, and the long-click listener
        // consumes it.
        holder.setOnLongClickListener(R.id.tv_class_circle_content, new ContentLongClickListener(bean));
        // Zero shows the label 评论, otherwise the count as text; for example, 12 comments shows
        // "12". The flower count below follows the same rule with 送花.
        holder.setText(R.id.tv_class_circle_comment, (bean.getCommentNum() == 0 ? "评论" : bean.getCommentNum() + ""));
        holder.setText(R.id.tv_class_circle_redflower, (bean.getFlowerNum() == 0 ? "送花" : bean.getFlowerNum() + ""));
        // getSend() == 1 picks the pressed flower icon; any other value, including 0, uses the
        // plain one.
        if (bean.getSend() == 1) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.home_flower_give_pre);
            // Compound drawables set this way need their bounds set beforehand, here to the
            // drawable's minimum width and height.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.setCompoundDrawables(R.id.tv_class_circle_redflower, drawable, null, null, null);
        } else {
            Drawable drawable = context.getResources().getDrawable(R.drawable.home_flower_give);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.setCompoundDrawables(R.id.tv_class_circle_redflower, drawable, null, null, null);
        }
        // 班级圈的View
        final ClassCircleImage ccImage = (ClassCircleImage) holder.getView(R.id.cci_class_circle);
        // 如果是视频
        if (bean.getRes() != null && bean.getRes().get(0).getResType() == 2) {
            // Only the first resource decides the mode, and a non-null list must hold at least one
            // element because get(0) is called unguarded. Type 2 shows a video using that first
            // item's path and a count of 0.
            holder.setVisible(R.id.cci_class_circle, true);
            // 显示视频
            ccImage.seturls("class_circle_vedio", bean.getRes().get(0).getPath(), bean.getRes(), 0);
        } else if (bean.getRes() == null) {
            ccImage.setVisibility(View.GONE);
        } else if (bean.getRes() != null && bean.getRes().get(0).getResType() == 1) {
            // Example: a list whose first item has resType 1 shows the image grid and passes the
            // bean's getResTotalNum rather than the list size.
            ccImage.setVisibility(View.VISIBLE);

            // 显示图片
            ccImage.seturls("class_circle_image", null, bean.getRes(), bean.getResTotalNum());
        } else {
            // Reached when the list is non-null but its first item is neither type 1 nor type 2,
            // for example type 3, so the view is hidden.
            ccImage.setVisibility(View.GONE);
        }
        // These two calls run on every bind, even when the view is hidden, so the view always
        // holds the bean of the current row.
        ccImage.setIsLoadmorepic(2);
        ccImage.setClassCircleContentBean(bean);
        ccImage.setOnlastpiconclicklistener(new ClassCircleImage.OnLastpicOnclickListener() {
            @Override
            public void OnLastpicOnClick() {
                // Tapping the last picture opens the post the same way a root click does, but
                // unlike the other handlers this one skips the call when no listener is set.
                if (listener != null) {
                    listener.onContentClick(bean);
                }
            }
        });
    }

    public void setListener(ClassCircleAdapter.ClassCircleListener listener) {
        this.listener = listener;
    }

    /**
     * 监听item内显示消息的的长按事件
     */
    private class ContentLongClickListener implements View.OnLongClickListener {

        private ClassCircleContentBean bean;

        public ContentLongClickListener(ClassCircleContentBean bean) {

            this.bean = bean;
        }

        @Override
        public boolean onLongClick(final View v) {
            // Only the content text is matched; for any other view, the press is still consumed
            // with no callback.
            switch (v.getId()) {
                case R.id.tv_class_circle_content:      // 显示消息的控件
                    listener.onContentLongClick(bean);
                    break;
            }
            return true;
        }
    }

    /**
     * 消息内容被点击事件
     */
    private class ItemClickListener implements View.OnClickListener {
        /**
         * The constructor used decides which fields are set. Fields left unset keep their
         * defaults: action 0, view null and position 0.
         */
        private ClassCircleContentBean bean;
        private int action;
        private View view;
        private int position;

        /**
         * Used for flower and comment, whose callbacks need the view and the position.
         */
        public ItemClickListener(View view, ClassCircleContentBean bean, int position) {
            this.view = view;
            this.bean = bean;
            this.position = position;
        }

        /**
         * Used for root, avatar, share and remark, whose callbacks need only the bean.
         */
        public ItemClickListener(ClassCircleContentBean bean) {
            this.bean = bean;
        }

        /**
         * Used for the more-operate button: action 1 goes with the delete icon and 2 with the hide
         * icon.
         */
        public ItemClickListener(ClassCircleContentBean bean, int action) {
            this.bean = bean;
            this.action = action;
        }

        @Override
        public void onClick(View v) {
            // Routes by the clicked view's id rather than by which constructor was used, so one
            // class serves every control.
            switch (v.getId()) {
                case R.id.ll_rootview:      // 点击班级圈的item
                    listener.onContentClick(bean);
                    break;
                case R.id.ietm_main_mine_head:      // 点击班级圈的头像
                    listener.onAvatarClick(bean);
                    break;
                case R.id.iv_class_circle_moreoperate:      // 点击删除和屏蔽按钮
                    listener.onMoreClick(bean, action);
                    break;
                case R.id.tv_class_circle_content:  // 点击班级圈内容
                    listener.onContentClick(bean);
                    break;
                case R.id.tv_class_circle_share:    // 点击分享
                    listener.onShareClick(bean);
                    break;
                case R.id.look_send_list:   // 点击展示发布班级圈人员那里
                    listener.onRemarkClick(bean);
                    break;
                case R.id.tv_class_circle_redflower:    // 送花的点击事件
                    // The captured view is the same flower view this listener is attached to.
                    listener.onFlowerClick(view, bean, position);
                    break;
                case R.id.tv_class_circle_comment:  // 评论的点击事件
                    listener.onCommentClick(view, bean, position);
                    break;
            }
        }
    }
}
