/*
 * A plain screen that shows the no-network layout under the title "无网络连接" (no network connection),
 * with the data toast turned off.
 */
package com.telvorix.lbt.activity.sub.club;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;

public class NetWorkActivity extends BaseBussActivity{
	@Override
	public void initLayout() {
		super.initLayout();
		setContentView(R.layout.sub_network);

		activity = this;
		setTitleBarEnabled(true);
		setDataToastEnabled(false);
	}
	@Override
	public void initIntentData() {
		super.initIntentData();
		centerTitleView.setText("无网络连接");
	}
}
