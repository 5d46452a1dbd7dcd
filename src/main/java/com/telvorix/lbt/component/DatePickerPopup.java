package com.telvorix.lbt.component;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Bottom popup to pick a date with year, month and (mode 0) day wheels; mode 1 picks a year and
 * month only. The years run from startYear to this year. Confirming reports the parts with their
 * unit suffix, e.g. "2018年", "3月", "7日".
 */
public class DatePickerPopup extends WheelPopup {

	private final NumberPicker yearPicker;
	private final NumberPicker monthPicker;
	private final NumberPicker dayPicker;
	private OnDateSelectListener listener;

	public DatePickerPopup(Context context, Date date, int startYear, int mode) {
		super(context);
		Calendar calendar = Calendar.getInstance();
		// This year, read before the calendar is moved to the given date.
		int endYear = calendar.get(Calendar.YEAR);
		if (date != null) {
			calendar.setTime(date);
		}
		// The range is widened so a date in a future year can still be selected.
		endYear = Math.max(endYear, calendar.get(Calendar.YEAR));
		// A value outside startYear..endYear is clamped by addWheel.
		yearPicker = addWheel(startYear, endYear, calendar.get(Calendar.YEAR));
		monthPicker = addWheel(1, 12, calendar.get(Calendar.MONTH) + 1);
		dayPicker = addWheel(1, 31, calendar.get(Calendar.DAY_OF_MONTH));
		if (mode == 1) {
			// In mode 1 the day wheel is only hidden; it keeps a value.
			dayPicker.setVisibility(View.GONE);
		}
		linkDays(yearPicker, monthPicker, dayPicker);
	}

	@Override
	protected void onConfirm() {
		if (listener != null) {
			// Example: 7 March 2018 is reported as "2018年", "3月", "7日".
			listener.onClick(yearPicker.getValue() + "年", monthPicker.getValue() + "月", dayPicker.getValue() + "日");
		}
	}

	public void setOnDateSelectListener(OnDateSelectListener listener) {
		this.listener = listener;
	}

	public interface OnDateSelectListener {
		void onClick(String year, String month, String day);
	}
}
