/*
 * Lays out a mixed list of class-circle posts by registering two item delegates on a multi-type
 * adapter. One delegate claims post types 5, 9, 10, 11 and 13, which show attached media. The
 * other claims types 12, 14 and 15, which show a linked cover. Both receive the same page flag,
 * role, user and page-origin values when constructed, and setListener gives them one shared click
 * listener.
 */
package com.telvorix.lbt.activity.list.lbt;

import android.content.Context;
import android.view.View;

import com.telvorix.lbt.bean.response.club.ClassCircleContentBean;
import com.telvorix.lbt.component.xrecycleview.adapter.MultiItemAdapter;
import com.telvorix.lbt.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.lbt.util.Logger;

import java.util.List;

/**
 * 班级圈的适配器类
 */
public class ClassCircleAdapter
        extends MultiItemAdapter<ClassCircleContentBean> {
    private ClassCircleCTypeDelegate ctypeDelegate;
    private ClassCircleLiTypeDelegate litypeDelegate;
    private int currentRoleId;

    public ClassCircleAdapter(Context context, List<ClassCircleContentBean> beans, int flag, int currentRoleId, int currentUserId, int isOtherPage) {
        super(context, beans);
        this.currentRoleId = currentRoleId;
        Logger.error("currentRoleId: " + currentRoleId);
        Logger.error("userid: " + currentUserId);
        // Each delegate stores its own copy of the role, user and page values at this point and
        // never reads them back from this adapter.
        ctypeDelegate = new ClassCircleCTypeDelegate(context, flag, currentRoleId, currentUserId, isOtherPage);
        litypeDelegate = new ClassCircleLiTypeDelegate(context, flag, currentRoleId, currentUserId, isOtherPage);
        addDelegate(ctypeDelegate);
        addDelegate(litypeDelegate);
    }

    @Override
    public void onViewHolderCreated(RecyclerViewHolder holder, View itemView) {
        super.onViewHolderCreated(holder, itemView);
    }


    /**
     * Passes the same listener to both delegates. Their click handlers call it without a null
     * check, and only the last-picture callback checks it, so set it before any item can be
     * clicked.
     */
    public void setListener(ClassCircleListener listener) {
        litypeDelegate.setListener(listener);
        ctypeDelegate.setListener(listener);
    }

    /**
     * 设置当前的角色ID
     *
     * @param currentRoleId 当前角色ID
     */
    public void setCurrentRoleId(int currentRoleId) {
        // Only this adapter's field changes here; the delegates keep the role passed to the
        // constructor, so this call alone does not change which more-operate buttons appear.
        this.currentRoleId = currentRoleId;
    }

    /**
     * 对item的点击事件接口
     */
    public interface ClassCircleListener {
        /**
         * 送花的点击事件
         */
        void onFlowerClick(View view, ClassCircleContentBean bean, int position);

        /**
         * 点击分享的事件
         */
        void onShareClick(ClassCircleContentBean bean);

        /**
         * 点击删除和屏蔽的点击事件
         */
        void onMoreClick(ClassCircleContentBean bean, int action);

        /**
         * 点击评论事件
         */
        void onCommentClick(View view, ClassCircleContentBean bean, int position);

        /**
         * 点击班级圈详细事件
         */
        void onContentClick(ClassCircleContentBean bean);

        /**
         * 长按班级圈内容的事件
         */
        void onContentLongClick(ClassCircleContentBean bean);

        /**
         * 点击头像的事件
         */
        void onAvatarClick(ClassCircleContentBean bean);

        /**
         * 点击文章连接
         */
        void onLinkClick(ClassCircleContentBean bean);

        /**
         * 点击发布的人员的点击事件
         */
        void onRemarkClick(ClassCircleContentBean bean);
    }
}
