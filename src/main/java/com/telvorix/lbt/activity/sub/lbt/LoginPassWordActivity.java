/*
 * Lets a logged-in user change their password. The submit listener checks the three fields in a
 * fixed order and reports only the first rule that fails, as a toast or dialog. When every check
 * passes, it shows a progress HUD and posts the user id and the old and new passwords to
 * updatePassword. The callback dismisses the HUD, and on code 10000 it shows a dialog that cannot
 * be cancelled, whose button finishes the activity. onDestroy then opens LoginActivity when the
 * intent carried type 1.
 */
package com.telvorix.lbt.activity.sub.lbt;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Response;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseActivity;
import com.telvorix.lbt.activity.main.LoginActivity;
import com.telvorix.lbt.bean.AppData;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.component.com.kaopiz.kprogresshud.KProgressHUD;
import com.telvorix.lbt.api.LbtApiService;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class LoginPassWordActivity extends BaseActivity
{
	private EditText oldPasswordEdit;
	private EditText newPasswordEdit;
	private EditText confirmPasswordEdit;
	private TextView submitText;
	private KProgressHUD progressHud;
	private Dialog reloginDialog;
	/**
	 * Read from the "userid" extra in initIntentData. It stays 0 when the intent or the extra is
	 * missing, and it is sent to the server as a decimal string.
	 */
	private int userId = 0; // 用户登录id
	/**
	 * Read from the "type" extra; only the value 1 makes onDestroy open the login screen.
	 */
	private int loginType = 0; // 登录类型

	@Override
	public void initLayout() {
		setContentView(R.layout.sub_login_setpassword);
		activity = this;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Assigned before super.onCreate so the flag is already in place while the base class's
		// onCreate runs.
		needLogin = true;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initTitleBar()
	{
		// 注意：修改密码类型不管是从登录页还是App都需要验证旧密码
		// 旧密码
		oldPasswordEdit = (EditText) findViewById(R.id.sub_setpassword_old_value);
		// 新密码
		newPasswordEdit = (EditText) findViewById(R.id.sub_setpassword_new_value);
		// 确认密码
		confirmPasswordEdit = (EditText) findViewById(R.id.sub_setpassword_confirm_value);
		submitText = (TextView) findViewById(R.id.set_password_right);
	}
	
	@Override
	public void initViewStyle() {

	}

	@Override
	public void initIntentData()
	{
		// Needs activity, which initLayout assigns, so initLayout must run before this.
		progressHud =
				CommonUtils.createProgressHud(activity, "数据加载中...");
		Intent intent = getIntent();
		if(intent != null){
			userId=intent.getIntExtra("userid", 0);
			loginType=intent.getIntExtra("type", 0);
		}
	}

	@Override
	public void initListener()
	{
		// submitText is looked up in initTitleBar, so that method must run first or this line
		// throws a NullPointerException.
		submitText.setOnClickListener(submitClickListener);
	}

	/**
	 * 提交
	 */
	private View.OnClickListener submitClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			// One fixed user id is refused outright, before any field is checked.
			if (userId == 168210)
			{
				CommonUtils.showShortToast(activity, "该账号为测试账号，请不要修改密码！");
			}
			else
			{
				// The checks run in order and only the first failure is reported. For example,
				// "abcdefg" typed in both new fields passes the blank, space and match checks and
				// stops at the length rule, because 7 < 8.
				if (oldPasswordEdit.getText() == null
					|| newPasswordEdit.getText() == null || confirmPasswordEdit
					.getText() == null || StringUtils.isBlank(oldPasswordEdit
					.getText().toString())
					|| StringUtils.isBlank(newPasswordEdit.getText()
						.toString())
					|| StringUtils.isBlank(confirmPasswordEdit.getText()
						.toString()))
				{
					CommonUtils.showShortToast(activity, "旧密码或新密码不能为空");
				}
				else if (oldPasswordEdit.getText().toString().indexOf(" ") != -1
					|| newPasswordEdit.getText().toString().indexOf(" ") != -1
					|| confirmPasswordEdit.getText().toString().indexOf(" ") != -1)
				{
					CommonUtils.showShortToast(activity, "您输入的字符中间不能有空格");
				}
				else if (!newPasswordEdit.getText().toString()
					.equals(confirmPasswordEdit.getText().toString()))
				{
					CommonUtils.showShortToast(activity, "两次输入密码不一致");
				}
				else if (newPasswordEdit.getText().length() < 8
					|| newPasswordEdit.getText().length() > 16)
				{
					CommonUtils.showShortToast(activity, "密码必须在8-16之间");
				}
				else if (!CommonUtils.isValidPassword(newPasswordEdit.getText()
					.toString()))
				{
					CommonUtils.showMoreDialog(activity, "",
							"密码必须是8-16位字母、数字组合（不能是纯数字）", null, false, true, false,
							"知道了", "");
				}
				else if (newPasswordEdit.getText().toString().contains("€"))
				{
					CommonUtils.showShortToast(activity, "新密码不能含有特殊字符");
				}
				else
				{
					// The HUD stays up until ChangePasswordCallBack dismisses it in onresponse or
					// onfailure.
					progressHud.show();
					changePassword();
				}
			}
		}
	};

	/**
	 * 提交修改密码接口
	 */
	private void changePassword()
	{
		Map<String, String> params = new HashMap<>();
		// userId + "" turns 42 into "42", because every value in this map must be a String.
		params.put("usersId", userId + "");
		params.put("oldPassword", oldPasswordEdit.getText().toString());
		params.put("newPassword", newPasswordEdit.getText().toString());
		retrofit.create(LbtApiService.class).updatePassword(params)
			.enqueue(new ChangePasswordCallBack());
	}

	/**
	 * 修改密码成功后重新登录提示框
	 */
	public void showReloginDialog()
	{

		// The click listener reads the reloginDialog field, which is assigned only after
		// showMoreDialog returns; that is why it checks for null before calling dismiss.
		reloginDialog =
			CommonUtils.showMoreDialog(activity, null,
				"您修改了密码需要重新登录?", new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if (reloginDialog != null)
						{
							reloginDialog.dismiss();
						}
						// finishing leads to onDestroy, which reopens the login screen when
						// loginType is 1.
						finish();
					}
				}, false, true, false, null, null);

		reloginDialog.setCancelable(false); // 不允许返回键关闭弹出框
		reloginDialog.show();
	}

	/**
	 * 修改密码回调
	 */
	private class ChangePasswordCallBack extends CommonCallBack<AppData>
	{
		@Override
		public void onresponse(Call<AppData> call, Response<AppData> response)
		{
			progressHud.dismiss();
			// A null response or null body dismisses the HUD and shows no message.
			if (response != null && response.body() != null)
			{
				switch (response.body().getRtnCode())
				{
					case 10000:

						showReloginDialog();
						break;
					// This code closes the HUD silently, with no toast.
					case 10001:
						break;
					case 10101:
						CommonUtils.showShortToast(activity, "旧密码错误");
						break;
					default:
						CommonUtils.showShortToast(activity, "请求失败");
						break;
				}
			}
		}

		@Override
		public void onfailure(Call<AppData> call, Throwable t)
		{
			progressHud.dismiss();
			CommonUtils.showShortToast(activity, "请求失败");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs on any destroy while loginType is 1, whether or not the password was changed.
		if (loginType ==1) {
			//跳转登录页面
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			this.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
		}
	}
}
