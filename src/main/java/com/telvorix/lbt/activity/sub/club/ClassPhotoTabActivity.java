/*
 * Hosts two tabs in a TabHost. One tab runs GrowingRecordActivity for the class and the other runs
 * GrowingRecordChildrenActivity for the children. The tabs are switched by two custom TextViews
 * rather than the built-in indicators. Each click selects a tab by tag and swaps text colours and
 * top icons so that only the chosen label is green. tabHost is static, and bottomBarHandler is
 * public, so code outside this class can reach the host and hide or show the bottom line.
 */
package com.telvorix.lbt.activity.sub.club;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.telvorix.lbt.R;

public class ClassPhotoTabActivity extends TabActivity {

	private TabHost.TabSpec classTabSpec;
	public static TabHost tabHost;
	private Intent classIntent;
	private Intent childrenIntent;
	private TabHost.TabSpec childrenTabSpec;
	private TextView classNameTab;
	private TextView childrenNameTab;
	private Drawable classTabGreen;
	private Drawable classTabWhite;
	private Drawable childTabGreen;
	private Drawable childTabWhite;
	private LinearLayout bottomLine;

	/**
	 * Shows or hides the bottom line based on arg1. A value of 1 makes it invisible, 2 makes it
	 * visible, and any other value is ignored.
	 */
	public Handler bottomBarHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1) {
				bottomLine.setVisibility(View.INVISIBLE);
			} else if (msg.arg1 == 2) {
				bottomLine.setVisibility(View.VISIBLE);
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.class_photo_tab_host);

		bottomLine = (LinearLayout) findViewById(R.id.bottom_line);

		classIntent = new Intent(this, GrowingRecordActivity.class);
		childrenIntent = new Intent(this, GrowingRecordChildrenActivity.class);

		classNameTab = (TextView) findViewById(R.id.class_name_tab);
		childrenNameTab = (TextView) findViewById(R.id.children_name_tab);

		classTabGreen = getResources().getDrawable(R.drawable.tab_class_btn_green);
		classTabWhite = getResources().getDrawable(R.drawable.tab_class_btn_white);
		childTabGreen = getResources().getDrawable(R.drawable.tab_baby_btn_green);
		childTabWhite = getResources().getDrawable(R.drawable.tab_baby_btn_white);

		tabHost = getTabHost();

		// The tags "classSpec" and "childrenSpec" are the keys the click listeners pass to
		// setCurrentTabByTag. Renaming a tag here requires the same change in the listeners.
		classTabSpec = tabHost.newTabSpec("classSpec").setIndicator("classSpec").setContent(classIntent);
		childrenTabSpec = tabHost.newTabSpec("childrenSpec").setIndicator("childrenSpec").setContent(childrenIntent);

		// setCompoundDrawables draws nothing for a drawable without bounds, so each icon is given
		// its intrinsic minimum size once here before the listeners use it.
		classTabGreen.setBounds(0, 0, classTabGreen.getMinimumWidth(), classTabGreen.getMinimumHeight());
		classTabWhite.setBounds(0, 0, classTabWhite.getMinimumWidth(), classTabWhite.getMinimumHeight());
		childTabGreen.setBounds(0, 0, childTabGreen.getMinimumWidth(), childTabGreen.getMinimumHeight());
		childTabWhite.setBounds(0, 0, childTabWhite.getMinimumWidth(), childTabWhite.getMinimumHeight());

		tabHost.addTab(classTabSpec);
		tabHost.addTab(childrenTabSpec);

		classNameTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Selects the class tab, then turns its label green with the green icon and turns
				// the children label gray with the white icon.
				tabHost.setCurrentTabByTag("classSpec");
				classNameTab.setTextColor(getResources().getColor(R.color.green_1));
				classNameTab.setCompoundDrawables(null, classTabGreen, null, null);
				childrenNameTab.setTextColor(getResources().getColor(R.color.darkgray_2));
				childrenNameTab.setCompoundDrawables(null, childTabWhite, null, null);
			}
		});

		childrenNameTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mirrors the class-tab listener: selects the children tab and swaps the colours
				// and icons the other way.
				tabHost.setCurrentTabByTag("childrenSpec");
				childrenNameTab.setTextColor(getResources().getColor(R.color.green_1));
				childrenNameTab.setCompoundDrawables(null, childTabGreen, null, null);
				classNameTab.setTextColor(getResources().getColor(R.color.darkgray_2));
				classNameTab.setCompoundDrawables(null, classTabWhite, null, null);
			}
		});
	}

}
