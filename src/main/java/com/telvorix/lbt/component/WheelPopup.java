/*
 * Base popup whose constructor builds a full-screen half-transparent layer with a white panel at
 * the bottom. The panel holds a cancel/confirm bar above a horizontal row, where subclasses add
 * NumberPicker wheels with addWheel. Subclasses call linkDays after adding their year, month and
 * day wheels so the day range follows the month. Cancel only dismisses. Confirm dismisses and then
 * runs the subclass's onConfirm, which reads the wheel values.
 */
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

/**
 * Bottom popup with a cancel / confirm bar over a row of number wheels, shared by DatePickerPopup
 * and DateTimePicker. Confirming dismisses it and calls onConfirm.
 */
abstract class WheelPopup extends PopupWindow {

	private final LinearLayout wheels;

	WheelPopup(Context context) {
		super(context);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.BOTTOM);
		root.setBackgroundColor(0x80000000);

		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setBackgroundColor(Color.WHITE);
		panel.addView(createTitleBar(context));

		wheels = new LinearLayout(context);
		wheels.setOrientation(LinearLayout.HORIZONTAL);
		wheels.setGravity(Gravity.CENTER);
		panel.addView(wheels);
		root.addView(panel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// addWheel takes its Context from the content view, so the content view must be set here
		// before any subclass adds wheels.
		setContentView(root);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		setOutsideTouchable(true);
	}

	/** Called after the confirm button dismissed the popup. */
	protected abstract void onConfirm();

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
				onConfirm();
			}
		});
		bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return bar;
	}

	/** Adds a wheel from min to max, set to value (kept inside the range). */
	protected NumberPicker addWheel(int min, int max, int value) {
		NumberPicker picker = new NumberPicker(getContentView().getContext());
		picker.setMinValue(min);
		picker.setMaxValue(max);
		// The value is clamped into range before it is set, e.g. 15 on a 1..12 wheel becomes 12.
		picker.setValue(Math.max(min, Math.min(max, value)));
		// Blocking descendant focus keeps the wheel's text field from taking focus, so values
		// change by scrolling.
		picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		wheels.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return picker;
	}

	/** Keeps the day wheel's last value at the chosen month's length. */
	protected static void linkDays(final NumberPicker year, final NumberPicker month, final NumberPicker day) {
		NumberPicker.OnValueChangeListener dayRange = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// clear() drops the current time fields, and day 1 avoids a rollover, so the
				// calendar lands on the first of the chosen month; February 2020 then gives 29.
				// Lowering the max also pulls a larger day value down to it.
				Calendar c = Calendar.getInstance();
				c.clear();
				c.set(year.getValue(), month.getValue() - 1, 1);
				day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
			}
		};
		// These calls replace any value-change listener already on the year and month wheels.
		year.setOnValueChangedListener(dayRange);
		month.setOnValueChangedListener(dayRange);
		// This direct call sets the day range for the starting year and month before the user
		// moves any wheel.
		dayRange.onValueChange(year, year.getValue(), year.getValue());
	}
}
