/*
 * Collects up to three search filters and opens StudentInfoResultActivity with them: a typed name,
 * a class picked from the units loaded by UnitDao, and a service package picked from a fixed list.
 * The hooks inherited from BaseBussActivity depend on each other. initTitleBar binds the views,
 * initIntentData fills them and loads units, and initListener wires clicks, so each hook relies on
 * fields set by the one before. One click listener handles the submit button and both pickers. The
 * picker callbacks write classId and serviceType, which the submit branch reads later.
 */
package com.telvorix.lbt.activity.sub.lbt;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.bean.response.RoleEduUnitBean;
import com.telvorix.lbt.component.BottomSelectPopup;
import com.telvorix.lbt.dao.UnitDao;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.StringUtils;

import java.util.ArrayList;

/** 查询档案 */
public class StudentInfoQueryActivity extends BaseBussActivity {
	private EditText nameEditText;
	private EditText classEditText;
	private EditText serviceEditText;
	private RelativeLayout classLayout;
	private RelativeLayout serviceLayout;

	private String name;
	/**
	 * -1 means no class chosen; submit treats null and -1 alike and then leaves classId out of the
	 * extras.
	 */
	private Integer classId = -1;
	/**
	 * Stays empty until a package is picked, and holds a short code rather than the label shown to
	 * the user.
	 */
	private String serviceType = "";

	private ArrayList<RoleEduUnitBean> eduUnits;
	private ArrayList<String> serviceTypes;

	private UnitDao manager;

	@Override
	public void initLayout() {
		super.initLayout();
		setContentView(R.layout.sub_info_query_main);
		setTitleBarEnabled(true);
		activity = this;
		setDataToastEnabled(false);
		setClassName("StudentInfoQueryActivity");
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		nameEditText = (EditText) findViewById(R.id.et_info_one);
		classEditText = (EditText) findViewById(R.id.tv_info_three);
		// A null key listener makes the field read-only, so its text comes only from the auto-fill
		// or a popup selection.
		classEditText.setKeyListener(null);
		serviceEditText = (EditText) findViewById(R.id.tv_info_four);
		serviceEditText.setKeyListener(null);

		classLayout = (RelativeLayout) findViewById(R.id.rl_info_three);
		serviceLayout = (RelativeLayout) findViewById(R.id.rl_info_four);
	}

	@Override
	public void initIntentData() {
		super.initIntentData();
		rightText.setText("提交");
		titleView.setText("返回");
		centerTitleView.setText("查询档案");

		manager = new UnitDao(activity);
		eduUnits = manager.getUnits();

		// With exactly one unit it is preselected; the class picker opens only when there is more
		// than one.
		if (eduUnits != null && eduUnits.size() == 1) {
			classId = eduUnits.get(0).getValue();
			classEditText.setText(eduUnits.get(0).getText());
		}

		// The service popup callback turns a picked label into a code by string comparison. A
		// label here needs a matching branch there, or serviceType keeps its previous value.
		serviceTypes = new ArrayList<String>();
		serviceTypes.add("家园互动");
		serviceTypes.add("平安家园");
		serviceTypes.add("平安成长");
		serviceTypes.add("零元资费");
	}

	@Override
	public void initListener() {
		super.initListener();
		rightText.setOnClickListener(clickListener);
		classLayout.setOnClickListener(clickListener);
		serviceLayout.setOnClickListener(clickListener);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.common_title_right:
				// Whitespace-only input becomes null, but a non-blank name is passed on untrimmed;
				// " Li " is sent with its spaces.
				name = (nameEditText.getText().toString() != null)
						&& !nameEditText.getText().toString().trim().equals("")
						? nameEditText.getText().toString()
						: null;
				// At least one filter is required, whether a name, a class or a package.
				if (StringUtils.isBlank(serviceType)
						&& StringUtils.isBlank(name)
						&& (classId == null || classId == -1)) {
					CommonUtils.showShortToast(activity, "请输入姓名/班级/套餐");
				} else {
					Intent intent = new Intent(activity,
							StudentInfoResultActivity.class);
					Bundle bundle = new Bundle();
					if (!StringUtils.isBlank(name)) {
						if (StringUtils.hasNoSpecialChars(name)) {
						} else {
							CommonUtils.showShortToast(activity, "姓名不能含有特殊字符");
							// This break leaves the switch, so the result screen is not started.
							break;
						}
					}
					if (!StringUtils.isBlank(name)) {
						// Names longer than 6 characters, as StringUtils counts them, are rejected
						// the same way.
						if (StringUtils.isWithinMaxLength(name, 6)) {
						} else {
							CommonUtils.showShortToast(activity, "姓名必须在6个字以内");
							break;
						}
					}
					if (!StringUtils.isBlank(serviceType)) {
						bundle.putString("serviceType", serviceType);
					}
					if (classId != null && classId != -1) {
						// Sent as a String because the result screen reads it with getString.
						bundle.putString("classId", "" + classId);
					}
					// Put even when null, so the result screen reads null for a missing name.
					bundle.putString("name", name);
					intent.putExtras(bundle);
					startActivity(intent);
					enterTransition();
				}
				break;
			case R.id.rl_info_three:
				// With zero or one unit the tap does nothing; the single-unit case was already
				// filled in initIntentData.
				if (eduUnits != null && eduUnits.size() > 1) {
					ArrayList<String> classNames = new ArrayList<String>();
					for (RoleEduUnitBean c : eduUnits) {
						classNames.add(c.getText());
					}
					final BottomSelectPopup bottomSelectPopup = new BottomSelectPopup(
							activity, classNames);
					bottomSelectPopup.showAtLocation(classLayout, Gravity.BOTTOM,
							0, 0);
					bottomSelectPopup
							.setOnItemSelectListener(new BottomSelectPopup.OnItemSelectListener() {

								@Override
								public void onItemSelect(ArrayList<String> result,
										int position) {
									// position indexes eduUnits directly, which works because
									// classNames was built from it in the same order.
									RoleEduUnitBean c = eduUnits.get(position);
									classId = c.getValue();
									classEditText.setText(c.getText());
								}
							});
				}
				break;
			case R.id.rl_info_four:
				final BottomSelectPopup bottomSelectPopups = new BottomSelectPopup(
						activity, serviceTypes);
				bottomSelectPopups.showAtLocation(serviceLayout, Gravity.BOTTOM,
						0, 0);
				bottomSelectPopups
						.setOnItemSelectListener(new BottomSelectPopup.OnItemSelectListener() {

							@Override
							public void onItemSelect(ArrayList<String> result,
									int position) {
								String str = serviceTypes.get(position);
								serviceEditText.setText(str);
								// Each label maps to a one-character code; for example, picking
								// 平安家园 sets serviceType to "J".
								if (str.equals("家园互动")) {
									serviceType = "A";
								} else if (str.equals("健康档案")) {
									serviceType = "B";
								} else if (str.equals("安全接送")) {
									serviceType = "H";
								} else if (str.equals("成长家园")) {
									serviceType = "I";
								} else if (str.equals("平安家园")) {
									serviceType = "J";
								} else if (str.equals("平安成长")) {
									serviceType = "K";
								} else if (str.equals("零元资费")) {
									serviceType = "0";
								} else if (str.equals("成长在线")) {
									serviceType = "N";
								}
								
							}
						});
				break;
			default:
				break;
			}

		}
	};
}
