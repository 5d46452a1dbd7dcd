package com.telvorix.lbt.component;

import android.app.Activity;
import android.widget.NumberPicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Bottom popup to pick a date and time (year, month, day, hour, minute wheels) around the given
 * time. Confirming reports it as "yyyy-MM-dd HH:mm:ss" with seconds at 00. The callers only use
 * mode 0, this date-and-time picker.
 */
public class DateTimePicker extends WheelPopup {

	private final NumberPicker yearPicker;
	private final NumberPicker monthPicker;
	private final NumberPicker dayPicker;
	private final NumberPicker hourPicker;
	private final NumberPicker minutePicker;
	private OnDateSelectListener listener;

	public DateTimePicker(Activity activity, Date date, int mode) {
		super(activity);
		Calendar calendar = Calendar.getInstance();
		if (date != null) {
			calendar.setTime(date);
		}
		int year = calendar.get(Calendar.YEAR);
		// Years run one before to one after the given year, e.g. 2017 to 2019 for 2018.
		yearPicker = addWheel(year - 1, year + 1, year);
		monthPicker = addWheel(1, 12, calendar.get(Calendar.MONTH) + 1);
		dayPicker = addWheel(1, 31, calendar.get(Calendar.DAY_OF_MONTH));
		hourPicker = addWheel(0, 23, calendar.get(Calendar.HOUR_OF_DAY));
		minutePicker = addWheel(0, 59, calendar.get(Calendar.MINUTE));
		linkDays(yearPicker, monthPicker, dayPicker);
	}

	@Override
	protected void onConfirm() {
		if (listener != null) {
			Calendar c = Calendar.getInstance();
			// Cleared so milliseconds and any unset fields are zero.
			c.clear();
			// Calendar months are 0-based, hence the -1 on the 1..12 wheel value.
			c.set(yearPicker.getValue(), monthPicker.getValue() - 1, dayPicker.getValue(),
					hourPicker.getValue(), minutePicker.getValue(), 0);
			// A fixed locale keeps the digits and format the same on every device. Example:
			// "2018-03-07 14:05:00".
			listener.onClick(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(c.getTime()));
		}
	}

	public void setOnDateSelectListener(OnDateSelectListener listener) {
		this.listener = listener;
	}

	public interface OnDateSelectListener {
		void onClick(String dateTime);
	}
}
