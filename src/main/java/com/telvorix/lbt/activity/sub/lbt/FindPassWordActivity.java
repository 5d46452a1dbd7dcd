/*
 * Drives password recovery in two server calls: first it requests an SMS verification code for the
 * entered phone or account, then it submits that code with a new password. The get-code button is
 * disabled as soon as a request starts. On success a CountdownThread posts one message per second
 * to CountdownHandler, which updates the countdown label and re-enables the button at the end. The
 * finish button validates all fields locally before resetPassword sends them, and
 * ResetPasswordCallBack closes the activity on success. The counting flag is shared between the UI
 * and the countdown thread and is cleared in finish so the loop stops.
 */
package com.telvorix.lbt.activity.sub.lbt;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Response;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.api.LbtClientApi;
import com.telvorix.lbt.bean.AppData;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.component.com.kaopiz.kprogresshud.KProgressHUD;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class FindPassWordActivity extends BaseBussActivity {
	private EditText newPwdEdit, newPwdAgainEdit, phoneEdit, codeEdit;
	private Button getCodeButton, finishButton;
	private long lastSendTime;
	private TextView countdownText;
	private String accountCache = "";
	private KProgressHUD loadingDialog;
	private CountdownHandler countdownHandler;
	
	private View.OnClickListener clickListener = new View.OnClickListener(){

		@Override
		public void onClick(View view) {
			switch(view.getId()){
			// Two fixed test accounts are refused before any request is made, and any other
			// non-blank input triggers a code request.
			case R.id.findpassword_account_get_code:
				if (phoneEdit.getText() != null && !StringUtils.isBlank(phoneEdit.getText().toString())){
					// 测试账号不支持找回密码
					if(phoneEdit.getText().toString().equals("13800000000")
							|| phoneEdit.getText().toString().equals("jiaoshi")){
						CommonUtils.showShortToast(activity, "该账号为测试账号，不支持找回密码");
					}else{
						requestCode();
						// 标示已经发送过验证码,不可发送,等待超时
						setCodeButtonEnabled(false);
					}
				}else{
					CommonUtils.showShortToast(activity, "请输入手机号或者账号");
				}
				break;
			case R.id.findpassword_account_finish:
				// The account and code checks break out of the switch when they fail. Control
				// reaches the password checks below only when both pass.
				if (phoneEdit.getText() != null && !StringUtils.isBlank(phoneEdit.getText().toString())){
					// 测试账号不支持找回密码
					if(phoneEdit.getText().toString().equals("13800000000")
							|| phoneEdit.getText().toString().equals("jiaoshi")){
						CommonUtils.showShortToast(activity, "该账号为测试账号，不支持找回密码");
						break;
					}else if(codeEdit.getText() == null || StringUtils.isBlank(codeEdit.getText().toString())){
						CommonUtils.showShortToast(activity, "请输入验证码");
						break;
					}
				}else{
					CommonUtils.showShortToast(activity, "请输入手机号或者账号");
					break;
				}
				// The blank checks use trimmed text, but equality and the later checks use the raw
				// text. Leading or trailing spaces therefore count and are rejected by the space
				// check.
				if (StringUtils.isBlank(newPwdEdit.getText().toString().trim())) {
					CommonUtils.showShortToast(activity, "请输入新密码");
				} else if (StringUtils.isBlank(newPwdAgainEdit.getText().toString().trim())) {
					CommonUtils.showShortToast(activity, "请再次输入新密码");
				} else if (!newPwdEdit.getText().toString().equals(newPwdAgainEdit.getText().toString())) {
					CommonUtils.showShortToast(activity, "两次输入的密码不一致");
				} else {
					// Checks run in this order: no spaces, length 8-16, isValidPassword, then
					// isWordOnly. The second password field has already been checked for being
					// non-blank and matching the first.
					if (newPwdEdit.getText().toString().indexOf(" ") == -1) {
						// Length counts characters in the raw text: a 7-character password is
						// refused, while 8 through 16 go on to the content checks.
						if (newPwdEdit.getText().length() >= 8 && newPwdEdit.getText().length() <= 16) {
							if (CommonUtils.isValidPassword(newPwdEdit.getText().toString())) {
								if (StringUtils.isWordOnly(newPwdEdit.getText().toString())) {
									// loadingDialog was created in initIntentData, and both
									// ResetPasswordCallBack paths dismiss it.
									loadingDialog.show();
									resetPassword();
								} else {
									CommonUtils.showShortToast(activity, "密码中不能含有特殊字符");
								}
							} else {
								CommonUtils.showMoreDialog(activity, "", "密码必须是8-16位字母、数字组合（不能是纯数字）", null, false, true, false, "知道了", "");
							}
						} else {
							CommonUtils.showShortToast(activity, "密码必须在8-16之间");
						}
					} else {
						CommonUtils.showShortToast(activity, "密码中间不能有空格");
					}
				}
			default:
				break;
			}
		}
		
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before calling super.onCreate, so the flag is already in place while the base class
		// initializes.
		needLogin = true;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initLayout() {
		super.initLayout();
		this.setTitleBarEnabled(true);
		this.setDataToastEnabled(false);
		setContentView(R.layout.sub_findpassword);
		activity = this;
	}
	
	@Override
	public void initListener() {
		super.initListener();
		getCodeButton.setOnClickListener(clickListener);
		finishButton.setOnClickListener(clickListener);
	}

	@Override
	public void initIntentData() {
		super.initIntentData();
		centerTitleView.setText("找回密码");
		// Created once here and reused for every reset attempt.
		loadingDialog = CommonUtils.createProgressHud(activity, "数据加载中...");
		titleView.setText("返回");
		// Created here, before any click can start a countdown, because CountdownThread posts to
		// it.
		countdownHandler = new CountdownHandler();
	}
	
	@Override
	public void initTitleBar() {
		super.initTitleBar();
		phoneEdit = (EditText)findViewById(R.id.findpassword_account_value);
		codeEdit = (EditText)findViewById(R.id.findpassword_account_code_value);
		countdownText = (TextView)findViewById(R.id.findpassword_account_time);
		getCodeButton = (Button)this.findViewById(R.id.findpassword_account_get_code);
		newPwdEdit = (EditText)findViewById(R.id.findpassword_account_newpwd);
		newPwdAgainEdit = (EditText)findViewById(R.id.findpassword_account_newpwd_again);
		finishButton = (Button)findViewById(R.id.findpassword_account_finish);
	}
	
	/**
	 * Sends the trimmed phone or account text, and the reply goes to SendCodeCallBack.
	 */
	private void requestCode(){
		Map<String,Object> codeMap = new HashMap<String,Object>();
		codeMap.put("phone", phoneEdit.getText().toString().trim());
		retrofit.create(LbtClientApi.class).sendMessageCode(codeMap).enqueue(new SendCodeCallBack());
	}
	
	/**
	 * Password and phone are sent untrimmed while the code is trimmed, and the reply goes to
	 * ResetPasswordCallBack.
	 */
	private void resetPassword(){
		Map<String,Object> pwdMap = new HashMap<String,Object>();
		pwdMap.put("passWord", newPwdEdit.getText().toString());
		pwdMap.put("phone", phoneEdit.getText().toString());
		pwdMap.put("userType", 1);
		pwdMap.put("code", codeEdit.getText().toString().trim());
		retrofit.create(LbtClientApi.class).updateByPhoneAndState(pwdMap).enqueue(new ResetPasswordCallBack());
	}
	
	/**
	 * Besides changing the style, this toggles clickability, and that is what blocks further code
	 * requests while the button is disabled.
	 */
	private void setCodeButtonEnabled(boolean enabled) {
		if (enabled) {
			getCodeButton.setBackgroundResource(R.drawable.btn_item5);
			getCodeButton.setTextColor(getResources().getColor(R.color.titlebar_color_from));
			getCodeButton.setClickable(true);
		} else {
			getCodeButton.setBackgroundResource(R.drawable.shape_rectangle_bg_9);
			getCodeButton.setTextColor(getResources().getColor(R.color.darkgray));
			getCodeButton.setClickable(false);
		}
	}
	
	@Override
	public void finish(){
		// Clearing counting makes a running CountdownThread leave its loop at the next check,
		// within about one second, so one more message may still reach the handler.
		super.finish();
		counting = false;
	}
	
	/**
	 * Starts true and is cleared only in finish, so a countdown runs its full length unless the
	 * activity finishes.
	 */
	private boolean counting = true;
	private class CountdownThread extends Thread{
		@Override
		public void run(){
			// Counts from 60 down to 0 with one message per second, which is 61 messages over
			// about 61 seconds. The message for 1 uses what=2 to end the countdown. All others use
			// what=1 to update the label, including the final 0, which arrives after the label has
			// been hidden.
			for(int mile = 60; mile >= 0 && mile <= 60 && counting; mile--){
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("mile", mile + "s");
				msg.setData(data);
				if(mile == 1){
					msg.what = 2;
				}else{
					msg.what = 1;
				}
				countdownHandler.sendMessage(msg);
				try{
					Thread.sleep(1000);
				}catch (InterruptedException e){
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Runs each countdown message on the looper of the thread that created it, so view updates
	 * happen there rather than on the countdown thread.
	 */
	private class CountdownHandler extends Handler{
		@Override
		public void handleMessage(Message msg){
			Bundle data = msg.getData();
			// what=2 re-enables the get-code button and hides the label, and the text is still set
			// afterwards for every message.
			if(msg.what == 2){
				setCodeButtonEnabled(true);
				countdownText.setVisibility(View.INVISIBLE);
			}
			countdownText.setText(data.getString("mile"));
		}
	}
	
	private class ResetPasswordCallBack extends CommonCallBack<AppData>{

		@Override
		public void onresponse(Call<AppData> c, Response<AppData> r) {
			// A missing body is reported as a load failure.
			AppData ad = r.body();
			loadingDialog.dismiss();
			if (ad == null) {
				CommonUtils.showShortToast(activity, "加载数据失败，请重试！");
				return;
			}
			// Codes 10000 (success, which closes the screen), 10001, 10002 and 10101 each show a
			// toast. Any other code only dismisses the HUD.
			switch(ad.getRtnCode()){
			case 10000:
				CommonUtils.showShortToast(activity, "修改成功");
				// finish also clears counting, which stops a countdown still in progress.
				finish();
				break;
			case 10001:
				CommonUtils.showShortToast(activity, "修改失败");
				break;
			case 10002:
				CommonUtils.showShortToast(activity, "验证码过期");
				break;
			case 10101:
				CommonUtils.showShortToast(activity, "验证码输入错误");
				break;
			}
		}

		@Override
		public void onfailure(Call<AppData> c, Throwable t) {
			loadingDialog.dismiss();
			CommonUtils.showShortToast(activity, "加载数据失败，请重试！");
		}
		
	}
	
	private class SendCodeCallBack extends CommonCallBack<AppData>{

		@Override
		public void onresponse(Call<AppData> c, Response<AppData> r) {
			// Only a response that has a body is handled, and the switch below picks the outcome
			// by return code.
			if(r != null && r.body() != null){
				AppData appd = r.body();
				if (appd == null) {
					setCodeButtonEnabled(true);
					CommonUtils.showShortToast(activity, "验证码发送失败");
				} else {
					switch (appd.getRtnCode()) {
					case 10000:
						// Locks the phone field so the number sent with the code stays the one the
						// code went to, then starts the countdown and shows its label.
						phoneEdit.setEnabled(false);
						CommonUtils.showShortToast(activity, "验证码已发送到您手机");
						lastSendTime = System.currentTimeMillis();
						new CountdownThread().start();
						countdownText.setVisibility(View.VISIBLE);
						break;
					case 10001:
						// Failure codes re-enable the button so another code can be requested at
						// once.
						setCodeButtonEnabled(true);
						CommonUtils.showShortToast(activity, "验证码发送失败");
						break;
					case 10003:
						setCodeButtonEnabled(true);
						CommonUtils.showShortToast(activity, "接口响应失败");
						break;
					case 10101:
						setCodeButtonEnabled(true);
						CommonUtils.showShortToast(activity, "手机号格式错误或不存在");
						break;
					}
				}
			}
		}

		@Override
		public void onfailure(Call<AppData> c, Throwable t) {
			// A network failure re-enables the button and shows the same message as code 10001.
			setCodeButtonEnabled(true);
			CommonUtils.showShortToast(activity, "验证码发送失败");
		}
		
	}
	
}
