/*
 * Edits the start and end of the entry period (type 0) or the leave period (any other type) as
 * HH:mm text. Both times and the opposite period's boundary arrive as extras; tapping either row
 * opens a 24-hour picker seeded from the current value, and a picked time is kept only if the
 * check against the other end passes. On finish, isTimeConflict compares the edited period with
 * the opposite one, and only when it reports no overlap are start and end returned with RESULT_OK.
 */
package com.telvorix.lbt.activity.sub.club;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.DateUtils;
import com.telvorix.lbt.util.MiscUtils;
import com.telvorix.lbt.util.StringUtils;

import java.util.Date;

/**
 * 
 * 类描述 入园出园时间段设置
 */
public class SafeTransport_TimeActivity extends BaseBussActivity
{
	private int type;
	
	private String startTime;
	
	private String endTime;
	
	/**
	 * leaveStart is read only on the entry screen (type 0) and enterEnd only on the leave screen;
	 * each is compared in isTimeConflict with the edited period's facing end.
	 */
	private String leaveStart;
	
	private String enterEnd;

	private RelativeLayout startLayout;

	private RelativeLayout endLayout;

	private TextView startText;

	private TextView endText;

	@Override
	public void initLayout()
	{
		super.initLayout();
		setContentView(R.layout.club_sub_safetransport_time);
		activity = this;
		setTitleBarEnabled(true);
		setDataToastEnabled(false);
	}

	@Override
	public void initTitleBar()
	{
		super.initTitleBar();
		startLayout = (RelativeLayout) findViewById(R.id.club_sub_safetransport_start);
		endLayout = (RelativeLayout) findViewById(R.id.club_sub_safetransport_end);
		startText = (TextView) findViewById(R.id.club_sub_safetransport_start_text);
		endText = (TextView) findViewById(R.id.club_sub_safetransport_end_text);
	}

	@Override
	public void initIntentData()
	{
		super.initIntentData();
		if (getIntent() != null)
		{
			type = getIntent().getIntExtra("type", 0);
			if (type == 0)
			{
				titleView.setText("入园时间段设置");
				leaveStart = getIntent().getStringExtra("leave_start");
			}
			else
			{
				titleView.setText("出园时间段设置");
				enterEnd = getIntent().getStringExtra("enter_end");
			}
			startTime = getIntent().getStringExtra("start");
			endTime = getIntent().getStringExtra("end");
			startText.setText(startTime);
			endText.setText(endTime);
		}
	}

	@Override
	public void initListener()
	{
		super.initListener();
		startLayout.setOnClickListener(timeClickListener);
		endLayout.setOnClickListener(timeClickListener);
	}

	private View.OnClickListener timeClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.club_sub_safetransport_start:
					
					 try
					 {
					 // The stored value must be digits, a colon, then digits; text that parseInt
					 // rejects is caught below and shows a format toast instead of opening the
					 // picker.
					 String[] hhmm = startTime.split(":");
					 TimePickerDialog startdialog = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener()
					 {
					 @Override
					 public void onTimeSet(TimePicker timePicker,
					 int hourOfDay, int minute)
					 {
					 // Zero-padding turns 7 h 5 min into "07:05", matching the HH:mm format used
					 // for the comparison and the display.
					 String hh = hourOfDay < 10 ? "0" + hourOfDay : ""+hourOfDay;
					 String mm = minute < 10 ? "0" + minute : ""+minute;
					 // The candidate start is checked against the current endTime; when the check
					 // fails the toast appears and the old start stays.
					 if (MiscUtils.isFirstDateNotLater(hh+":"+mm, endTime, "HH:mm"))
					 {
					 startTime = hh + ":" + mm;
					 startText.setText(startTime);
					 }
					 else
					 {
					 CommonUtils.showShortToast(activity, "开始时间不能大于结束时间");
					 }
					 }
					 }, Integer.parseInt(hhmm[0]), Integer.parseInt(hhmm[1]), true);
					 startdialog.show();
					 }
					 catch(NumberFormatException e)
					 {
					 CommonUtils.showShortToast(activity, "格式出错");
					 }
					break;
				case R.id.club_sub_safetransport_end:
					 try
					 {
					 String[] hhmm = endTime.split(":");
					 TimePickerDialog enddialog = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener()
					 {
					 @Override
					 public void onTimeSet(TimePicker timePicker,
					 int hourOfDay, int minute)
					 {
					 String hh = hourOfDay < 10 ? "0" + hourOfDay : ""+hourOfDay;
					 String mm = minute < 10 ? "0" + minute : ""+minute;
					 if (MiscUtils.isFirstDateNotLater(startTime, hh+":"+mm, "HH:mm"))
					 {
					 endTime = hh+":"+mm;
					 endText.setText(endTime);
					 }
					 else
					 {
					 CommonUtils.showShortToast(activity, "开始时间不能大于结束时间");
					 }
					 }
					 }, Integer.parseInt(hhmm[0]), Integer.parseInt(hhmm[1]), true);
					 enddialog.show();
					 }
					 catch(NumberFormatException e)
					 {
					 CommonUtils.showShortToast(activity, "格式出错");
					 }
				 	break;
				default:
					break;
			}
		}
	};
	
	/**
	 * Returns true when the two periods touch or overlap, and false when no opposite boundary was
	 * supplied; the local flag means the opposite, which is why the result is negated.
	 */
	private boolean isTimeConflict()
	{
		 boolean conflict = true;
		 // Both times are placed on today's date so the millisecond difference depends only on the
		 // clock times.
		 String date = DateUtils.formatDate(new Date(), "yyyy-MM-dd");
		 if (type == 0)
		 {
		   if (!StringUtils.isBlank(leaveStart))
		   {
		     Date s = DateUtils.parseDate(date+" "+leaveStart, "yyyy-MM-dd HH:mm");
		     Date e = DateUtils.parseDate(date+" "+endTime, "yyyy-MM-dd HH:mm");
		     // Entry screen example: leave_start 16:00 and end 17:00 give a negative difference,
		     // conflict false, so the method returns true and finish refuses; end 15:00 gives
		     // conflict true and saving proceeds. Equal times also count as overlap.
		     conflict = s.getTime()-e.getTime() > 0 ? true : false;
		   }
		 }
		 else
		 {
		   if (!StringUtils.isBlank(enterEnd))
		   {
		     Date s = DateUtils.parseDate(date+" "+enterEnd, "yyyy-MM-dd HH:mm");
		     Date e = DateUtils.parseDate(date+" "+startTime, "yyyy-MM-dd HH:mm");
		     // Leave screen: a start at or before enter_end, such as 08:30 against 09:00, counts
		     // as overlap.
		     conflict = e.getTime()-s.getTime() > 0 ? true : false;
		   }
		 }
		return !conflict;
	}

	@Override
	public void finish()
	{
		if (isTimeConflict())
		{
		 	CommonUtils.showShortToast(activity, "离园时间不能小于入园时间");
		}
		else
		{
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("start",startTime);
			bundle.putString("end",endTime);
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			super.finish();
		}
	}
}
