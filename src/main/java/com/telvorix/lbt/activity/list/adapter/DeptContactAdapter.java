/*
 * Backs an expandable contact list where each department is a group and its people are the
 * children. Groups and children come from two parallel lists: friendsByDept.get(i) holds the
 * people of depts.get(i), so both lists must have the same length. Group rows show the department
 * name and an arrow for the open state. Child rows show an avatar and a name, and attach a dial
 * action and a one-to-one chat action to two icons that start hidden.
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
import com.telvorix.lbt.bean.response.DeptBean;
import com.telvorix.lbt.bean.response.LoginTeacher;
import com.telvorix.lbt.bean.response.club.FriendChatBean;
import com.telvorix.lbt.component.CircleImageView;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.ImageLoader;
import com.telvorix.lbt.util.StringUtils;

import java.util.List;

public class DeptContactAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<DeptBean> depts;
    /**
     * Indexed like depts; an inner list may be empty but must not be null, since getChildrenCount
     * calls size on it.
     */
    private List<List<FriendChatBean>> friendsByDept;
    private LoginTeacher teacher;

    public DeptContactAdapter(Context context, List<DeptBean> depts, List<List<FriendChatBean>> friendsByDept, LoginTeacher teacher){
        this.context = context;
        this.depts = depts;
        this.friendsByDept = friendsByDept;
        this.teacher = teacher;
    }

    @Override
    public int getGroupCount() {
        return depts.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return friendsByDept.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return depts.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return friendsByDept.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every child gets its group's position as its id, e.g. each child of group 2 reports 2.
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is ignored.
        View v = LayoutInflater.from(context).inflate(R.layout.fm_club_friend_chat_contact_list_group_item, null);
        ImageView posView =  (ImageView)v.findViewById(R.id.fm_club_friend_chat_contact_list_group_item_pos);
        TextView nameView = (TextView)v.findViewById(R.id.fm_club_friend_chat_contact_list_group_item_name);

        DeptBean role = depts.get(groupPosition);

        // A blank department name is shown as an empty string rather than the raw value.
        nameView.setText(StringUtils.isBlank(role.getDeptname()) ? "" : role.getDeptname());

        // The arrow drawable follows the expanded state the list passes in, so it flips when the
        // group is opened or closed.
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
        // Both action icons start hidden on every inflated row, and a GONE view takes no taps, so
        // the listeners below fire only once the icons are shown.
        phoneImageView.setVisibility(View.GONE);
        msgImageView.setVisibility(View.GONE);

        FriendChatBean friend = friendsByDept.get(groupPosition).get(childPosition);

        ImageLoader.loadImage(context, iconView, friend.getFriendIcon(), R.drawable.user_head_img_default, R.drawable.user_head_img_default);
        nameView.setText(StringUtils.isBlank(friend.getFriendName()) ? "" : friend.getFriendName());
        // This is the same bean as friend above, fetched again through getChild; its fields are
        // copied into finals so the click listeners can use them.
        final FriendChatBean friendChatBean = (FriendChatBean)getChild(groupPosition,childPosition);
        final String phone = friendChatBean.getFriendPhone();
        final int friendId = friendChatBean.getFriendId();
        final String friendName = friendChatBean.getFriendName();

        phoneImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!StringUtils.isBlank(phone)){
                    Intent intent = new Intent();
                    // ACTION_DIAL opens the dialer with the number filled in from a tel: URI and
                    // does not place the call itself; a blank number shows a short toast instead.
                    intent.setAction(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:"+phone));
                    context.startActivity(intent);
                }else{
                    CommonUtils.showShortToast(context,"暂无好友电话号码信息");
                }

            }
        });
        msgImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chat session is keyed by the friend's numeric id turned into a string, e.g.
                // id 42 opens the session for account "42".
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
