/*
 * Changes the logged-in teacher's password and then forces a fresh login. The title bar's right
 * text runs the validation chain in the click listener, then shows a progress HUD and posts the
 * user id with the old and new passwords through Retrofit. A success code opens a non-cancelable
 * dialog whose button tears the session down: it clears the push alias and tags and stops push,
 * clears Glide caches, updates upload records, turns off auto-login, stops TaskService and opens
 * LoginActivity. gotResult receives the push library's answer to the alias and tag call.
 */
package com.telvorix.lbt.activity.sub.lbt;

import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import retrofit2.Call;
import retrofit2.Response;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.bumptech.glide.Glide;
import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseActivity;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.activity.main.LoginActivity;
import com.telvorix.lbt.api.LbtApiService;
import com.telvorix.lbt.bean.AppData;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.common.Constants;
import com.telvorix.lbt.component.com.kaopiz.kprogresshud.KProgressHUD;
import com.telvorix.lbt.dao.UploadDao;
import com.telvorix.lbt.service.TaskService;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.NetworkUtil;
import com.telvorix.lbt.util.StringUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 修改密码
 */
public class SetPassWordActivity extends BaseBussActivity implements TagAliasCallback {

    private EditText oldPasswordInput;
    private EditText newPasswordInput;
    private EditText confirmPasswordInput;
    private KProgressHUD loadingHud;

    private Dialog reloginDialog;
    private UploadDao userDao;
    private View.OnClickListener submitClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Checks run top to bottom, and the first one that fails shows its message and stops.
            // This one account id is refused before any input is examined.
            if (loginTeacher.getiTeacherId() == 168210) {
                CommonUtils.showShortToast(activity, "该账号为测试账号，请不要修改密码！");
                return;
            } else if (oldPasswordInput.getText() == null
                    || newPasswordInput.getText() == null
                    || confirmPasswordInput.getText() == null
                    || StringUtils.isBlank(oldPasswordInput.getText().toString())
                    || StringUtils.isBlank(newPasswordInput.getText().toString())
                    || StringUtils.isBlank(confirmPasswordInput.getText().toString())) {
                // A null Editable or text that is blank after trimming counts as empty.
                CommonUtils.showShortToast(activity, "旧密码或新密码不能为空");
            } else if (!(oldPasswordInput.getText().toString().indexOf(" ") == -1)
                    || !(newPasswordInput.getText().toString().indexOf(" ") == -1)
                    || !(confirmPasswordInput.getText().toString().indexOf(" ") == -1)) {
                // Any single space anywhere in any of the three fields rejects the input, even
                // when the other checks would pass.
                CommonUtils.showShortToast(activity, "您输入的字符中间不能有空格");

            } else if (!newPasswordInput.getText().toString()
                    .equals(confirmPasswordInput.getText().toString())) {
                // Only the new and confirm fields are compared, and the comparison is
                // case-sensitive.
                CommonUtils.showShortToast(activity, "两次输入密码不一致");
            } else if (newPasswordInput.getText().length() < 8 || newPasswordInput.getText().length() > 16) {
                CommonUtils.showShortToast(activity, "密码必须在8-16之间");
            } else if (!CommonUtils.isValidPassword(newPasswordInput.getText().toString())) {
                // Further format rules live in CommonUtils.isValidPassword, and this failure
                // appears as a dialog with a single confirm button rather than a toast.
                CommonUtils.showMoreDialog(activity, "", "密码必须是8-16位字母、数字组合（不能是纯数字）", null, false, true, false, "知道了", "");
            } else if (newPasswordInput.getText().toString().contains("€")) {
                CommonUtils.showShortToast(activity, "新密码不能含有特殊字符");
            } else {
                // The HUD is shown here, and both callback paths dismiss it.
                loadingHud.show();
                submitPasswordChange();
            }
        }
    };

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.sub_setpassword);
        activity = this;
        setTitleBarEnabled(true);

        setDataToastEnabled(false);
    }

    @Override
    public void initIntentData() {
        super.initIntentData();
        centerTitleView.setText("密码设置");
        titleView.setText("返回");
        // userDao is used only by the re-login handler to update this teacher's upload records.
        userDao = new UploadDao(activity);

        // The HUD is created here, so the submit path depends on this callback having run.
        loadingHud = CommonUtils.createProgressHud(activity, "数据加载中...");

        rightText.setText("提交");
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        oldPasswordInput = (EditText) findViewById(R.id.sub_setpassword_old_value);
        newPasswordInput = (EditText) findViewById(R.id.sub_setpassword_new_value);
        confirmPasswordInput = (EditText) findViewById(R.id.sub_setpassword_confirm_value);
    }

    @Override
    public void initListener() {
        super.initListener();
        // The submit listener is attached to the title bar's right text, which initIntentData
        // labels as submit.
        rightText.setOnClickListener(submitClickListener);
    }

    private void submitPasswordChange() {
        Map<String, String> params = new HashMap<String, String>();
        // The id is sent as a decimal string built by concatenation.
        params.put("usersId", loginTeacher.getiTeacherId() + "");
        params.put("oldPassword", oldPasswordInput.getText().toString());
        params.put("newPassword", newPasswordInput.getText().toString());
        // The request runs asynchronously, and the result arrives in SubmitPasswordCallback.
        retrofit.create(LbtApiService.class).updatePassword(params).enqueue(new SubmitPasswordCallback());
    }

    private class SubmitPasswordCallback extends CommonCallBack<AppData> {

        @Override
        public void onresponse(Call<AppData> call, Response<AppData> response) {
            loadingHud.dismiss();
            if (response != null && response.body() != null) {
                // 10000 opens the re-login dialog, 10001 shows nothing, 10101 reports a wrong old
                // password, and any other code shows a generic failure. A null response or body
                // goes to the base class's showDataToastState with 10001.
                switch (response.body().getRtnCode()) {
                    case 10000: // success
                        showReloginDialog();
                        break;
                    case 10001:
                        break;

                    case 10101:
                        CommonUtils.showShortToast(activity, "旧密码错误");
                        break;
                    default:
                        CommonUtils.showShortToast(activity, "请求失败");
                        break;
                }
            } else {
                showDataToastState(10001);
            }
        }

        @Override
        public void onfailure(Call<AppData> call, Throwable t) {
            loadingHud.dismiss();
            CommonUtils.showShortToast(activity, "请求失败");
        }

    }

    public void showReloginDialog() {
        // The dialog is kept in a field so its own button handler can dismiss it.
        reloginDialog = CommonUtils.showMoreDialog(activity, null, "您修改了密码需要重新登录?", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (reloginDialog != null) {
                    reloginDialog.dismiss();
                }
                // finish only schedules destruction, so every step below still runs in this
                // handler.
                finish();

                // Push settings are cleared before push is stopped inside clearPushSettings.
                clearPushSettings();
                Glide.get(activity).clearMemory();
                // Glide's disk cache must be cleared off the main thread, so it gets its own
                // thread, while the memory cache is cleared here.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(activity).clearDiskCache();
                    }
                }) {

                }.start();
                userDao.updateUploadByTask(loginTeacher.getiTeacherId());
                // Auto-login is stored as false under the CFG_AUTOLOGIN preference key.
                CommonUtils.putBoolean(activity, "CFG_AUTOLOGIN", false);
                Intent serviceIntent = new Intent(activity, TaskService.class);
                activity.stopService(serviceIntent);
                Intent intent = new Intent(activity, LoginActivity.class);
                intent.putExtra("BUNDLE_KEY_LOGIN_FLAG", 1002);
                startActivity(intent);
                activity.finish();
                // MainActivity is looked up through TaskService's registry and finished only if it
                // is found.
                BaseActivity mainActivity = TaskService.findActivity("MainActivity");
                if (mainActivity != null)
                    mainActivity.finish();
            }
        }, false, true, false, null, null);
        // Without this, back or an outside tap could close the dialog and skip the logout steps.
        reloginDialog.setCancelable(false);
        reloginDialog.show();
    }

    public void clearPushSettings() {
        Set<String> tags = new HashSet<String>();
        // Each tag keeps its prefix but takes Constants.VALUE_NULL as its value, in place of the
        // user's real ids.
        tags.add("deptId_" + Constants.VALUE_NULL);
        tags.add("schoolId_" + Constants.VALUE_NULL);
        tags.add("UserType_" + Constants.VALUE_NULL);
        if (loginTeacher.getAttUserIds() != null) {
            // Every pass adds the same string, so the set ends with at most one follow_ tag, and
            // only when the list is non-null and non-empty.
            for (Integer userId : loginTeacher.getAttUserIds()) {
                tags.add("follow_" + Constants.VALUE_NULL);
            }
        }
        setPushAliasAndTags("teacherId_" + Constants.VALUE_NULL, tags);
        // stopPush is called right after the alias and tag call is queued, without waiting for
        // gotResult.
        JPushInterface.stopPush(getApplicationContext());
    }

    private void setPushAliasAndTags(String alias, Set<String> tags) {
        JPushInterface.setAliasAndTags(activity, alias, tags, this);
    }

    @Override
    public void gotResult(int code, String alias, Set<String> tags) {
        // Code 0 is success. 6002 (timeout) resends the same alias and tags at once when the
        // network is available, and each retry reports back here again. Any other code is only
        // logged.
        switch (code) {
            case 0:
                Log.i("JPush", "Set tag and alias success");
                break;

            case 6002:
                Log.i("JPush", "Failed to set alias and tags due to timeout. Try again after 60s.");
                if (NetworkUtil.isNetworkAvailable(activity)) {
                    JPushInterface.setAliasAndTags(activity, alias, tags, this);
                } else {
                    Log.i("JPush", "No network");
                }
                break;

            default:
                Log.e("JPush", "Failed with errorCode = " + code);
        }
    }
}
