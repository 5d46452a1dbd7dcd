package com.telvorix.lbt.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

/**
 * Bottom popup to pick a date with year, month and (mode 0) day wheels; mode 1 picks a year and
 * month only. The years run from startYear to this year. Confirming reports the parts with their
 * unit suffix, e.g. "2018年", "3月", "7日".
 */
public class DatePickerPopup extends PopupWindow {

	private final NumberPicker yearPicker;
	private final NumberPicker monthPicker;
	private final NumberPicker dayPicker;
	private OnDateSelectListener listener;

	public DatePickerPopup(Context context, Date date, int startYear, int mode) {
		super(context);
		Calendar calendar = Calendar.getInstance();
		int endYear = calendar.get(Calendar.YEAR);
		if (date != null) {
			calendar.setTime(date);
		}
		endYear = Math.max(endYear, calendar.get(Calendar.YEAR));

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.BOTTOM);
		root.setBackgroundColor(0x80000000);

		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setBackgroundColor(Color.WHITE);
		panel.addView(createTitleBar(context));

		LinearLayout wheels = new LinearLayout(context);
		wheels.setOrientation(LinearLayout.HORIZONTAL);
		wheels.setGravity(Gravity.CENTER);
		yearPicker = createPicker(context, wheels, startYear, endYear, calendar.get(Calendar.YEAR));
		monthPicker = createPicker(context, wheels, 1, 12, calendar.get(Calendar.MONTH) + 1);
		dayPicker = createPicker(context, wheels, 1, 31, calendar.get(Calendar.DAY_OF_MONTH));
		if (mode == 1) {
			dayPicker.setVisibility(View.GONE);
		}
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

	private View createTitleBar(Context context) {
		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		TextView cancel = new TextView(context);
		cancel.setText("取消");
		cancel.setTextColor(Color.GRAY);
		cancel.setPadding(padding, padding, padding, padding);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		TextView ok = new TextView(context);
		ok.setText("确定");
		ok.setTextColor(0xFF2BB24C);
		ok.setGravity(Gravity.RIGHT);
		ok.setPadding(padding, padding, padding, padding);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.onClick(yearPicker.getValue() + "年", monthPicker.getValue() + "月", dayPicker.getValue() + "日");
				}
			}
		});
		bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return bar;
	}

	private static NumberPicker createPicker(Context context, LinearLayout parent, int min, int max, int value) {
		NumberPicker picker = new NumberPicker(context);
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
		void onClick(String year, String month, String day);
	}
}
