/*
 * Lets a teacher write and publish a homework, notice, recipe or care post, chosen by the Sendflag
 * extra. The post can carry pictures, receivers, an SMS notice flag, a template-message flag, a
 * send time and a signature. initIntentData uses the views bound in initTitleBar, applies per-type
 * defaults and asks the server for the signature list. Receiver and signature pickers report back
 * through onResultData, which rewrites the shared id strings, upload lists and labels. Publishing
 * validates the form, then either calls sendStatus directly or opens ProgressDialog, whose handler
 * messages run the token fetch, the per-file Qiniu uploads and then sendStatus.
 */
package com.telvorix.lbt.activity.sub.lbt;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import retrofit2.Response;

import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.activity.list.lbt.MediaGridAdapter;
import com.telvorix.lbt.activity.sub.club.UploadStudentActivity;
import com.telvorix.lbt.api.LbtClientApi;
import com.telvorix.lbt.api.LbtServerApi;
import com.telvorix.lbt.bean.AppData;
import com.telvorix.lbt.bean.ComboxData;
import com.telvorix.lbt.bean.SendStatuData;
import com.telvorix.lbt.bean.requestbean.PhotoBean;
import com.telvorix.lbt.bean.requestbean.RelaseStatueBean;
import com.telvorix.lbt.bean.requestbean.UploadReciveBean;
import com.telvorix.lbt.bean.response.RoleEduUnitBean;
import com.telvorix.lbt.bean.response.club.ResourceAndroidData;
import com.telvorix.lbt.bean.response.club.ResourceBean;
import com.telvorix.lbt.bean.response.lbt.SmsSignAndroidData;
import com.telvorix.lbt.bean.response.lbt.SmsSignBean;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.component.DateTimePicker;
import com.telvorix.lbt.component.NoScrollGridView;
import com.telvorix.lbt.component.circleprogresview.CircularProgressView;
import com.telvorix.lbt.component.com.kaopiz.kprogresshud.KProgressHUD;
import com.telvorix.lbt.component.functionboard.CommendKeyboard;
import com.telvorix.lbt.dao.DeptDao;
import com.telvorix.lbt.dao.UnitDao;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.DateUtils;
import com.telvorix.lbt.util.Logger;
import com.telvorix.lbt.util.MiscUtils;
import com.telvorix.lbt.util.PrefsUtils;
import com.telvorix.lbt.util.RxBus;
import com.telvorix.lbt.util.CommonUtils2;
import com.telvorix.lbt.util.StringUtils;

import io.github.rockerhieu.emojicon.EmojiconEditText;
import io.github.rockerhieu.emojicon.EmojiconGridFragment;
import io.github.rockerhieu.emojicon.EmojiconsFragment;
import io.github.rockerhieu.emojicon.emoji.Emojicon;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;
import retrofit2.Call;

/**
 * Acts as click and touch listener for its own views and as the emoji panel's callback target, so
 * clicks on emoji and backspace both edit contentEdit.
 */
public class ReleasestatusActivity extends BaseBussActivity implements OnClickListener, OnTouchListener,
		EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {


	/**
	 * Read from the "Sendflag" extra with a default of 0. The titles set in initIntentData show 11
	 * as homework, 12 as notice, 13 as recipe and 15 as care, and sendStatus uses the same value
	 * to pick the endpoint; other values get no per-type setup.
	 */
	private int sendFlag;

	private EmojiconEditText contentEdit;
    private  NoScrollGridView picGridView;
	/**
	 * Shows mediaList together with the placeholder entries whose paths are "-1" and "-2"; its add
	 * listener opens the picture picker.
	 */
	private MediaGridAdapter picAdapter;

	/**
	 * Stays null until SmsSignCallBack succeeds; the publish click matches the trimmed signature
	 * against it to decide signSource.
	 */
	private List<SmsSignBean> smsSigns;

	private RelativeLayout mesNoticeLayout;// 短信通知
	private RelativeLayout mesModuleLayout;// 公众号模板消息
	private RelativeLayout timeSendLayout;// 定时发送
	private RelativeLayout chooseClassLayout;// 选择班级
	private RelativeLayout chooseStudentLayout;// 选择学生
	private RelativeLayout signNameLayout;// 签名

	private EditText signNameEdit;// 输入签名
	private DateTimePicker timePopup;// 时间选择弹窗
	/**
	 * Holds the picked media and, except on the publish and picker paths, the placeholder entries.
	 * Publish strips the placeholders so the list size equals the number of files to upload, which
	 * onPhotoUploaded compares against.
	 */
	private List<LocalMedia> mediaList;// 本地图片列表

	private ToggleButton tbMessage;// 短信通知
	private ToggleButton tbModule;// 公众号模板消息
	private TextView tvPersonChooseClass;// 选择班级
	private TextView tvPersonChooseStudent;// 选择学生
	private TextView tvPersonTimeSend; // 定时发送
	private TextView tvPersonSignNameIcon; // 图标

	private boolean isCheckedAllClass = true;// 是否选择全部班级

	private List<ComboxData> checkedClassList;

	/**
	 * Outer keys are group ids and each inner map pairs a person id with the name shown on the
	 * label. Each map is passed to the picker and read back from it, so a selection survives
	 * reopening the picker.
	 */
	private HashMap<Integer, HashMap<Integer, String>> studentSelectMap = null; // 选人
	private HashMap<Integer, HashMap<Integer, String>> teacherSelectMap = null; // 选人

	/**
	 * Ids of groups selected as a whole; onResultData joins them with commas into eduUnitIdStr or
	 * depIdStr.
	 */
	private List<String> selectAllClassIds;// 已选择的学生班级ids
	private List<String> selectAllDeptIds;// 已选择的老师班级ids

	private List<String> selectAllClassNoUpload;// 已选择的学生的班级
	private List<String> selectAllDeptNoUpload;// 已选择的老师的班级

	private List<ComboxData> selectNoAllStudent;// 没全选择的学生班级
	private List<ComboxData> selectNoAllTeacher;// 没全选择的老师班级

	/**
	 * Replaced wholesale by the picker result. A non-empty list counts as having student receivers
	 * even when no whole class is chosen.
	 */
	private List<UploadReciveBean> uploadStudents = new ArrayList<UploadReciveBean>();// 选择的所有学生的
	                                                                                 // ids
	private List<UploadReciveBean> uploadTeachers = new ArrayList<UploadReciveBean>();// 选择的所有老师的
	                                                                                 // ids

	private String content;
	/**
	 * Computed on each publish: 4 when both students and teachers are chosen, 3 for students only,
	 * otherwise 1.
	 */
	private Integer receiverType;// 接收类型
	/**
	 * Comma-joined ids such as "3,7"; a blank value means no whole class is chosen, and the
	 * receiver check on publish relies on that.
	 */
	private String eduUnitIdStr = ""; // 指定的家长的班级ids
	private String depIdStr = ""; // 指定的老师的部门ids
	private String signName;// 自定义签名
	private int signSource = 1;// 签名来源
	private int noticeMessage = 0;// 是否勾选短信通知，0：否，1：是
	private int collect = 0;// 是否勾选模版消息 ，0：否，1：是
	private int timing = 0;// 是否定时 0: 立即 1：定时
	private String timingTime;// 定时时间
	/**
	 * Created only when a publish carries media; both send callbacks null-check it because
	 * text-only posts never create it.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Message 1 sets the dialog text from the "msg" key, 2 starts the token fetch, 3 reports an
	 * upload failure and 4 publishes. Messages are handled on the looper of the thread that built
	 * the handler.
	 */
	private ProgressHandler progressHandler;
	/**
	 * Null for a text-only post; otherwise a new list is made per token reply and gains one entry
	 * per successful file upload.
	 */
	private ArrayList<SendStatuData> uploadedPhotos;

	private KProgressHUD loadingHud;

	private List<RoleEduUnitBean> roleEduUnits;

	private UnitDao eduUnitDao;

	private DeptDao deptDao;


	/**
	 * Taken from the upload-token reply and put in front of each returned key to form the file
	 * path.
	 */
	private String baseUrl;

	private TextView tvTextNum;

	private CommendKeyboard keyboard;
	private RelativeLayout keyboardLayout;

	/**
	 * With className3, describes the class preselected as receiver for roles above 2.
	 */
	private int classId = 0;
	private String className3 = "";

	/**
	 * The content view must be set here, before initTitleBar's findViewById calls can find
	 * anything.
	 */
	@Override
	public void initLayout() {
		super.initLayout();
		setContentView(R.layout.sub_releasestatus);

		setTitleBarEnabled(true);
		setDataToastEnabled(false);
		activity = this;
		setClassName("ReleasestatusActivity");

	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();

		// getInt falls back to 0, which matches no case in the per-type switches.
		sendFlag = getIntent().getExtras().getInt("Sendflag", 0);// 发布类型标识

		tvTextNum = (TextView) findViewById(R.id.tv_text_num);
		contentEdit = (EmojiconEditText) findViewById(R.id.et_releasest_status);
		picGridView = (NoScrollGridView) findViewById(R.id.sub_notify_publish_pv);
		chooseClassLayout = (RelativeLayout) findViewById(R.id.release_status_chooseclass);
		chooseStudentLayout = (RelativeLayout) findViewById(R.id.release_status_choosestudent);
		mesNoticeLayout = (RelativeLayout) findViewById(R.id.release_status_mesnotice);
		mesModuleLayout = (RelativeLayout) findViewById(R.id.release_status_mesmoudle);
		timeSendLayout = (RelativeLayout) findViewById(R.id.release_status_timesend);
		signNameLayout = (RelativeLayout) findViewById(R.id.release_status_signname);
		tvPersonChooseClass = (TextView) findViewById(R.id.tv_person_chooseclass);
		tvPersonChooseStudent = (TextView) findViewById(R.id.tv_person_choosestudent);
		tbMessage = (ToggleButton) findViewById(R.id.tb_message);
		tbModule = (ToggleButton) findViewById(R.id.tb_mesmoudle);
		keyboard = (CommendKeyboard) findViewById(R.id.input_operate_board);
		keyboardLayout = (RelativeLayout) findViewById(R.id.rl_input_operate_board);
		tvPersonTimeSend = (TextView) findViewById(R.id.tv_person_timesend);
		tvPersonSignNameIcon = (TextView) findViewById(R.id.tv_person_signname_icon);// 签名编辑图标

		signNameEdit = (EditText) findViewById(R.id.et_person_signname);
	}

	@Override
	public void initIntentData() {
		super.initIntentData();

		eduUnitDao = new UnitDao(activity);
		deptDao = new DeptDao(activity);// 部门表

		roleEduUnits = eduUnitDao.getUnits();
		progressHandler = new ProgressHandler();
		leftImage.setVisibility(View.GONE);
		titleView.setText("取消");
		titleView.setTextColor(getResources().getColor(R.color.text_item));
		rightText.setTextColor(getResources().getColor(R.color.darkgray));
		titleView.setVisibility(View.VISIBLE);
		rightText.setText("发布");
		// Starts the remaining-character counter at the same 260 limit the text watcher uses.
		tvTextNum.setText("260");

		// 根据发表标识，来显示不同界面
		switch (sendFlag) {
		// Homework and notice start with SMS notice checked and show the timing and signature
		// rows. Recipe and care start unchecked with those rows hidden. Homework and recipe also
		// hide chooseClassLayout, which opens the teacher picker.
		case 11:
			centerTitleView.setText("发布作业");
			tbMessage.setChecked(true);
			noticeMessage = 1;
			contentEdit.setHint("写下作业内容...");
			timeSendLayout.setVisibility(View.VISIBLE);
			mesModuleLayout.setVisibility(View.GONE);
			signNameLayout.setVisibility(View.VISIBLE);
			chooseClassLayout.setVisibility(View.GONE);
			break;
		case 12:
			centerTitleView.setText("发布通知");
			tbMessage.setChecked(true);
			noticeMessage = 1;
			contentEdit.setHint("写下通知内容...");
			timeSendLayout.setVisibility(View.VISIBLE);
			mesModuleLayout.setVisibility(View.GONE);
			signNameLayout.setVisibility(View.VISIBLE);
			break;
		case 13: // 食谱，短信默认为非勾选状态
			centerTitleView.setText("发布食谱");
			tbMessage.setChecked(false);
			noticeMessage = 0;
			contentEdit.setHint("写下食谱内容...");
			timeSendLayout.setVisibility(View.GONE);
			mesModuleLayout.setVisibility(View.GONE);
			signNameLayout.setVisibility(View.GONE);
			chooseClassLayout.setVisibility(View.GONE);
			break;
		case 15: // 关怀
			centerTitleView.setText("发布关怀");
			tbMessage.setChecked(false);
			noticeMessage = 0;
			contentEdit.setHint("写下关怀内容...");
			timeSendLayout.setVisibility(View.GONE);
			mesModuleLayout.setVisibility(View.GONE);
			signNameLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}

		loadingHud = CommonUtils.createProgressHud(activity, "请稍候...");

		mediaList = new ArrayList<LocalMedia>();
		// Two placeholder entries: openPictureSelector drops them by path, while the publish click
		// drops entries by their flags.
		LocalMedia photoBefore = new LocalMedia(false, true, "-1");
		mediaList.add(photoBefore);
		mediaList.add(new LocalMedia(true, false, "-2"));

		picAdapter = new MediaGridAdapter(activity, mediaList, R.layout.sub_notify_publish_grid_item);
		picGridView.setAdapter(picAdapter);

		classId = PrefsUtils.getIntPref(activity, "SELECT_CLASS_ID");

		// For roles above 2, the class stored under SELECT_CLASS_ID becomes the student receiver.
		// Its name is shown when it is found among the DAO's units; otherwise className3 stays
		// empty.
		if (roleId > 2) {
			StringBuffer sb = new StringBuffer();
			StringBuffer sb1 = new StringBuffer();
			for (RoleEduUnitBean eb : roleEduUnits) {
				if (sb.length() == 0) {
					sb.append(eb.getValue());
					sb1.append(eb.getText());
				} else {
					sb.append("," + eb.getValue());
					sb1.append("," + eb.getText());
				}
				if (eb.getValue() == classId) {
					className3 = eb.getText();
				}
			}
			eduUnitIdStr = classId + "";
			selectAllClassIds = new ArrayList<String>();
			selectAllClassIds.add(eduUnitIdStr);
			tvPersonChooseStudent.setText(className3);
		} else {
			tvPersonChooseStudent.setText("请选择");
		}

		// 设置默认签名
		signNameEdit.setText("星苗园");

		// 查询签名列表
		loadSmsSigns();

		// Tapping the add cell opens the picker, which returns its result through onResultData.
		picAdapter.setAddListener(new MediaGridAdapter.AddClickListener() {

			@Override
			public void onAdd() {
				openPictureSelector();
			}
		});

	}

	@Override
	public void initListener() {
		super.initListener();

		timeSendLayout.setOnClickListener(this);
		mesModuleLayout.setOnClickListener(this);
		mesNoticeLayout.setOnClickListener(this);
		chooseStudentLayout.setOnClickListener(this);
		tvPersonSignNameIcon.setOnClickListener(this);
		contentEdit.setOnTouchListener(this);
		contentEdit.setOnClickListener(this);
		titleView.setOnClickListener(this);
		rightText.setOnClickListener(this);

		contentEdit.setOnTouchListener(this);
		chooseClassLayout.setOnClickListener(this);
		// Tints the publish text green once any text exists, warns when exactly 260 characters are
		// reached and shows what remains.
		contentEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().length() > 0) {
					rightText.setTextColor(getResources().getColor(R.color.green_1));
				} else {
					rightText.setTextColor(getResources().getColor(R.color.darkgray));
				}
				if (s.toString().length() == 260) {
					CommonUtils.showShortToast(activity, "最多输入260字");
				}
				// For example, 200 typed characters show 60.
				tvTextNum.setText(String.valueOf((260 - s.toString().length())));
			}
		});
		// The threshold is the screen height minus the board height minus 50dp. A touch above that
		// line hides the board; returning false lets the touch reach other handlers.
		keyboardLayout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int hight = CommonUtils2.getScreenHeight(activity) - keyboard.getKeyboardhight()
						- CommonUtils.dpToPx(activity, 50);
				if (event.getY() < hight) {
					keyboardLayout.setVisibility(View.GONE);
					keyboard.hideKeyboard(activity);
				}
				return false;
			}
		});
	}

	/**
	 * 查询签名列表
	 */
	public void loadSmsSigns() {
		// Sends the logged-in teacher id. SmsSignCallBack handles the reply asynchronously and may
		// overwrite the default signature set just above.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", loginTeacher.getiTeacherId());
		LbtServerApi serverApi = retrofit.create(LbtServerApi.class);
		serverApi.getAllSmsSign(map).enqueue(new SmsSignCallBack());
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {

		case R.id.et_releasest_status:
			// Tapping the text field reveals the input board layout; onKeyDown and the layout's
			// touch listener hide it again.
			keyboardLayout.setVisibility(View.VISIBLE);
			break;

		case R.id.common_title_tvTitle:
			// The list starts with the two placeholders, so more than two items means media were
			// added. Any text or media asks for confirmation before leaving.
			if (contentEdit.getText().toString().trim().length() > 0 || picAdapter.getItems().size() > 2) {
				CommonUtils.showMoreDialog(activity, null, "退出此次编辑?", new OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				}, true, false, false, null, null);
			} else {
				finish();
			}

			break;

		case R.id.common_title_right:

			// Checks run in order: content, receivers, the euro sign, signature, then send time.
			// Each failure shows a toast and returns before any state used by sendStatus is
			// changed.
			if (StringUtils.isBlank(contentEdit.getText().toString()) || contentEdit.getText().toString().length() == 0) {
				CommonUtils.showShortToast(activity, "请输入要发的内容");
				return;
			}
			// Blank id strings together with empty upload lists mean no receiver at all.
			if (StringUtils.isBlank(eduUnitIdStr) && StringUtils.isBlank(depIdStr) && uploadStudents.size() == 0
					&& uploadTeachers.size() == 0) {
				CommonUtils.showShortToast(activity, "请选择接收老师或接收幼儿");
				return;
			}

			// 判断内容是否含有€符号
			if (contentEdit.getText().toString().trim().contains("€")) {
				CommonUtils.showShortToast(activity, "请不要输入€符号");
				return;
			}

			// 签名不为空时，判断是否含非法字符，并且判断是否已经超过10个字符数
			if (!StringUtils.isBlank(signNameEdit.getText().toString())
					&& signNameEdit.getText().toString().trim().length() > 0) {
				// The length counts the untrimmed text, so a signature of 11 characters, padding
				// included, is rejected.
				int tempLength = signNameEdit.getText().toString().toString().length();
				if (!StringUtils.isWordOnly(signNameEdit.getText().toString())) {
					Logger.error("signname: " + signNameEdit.getText().toString());
					CommonUtils.showShortToast(activity, "非法字符");
					return;
				}
				if (tempLength > 10) {
					CommonUtils.showShortToast(activity, "签名不能超过10个字");
					return;
				}
			}
			boolean stu = false;// 是否选择了学生
			boolean teacher = false;// 是否选择了老师

			// A whole class or any individual student counts as a student receiver, and the same
			// holds for teachers.
			if (StringUtils.isBlank(eduUnitIdStr) && uploadStudents.size() == 0) {
				stu = false;
			} else {
				stu = true;
			}
			if (StringUtils.isBlank(depIdStr) && uploadTeachers.size() == 0) {
				teacher = false;
			} else {
				teacher = true;
			}

			// For example, classes chosen and no departments or teachers give 3. The no-receiver
			// case never reaches here because it returned earlier.
			if (stu && teacher) {
				receiverType = 4;
			} else if (stu && !teacher) {
				receiverType = 3;
			} else {
				receiverType = 1;
			}

			// 定时判断
			if (tvPersonTimeSend.getText().toString().trim().equals("立即")) {
				timing = 0;
				timingTime = "";
			} else {
				timing = 1;
				timingTime = tvPersonTimeSend.getText().toString().trim();
			}

			// The label reads "立即" (immediately) unless a time was picked, in which case it holds
			// text in yyyy-MM-dd HH:mm:ss format. date1 is now, formatted and parsed again so
			// fractions of a second are dropped, and date3 is one month ahead. A picked time one
			// second before date1 gives tag < 0 and is rejected; one after date3 gives monthTag >
			// 0 and is rejected.
			if (timing == 1) {
				Date date1 = DateUtils.parseDate(
						DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss");
				Date date2 = DateUtils.parseDate(timingTime, "yyyy-MM-dd HH:mm:ss");
				Date date3 = DateUtils.parseDate(
						DateUtils.getNextMonth("yyyy-MM-dd HH:mm:ss"),
						"yyyy-MM-dd HH:mm:ss");
				int tag = date2.compareTo(date1);
				int monthTag = date2.compareTo(date3);
				if (!StringUtils.isBlank(timingTime)) {
					if (tag < 0) {
						CommonUtils.showShortToast(activity, "定时时间应大于当前时间，请重新设置");
						return;
					}
					if (monthTag > 0) {
						CommonUtils.showShortToast(activity, "定时时间应在一月以内，请重新设置");
						return;
					}
				}
			}

			// Content and signature are trimmed here, after validation, and these trimmed values
			// are what sendStatus sends.
			content = contentEdit.getText().toString().trim();
			signName = signNameEdit.getText().toString().trim();

			// Collects the entries with either flag set so that only files to upload remain in
			// mediaList.
			List<LocalMedia> cancels = new ArrayList<LocalMedia>();
			for (LocalMedia m : mediaList) {
				if (!m.isselectMoudle() && !m.isselectpic()) {
					continue;
				}
				cancels.add(m);
			}

			// signSource is reset to 1 on each publish, which marks a custom signature. It becomes
			// 0 when the signature is the built-in default or matches one returned by the server
			// list.
			signSource = 1;
			if (signName.equals("星苗园")) {
				signSource = 0;
			}
			if (smsSigns != null && smsSigns.size() > 0) {
				for (SmsSignBean sec : smsSigns) {
					if (sec.getSignname().equals(signName)) {
						signSource = 0;
						break;
					}
				}
			}

			// mediaList is trimmed only after the signature step, just before its size is used to
			// choose the path.
			mediaList.removeAll(cancels);

			// With media, the ProgressDialog constructor shows itself and posts message 2, which
			// starts the upload chain. Without media, uploadedPhotos is cleared so the request
			// carries an empty photo list.
			if (!mediaList.isEmpty()) {
				progressDialog = new ProgressDialog(activity, 1);
				progressDialog.show();
			} else {
				uploadedPhotos = null;
				loadingHud.show();
				sendStatus();
			}
			break;

		case R.id.release_status_chooseclass: // 选择老师
			// Opens the picker in teacher mode (TeacFLAG) with the previous teacher selection; the
			// result returns as 2001 and fills tvPersonChooseClass.
			intent = new Intent(activity, UploadStudentActivity.class);
			Bundle b = new Bundle();
			b.putInt("FLAG", 1);
			b.putInt("TeacFLAG", 1);
			b.putSerializable("studentSelectMap", teacherSelectMap);
			b.putSerializable("selectAllClass", (Serializable) selectAllDeptIds);
			b.putSerializable("selectAllClassnoupload", (Serializable) selectAllDeptNoUpload);
			b.putSerializable("selectnoall", (Serializable) selectNoAllTeacher);
			intent.putExtras(b);
			startActivityForResult(intent, 2001);
			enterTransition();
			break;

		case R.id.release_status_choosestudent: // 选择班级
			// Opens the picker for students with the previous selection; the result returns as
			// 2000.
			intent = new Intent(activity, UploadStudentActivity.class);
			Bundle bb = new Bundle();
			bb.putInt("FLAG", 1);
			bb.putSerializable("studentSelectMap", studentSelectMap);
			bb.putSerializable("selectAllClass", (Serializable) selectAllClassIds);
			bb.putSerializable("selectAllClassnoupload", (Serializable) selectAllClassNoUpload);
			bb.putSerializable("selectnoall", (Serializable) selectNoAllStudent);
			intent.putExtras(bb);
			startActivityForResult(intent, 2000);
			enterTransition();
			break;

		case R.id.release_status_mesnotice: // 是否默认勾选短信通知
			// Toggles SMS notice. Checking it shows the timing and signature rows and unchecking
			// hides them; the template row stays hidden either way.
			if (noticeMessage == 0) {
				noticeMessage = 1;
				tbMessage.setChecked(true);
				timeSendLayout.setVisibility(View.VISIBLE);
				mesModuleLayout.setVisibility(View.GONE);
				signNameLayout.setVisibility(View.VISIBLE);
			} else if (noticeMessage == 1) {
				noticeMessage = 0;
				tbMessage.setChecked(false);
				timeSendLayout.setVisibility(View.GONE);
				mesModuleLayout.setVisibility(View.GONE);
				signNameLayout.setVisibility(View.GONE);
			}
			break;

		case R.id.release_status_mesmoudle:// 是否勾选模版
			// The template flag can be toggled only while the content is non-empty.
			if (contentEdit.getText().toString().trim().length() > 0) {
				if (collect == 0) {
					collect = 1;
					tbModule.setChecked(true);
				} else if (collect == 1) {
					collect = 0;
					tbModule.setChecked(false);
				}
			} else {
				CommonUtils.showShortToast(activity, "请输入发布内容");
			}
			break;

		case R.id.release_status_timesend: // 定时时弹出时间
			// Seeds the picker with the current time when the label still reads "立即".
			String sTime = tvPersonTimeSend.getText().toString();
			if (sTime.equals("立即")) {
				sTime = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
			}
			timePopup = new DateTimePicker(activity,
					DateUtils.parseDate(sTime, "yyyy-MM-dd HH:mm:ss"), 0);
			// 显示时间
			timePopup.showAtLocation(tvPersonTimeSend, Gravity.BOTTOM, 0, 0);
			// 选择时间后的回调
			timePopup.setOnDateSelectListener(new DateTimePicker.OnDateSelectListener() {
				@Override
				public void onClick(String time) {
					// Runs the same range checks as publishing. A time in the past or more than a
					// month ahead resets the label to "立即" with a toast.
					tvPersonTimeSend.setText(time);
					Date d1 = DateUtils
							.parseDate(DateUtils.formatDate(new Date(),
									"yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss");
					Date d2 = DateUtils.parseDate(tvPersonTimeSend.getText().toString(),
							"yyyy-MM-dd HH:mm:ss");
					Date d3 = DateUtils.parseDate(
							DateUtils.getNextMonth("yyyy-MM-dd HH:mm:ss"),
							"yyyy-MM-dd HH:mm:ss");
					int tag = d2.compareTo(d1);
					int monthTag = d2.compareTo(d3);
					if (!StringUtils.isBlank(tvPersonTimeSend.getText().toString())) {
						if (tag < 0) {
							tvPersonTimeSend.setText("立即");
							CommonUtils.showShortToast(activity, "定时时间应大于当前时间，请重新设置");
						} else if (monthTag > 0) {
							tvPersonTimeSend.setText("立即");
							CommonUtils.showShortToast(activity, "定时时间应在一月以内，请重新设置");
						}
					}
				}
			});
			break;

		case R.id.tv_person_signname_icon: // 签名图标
			// Opens the signature list; the chosen entry returns as 2002.
			intent = new Intent(activity, SelectedSignNameActivity.class);
			Bundle b1 = new Bundle();
			intent.putExtras(b1);
			startActivityForResult(intent, 2002);
			break;

		default:
			break;
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.et_releasest_status:
			// While the text can scroll, the parent is asked not to intercept touches so the field
			// scrolls itself. ACTION_UP gives control back.
			if (isEditTextScrollable(contentEdit)) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				if (event.getAction() == MotionEvent.ACTION_UP) {
					v.getParent().requestDisallowInterceptTouchEvent(false);
				}
			}

			break;
		}
		return false;
	}

	private boolean isEditTextScrollable(EditText editText) {

		// The range is the text layout height and the extent is the view height less top and
		// bottom padding. With 800 and 500 the difference is 300, and scrollY 0 gives true because
		// 0 < 299. When the text is shorter, the difference is negative and the result is true
		// only if already scrolled.
		int scrollY = editText.getScrollY();
		int scrollRange = editText.getLayout().getHeight();
		int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop()
				- editText.getCompoundPaddingBottom();
		int scrollDifference = scrollRange - scrollExtent;
		if (scrollDifference == 0) {
			return false;
		}
		return (scrollY > 0) || (scrollY < scrollDifference - 1);
	}

	@Override
	protected void onResultData(int requestCode, Intent data, Bundle bundle) {
		super.onResultData(requestCode, data, bundle);
		switch (requestCode) {
		case 101:
			// Result of a class choice. "All" shows "全部"; otherwise the checked names are joined
			// and the trailing comma is cut, so "A,B," becomes "A,B".
			isCheckedAllClass = bundle.getBoolean("isCheckedAllclass");

			if (isCheckedAllClass) {
				checkedClassList = (List<ComboxData>) bundle.getSerializable("chenkedclass");
				tvPersonChooseClass.setText("全部");
			} else {
				StringBuffer sb = new StringBuffer("");
				if (bundle.getSerializable("chenkedclass") != null) {
					checkedClassList = (List<ComboxData>) bundle.getSerializable("chenkedclass");
					for (ComboxData cd : checkedClassList) {
						if (cd.isCheckState()) {
							sb.append(cd.getV_display_value() + ",");
						}
					}
				}
				if (!StringUtils.isBlank(sb.toString())) {
					tvPersonChooseClass.setText(sb.toString().substring(0, sb.toString().length() - 1));
				} else {
					tvPersonChooseClass.setText(sb.toString());
				}

			}

			break;

		case 188:
			// 图片选择结果回调
			mediaList = PictureSelector.obtainMultipleResult(data);
			// mediaList becomes the picker result plus both placeholders, and the adapter list is
			// rebuilt from it. At nine picks that makes 11 items, so the "-2" entry is dropped and
			// no add cell offers more than the picker's limit of nine.
			if (mediaList.size() > 0) {
				picAdapter.getItems().clear();
				List<LocalMedia> cancels = new ArrayList<LocalMedia>();
				mediaList.add(new LocalMedia(false, true, "-1"));
				mediaList.add(new LocalMedia(true, false, "-2"));
				picAdapter.getItems().addAll(0, mediaList);
				if (picAdapter.getItems().size() == 11) {
					for (LocalMedia m : picAdapter.getItems()) {
						if (m.getPath().equals("-2")) {
							cancels.add(m);
						}
					}
				}
				picAdapter.getItems().removeAll(cancels);
				picAdapter.notifyDataSetChanged();
			}
			break;

		case 222:
			// 编辑短信
			String smsContent = null;
			// A null bundle leaves smsContent null, which setText shows as empty.
			if (bundle != null) {
				smsContent = bundle.getString("smsCollectContent");
			}
			contentEdit.setText(smsContent);
			break;

		case 30:
			// 移除图片
			if (bundle.getSerializable("cancelList") != null) {
				// The removed pictures are taken out of both mediaList and the adapter list.
				List<LocalMedia> cancels = (ArrayList<LocalMedia>) bundle.getSerializable("cancelList");
				if (cancels.size() > 0) {
					// 移除点击的图片
					mediaList.removeAll(cancels);
					picAdapter.getItems().removeAll(cancels);
					// 再次判断添加按钮是否显示
					boolean isNeedAdd = true;
					// After removing from a full grid, the "-2" entry is added back if it is
					// missing, so adding is possible again.
					for (LocalMedia m : picAdapter.getItems()) {
						if (m.getPath().equals("-2")) {
							isNeedAdd = false;
						}
					}
					if (isNeedAdd) {
						picAdapter.getItems().add(new LocalMedia(true, false, "-2"));
					}
					picAdapter.notifyDataSetChanged();
				}
			}
			break;

		case 2000:
			// 接收班级
			if (bundle != null) {
				// Stores the returned selection state so it can be passed back on the next picker
				// launch.
				studentSelectMap = (HashMap<Integer, HashMap<Integer, String>>) bundle
						.getSerializable("studentSelectMap");
					selectAllClassIds = (List<String>) bundle.getSerializable("selectAllClass");
					selectAllClassNoUpload = (List<String>) bundle.getSerializable("selectAllClassnoupload");
					uploadStudents = (List<UploadReciveBean>) bundle.getSerializable("uploadReciveBeans");
					selectNoAllStudent = (List<ComboxData>) bundle.getSerializable("selectnoall");
					StringBuilder sb = new StringBuilder();
					StringBuilder sb1 = new StringBuilder();
					// Joins the whole-class ids for the request and their unit names for the
					// label; for example ids "3" and "7" give "3,7".
					if (selectAllClassIds != null) {
						for (String s : selectAllClassIds) {
							if (sb.length() == 0) {
								sb.append(s);
								sb1.append(eduUnitDao.queryUnitName(Integer.parseInt(s)));
							} else {
								sb.append("," + s);
								sb1.append("," + eduUnitDao.queryUnitName(Integer.parseInt(s)));
							}
						}
					}
					// Set before the loop below appends more text to sb, so the later appends do
					// not reach eduUnitIdStr.
					eduUnitIdStr = sb.toString();
					String sonJson = new Gson().toJson(studentSelectMap);
					Logger.error("studentSelectMap: " + sonJson);
					Logger.error("selectAllClass: " + sb.toString());
					// Saves the selection map as JSON under both keys.
					PrefsUtils.putStringPref(activity, "studentSelectMap", sonJson);
					PrefsUtils.putStringPref(activity, "selectAllClass", sonJson);
					// Builds the label from the names of individually picked people. Each name is
					// added with a leading comma, which substring(1) later removes.
					if (studentSelectMap != null && studentSelectMap.size() > 0 && !studentSelectMap.values().isEmpty()) {
						ArrayList<Integer> deptIds = new ArrayList<Integer>();
						deptIds.addAll(studentSelectMap.keySet());
						String listid = "";
						HashMap<String, String> OrganizationUserVm = new HashMap<String, String>();
						for (int c : deptIds) {
							HashMap<Integer, String> oneSelectMap = studentSelectMap.get(c);
							ArrayList<Integer> vteacherIds = new ArrayList<Integer>();
							vteacherIds.addAll(oneSelectMap.keySet());
							listid = MiscUtils.joinIntegers(",", vteacherIds);
							sb.append(listid + ",");
							OrganizationUserVm.put(c + "", listid);
						}
						StringBuffer sf = new StringBuffer();
						for (HashMap<Integer, String> map : studentSelectMap.values()) {
							Collection<String> lt = map.values();
							for (String name : lt) {
								sf.append("," + name);
							}
						}
						// Picks the label from whole-class names (sb1) and individual names (sf).
						// For example, "ClassA" with ",X,Y" shows "ClassA,X,Y"; when both are
						// empty the map is cleared and the prompt returns.
						if (sf.length() == 0 && sb1.length() == 0) {
							studentSelectMap = null;
							tvPersonChooseStudent.setText("请选择");
						} else if (sf.length() > 0 && sb1.length() == 0) {
							tvPersonChooseStudent.setText(sf.toString().substring(1));
						} else if (sf.length() == 0 && sb1.length() > 0) {
							tvPersonChooseStudent.setText(sb1.toString());
						} else {
							tvPersonChooseStudent
									.setText(sb1.toString() + "," + sf.toString().substring(1));
						}

					} else {
						// Without individual picks, the label shows the whole-class names or the
						// prompt.
						studentSelectMap = null;
						if (sb1.toString().length() > 0) {
							tvPersonChooseStudent.setText(sb1.toString());
						} else {
							tvPersonChooseStudent.setText("请选择");
						}
					}

				
			} else {
				// A null bundle clears the map and label; eduUnitIdStr and uploadStudents keep
				// their previous values.
				studentSelectMap = null;
				tvPersonChooseStudent.setText("请选择");
			}
			break;

		case 2001:
			// 接收老师
			if (bundle != null) {
				// Same steps as 2000 for teachers: whole departments come from deptDao and the
				// label is tvPersonChooseClass.
				teacherSelectMap = (HashMap<Integer, HashMap<Integer, String>>) bundle
						.getSerializable("studentSelectMap");
					selectAllDeptIds = (List<String>) bundle.getSerializable("selectAllClass");
					selectAllDeptNoUpload = (List<String>) bundle.getSerializable("selectAllClassnoupload");
					selectNoAllTeacher = (List<ComboxData>) bundle.getSerializable("selectnoall");
					uploadTeachers = (List<UploadReciveBean>) bundle.getSerializable("uploadReciveBeans");
					StringBuilder sb2 = new StringBuilder();
					StringBuilder sb3 = new StringBuilder();
					if (selectAllDeptIds != null) {
						for (String s : selectAllDeptIds) {
							if (sb2.length() == 0) {
								sb2.append(s);
								sb3.append(deptDao.getDeptNameById(Integer.parseInt(s)));
							} else {
								sb2.append("," + s);
								sb3.append("," + deptDao.getDeptNameById(Integer.parseInt(s)));
							}

						}
					}
					// Joined department ids sent as depIdStr; a blank value means no whole
					// department.
					depIdStr = sb2.toString();
					String OrganizationUserVmJson = new Gson().toJson(teacherSelectMap);
					Logger.error("taacherSelectMap: " + OrganizationUserVmJson);
					Logger.error("selectAllDept: " + sb2.toString());
					PrefsUtils.putStringPref(activity, "taacherSelectMap", OrganizationUserVmJson);
					PrefsUtils.putStringPref(activity, "selectAllDept", OrganizationUserVmJson);
					if (teacherSelectMap != null && teacherSelectMap.size() > 0 && !teacherSelectMap.values().isEmpty()) {
						ArrayList<Integer> deptIds = new ArrayList<Integer>();
						deptIds.addAll(teacherSelectMap.keySet());
						String listid = "";
						HashMap<String, String> OrganizationUserVm = new HashMap<String, String>();
						for (int c : deptIds) {
							HashMap<Integer, String> oneSelectMap = teacherSelectMap.get(c);
							ArrayList<Integer> vteacherIds = new ArrayList<Integer>();
							vteacherIds.addAll(oneSelectMap.keySet());
							listid = MiscUtils.joinIntegers(",", vteacherIds);
							sb2.append(listid + ",");
							OrganizationUserVm.put(c + "", listid);
						}
						StringBuffer sf = new StringBuffer();
						for (HashMap<Integer, String> map : teacherSelectMap.values()) {
							Collection<String> lt = map.values();
							for (String name : lt) {
								sf.append("," + name);
							}
						}
						// Department names come first and are followed by individual names without
						// the leading comma.
						if (sf.length() == 0) {
							teacherSelectMap = null;
							tvPersonChooseClass.setText("请选择");
						} else {
							if (sb3.toString().length() > 0) {
								tvPersonChooseClass.setText(sb3.toString() + "," + sf.toString().substring(1));
							} else {
								tvPersonChooseClass.setText(sf.toString().substring(1));
							}
						}
					} else {
						teacherSelectMap = null;
						if (sb3.toString().length() > 0) {
							tvPersonChooseClass.setText(sb3.toString());
						} else {
							tvPersonChooseClass.setText("请选择");
						}
					}
				
			} else {// 无任何数据返回
				teacherSelectMap = null;
				tvPersonChooseClass.setText("请选择");
			}
			break;

		case 2002:
			// 接收选中的签名
			if (bundle != null) {
				// Fills the signature field with the chosen entry. Publishing recomputes
				// signSource from the text, so the 0 set here lasts only until then.
				SmsSignBean smsSignBean = (SmsSignBean) bundle.getSerializable("SmsSignBean");
				if (smsSignBean != null) {
					signSource = 0;
					String signContent = smsSignBean.getSignname();
					signNameEdit.setText(signContent);
				}
			}
			break;

		default:
			break;
		}
	}

	private void sendStatus() {
		// Builds one request from the fields filled by the publish click and the pickers, then
		// sends it to the endpoint for sendFlag.
		RelaseStatueBean request = new RelaseStatueBean();

		List<PhotoBean> photos = new ArrayList<PhotoBean>();
		// Only the uploaded key (filename) of each photo goes into the request.
		if (uploadedPhotos != null && !uploadedPhotos.isEmpty()) {
			for (SendStatuData s : uploadedPhotos) {
				PhotoBean p = new PhotoBean();
				p.setName(s.getFilename());
				photos.add(p);
			}
		}
		request.setCollect(collect);
		request.setName(loginTeacher.getvTeacherName());
		request.setContent(content);
		request.setDepIdStr(depIdStr);
		request.setEduUnitIdStr(eduUnitIdStr);
		request.setNoticeMessage(noticeMessage);
		request.setPhotos(photos);
		request.setRoleId(roleId);
		// A blank signature falls back to the built-in default text.
		request.setSign(StringUtils.isBlank(signName) ? "星苗园" : signName);
		request.setTimingTime(timingTime);
		request.setTiming(timing);
		request.setSignSource(signSource);
		request.setTeachers(uploadTeachers);
		request.setStudents(uploadStudents);
		request.setReceiverType(receiverType);
		request.setSchoolId(loginTeacher.getiSchoolId());
		request.setUserId(loginTeacher.getiTeacherId());
		request.setPlatform(4);

		LbtServerApi api = retrofit.create(LbtServerApi.class);
		Call<AppData> call = null;
		// Homework, notice, recipe and care each have their own endpoint.
		switch (sendFlag) {
		case 11:
			call = api.relaseTask(request);
			break;

		case 12:
			call = api.getReleaseNoticeData(request);
			break;

		case 13:
			call = api.getReleaseRecipes(request);
			break;

		case 15:

			call = api.getReleaseCareData(request);
			break;

		default:
			break;
		}
		call.enqueue(new SendStatusCallBack());
	}

	private class SendStatusCallBack extends CommonCallBack<AppData> {

		@Override
		public void onresponse(Call<AppData> call, Response<AppData> response) {
			// Both progress indicators are dismissed first, since either one may be showing
			// depending on whether media were uploaded.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			loadingHud.dismiss();

			if (response != null && response.body() != null) {
				AppData data = response.body();
				loadingHud.dismiss();
				if (data != null) {
					// On success it sets RESULT_OK, posts CLASS_CIRCLE_REFRESH on RxBus for
					// subscribers and closes the screen. Code 10006 and other failures leave the
					// form open for editing.
					if (data.getRtnCode() == 10000) { // 提交成功
						setResult(RESULT_OK);
						RxBus.getInstance().post("CLASS_CIRCLE_REFRESH", "");
						// When the second element of rtnData is a positive number, it is shown as
						// a count in the flower toast; otherwise a plain success toast appears.
						if (data.getRtnData() != null && data.getRtnData().size() > 1
								&& ((Integer) data.getRtnData().get(1)) > 0) {
							CommonUtils.showFlowerToast(activity, "已发布", (Integer) data.getRtnData().get(1));
						} else if (data.getRtnData() == null) {
							CommonUtils.showShortToast(activity, "发表成功");
						} else {
							CommonUtils.showShortToast(activity, "发表成功");
						}
						finish();
					} else if (data.getRtnCode() == 10006) {// 脏字限制
						CommonUtils.showToastSafely("您输入的内容包含敏感词，请重新编辑后发送");
					} else {// 提交失败
						CommonUtils.showShortToast(activity, "发送失败");
					}
				} else {
					CommonUtils.showShortToast(activity, "发送失败");
				}
			}
		}

		@Override
		public void onfailure(Call<AppData> call, Throwable t) {
			// A network failure dismisses both indicators and keeps the form so the user can
			// retry.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			loadingHud.dismiss();
			Logger.error("发表失败3" + t.getMessage());
			CommonUtils.showShortToast(activity, "发表失败");
		}
	}

	private class ProgressHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Messages 2 and 4 run the next upload or publish step, while 3 dismisses the dialog
			// and ends the attempt.
			if (msg.what == 1) {
				Bundle data = msg.getData();
				progressDialog.setMessage(data.getString("msg"));
			} else if (msg.what == 2) {
				progressDialog.setMessage("正在上传图片...");
				requestUploadToken();
			} else if (msg.what == 3) {
				progressDialog.dismiss();
				CommonUtils.showCancelableToast(activity, "上传图片失败", 1);
			} else if (msg.what == 4) {
				progressDialog.setMessage("正在发布...");
				sendStatus();
			}
		}
	}

	private class ProgressDialog extends Dialog {
		private TextView messageView;
		private CircularProgressView progressView;

		public ProgressDialog(Context context, int requestId) {
			// A fixed 190dp square that cannot be cancelled. It shows itself and posts message 2,
			// so constructing it starts the upload; message text is set later through setMessage.
			super(context, R.style.custom_window_dialog);
			View view = LayoutInflater.from(activity).inflate(R.layout.task_dialog, null);
			setContentView(view);
			progressView = (CircularProgressView) view.findViewById(R.id.task_dialog_pro);
			messageView = (TextView) view.findViewById(R.id.task_dialog_text);
			progressView.startAnimation();
			Window window = getWindow();
			WindowManager.LayoutParams p = window.getAttributes();
			window.setGravity(Gravity.CENTER);
			p.width = CommonUtils.dpToPx(activity, 190);
			p.height = CommonUtils.dpToPx(activity, 190);
			window.setAttributes(p);
			setCancelable(false);
			setCanceledOnTouchOutside(false);
			show();
			// 弹窗显示后开始上传图片
			progressHandler.sendEmptyMessage(2);
		}

		public void setMessage(String msg) {
			messageView.setText(msg);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean isdowm = false;
		// Back first closes the keyboard's emoji panel and consumes the key; otherwise the base
		// class handles it.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && keyboard.isIssmallfaceshow()) {
			keyboard.setVisibility(View.GONE);
			keyboard.setIssmallfaceshow(false);
			isdowm = true;
		} else {
			isdowm = super.onKeyDown(keyCode, event);
		}

		return isdowm;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		// Emoji input and backspace go straight into the content field, so the text watcher
		// updates the counter.
		EmojiconsFragment.input(contentEdit, emojicon);
	}

	@Override
	public void onEmojiconBackspaceClicked(View v) {
		EmojiconsFragment.backspace(contentEdit);
	}

	/**
	 * 低内存状态时处理
	 */
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		CommonUtils.showShortToast(activity, "内存过低");
	}

	public void openPictureSelector() {
		// Placeholders are removed so that only real picks are passed as the preselected media.
		List<LocalMedia> remove = new ArrayList<LocalMedia>();
		for (LocalMedia m : mediaList) {
			if (m.getPath().equals("-1") || m.getPath().equals("-2")) {
				remove.add(m);
			}
		}
		mediaList.removeAll(remove);
		// Allows 1 to 9 images with the camera and compression enabled; the upload later reads
		// each item's compressed path.
		PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
				.theme(R.style.picture_default_style).maxSelectNum(9).minSelectNum(1).imageSpanCount(3)
				.selectionMode(PictureConfig.MULTIPLE).previewImage(true).previewVideo(false)
				.enablePreviewAudio(false).isCamera(true).isZoomAnim(true).enableCrop(false).compress(true)
				.glideOverride(160, 160).isGif(true).openClickSound(false).selectionMedia(mediaList)
				.forResult(PictureConfig.CHOOSE_REQUEST);
	}

	private class UploadTokenCallBack extends CommonCallBack<ResourceAndroidData> {

		@Override
		public void onresponse(Call<ResourceAndroidData> call,
				Response<ResourceAndroidData> response) {
			// Every failure branch posts message 3, so the dialog closes whatever went wrong.
			if (response != null && response.body() != null) {
				ResourceAndroidData data = response.body();

				if (data != null) {
					if (data.getRtnCode() == 10000) {
						if (data.getRtnData() != null && !data.getRtnData().isEmpty()) {

							// Only the first resource entry is used, for both the base URL and the
							// upload token.
							baseUrl = ((ResourceBean) data.getRtnData().get(0)).getBaseUrl();
							String token = ((ResourceBean) data.getRtnData().get(0)).getUploadToken();

							uploadedPhotos = new ArrayList<SendStatuData>();

							// Starts one upload per file; the completions arrive separately and
							// fill uploadedPhotos one at a time.
							for (LocalMedia f : mediaList) {
								File file = new File(f.getCompressPath());
								if (file != null && file.exists() == true) {
									UpCompletionHandler completeHandler = new UpCompletionHandler() {

										@Override
										public void complete(String uploadKey, ResponseInfo info,
												JSONObject responseObj) {
											Logger.error("qiniu: " + uploadKey + ",\r\n " + info + ",\r\n "
													+ responseObj);
											// A success records the returned key and full path,
											// then checks whether every file is done.
											if (info.isOK() == true) {
												try {
													String key = responseObj.getString("key");
													SendStatuData sendData = new SendStatuData();
													sendData.setFilename(key);
													sendData.setFilepath(baseUrl + key);
													sendData.setFiletype(1);
													uploadedPhotos.add(sendData);
													onPhotoUploaded();
												} catch (JSONException e) {
													progressHandler.sendEmptyMessage(3);
												}
											} else {
												progressHandler.sendEmptyMessage(3);
											}
										}
									};
									UploadManager uploadManager = CommonUtils.newUploadManager();
									// A null key leaves naming to the service; the key returned in
									// the response is what gets stored.
									uploadManager.put(file, null, token, completeHandler, null);
								} else {
									// A missing compressed file reports failure and stops queuing
									// the remaining files.
									progressHandler.sendEmptyMessage(3);
									break;
								}
							}
						} else {
							progressHandler.sendEmptyMessage(3);
						}
					} else {
						progressHandler.sendEmptyMessage(3);
					}
				} else {
					progressHandler.sendEmptyMessage(3);
				}
			} else {
				progressHandler.sendEmptyMessage(3);
			}
		}

		@Override
		public void onfailure(Call<ResourceAndroidData> call, Throwable t) {
			progressHandler.sendEmptyMessage(3);
		}

	}

	private void requestUploadToken() {
		// Fetches a fresh upload token for each publish attempt that carries media.
		LbtClientApi clientApi = retrofit.create(LbtClientApi.class);
		clientApi.getUploadToken().enqueue(new UploadTokenCallBack());
	}

	/**
	 * For example, with three files the third success makes 3 equal 3 and posts message 4 to
	 * publish.
	 */
	private void onPhotoUploaded() {
			// 全部图片上传完成后再发布
			if (mediaList.size() == uploadedPhotos.size()) {
				progressHandler.sendEmptyMessage(4);
			}
		
	}

	private class SmsSignCallBack extends CommonCallBack<SmsSignAndroidData> {

		@Override
		public void onresponse(Call<SmsSignAndroidData> call, Response<SmsSignAndroidData> response) {

			// On code 10000 it stores the list and shows the entry marked isdefault; other codes
			// change nothing.
			SmsSignAndroidData androidData = response.body();

			switch (androidData.getRtnCode()) {
			case 10000:

				moduleId = null;
				smsSigns = androidData.getRtnData();
				// When several entries are marked default, the last one in the list wins.
				for (SmsSignBean sec : smsSigns) {
					if (sec.getIsdefault() == 1) {
						signNameEdit.setText(sec.getSignname());
					}
				}

				break;

			default:
				break;
			}
		}

		@Override
		public void onfailure(Call<SmsSignAndroidData> call, Throwable t) {
			// A failed fetch leaves smsSigns null, so publishing treats only the built-in default
			// as a known signature.
			Logger.error("数据加载失败");
		}

	}
}
