/*
 * Builds a full-screen PopupWindow in code. A half-transparent layer fills the screen and holds,
 * at the bottom, a white column with one 48dp row per item and a 1px divider after each row.
 * Tapping the layer dismisses the popup. Tapping a row dismisses it first and then hands the
 * listener the caller's list and the row index. The listener may be set after construction,
 * because rows read the field only when tapped.
 */
package com.telvorix.lbt.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Menu sliding in at the bottom of the screen: one row per item that the caller gives. Choosing a
 * row reports its position to the listener and closes the popup; a tap outside the menu closes it.
 */
public class BottomSelectPopup extends PopupWindow {

	private final ArrayList<String> items;
	private OnItemSelectListener listener;

	public BottomSelectPopup(Context context, ArrayList<String> items) {
		super(context);
		this.items = items;
		float density = context.getResources().getDisplayMetrics().density;
		// Converts 48dp to pixels, e.g. 144px at density 3; the cast truncates any fraction.
		int rowHeight = (int) (48 * density);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.BOTTOM);
		root.setBackgroundColor(0x80000000);
		// The menu sits inside this layer, so only taps that no row handles reach this listener.
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		LinearLayout menu = new LinearLayout(context);
		menu.setOrientation(LinearLayout.VERTICAL);
		menu.setBackgroundColor(Color.WHITE);
		for (int i = 0; i < items.size(); i++) {
			final int position = i;
			TextView row = createRow(context, items.get(i));
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismissing first means the popup is already closed when the listener runs.
					dismiss();
					if (listener != null) {
						listener.onItemSelect(BottomSelectPopup.this.items, position);
					}
				}
			});
			menu.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
			View line = new View(context);
			line.setBackgroundColor(0xFFDDDDDD);
			menu.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		root.addView(menu, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		setContentView(root);
		// Width and height match the parent so the dimmed layer covers the window. Making the
		// popup focusable lets it take key input such as back.
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		setOutsideTouchable(true);
	}

	private static TextView createRow(Context context, String text) {
		TextView row = new TextView(context);
		row.setText(text);
		row.setTextColor(Color.BLACK);
		row.setTextSize(16);
		row.setGravity(Gravity.CENTER);
		row.setBackgroundColor(Color.WHITE);
		return row;
	}

	public void setOnItemSelectListener(OnItemSelectListener listener) {
		this.listener = listener;
	}

	public interface OnItemSelectListener {
		void onItemSelect(ArrayList<String> items, int position);
	}
}
