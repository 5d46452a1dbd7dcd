/*
 * Collects a free-text feedback message and an email address, validates them, and posts them with
 * device, app and login details to the feedback endpoint. The base activity's init hooks wire it
 * up: initLayout inflates the layout, initTitleBar looks up the input views, initIntentData labels
 * the title bar, and initListener attaches the submit handler and the character counter, so
 * initTitleBar must have run before initListener. A tap on the right title text goes through
 * SubmitClickListener, which shows a progress HUD and calls submitFeedback. FeedbackCallBack then
 * dismisses that HUD and reports the server's return code as a toast.
 */
package com.telvorix.lbt.activity.sub.lbt;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Response;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.activity.text.TextCountWatcher;
import com.telvorix.lbt.api.LbtApiService;
import com.telvorix.lbt.bean.response.lbt.FeedBackAndroidData;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.component.com.kaopiz.kprogresshud.KProgressHUD;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.MiscUtils;

import java.util.HashMap;
import java.util.Map;

public class FeedBackActivity extends BaseBussActivity {
	private TextView contentSizeText;
	private EditText emailEdit, contentEdit;
	private KProgressHUD loadingDialog;
	
	@Override
	public void initLayout() {
		super.initLayout();
		this.setContentView(R.layout.sub_feedback);
		this.setTitleBarEnabled(true);
		activity = this;
		// Turns off the base class's data toasts, so result messages come from the toasts shown in
		// this class.
		setDataToastEnabled(false);
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		emailEdit = (EditText) findViewById(R.id.sub_feedback_emailEdit);
		contentEdit = (EditText) findViewById(R.id.sub_feedback_contentEdit);
		contentSizeText = (TextView) findViewById(R.id.sub_feedback_content_size);
	}
	
	@Override
	public void initIntentData() {
		super.initIntentData();
		centerTitleView.setText("反馈意见");
		titleView.setText("返回");
		rightText.setText("提交");
	}
	
	@Override
	public void initListener() {
		super.initListener();
		rightText.setOnClickListener(new SubmitClickListener());
		// The watcher gets the count label, the content box and the "/180" suffix, which matches
		// the 180-character limit checked on submit.
		contentEdit.addTextChangedListener(new TextCountWatcher(contentSizeText, contentEdit, "/180"));
	}
	
	/**
	 * Builds the request map from device, app and form values and sends it asynchronously, with
	 * the reply going to FeedbackCallBack. Callers must show loadingDialog first, because both
	 * callback paths dismiss it.
	 */
	public void submitFeedback(){
		Map<String,Object> feedbackMap = new HashMap<String,Object>();
		try {
			// If reading the device model throws, the key is left out and the other fields are
			// still sent.
			feedbackMap.put("phoneModel", MiscUtils.getDeviceModel());
		} catch (Exception e) {
			e.printStackTrace();
		}
		feedbackMap.put("osVersion", MiscUtils.getOsVersion());
		feedbackMap.put("appVersion", MiscUtils.getVersionName(activity));
		// Content and email are sent as typed, without trimming.
		feedbackMap.put("content", contentEdit.getText().toString());
		feedbackMap.put("email", emailEdit.getText().toString());
		feedbackMap.put("platform", 4);
		feedbackMap.put("userId", loginTeacher.getiTeacherId());
		retrofit.create(LbtApiService.class).submitFeedback(feedbackMap).enqueue(new FeedbackCallBack());
	}
	
	class SubmitClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.common_title_right:
				// 未填写
				if (contentEdit == null || contentEdit.getText().toString().trim().equals("")) {
					CommonUtils.showShortToast(activity, "内容不能为空");
					return;
				} else if (contentEdit.getText().toString().length() > 180) {
					CommonUtils.showShortToast(activity, "输入内容在180个字符以内。");
					return;
				} else {
					try {
						String emailAddress = emailEdit.getText().toString();
						if (CommonUtils.isValidEmail(emailAddress)) {
							// An address that passes the format check but has 31 or more
							// characters is still rejected.
							if (emailAddress.length() <= 30) {
								// 显示提交中提示
								if (loadingDialog != null) {
									loadingDialog.show();
								} else {
									loadingDialog = CommonUtils.createProgressHud(activity, "信息发送中...");
									loadingDialog.show();
								}
								// 提交
								submitFeedback();
							} else {
								CommonUtils.showShortToast(activity, "邮箱应在30字符以内，请重新输入");
							}
						} else {
							CommonUtils.showShortToast(activity, "邮箱格式不正确，请重新输入");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}

		};
	};
	
	/**
	 * Handles the feedback reply. A null body or code 10001 shows a failure toast, 10000 shows
	 * success and clears both fields, and 10003 reports an interface failure. Any other code only
	 * dismisses the HUD.
	 */
	private class FeedbackCallBack extends CommonCallBack<FeedBackAndroidData> {

		@Override
		public void onresponse(Call<FeedBackAndroidData> c, Response<FeedBackAndroidData> r) {
			FeedBackAndroidData fbd = r.body();
			loadingDialog.dismiss();
			if (fbd == null) {
				CommonUtils.showShortToast(activity, "反馈失败");
				return;
			}
			switch (fbd.getRtnCode()) {
			case 10000:
				CommonUtils.showShortToast(activity, "反馈成功");
				emailEdit.setText("");
				contentEdit.setText("");
				break;
			case 10001:
				CommonUtils.showShortToast(activity, "反馈失败");
				break;
			case 10003:
				CommonUtils.showShortToast(activity, "接口响应失败");
				break;

			default:
				break;
			}
		}

		@Override
		public void onfailure(Call<FeedBackAndroidData> c, Throwable t) {
			loadingDialog.dismiss();
			CommonUtils.showShortToast(activity, "反馈失败");
		}

	}
	
}
