/*
 * Shows an about page with the app version and two tappable panels, one for the web home page and
 * one for a phone line. Views are looked up in initTitleBar, so initListener and initIntentData
 * depend on it having run first. A tap opens a confirm dialog through CommonUtils.showMoreDialog.
 * Its confirm button dismisses that dialog, then opens the home URL in a browser view or starts
 * the dialer.
 */
package com.telvorix.lbt.activity.sub.lbt;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.MiscUtils;

public class AboutActivity extends BaseBussActivity {

	private RelativeLayout helpWebPanel;
	private RelativeLayout helpPhonePanel;

	private TextView versionText;

	/**
	 * Holds the dialog most recently opened by a panel tap, so the confirm listener created with
	 * it can dismiss it.
	 */
	private Dialog callDialog;

	@Override
	public void initLayout() {
		super.initLayout();
		setContentView(R.layout.sub_about);
		setTitleBarEnabled(true);
		this.activity = this;
		setDataToastEnabled(false);
		setClassName("AboutActivity");
	}

	@Override
	public void initListener() {
		super.initListener();
		helpWebPanel.setOnClickListener(new AboutClickListener());
		helpPhonePanel.setOnClickListener(new AboutClickListener());
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		helpWebPanel = (RelativeLayout) findViewById(R.id.sub_help_panel_web);
		helpPhonePanel = (RelativeLayout) findViewById(R.id.sub_help_panel_phone);

		versionText = (TextView) findViewById(R.id.sub_help_version_icon);

	}

	@Override
	public void initIntentData() {
		super.initIntentData();
		centerTitleView.setText("关于我们");
		titleView.setText("返回");
		// The version name from MiscUtils gets a leading v, so a name of 2.1 shows as v2.1.
		versionText.setText("v" + MiscUtils.getVersionName(this));
	}

	private class AboutClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			// Both panels share one listener class, so the clicked view's id picks the dialog;
			// clicks from any other view fall through and do nothing.
			switch (view.getId()) {
			case R.id.sub_help_panel_web:
				callDialog = CommonUtils.showMoreDialog(AboutActivity.this,
						null, "即将访问：\n" + getString(R.string.home_url),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								callDialog.dismiss();
								Intent intent = new Intent(
										Intent.ACTION_VIEW,
										Uri.parse(getString(R.string.home_url)));
								activity.startActivity(intent);
							}
						}, true, false, false, null, null);
				break;
			case R.id.sub_help_panel_phone:
				callDialog = CommonUtils.showMoreDialog(AboutActivity.this,
						null, "拨打：" + getString(R.string.conn_phone),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								callDialog.dismiss();
								Intent intent = new Intent();
								intent.setAction(Intent.ACTION_DIAL);
								intent.setData(Uri
										.parse("tel:010-12345678"));
								activity.startActivity(intent);
							}
						}, true, false, false, null, null);
				break;
			}
		}
	}
}
