/*
 * Backs an expandable contact list grouped by role: each role is a group and the people under it
 * are its children. Groups and children are kept in two parallel lists, so friendsByRole.get(i)
 * lists the people for roles.get(i), and the two lists must match in length. Group rows show the
 * role's text and an arrow for the open state. Child rows show an avatar and a name, and attach
 * dial and chat actions to two icons that start hidden.
 */
package com.telvorix.lbt.activity.list.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.api.NimUIKit;
import com.telvorix.lbt.R;
import com.telvorix.lbt.bean.response.LoginTeacher;
import com.telvorix.lbt.bean.response.RoleEduUnitBean;
import com.telvorix.lbt.bean.response.club.FriendChatBean;
import com.telvorix.lbt.component.CircleImageView;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.ImageLoader;
import com.telvorix.lbt.util.StringUtils;

import java.util.List;

public class RoleContactAdapter extends BaseExpandableListAdapter{
    private Context context;
    private List<RoleEduUnitBean> roles;
    /**
     * Holds one inner list per role at the same index; an empty inner list gives a group with no
     * children, while a null one fails in getChildrenCount.
     */
    private List<List<FriendChatBean>> friendsByRole;
    private LoginTeacher teacher;

    public RoleContactAdapter(Context context, List<RoleEduUnitBean> roles, List<List<FriendChatBean>> friendsByRole, LoginTeacher teacher){
        this.context = context;
        this.roles = roles;
        this.friendsByRole = friendsByRole;
        this.teacher = teacher;
    }

    @Override
    public int getGroupCount() {
        return roles.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return friendsByRole.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return roles.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return friendsByRole.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Children share their group's position as their id, e.g. every child of group 0 reports
        // 0.
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Each call inflates a new group row and leaves convertView unused.
        View v = LayoutInflater.from(context).inflate(R.layout.fm_club_friend_chat_contact_list_group_item, null);
        ImageView posView =  (ImageView)v.findViewById(R.id.fm_club_friend_chat_contact_list_group_item_pos);
        TextView nameView = (TextView)v.findViewById(R.id.fm_club_friend_chat_contact_list_group_item_name);

        RoleEduUnitBean role = roles.get(groupPosition);


        // A blank role text is shown as an empty string.
        nameView.setText(StringUtils.isBlank(role.getText()) ? "" : role.getText());

        // The arrow follows the isExpanded flag passed in by the list.
        if(isExpanded){
            posView.setImageResource(R.drawable.common_expand_expand);
        }
        else{
            posView.setImageResource(R.drawable.common_expand_cos);
        }
        return v;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(R.layout.club_friend_list_item_d, null);
        CircleImageView iconView = (CircleImageView)v.findViewById(R.id.iv_item_head);
        TextView nameView = (TextView)v.findViewById(R.id.tv_item_name);
        ImageView phoneImageView = (ImageView) v.findViewById(R.id.to_phone_img);
        ImageView msgImageView = (ImageView) v.findViewById(R.id.to_msg_img);
        // Both icons are hidden on each new row; a GONE view takes no taps, so the listeners below
        // act only once the icons are shown.
        phoneImageView.setVisibility(View.GONE);
        msgImageView.setVisibility(View.GONE);

        FriendChatBean friend = friendsByRole.get(groupPosition).get(childPosition);


        ImageLoader.loadImage(context, iconView, friend.getFriendIcon(), R.drawable.user_head_img_default, R.drawable.user_head_img_default);
        nameView.setText(StringUtils.isBlank(friend.getFriendName()) ? "" : friend.getFriendName());
        // Returns the same bean as friend above; its phone, id and name are copied into finals for
        // the listeners.
        final FriendChatBean friendChatBean = (FriendChatBean)getChild(groupPosition,childPosition);
        final String phone = friendChatBean.getFriendPhone();
        final int friendId = friendChatBean.getFriendId();
        final String friendName = friendChatBean.getFriendName();

        phoneImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!StringUtils.isBlank(phone)){

                    Intent phoneIntent = new Intent();
                    // ACTION_DIAL only opens the dialer prefilled from the tel: URI and does not
                    // start the call; when there is no number, a short toast is shown instead.
                    phoneIntent.setAction(Intent.ACTION_DIAL);
                    phoneIntent.setData(Uri.parse("tel:"+phone));
                    context.startActivity(phoneIntent);
                }else{
                    CommonUtils.showShortToast(context,"暂无好友电话号码信息");
                }

            }
        });

        msgImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts a one-to-one chat keyed by the friend id as a string, e.g. id 7 becomes
                // "7".
                NimUIKit.startP2PSession(context, String.valueOf(friendId));
            }
        });
        return v;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
