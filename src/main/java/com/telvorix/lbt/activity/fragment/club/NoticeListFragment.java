package com.telvorix.lbt.activity.fragment.club;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.aliyun.common.utils.ToastUtil;
import com.netease.nim.uikit.api.NimUIKit;
import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.activity.fragment.base.BaseFragment;
import com.telvorix.lbt.activity.sub.club.ClassGroupListActivity;
import com.telvorix.lbt.activity.sub.club.MainContactActivity;
import com.telvorix.lbt.activity.sub.club.RelatedToMeActivity;
import com.telvorix.lbt.activity.sub.club.SchoolModuleNotifyWebActivity;
import com.telvorix.lbt.activity.sub.club.SensitiveActivity;
import com.telvorix.lbt.activity.sub.club.SystemNoticeActivity;
import com.telvorix.lbt.activity.sub.club.VideoPlayNoticeActivity;
import com.telvorix.lbt.api.LbtServerApi;
import com.telvorix.lbt.bean.NoticeBean;
import com.telvorix.lbt.bean.response.club.ClassGroupBean;
import com.telvorix.lbt.bean.response.club.ClassGroupData;
import com.telvorix.lbt.bean.response.club.MessageNoticeBean;
import com.telvorix.lbt.bean.response.club.MessageNoticeData;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.common.MainApplication;
import com.telvorix.lbt.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.lbt.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.lbt.util.CommonUtils2;
import com.telvorix.lbt.util.Logger;
import com.telvorix.lbt.util.PrefsUtils;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.GroupUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Message center list with nine fixed rows. Row ids 1-9 drive the click switch, and server notice
 * types (1-7, 12, 13) map onto rows in MessageNoticeCallBack, so changing an id or type number
 * means changing both places.
 */
public class NoticeListFragment extends BaseFragment {


    private RecyclerView recyclerView;
    private List<NoticeBean> noticeList;
    private NoticeAdapter adapter;

    private NoticeBean contactNotice, teacherGroupNotice, classGroupNotice;//通讯录,老师群聊,班级群聊

    private NoticeBean informNotice, remindNotice, monitorNotice, aboutMeNotice, broadcastNotice, systemNotice;//通知公告,关怀提醒,舆情监控,与我相关,直播提醒,系统消息

    /**
     * Holds the last "related to me" type (1-4) seen in a response. It stays empty until
     * loadMessageNotices succeeds, so clicking that row earlier sends an empty type to
     * markNoticeRead.
     */
    private String currentType = "";

    public NoticeListFragment() {
    }

    /**
     * Latched to true by any row with a new message and only reset in onResume. A refresh within
     * the same resume can therefore never hide the tip.
     */
    private boolean hasNewMes = false;

    private ImageView newTipView;//是否有新信息提示

    /**
     * newTipView is only set through this constructor. The no-arg constructor leaves it null, and
     * MessageNoticeCallBack would then throw when it sets visibility.
     */
    public NoticeListFragment(Context context, Integer extra, ImageView iv) {
        super(context, extra);
        this.newTipView = iv;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.send_mes_list_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    protected void initData() {
        super.initData();
        noticeList = new ArrayList<>();

        contactNotice = new NoticeBean(1, "通讯录", "与老师家长一对一聊天", R.drawable.news_addlist_btn);
        teacherGroupNotice = new NoticeBean(2, "老师群聊", "全园老师都在这聊天", R.drawable.news_teachergroup_btn);
        classGroupNotice = new NoticeBean(3, "班级群聊", "全班老师家长都在这", R.drawable.news_classgroup_btn);

        informNotice = new NoticeBean(4, "通知公告", "今日未收到通知内容", R.drawable.news_inform_btn);
        remindNotice = new NoticeBean(5, "关怀提醒", "今日未收到关怀内容", R.drawable.news_remind_btn);
        monitorNotice = new NoticeBean(6, "舆情监控", "今日未监控到敏感信息 ", R.drawable.news_montoring_btn);
        aboutMeNotice = new NoticeBean(7, "与我相关", "未接收到她人的评论、小红花、投票", R.drawable.news_aboutme_btn);

        broadcastNotice = new NoticeBean(8, "直播提醒", "关注主播，可实时接收直播提醒", R.drawable.news_broadcast_btn);
        systemNotice = new NoticeBean(9, "系统消息", "暂时还没有内容哦", R.drawable.news_systemmsg_btn);

        // The order added here is the display order, and position maps straight to these beans in
        // the click handler. Only the last row gets the closing divider line.
        noticeList.add(contactNotice);
        noticeList.add(teacherGroupNotice);
        noticeList.add(classGroupNotice);
        noticeList.add(informNotice);
        noticeList.add(remindNotice);
        noticeList.add(monitorNotice);
        noticeList.add(aboutMeNotice);
        noticeList.add(broadcastNotice);
        noticeList.add(systemNotice);

        adapter = new NoticeAdapter(context, R.layout.notice_frament_list_item_lay, noticeList);

        recyclerView.setAdapter(adapter);

        // This uses loginTeacher, so the base class must have set it before initData runs, or this
        // throws.
        loadClassGroups();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {

                // Rows are identified by bean id, not by position, so reordering the list does not
                // change what a click opens.
                NoticeBean nb = noticeList.get(position);
                if (nb != null) {

                    int id = nb.getId();

                    switch (id) {

                        case 1:
                            //通讯录;
                            Intent intent = new Intent();
                            intent.setClass(context, MainContactActivity.class);
                            startActivity(intent);
                            break;

                        case 2:
                            //老师群聊 直接添加老师群即可
                            loginTeacher = ((MainApplication) getActivity().getApplication()).getLoginTeacher();
                            if (loginTeacher != null && null != loginTeacher.getGroup()) {
                                //进入群
                                NimUIKit.startTeamSession(context, loginTeacher.getGroup().getOutId());
                            } else {
                                ToastUtil.showToast(context, "获取老师群ID为空");
                            }

                            break;
                        case 3:
                            //班级群聊
                            Intent classGroupIntent = new Intent();
                            classGroupIntent.setClass(context, ClassGroupListActivity.class);
                            startActivity(classGroupIntent);

                            break;

                        case 4:
                            //通知公告;
                            markNoticeRead("5");
                            Intent intent_nt = new Intent(context, SchoolModuleNotifyWebActivity.class);
                            intent_nt.putExtra("ModuleName", "通知公告");
                            intent_nt.putExtra("ModuleId", extra + "");
                            intent_nt.putExtra("roleid", type);
                            intent_nt.putExtra("classid", PrefsUtils.getIntPref(context, "SELECT_CLASS_ID"));
                            intent_nt.putExtra("records", new Bundle());
                            startActivity(intent_nt);
                            break;

                        case 5:
                            //关怀提醒;
                            markNoticeRead("13");
                            Intent intent_remind = new Intent(context, SchoolModuleNotifyWebActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("contentflag", 4);
                            intent_remind.putExtras(bundle);
                            context.startActivity(intent_remind);
                            ((BaseBussActivity) context).enterTransition();
                            break;

                        case 6:
                            //舆情监控;
                            markNoticeRead("7");
                            Intent intent_ms = new Intent(context, SensitiveActivity.class);
                            // The remark comes from the server notice of type 7. It is null until
                            // a response has filled it.
                            if (nb != null && nb.getRemark() != null) {
                                intent_ms.putExtra("childId", nb.getRemark());
                                Logger.error("nb.getRemark(): " + nb.getRemark());
                            }
                            startActivity(intent_ms);
                            break;

                        case 7:
                            //与我相关;
                            markNoticeRead(currentType);
                            Intent intent_lt = new Intent(context, RelatedToMeActivity.class);
                            startActivity(intent_lt);
                            break;

                        case 8:
                            //直播提醒;
                            markNoticeRead("12");
                            Intent intent_vp = new Intent(context, VideoPlayNoticeActivity.class);
                            startActivity(intent_vp);
                            break;

                        case 9:
                            //系统消息;
                            markNoticeRead("6");
                            Intent intent_sys = new Intent(context, SystemNoticeActivity.class);
                            startActivity(intent_sys);
                            break;
                    }

                }

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                return false;
            }
        });

    }


    /**
     * Registers a Rong group member name provider that maps "schoolId-userId" to the member name.
     * Unknown ids fall back to the placeholder name "群成员".
     */
    private class ClassGroupCallBack extends CommonCallBack<ClassGroupData> {
        @Override
        public void onresponse(Call<ClassGroupData> call, Response<ClassGroupData> response) {
            if (response != null && response.body() != null) {
                ClassGroupData data = response.body();
                if (data != null) {
                    // Only code 10000 is handled. Other codes and failures leave the earlier
                    // provider in place.
                    if (data.getRtnCode() == 10000) {

                        final HashMap<String, GroupUserInfo> userInfoMap = new HashMap<>();
                        if (data.getRtnData() != null) {
                            ArrayList<ClassGroupBean> list = (ArrayList<ClassGroupBean>) data.getRtnData();
                            if (null != list && list.size() > 0) {
                                for (ClassGroupBean bean : list) {
                                    String name = bean.getName();
                                    // The key format "schoolId-userId" must match the user ids the
                                    // IM layer asks for. Both key and GroupUserInfo id use the
                                    // same string.
                                    userInfoMap.put(loginTeacher.getiSchoolId() + "-" + bean.getUserId(), new GroupUserInfo(loginTeacher.getiSchoolId() + "-" + bean.getUserId(), name));
                                }

                                //设置群组相关接口
                                RongIM.setGroupUserInfoProvider(new RongIM.GroupUserInfoProvider() {
                                    @Override
                                    public GroupUserInfo getGroupUserInfo(String userId) {
                                        if (userInfoMap != null && userInfoMap.containsKey(userId)) {
                                            return userInfoMap.get(userId);
                                        }

                                        return new GroupUserInfo(userId, "群成员");
                                    }
                                }, true);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onfailure(Call<ClassGroupData> call, Throwable throwable) {

        }
    }


    private void loadClassGroups() {
        Map<String, Object> map = new HashMap<>();
        map.put("eduUnitId", loginTeacher.getiSchoolId() + "");
        apiService.create(LbtServerApi.class).getClassGroupList(map).enqueue(new ClassGroupCallBack());
    }

    /**
     * 加载消息通知概论
     */
    public void loadMessageNotices() {

        Map<String, Object> map = new HashMap<>();
        map.put("userId", loginTeacher.getiTeacherId() + "");
        map.put("userType", "1");

        apiService.create(LbtServerApi.class).getMessageNotices(map).enqueue(new MessageNoticeCallBack());
    }

    private class MessageNoticeCallBack extends CommonCallBack<MessageNoticeData> {

        @Override
        public void onresponse(Call<MessageNoticeData> call, Response<MessageNoticeData> response) {

            if (response != null && response.body() != null) {
                MessageNoticeData data = response.body();
                if (data != null && data.getRtnCode() == 10000) {
                    // An empty or null list leaves rows, the adapter and the tip untouched.
                    if (data.getRtnData() != null && data.getRtnData().size() > 0) {
                        for (MessageNoticeBean bean : data.getRtnData()) {
                            switch (bean.getType()) {

                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                    //与我相关
                                    currentType = bean.getType() + "";
                                    aboutMeNotice.setDes(bean.getContent());
                                    aboutMeNotice.setDate(CommonUtils2.formatDate(bean.getDate()));
                                    // Status "0" means unread. Any other value, including null,
                                    // counts as read.
                                    if ("0".equals(bean.getStatus())) {
                                        aboutMeNotice.setNewMes(true);
                                    } else {
                                        aboutMeNotice.setNewMes(false);
                                    }
                                    break;

                                case 5:
                                    //通知公告
                                    informNotice.setDes(bean.getContent());
                                    informNotice.setDate(CommonUtils2.formatDate(bean.getDate()));
                                    if ("0".equals(bean.getStatus())) {
                                        informNotice.setNewMes(true);
                                    } else {
                                        informNotice.setNewMes(false);
                                    }
                                    break;
                                case 6:
                                    //系统消息
                                    systemNotice.setDes(bean.getContent());
                                    systemNotice.setDate(CommonUtils2.formatDate(bean.getDate()));
                                    if ("0".equals(bean.getStatus())) {
                                        systemNotice.setNewMes(true);
                                    } else {
                                        systemNotice.setNewMes(false);
                                    }
                                    break;
                                case 7:
                                    //舆情监控
                                    monitorNotice.setRemark(bean.getRemark());
                                    monitorNotice.setDes(bean.getContent());
                                    monitorNotice.setDate(CommonUtils2.formatDate(bean.getDate()));
                                    if ("0".equals(bean.getStatus())) {
                                        monitorNotice.setNewMes(true);
                                    } else {
                                        monitorNotice.setNewMes(false);
                                    }
                                    break;
                                case 12:
                                    //直播提醒
                                    broadcastNotice.setDes(bean.getContent());
                                    broadcastNotice.setDate(CommonUtils2.formatDate(bean.getDate()));
                                    if ("0".equals(bean.getStatus())) {
                                        broadcastNotice.setNewMes(true);
                                    } else {
                                        broadcastNotice.setNewMes(false);
                                    }
                                    break;
                                case 13:
                                    //关怀提醒
                                    remindNotice.setDes(bean.getContent());
                                    remindNotice.setDate(CommonUtils2.formatDate(bean.getDate()));
                                    if ("0".equals(bean.getStatus())) {
                                        remindNotice.setNewMes(true);
                                    } else {
                                        remindNotice.setNewMes(false);
                                    }
                                    break;
                            }
                        }
                        adapter.notifyDataSetChanged();

                        //判断是否有新消息
                        for (NoticeBean nb : noticeList) {
                            if (nb.isNewMes()) {
                                hasNewMes = true;
                                break;
                            }
                        }

                        if (hasNewMes) {
                            newTipView.setVisibility(View.VISIBLE);
                        } else {
                            newTipView.setVisibility(View.GONE);
                        }

                    }
                }
            }
        }

        @Override
        public void onfailure(Call<MessageNoticeData> call, Throwable throwable) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is reset before each reload so that a fully read list can hide the tip again.
        hasNewMes = false;
        loadMessageNotices();
    }


    /**
     * 标记消息为已读
     *
     * @param noticeType 消息类型
     */
    public void markNoticeRead(String noticeType) {

        Map<String, Object> map = new HashMap<>();
        map.put("userId", loginTeacher.getiTeacherId() + "");
        map.put("type", noticeType);

        apiService.create(LbtServerApi.class).updateMessageStatusByType(map).enqueue(new NoOpCallback());
    }

    private class NoOpCallback implements Callback {

        @Override
        public void onResponse(Call call, Response response) {

        }

        @Override
        public void onFailure(Call call, Throwable t) {

        }
    }


    class NoticeAdapter extends BaseRecyclerAdapter<NoticeBean> {


        public NoticeAdapter(Context context, int layoutResId, List<NoticeBean> data) {
            super(context, layoutResId, data);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, NoticeBean nb, int position) {

            if (nb != null) {
                holder.setText(R.id.title, nb.getTitle());
                holder.setText(R.id.des, nb.getDes());
                holder.setText(R.id.date, nb.getDate());
                // This repeats the title set three lines above. The effect is the same.
                holder.setText(R.id.title, nb.getTitle());
                holder.setImageResource(R.id.img_head, nb.getDra());
                if (nb.isNewMes()) {
                    holder.setVisible(R.id.new_tip_img, true);
                } else {
                    holder.setVisible(R.id.new_tip_img, false);
                }

                // The last row shows the closing line in place of the inner divider. For example,
                // with 9 items, position 8 is the last row.
                if (position + 1 == getItemCount()) {
                    holder.setVisible(R.id.my_view_line_id, false);
                    holder.setVisible(R.id.my_view_last_line, true);
                } else {
                    holder.setVisible(R.id.my_view_line_id, true);
                    holder.setVisible(R.id.my_view_last_line, false);
                }

            }

        }
    }

}
