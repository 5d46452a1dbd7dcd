/*
 * Edits the swipe interval in seconds, seeded from the "cardInterval" extra (2 when absent).
 * finish doubles as the save step: it returns the value with RESULT_OK and closes only when the
 * text is a whole number from 1 to 60, otherwise it shows a toast and the screen stays open.
 */
package com.telvorix.lbt.activity.sub.club;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.StringUtils;

/**
 * 
 * 类描述 刷卡间隔
 */
public class SafeTransport_SplitActivity extends BaseBussActivity
{

	private EditText intervalEdit;

	@Override
	public void initLayout()
	{
		super.initLayout();
		setContentView(R.layout.club_sub_safetransport_split);
		activity = this;
		setTitleBarEnabled(true);
		setDataToastEnabled(false);
	}

	@Override
	public void initTitleBar()
	{
		super.initTitleBar();
		intervalEdit = (EditText) findViewById(R.id.club_sub_safetransport_split_et);
	}

	@Override
	public void initIntentData()
	{
		super.initIntentData();
		titleView.setText("设置刷卡间隔");
		if (getIntent() != null)
		{
			// Appending "" turns the int into text; passing the bare int to setText would be read
			// as a string resource id.
			intervalEdit.setText(getIntent().getIntExtra("cardInterval", 2) + "");
		}
	}

	@Override
	public void finish()
	{
		if (intervalEdit.getText() != null && !StringUtils.isBlank(intervalEdit.getText().toString()))
		{
		   // The text must be a whole number that fits in an int. Other text counts as out of range.
		   int mInterval;
		   try
		   {
			   mInterval = Integer.parseInt(intervalEdit.getText().toString());
		   }
		   catch (NumberFormatException e)
		   {
			   mInterval = 0;
		   }
		   // For example "45" is returned, while "0", "75" or "abc" (parsed as 0) are refused with
		   // the range toast.
		   if (mInterval >= 1 && mInterval <= 60)
		   {
			  Intent intent = new Intent();
			  Bundle bundle = new Bundle();
			  bundle.putInt("cardInterval", mInterval);
			  intent.putExtras(bundle);
			  setResult(RESULT_OK, intent);
			  super.finish();
		   }
		   else
		   {
			   CommonUtils.showShortToast(activity, "刷卡间隔必须在1-60秒之间");
		   }
		}
		else
		{
			CommonUtils.showShortToast(activity, "刷卡间隔不能为空");
		}
	}

}
