/*
 * Collects a new student's record on a form, checks it, and posts it to the server. initLayout
 * sets the content view, initTitleBar finds the inputs in it, initIntentData fills the class and
 * gender defaults from locally stored units, and initListener wires the clickable rows and the
 * submit text, so each step needs the fields set by the one before. Class, gender and birthday are
 * picked from bottom popups rather than typed. On submit the inputs are copied into member fields,
 * checked in a fixed order and sent by submit. InsertResponseCallBack maps the server return code
 * to a dialog and, on success, clears the form and sets the result.
 */
package com.telvorix.lbt.activity.sub.lbt;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import retrofit2.Call;
import retrofit2.Response;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.bean.response.RoleEduUnitBean;
import com.telvorix.lbt.bean.response.lbt.StudentAndroidData;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.component.BottomSelectPopup;
import com.telvorix.lbt.component.DatePickerPopup;
import com.telvorix.lbt.component.com.kaopiz.kprogresshud.KProgressHUD;
import com.telvorix.lbt.api.LbtServerApi;
import com.telvorix.lbt.dao.UnitDao;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.DateUtils;
import com.telvorix.lbt.util.Logger;
import com.telvorix.lbt.util.StringUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加档案
 * 
 */
public class StudentInfoInsertActivity extends BaseBussActivity {

	// 添加对话框
	private KProgressHUD progressDialog;
	// 班级
	private RelativeLayout classLayout;
	// 性别
	private RelativeLayout genderLayout;
	// 生日
	private RelativeLayout birthdayLayout;

	/**
	 * These fields hold the form's values, copied when submit is tapped. submit reads these
	 * fields, not the EditTexts, and a successful insert resets them to null.
	 */
	private String name;
	private String firstContact;
	private String firstPhone;
	private String secondContact;
	private String secondPhone;
	private String birthday;

	// 姓名
	private EditText nameInput;
	// 第一联系人
	private EditText firstContactInput;
	// 第一联系人手机号
	private EditText firstPhoneInput;
	// 第二联系人
	private EditText secondContactInput;
	// 第二联系人手机号
	private EditText secondPhoneInput;
	// 班级
	private EditText classInput;
	// 性别
	private EditText genderInput;
	// 生日
	private EditText birthdayInput;
	// 是否保存
	private boolean saved;
	// 班级ID
	private Integer classId = -1;
	// 班级
	private String className5;
	// 性别
	private Integer sex = 1;
	// 性别
	private String genderText;

	/**
	 * Class choices loaded from UnitDao in initIntentData. The class popup lists their texts in
	 * the same order, so a popup position indexes straight back into this list.
	 */
	private ArrayList<RoleEduUnitBean> classList;
	private UnitDao classRepository;
	private List<Integer> genderList;

	/**
	 * A new picker is built on every tap of the birthday row.
	 */
	private DatePickerPopup birthdayPicker;

	@Override
	public void initLayout() {
		super.initLayout();
		setContentView(R.layout.sub_insert_info_main);
		setTitleBarEnabled(true);
		activity = this;
		setClassName("StudentInfoInsertActivity");
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		classLayout = (RelativeLayout) findViewById(R.id.rl_send_two);
		genderLayout = (RelativeLayout) findViewById(R.id.rl_send_three);
		nameInput = (EditText) findViewById(R.id.et_send_one);
		classInput = (EditText) findViewById(R.id.et_send_two);
		// Clearing the key listener blocks keyboard editing, so class, gender and birthday can
		// only be set through their popups.
		classInput.setKeyListener(null);
		genderInput = (EditText) findViewById(R.id.et_send_three);
		genderInput.setKeyListener(null);
		firstContactInput = (EditText) findViewById(R.id.et_send_four);
		firstPhoneInput = (EditText) findViewById(R.id.et_send_five);
		// Input type 3 is InputType.TYPE_CLASS_PHONE, which brings up the phone keypad for both
		// phone fields.
		firstPhoneInput.setInputType(3);
		secondContactInput = (EditText) findViewById(R.id.et_send_six);
		secondPhoneInput = (EditText) findViewById(R.id.et_send_seven);
		secondPhoneInput.setInputType(3);

		birthdayInput = (EditText) findViewById(R.id.et_birthday_three);
		birthdayInput.setKeyListener(null);
		birthdayLayout = (RelativeLayout) findViewById(R.id.rl_send_birthday);

	}

	@Override
	public void initIntentData() {
		super.initIntentData();
		hideLoading(); // 隐藏Loading层
		rightText.setText("提交");
		titleView.setText("返回");
		centerTitleView.setText("添加档案");

		classRepository = new UnitDao(activity);
		classList = classRepository.getUnits();
		// With at least one unit, the first is preselected. With a null or empty list, classId
		// stays -1 and submit stops at the class check.
		if (classList != null && classList.size() > 0) {
			classId = classList.get(0).getValue();
			className5 = classList.get(0).getText();
			classInput.setText(className5);
		}
		genderList = new ArrayList<Integer>();
		genderList.add(1);
		genderList.add(0);
		// The default text matches the initial sex of 1, which is the position of 男 in the gender
		// popup.
		genderInput.setText("男");
	}

	@Override
	public void initListener() {
		super.initListener();
		classLayout.setOnClickListener(clickListener);
		genderLayout.setOnClickListener(clickListener);
		birthdayLayout.setOnClickListener(clickListener);

		rightText.setOnClickListener(clickListener);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_send_two:// 班级
				ArrayList<String> data = new ArrayList<String>();
				for (RoleEduUnitBean role : classList) {
					data.add(role.getText());
				}
				BottomSelectPopup sfmenu = new BottomSelectPopup(activity, data);
				sfmenu.showAtLocation(classLayout, Gravity.BOTTOM, 0, 0);
				sfmenu.setOnItemSelectListener(new BottomSelectPopup.OnItemSelectListener() {
					@Override
					public void onItemSelect(ArrayList<String> data, int position) {
						RoleEduUnitBean role = classList.get(position);
						classId = role.getValue();
						className5 = role.getText();
						classInput.setText(className5);
					}
				});
				break;
			case R.id.rl_send_three:// 性别
				ArrayList<String> data2 = new ArrayList<String>();
				data2.add("女");
				data2.add("男");
				BottomSelectPopup sfmenu2 = new BottomSelectPopup(activity, data2);
				sfmenu2.showAtLocation(genderLayout, Gravity.BOTTOM, 0, 0);
				sfmenu2.setOnItemSelectListener(new BottomSelectPopup.OnItemSelectListener() {
					@Override
					public void onItemSelect(ArrayList<String> data, int position) {
						// The popup position is stored directly as sex, so the popup order fixes
						// the codes: position 0 is 女 and 1 is 男.
						sex = position;
						switch (position) {
						case 0:
							genderText = "女";
							genderInput.setText("女");
							break;
						case 1:
							genderText = "男";
							genderInput.setText("男");
							break;
						default:
							genderText = "未知";
							genderInput.setText("未知");
							break;
						}
					}
				});
				break;
			case R.id.rl_send_birthday:
				String dateTeString;
				// With an empty field the picker opens on today's date; otherwise it reopens on
				// the date already chosen.
				if (StringUtils.isEmpty(birthdayInput.getText().toString())) {
					dateTeString = DateUtils.formatDate(new Date(),"yyyy-MM-dd HH:mm:ss");
				} else {
					dateTeString = birthdayInput.getText().toString();
				}
				birthdayPicker = new DatePickerPopup(activity, DateUtils.parseDate(dateTeString,"yyyy-MM-dd"), 1999, 0);
				birthdayPicker.showAtLocation(birthdayInput, Gravity.BOTTOM, 0, 0);
				birthdayPicker.setOnDateSelectListener(new DatePickerPopup.OnDateSelectListener() {
					@Override
					public void onClick(String year, String month, String day) {
						// 去掉末尾的单位字符后拼成 yyyy-MM-dd
						String data = year.substring(0, year.length() - 1) + "-"
								+ DateUtils.padZero((long) Integer.parseInt(month.substring(0, month.length() - 1))) + "-"
								+ DateUtils.padZero((long) Integer.parseInt(day.substring(0,
										day.length() - 1)));
						// Example: year 2020年, month 3月 and day 5日 lose their last character and
						// become 2020-03-05 after padding. The field is only updated when the date
						// passes the age check; a parse error shows 设置失败 and leaves it unchanged.
						try {
							if(isValidBirthday(data)){
								birthdayInput.setText(data);
							}else{
                                CommonUtils.showShortToast(activity, "无效年龄，只允许设置年龄为0-6岁幼儿，请重新设置");
							}
						}catch (Exception e){
							CommonUtils.showShortToast(activity, "设置失败");
						}

					}
				});
				break;
			case R.id.common_title_right: // 提交
				// The values are copied into members here because submit and the response callback
				// read them later.
				name = nameInput.getText().toString();
				firstContact = firstContactInput.getText().toString();
				firstPhone = firstPhoneInput.getText().toString();
				secondContact = secondContactInput.getText().toString();
				secondPhone = secondPhoneInput.getText().toString();
				birthday = birthdayInput.getText().toString();// 生日

				boolean is2To6 = false;
				boolean isSpecial = false;
				boolean validPhone = false;

				// The second contact is optional and joins the length and special-character checks
				// only when filled in. The phone rule below treats the second phone the same way.
				if (!StringUtils.isEmpty(secondContact)) {
					is2To6 = 
							StringUtils.isLengthBetween(name, 6, 2)
							 && StringUtils.isLengthBetween(firstContact, 6, 2)
							 && StringUtils.isLengthBetween(secondContact, 6, 2);
					isSpecial =
							StringUtils.hasNoSpecialChars(name)
							 && StringUtils.hasNoSpecialChars(firstContact)
							 && StringUtils.hasNoSpecialChars(secondContact);
				} else {
					is2To6 = StringUtils.isLengthBetween(name, 6, 2)
							 && StringUtils.isLengthBetween(firstContact, 6, 2);
					isSpecial =
							StringUtils.hasNoSpecialChars(name)
							&& StringUtils.hasNoSpecialChars(firstContact);
				}

				// 验证手机号
				if (!StringUtils.isEmpty(secondPhone)) {
					// Only the length is checked, so any 11-character entry passes and a 10-digit
					// number fails.
					if (firstPhone.length() == 11 && secondPhone.length() == 11) {
						validPhone = true;
					}
				} else {
					if (firstPhone.length() == 11) {
						validPhone = true;
					}
				}

				// The checks run in this order and only the first failure is reported: required
				// fields, special characters, length, phone, class, sex, then birthday. An empty
				// birthday goes straight to submit.
				if (StringUtils.isEmpty(name) || StringUtils.isEmpty(firstContact)
						|| StringUtils.isEmpty(firstPhone)) {
					CommonUtils.showShortToast(activity, "请检查是否有必填项为空");
				} else if (!isSpecial) {
					CommonUtils.showShortToast(activity, "姓名或联系人不能含有特殊字符");
				} else if (!is2To6) {
					CommonUtils.showShortToast(activity, "姓名或联系人必须在2-6个字之间");
				} else if (!validPhone) {
					CommonUtils.showShortToast(activity, "请输入正确的手机号");
				} else if (classId == -1) {
					CommonUtils.showShortToast(activity, "请选择班级");
				} else if (sex == -1) {
					CommonUtils.showShortToast(activity, "请选择性别");
				} else if (!StringUtils.isEmpty(birthday)) {
					try{
						// A filled birthday is checked again against today's date before sending.
						// A parse error shows 保存失败 instead of ending the click handler with an
						// exception.
						if(isValidBirthday(birthday)){
							submit();
						}else{
                            CommonUtils.showShortToast(activity, "无效年龄，只允许设置年龄为0-6岁幼儿，请重新设置");
						}
					}catch(Exception e){
						CommonUtils.showShortToast(activity, "保存失败");
					}
				} else {
					submit();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Reuses one progress HUD across submissions. The call is asynchronous, so the HUD stays up
	 * until InsertResponseCallBack dismisses it.
	 */
	public void submit() {
		if (progressDialog != null) {
			progressDialog.show();
		} else {
			progressDialog = CommonUtils.createProgressHud(activity, "添加中....");
			progressDialog.show();
		}

		// The keys are sent as they stand. sex is 0 or 1, classId is the selected unit's value,
		// and schoolId and addBy come from the logged-in teacher.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("classId", classId);
		params.put("name", name);
		params.put("sex", sex);
		params.put("firster", firstContact);
		params.put("firstPhone", firstPhone);
		params.put("seconder", secondContact);
		params.put("secondPhone", secondPhone);
		params.put("birthday", birthday);
		params.put("schoolId", loginTeacher.getiSchoolId());
		params.put("addBy", loginTeacher.getiTeacherId());
		params.put("className", className5);
		Call<StudentAndroidData> call = retrofit.create(LbtServerApi.class).getInstertData(params);
		call.enqueue(new InsertResponseCallBack());
	}
	
	/**
	 * Each branch of the return-code switch sets a message, so a dialog always follows a response
	 * with a body, the success message included. saved records whether the last attempt succeeded.
	 */
	private class InsertResponseCallBack extends CommonCallBack<StudentAndroidData>{

		@Override
		public void onresponse(Call<StudentAndroidData> call, Response<StudentAndroidData> response) {		
			
			// A missing response or body is reported as a failure, and saved keeps its previous
			// value on this path.
			if(response == null || response.body() == null){
				progressDialog.dismiss();
				CommonUtils.showMoreDialog(activity, null, "添加失败!", null, false, false, false, null, null);
				return;
			}
			
			StudentAndroidData data = response.body();
			// 结束添加提示窗口
			progressDialog.dismiss();
			
			String errorMessage = null;
			switch (data.getRtnCode()) {
			// On success, -1 is Activity.RESULT_OK and the chosen class id and name go back to the
			// caller. The text inputs and their copies are cleared but class and gender stay, so
			// several students of one class can be added in a row.
			case 10000:// 添加成功
				moduleId = null;
				Bundle bundle = new Bundle();
				// 班级id | 班级名称
				bundle.putInt("classId", classId);
				bundle.putString("classNametv", className5);
				intent.putExtras(bundle);
				setResult(-1, intent);
				errorMessage = "添加成功!";
				saved = true;
				// 清空内容
				nameInput.setText("");
				birthdayInput.setText("");
				firstContactInput.setText("");
				firstPhoneInput.setText("");
				secondContactInput.setText("");
				secondPhoneInput.setText("");
				name = null;
				firstContact = null;
				firstPhone = null;
				secondContact = null;
				secondPhone = null;
				birthday = null;
				
				break;
			case 10001: // 添加失败
				errorMessage = "添加失败!";
				saved = false;
				break;
			case 10002:
				errorMessage = "添加失败！请仔细检查填入信息";				
				saved = false;
				break;
			case 10003:
				errorMessage = "添加幼儿档案接口响应失败";
				saved = false;
				break;
			case 10008: // 其他原因（返回原因）
				// Code 10008 shows the server's own result text, falling back to the generic
				// message when that text is empty.
				errorMessage = StringUtils.isEmpty(data.getResult()) ? "添加失败!" : data.getResult();
				saved = false;
				break;
			case 10101: // 第一第二联系人手机号不能相同
				errorMessage = "第一第二联系人手机号不能相同";
				saved = false;
				break;
			default:
				errorMessage = "添加失败!";
				saved = false;
				break;
			}
			if (!StringUtils.isEmpty(errorMessage)) {
				hideLoading();
				CommonUtils.showMoreDialog(activity, null, errorMessage, null, false, false, false,	null, null);
			}			
		}

		@Override
		public void onfailure(Call<StudentAndroidData> call, Throwable t) {
			// Transport errors land here. They are logged with the throwable's message, then the
			// HUD and loading layer are hidden before the failure dialog.
			saved = false;
			Logger.error("添加失败： " + t.getMessage());
			// 结束添加提示窗口
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			hideLoading();
			CommonUtils.showMoreDialog(activity, null, "添加失败?", null, false, false,false, null, null);
		}		
	}
	
	/**
	 * Counts the months between today and the given yyyy-MM-dd date and accepts 0 to 72 inclusive,
	 * 72 being 6 × 12, which matches the 0 to 6 years in the toast. An unparseable date throws
	 * ParseException, which both callers catch.
	 */
	public boolean isValidBirthday(String birthday) throws ParseException{
		String current = DateUtils.formatDate(new Date(),"yyyy-MM-dd");//当前日期
		int months = DateUtils.monthsBetween(current, birthday);
		
		return months >= 0 && months <= 72 ? true : false;
	}

	@Override
	public void onBackPressed() {
		// saved is true only while the last submission returned 10000. In that case the caller
		// gets RESULT_OK when the user backs out after a successful add.
		if (this.saved) {
			this.setResult(-1);
		}
		super.onBackPressed();
	}
}
