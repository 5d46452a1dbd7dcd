/*
 * Shows one student's profile for editing and sends the changes back to the server. initData reads
 * the class list from the local UnitDao store and requests the profile by userId. QueryCallBack
 * then fills the form through fillStudentInfo. Class, sex and birthday are chosen only through
 * bottom popups, which write into the shared classId, sex and studentInfo fields, while names and
 * phones are typed. The update button checks the form in a fixed order; when it passes,
 * saveStudentInfo posts every value and UpdateCallBack turns the result code into a toast.
 * initData uses views bound in initView, so initView must run first.
 */
package com.telvorix.lbt.activity.fragment.lbt;

import android.content.Context;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import retrofit2.Response;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.fragment.base.BaseFragment;
import com.telvorix.lbt.api.LbtServerApi;
import com.telvorix.lbt.bean.response.RoleEduUnitBean;
import com.telvorix.lbt.bean.response.lbt.StudentAndroidData;
import com.telvorix.lbt.bean.response.lbt.StudentInfoAndroidData;
import com.telvorix.lbt.bean.response.lbt.StudentInfoBean;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.component.BottomSelectPopup;
import com.telvorix.lbt.component.DatePickerPopup;
import com.telvorix.lbt.component.com.kaopiz.kprogresshud.KProgressHUD;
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
import retrofit2.Call;

public class StudentInfoDetailFragement extends BaseFragment {

	private RelativeLayout rlSendTwo;
	private RelativeLayout rlSendThree;
	private EditText studentNameEdit;
	private EditText classNameEdit;
	private EditText sexEdit;
	private EditText firstKeeperEdit;
	private EditText firstPhoneEdit;
	private EditText secondKeeperEdit;
	private EditText secondPhoneEdit;
	private Button updateButton;
	
	private String studentName;
	private String className;
	private String sexText;
	private String firstKeeper;
	private String firstPhone;
	private String secondKeeper;
	private String secondPhone;
	/**
	 * -1 marks that no class is chosen, and saving is refused while it stays -1. initData replaces
	 * it with the first stored unit, and fillStudentInfo with the server value.
	 */
	private Integer classId=-1;
	/**
	 * Holds the sex picker index (0 for 女, 1 for 男), or -1 when the server sent no sex; -1 blocks
	 * saving until a value is picked.
	 */
	private Integer sex = 0;
	private ArrayList<RoleEduUnitBean> roleEduUnits;
	private UnitDao roleEduUnitStore;
	private List<Integer> orderFlags;
	/**
	 * Profile loaded from the server; it stays null until the query succeeds, and the birthday row
	 * does nothing while it is null.
	 */
	private StudentInfoBean studentInfo;
	
	private KProgressHUD progressDialog;
	private RelativeLayout rlSendBirthday;
	private EditText birthdayEdit;
	private int userId;
	private String birthday;
	private ImageView firstLineView;
	private ImageView secondLineView;
	private DatePickerPopup birthdayPicker;
	/**
	 * Android creates fragments through the public no-argument constructor when it restores them;
	 * on that path userId keeps its default of 0.
	 */
	public StudentInfoDetailFragement(){
		
	}
	/**
	 * userId identifies the student in both the query and the update request.
	 */
	public StudentInfoDetailFragement(Context context, Integer menuId,
			int layoutId,Integer userId) {
		super(context, menuId, layoutId);
		this.userId = userId;
	}

	/**
	 * Binds each form view once; clickListener, fillStudentInfo and the save path all read these
	 * fields.
	 */
	@Override
	protected void initView(View rootView) {
		super.initView(rootView);
		bindViews(rootView);
		rlSendTwo=(RelativeLayout) rootView.findViewById(R.id.rl_send_two);
		rlSendThree=(RelativeLayout) rootView.findViewById(R.id.rl_send_three);
		studentNameEdit=(EditText) rootView.findViewById(R.id.et_send_one);
		classNameEdit=(EditText) rootView.findViewById(R.id.et_send_two);
		// Clearing the key listener stops typing, so the class, sex and birthday text change only
		// through the popups and fillStudentInfo.
		classNameEdit.setKeyListener(null);
		sexEdit=(EditText) rootView.findViewById(R.id.et_send_three);
		sexEdit.setKeyListener(null);
		firstKeeperEdit=(EditText) rootView.findViewById(R.id.et_send_four);
		firstPhoneEdit=(EditText) rootView.findViewById(R.id.et_send_five);
		// The phone keyboard is only an input hint; the 11-character rule is enforced when saving.
		firstPhoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		secondKeeperEdit=(EditText) rootView.findViewById(R.id.et_send_six);
		secondPhoneEdit=(EditText) rootView.findViewById(R.id.et_send_seven);
		secondPhoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		updateButton=(Button) rootView.findViewById(R.id.fm_student_info_update_btn);
		//生日控件
		birthdayEdit = (EditText) rootView.findViewById(R.id.et_birthday_three);
		birthdayEdit.setKeyListener(null);
		rlSendBirthday = (RelativeLayout) rootView.findViewById(R.id.rl_send_birthday);
		firstLineView = (ImageView) rootView.findViewById(R.id.et_send_four_line);
		secondLineView = (ImageView) rootView.findViewById(R.id.et_send_five_line);
	}
	/**
	 * Defaults the class to the first stored unit, so classId is usable before the server answers,
	 * then shows the loading state and starts the profile request.
	 */
	@Override
	protected void initData() {
		super.initData();
		progressDialog = CommonUtils.createProgressHud(context, "请稍候...");
		roleEduUnitStore=new UnitDao(context);
		roleEduUnits=roleEduUnitStore.getUnits();
		if(roleEduUnits!=null&&roleEduUnits.size()>0){
			classId = roleEduUnits.get(0).getValue();
			className=roleEduUnits.get(0).getText();
			classNameEdit.setText(className);
		}
		orderFlags=new ArrayList<Integer>();
		orderFlags.add(1);
		orderFlags.add(0);
		showLoading();
		loadStudentInfo();	
	}
	
	/**
	 * Only the class, sex and birthday rows and the update button get click handling; names and
	 * phones are typed directly.
	 */
	@Override
	protected void initListeners() {
		super.initListeners();
		rlSendTwo.setOnClickListener(clickListener);
		rlSendThree.setOnClickListener(clickListener);
		rlSendBirthday.setOnClickListener(clickListener);
		updateButton.setOnClickListener(clickListener);
	}
	/**
	 * One listener serves all four clickable views and dispatches on the view id.
	 */
	private OnClickListener clickListener=new OnClickListener() {
 
		@Override
		public void onClick(View v) {
			String birthdayValue;
			switch (v.getId()) {
			// The popup lists unit texts in the same order as roleEduUnits, so the selected index
			// maps straight back to the unit whose value becomes classId.
			case R.id.rl_send_two:
				ArrayList<String> texts=new ArrayList<String>();
				for (RoleEduUnitBean roleEduUnit : roleEduUnits) {
					texts.add(roleEduUnit.getText());
				}
				BottomSelectPopup bottomSelectPopup=new BottomSelectPopup(context, texts);
				bottomSelectPopup.showAtLocation(rlSendTwo, Gravity.BOTTOM, 0, 0);
				bottomSelectPopup.setOnItemSelectListener(new BottomSelectPopup.OnItemSelectListener() {
					
					@Override
					public void onItemSelect( ArrayList<String>texts,int index) {
						RoleEduUnitBean roleEduUnit=roleEduUnits.get(index);
						classId = roleEduUnit.getValue();
						className=roleEduUnit.getText();
						classNameEdit.setText(className);
					}
				});
				break;
			case R.id.rl_send_three:
				// The list order fixes the sex codes: index 0 is 女 and index 1 is 男, and the index
				// itself is stored in sex and sent to the server.
				ArrayList<String> dTexts = new ArrayList<String>();
				dTexts.add("女");
				dTexts.add("男");
				BottomSelectPopup bsp=new BottomSelectPopup(context, dTexts);
				bsp.showAtLocation(rlSendThree, Gravity.BOTTOM, 0, 0);
				bsp.setOnItemSelectListener(new BottomSelectPopup.OnItemSelectListener() {
					@Override
					public void onItemSelect(ArrayList<String> texts, int index) {
						sex = index;
						switch (index) {
						case 0:
							sexText = "女";
							sexEdit.setText(sexText);
							break;
						case 1:
							sexText = "男";
							sexEdit.setText(sexText);
							break;
						// Reached only if the popup reports an index past the two entries; sex
						// still takes that index.
						default:
							sexText = "未知";
							sexEdit.setText(sexText);
							break;
						}
					}
				});
				break;
			case R.id.rl_send_birthday:
				// The picker opens only after the profile has loaded; a blank stored birthday
				// makes it start at the current date.
				if(studentInfo!=null){
					birthdayValue =StringUtils.isBlank(studentInfo.getBirthday())?
							DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"):
								studentInfo.getBirthday();
					birthdayPicker= new DatePickerPopup(context, 
							DateUtils.parseDate(birthdayValue, "yyyy-MM-dd"), 1999, 0);
					birthdayPicker.showAtLocation(birthdayEdit, Gravity.BOTTOM, 0, 0);
					birthdayPicker.setOnDateSelectListener(new DatePickerPopup.OnDateSelectListener() {
						@Override
						public void onClick(String year, String month, String day) {
							// The last character of each of year, month and day is cut off. Month
							// and day are then parsed as integers and passed through padTwoDigits,
							// joined with dashes. A parse failure falls into the catch and shows
							// the failure toast.
							String dateStr = year.substring(0, year.length()-1)+"-"+
									DateUtils.padTwoDigits((long) Integer.parseInt(month.substring(0, month.length()-1)))+"-"+
									DateUtils.padTwoDigits((long) Integer.parseInt(day.substring(0, day.length()-1)));
							try {
								if(isAgeValid(dateStr)){
									birthdayEdit.setText(dateStr);
									// The date is kept in the text field, which the save path
									// reads, and in studentInfo, which seeds the next opening of
									// the picker.
									studentInfo.setBirthday(dateStr);
								} else {
									CommonUtils.showShortToast(context, "无效年龄，只允许设置年龄为0-6岁幼儿，请重新设置");
								}
							} catch (Exception e) {
								CommonUtils.showShortToast(context, "设置失败");
							}
						}
					});
				}
				break;
			case R.id.fm_student_info_update_btn:
				// Every value is read at click time; a phone field disabled by fillStudentInfo
				// still shows its loaded number, so that number is read back.
				studentName=studentNameEdit.getText().toString();
				firstKeeper=firstKeeperEdit.getText().toString();
				firstPhone=firstPhoneEdit.getText().toString();
				secondPhone=secondPhoneEdit.getText().toString();
				secondKeeper=secondKeeperEdit.getText().toString();
				birthday = birthdayEdit.getText().toString();
				
				boolean isNaneAndKeep = false;
				boolean isValid =true;
				boolean hasSpecialChars =true;
				// The second contact is optional: its name is checked only when given, and the
				// phone check below follows the same rule for the second phone.
				if(!StringUtils.isBlank(secondKeeper)){
					hasSpecialChars= StringUtils.hasNoSpecialChars(studentName)&&
							StringUtils.hasNoSpecialChars(firstKeeper)&&StringUtils.hasNoSpecialChars(secondKeeper)	;
					// The bounds are passed as 6 then 2, matching the 2-6 character rule in the
					// error toast.
					isNaneAndKeep = StringUtils.isWithinLengthRange(studentName, 6, 2)
							&&StringUtils.isWithinLengthRange(firstKeeper, 6, 2)&&StringUtils.isWithinLengthRange(secondKeeper, 6, 2);
				}else{
					hasSpecialChars =	StringUtils.hasNoSpecialChars(studentName)&&
							StringUtils.hasNoSpecialChars(firstKeeper)	;
					isNaneAndKeep = StringUtils.isWithinLengthRange(studentName, 6, 2)
							&&StringUtils.isWithinLengthRange(firstKeeper, 6, 2);
				}
				try {
					// A phone passes only at exactly 11 characters; for example, a 10-digit number
					// sets isValid to false.
					if (!StringUtils.isBlank(secondPhone)) {
						if (firstPhone.length() != 11 || secondPhone.length() != 11) {
							isValid = false;
						}
					} else {
						if (firstPhone.length() != 11) {
							isValid = false;
						}

					}
				} catch (Exception e) {
					isValid = false;
				}
				// Only the first failure is reported, in this order: required fields, special
				// characters, name lengths, phone lengths, class, sex, then age. A blank first
				// phone also fails the length check, but the required-field toast wins because it
				// is tested first.
				if (StringUtils.isBlank(studentName)||StringUtils.isBlank(firstKeeper)||StringUtils.isBlank(firstPhone)) {
					CommonUtils.showShortToast(context, "请检查是否有必填项为空");
				} else if (!hasSpecialChars) {
					CommonUtils.showShortToast(context, "姓名或联系人不能含有特殊字符");
				}else if(!isNaneAndKeep){
					CommonUtils.showShortToast(context, "姓名或联系人必须在2-6个字之间");
				}else if (!isValid) {
					CommonUtils.showShortToast(context, "请输入正确的手机号");
				} else if (classId == -1) {
					CommonUtils.showShortToast(context, "请选择班级");
				} else if (sex == -1) {
					CommonUtils.showShortToast(context, "请选择性别");
				}else if (!StringUtils.isBlank(birthday)) {
					try {
						if(isAgeValid(birthday)){
							saveStudentInfo();	
						}else{
							CommonUtils.showShortToast(context, "无效年龄，只允许设置年龄为0-6岁幼儿，请重新设置");
						}
					} catch (Exception e) {
						CommonUtils.showShortToast(context, "保存失败");
					}
				}else{
					saveStudentInfo();
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 加载学生信息
	 */
	public void loadStudentInfo() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		LbtServerApi api=apiService.create(LbtServerApi.class);
		Call<StudentInfoAndroidData> call=api.getFindByUserId(params);
		call.enqueue(new QueryCallBack());
	}
	/**
	 * Sends the values captured by the last update click, so it must follow the checks in
	 * clickListener. className comes from the loaded profile, not the popup choice, while the
	 * chosen class goes out as classId. The progress dialog shown here is closed by
	 * UpdateCallBack.
	 */
	public void saveStudentInfo(){
		progressDialog.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("usersId", userId);
		params.put("classId", classId);
		params.put("name", studentName);
		params.put("sex", sex);
		params.put("firster", firstKeeper);
		params.put("firstPhone", firstPhone);
		params.put("seconder", secondKeeper);
		params.put("secondPhone", secondPhone);
		params.put("birthday", birthday);
		params.put("schoolId", loginTeacher.getiSchoolId());
		if(studentInfo!=null){
			params.put("className", StringUtils.isBlank(studentInfo.getClassName())?"":studentInfo.getClassName());
		}else{
			params.put("className", "");
		}
		
		LbtServerApi api=apiService.create(LbtServerApi.class);
		Call<StudentAndroidData> call=api.getUpdateData(params);
		call.enqueue(new UpdateCallBack());
	}
	/**
	 * Closes the progress dialog first on both paths, then maps the server code to a toast: 10000
	 * means success, 10004, 10008 and 10101 get their own messages, and every other code shows the
	 * generic failure. A null response or body only closes the dialog, and a network failure is
	 * logged without a toast.
	 */
	private class UpdateCallBack extends CommonCallBack<StudentAndroidData>{

		@Override
		public void onresponse(Call<StudentAndroidData> call,
				Response<StudentAndroidData> response) {
			dismissProgress();
			if(response!=null&&response.body()!=null){
				StudentAndroidData result=response.body();
				switch (result.getRtnCode()) {
				case 10000:
					CommonUtils.showShortToast(context, "修改成功");
					break;
				case 10002:
					CommonUtils.showShortToast(context, "修改失败");
					break;
				case 10001:
					CommonUtils.showShortToast(context, "修改失败");
					break;
				case 10003:
					CommonUtils.showShortToast(context, "修改失败");
					break;
				case 10004:
					CommonUtils.showShortToast(context, "用户第二联系人已订购0元资费业务，无法修改手机号，请先退订");
					break;
				case 10008:
					CommonUtils.showShortToast(context, "用户第一联系人已订购业务，无法修改手机号，请先退订");
					break;
				case 10101:
					CommonUtils.showShortToast(context, "第一第二联系人手机号不能相同");
					break;
				default:
					CommonUtils.showShortToast(context, "修改失败");
					break;
				}
			}
		}

		@Override
		public void onfailure(Call<StudentAndroidData> call, Throwable t) {
			dismissProgress();
			Logger.error("更新学生信息失败： "+t.getMessage());
		}
		
	}
	/**
	 * Copies the first profile in the list into the form; the caller passes only a non-empty list.
	 * The server class and sex overwrite the defaults from initData, and a missing sex becomes -1
	 * shown as 未知. A phone whose order flag is set and differs from "04" is shown read-only and
	 * also stored in the phone field; a blank flag or "04" leaves it editable.
	 */
	public void fillStudentInfo(ArrayList<StudentInfoBean>studentInfos){
		studentInfo =studentInfos.get(0);
		if(studentInfo!=null){
			studentNameEdit.setText(StringUtils.isBlank(studentInfo.getStudentName())?"":studentInfo.getStudentName());
			classNameEdit.setText(StringUtils.isBlank(studentInfo.getClassName())?"":studentInfo.getClassName());
			if(studentInfo.getClassId()!=null){
				classId = studentInfo.getClassId();
			}
			// Any non-null sex other than 1 is shown as 女 but stored as the server sent it.
			if(studentInfo.getSex()!=null){
				sex = studentInfo.getSex();
				if(studentInfo.getSex()==1){
					sexEdit.setText("男");
				}else{
					sexEdit.setText("女");
				}
			}else{
				sex = -1;
				sexEdit.setText("未知");
			}
			birthdayEdit.setText(StringUtils.isBlank(studentInfo.getBirthday())?"":studentInfo.getBirthday());
			firstKeeperEdit.setText(StringUtils.isBlank(studentInfo.getFirstKeep())?"":studentInfo.getFirstKeep());
			secondKeeperEdit.setText(StringUtils.isBlank(studentInfo.getSecondKeep())?"":studentInfo.getSecondKeep());
			if(!StringUtils.isBlank(studentInfo.getFirstIsOrder())){
				if(studentInfo.getFirstIsOrder().equals("04")){
					firstPhoneEdit.setText(StringUtils.isBlank(studentInfo.getFirstPhone())?"":studentInfo.getFirstPhone());
				}else{
					firstPhoneEdit.setText(StringUtils.isBlank(studentInfo.getFirstPhone())?"":studentInfo.getFirstPhone());
					firstPhone=studentInfo.getFirstPhone();
					firstPhoneEdit.setEnabled(false);
				}
			}else{
				firstPhoneEdit.setText(StringUtils.isBlank(studentInfo.getFirstPhone())?"":studentInfo.getFirstPhone());
			}
			if(!StringUtils.isBlank(studentInfo.getSecondIsOrder())){
				if(studentInfo.getSecondIsOrder().equals("04")){
					secondPhoneEdit.setText(StringUtils.isBlank(studentInfo.getSecondPhone())?"":studentInfo.getSecondPhone());		
				}else{
					secondPhoneEdit.setText(StringUtils.isBlank(studentInfo.getSecondPhone())?"":studentInfo.getSecondPhone());
					secondPhone=studentInfo.getSecondPhone();
					secondPhoneEdit.setEnabled(false);
				}
			}else{
				secondPhoneEdit.setText(StringUtils.isBlank(studentInfo.getSecondPhone())?"":studentInfo.getSecondPhone());
			}
		}
	}
	/**
	 * Hides the loading state first. Code 10000 with a non-empty list fills the form, and an empty
	 * list is shown as error 10002. Codes 10001 to 10003 go to showError unchanged, while any
	 * other code or a null body leaves the screen as it is. A network failure is logged and shown
	 * as error 10001.
	 */
	private class QueryCallBack extends CommonCallBack<StudentInfoAndroidData>{
		@Override
		public void onresponse(Call<StudentInfoAndroidData> call,
				Response<StudentInfoAndroidData> response) {
			hideLoading();
			if(response!=null&&response.body()!=null){
				StudentInfoAndroidData result = response.body();
				switch (result.getRtnCode()) {
				case 10000:
					ArrayList<StudentInfoBean>studentInfos=(ArrayList<StudentInfoBean>) result.getRtnData();
					if(studentInfos!=null&&studentInfos.size()!=0){
						fillStudentInfo(studentInfos);
					}else{
						showError(10002);
					}
					break;
				case 10001:
					showError(10001);
					break;
				case 10002:
					showError(10002);
					break;
				case 10003:
					showError(10003);
					break;
				default:
					break;
				}
			}
		}

		@Override
		public void onfailure(Call<StudentInfoAndroidData> call, Throwable t) {
			hideLoading();
			Logger.error("查询学生信息失败： "+t.getMessage());
			showError(10001);
		}
		
	}

	/**
	 * Restarts the same query as the first load, showing the loading state again.
	 */
	@Override
	public void onRetry() {
		super.onRetry();
		showLoading();
		loadStudentInfo();
	}
	
	/**
	 * Counts the months between today and the birthday with DateUtils.getMonthsBetween and accepts
	 * 0 to 72 inclusive; for example, 72 months (six years) passes and 73 fails. Both callers
	 * catch the declared ParseException and show a failure toast.
	 */
	public boolean isAgeValid(String birthday) throws ParseException {
		int months = DateUtils.getMonthsBetween(
				DateUtils.formatDate(new Date(), "yyyy-MM-dd"),birthday);
		return months >= 0 && months <= 6 * 12;
	}
	
	/**
	 * The null check is needed because progressDialog is created only in initData.
	 */
	public void dismissProgress(){
		if(progressDialog!=null){
			progressDialog.dismiss();
		}
	}
}
