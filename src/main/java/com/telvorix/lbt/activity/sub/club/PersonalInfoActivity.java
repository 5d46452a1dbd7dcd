/*
 * Shows the logged-in teacher's profile (name, gender, nickname, role, classes, phone, school and
 * avatar) and lets the teacher change gender, nickname or avatar only when the intent's senderId
 * equals the logged-in teacher's id. Setup runs through base-class hooks: initTitleBar binds the
 * views and sets isSelf, initListener attaches click handlers only for self, and initIntentData
 * fills the fields and starts the flower-state query. An avatar change passes through request code
 * 1 (camera) or 2 (gallery), then a system crop with code 3, and the crop's output file at
 * cropPath is uploaded. The upload asks for a flower reward unless flowerState is 1. Each
 * successful update sets changed, which finish and onBackPressed return to the caller as isChange.
 */
package com.telvorix.lbt.activity.sub.club;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Response;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.activity.list.base.BaseListAdapter;
import com.telvorix.lbt.api.LbtApiService;
import com.telvorix.lbt.bean.response.RoleEduUnitBean;
import com.telvorix.lbt.bean.response.lbt.PersonalInfoBean;
import com.telvorix.lbt.bean.response.lbt.UserUpdateInfoBean;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.common.Constants;
import com.telvorix.lbt.common.MoudleID;
import com.telvorix.lbt.component.BottomSelectPopup;
import com.telvorix.lbt.component.CircleImageView;
import com.telvorix.lbt.component.com.kaopiz.kprogresshud.KProgressHUD;
import com.telvorix.lbt.dao.AuthDao;
import com.telvorix.lbt.dao.UnitDao;
import com.telvorix.lbt.network.RetrofitHelper;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.FileUtils2;
import com.telvorix.lbt.util.ImageLoader;
import com.telvorix.lbt.util.MiscUtils;
import com.telvorix.lbt.util.PrefsUtils;
import com.telvorix.lbt.util.RxBus;
import com.telvorix.lbt.util.StringUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import com.umeng.analytics.MobclickAgent;

/**
 * 个人信息设置
 */
public class PersonalInfoActivity extends BaseBussActivity implements View.OnClickListener {
	/**
	 * 头像展示
	 */
	private CircleImageView headImage;
	/**
	 * 性别
	 */
	private int sex;
	/**
	 * 姓名，性别，班级
	 */
	private TextView nameView, sexView, jobView, classView, phoneView, kindergartenView, nickNameView;
	private RelativeLayout classRow, sexRow, nickNameRow;
	private String photoPath;
	private String headPath;
	private String cropPath;
	private GenderAdapter genderAdapter;
	/**
	 * Filled with 0 and 1 in initIntentData; GenderAdapter shows 0 as female and 1 as male, the
	 * same coding that sex uses.
	 */
	private ArrayList<Integer> genderOptions = new ArrayList<Integer>();
	private UnitDao unitDao;
	private AuthDao authDao;
	private KProgressHUD progressDialog;
	
	/**
	 * Fixed when the activity is constructed, so every camera capture in one instance writes to
	 * the same file name under Constants.PATH_HEAD, and each capture replaces the last one.
	 */
	private long startTime = System.currentTimeMillis();
	/**
	 * Set by every successful sex, nickname or avatar update and returned as isChange on exit;
	 * nothing resets it to false.
	 */
	private boolean changed = false; 
	/**
	 * Stays 0 when the intent has no senderId extra, so isSelf is then true only if the teacher id
	 * is also 0.
	 */
	private int senderId = 0;
	private boolean isSelf = false;
	private int flowerState = 0;  //0 无状态，1成功送过花，2没有送过花
	private String newNickName;
	

	@Override
	public void initLayout() {
		super.initLayout();
		setContentView(R.layout.sub_personal_info);
		activity = this;
		setTitleBarEnabled(true);
		setDataToastEnabled(false);
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		kindergartenView = (TextView) findViewById(R.id.tv_sub_personal_kindergarden);
		headImage = (CircleImageView) findViewById(R.id.fm_main_mine_head);
		nickNameView = (TextView) findViewById(R.id.sub_personal_data_nickname);
		nameView = (TextView) findViewById(R.id.sub_personal_data_name);
		sexView = (TextView) findViewById(R.id.sub_personal_data_sex);
		jobView = (TextView) findViewById(R.id.sub_personal_data_job);
		classView = (TextView) findViewById(R.id.sub_personal_data_class);
		phoneView = (TextView) findViewById(R.id.sub_personal_data_phone);
		
		classRow = (RelativeLayout) findViewById(R.id.sub_personal_data_class_rl);
		sexRow = (RelativeLayout) findViewById(R.id.sub_personal_data_sex_rl);
		nickNameRow = (RelativeLayout) findViewById(R.id.sub_personal_data_nickname_rl);
		
		intent = getIntent();
		if(intent != null && intent.getExtras() != null){
			senderId = intent.getExtras().getInt("senderId", 0);
		}
		// initListener reads isSelf, so this comparison has to run before listeners are wired.
		if(senderId == loginTeacher.getiTeacherId()){
			isSelf = true;
		} else{
			isSelf = false;
		}
	}

	@Override
	public void initListener() {
		super.initListener();
		// Another user's profile stays read-only because no listener is attached, so onClick never
		// fires for these views.
		if(!isSelf) return;
		headImage.setOnClickListener(this);
		sexRow.setOnClickListener(this);
		nickNameRow.setOnClickListener(this);
	}

	@Override
	public void initIntentData() {
		super.initIntentData();
		centerTitleView.setText("个人信息");
		
		unitDao = new UnitDao(activity);
		authDao = new AuthDao(activity);
		progressDialog = CommonUtils.createProgressHud(activity, "请稍候...");
		
		nameView.setText(loginTeacher.getvTeacherName());
		sex = loginTeacher.getSex();
		// 1 shows male; every other value, including 0, shows female.
		sexView.setText(loginTeacher.getSex() == 1 ? "男" : "女");
		kindergartenView.setText(loginTeacher.getvSchoolName());
		nickNameView.setText(loginTeacher.getNickName());
		ImageLoader.loadImage(activity, headImage, loginTeacher.getHeadLogo(), R.drawable.user_head_img_default, R.drawable.user_head_img_default);
		
		// Only role id 3 shows the class row, with unit names joined by commas: units "A" and "B"
		// give "A,B", and an empty list shows "无" (none).
		if (roleId == 3) {
			classRow.setVisibility(View.VISIBLE);
			List<RoleEduUnitBean> roleUnits = unitDao.getUnits();
			String names = "";
			for (RoleEduUnitBean roleEduUnit : roleUnits) {
				String className = roleEduUnit.getText();
				// On the first pass names is blank, so className stays "A"; on the second it
				// becomes "A,B", which is stored back into names.
				if (!StringUtils.isBlank(names)) {
					className = names + "," + className;
				}
				names = className;
			}
			String className = StringUtils.isBlank(names) ? "无" : names;
			classView.setText(className);
		}
		String roleName = authDao.getRoleName(roleId);
		jobView.setText(roleName);
		
		//Set Gender options
		genderOptions.add(0);
		genderOptions.add(1);
		
		phoneView.setText(StringUtils.isBlank(loginTeacher.getPhone()) ? "无" : loginTeacher.getPhone());
		
		genderAdapter = new GenderAdapter(activity, genderOptions, R.layout.common_dialog_list_item);
		
		// The query is asynchronous, so flowerState stays 0 until FlowerStateCallBack receives an
		// answer.
		loadPersonalInfo();
		CommonUtils.sendModuleLog(MoudleID.ModuleLogInfo.getIndex(), loginTeacher);
	}
	
	/**
	 * 查询送花状态
	 */
	protected void loadPersonalInfo() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("usersid", loginTeacher.getiTeacherId());
		retrofit.create(LbtApiService.class)
				.selectUserUpdateInfoCount(params)
				.enqueue(new FlowerStateCallBack());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fm_main_mine_head:
			// Avatar editing needs external storage, because the camera and crop outputs are
			// written under Constants.PATH_HEAD.
			if (MiscUtils.isSdCardMounted()) {
				showAvatarSourceDialog();
			} else {
				CommonUtils.showShortToast(activity, "未检测到SD卡，无法操作喔~");
			}
			break;
			
		case R.id.sub_personal_data_sex_rl:
			ArrayList<String> sexPopList = new ArrayList<String>();
			// The list order must match the sex coding: position 0 is female and 1 is male, so the
			// chosen position is stored directly as sex.
			sexPopList.add("女");
			sexPopList.add("男");
			BottomSelectPopup genderPopup = new BottomSelectPopup(activity, sexPopList);
			genderPopup.showAtLocation(sexView, Gravity.BOTTOM, 0, 0);
			genderPopup.setOnItemSelectListener(new BottomSelectPopup.OnItemSelectListener() {
				@Override
				public void onItemSelect(ArrayList<String> item, int position) {
					// Picking the current gender sends nothing. sex is assigned before the server
					// answers, and SexUpdateCallBack reads it to update the label and the stored
					// teacher.
					if (position != sex) {
						sex = position;
						updateSex(sex);
					}
				}
			});
			break;
		case R.id.sub_personal_data_nickname_rl:
			showNickNameDialog();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 修改性别
	 */
	protected void updateSex(int gender) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", loginTeacher.getiTeacherId() + "");
    	params.put("sex", gender + "");
    	// isFlower is 0 here, unlike uploadHeadImage, which may send 1.
    	params.put("isFlower", 0);
    	retrofit.create(LbtApiService.class)
    			.updateUserInfo(params)
    			.enqueue(new SexUpdateCallBack());
	}
	
	/**
	 * 修改昵称
	 */
	protected void updateNickName() {
		// newNickName must already hold the text; showNickNameDialog assigns it just before
		// calling this.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", loginTeacher.getiTeacherId() + "");
    	params.put("nickName", newNickName + "");
    	params.put("isFlower", 0);
    	retrofit.create(LbtApiService.class)
    			.updateUserInfo(params)
    			.enqueue(new NickNameCallBack());
	}
	
	/**
	 * A response code of 10000 counts as success; it updates the label and both the local and the
	 * application-wide teacher objects. Any other code, a null body or a transport failure shows
	 * the failure toast.
	 */
	private class SexUpdateCallBack extends CommonCallBack<UserUpdateInfoBean> {
		@Override
		public void onresponse(Call<UserUpdateInfoBean> call, Response<UserUpdateInfoBean> response) {
			progressDialog.dismiss();
			if (response != null && response.body() != null) {
				UserUpdateInfoBean bean = response.body();
				switch (bean.getRtnCode()) {
				case 10000:
					CommonUtils.showShortToast(activity, "修改性别成功");
					sexView.setText((sex == 1 ? "男" : "女"));
					changed = true;
					loginTeacher.setSex(sex);
					app.getLoginTeacher().setSex(sex);
					break;
				default:
					CommonUtils.showShortToast(activity, "修改性别失败");
					break;
				}
			} else {
				CommonUtils.showShortToast(activity, "修改性别失败");
			}
		}
		
		@Override
		public void onfailure(Call<UserUpdateInfoBean> call, Throwable t) {
			progressDialog.dismiss();
			CommonUtils.showShortToast(activity, "修改性别失败");
		}
	}
	
	/**
	 * Same success rule as SexUpdateCallBack (code 10000), but it applies newNickName to the label
	 * and to both teacher objects.
	 */
	private class NickNameCallBack extends CommonCallBack<UserUpdateInfoBean> {
		@Override
		public void onresponse(Call<UserUpdateInfoBean> call, Response<UserUpdateInfoBean> response) {
			progressDialog.dismiss();
			if (response != null && response.body() != null) {
				UserUpdateInfoBean bean = response.body();
				switch (bean.getRtnCode()) {
				case 10000:
					changed = true;
					nickNameView.setText(newNickName);
					loginTeacher.setNickName(newNickName);
					app.getLoginTeacher().setNickName(newNickName);
					CommonUtils.showShortToast(activity, "修改昵称成功");
					break;
				default:
					CommonUtils.showShortToast(activity, "修改昵称失败");
					break;
				}
			} else {
				CommonUtils.showShortToast(activity, "修改昵称失败");
			}
		}
		
		@Override
		public void onfailure(Call<UserUpdateInfoBean> call, Throwable t) {
			progressDialog.dismiss();
			CommonUtils.showShortToast(activity, "修改昵称失败");
		}
	}
	
	
	/**
	 * Inflates a fresh row on every call rather than reusing convertView; values other than 0 and
	 * 1 keep the layout's default text.
	 */
	public class GenderAdapter extends BaseListAdapter<Integer> {

		public GenderAdapter(Context context, List<Integer> datas, int itemResId) {
			super(context, datas, itemResId);
		}

		@Override
		public View getItemView(Context context, List<Integer> datas, int itemResId, int position, View convertView) {
			convertView = LayoutInflater.from(activity).inflate(itemResId, null);
			TextView valueView = (TextView) convertView.findViewById(R.id.common_dialog_list_item_value);
			switch (datas.get(position)) {
			case 0:
				valueView.setText("女");
				break;
			case 1:
				valueView.setText("男");
				break;
			default:
				break;
			}
			return convertView;
		}

	}
	
	/**
	 * Position 0 starts the camera with request code 1, and position 1 starts a gallery pick with
	 * request code 2; onResultData routes both codes to cropping.
	 */
	private void showAvatarSourceDialog() {
		ArrayList<String> popList = new ArrayList<String>();
		popList.add("拍照");
		popList.add("从手机相册选择");
		BottomSelectPopup avatarPopup = new BottomSelectPopup(activity, popList);
		avatarPopup.showAtLocation(headImage, Gravity.BOTTOM, 0, 0);
		avatarPopup.setOnItemSelectListener(new BottomSelectPopup.OnItemSelectListener() {
			@Override
			public void onItemSelect(ArrayList<String> item, int position) {
				switch (position) {
				case 0:
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					try {
						// A failure to create the directory is only printed; the capture still
						// starts and may have nowhere to write.
						FileUtils2.createDir(Constants.PATH_HEAD);
					} catch (IOException e) {
						e.printStackTrace();
					}
					photoPath = Constants.PATH_HEAD + startTime + ".jpg";
					Uri imageUri = null;
					intent.putExtra("return-data", false);
					imageUri = Uri.fromFile(new File(photoPath));
					// With EXTRA_OUTPUT set, the camera writes the image to photoPath, so
					// cropCapturedPhoto reads that file instead of the result intent.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					intent.putExtra("noFaceDetection", true);
					startActivityForResult(intent, 1);
					break;
				case 1:
					Intent intent2 = new Intent(Intent.ACTION_PICK, null);
					intent2.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					startActivityForResult(intent2, 2);
					break;
				default:
					break;
				}
			}
		});
	}
	
	
	@Override
	protected void onResultData(int requestCode, Intent data, Bundle bd) {
		super.onResultData(requestCode, data, bd);
		// These codes match the ones passed to startActivityForResult in showAvatarSourceDialog
		// (1, 2) and startCrop (3).
		switch (requestCode) {
		case 1:
			cropCapturedPhoto();
			break;
		case 2:
			cropPickedImage(data);
			break;
		case 3:
			handleCropResult(data);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Crop captured source picture
	 * 
	 */
	public void cropCapturedPhoto() {
		// Depends on photoPath having been set by the camera branch of showAvatarSourceDialog in
		// this instance.
		Uri sourceUri = Uri.fromFile(new File(photoPath));
		startCrop(sourceUri);
	}
	
	/**
	 * Crop source picture picked from gallery
	 * 
	 */
	public void cropPickedImage(Intent data) {
		// A null intent, for example when nothing was picked, ends the flow without cropping.
		if (data != null) {
			Uri sourceUri = data.getData();
			startCrop(sourceUri);
		}
	}
	
	/**
	 * 裁剪完成后上传头像
	 * 
	 */
	public void handleCropResult(Intent data) {
		if (data != null) {
			uploadCroppedHead(data);
		}
	}
	
	/**
	 * 调起系统裁剪
	 */
	public void startCrop(Uri sourceUri) {
		// The crop file name starts with the current time, so each crop gets a new file: a time of
		// 12345 gives PATH_HEAD + "12345faceImage_temp.jpg".
		long now = System.currentTimeMillis();
		File cropDir = new File(Constants.PATH_HEAD);
		if (!cropDir.exists()) {
			cropDir.mkdirs();
		}
		cropPath = Constants.PATH_HEAD + now + "faceImage_temp.jpg";
		Uri cropUri = Uri.fromFile(new File(cropPath));
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(sourceUri, "image/*");
		// These extras ask the crop activity for a square 1:1 image scaled to 150x150 JPEG,
		// written to cropUri rather than returned in the intent.
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("scale", true);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", false);
		startActivityForResult(intent, 3);
	}
	
	/**
	 * 上传用户头像
	 */
	private void uploadCroppedHead(Intent data) {
		// The file comes from cropPath, not from the intent's contents; the intent only had to be
		// non-null. headPath is kept so showHeadImage can display the file after upload.
		headPath = cropPath;
		uploadHeadImage(headPath);
	}
	
	/**
	 * 上传头像
	 */
	protected void uploadHeadImage(String path) {
		File file = new File(path);
		Map<String, RequestBody> map = new HashMap<String, RequestBody>();
		map.put("usersid", RetrofitHelper.createTextBody(loginTeacher.getiTeacherId() + ""));
		// When sent as a multipart part map, this key becomes the quoted part name, so the
		// embedded quote adds a filename attribute to the part header, e.g. name="file";
		// filename="12345faceImage_temp.jpg".
		map.put("file\"; filename=\"" + file.getName(), RequestBody.create(MediaType.parse("image/png"), file));
		// 送花
		if (flowerState != 1) {
			map.put("isFlower", RetrofitHelper.createTextBody("1"));
			map.put("parentId", RetrofitHelper.createTextBody(loginTeacher.getiTeacherId()+""));
			map.put("eduunitId", RetrofitHelper.createTextBody(PrefsUtils.getIntPref(activity, "SELECT_CLASS_ID")+""));
		} else {
			map.put("isFlower", RetrofitHelper.createTextBody("0"));
		}
		
		retrofit.create(LbtApiService.class)
				.uploadHeadPhoto(map)
				.enqueue(new AvatarUploadCallBack());
	}
	
	/**
	 * Sets flowerState to 1 when the first value in rtnData is above 0, otherwise to 2. Missing or
	 * empty data, other codes and failures leave it unchanged.
	 */
	private class FlowerStateCallBack extends CommonCallBack<UserUpdateInfoBean> {

		@Override
		public void onresponse(Call<UserUpdateInfoBean> call, Response<UserUpdateInfoBean> response) {
			if(response != null && response.body() != null){
				UserUpdateInfoBean bean = response.body();
				switch (bean.getRtnCode()) {
				case 10000:
					if(bean != null && bean.getRtnData() != null && bean.getRtnData().size() > 0){
						// The cast requires the first rtnData element to be an Integer.
						if((Integer)bean.getRtnData().get(0) > 0){
							flowerState = 1; //成功送过花
						} else{
							flowerState = 2;
						}
					}
					break;
				default:
					break;
				}
			}
		}

		@Override
		public void onfailure(Call<UserUpdateInfoBean> call, Throwable t) {
		}
		
	}
	
	/**
	 * On code 10000, rtnData with at least two entries holds the new logo URL at index 0 and a
	 * flower count at index 1. For example, ["url", "2"] stores the URL, sets flowerState to 1 and
	 * shows a flower toast with 2, so later uploads send isFlower 0.
	 */
	private class AvatarUploadCallBack extends CommonCallBack<PersonalInfoBean> {
		@Override
		public void onresponse(Call<PersonalInfoBean> call, Response<PersonalInfoBean> response) {
			progressDialog.dismiss();
			if (response != null && response.body() != null) {
				PersonalInfoBean bean = response.body();
				switch (bean.getRtnCode()) {
				case 10000:
					changed = true;
					showHeadImage();
					// Other screens subscribed to MY_HEAD_PHOTO_REFRESH on the bus learn that the
					// avatar changed.
					RxBus.getInstance().post("MY_HEAD_PHOTO_REFRESH", "");
					if(bean.getRtnData() != null && bean.getRtnData().size() > 1){
						app.getLoginTeacher().setHeadLogo(bean.getRtnData().get(0).toString());
						int floverCount = Integer.valueOf(bean.getRtnData().get(1).toString());
						if(floverCount > 0){
							flowerState = 1;
							CommonUtils.showFlowerToast(activity, "完善信息成功", floverCount);
						}
					}
					// The chat cache id joins the school id and the teacher id with a dash: school
					// 12 and teacher 345 give "12-345".
					RongIM.getInstance().refreshUserInfoCache(new UserInfo(loginTeacher.getiSchoolId() + "-" + loginTeacher.getiTeacherId(), loginTeacher.getvTeacherName(), Uri.parse(loginTeacher.getHeadLogo())));
					CommonUtils.showShortToast(activity, "更换头像成功");
					break;
				default:
					CommonUtils.showShortToast(activity, "更换头像失败");
					break;
				}
			} else {
				CommonUtils.showShortToast(activity, "更换头像失败");
			}
		}
		
		@Override
		public void onfailure(Call<PersonalInfoBean> call, Throwable t) {
			progressDialog.dismiss();
			CommonUtils.showShortToast(activity, "更换头像失败");
		}
	}
	
	public void showHeadImage() {
		ImageLoader.loadImage(activity, headImage, "file://" + headPath, R.drawable.user_head_img_default, R.drawable.user_head_img_default);
	}
	
	@Override
	public void finish() {
		// Reuses the launching intent as the result and adds isChange to it. onBackPressed does
		// the same, so the caller gets the flag whichever way the screen closes.
		Intent intent = getIntent();
		Bundle bd = new Bundle();
		bd.putBoolean("isChange", changed);
		intent.putExtras(bd);
		setResult(RESULT_OK, intent);
		super.finish();
	}
	
	@Override
	public void onBackPressed() {
		Intent intent = getIntent();
		Bundle bd = new Bundle();
		bd.putBoolean("isChange", changed);
		intent.putExtras(bd);
		setResult(RESULT_OK, intent);
		super.onBackPressed();
	}
	/**
	 * Pre-fills the current nickname with the cursor at its end. Confirming blank text does
	 * nothing and leaves the dialog open; non-blank text sets newNickName, starts updateNickName
	 * and closes the dialog.
	 */
	protected Dialog showNickNameDialog() {
		final LayoutInflater factory = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final Dialog gatewayIPDialog = new Dialog(activity, R.style.custom_window_dialog);
		View popUpView = factory.inflate(R.layout.sub_personal_nike_dialog, null);
		final EditText nikeNameEdit = (EditText) popUpView
				.findViewById(R.id.nike_name_edit);
		Button sureButton = (Button) popUpView
				.findViewById(R.id.btn_nike_name_sure);
		Button cancleButton = (Button) popUpView
				.findViewById(R.id.btn_nike_name_cancle);
		final String oldNickName = nickNameView.getText().toString();
		
		if (!StringUtils.isBlank(oldNickName)) {
			nikeNameEdit.setText(oldNickName);
			nikeNameEdit.setSelection(oldNickName.length());
		}
		sureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				if (!StringUtils.isBlank(nikeNameEdit.getText().toString())) {
					String text = nikeNameEdit.getText().toString();
					if(text != null && text.length()>0){
						newNickName = text;
						updateNickName();
					} else{
						CommonUtils.showShortToast(activity, "昵称不能为空~");
					}
					gatewayIPDialog.dismiss();
				}
			}
		});
		cancleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gatewayIPDialog.dismiss();
			}
		});
		gatewayIPDialog.addContentView(popUpView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		gatewayIPDialog.setContentView(popUpView);
		gatewayIPDialog.show();
		
		// The width is set after show and is the display width minus 50 pixels: a 1080-pixel
		// display gives a 1030-pixel dialog.
		Display display=activity.getWindowManager().getDefaultDisplay(); 
		WindowManager.LayoutParams params =gatewayIPDialog.getWindow().getAttributes();
		params.width=display.getWidth()-50;  
		gatewayIPDialog.getWindow().setAttributes(params);  
		return gatewayIPDialog;
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Page timing is paired: onPageStart here and onPageEnd in onPause use the same module
		// name.
		MobclickAgent.onPageStart(MoudleID.ModuleLogInfo.getName());
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPageEnd(MoudleID.ModuleLogInfo.getName());
		MobclickAgent.onPause(this);
	}

}
