package com.telvorix.lbt.component;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Bottom popup to pick a date and time (year, month, day, hour, minute wheels) around the given
 * time. Confirming reports it as "yyyy-MM-dd HH:mm:ss" with seconds at 00. The callers only use
 * mode 0, this date-and-time picker.
 */
public class DateTimePicker extends PopupWindow {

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

		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.BOTTOM);
		root.setBackgroundColor(0x80000000);

		LinearLayout panel = new LinearLayout(activity);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setBackgroundColor(Color.WHITE);
		panel.addView(createTitleBar(activity));

		LinearLayout wheels = new LinearLayout(activity);
		wheels.setOrientation(LinearLayout.HORIZONTAL);
		wheels.setGravity(Gravity.CENTER);
		yearPicker = createPicker(activity, wheels, year - 1, year + 1, year);
		monthPicker = createPicker(activity, wheels, 1, 12, calendar.get(Calendar.MONTH) + 1);
		dayPicker = createPicker(activity, wheels, 1, 31, calendar.get(Calendar.DAY_OF_MONTH));
		hourPicker = createPicker(activity, wheels, 0, 23, calendar.get(Calendar.HOUR_OF_DAY));
		minutePicker = createPicker(activity, wheels, 0, 59, calendar.get(Calendar.MINUTE));
		NumberPicker.OnValueChangeListener dayRange = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateDayRange();
			}
		};
		yearPicker.setOnValueChangedListener(dayRange);
		monthPicker.setOnValueChangedListener(dayRange);
		updateDayRange();
		panel.addView(wheels);
		root.addView(panel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		setContentView(root);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		setOutsideTouchable(true);
	}

	private View createTitleBar(Activity activity) {
		LinearLayout bar = new LinearLayout(activity);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
		TextView cancel = new TextView(activity);
		cancel.setText("取消");
		cancel.setTextColor(Color.GRAY);
		cancel.setPadding(padding, padding, padding, padding);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		TextView ok = new TextView(activity);
		ok.setText("确定");
		ok.setTextColor(0xFF2BB24C);
		ok.setGravity(Gravity.RIGHT);
		ok.setPadding(padding, padding, padding, padding);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					Calendar c = Calendar.getInstance();
					c.clear();
					c.set(yearPicker.getValue(), monthPicker.getValue() - 1, dayPicker.getValue(),
							hourPicker.getValue(), minutePicker.getValue(), 0);
					listener.onClick(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(c.getTime()));
				}
			}
		});
		bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return bar;
	}

	private static NumberPicker createPicker(Activity activity, LinearLayout parent, int min, int max, int value) {
		NumberPicker picker = new NumberPicker(activity);
		picker.setMinValue(min);
		picker.setMaxValue(max);
		picker.setValue(Math.max(min, Math.min(max, value)));
		picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		parent.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return picker;
	}

	private void updateDayRange() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
		dayPicker.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	public void setOnDateSelectListener(OnDateSelectListener listener) {
		this.listener = listener;
	}

	public interface OnDateSelectListener {
		void onClick(String dateTime);
	}
}
