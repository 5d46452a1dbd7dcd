/*
 * Drives the screen where a teacher fills in and publishes a scheduled live broadcast of one of
 * four kinds: class, single-child, group or public, held in typeIndex 0 to 3. Startup reads the
 * intent's anchor status and fires network loads for anchor status, column lists and the group id,
 * and each result fills fields that the type, column and viewer pickers read later. Every edit,
 * picker or activity result calls refreshSubmitButton, which enables the publish action only when
 * isFormComplete passes. Publishing uploads the cover and pictures one at a time through
 * UploadHandler messages 2, then 3 or 4, and only after all uploads succeed does publishLive send
 * the form.
 */
package com.telvorix.lbt.activity.sub.lbt;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Selection;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UploadManager;
import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.activity.list.lbt.MediaGridAdapter;
import com.telvorix.lbt.activity.sub.club.UploadStudentActivity;
import com.telvorix.lbt.activity.sub.club.WebViewActivity;
import com.telvorix.lbt.api.LbtClientApi;
import com.telvorix.lbt.api.LiveApi;
import com.telvorix.lbt.bean.AppData;
import com.telvorix.lbt.bean.ComboxData;
import com.telvorix.lbt.bean.SendStatuData;
import com.telvorix.lbt.bean.requestbean.UploadReciveBean;
import com.telvorix.lbt.bean.response.RoleEduUnitBean;
import com.telvorix.lbt.bean.response.club.ResourceAndroidData;
import com.telvorix.lbt.bean.response.lbt.AnchorStatusBean;
import com.telvorix.lbt.bean.response.lbt.LiveColumnBean;
import com.telvorix.lbt.bean.response.lbt.StartLiveBean;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.common.Constants;
import com.telvorix.lbt.common.MoudleID;
import com.telvorix.lbt.component.BottomSelectPopup;
import com.telvorix.lbt.component.DateTimePicker;
import com.telvorix.lbt.component.NoScrollGridView;
import com.telvorix.lbt.component.circleprogresview.CircularProgressView;
import com.telvorix.lbt.component.functionboard.CommendKeyboard;
import com.telvorix.lbt.dao.UnitDao;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.CommonUtils2;
import com.telvorix.lbt.util.DateUtils;
import com.telvorix.lbt.util.FileUtils2;
import com.telvorix.lbt.util.ImageLoader;
import com.telvorix.lbt.util.Logger;
import com.telvorix.lbt.util.MiscUtils;
import com.telvorix.lbt.util.FileUtils2;
import com.telvorix.lbt.util.PrefsUtils;
import com.telvorix.lbt.util.RxBus;
import com.telvorix.lbt.util.StringUtils;

import io.github.rockerhieu.emojicon.EmojiconEditText;
import io.github.rockerhieu.emojicon.EmojiconGridFragment;
import io.github.rockerhieu.emojicon.EmojiconsFragment;
import io.github.rockerhieu.emojicon.emoji.Emojicon;
import io.reactivex.Observable;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.qiniu.android.storage.UpCompletionHandler;
import com.telvorix.lbt.component.com.kaopiz.kprogresshud.KProgressHUD;
import com.umeng.analytics.MobclickAgent;
import io.reactivex.functions.Consumer;
import org.json.JSONException;
import org.json.JSONObject;
import retrofit2.Call;
import retrofit2.Response;

/**
 * 发起直播、发起公开直播界面
 **/
public class StartLiveDetailsActivity extends BaseBussActivity implements
		View.OnTouchListener, EmojiconGridFragment.OnEmojiconClickedListener,
		EmojiconsFragment.OnEmojiconBackspaceClickedListener {

	/**
	 * Entries of the live-type popup, indexed by typeIndex; AppDataCallback swaps this for
	 * typeNamesAll when the school belongs to a group, adding index 2.
	 */
	private ArrayList<String> typeNames = new ArrayList<String>(Arrays.asList(
			new String[] { "班级直播", "幼儿直播"}));
	private ArrayList<String> typeNamesAll = new ArrayList<String>(Arrays.asList(
			new String[] { "班级直播", "幼儿直播", "集团直播"}));
	/**
	 * Current live type: 0 class, 1 child, 2 group, 3 public; publishLive and isFormComplete both
	 * branch on it.
	 */
	private int typeIndex = 0;
	/**
	 * Index into publicColumnNames and publicColumnBean's data, or -1 while no public column is
	 * chosen.
	 */
	private int publicColumnIndex = -1;
	/**
	 * Index into classColumnNames and classColumnBean's data, or -1 while no class column is
	 * chosen; publishLive reads it for types 0 and 2.
	 */
	private int classColumnIndex = -1;
	private ArrayList<String> publicColumnNames;
	private ArrayList<String> classColumnNames;
	private ImageView coverImage;
	private TextView coverHint;
	/**
	 * Target path that the camera intent writes the cover to, read again when request code 1
	 * returns.
	 */
	private String coverPath;
	/**
	 * Cover file queued first in pendingFiles on submit unless coverIsDefault is set.
	 */
	private File coverFile;
	/**
	 * Fixed when the activity is constructed, so every camera capture in one visit writes the same
	 * file name.
	 */
	private long captureTime = System.currentTimeMillis();
	private DateTimePicker timePicker;
	private TextView timeHint;
	private TextView lookHint;
	private TextView columnHint;
	private TextView timeText;
	private TextView typeText;
	private TextView columnText;
	private TextView lookText;
	private EditText nameEdit;
	private EditText priceEdit;
	private TextView priceUnit;
	private EmojiconEditText introduceEdit;
	private RelativeLayout introduceLayout;
	private NoScrollGridView introduceGrid;
	private TextView introduceCount;
	private RelativeLayout priceLayout;
	private RelativeLayout lookLayout;
	private RelativeLayout columnLayout;
	private RelativeLayout typeLayout;
	private RelativeLayout timeLayout;
	private RelativeLayout coverLayout;
	private RelativeLayout synchroLayout;
	private LinearLayout lookImageLayout;
	private ImageView lookImage1;
	private ImageView lookImage2;
	private ImageView lookImage3;
	private ImageView lookImage4;
	private CommendKeyboard keyboard;
	/**
	 * True while the name field is empty; the watcher calls refreshSubmitButton only when this
	 * flips, and isFormComplete also rewrites it.
	 */
	private Boolean nameFilled = true;
	private Boolean introFilled = true;
	private ToggleButton synchroToggle;

	private ArrayList<RoleEduUnitBean> roleEduUnits;
	private UnitDao roleEduUnitDao;
	private boolean allClassesChecked = false;
	private List<ComboxData> checkedClasses;
	/**
	 * Comma-joined ids and names of every unit from UnitDao, used as the targets when the class
	 * picker returns "all".
	 */
	private String allClassNames = "";
	private String allClassIds = "";
	private String selectedClassName = "";
	/**
	 * Class id stored under the SELECT_CLASS_ID preference; it and its matching name are the
	 * default viewer targets.
	 */
	private int selectedClassId_ = 0;
	private String selectedClassId = "";
	/**
	 * Comma-joined names and ids of the chosen viewer classes; targetIds is sent as liveTargets
	 * for class lives.
	 */
	private String targetNames;
	private String targetIds;
	/**
	 * Child selection map passed to and returned from UploadStudentActivity, cleared whenever the
	 * type changes.
	 */
	private HashMap<Integer, HashMap<Integer, String>> studentSelection = null;
	private List<String> selectAllClasses;
	private List<String> selectAllClassesNoUpload;
	private List<UploadReciveBean> uploadReciveBeans;
	private String uploadUserNames;
	private String uploadUserIds;
	/**
	 * Full column responses kept so publishLive can turn the chosen index back into the column's
	 * value.
	 */
	private LiveColumnBean classColumnBean;
	private LiveColumnBean publicColumnBean;
	/**
	 * Anchor status code set from the intent, then by AnchorStatusCallback and the ANCHOR_REFRESH
	 * bus event; 4 or 6 opens the public-only form.
	 */
	private int anchorStatus = 0;
	/**
	 * Group target id from AppDataCallback, sent as liveTargets for group lives.
	 */
	private int appTargetId = 0;
	private Gson gson;
	private TextView agreementText;
	private TextView moreText;
	private TextView dataText;
	/**
	 * True when the built-in default cover is shown; that cover is never uploaded and no thumbnail
	 * is sent.
	 */
	private Boolean coverIsDefault = false;

	private KProgressHUD progressHud;

	/**
	 * Bus stream for ANCHOR_REFRESH, kept so onDestroy can unregister it.
	 */
	private Observable<String> refreshSubscription;

	private MediaGridAdapter mediaAdapter;
	/**
	 * Pictures picked for the description; a LocalMedia with path "-2" stands for the add tile in
	 * the grid.
	 */
	private List<LocalMedia> mediaList;

	/**
	 * Upload dialog whose constructor starts the upload chain; UploadHandler updates and dismisses
	 * it.
	 */
	private UploadProgressDialog uploadDialog;

	/**
	 * Sets the content view and title-bar options before the base class runs initTitleBar and
	 * initListener.
	 */
	@Override
	public void initLayout() {
		super.initLayout();
		setContentView(R.layout.sub_live_details_edit_info);
		activity = this;
		setTitleBarEnabled(true);
		setDataToastEnabled(false);
	}

	/**
	 * Binds every form view; the later init steps assume these fields are non-null.
	 */
	@Override
	public void initTitleBar() {
		super.initTitleBar();
		coverHint = (TextView) findViewById(R.id.sub_live_details_edit_cover_hint);
		timeHint = (TextView) findViewById(R.id.sub_live_details_edit_time_hint);
		columnHint = (TextView) findViewById(R.id.sub_live_details_edit_column_hint);
		lookHint = (TextView) findViewById(R.id.sub_live_details_edit_look_hint);
		coverImage = (ImageView) findViewById(R.id.sub_live_details_edit_cover_image);
		nameEdit = (EditText) findViewById(R.id.sub_live_details_edit_name_put);
		timeText = (TextView) findViewById(R.id.sub_live_details_edit_time_put);
		typeText = (TextView) findViewById(R.id.sub_live_details_edit_type_put);
		columnText = (TextView) findViewById(R.id.sub_live_details_edit_column_put);
		lookText = (TextView) findViewById(R.id.sub_live_details_edit_look_put);
		priceEdit = (EditText) findViewById(R.id.sub_live_details_edit_price_put);
		priceUnit = (TextView) findViewById(R.id.sub_live_details_edit_price_beidou);
		introduceEdit = (EmojiconEditText) findViewById(R.id.sub_live_details_edit_introduce_edit);
		introduceCount = (TextView) findViewById(R.id.sub_live_details_edit_introduce_num);
		introduceGrid = (NoScrollGridView) findViewById(R.id.sub_live_details_edit_introduce_grid);
		priceLayout = (RelativeLayout) findViewById(R.id.sub_live_details_edit_price_layout);
		lookLayout = (RelativeLayout) findViewById(R.id.sub_live_details_edit_look_layout);
		columnLayout = (RelativeLayout) findViewById(R.id.sub_live_details_edit_column_layout);
		typeLayout = (RelativeLayout) findViewById(R.id.sub_live_details_edit_type_layout);
		timeLayout = (RelativeLayout) findViewById(R.id.sub_live_details_edit_time_layout);
		coverLayout = (RelativeLayout) findViewById(R.id.sub_live_details_edit_cover_layout);
		keyboard = (CommendKeyboard) findViewById(R.id.input_operate_board);
		introduceLayout = (RelativeLayout) findViewById(R.id.rl_input_operate_board);
		synchroLayout = (RelativeLayout) findViewById(R.id.sub_live_details_synchro_layout);
		synchroToggle = (ToggleButton) findViewById(R.id.sub_live_details_synchro_button);
		lookImageLayout = (LinearLayout) findViewById(R.id.sub_live_details_edit_look_image_layout);
		lookImage1 = (ImageView) findViewById(R.id.sub_live_details_edit_look_image1);
		lookImage2 = (ImageView) findViewById(R.id.sub_live_details_edit_look_image2);
		lookImage3 = (ImageView) findViewById(R.id.sub_live_details_edit_look_image3);
		lookImage4 = (ImageView) findViewById(R.id.sub_live_details_edit_look_image4);
		agreementText = (TextView) findViewById(R.id.sub_live_details_edit_agreement);
		moreText = (TextView) findViewById(R.id.sub_live_details_edit_more);
		dataText = (TextView) findViewById(R.id.sub_live_details_edit_data);
	}

	/**
	 * Reads the anchor status from the intent, decides which form rows show, starts the network
	 * loads, seeds the media grid with the add tile and works out default viewer targets from the
	 * stored class.
	 */
	@Override
	public void initIntentData() {
		super.initIntentData();

		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			anchorStatus = intent.getExtras().getInt("mAnchorStatus", 0);
		}

		// 根据主播状态设置直播类型
		if (anchorStatus == 4 || anchorStatus == 6) {
			// Statuses 4 and 6 open the public form directly: no type or viewer rows, and status 6
			// shows a price field while status 4 shows the school sync toggle.
			centerTitleView.setText("发起公开直播");
			typeIndex = 3; // 发起公开直播
			if (anchorStatus == 6) {
				priceLayout.setVisibility(View.VISIBLE); // 显示收费金额
			} else {
				synchroLayout.setVisibility(View.VISIBLE); // 显示同步设置
				synchroToggle.setChecked(false);
			}
			lookLayout.setVisibility(View.GONE); // 隐藏观看对象
			typeLayout.setVisibility(View.GONE); // 隐藏直播类型
		} else {
			centerTitleView.setText("发起直播");
			// Other statuses open the normal form, so the anchor status and class columns are
			// fetched now for the type and column pickers.
			loadAnchorStatus(); // 加载用户主播状态
			loadClassColumns(); // 加载用户班级直播栏目
		}

		rightText.setText("发起");
		leftImage.setVisibility(View.GONE);
		titleView.setText("取消");
		titleView.setVisibility(View.VISIBLE);
		titleView.setTextColor(getResources().getColor(R.color.text_item));
		rightText.setTextColor(getResources().getColor(R.color.darkgray));
		introduceCount.setText("500");

		lookImageLayout.setVisibility(View.GONE);
		coverImage.setVisibility(View.GONE);

		// 加载集团学校ID
		if (loginTeacher.getRoleId() == 1 || loginTeacher.getRoleId() == 2) {
			// Only roles 1 and 2 ask for the group id, so only they can get the third type entry.
			loadAppData();
		}

		progressHud = CommonUtils.createProgressHud(this.activity, "请稍候...");
		loadPublicColumns();
		mediaList = new ArrayList<LocalMedia>();
		uploadHandler = new UploadHandler();
		// The grid starts holding only the add tile, which is why "has content" checks elsewhere
		// test for more than one item.
		mediaList.add(new LocalMedia(true, false, "-2"));
		mediaAdapter = new MediaGridAdapter(activity, mediaList, R.layout.sub_notify_publish_grid_item);
		introduceGrid.setAdapter(mediaAdapter);
		// Built here on the main thread, so upload callbacks that send it messages run their UI
		// work on the main thread.
		selectedClassId_ = PrefsUtils.getIntPref(this.activity, "SELECT_CLASS_ID");// 获取当前班级ID

		gson = new Gson();
		roleEduUnitDao = new UnitDao(this.activity);
		roleEduUnits = roleEduUnitDao.getUnits();
		// Joins all units into comma lists; for units (11,"A") and (12,"B") this gives "11,12" and
		// "A,B".
		StringBuffer classIdsB = new StringBuffer();
		StringBuffer classNamesB = new StringBuffer();
		for (RoleEduUnitBean bean : roleEduUnits) {
			if (classIdsB.length() == 0) {
				classIdsB.append(bean.getValue());
				classNamesB.append(bean.getText());
			} else {
				classIdsB.append("," + bean.getValue());
				classNamesB.append("," + bean.getText());
			}
			// Records the name of the unit matching the stored class id; if none matches,
			// selectedClassName stays empty.
			if (bean.getValue() == selectedClassId_) {
				selectedClassName = bean.getText();
			}

		}
		allClassIds = classIdsB.toString();// 拼接所有班级ID
		allClassNames = classNamesB.toString();

		// Defaults the viewers to the current class; roles 1 and 2 clear them below so they must
		// pick viewers themselves.
		targetNames = selectedClassName;
		targetIds = String.valueOf(selectedClassId_);

		// The viewer row is hidden in the public-only form, so default targets matter only when it
		// is visible.
		if(lookLayout.getVisibility()==View.VISIBLE){
			// 角色1、2默认不选观看对象
			if (loginTeacher.getRoleId() == 1 || loginTeacher.getRoleId() == 2) {
				lookHint.setVisibility(View.VISIBLE);
				targetNames = "";
				targetIds = "";
			} else {
				lookHint.setVisibility(View.GONE);
				lookText.setText(targetNames);
				lookText.setVisibility(View.VISIBLE);
			}
		}

		// The agreement line is HTML so the title part shows in green; a tap on it opens the
		// agreement page through clickListener.
		agreementText.setText(Html.fromHtml("开播默认遵守:"
				+ "<font color='#00CC99'> "
				+ "《乐贝通直播服务协议》" + " </font'>"));
		moreText.setText("了解直播 >>");
		dataText.setText("公开直播是园所内部和外部的用户都可以观看直播，班级直播和个人直播仅限于园所内部选择的班级和幼儿观看直播。");

		CommonUtils.sendModuleLog(MoudleID.ModuleLogSendLive.getIndex(),
				loginTeacher);
		// 订阅主播状态刷新
		refreshSubscription = RxBus.getInstance().observe(
				"ANCHOR_REFRESH", String.class);
		// Any ANCHOR_REFRESH event sets the status to 2, the value AnchorStatusCallback uses for
		// server status 0.
		refreshSubscription.subscribe(new Consumer<String>() {
			@Override
			public void accept(String data) {
				anchorStatus = 2;
			}
		});

		// The add tile opens the multi-picture selector, whose result comes back as request code
		// 188.
		mediaAdapter.setAddListener(new MediaGridAdapter.AddClickListener() {
			@Override
			public void onAdd() {
				openPictureSelector();
			}
		});
	}

	/**
	 * Hooks every tappable row to clickListener and adds watchers that track empty state and
	 * limits on the name, description and price fields.
	 */
	@Override
	public void initListener() {
		super.initListener();
		typeLayout.setOnClickListener(clickListener);
		columnLayout.setOnClickListener(clickListener);
		timeLayout.setOnClickListener(clickListener);
		coverLayout.setOnClickListener(clickListener);
		lookLayout.setOnClickListener(clickListener);
		synchroLayout.setOnClickListener(clickListener);
		titleView.setOnClickListener(clickListener);
		moreText.setOnClickListener(clickListener);
		agreementText.setOnClickListener(clickListener);
		// The publish text stays disabled until refreshSubmitButton finds the form complete and
		// attaches the listener.
		rightText.setClickable(false);
		introduceEdit.setOnTouchListener(this);
		introduceEdit.setOnClickListener(clickListener);
		introduceEdit.addTextChangedListener(new TextWatcher() {
			// 设置edittext最多输入500
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				// introFilled is true while the description is empty; only a switch between empty
				// and non-empty re-checks the button.
				int comp = s.toString().length();

				if (introFilled && comp > 0) {
					introFilled = false;
					refreshSubmitButton();
				} else if (!introFilled && comp == 0) {
					introFilled = true;
					refreshSubmitButton();
				}
				// Shows a toast on each change once the text reaches 500 characters.
				if (s.toString().length() >= 500) {
					CommonUtils.showShortToast(activity, "最多输入500字");
				}
				// Counter shows what remains of 500, so 120 typed characters show "380".
				int num = 500 - s.toString().length();
				introduceCount.setText(String.valueOf(num));
			}
		});
		introduceLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Threshold is screen height minus the emoji keyboard height minus 50dp; with a
				// 1920px screen, an 800px keyboard and 50dp at 150px it is 970, so touches above
				// 970 close the panel.
				int px = CommonUtils2.getScreenHeight(activity)
						- keyboard.getKeyboardhight()
						- CommonUtils.dpToPx(activity, 50);
				if (event.getY() < px) {
					introduceLayout.setVisibility(View.GONE);
					keyboard.hideKeyboard(activity);
				}
				// Returns false so the touch still reaches the views under the panel.
				return false;
			}
		});

		// Strips characters outside the allowed ranges, such as emoji, from the live name.
		applyInputFilter(nameEdit);

		nameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Reads the view's own text, the same text as s, so length and truncation act on
				// what is shown.
				Editable editable = nameEdit.getText();
				int len = editable.length();
				if (nameFilled && len > 0) {
					nameFilled = false;
					refreshSubmitButton();
				} else if (!nameFilled && len == 0) {
					nameFilled = true;
					refreshSubmitButton();
				}

				// Cuts the name to 16 characters; pasting 20 characters with the cursor at 20
				// leaves 16 characters and the cursor clamped to 16.
				if (len > 16) {
					int selEndIndex = Selection.getSelectionEnd(editable);
					String str = editable.toString();
					String newStr = str.substring(0, 16);
					nameEdit.setText(newStr);
					editable = nameEdit.getText();

					int newLen = editable.length();
					// setText moves the cursor, so the old end is restored and clamped to the new
					// length.
					if (selEndIndex > newLen) {
						selEndIndex = editable.length();
					}
					Selection.setSelection(editable, selEndIndex);
					CommonUtils.showShortToast(activity, "最多输入16个字");
				}

			}
		});
		// Turns the price into a whole count of 贝豆 at 100 per unit and shows it in priceUnit;
		// publishLive later sends that count, not the typed price.
		priceEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String price = s.toString();

				// setText calls inside this method run the watcher again on the new text, so each
				// trim is followed by a fresh pass.
				if (price.contains(".")) {
					int a = price.indexOf(".");
					// A price starting with "." is cleared; ".5" becomes "".
					if (a == 0) {
						priceEdit.setText("");
						return;
					}
					// Keeps at most two decimals; "12.345" becomes "12.34".
					if (a + 3 < price.length()) {
						price = price.substring(0, a + 3);
						priceEdit.setText(price);
						priceEdit.setSelection(price.length());
					}
					a = price.indexOf(".");
					// Trailing dot: "12." shows "1200贝豆".
					if (a + 1 == price.length()) {
						priceUnit.setText(price.substring(0, a) + "00贝豆");
					} else if (a + 2 == price.length()) {
						String[] priceAr = price.split("\\.");
						if (priceAr[0].equals("0")) {
							priceUnit.setText(priceAr[1] + "0贝豆");
						} else {
							priceUnit.setText(priceAr[0] + priceAr[1] + "0贝豆");
						}
					} else if (a + 3 == price.length()) {
						// Two decimals: "12.34" shows "1234贝豆"; "0.05" drops the leading zero and
						// shows "5贝豆", while "0.25" shows "25贝豆".
						String[] priceAr = price.split("\\.");
						if (priceAr[0].equals("0")) {
							if (priceAr[1].substring(0, 1).equals("0")) {
								priceUnit.setText(priceAr[1].substring(1, 2) + "贝豆");
							}else{
								priceUnit.setText(priceAr[1] + "贝豆");
							}
						} else {
							priceUnit.setText((priceAr[0] + priceAr[1]) + "贝豆");
						}
					}
				} else {
					// A leading zero without a dot is replaced by the second digit alone; "05"
					// becomes "5" and shows "500贝豆".
					if (price.length() >= 2){
						if (price.substring(0, 1).equals("0")) {
							priceEdit.setText(price.substring(1, 2));
							price = priceEdit.getText().toString();
						}
					}
					priceUnit.setText(price + "00贝豆");
				}
				// Blank and all-zero prices show "0贝豆" instead of the values worked out above.
				if(price.equals("")||price.equals("0")||price.equals("0.")||price.equals("0.0")||price.equals("0.00")){
					priceUnit.setText("0贝豆");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}
			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * 加载直播主播状态
	 */
	protected void loadAnchorStatus() {
		// Asks for this teacher's anchor status; AnchorStatusCallback updates anchorStatus later,
		// so until it returns the status is whatever the intent gave, 0 by default.
		Map<String, Object> root = new HashMap<String, Object>();
		root.put("userid", loginTeacher.getiTeacherId());// 请求参数

		LiveApi mClientApi = retrofit.create(LiveApi.class);
		Call<AnchorStatusBean> call = mClientApi.getAnchorStatus(root);
		call.enqueue(new AnchorStatusCallback());
	}

	/**
	 * 加载集团学校ID
	 */
	protected void loadAppData() {
		// Asks for the school's group data; on success AppDataCallback adds the group type and
		// stores its target id.
		Map<String, Object> root = new HashMap<String, Object>();
		root.put("schoolid", loginTeacher.getiSchoolId());// 请求参数

		LiveApi mClientApi = retrofit.create(LiveApi.class);
		Call<AppData> call = mClientApi.getGroupChatId(root);
		call.enqueue(new AppDataCallback());
	}

	/**
	 * 加载班级直播栏目
	 */
	protected void loadClassColumns() {
		Map<String, Object> root = new HashMap<String, Object>();
		// uptypeid 1 fetches class-live columns; ColumnCallback(1) writes them to the class
		// fields.
		root.put("uptypeid", 1); // 请求参数

		LiveApi mClientApi = retrofit.create(LiveApi.class);
		Call<LiveColumnBean> call = mClientApi.getLiveColumns(root);
		call.enqueue(new ColumnCallback(1));
	}

	/**
	 * 加载公开直播栏目
	 */
	protected void loadPublicColumns() {
		// uptypeid 3 fetches public-live columns into the public fields; it runs at every startup
		// and again on demand when the list is empty.
		Map<String, Object> root = new HashMap<String, Object>();
		root.put("uptypeid", 3); // 请求参数

		LiveApi mClientApi = retrofit.create(LiveApi.class);
		Call<LiveColumnBean> call = mClientApi.getLiveColumns(root);
		call.enqueue(new ColumnCallback(3));
	}

	/**
	 * 发起直播回调
	 */
	private class PublishCallback extends CommonCallBack<StartLiveBean> {
		@Override
		public void onresponse(Call<StartLiveBean> arg0,
				Response<StartLiveBean> response) {
			// Dismisses the progress HUD first so it closes on every outcome, success or failure.
			progressHud.dismiss();
			if (response != null && response.body() != null) {
				StartLiveBean back = response.body();
				// Code 10000 closes the screen; the public type gets a review notice and the
				// others a plain success toast.
				switch (back.getRtnCode()) {
				case 10000:
					finish();
					if (typeIndex == 3) {
						CommonUtils.showShortToast(activity, "直播发布完成！已进入系统审核中，24小时内等候审核结果。");
					} else {
						CommonUtils.showShortToast(activity, "发布直播成功");
					}
					
					if(back.getRtnData() != null){
						if(back.getRtnData().size()>1){
							// A second entry in the response data is read as an int; a positive
							// value shows the flower toast with that count.
							int shw =Integer.valueOf(back.getRtnData().get(1).toString());
							if(shw > 0){
								CommonUtils.showFlowerToast(activity, "已发布", shw);
							}
						}
					}
					break;
				case 10001:
					CommonUtils.showShortToast(activity, "发布直播失败! ");
					break;
				default:
					CommonUtils.showShortToast(activity, "发布直播失败");
					break;
				}

			} else {
				CommonUtils.showShortToast(activity, "发布直播失败.");
			}
		}

		@Override
		public void onfailure(Call<StartLiveBean> arg0, Throwable arg1) {
			progressHud.dismiss();
			CommonUtils.showShortToast(activity, "发布直播失败!!!");
		}
	}

	/**
	 * 发起直播方法
	 */
	private void publishLive() {
		// 获取上传成功的url
		StringBuffer ffilepath = new StringBuffer("");
		// Turns the upload results into a cover URL and a comma list of picture URLs, then posts
		// the form to startLive. Types 0 and 2 need a valid classColumnIndex and type 3 a valid
		// publicColumnIndex.
		StringBuffer ffilename = new StringBuffer("");
		String coverUrl = "";
		int startIndex = 0;
		// uploadedItems follows pendingFiles order, cover first unless default; with a cover and
		// two pictures [c, p1, p2] give coverUrl c and "p1,p2".
		if (uploadedItems != null && uploadedItems.size() > 0) {
			// With the default cover every uploaded item is a picture, so reading starts at index
			// 0.
			if(!coverIsDefault){
				SendStatuData data = uploadedItems.get(0);
				coverUrl = data.getFilepath();
				startIndex = 1;
			}
			// The first URL goes in without a comma and startIndex moves past it, so the loop adds
			// ",url" for the rest.
			if (uploadedItems.size() > startIndex) {
				ffilepath.append(uploadedItems.get(startIndex++).getFilepath());
			}
			for (int i = startIndex; i < uploadedItems.size(); i++) {
				SendStatuData data = uploadedItems.get(i);
				ffilepath.append("," + data.getFilepath());
			}
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("livename", nameEdit.getText().toString());
		// Class live sends the chosen class column value and the comma list of class ids as
		// targets.
		if (typeIndex == 0) { // 班级直播
			map.put("livetype", classColumnBean.getRtnData().get(classColumnIndex).getValue());
			map.put("liveTargets", targetIds);
			map.put("liveobjtype", 1);
			map.put("schoolId", loginTeacher.getiSchoolId());
		}else if(typeIndex == 2){// 集团直播
			// Group live reuses the class columns and targets the group id from AppDataCallback.
			map.put("livetype", classColumnBean.getRtnData().get(classColumnIndex).getValue());
			map.put("liveTargets", appTargetId);
			map.put("liveobjtype", 4);
			map.put("schoolId", loginTeacher.getiSchoolId());
		} else if (typeIndex == 3) { // 公开直播
			// Public live always sends the chosen public column; its targets depend on which form
			// opened.
			map.put("liveobjtype", 3);
			map.put("livetype", publicColumnBean.getRtnData().get(publicColumnIndex).getValue());
			// A hidden type row means the screen opened in the public-only form from status 4 or
			// 6.
			if (typeLayout.getVisibility() == View.GONE) {
				if (anchorStatus == 4) {
					// With the sync toggle on, status 4 targets the whole school; with it off no
					// liveTargets or schoolId is sent.
					if (synchroToggle.isChecked()) { // 全园同步
						map.put("liveTargets", loginTeacher.getiSchoolId());
						map.put("schoolId", loginTeacher.getiSchoolId());
					}
				}
				if(anchorStatus==6){
						String dev = priceUnit.getText().toString();
						// Sends the bean count shown in priceUnit with its two-character "贝豆"
						// suffix cut off, so "1234贝豆" sends "1234".
						dev = dev.substring(0, dev.length()-2);
						map.put("ordPrice", dev);
				}
			} else {
				// A public live chosen from the type list always targets the teacher's school.
				map.put("liveTargets", loginTeacher.getiSchoolId());
				map.put("schoolId", loginTeacher.getiSchoolId());
			}
		}  else if (typeIndex == 1) { // 幼儿直播
			// Child live sends liveobjtype 2, column 0 and the comma list of child user ids from
			// request 2000.
			map.put("liveobjtype", typeIndex + 1);
			map.put("livetype", 0);
			map.put("liveTargets", uploadUserIds);
			map.put("schoolId", loginTeacher.getiSchoolId());
		}
		if (loginTeacher.getHeadLogo() != null && loginTeacher.getHeadLogo().length() > 0) {
			map.put("photoPath", loginTeacher.getHeadLogo());
		}
		// The start time is sent as shown, in the picker's "yyyy-MM-dd HH:mm:ss" form.
		map.put("begintime", timeText.getText().toString());
		map.put("userid", loginTeacher.getiTeacherId());
		map.put("name", loginTeacher.getvTeacherName());
		map.put("roleId", loginTeacher.getRoleId());
		// The thumbnail key is left out entirely when the default cover is used.
		if(!coverIsDefault){
			map.put("thumbnail", coverUrl);
		}
		map.put("liveinfo", introduceEdit.getText().toString());
		map.put("liveInfoPics", ffilepath);
		map.put("platform", "4");
		LiveApi mClientApi = retrofit.create(LiveApi.class);
		Call<StartLiveBean> call = mClientApi.startLive(map);
		call.enqueue(new PublishCallback());
	}

	/**
	 * Handles each picker's return by request code: 188 pictures, 30 picture removal, 1 camera
	 * cover, 2 gallery cover, 2000 children, 101 classes.
	 */
	@Override
	protected void onResultData(int requestCode, Intent data, Bundle bundle) {
		super.onResultData(requestCode, data, bundle);
		switch (requestCode) {
		case 188:
			// Replaces the grid with the new selection and puts the add tile at the end.
			mediaList = PictureSelector.obtainMultipleResult(data);
			List<LocalMedia> arr = new ArrayList<>();
			mediaAdapter.getItems().clear();
			mediaList.add(new LocalMedia(true, false, "-2"));
			mediaAdapter.getItems().addAll(0, mediaList);
			// A full grid of 9 pictures plus the add tile has 10 items, so the tile is taken out;
			// with 4 pictures the 5 items keep it.
			if (mediaAdapter.getItems().size() == 10) {
				for (LocalMedia media : mediaList) {
					if (media.getPath().equals("-2")) {
						arr.add(media);
					}
				}
			}
			// arr is empty unless the grid was full, so this removes nothing in the other cases.
			mediaAdapter.getItems().removeAll(arr);
			mediaAdapter.notifyDataSetChanged();
			break;
		case 30:
			// Removes pictures deleted in the preview from both lists; removal is skipped when the
			// list is missing or empty.
			if(bundle.getSerializable("cancelList")!=null){
				ArrayList<LocalMedia> delList = (ArrayList<LocalMedia>) bundle.getSerializable("cancelList");
				int size = mediaAdapter.getItems().size();
				if (delList.size() > 0) {
					mediaList.removeAll(delList);
					mediaAdapter.getItems().removeAll(delList);
					// A grid of 9 before removal may have had no add tile, so one is added back if
					// none is left.
					if (size == 9) {
						// 列表中已无添加按钮时补回
						boolean isAdd = true;
						for (LocalMedia media : mediaAdapter.getItems()) {
							if (media.getPath().equals("-2")) {
								isAdd = false;
							}
						}
						if (isAdd) {
							mediaAdapter.getItems().add(new LocalMedia(true, false, "-2"));
						}
					}
					mediaAdapter.notifyDataSetChanged();
				}
	
			}
			break;
		case 1:
			// The camera wrote to coverPath, so no data from the intent is needed.
			showCover(new File(coverPath));
			break;
		case 2:
			// FileUtils2.getPath turns the gallery content URI into a file path for the cover.
			showCover(new File(FileUtils2.getPath(activity, data.getData())));
			break;
		case 2000:
			// A null bundle means the child picker returned nothing, so every child selection is
			// cleared.
			if(bundle != null){
				studentSelection = (HashMap<Integer, HashMap<Integer,String>>)bundle.getSerializable("studentSelectMap"); // 当前选择的幼儿
				selectAllClasses = (List<String>) bundle.getSerializable("selectAllClass"); // 全局已选幼儿
				selectAllClassesNoUpload = (List<String>) bundle.getSerializable("selectAllClassnoupload"); // 非本园幼儿ID
				uploadReciveBeans = (List<UploadReciveBean>) bundle.getSerializable("uploadReciveBeans"); // 全局选中学生Bean
				StringBuilder sb = new StringBuilder();
				String json = new Gson().toJson(studentSelection);
				Logger.error("studentSelectMap: " + json);
				Logger.error("selectAllClass: " + sb.toString());
				// Stores the returned selection in preferences as JSON.
				PrefsUtils.putStringPref(activity, "studentSelectMap", json);
				PrefsUtils.putStringPref(activity, "selectAllClass", json);
				
				// Joins the chosen children; beans (Li, 101) and (Wang, 102) give names "Li,Wang"
				// and ids "101,102".
				if(uploadReciveBeans!=null && uploadReciveBeans.size()>0){
					StringBuffer userNames = new StringBuffer();
					StringBuffer userIds = new StringBuffer();
					for (UploadReciveBean bean : uploadReciveBeans) {
						if (userNames.length() == 0) {
							userNames.append(bean.getName());
						} else {
							userNames.append("," + bean.getName());
							
						}
						if (userIds.length() == 0) {
							userIds.append(bean.getUserId());
						} else {
							userIds.append("," + bean.getUserId());
						}
					}
					uploadUserNames = userNames.toString();
					uploadUserIds = userIds.toString();
					
					lookText.setText(uploadUserNames);
					lookText.setVisibility(View.VISIBLE);
					lookHint.setVisibility(View.GONE);
				}else{
					// An empty selection clears the viewer text and ids so the form counts as
					// incomplete again.
					studentSelection = null;
					resetLookImages(0);
					lookText.setText("");
					lookText.setVisibility(View.GONE);
					lookHint.setVisibility(View.VISIBLE);
					uploadUserIds = "";
					selectedClassId = "";
					uploadUserNames = "";
				}
			}else{
				studentSelection = null;
				lookText.setText("");
				lookText.setVisibility(View.GONE);
				lookHint.setVisibility(View.VISIBLE);
				resetLookImages(0);
				uploadUserIds = "";
				selectedClassId = "";
			}
			break;
		case 101: // 选择班级结果返回
			// "All classes" sends every unit id and shows "全部" instead of listing names.
			allClassesChecked = bundle.getBoolean("isCheckedAllclass"); // 是否选择所有班级
			if (allClassesChecked) {
				lookText.setText("全部");
				lookHint.setVisibility(View.GONE);
				targetIds = allClassIds;
				targetNames = allClassNames;
			} else {
				// classNames ends with a trailing comma for display, while classNames2 and
				// classIds are comma-joined without one.
				StringBuffer classNames = new StringBuffer("");
				StringBuffer classIds = new StringBuffer();
				StringBuffer classNames2 = new StringBuffer();
				// Without a class list from the picker the previous targetIds and targetNames stay
				// unchanged.
				if (bundle.getSerializable("chenkedclass") != null) {
					checkedClasses = (List<ComboxData>) bundle.getSerializable("chenkedclass");
					for (ComboxData cd : checkedClasses) {
						if (cd.isCheckState()) {
							classNames.append(cd.getV_display_value() + ",");
							if (classIds.length() == 0) {
								classIds.append(cd.getV_real_value());
							} else {
								classIds.append("," + cd.getV_real_value());
							}
							if(classNames2.length() == 0){
								classNames2.append(cd.getV_display_value());
								
							}else{
								classNames2.append("," + cd.getV_display_value());
							}
						}
					}
					targetIds = classIds.toString();
					targetNames = classNames2.toString();
				}
				// No checked class shows the hint again in place of the viewer text.
				if (StringUtils.isBlank(classNames.toString())) {
					lookText.setText(classNames.toString());
					lookText.setVisibility(View.GONE);
					lookHint.setVisibility(View.VISIBLE);
				} else {
					// Cuts the trailing comma, so "A,B," is shown as "A,B".
					lookText.setText(classNames.toString().substring(0,classNames.toString().length() - 1));
					lookHint.setVisibility(View.GONE);
					lookText.setVisibility(View.VISIBLE);
				}
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Shows the viewer text or its hint depending on whether the text is empty, and hides the
	 * whole viewer picture row.
	 */
	private void resetLookImages(int count) {
		if (lookText.getText() != null && lookText.getText().length() > 0) {
			lookText.setVisibility(View.VISIBLE);
			lookHint.setVisibility(View.GONE);
		} else {
			lookText.setVisibility(View.GONE);
			lookHint.setVisibility(View.VISIBLE);
		}
		lookImageLayout.setVisibility(View.GONE);
		lookImage1.setVisibility(View.GONE);
		lookImage2.setVisibility(View.GONE);
		lookImage3.setVisibility(View.GONE);
		lookImage4.setVisibility(View.GONE);
	}

	/**
	 * Green and clickable when complete, gray and not clickable otherwise; the click listener is
	 * attached only on the enabled path.
	 */
	private void refreshSubmitButton() {
		if (isFormComplete()) {
			rightText.setTextColor(getResources().getColor(R.color.green_1));
			rightText.setClickable(true);
			rightText.setOnClickListener(clickListener);
		} else {
			rightText.setTextColor(getResources().getColor(R.color.darkgray));
			rightText.setClickable(false);
		}
	}

	/**
	 * Checks the fields in screen order and stops at the first missing one; on the way it rewrites
	 * nameFilled and introFilled so the watchers' empty flags match the text.
	 */
	private Boolean isFormComplete() {
		Boolean rtn = false;
		// A hidden cover image means no cover has been chosen yet, camera, gallery or default.
		if (coverImage.getVisibility() == View.GONE) {
			rtn = false;
		} else if (StringUtils.isBlank(nameEdit.getText().toString())) {
			rtn = false;
			nameFilled = true;
		} else {
			nameFilled = false;
			// A child live with a cover, name, time, viewers and description passes even though it
			// has no column.
			if (StringUtils.isBlank(timeText.getText().toString())) {
				rtn = false;
			} else if (typeIndex != 2 && typeIndex != 3 && StringUtils.isBlank(lookText.getText().toString())) {
				// Viewers are required only for class and child lives; group and public lives get
				// their targets elsewhere.
				rtn = false;
			} else if (typeIndex != 1 && StringUtils.isBlank(columnText.getText().toString())) {
				rtn = false;
			} else if (StringUtils.isBlank(introduceEdit.getText().toString())) {
				introFilled = true;
				rtn = false;
			} else {
				introFilled = false;
				rtn = true;
			}
		}
		return rtn;
	}

	/**
	 * One listener for every tappable view, switching on the view id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.common_title_tvTitle:
				// Asks before leaving when the description has non-blank text or the grid holds
				// more than the add tile alone.
				if (introduceEdit.getText().toString().trim().length() > 0 || mediaAdapter.getItems().size() > 1) {
					CommonUtils.showMoreDialog(activity, null, "退出此次编辑?", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							finish();
						}
					}, true, false, false, null, null);
				} else {
					finish();
				}
				break;
			// Tapping anywhere on the sync row flips the toggle.
			case R.id.sub_live_details_synchro_layout:
				if (synchroToggle.isChecked()) {
					synchroToggle.setChecked(false);
				} else {
					synchroToggle.setChecked(true);
				}
				break;
			case R.id.common_title_right:// 发起
					// Builds the upload queue in the order publishLive expects: the cover first
					// unless default, then each picture.
					pendingFiles = new ArrayList<File>();
					if(!coverIsDefault){
						pendingFiles.add(coverFile);
					}
					for (int i = 0; i <mediaAdapter.getItems().size(); i++) {
						// Only items with a compressed path are queued; the compressed file is
						// used when it exists, otherwise the original path.
						if(!StringUtils.isBlank(mediaAdapter.getItems().get(i).getCompressPath())){
							File compressed = new File(mediaAdapter.getItems().get(i).getCompressPath());
							pendingFiles.add(compressed.exists() ? compressed : new File(mediaAdapter.getItems().get(i).getPath()));
						}
					}

					// Creating the dialog starts the upload chain through message 2; with nothing
					// to upload the form is sent straight away.
					if(pendingFiles.size() > 0) {
						uploadDialog = new UploadProgressDialog(activity, 1);
						uploadDialog.show();
					}else{
						progressHud.show();
						publishLive();
					}
				break;
			case R.id.sub_live_details_edit_cover_layout:
				// Hides the soft keyboard so the bottom popup is not covered.
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
				ArrayList<String> coverTypes = new ArrayList<String>();
				coverTypes.add("拍照");
				coverTypes.add("从手机相册选择");
				coverTypes.add("使用默认图片");
				BottomSelectPopup niuTypePop = new BottomSelectPopup(activity, coverTypes);
				niuTypePop.showAtLocation(coverLayout, Gravity.BOTTOM, 0, 0);
				niuTypePop.setOnItemSelectListener(new BottomSelectPopup.OnItemSelectListener() {
					@Override
					public void onItemSelect(ArrayList<String> list, int index) {
						switch (index) {
						case 0:
							Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

								try {
									FileUtils2.createDir(Constants.PATH_HEAD);
								} catch (IOException e) {
									e.printStackTrace();
								}


							// Makes sure the directory exists, then asks the camera to save to a
							// path inside it; the result comes back as request code 1.
							coverPath = Constants.PATH_HEAD + captureTime + ".jpg";
							intentCamera.putExtra("return-data", false);
							intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(coverPath)));
							intentCamera.putExtra("noFaceDetection", true); // 关闭人脸检测
							startActivityForResult(intentCamera, 1);
							break;
						case 1:
							Intent intent = new Intent(Intent.ACTION_PICK, null);
							intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
							startActivityForResult(intent, 2);
							break;
						case 2:
							// The default cover needs no file, so the form is re-checked right
							// away instead of waiting for an activity result.
							coverImage.setImageResource(R.drawable.img_live_default);
							coverImage.setVisibility(View.VISIBLE);
							coverHint.setVisibility(View.GONE);
							coverIsDefault = true;
							refreshSubmitButton();
							break;
						default:
							break;
						}
					}
				});
				break;
			case R.id.sub_live_details_edit_time_layout:
				InputMethodManager imm1 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm1.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
				// The picker opens at the current time, trimmed to whole seconds by format and
				// parse.
				String currentTime = DateUtils.formatDate(new Date(),"yyyy-MM-dd HH:mm:ss");
				timePicker = new DateTimePicker(activity,DateUtils.parseDate(currentTime, "yyyy-MM-dd HH:mm:ss"), 0);
				timePicker.showAtLocation(timeText, Gravity.BOTTOM, 0, 0);
				timePicker.setOnDateSelectListener(new DateTimePicker.OnDateSelectListener() {
					@Override
					public void onClick(String result) {
						// Accepts a time only if it is after now and fewer than 2592000 seconds
						// (30 days) ahead; 31 days ahead is 2678400 seconds and is refused.
						if (MiscUtils.isAfter(DateUtils.formatDate(new Date(),"yyyy-MM-dd HH:mm:ss"), result, "yyyy-MM-dd HH:mm:ss")) {
							if (MiscUtils.secondsBetween(DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"), result, "yyyy-MM-dd HH:mm:ss") < 2592000) {
								timeText.setText(result);
								timeHint.setVisibility(View.GONE);
								refreshSubmitButton();
							} else {
								CommonUtils.showShortToast(activity, "开始时间不能超过当前时间30天");
							}
						} else {
							CommonUtils.showShortToast(activity, "开始时间不能早于当前时间");
						}
					}
				});
				break;
			case R.id.sub_live_details_edit_type_layout: // 类型
				InputMethodManager immm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				immm.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
				// The popup lists two or three types depending on whether AppDataCallback found a
				// group.
				final BottomSelectPopup typePop = new BottomSelectPopup(activity, typeNames);
				typePop.showAtLocation(typeText, Gravity.BOTTOM, 0, 0);
				typePop.setOnItemSelectListener(new BottomSelectPopup.OnItemSelectListener() {
					@Override
					public void onItemSelect(ArrayList<String> list, int index) {
						// Picking the current type again changes nothing.
						if (index != typeIndex) {
							typeIndex = index;
							// Without the status that allows it, a public pick shows the reason,
							// retries the status load when it is 0, and falls back to class live.
							if (typeIndex == 3 && anchorStatus != 4) { // 公开直播(val:3)，没有权限，提示
								switch (anchorStatus) {
								case 0: // 获取认证信息失败
									CommonUtils.showShortToast(activity,"请求认证信息失败");
									loadAnchorStatus(); // 再请求一次
									break;
								case 1: // 未申请认证
									CommonUtils.showShortToast(activity,"您尚未申请认证，不能使用公开直播！");
									break;
								case 2: // 未审核
									CommonUtils.showShortToast(activity,"您的认证信息尚未审核，不能使用公开直播！");
									break;
								case 3: // 审核未通过
									CommonUtils.showShortToast(activity,"您申请的认证未通过，请重新申请认证！");
									break;
								case 5: // 违反协议
									CommonUtils.showShortToast(activity, "您已违反直播协议，故不能发起公开直播");
									break;
								default:
									break;
								}
								typeIndex = 0;
							}
							if (typeIndex == 3) {
								// With no public columns loaded the pick only triggers a reload,
								// leaving the label and fields unchanged until the user picks
								// again.
								if (publicColumnNames == null|| publicColumnNames.size() <= 0) { // 没有公开直播栏目数据
									loadPublicColumns();
								} else {
									typeText.setText(typeNames.get(typeIndex).toString());
									if (classColumnIndex >= 0) {
										classColumnIndex = -1;
										columnText.setText("");
										columnHint.setVisibility(View.VISIBLE);
									}
									// Public live hides the viewer row and drops any class or
									// child selection, putting the targets back to the current
									// class.
									lookText.setText("");
									lookHint.setVisibility(View.VISIBLE);
									lookLayout.setVisibility(View.GONE);
									columnLayout.setVisibility(View.VISIBLE);
									allClassesChecked = false;
									targetNames = selectedClassName;
									targetIds = String.valueOf(selectedClassId_);
									studentSelection = null;
									selectAllClasses = null;
									selectAllClassesNoUpload = null;
									uploadUserNames = "";
									uploadUserIds = "";
								}
							}else if(typeIndex == 0 || typeIndex == 2){
								// Class and group live need class columns; if none are loaded only
								// a reload happens.
								if (classColumnNames == null || classColumnNames.size() <= 0) { // 没有班级直播栏目数据
									loadClassColumns();
								}else{ // 选择班级直播
									typeText.setText(typeNames.get(typeIndex).toString());
									if (publicColumnIndex >= 0) {
										publicColumnIndex = -1;
										columnText.setText("");
										columnHint.setVisibility(View.VISIBLE);
									}
									if (typeIndex == 0) { // 班级直播
										
										
										// Roles 1 and 2 must choose class viewers themselves, so
										// their default targets are cleared.
										if(loginTeacher.getRoleId() == 1 || loginTeacher.getRoleId() == 2){
											targetNames = "";
											targetIds = "";
										}
										
										lookText.setText(targetNames);
										lookLayout.setVisibility(View.VISIBLE);
										resetLookImages(0);
									} else{ // 集团直播
										// Group live hides the viewer row because its target comes
										// from appTargetId.
										lookText.setText("");
										lookHint.setVisibility(View.VISIBLE);
										lookLayout.setVisibility(View.GONE);
										allClassesChecked = false;
										targetNames = selectedClassName;
										targetIds = String.valueOf(selectedClassId_);
									}
									studentSelection = null;
									selectAllClasses = null;
									selectAllClassesNoUpload = null;
									uploadUserNames = "";
									uploadUserIds = "";
									columnLayout.setVisibility(View.VISIBLE);
								}
							} else if (typeIndex == 1) { // 幼儿直播
								// Child live has no column, so the column row is hidden and both
								// column indexes are reset.
								typeText.setText(typeNames.get(typeIndex).toString());
								if (publicColumnIndex >= 0) {
									publicColumnIndex = -1;
								}
								if (classColumnIndex >= 0) {
									classColumnIndex = -1;
								}
								columnText.setText("");
								allClassesChecked = false;
								targetNames = selectedClassName;
								targetIds = String.valueOf(selectedClassId_);
								lookText.setText("");
								lookHint.setVisibility(View.VISIBLE);
								lookLayout.setVisibility(View.VISIBLE);
								resetLookImages(0);
								columnText.setText("");
								columnHint.setVisibility(View.VISIBLE);
								columnLayout.setVisibility(View.GONE);
							}
							// Every accepted type change re-checks the form, since type decides
							// which fields are required.
							refreshSubmitButton();
						}
					}
				});
				break;
			case R.id.sub_live_details_edit_column_layout: // 选择栏目
				InputMethodManager immm3 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				immm3.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
				// An empty column list starts a load and leaves the switch with break without
				// opening a popup; the user taps again once it arrives.
				if (typeIndex == 3) {
					if ( publicColumnNames == null	|| publicColumnNames.size() == 0) {
						loadPublicColumns();
						break;
					}
				} else {
					if (classColumnNames == null || classColumnNames.size() == 0) {
						loadClassColumns();
						break;
					}
				}
				// The popup shows class columns for every type except public.
				final BottomSelectPopup categoryPop = new BottomSelectPopup(activity,
						typeIndex != 3 ? classColumnNames : publicColumnNames);

				categoryPop.showAtLocation(typeText, Gravity.BOTTOM, 0, 0);
				categoryPop.setOutsideTouchable(true);
				categoryPop.setOnItemSelectListener(new BottomSelectPopup.OnItemSelectListener() {

					@Override
					public void onItemSelect(ArrayList<String> list, int index) {
						// The picked index is stored per type so publishLive can read the matching
						// column value.
						if (typeIndex == 3) {
							if (index != publicColumnIndex) {
								publicColumnIndex = index;
								columnText.setText(publicColumnNames.get(
												publicColumnIndex).toString());
								columnHint.setVisibility(View.GONE);
								refreshSubmitButton();
							}
						} else {
							if ((typeIndex == 0 || typeIndex == 2)) {
								if (index != classColumnIndex) {
									classColumnIndex = index;
									columnText.setText(classColumnNames.get(
											classColumnIndex).toString());
									columnHint.setVisibility(View.GONE);
									refreshSubmitButton();
								}
							}
						}
					}
				});
				break;
			case R.id.sub_live_details_edit_look_layout: // 观看对象
				// Class and group lives open the class picker with the current choice; its result
				// returns as request 101.
				if (typeIndex == 0 || typeIndex == 2) { // 选择班级
					Intent it = new Intent(activity,SelectedClassActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("ischeckclassnames", targetNames);
					bundle.putString("ischeckclassids", targetIds);
					bundle.putBoolean("isCheckedAllclass", allClassesChecked);
					it.putExtras(bundle);
					startActivityForResult(it, 101);
					enterTransition();
				} else if (typeIndex == 1) { // 幼儿直播，选择幼儿
					// Child live opens the student picker with the current selection; its result
					// returns as request 2000.
					Intent it = new Intent(StartLiveDetailsActivity.this.activity,
							UploadStudentActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("studentSelectMap", studentSelection);
					bundle.putSerializable("selectAllClass", (Serializable)selectAllClasses);
					bundle.putSerializable("selectAllClassnoupload", (Serializable)selectAllClassesNoUpload);
					bundle.putSerializable("selectBaby", true);
					it.putExtras(bundle);
					startActivityForResult(it, 2000);
					enterTransition();
				}
				break;
			case R.id.sub_live_details_edit_introduce_edit:
				// Shows the emoji input panel for the description.
				introduceLayout.setVisibility(View.VISIBLE);
				break;
			case R.id.sub_live_details_edit_agreement:
				// Opens the live-service agreement page in the in-app web view.
				String ur = Constants.DEBUG_URL + "/lbt-client-server/html/live/liveProtocol.html";
				intent.setClass(activity, WebViewActivity.class);
				intent.putExtra("URL", ur);
				intent.putExtra("ModuleName", "直播协议");
				startActivity(intent);
				enterTransition();
				break;
			case R.id.sub_live_details_edit_more:
				// The intro page gets auth=0 when the status is 1 or 3 and auth=1 otherwise.
				String url = Constants.DEBUG_URL + "/lbt-client-server/html/live/liveIntro.html?auth=" + ((anchorStatus == 1 || anchorStatus == 3) ? 0 : 1);
				intent.setClass(activity, WebViewActivity.class);
				intent.putExtra("URL", url);
				intent.putExtra("ModuleName", "直播介绍");
				intent.putExtra("type", "5");
				startActivity(intent);
				enterTransition();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Lets the description box scroll its own text inside the scrolling form.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.sub_live_details_edit_introduce_edit:
			if (isEditTextScrollable(introduceEdit)) {
				// Keeps the parent from taking the drag while the description can scroll.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				// The hold is released when the finger lifts, so the form scrolls again
				// afterwards.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					v.getParent().requestDisallowInterceptTouchEvent(false);
				}
			}
			break;
		default:
			break;
		}
		// Returns false so the EditText still handles the touch itself.
		return false;
	}
	private boolean isEditTextScrollable(EditText editText) {
		int offset = editText.getScrollY();
		// Range is text layout height minus the visible text height; a 600px layout in a 300px box
		// with 20px padding top and bottom gives 340.
		int scrollRange = editText.getLayout().getHeight()
				- (editText.getHeight() - editText.getCompoundPaddingTop() - editText
						.getCompoundPaddingBottom());

		// Text that exactly fills the box cannot scroll.
		if (scrollRange == 0)
			return false;

		// With range 340 and offset 0 this is true; with range -100, short text, offset 0 gives
		// false on both tests.
		return (offset > 0 || offset < (scrollRange - 1));
	}


	/**
	 * 获取主播状态回调
	 */
	private class AnchorStatusCallback extends
			CommonCallBack<AnchorStatusBean> {
		@Override
		public void onresponse(Call<AnchorStatusBean> arg0,
				Response<AnchorStatusBean> bean) {
			// Turns the server reply into this screen's status code; the code shown drives the
			// public-live guard and the intro link.
			if (bean != null && bean.body() != null) {
				AnchorStatusBean back = bean.body();
				switch (back.getRtnCode()) {
				case 10000:
					if (back.getRtnData() != null && back.getRtnData().size() > 0) {
						try {
							// Server value 0 becomes 2, 1 becomes 4 and 2 becomes 3; other values
							// leave the status unchanged.
							int anchorStatus1 = Integer.parseInt(back.getRtnData().get(0).getValue());
							int textStatus = Integer.parseInt(back.getRtnData().get(0).getText());
							switch (anchorStatus1) {
							case 0: // 未审核
								anchorStatus = 2;
								break;
							case 1: // 已认证
								anchorStatus = 4;
								break;
							case 2: // 审核未通过
								anchorStatus = 3;
								break;
							default:
								break;
							}
							// A text value of 1 overrides any of those with 5; value "1" with text
							// "0" gives 4, with text "1" gives 5.
							if (textStatus == 1) {
								anchorStatus = 5; // 违反协议
							} else {
								if (back.getRtnData().get(0).getAuthType() == 2) {
									int currentStatus = anchorStatus;
								}
							}

						} catch (NumberFormatException e) {
							e.printStackTrace();
							// Data that is not a number falls back to 0, the status whose guard
							// message retries the load.
							anchorStatus = 0;
						}
					}
					break;
				// Code 10002 maps to 1 and any other code to 0.
				case 10002: // 未申请认证
					anchorStatus = 1;
					break;
				default:
					anchorStatus = 0;
				}
			}
		}

		@Override
		public void onfailure(Call<AnchorStatusBean> arg0, Throwable arg1) {
			// A network failure also sets 0, so the next public pick retries.
			anchorStatus = 0; // 无法获取状态
		}
	}

	/**
	 * 替换封面图
	 */
	public void showCover(File path) {
		// Shows the picked file and records it as the cover to upload, clearing the default-cover
		// flag.
		ImageLoader.loadImage(activity, coverImage, "file://"
				+ path.getAbsolutePath(), R.drawable.img_live_default,
				R.drawable.img_live_default);
		coverImage.setVisibility(View.VISIBLE);
		coverHint.setVisibility(View.GONE);
		coverFile = path;
		coverIsDefault = false;
		refreshSubmitButton();
	}

	/**
	 * 获取集团学校ID回调
	 */
	private class AppDataCallback extends CommonCallBack<AppData> {
		@Override
		public void onresponse(Call<com.telvorix.lbt.bean.AppData> arg0,
				Response<com.telvorix.lbt.bean.AppData> bean) {
			if (bean != null && bean.body() != null) {
				com.telvorix.lbt.bean.AppData back = bean.body();
				switch (back.getRtnCode()) {
				case 10000:
					// Turns on the group type and stores the first data entry, cast to Integer, as
					// the group target id.
					if (back.getRtnData() != null && !back.getRtnData().isEmpty()) {
						if(back.getRtnData().size()>0){
							typeNames = typeNamesAll;
							appTargetId = (Integer) back.getRtnData().get(0);
						}
					}
					break;
				default:
					break;
				}
			}
		}

		/**
		 * A failed group lookup leaves two types and appTargetId at 0.
		 */
		@Override
		public void onfailure(Call<AppData> arg0, Throwable arg1) {

		}
	}

	/**
	 * 获取栏目回调
	 */
	private class ColumnCallback extends CommonCallBack<LiveColumnBean> {

		/**
		 * Which list the reply fills: 1 for class columns, 3 for public; other values store
		 * nothing.
		 */
		int columnType = 0;

		public ColumnCallback(int type) {
			columnType = type;
		}

		@Override
		public void onresponse(Call<LiveColumnBean> arg0,
				Response<LiveColumnBean> bean) {
			if (bean != null && bean.body() != null) {
				LiveColumnBean back = bean.body();
				switch (back.getRtnCode()) {
				case 10000:
					// Names are added in response order, so a popup index matches the same index
					// in the stored bean's data.
					if (back.getRtnData() != null && back.getRtnData().size() > 0) {
						if (columnType == 1) {
							classColumnBean = back;
							classColumnNames = new ArrayList<String>();
							for (LiveColumnBean.LiveColumnData d : back.getRtnData()) {
								classColumnNames.add(d.getText());
							}
						} else if (columnType == 3) {
							publicColumnBean = back;
							publicColumnNames = new ArrayList<String>();
							for (LiveColumnBean.LiveColumnData d : back.getRtnData()) {
								publicColumnNames.add(d.getText());
							}
						}
					}
					break;
				// Code 10002 reports that this type has no columns; the stored list stays as it
				// was.
				case 10002: // 无栏目
					CommonUtils.showShortToast(activity, "暂无" + (columnType == 1 ? "班级直播" : "公开直播") + "栏目信息");
					break;
				default:
					CommonUtils.showShortToast(activity, "获取栏目信息失败");
					break;
				}

			} else {
				CommonUtils.showShortToast(activity, "获取栏目信息失败");
			}
		}

		@Override
		public void onfailure(Call<LiveColumnBean> arg0, Throwable arg1) {
			CommonUtils.showShortToast(activity, "获取栏目信息失败");
		}
	}

	/**
	 * setFilters replaces the view's whole filter array with this one filter.
	 */
	private void applyInputFilter(EditText editText) {
		InputFilter[] filters = { createInputFilter() };
		editText.setFilters(filters);
	}

	/**
	 * Characters outside the allowed XML character ranges are dropped, and so is the character
	 * right after each one. This removes a surrogate pair, which is how emoji arrive as two chars,
	 * and keeps spans on Spanned input when nothing was dropped.
	 */
	private InputFilter createInputFilter() {
		return new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				StringBuffer buffer = new StringBuffer();
				// Walks only the inserted range start..end; dest is not examined.
				for (int i = start; i < end; i++) {
					char codePoint = source.charAt(i);
					if (!isInvalidChar(codePoint))
						buffer.append(codePoint);
					else
						i++;
				}
				// Spans are copied only when nothing was dropped, since a removed character would
				// shift every later span offset.
				if (source instanceof Spanned && buffer.length() == end - start) {
					SpannableString sp = new SpannableString(buffer);
					TextUtils.copySpansFrom((Spanned) source, start, end, null, sp, 0);
					return sp;
				} else {
					// Returning the buffer replaces the inserted text; typing "a", an emoji pair
					// and "b" inserts "ab".
					return buffer;
				}
			}

		};
	}

	/**
	 * Allowed are NUL, tab, line feed, carriage return, 0x20–0xD7FF and 0xE000–0xFFFD; surrogate
	 * halves 0xD800–0xDFFF and 0xFFFE–0xFFFF are invalid.
	 */
	private boolean isInvalidChar(char codePoint) {
		return !((codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) || (codePoint == 0xD)
				|| ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
				|| ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF)));
	}

	/**
	 * Runs the upload steps on the main thread: 1 sets dialog text, 2 fetches the token, 3 handles
	 * failure and 4 handles success.
	 */
	private UploadHandler uploadHandler;
	private class UploadHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				Bundle bundle = msg.getData();
				uploadDialog.setMessage(bundle.getString("msg"));
			}else if (msg.what == 2) {
				// Message 2 comes from the dialog constructor and begins the chain.
				uploadDialog.setMessage("正在上传图片...");
				fetchUploadToken();
			}else if (msg.what == 3) {
				// On failure, queued files inside a luban_disk_cache directory are deleted; errors
				// from deleting are only logged.
				try {
				for (File mFile : pendingFiles) {
					if( mFile.getParent().indexOf("luban_disk_cache")!= -1){
						mFile.delete();
					}
				}
				}catch (Exception ex){
					Logger.info("mFile.delete() catch");
				}
				uploadDialog.dismiss();
				CommonUtils.showCancelableToast(activity, "上传图片失败",Toast.LENGTH_LONG);
			}else if (msg.what == 4) {
				// On success the cache files are deleted the same way, then the dialog closes and
				// the form is posted.
				uploadDialog.setMessage("正在发布...");
				try {
					for (File mFile : pendingFiles) {
						if( mFile.getParent().indexOf("luban_disk_cache")!= -1){
							mFile.delete();
						}
					}
				}catch (Exception ex){
					Logger.info("mFile.delete() catch");
				}

				uploadDialog.dismiss();
				progressHud.show();
				publishLive();
			}


		}
	}
	/**
	 * Requests an upload token and base URL; UploadTokenCallback starts the first file upload.
	 */
	private void fetchUploadToken() 
	{
		LbtClientApi mClientApi=retrofit.create(LbtClientApi.class); 
		Call<ResourceAndroidData> call=mClientApi.getUploadToken();
		call.enqueue(new UploadTokenCallback());
	}
	
	private class UploadTokenCallback  extends CommonCallBack<ResourceAndroidData>{
		@Override
		public void onresponse(Call<ResourceAndroidData> arg0, Response<ResourceAndroidData> bean) {
			if (bean != null&& bean.body() != null) 
			{
				ResourceAndroidData back = bean.body();
				if (back != null) {
	                if (back.getRtnCode() == 10000) {
	    				if (back.getRtnData() != null && !back.getRtnData().isEmpty()) {
	    					// The base URL is put before each returned key to form the file's
	    					// public path.
	    					uploadBaseUrl = back.getRtnData().get(0).getBaseUrl();
	                        uploadToken = back.getRtnData().get(0).getUploadToken();
	                        // A fresh list per attempt, so uploadedItems counts only this run's
	                        // files and uploadNextFile can compare sizes.
	                        uploadedItems = new ArrayList<>();
							// pendingFiles is non-empty here because the dialog is created only
							// for a non-empty queue.
							uploadCover(pendingFiles.get(0));
	    				} else {
	    					uploadHandler.sendEmptyMessage(3);
	    				}
	                } else  {
	                    uploadHandler.sendEmptyMessage(3);
	                }
				}else{
					uploadHandler.sendEmptyMessage(3);
				}
			} else {
				uploadHandler.sendEmptyMessage(3);
			}
		}

		@Override
		public void onfailure(Call<ResourceAndroidData> call, Throwable t) {
			uploadHandler.sendEmptyMessage(3);
		}
	}
	 private List<File> pendingFiles;
	 /**
	  * Uploads one queued file, cover or picture, and on success moves on through uploadNextFile;
	  * any problem sends message 3 and ends the chain.
	  */
	 private void uploadCover(File coverFile) {
	        if (coverFile == null || !coverFile.exists() || uploadToken == null) {
	            uploadHandler.sendEmptyMessage(3);
	            return;
	        }
	        final File mFile = coverFile;
			UpCompletionHandler upCompletionHandler = new UpCompletionHandler() {
	            @Override
	            public void complete(String key, ResponseInfo info, JSONObject response) {
	        		Logger.error("qiniu: "+ key + ",\r\n " + info + ",\r\n " + response);
	                 // A failed upload stops the chain; later files are never attempted.
	                 if(info.isOK()) {
	                     try {
								// No key is passed to put, so the stored name is read from the
								// response's key field.
								String filename = response.getString("key");
							 SendStatuData data = new SendStatuData();
							 data.setFilename(filename);
							 data.setFilepath(uploadBaseUrl + filename);
							 data.setFiletype(1);
							 uploadedItems.add(data);
							 uploadNextFile();
	                     } catch (JSONException e) {
	                         uploadHandler.sendEmptyMessage(3);
	                     }
	                 } else {
	                     uploadHandler.sendEmptyMessage(3);
	                 }
	            }
	        };

	        // The completion handler runs when the upload finishes and adds the next step.
	        CommonUtils.newUploadManager().put(mFile, null,uploadToken, upCompletionHandler, null);
	    }

	/**
	 * 依次上传待传文件，全部完成后发布
	 */
	private void uploadNextFile() {
		// Sequential upload: with 3 queued, after the first success 1 < 3 uploads index 1; after
		// the third the sizes match and message 4 publishes.
		if (pendingFiles.size() == uploadedItems.size()) {
			uploadHandler.sendEmptyMessage(4);
		} else if (pendingFiles.size() > uploadedItems.size()) {
			uploadCover(pendingFiles.get(uploadedItems.size()));
		} else {
			// More results than queued files is treated as a failure.
			uploadHandler.sendEmptyMessage(3);
		}
	}

	  /**
	   * Fixed 190dp non-cancelable spinner dialog shown during uploads.
	   */
	  private class UploadProgressDialog extends Dialog {
	        private CircularProgressView progressView;
	        private TextView messageView;

	      public UploadProgressDialog(Context context, int uploadType) {
	          super(context, R.style.custom_window_dialog);
	          LayoutInflater inflater = LayoutInflater.from(StartLiveDetailsActivity.this.activity);
	          View contentView =  inflater.inflate(R.layout.task_dialog, null);
	          setContentView(contentView);
	          progressView = (CircularProgressView) contentView.findViewById(R.id.task_dialog_pro);
	          messageView = (TextView) contentView.findViewById(R.id.task_dialog_text);
	          progressView.startAnimation();

	          android.view.Window window = getWindow();
	          WindowManager.LayoutParams lp = window.getAttributes();
	          window.setGravity(Gravity.CENTER);

	          lp.width = CommonUtils.dpToPx(StartLiveDetailsActivity.this.activity,190);
	          lp.height = CommonUtils.dpToPx(StartLiveDetailsActivity.this.activity,190);

	          window.setAttributes(lp);
	          // Back and outside taps cannot close it, so only message 3 or 4 dismisses it.
	          setCancelable(false);
	          setCanceledOnTouchOutside(false);
	          show();

	          // Showing the dialog also starts the upload chain with message 2.
	          uploadHandler.sendEmptyMessage(2);

	        }
	        public void setMessage(String message) {
	            messageView.setText(message);
	        }
    }

	 /**
	  * URLs of files uploaded so far, in queue order; publishLive reads them after message 4.
	  */
	 private  List<SendStatuData> uploadedItems;
	 private String uploadBaseUrl;
	 /**
	  * Upload token from UploadTokenCallback; uploadCover refuses to run while it is null.
	  */
	 private String uploadToken = null;

	/**
	 * 跳转到图片选择，多选
	 */
	public void openPictureSelector() {
		// Removes add tiles from mediaList so only real pictures are passed in as already
		// selected.
		List<LocalMedia> arr = new ArrayList<>();
		for (LocalMedia media : mediaList) {
			if (media.getPath().equals("-2")) {
				arr.add(media);
			}
		}
		mediaList.removeAll(arr);
		// Multi-select up to 9 images with compression on; compressed paths are what submit
		// queues, and the result returns as request code 188.
		PictureSelector.create(this)
				.openGallery(PictureMimeType.ofImage())
				.theme(R.style.picture_default_style)
				.maxSelectNum(9)// 最大选择数量
				.minSelectNum(1)// 最小选择数量
				.imageSpanCount(3)// 每行显示个数
				.selectionMode(PictureConfig.MULTIPLE)//多选
				.previewImage(true)// 能否预览图片
				.previewVideo(false)// 能否预览视频
				.enablePreviewAudio(false) // 是否可播放音频
				.isCamera(true)// 是否显示拍照按钮
				.isZoomAnim(true)// 图片列表点击 放大效果
				.enableCrop(false)// 是否裁剪
				.compress(true)// 是否压缩
				.glideOverride(160, 160)// glide 加载宽高
				.isGif(true)// 是否显示gif
				.openClickSound(false)// 是否开启点击声音
				.selectionMedia(mediaList)// 传入已选图片
				.forResult(188);
	}

	/**
	 * 返回键处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back follows the same rule as the cancel button: ask before leaving if the description
		// or grid has content.
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			if (introduceEdit.getText().toString().trim().length() > 0 || mediaAdapter.getItems().size() > 1) {
				CommonUtils.showMoreDialog(activity, null, "退出此次编辑?", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				}, true, false, false, null, null);
			} else {
				finish();
			}
			// Returns true so the system does not also close the activity.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the stream subscribed in initIntentData.
		RxBus.getInstance().unregister("ANCHOR_REFRESH", refreshSubscription);
	}

	/**
	 * Emoji-panel callbacks insert into or delete from the description box.
	 */
	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		EmojiconsFragment.input(introduceEdit, emojicon);
	}
	@Override
	public void onEmojiconBackspaceClicked(View v) {
		EmojiconsFragment.backspace(introduceEdit);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		CommonUtils.showShortToast(activity, "内存过低");
	}

	/** 页面统计 */
	@Override
	public void onResume() {
		super.onResume();
		// Starts page analytics on resume; onPause ends it, so the two stay paired.
		MobclickAgent.onPageStart(MoudleID.ModuleLogSendLive.getName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(MoudleID.ModuleLogSendLive.getName());
		MobclickAgent.onPause(this);
	}
}
