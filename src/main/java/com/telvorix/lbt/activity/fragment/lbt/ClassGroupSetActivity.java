/*
 * Builds the settings screen for a group chat. It shows the group name from the intent and the
 * signed-in teacher's name with a role title. The screen can clear the group's local message
 * history through RongIM after a confirm dialog. It also loads the member list into a grid.
 * loadGroupMembers picks one of two server calls by group name. Both callbacks replace
 * groupMembers and bind a new ClassGroupAdapter to it, so the grid and the click handler read the
 * same list. Tapping a member opens FriendSampleInfoActivity with that member's id, type and the
 * group name.
 */
package com.telvorix.lbt.activity.fragment.lbt;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import retrofit2.Response;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.activity.list.base.BaseListAdapter;
import com.telvorix.lbt.activity.sub.club.FriendSampleInfoActivity;
import com.telvorix.lbt.api.LbtServerApi;
import com.telvorix.lbt.bean.response.club.ClassGroupBean;
import com.telvorix.lbt.bean.response.club.ClassGroupData;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.component.CircleImageView;
import com.telvorix.lbt.component.NoScrollGridView;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.ImageLoader;
import com.telvorix.lbt.util.StringUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import retrofit2.Call;

public class ClassGroupSetActivity extends BaseBussActivity {
    private NoScrollGridView memberGridView;
    private TextView classNameView, smallNameView;
    private ToggleButton configSwitch;
    private RelativeLayout cleanLayout;

    /**
     * The list the grid adapter was built from. Click positions index straight into it, so it is
     * always swapped together with the adapter. It stays empty until a member response arrives.
     */
    private ArrayList<ClassGroupBean> groupMembers;
    /**
     * Kept in a field because the dialog's confirm listener is created before showMoreDialog
     * returns the dialog, and it needs this reference to dismiss it.
     */
    private Dialog confirmDialog;

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.class_group_config);
        // activity is the context passed to the dialogs, toasts, intents and adapters created in
        // the anonymous listeners and callbacks below.
        activity=this;
        setTitleBarEnabled(true);
        setDataToastEnabled(false);
    }

    @Override
    public void initIntentData() {
        super.initIntentData();

        memberGridView = (NoScrollGridView) findViewById(R.id.fm_club_attendance_card_leader_class_detail_grid);
        classNameView = (TextView) findViewById(R.id.class_name);
        smallNameView = (TextView) findViewById(R.id.small_name);
        configSwitch = (ToggleButton) findViewById(R.id.sub_config_switch);
        cleanLayout = (RelativeLayout) findViewById(R.id.clean_rel);

        centerTitleView.setText("群聊设置");
        // The "groupName" extra is also the value that decides which member API loadGroupMembers
        // calls, and it is forwarded as "className" on member clicks.
        classNameView.setText(getIntent().getStringExtra("groupName"));
        if(loginTeacher!=null){
            // Role ids 1 to 4 each append a different title to the teacher's name; any other id
            // shows the name alone. Nothing is set when no teacher is logged in.
            switch (roleId) {
                case 1:
                    smallNameView.setText(loginTeacher.getvTeacherName() + "园长");
                    break;
                case 2:
                    smallNameView.setText(loginTeacher.getvTeacherName() + "园所管理员");
                    break;
                case 3:
                    smallNameView.setText(loginTeacher.getvTeacherName() + "班主任");
                    break;
                case 4:
                    smallNameView.setText(loginTeacher.getvTeacherName() + "老师");
                    break;
                default:
                    smallNameView.setText(loginTeacher.getvTeacherName());
                    break;
            }
        }

        configSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });

        cleanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a confirm dialog. Only its confirm listener is supplied, and that listener
                // does the clearing.
                confirmDialog = CommonUtils.showMoreDialog(activity, null, "确定删除群的聊天记录吗?",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // If RongIM or its client is unavailable, nothing is cleared and
                                // no toast appears, but the dialog is still dismissed below.
                                if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null) {
                                    // Targets the GROUP conversation whose id is the "groupId"
                                    // extra, the same extra used as eduUnitId when loading class
                                    // members.
                                    RongIM.getInstance().getRongIMClient().clearMessages(Conversation.ConversationType.GROUP, getIntent().getStringExtra("groupId"), new RongIMClient.ResultCallback() {

                                        @Override
                                        public void onSuccess(Object o) {
                                            // The success value is cast to Boolean, and the
                                            // completion toast is shown whatever that value is.
                                            onCleared((Boolean) o);
                                        }

                                        @Override
                                        public void onError(RongIMClient.ErrorCode e) {
                                            CommonUtils.showShortToast(activity, "清空失败");
                                        }

                                        public void onCleared(Boolean bool) {
                                            CommonUtils.showShortToast(activity, "清空完成");
                                        }
                                    });
                                }
                                confirmDialog.dismiss();
                            }
                        }, true, false, false, null, null);
            }
        });

        groupMembers = new ArrayList<>();
        loadGroupMembers();

        memberGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position maps directly to the list index, with no offset, because this grid has
                // no header rows.
                int userId = groupMembers.get(position).getUserId();
                int userType = groupMembers.get(position).getUserType();
                Intent intent = new Intent(activity, FriendSampleInfoActivity.class);
                intent.putExtra("friendId", userId);
                intent.putExtra("userType", userType);
                intent.putExtra("className",getIntent().getStringExtra("groupName"));
                startActivity(intent);
                activity.overridePendingTransition(R.anim.slide_in_right,
                        R.anim.slide_out_left);
            }
        });
    }

    private void loadGroupMembers() {
        // The teacher group, matched by exact name, loads members by the logged-in teacher's
        // school id. Every other name loads class members, using the group id as the class id.
        if ("老师群聊".equals(getIntent().getStringExtra("groupName"))) {
            Map params = new HashMap<>();
            params.put("schoolId", loginTeacher.getiSchoolId() + "");
            retrofit.create(LbtServerApi.class)
                    .getClassGroupList(params)
                    .enqueue(new ClassGroupDetailCallBack());
        } else {
            Map<String, Object> params = new HashMap<>();
            // The group id is sent as the class id, with page "0" and size "501" in a single
            // request; no further pages are fetched.
            params.put("eduUnitId", getIntent().getStringExtra("groupId"));
            params.put("page", "0");
            params.put("size", "501");
            retrofit.create(LbtServerApi.class)
                    .getClassLiveManage(params)
                    .enqueue(new ClassGroupCallBack());
        }
    }

    private class ClassGroupCallBack extends CommonCallBack<ClassGroupData> {

        @Override
        public void onresponse(Call<ClassGroupData> call, Response<ClassGroupData> response) {
            if (response != null) {
                if (response.body() != null) {
                    ClassGroupData data = response.body();
                    if (data != null) {
                        // Only code 10000 with a non-null list rebinds the grid. Any other outcome
                        // leaves the grid unchanged and shows no message.
                        if (data.getRtnCode() == 10000) {
                            if (data.getRtnData() != null) {
                                groupMembers = (ArrayList<ClassGroupBean>) data.getRtnData();
                                ClassGroupAdapter adapter = new ClassGroupAdapter(activity, groupMembers,
                                        R.layout.fm_club_attendance_card_leader_class_detail_gv_item);
                                memberGridView.setAdapter(adapter);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onfailure(Call<ClassGroupData> call, Throwable t) {
            CommonUtils.showShortToast(activity, "获取数据失败");
        }
    }

    private class ClassGroupDetailCallBack extends CommonCallBack<ClassGroupData> {

        @Override
        public void onresponse(Call<ClassGroupData> call, Response<ClassGroupData> response) {
            if (response != null) {
                if (response.body() != null) {
                    ClassGroupData data = response.body();
                    if (data != null) {
                        // Unlike the class-member callback, a non-10000 code or a null body shows
                        // a failure toast here.
                        if (data.getRtnCode() == 10000) {
                            groupMembers = (ArrayList<ClassGroupBean>) data.getRtnData();
                            ClassGroupAdapter adapter = new ClassGroupAdapter(activity, groupMembers,
                                    R.layout.fm_club_attendance_card_leader_class_detail_gv_item);
                            memberGridView.setAdapter(adapter);
                        } else {
                            CommonUtils.showShortToast(activity, "查询详情失败.");
                        }
                    } else {
                        CommonUtils.showShortToast(activity, "查询详情失败.");
                    }
                }
            }
        }

        @Override
        public void onfailure(Call<ClassGroupData> call, Throwable t) {
            CommonUtils.showShortToast(activity, "获取数据失败");
        }
    }

    private class ClassGroupAdapter extends BaseListAdapter<ClassGroupBean> {
        public ClassGroupAdapter(Context context, List<ClassGroupBean> data,
                                 int resource) {
            super(context, data, resource);
        }

        @Override
        public View getView(Context context, List<ClassGroupBean> data, int resource,
                            int position, View view) {
            ViewHolder holder;
            // Standard view reuse: a new row inflates the layout and caches its views in a tag
            // holder, and a recycled row reuses that holder.
            if (view == null) {
                holder = new ViewHolder();
                // Inflated with a null parent, so the row is not attached here; the grid adds the
                // returned view itself.
                view = LayoutInflater.from(context).inflate(resource, null);
                holder.initViews(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            ClassGroupBean info = (ClassGroupBean) getItem(position);
            String title = info.getName();
            String headUrl = info.getPhotoPath();
            // The same default head image is used both while the photo loads and when loading
            // fails.
            ImageLoader.loadImage(context, holder.headImage, headUrl, R.drawable.user_head_img_default, R.drawable.user_head_img_default);
            holder.bindName(new String[]{title});
            return view;
        }

        class ViewHolder {

            private CircleImageView headImage;
            private TextView nameText;

            private void initViews(View view) {
                headImage = (CircleImageView) view.findViewById(R.id.fm_club_attendance_card_leader_class_detail_gv_item_head);
                nameText = (TextView) view.findViewById(R.id.fm_club_attendance_card_leader_class_detail_gv_item_name);
            }


            private void bindName(String[] value) {

                // Only a non-blank name is written to the label; a blank name leaves the label's
                // current text untouched.
                if (!StringUtils.isBlank(value[0])) {
                    nameText.setText(value[0]);
                }

            }
        }
    }
}
