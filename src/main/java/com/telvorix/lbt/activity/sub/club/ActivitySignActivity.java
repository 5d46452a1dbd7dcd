/*
 * Shows the logged-in teacher's photo, name with a sex icon, and school above a sign-up form.
 * initTitleBar looks up the views. initIntentData styles the title bar with a submit text on the
 * right and fills the header through loadUserInfo. initListener wires the submit text to onClick,
 * which calls submitSignUp only when both name and phone are non-blank.
 */
package com.telvorix.lbt.activity.sub.club;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.component.CircleImageView;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.ImageLoader;
import com.telvorix.lbt.util.StringUtils;

/**
 * 报名信息
 */

public class ActivitySignActivity extends BaseBussActivity implements View.OnClickListener{

    private CircleImageView headView;
    private TextView nameView;
    private TextView schoolView;

    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText wechatEdit;
    private EditText qqEdit;
    private EditText remarkEdit;

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.sub_activity_sign);
        activity = this;
        setTitleBarEnabled(true);
        setDataToastEnabled(false);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        headView = (CircleImageView) findViewById(R.id.sub_activity_sign_head);
        nameView = (TextView) findViewById(R.id.sub_activity_sign_name);
        schoolView = (TextView) findViewById(R.id.sub_activity_sign_school);
        nameEdit = (EditText) findViewById(R.id.sub_activity_sign_et_name);
        phoneEdit = (EditText) findViewById(R.id.sub_activity_sign_et_phone);
        wechatEdit = (EditText) findViewById(R.id.sub_activity_sign_et_wchat);
        qqEdit = (EditText) findViewById(R.id.sub_activity_sign_et_qq);
        remarkEdit = (EditText) findViewById(R.id.sub_activity_sign_et_remark);
    }

    @Override
    public void initIntentData() {
        super.initIntentData();
        centerTitleView.setText("\u62a5\u540d\u4fe1\u606f");
        centerTitleView.setTextColor(getResources().getColor(R.color.white));
        leftImage.setImageResource(R.drawable.nav_back_white);
        titleLayout.setBackgroundColor(getResources().getColor(R.color.green_1));
        rightText.setVisibility(View.VISIBLE);
        rightText.setText("\u63d0\u4ea4");
        rightText.setTextColor(getResources().getColor(R.color.white));
        loadUserInfo();
    }

    /**
     * Everything here comes from loginTeacher, the logged-in user held by the base class; the same
     * default head drawable is passed for both image fallbacks.
     */
    private void loadUserInfo(){
        ImageLoader.loadImage(activity, headView, loginTeacher.getHeadLogo(),R.drawable.user_head_img_default, R.drawable.user_head_img_default);
        nameView.setText(loginTeacher.getvTeacherName());
        schoolView.setText(loginTeacher.getvSchoolName());
        Drawable drawable;
        // getSex() is unboxed here, so it must not be null; 1 selects the male icon and every
        // other value selects the female icon.
        if (loginTeacher.getSex().intValue() == 1) {
            drawable = getResources().getDrawable(R.drawable.icon_male_white);
        }else {
            drawable = getResources().getDrawable(R.drawable.icon_female_white);
        }
        // setCompoundDrawables draws the icon at its current bounds, so without this call the icon
        // would have empty bounds and would not appear.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        nameView.setCompoundDrawables(null, null, drawable,null);
    }

    @Override
    public void initListener() {
        super.initListener();
        // The submit text is the only view bound to this listener, so onClick does not check which
        // view was clicked.
        rightText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        /**
         * 检查名称和电话是否已填写
         */
        String name = nameEdit.getText().toString();
        String phone = phoneEdit.getText().toString();

        // Only name and phone are required; the WeChat, QQ and remark fields may be left empty.
        if (StringUtils.isBlank(name) || StringUtils.isBlank(phone)){
            CommonUtils.showShortToast((Context) activity, (CharSequence) "\u60a8\u6ca1\u6709\u586b\u5199\u540d\u79f0\u6216\u8005\u7535\u8bdd\u53f7\u7801");
        }else {
            submitSignUp();
        }
    }

    private void submitSignUp() {

    }
}
