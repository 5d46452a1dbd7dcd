/*
 * Shows the user agreement page: it inflates the protocol layout with the title bar on and the
 * data toast off, then sets the center title and the back label.
 */
package com.telvorix.lbt.activity.sub.lbt;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;

/**
 * 用户使用协议
 *
 */
public class UserProtocolActivity extends BaseBussActivity {
	
	@Override
	public void initLayout() {
		super.initLayout();
		setContentView(R.layout.sub_protocol);
		activity = this;
		setTitleBarEnabled(true);
		setDataToastEnabled(false);
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
	}

	@Override
	public void initIntentData() {
		super.initIntentData();
		centerTitleView.setText("用户使用协议");
		titleView.setText("返回");
	}

}
