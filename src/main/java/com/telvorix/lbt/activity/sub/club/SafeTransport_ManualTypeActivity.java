/*
 * Lets the user choose whether manually recorded card swipes count as entering (1) or leaving (2).
 * The starting choice comes from the "cardType" extra, the radio group's listener keeps cardType
 * in step with the checked button, and finish packs the value into a RESULT_OK result.
 * initIntentData checks buttons that initTitleBar looked up, so initTitleBar must have run before
 * it.
 */
package com.telvorix.lbt.activity.sub.club;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;

/**
 * 
 * 类描述 手动记录卡类型设置
 */
public class SafeTransport_ManualTypeActivity extends BaseBussActivity
{

	/**
	 * Holds 1 for enter or 2 for leave; any other value from the extra leaves the buttons as the
	 * layout sets them and is returned unchanged until the user checks a button.
	 */
	private int cardType;

	private RadioGroup cardTypeGroup;

	private RadioButton enterRadio;

	private RadioButton leaveRadio;

	@Override
	public void initLayout()
	{
		super.initLayout();
		setContentView(R.layout.club_sub_safetransport_type);
		activity = this;
		setTitleBarEnabled(true);
		setDataToastEnabled(false);
	}

	@Override
	public void initTitleBar()
	{
		super.initTitleBar();
		enterRadio = (RadioButton) findViewById(R.id.club_sub_safetransport_type_enter);
		leaveRadio = (RadioButton) findViewById(R.id.club_sub_safetransport_type_leave);
		cardTypeGroup = (RadioGroup) findViewById(R.id.club_sub_safetransport_type_radiogroup);
	}

	@Override
	public void initIntentData()
	{
		super.initIntentData();
		titleView.setText("设置刷卡类型");
		if (getIntent() != null)
		{
			cardType = getIntent().getIntExtra("cardType", 1);
			switch (cardType)
			{
				case 1:
					enterRadio.setChecked(true);
					leaveRadio.setChecked(false);
					break;
				case 2:
					leaveRadio.setChecked(true);
					enterRadio.setChecked(false);
					break;

				default:
					break;
			}
		}
	}

	@Override
	public void initListener()
	{
		super.initListener();
		cardTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				switch (group.getCheckedRadioButtonId())
				{
					case R.id.club_sub_safetransport_type_enter:
						cardType = 1;
						break;
					case R.id.club_sub_safetransport_type_leave:
						cardType = 2;
						break;

					default:
						break;
				}

			}
		});
	}

	@Override
	public void finish()
	{
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("cardType", cardType);
		intent.putExtras(bundle);
		// Every call to finish reports RESULT_OK with the current type, so leaving the screen by
		// any path that calls finish counts as saving.
		setResult(RESULT_OK, intent);
		super.finish();
	}
}
