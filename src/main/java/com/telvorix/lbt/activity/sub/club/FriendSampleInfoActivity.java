/*
 * Shows a friend's profile: it requests the person's details from the server by friendId and fills
 * the header, name, age, role or class rows from the first record returned. userType decides both
 * the request and the layout: 1 calls the teacher endpoint and shows the phone and message
 * buttons, any other value calls the student endpoint and hides them. A value of 2 additionally
 * shows the class name and a list of parent relations. Views are bound in initTitleBar, the
 * request starts from initIntentData, and PersonInfoCallback stores phone, secondPhone and name in
 * fields that the click listener and ParentsRelationAdapter read later.
 */
package com.telvorix.lbt.activity.sub.club;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Response;

import com.netease.nim.uikit.api.NimUIKit;
import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.api.LbtServerApi;
import com.telvorix.lbt.bean.response.PersonInfoBean;
import com.telvorix.lbt.bean.response.PersonInfoData;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.component.CircleImageView;
import com.telvorix.lbt.component.com.kaopiz.kprogresshud.KProgressHUD;
import com.telvorix.lbt.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.lbt.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.ImageLoader;
import com.telvorix.lbt.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 好友的详细信息
 */
public class FriendSampleInfoActivity extends BaseBussActivity {

    private CircleImageView headImage;
    private TextView nameText, secondNameText, roleText, ageText, classText, childAgeText;
    private View ageLine;
    private LinearLayout threeRow, twoRow, ageRow, classRow;
    private Button phoneButton, messageButton;
    /**
     * friendId is the person whose profile is loaded and also the chat account id; userType picks
     * the endpoint and the layout, with 1 and 2 handled specially.
     */
    private int friendId, userType;
    /**
     * These stay null until the server response arrives, so a dial tap before then shows the "no
     * phone number" toast.
     */
    private String name, photoPath, phone, secondPhone, age;
    private KProgressHUD progressHud;
    private RecyclerView relationList;
    private Context context;

    @Override
    public void initLayout() {
        super.initLayout();
        setTitleBarEnabled(true);
        setDataToastEnabled(false);
        setContentView(R.layout.club_friend_info);
        context = this;
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        headImage = (CircleImageView) findViewById(R.id.circleIv_head);
        //设置人物头像属性
        headImage.setBorderWidth(1);
        headImage.setBorderColorResource(R.color.aliceblue);
        headImage.setImageResource(R.drawable.user_head_img_default);
        nameText = (TextView) findViewById(R.id.tv_name);
        roleText = (TextView) findViewById(R.id.tv_two);
        threeRow = (LinearLayout) findViewById(R.id.rl_three);
        ageRow = (LinearLayout) findViewById(R.id.rl_age);
        classRow = (LinearLayout) findViewById(R.id.rl_class);
        phoneButton = (Button) findViewById(R.id.btn_phone);
        messageButton = (Button) findViewById(R.id.btn_message);
        ageText = (TextView) findViewById(R.id.tv_age);
        childAgeText = (TextView) findViewById(R.id.tv_child_age);
        twoRow = (LinearLayout) findViewById(R.id.rl_two);
        secondNameText = (TextView) findViewById(R.id.tv_name2);
        ageLine = findViewById(R.id.tv_age_line);
        classText = (TextView) findViewById(R.id.tv_class);
        relationList = (RecyclerView) findViewById(R.id.parents_relation_recyclerview);
        // The parents list needs a layout manager before an adapter is set in the response
        // callback.
        relationList.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public void initIntentData() {
        super.initIntentData();
        progressHud = CommonUtils.createProgressHud(context, "请稍候...");
        intent = getIntent();
        // A missing extra gives 0, which counts as not a teacher: buttons hidden and the student
        // endpoint used.
        friendId = intent.getIntExtra("friendId", 0);
        userType = intent.getIntExtra("userType", 0);
        if (userType != 1) {
            phoneButton.setVisibility(View.GONE);
            messageButton.setVisibility(View.GONE);
        } else {
            phoneButton.setVisibility(View.VISIBLE);
            messageButton.setVisibility(View.VISIBLE);
        }
        requestUserInfo();
    }

    /**
     * Shows the progress HUD and sends one asynchronous request; the HUD is dismissed in both
     * callback paths.
     */
    private void requestUserInfo() {
        progressHud.show();

        Map<String, String> params = new HashMap<>();
        params.put("userId", friendId + "");
        LbtServerApi lbtServerApi = retrofit.create(LbtServerApi.class);
        Call<PersonInfoData> call = null;
        // userType 1 asks for teacher details; every other value, including 0 and 2, asks for
        // student details.
        if (userType == 1) {
            call = lbtServerApi.getTeacherDetail(params);
        } else {
            call = lbtServerApi.getStudentDetail(params);
        }
        call.enqueue(new PersonInfoCallback());
    }

    @Override
    public void initListener() {
        super.initListener();
        threeRow.setOnClickListener(clickListener);
        phoneButton.setOnClickListener(clickListener);
        messageButton.setOnClickListener(clickListener);

    }


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_message:    //消息
                    // The friend's id, as text, is the chat account opened here.
                    NimUIKit.startP2PSession(context, friendId + "");
                    break;
                case R.id.btn_phone:    //电话
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // has to place the call.
                    if (!StringUtils.isBlank(phone)) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.DIAL");
                        intent.setData(Uri.parse("tel:" + phone));
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    } else {
                        CommonUtils.showShortToast(context, "暂无好友电话号码信息");
                    }
                    break;
            }
        }
    };


    private class PersonInfoCallback extends CommonCallBack<PersonInfoData> {

        @Override
        public void onresponse(Call<PersonInfoData> call, Response<PersonInfoData> response) {
            progressHud.dismiss();
            // Any null response or body is ignored without a toast, though the HUD is already
            // dismissed.
            if (response != null && response.body() != null) {
                PersonInfoData data = response.body();
                if (data != null) {
                    // 10000 is the code this screen treats as success; any other code shows the
                    // empty-data toast.
                    if (data.getRtnCode() == 10000) {
                        // An empty or null record list with a success code leaves the default
                        // header and views in place.
                        if (data.getRtnData() != null && !data.getRtnData().isEmpty()) {
                            // Only the first record is shown even if the server returns several.
                            PersonInfoBean infoBean = data.getRtnData().get(0);
                            name = infoBean.getName();
                            photoPath = infoBean.getPhotoPath();
                            centerTitleView.setText(name);
                            phone = infoBean.getPhone();
                            secondPhone = infoBean.getSecondPhone();
                            age = infoBean.getAge();
                            nameText.setText(name);
                            secondNameText.setText(name);
                            // The age is shown with a "岁" suffix in both the adult row and the
                            // child row, even when it is null.
                            ageText.setText(age + "岁");
                            childAgeText.setText(age + "岁");
                            if (!StringUtils.isBlank(photoPath)) {
                                ImageLoader.loadImage(context, headImage, photoPath, R.drawable.user_head_img_default, R.drawable.user_head_img_default);
                            }

                            // For userType 2 the second name row is hidden and the class name and
                            // parents are shown; the parents list stays empty when none are
                            // returned.
                            if (userType == 2) {
                                twoRow.setVisibility(View.GONE);
                                classText.setText(infoBean.getEduUnitName());
                                List<PersonInfoBean.ParentsRelation> parents = infoBean.getParents();
                                if (parents != null && parents.size() > 0) {
                                    ParentsRelationAdapter adapter = new ParentsRelationAdapter(context, R.layout.parent_relation_item_lay, parents);
                                    relationList.setAdapter(adapter);
                                }
                            } else {
                                // Every other userType shows the role and hides the age, class and
                                // third rows.
                                roleText.setText(infoBean.getRoles());
                                threeRow.setVisibility(View.GONE);
                                ageText.setVisibility(View.GONE);
                                ageRow.setVisibility(View.GONE);
                                classRow.setVisibility(View.GONE);
                                ageLine.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        CommonUtils.showShortToast(context, "获取数据为空");
                    }
                }
            }
        }

        @Override
        public void onfailure(Call<PersonInfoData> call, Throwable t) {
            CommonUtils.showShortToast(context, "获取数据失败");
            progressHud.dismiss();
        }
    }

    /**
     * Lists the parents of a student, each row with a chat icon and a dial icon, plus a divider
     * line between rows.
     */
    class ParentsRelationAdapter extends BaseRecyclerAdapter<PersonInfoBean.ParentsRelation> {


        public ParentsRelationAdapter(Context context, int layout, List<PersonInfoBean.ParentsRelation> datas) {
            super(context, layout, datas);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, final PersonInfoBean.ParentsRelation relation, final int position) {
            if (relation != null) {

                holder.setText(R.id.relation_tv, relation.getText());
                holder.setOnClickListener(R.id.relation_img, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //图片跳转到聊天页面
                        NimUIKit.startP2PSession(FriendSampleInfoActivity.this.context, relation.getValue() + "_" + friendId);
                    }
                });
                holder.setOnClickListener(R.id.to_phone_img, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The blank check is on the first phone only, so when it is blank no row
                        // can dial, even one that would use secondPhone.
                        if (!StringUtils.isBlank(phone)) {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.DIAL");
                            // Row 0 dials phone and every later row dials secondPhone; with three
                            // parents, rows 1 and 2 both dial secondPhone.
                            if (position > 0) {
                                intent.setData(Uri.parse("tel:" + secondPhone));
                            } else {
                                intent.setData(Uri.parse("tel:" + phone));
                            }
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        } else {
                            CommonUtils.showShortToast(FriendSampleInfoActivity.this.context, "暂无好友电话号码信息");
                        }
                    }
                });

                // The divider is hidden on the last row only: with 2 items, position 1 gives 1 + 1
                // == 2, so it is hidden there.
                if (position + 1 == getItemCount()) {
                    holder.setVisible(R.id.my_view_line_id, false);
                } else {
                    holder.setVisible(R.id.my_view_line_id, true);
                }

            }
        }
    }
}
