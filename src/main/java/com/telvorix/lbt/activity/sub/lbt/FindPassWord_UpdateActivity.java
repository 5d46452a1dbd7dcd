/*
 * Shows a single new-password field and checks it when the finish button is tapped. Blank input,
 * embedded spaces and lengths outside 6 to 20 characters each get a toast, and a password that
 * passes shows the progress HUD. Views are looked up in initTitleBar and the listener is attached
 * in initListener. The HUD and the phone number from the launching intent's "phone" extra are set
 * up in initIntentData.
 */
package com.telvorix.lbt.activity.sub.lbt;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.component.com.kaopiz.kprogresshud.KProgressHUD;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.StringUtils;

public class FindPassWord_UpdateActivity extends BaseBussActivity {
	private Button finishButton;
	private EditText newPwdEdit;
	private String phone;
	private KProgressHUD loadingDialog;
	
	private View.OnClickListener clickListener = new View.OnClickListener(){

		@Override
		public void onClick(View view) {
			switch(view.getId()){
			case R.id.findpassword_account_finish:
				// Checks run as blank, then spaces, then length, and only the first failure shows
				// its toast.
				if (newPwdEdit.getText() != null && !StringUtils.isBlank(newPwdEdit.getText().toString())){
					if(newPwdEdit.getText().toString().indexOf(" ") == -1){
						// Length is checked on the raw text: 5 characters is refused, 6 through 20
						// pass, and 21 is refused.
						if(newPwdEdit.getText().length() >= 6 && newPwdEdit.getText().length() <= 20){
							loadingDialog.show();
						}else{
							CommonUtils.showShortToast(activity, "密码必须在6-20之间");
						}
					}else{
						CommonUtils.showShortToast(activity, "密码中间不能有空格");
					}
				}else{
					CommonUtils.showShortToast(activity, "请输入新密码或确认密码");
				}
				break;
			default: break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before calling super.onCreate, so the flag is in place while the base class
		// initializes.
		needLogin = true;
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void initLayout() {
		super.initLayout();
		this.setTitleBarEnabled(true);
		this.setDataToastEnabled(false);
		setContentView(R.layout.sub_findpassword_pwd);
		activity = this;
	}
	
	@Override
	public void initListener() {
		super.initListener();
		finishButton.setOnClickListener(clickListener);
	}

	@Override
	public void initIntentData() {
		super.initIntentData();
		centerTitleView.setText("找回密码");
		titleView.setText("返回");
		loadingDialog = CommonUtils.createProgressHud(activity, "数据加载中...");
		// Without an intent, phone stays null.
		if (getIntent() != null) {
			phone = getIntent().getStringExtra("phone");
		}
	}
	
	@Override
	public void initTitleBar() {
		super.initTitleBar();
		newPwdEdit = (EditText)findViewById(R.id.findpassword_account_newpwd);
		finishButton = (Button)findViewById(R.id.findpassword_account_finish);
	}
	
}
