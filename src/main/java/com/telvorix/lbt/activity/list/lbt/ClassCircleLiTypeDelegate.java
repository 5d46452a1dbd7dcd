/*
 * Binds the link-style class-circle item for post types 12, 14 and 15, where a post carries a
 * referenced cover image and title instead of attached media. Each bind sets the type flag icon
 * and cover, then the shared sender, counts, flower state and content text. It applies
 * more-operate rules from the role, user and page-origin values fixed at construction. Inner
 * listeners capture the bean and route clicks by view id to the ClassCircleListener supplied
 * through setListener, including onLinkClick for the link block.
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
import com.telvorix.lbt.component.xrecycleview.adapter.base.ItemViewDelegate;
import com.telvorix.lbt.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.lbt.util.CommonUtils2;
import com.telvorix.lbt.util.Logger;

public class ClassCircleLiTypeDelegate
		implements ItemViewDelegate<ClassCircleContentBean> {

	private ClassCircleAdapter.ClassCircleListener listener;
	
	private Context context;
	// 页面来源标记
	private int flag=-1;
	// 值为1时不显示更多操作按钮
	private int isOtherPage = -1;
	// 用户登录的当前角色
	private int currentRoleId;
	// 用户ID
	private int currentUserId;
	public ClassCircleLiTypeDelegate(Context context, int flag, int currentRoleId, int currentUserId,int isOtherPage) {
		this.context=context;
		this.flag=flag;
		this.isOtherPage = isOtherPage;
		this.currentRoleId = currentRoleId;
		this.currentUserId = currentUserId;
		Logger.error("isotherpage: "+isOtherPage);
		Logger.error("currentRoleId: "+currentRoleId);
		Logger.error("flag: "+flag);
	}

	/**
	 * {@link RecyclerView.Adapter#onCreateViewHolder}必要的布局
	 */
	@Override
	public int getLayoutId() {
		return R.layout.item_class_circle_litype;
	}

	/**
	 * {@link RecyclerView.Adapter#getItemViewType}区分业务
	 */
	@Override
	public boolean isForViewType(ClassCircleContentBean bean, int position) {
		// Claims only 12, 14 and 15 and declines everything else, including the media types that
		// the other delegate handles.
		boolean isUsed = false;
		switch (bean.getType()) {
			case 12:		// 直播
				isUsed = true;
				break;
			case 14:		// 文章
				isUsed = true;
				break;
			case 15:		// 专属
				isUsed = true;
				break;
		}
		return isUsed;
	}

	/**
	 * 按类型绑定item的视图和点击事件
	 */
	@Override
	public void onBindView(RecyclerViewHolder holder, final ClassCircleContentBean bean,
			int position) {

		// Type 12 uses the live icon and live cover default; 14 and 15 share the triangle icon and
		// article cover default. The flag image passes its icon as both drawable arguments, and
		// any type not listed leaves the flag and cover untouched.
		switch (bean.getType()){
			case 12:		// 直播
				holder.setImageUrl(R.id.iv_ll_class_clrcle_flag, "", true, R.drawable.live_icon,
						R.drawable.live_icon);
				holder.setImageUrl(R.id.iv_ll_class_clrcle_url, bean.getRefCover(), false, R.drawable.img_live_default,
						R.drawable.img_live_default);
				break;
			case 14:		// 文章
				holder.setImageUrl(R.id.iv_ll_class_clrcle_flag, "", true, R.drawable.topic_icon_triangle,
						R.drawable.topic_icon_triangle);
				holder.setImageUrl(R.id.iv_ll_class_clrcle_url, bean.getRefCover(), false, R.drawable.img_default_article,
						R.drawable.img_default_article);
				break;
			case 15:		// 专属
				holder.setImageUrl(R.id.iv_ll_class_clrcle_flag, "", true, R.drawable.topic_icon_triangle,
						R.drawable.topic_icon_triangle);
				holder.setImageUrl(R.id.iv_ll_class_clrcle_url, bean.getRefCover(), false, R.drawable.img_default_article,
						R.drawable.img_default_article);
				break;
		}

		int senderUserType = bean.getSenderUserType();
		// A sender user type of 1 colours the name red, as in the media delegate.
		holder.setTextColor(R.id.tv_class_circle_contenttype, context.getResources().getColor(senderUserType == 1 ? R.color.red : R.color.text_item));

		holder.setImageUrl(R.id.ietm_main_mine_head, bean.getSenderPhoto(), false, R.drawable.user_head_img_default,
				R.drawable.user_head_img_default);
		holder.setText(R.id.tv_class_circle_contenttype, bean.getSender() == null ? "" : bean.getSender());
		holder.setOnClickListener(R.id.ietm_main_mine_head, new ItemClickListener(bean));

		// Comment and flower are set visible on every bind here, and this layout has no share or
		// remark handling.
		holder.setVisible(R.id.tv_class_circle_comment, true);
		holder.setVisible(R.id.tv_class_circle_redflower, true);
		holder.setOnClickListener(R.id.ll_rootview, new ItemClickListener(bean));
		holder.setOnClickListener(R.id.tv_class_circle_redflower, new ItemClickListener(holder.getView(R.id.tv_class_circle_redflower), bean, position));
		holder.setOnClickListener(R.id.tv_class_circle_comment, new ItemClickListener(holder.getView(R.id.tv_class_circle_comment), bean, position));

		// Same shape as the type 11 rules in the media delegate, except that the privileged set is
		// roles 1 to 3. A current role of 4 therefore falls into the own-posts-only branch, and a
		// post from a role-4 sender can get the hide button.
		if (isOtherPage == 1) {
			holder.setVisible(R.id.iv_class_circle_moreoperate, false);
		} else {
			if (currentRoleId == 1 || currentRoleId == 2 || currentRoleId == 3) {
				// 当前角色为1~3
				if (bean.getSenderId() == currentUserId) {
					holder.setVisible(R.id.iv_class_circle_moreoperate, true);
					holder.setImageResource(R.id.iv_class_circle_moreoperate, R.drawable.btn_del_gray);
					holder.setOnClickListener(R.id.iv_class_circle_moreoperate, new ItemClickListener(bean, 1));
				} else if (bean.getRoleId() == 1 || bean.getRoleId() == 2 || bean.getRoleId() == 3) {
					holder.setVisible(R.id.iv_class_circle_moreoperate, false);
				} else {
					// Example: currentRoleId 2 viewing another user's post whose roleId is 4 ends
					// here, showing btn_hidden_gray with action 2.
					holder.setVisible(R.id.iv_class_circle_moreoperate, true);
					holder.setImageResource(R.id.iv_class_circle_moreoperate, R.drawable.btn_hidden_gray);
					holder.setOnClickListener(R.id.iv_class_circle_moreoperate, new ItemClickListener(bean, 2));
				}
			} else {
				// 其他角色
				if (bean.getSenderId() == currentUserId) {
					// For example, current role 4 sees delete (action 1) on its own posts and no
					// button on anyone else's.
					holder.setVisible(R.id.iv_class_circle_moreoperate, true);
					holder.setImageResource(R.id.iv_class_circle_moreoperate, R.drawable.btn_del_gray);
					holder.setOnClickListener(R.id.iv_class_circle_moreoperate, new ItemClickListener(bean, 1));
				} else {
					holder.setVisible(R.id.iv_class_circle_moreoperate, false);
				}
			}
		}

		holder.setText(R.id.tv_class_circle_publishtime, CommonUtils2.formatDate(bean.getStime()));

		TextView contentTv = (TextView) holder.getView(R.id.tv_class_circle_content);
		// TextUtils.isEmpty already covers a null body, so both null and empty content hide the
		// text view.
		if (!TextUtils.isEmpty(bean.getContent()) && !"".equals(bean.getContent())) {
			contentTv.setVisibility(View.VISIBLE);
			contentTv.setText(ReconUrlMaintain.getSingleton().recognUrl(bean.getContent()));
			// Makes the link spans produced by recognUrl respond to taps.
			contentTv.setMovementMethod(LinkMovementMethod.getInstance());
		}else{
			contentTv.setVisibility(View.GONE);
		}

		holder.setOnLongClickListener(R.id.tv_class_circle_content, new ContentLongClickListener(bean));
		// Zero shows the labels 评论 and 送花; otherwise the counts appear as text, for example 7
		// flowers shows "7".
		holder.setText(R.id.tv_class_circle_comment, (bean.getCommentNum() == 0 ? "评论" : bean.getCommentNum() + ""));
		holder.setText(R.id.tv_class_circle_redflower, (bean.getFlowerNum() == 0 ? "送花" : bean.getFlowerNum() + ""));
		// Sent state 1 uses the pressed flower icon, and the bounds are set so the compound
		// drawable has its minimum size.
		if (bean.getSend() == 1) {
			Drawable drawable = context.getResources().getDrawable(R.drawable.home_flower_give_pre);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.setCompoundDrawables(R.id.tv_class_circle_redflower, drawable, null, null, null);
		} else {
			Drawable drawable = context.getResources().getDrawable(R.drawable.home_flower_give);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.setCompoundDrawables(R.id.tv_class_circle_redflower, drawable, null, null, null);
		}

		// The reference title fills the link block, and tapping that block goes to onLinkClick.
		holder.setText(R.id.tv_ll_class_clrcle_url, bean.getRefTitle());
		holder.setOnClickListener(R.id.ll_class_clrcle_url, new ItemClickListener(bean));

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
			// Only the content text triggers onContentLongClick, and the press is consumed either
			// way.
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
		 * The constructor used decides which fields are set; unset ones default to action 0, view
		 * null and position 0.
		 */
		private ClassCircleContentBean bean;
		private int action;
		private View view;
		private int position;

		/**
		 * For flower and comment, whose callbacks need the captured view and position.
		 */
		public ItemClickListener(View view, ClassCircleContentBean bean, int position) {
			this.view = view;
			this.bean = bean;
			this.position = position;
		}

		public ItemClickListener(ClassCircleContentBean bean) {
			this.bean = bean;
		}

		/**
		 * For the more-operate button: action 1 goes with the delete icon and 2 with the hide
		 * icon.
		 */
		public ItemClickListener(ClassCircleContentBean bean, int action) {
			this.bean = bean;
			this.action = action;
		}

		@Override
		public void onClick(View v) {
			// Routes by the clicked view's id, so one class serves every control in this layout.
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
				case R.id.tv_class_circle_redflower:    // 送花的点击事件
					listener.onFlowerClick(view, bean, position);
					break;
				case R.id.tv_class_circle_comment:  // 评论的点击事件
					listener.onCommentClick(view, bean, position);
					break;
				// The link block registered at the end of onBindView uses the bean-only
				// constructor.
				case R.id.ll_class_clrcle_url:      // 链接点击事件
					listener.onLinkClick(bean);
					break;
			}
		}
	}
}
