/*
 * Lets a teacher write a post of up to 280 characters and add either photos from a gallery picker
 * or one clip recorded with the Aliyun recorder. The post goes to one or more classes and can also
 * be shared to the class circle and to chosen students. Child screens for classes, students,
 * photos and recording report back through onResultData by request code, which fills shared fields
 * such as selectedClassIds, studentSelectMap, videoPath, mediaMode and uploadFlag that the send
 * button then reads. A post without media goes straight to the server through Retrofit in
 * submitStatus, while a post with media is stored through UploadDao as a DynamicRecordBean with
 * TaskRecordBean rows and passed by uploadPendingTasks to DynamicUploadThread workers before the
 * screen closes. VideoProgressDialog and UploadHandler link the background cover job and the
 * queuing step to the main thread through message codes 1 to 4.
 */
package com.telvorix.lbt.activity.sub.lbt;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.aliyun.common.utils.StorageUtils;
import com.aliyun.demo.recorder.AliyunVideoRecorder;
import com.aliyun.struct.common.VideoQuality;
import com.aliyun.struct.recorder.CameraType;
import com.aliyun.struct.recorder.FlashType;
import com.aliyun.struct.snap.AliyunSnapVideoParam;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.activity.list.lbt.PublishPhotoAdapter;
import com.telvorix.lbt.activity.main.MainActivity;
import com.telvorix.lbt.activity.sub.club.UploadActivity;
import com.telvorix.lbt.activity.sub.club.UploadStudentActivity;
import com.telvorix.lbt.activity.sub.club.VideoPlayingActivity;
import com.telvorix.lbt.api.LbtServerApi;
import com.telvorix.lbt.bean.AppData;
import com.telvorix.lbt.bean.ComboxData;
import com.telvorix.lbt.bean.DynamicRecordBean;
import com.telvorix.lbt.bean.TaskRecordBean;
import com.telvorix.lbt.bean.requestbean.PhotoBean;
import com.telvorix.lbt.bean.requestbean.RelaseDynamicBean;
import com.telvorix.lbt.bean.requestbean.VedioBean;
import com.telvorix.lbt.bean.response.RoleEduUnitBean;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.common.Constants;
import com.telvorix.lbt.component.BottomSelectPopup;
import com.telvorix.lbt.component.NoScrollGridView;
import com.telvorix.lbt.component.circleprogresview.CircularProgressView;
import com.telvorix.lbt.component.com.kaopiz.kprogresshud.KProgressHUD;
import com.telvorix.lbt.component.functionboard.CommendKeyboard;
import com.telvorix.lbt.dao.UnitDao;
import com.telvorix.lbt.dao.UploadDao;
import com.telvorix.lbt.service.TaskService;
import com.telvorix.lbt.upload.DynamicUploadThread;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.CommonUtils2;
import com.telvorix.lbt.util.FileUtils2;
import com.telvorix.lbt.util.ImageLoader;
import com.telvorix.lbt.util.Logger;
import com.telvorix.lbt.util.MiscUtils;
import com.telvorix.lbt.util.PrefsUtils;
import com.telvorix.lbt.util.RxBus;
import com.telvorix.lbt.util.StringUtils;

import io.github.rockerhieu.emojicon.EmojiconGridFragment;
import io.github.rockerhieu.emojicon.EmojiconsFragment;
import io.github.rockerhieu.emojicon.emoji.Emojicon;

import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Acts as its own listener for clicks, touches, the toggle and the emoji panel; emoji clicks and
 * backspace are applied to contentEdit through EmojiconsFragment's static helpers.
 */
public class ReleasestatusWithVedioActivity extends BaseBussActivity implements View.OnClickListener, View.OnTouchListener, CompoundButton.OnCheckedChangeListener,
        EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {
    private EditText contentEdit;
    private NoScrollGridView photoGrid;
    private PublishPhotoAdapter photoAdapter;
    private RelativeLayout chooseClassLayout, syncBabyLayout, uploadClassLayout, operateBoardLayout;
    private ImageView uploadImgButton, uploadVideoButton, deleteVideoButton;
    private LinearLayout operateBoard;
    /**
     * typeId starts as "2", one of the keys in typeMap, and only the category popup replaces it;
     * allClassIds and allClassNames hold every unit from UnitDao joined by commas and are copied
     * into the selection when the class screen reports that all classes are checked.
     */
    private String typeId = "2", allClassIds = "", allClassNames;
    private ToggleButton uploadClassToggle;
    private TextView chooseClassText, textCountText, typeNameText;
    /**
     * Maps category ids, which are sent as typeId, to the labels shown in the popup; the popup
     * callback searches it by label to get the id back.
     */
    private Map<String, String> typeMap;
    private TextView syncBabyText;
    private List<ComboxData> checkedClasses;
    private RelativeLayout typeNameLayout;
    private ArrayList<RoleEduUnitBean> roleUnits;
    private UploadDao uploadManager;
    private UnitDao roleUnitManager;
    private KProgressHUD progressHud;
    private String studentIdsJson = "", selectedClassIds, studentClassIds = "", selectedClassNames,
            eduUnitNames = "", currentClassName = "";// 同步宝宝的学生json、选择班级ids、同步学生ids、选择班级名字、全选班级ids、当前班级名字
    /**
     * Keyed by class id, each value maps a student id to that student's display name; null means
     * no students were chosen. It is sent to UploadStudentActivity and read back from it, so that
     * screen reopens with the same choices.
     */
    private HashMap<Integer, HashMap<Integer, String>> studentSelectMap = null; // 通讯录选中的id
    private List<String> selectAllClass, unuploadClassList;// 通讯录需要全选的班级id,//通讯录全选但是不上传到班级圈的班级id
    private int changeFlag, selectClassId = 0, mediaMode;// selectClassId:选择班级id,mediaMode：图片或者视屏标志（0：图片，1：视屏）
    private ArrayList<TaskRecordBean> taskRecords;
    private VideoProgressDialog progressDialog;
    private long videoDuration;// 视频时长
    /**
     * A blank videoPath is how the code tells whether a clip exists; thumbPath is a fixed
     * thumb.jpg under Constants.PATH_THUMB_IMG, so each recording overwrites the previous cover
     * file.
     */
    private String videoPath = null, thumbPath;// 视频路径、上传缩略图路径
    private boolean isAllClassChecked = false;
    private Gson gson;
    private UploadHandler uiHandler;
    /**
     * Passed to the picker as the preselection and replaced by the picker's result list after each
     * pick, while the adapter's item list ends with a null entry that stands for the add tile.
     */
    private List<LocalMedia> selectedMedia;
    /**
     * Only a starting value for queued records: both queuing paths overwrite it with 1 or -1 taken
     * from the toggle.
     */
    private int uploadFlag = 0; // 0为不上传到班级圈，1为上传到班级圈
    private CommendKeyboard emojiKeyboard;// 表情键盘
    /**
     * Storage keys for the clip and its cover, built once per recording from the teacher id and
     * the current time and copied into the video TaskRecordBean.
     */
    private String sourceKey = "", thumbKey = ""; // 上传文件key

    /**
     * Inflates the publishing layout and turns on the shared title bar; activity is set to this
     * because the inner classes and callbacks pass it as their Context.
     */
    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.sub_releasestatus_with_vedio);
        setTitleBarEnabled(true);
        setDataToastEnabled(false);
        activity = this;
        setClassName("ReleasestatusWithVedioActivity");
    }

    /**
     * Only looks up views; their starting values and listeners are set in initIntentData and
     * initListener.
     */
    @Override
    public void initTitleBar() {
        super.initTitleBar();
        typeNameText = (TextView) findViewById(R.id.tv_person_typename);
        textCountText = (TextView) findViewById(R.id.tv_text_num);
        contentEdit = (EditText) findViewById(R.id.et_releasest_status);
        photoGrid = (NoScrollGridView) findViewById(R.id.sub_notify_publish_pv);
        chooseClassLayout = (RelativeLayout) findViewById(R.id.release_status_chooseclass);
        typeNameLayout = (RelativeLayout) findViewById(R.id.release_status_typename);
        chooseClassText = (TextView) findViewById(R.id.tv_person_chooseclass);
        uploadImgButton = (ImageView) findViewById(R.id.up_load_img);
        uploadVideoButton = (ImageView) findViewById(R.id.up_load_vedio);
        deleteVideoButton = (ImageView) findViewById(R.id.up_load_vedio_delate);
        operateBoard = (LinearLayout) findViewById(R.id.operate_board);
        syncBabyLayout = (RelativeLayout) findViewById(R.id.release_status_sync_baby);
        syncBabyText = (TextView) findViewById(R.id.tv_sync_baby);
        uploadClassLayout = (RelativeLayout) findViewById(R.id.release_upload_class);
        uploadClassToggle = (ToggleButton) findViewById(R.id.tb_upload_class);
        emojiKeyboard = (CommendKeyboard) findViewById(R.id.input_operate_board);
        operateBoardLayout = (RelativeLayout) findViewById(R.id.rl_input_operate_board);
    }

    /**
     * Sets up the starting state of the screen: category labels, title bar texts, the remembered
     * class, the joined list of all classes, and the photo grid with its add tile.
     */
    @Override
    public void initIntentData() {
        super.initIntentData();
        typeMap = new HashMap<>();
        typeMap.put("1", "健康");
        typeMap.put("2", "社会");
        typeMap.put("3", "语言");
        typeMap.put("4", "科学");
        typeMap.put("5", "艺术");
        typeMap.put("47", "其他");
        // The remaining-character counter starts at the full 280, and afterTextChanged lowers it
        // as text is typed.
        textCountText.setText("280");
        uiHandler = new UploadHandler();
        // The back icon is hidden and the title text itself becomes the cancel control, handled as
        // common_title_tvTitle in onClick.
        leftImage.setVisibility(View.GONE);
        titleView.setText("取消");
        titleView.setTextColor(getResources().getColor(R.color.text_item));
        titleView.setVisibility(View.VISIBLE);
        rightText.setText("发布");
        rightText.setTextColor(getResources().getColor(R.color.darkgray));
        centerTitleView.setText("发布动态");
        contentEdit.setHint("这一刻的想法...");
        // 获取本地上次选中的班级id
        selectClassId = PrefsUtils.getIntPref(activity, "SELECT_CLASS_ID");
        // selectClassId, read just above from the SELECT_CLASS_ID preference, is matched against
        // the unit list in the loop below to find currentClassName.
        uploadClassToggle.setChecked(false);
        progressHud = CommonUtils.createProgressHud(activity, "请稍候...");
        deleteVideoButton.setVisibility(View.GONE);
        uploadManager = new UploadDao(activity);
        roleUnitManager = new UnitDao(activity);
        roleUnits = roleUnitManager.getUnits();
        gson = new Gson();
        // 班级list转换为按照逗号分隔
        StringBuffer strBuff = new StringBuffer();
        // Joins units in list order: units (12, "A") and (15, "B") give ids "12,15" and names
        // "A,B". The buffer length check decides whether a comma goes in front, so the result has
        // no leading or trailing comma.
        StringBuffer strNameBuff = new StringBuffer();
        for (RoleEduUnitBean unitBean : roleUnits) {
            if (strBuff.length() == 0) {
                strBuff.append(unitBean.getValue());
                strNameBuff.append(unitBean.getText());
            } else {
                strBuff.append("," + unitBean.getValue());
                strNameBuff.append("," + unitBean.getText());
            }
            // When several units share the remembered id, the last one in the list supplies
            // currentClassName.
            if (unitBean.getValue() == selectClassId) {
                currentClassName = unitBean.getText();
            }
        }
        allClassIds = strBuff.toString();
        allClassNames = strNameBuff.toString();
        // 显示上次选中的班级名字
        if (roleId > 2) {
            // Only roles above 2 start with the remembered class preselected, so they can send
            // without opening the class screen; other roles see the placeholder, and
            // selectedClassIds stays null until the class screen returns.
            chooseClassText.setText(selectedClassNames = currentClassName);
            selectedClassIds = selectClassId + "";
        } else {
            chooseClassText.setText("请选择");
        }
        // The single null entry is the grid's add tile; tapping it calls the same openPicker as
        // the photo button.
        selectedMedia = new ArrayList<>();
        selectedMedia.add(null);
        photoAdapter = new PublishPhotoAdapter(activity, selectedMedia, R.layout.sub_notify_publish_grid_item);
        photoGrid.setAdapter(photoAdapter);
        uploadFlag = 0;
        photoAdapter.setOnAddClickListener(new PublishPhotoAdapter.OnAddClickListener() {
            @Override
            public void onAddClick() {
                openPicker();
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

    }

    @Override
    public void initListener() {
        super.initListener();
        typeNameLayout.setOnClickListener(this);
        uploadClassLayout.setOnClickListener(this);
        contentEdit.setOnTouchListener(this);
        contentEdit.setOnClickListener(this);
        titleView.setOnClickListener(this);
        rightText.setOnClickListener(this);
        contentEdit.setOnTouchListener(this);
        chooseClassLayout.setOnClickListener(this);
        uploadImgButton.setOnClickListener(this);
        uploadVideoButton.setOnClickListener(this);
        syncBabyLayout.setOnClickListener(this);
        deleteVideoButton.setOnClickListener(this);
        contentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The send label turns green as soon as any text exists and grey when the field is
                // emptied; the media results turn it green on their own.
                if (s.toString().length() > 0) {
                    rightText.setTextColor(getResources().getColor(R.color.green_1));
                } else {
                    rightText.setTextColor(getResources().getColor(R.color.darkgray));
                }
                // The toast appears only when the length is exactly 280, and the counter below
                // then shows 0; with 30 characters the counter reads 250.
                if (s.toString().length() == 280) {
                    CommonUtils.showShortToast(activity, "最多输入280字");
                }
                textCountText.setText(280 - s.toString().length() + "");
            }
        });
        operateBoardLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 点击键盘区域以外时收起表情键盘
                int hight = CommonUtils2.getScreenHeight(activity) - emojiKeyboard.getKeyboardhight() - CommonUtils.dpToPx(activity, 50.0F);
                // Compares the touch's y with the top of the keyboard area less a 50dp strip. With
                // a 1920px screen, a 600px keyboard and 50dp at 3x density (150px) the limit is
                // 1170, so a touch at y 1000 closes the panel and one at y 1500 does not.
                // Returning false lets the touch go on to other handlers.
                if (event.getY() < hight) {
                    operateBoardLayout.setVisibility(View.GONE);
                    emojiKeyboard.hideKeyboard(activity);
                }
                return false;
            }
        });
    }

    // 处理页面上的点击事件
    @Override
    public void onClick(View v) {
        // Every branch reads or writes the shared selection fields, so the send branch sees
        // whatever the earlier result handlers and toggles left behind.
        Intent intent;
        Bundle data;
        switch (v.getId()) {
            // Tapping the text field shows the emoji panel container.
            case R.id.et_releasest_status:
                operateBoardLayout.setVisibility(View.VISIBLE);
                break;
            // 点击取消按钮
            case R.id.common_title_tvTitle:
                // Counts as unsaved work when there is non-blank text, any photo beside the add
                // tile (more than one grid item), or a recorded clip; only then is confirmation
                // asked for before finish.
                if (contentEdit.getText().toString().trim().length() > 0
                        || photoAdapter.getItems().size() > 1 || !StringUtils.isBlank(videoPath)) {
                    // 提示是否退出编辑
                    CommonUtils.showMoreDialog(activity, null, "退出此次编辑?",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                }

                            }, true, false, false, null, null);
                } else {
                    finish();
                }
                break;
            // 点击发送按钮
            case R.id.common_title_right:
                // roleUnits is loaded once in initIntentData, so a teacher with no units can never
                // send from this screen.
                if (roleUnits.size() == 0) {
                    CommonUtils.showShortToast(activity, "请至少选择一个班级");
                    return;
                }
                // 正文内容不为空
                if (!StringUtils.isBlank(contentEdit.getText().toString())) {
                    // Text made only of the euro sign is refused; the check uses the trimmed text,
                    // so spaces around the sign do not get it through.
                    if (contentEdit.getText().toString().trim().equals("€")) {
                        CommonUtils.showShortToast(activity, "请不要输入€符号");
                        return;
                    }
                    // With photos or a clip the post goes into the local upload queue instead of
                    // the direct request. For photos the dialog's constructor sends message 2 at
                    // once, and that message queues the photo post; for a clip submitVideoTask
                    // queues it right away, because the cover job already started when the
                    // recording came back.
                    if (photoAdapter.getItems().size() > 1 || !StringUtils.isBlank(videoPath)) {
                        if (!StringUtils.isBlank(selectedClassIds)) {
                            if (mediaMode == 0) {
                                progressDialog = new VideoProgressDialog(activity, 1);
                                progressDialog.show();
                            } else {
                                submitVideoTask();
                            }
                        } else {
                            CommonUtils.showShortToast(activity, "请您先选择班级");
                        }
                    } else {
                        // Text-only post: the progress HUD stays up until ReleaseCallback
                        // dismisses it.
                        if (!StringUtils.isBlank(selectedClassIds)) {
                            progressHud.show();
                            submitStatus();
                        } else {
                            CommonUtils.showShortToast(activity, "请您先选择班级");
                        }
                    }
                    // 正文内容为空
                } else {
                    // Same media routing as the branch above; here blank text is allowed because
                    // the media carries the post.
                    if (photoAdapter.getItems().size() > 1 || !StringUtils.isBlank(videoPath)) {
                        if (!StringUtils.isBlank(selectedClassIds)) {
                            if (mediaMode == 0) {
                                progressDialog = new VideoProgressDialog(activity, 1);
                                progressDialog.show();
                            } else {
                                submitVideoTask();
                            }
                        } else {
                            CommonUtils.showShortToast(activity, "请您先选择班级");
                        }
                    } else {
                        CommonUtils.showShortToast(activity, "请您填写内容或选择相册或选择视频");
                    }
                }
                break;
            // 选择班级
            case R.id.release_status_chooseclass:
                // The current names, ids and all-classes flag are sent so the class screen can
                // show the present choice; the answer comes back on request code 101.
                intent = new Intent(activity, SelectedClassActivity.class);
                data = new Bundle();
                data.putString("ischeckclassnames", selectedClassNames);
                data.putString("ischeckclassids", selectedClassIds);
                data.putBoolean("isCheckedAllclass", isAllClassChecked);
                intent.putExtras(data);
                startActivityForResult(intent, 101);
                break;
            // 从相册上传图片
            case R.id.up_load_img:
                openPicker();
                break;
            // 拍摄或预览视频
            case R.id.up_load_vedio:
                // With no clip yet, the button records one after the permission check; once
                // videoPath is set, the same button plays the clip in VideoPlayingActivity.
                if (StringUtils.isBlank(videoPath)) {
                    try {
                        checkCameraPermission();
                    } catch (Exception e) {
                        CommonUtils.showShortToast(activity, "开启相机失败，请重试");
                    }
                } else {
                    Bundle bundle = new Bundle();
                    intent = new Intent(activity, VideoPlayingActivity.class);
                    intent.setData(Uri.parse(videoPath));
                    bundle.putBoolean("toast", true);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            // 删除视频
            case R.id.up_load_vedio_delate:
                // Restores the photo and video buttons and clears the class-circle toggle and
                // every student choice, because those rows only apply while media exists; the grid
                // is hidden as well. The send label turns grey only when no text is left to send.
                deleteVideoButton.setVisibility(View.GONE);
                uploadImgButton.setVisibility(View.VISIBLE);
                uploadVideoButton.setImageResource(R.drawable.release_video_btn);
                photoGrid.setVisibility(View.GONE);
                syncBabyLayout.setVisibility(View.GONE);
                typeNameLayout.setVisibility(View.GONE);
                uploadClassToggle.setChecked(false);
                uploadFlag = 0;
                studentIdsJson = "";
                studentSelectMap = null;
                selectAllClass = null;
                unuploadClassList = null;
                syncBabyText.setText("");
                videoPath = null;
                if (contentEdit.getText().toString().trim().length() > 0) {
                } else {
                    rightText.setTextColor(getResources().getColor(R.color.darkgray));
                }
                break;
            // 同步到班级圈
            case R.id.release_upload_class:
                // The class-circle switch can change only while photos or a clip exist. Turning it
                // off also drops the student choices and hides the category and student rows;
                // turning it on shows those rows but keeps the earlier values.
                if (photoAdapter.getItems().size() > 1 || !StringUtils.isBlank(videoPath)) {
                    if (uploadClassToggle.isChecked()) {
                        uploadClassToggle.setChecked(false);
                        uploadFlag = 0;
                        typeNameLayout.setVisibility(View.GONE);
                        syncBabyLayout.setVisibility(View.GONE);
                        studentIdsJson = "";
                        studentSelectMap = null;
                        selectAllClass = null;
                        unuploadClassList = null;
                        syncBabyText.setText("");
                    } else {
                        uploadClassToggle.setChecked(true);
                        uploadFlag = 1;
                        typeNameLayout.setVisibility(View.VISIBLE);
                        syncBabyLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    CommonUtils.showShortToast(activity, "请上传照片或视频");
                }
                break;
            // Refills typeMap with the same six pairs set in initIntentData, then shows the labels
            // in a bottom popup.
            case R.id.release_status_typename:
                typeMap.put("1", "健康");
                typeMap.put("2", "社会");
                typeMap.put("3", "语言");
                typeMap.put("4", "科学");
                typeMap.put("5", "艺术");
                typeMap.put("47", "其他");
                ArrayList<String> types = new ArrayList<>();
                types.add("健康");
                types.add("社会");
                types.add("语言");
                types.add("科学");
                types.add("艺术");
                types.add("其他");
                BottomSelectPopup popup = new BottomSelectPopup(activity, types);
                popup.showAtLocation(typeNameLayout, Gravity.BOTTOM, 0, 0);
                popup.setOnItemSelectListener(new BottomSelectPopup.OnItemSelectListener() {
                    @Override
                    public void onItemSelect(ArrayList<String> selected, int position) {
                        String selectedValue = selected.get(position).toString();
                        typeNameText.setText(selectedValue);
                        // Looks up the key by label: picking the fourth label gives key "4" and
                        // the sixth gives "47". Each label appears once, so the first match is the
                        // only one.
                        for (Map.Entry<String, String> map : typeMap.entrySet()) {
                            String key = (String) map.getKey();
                            if (map.getValue().equals(selectedValue)) {
                                typeId = key;
                                break;
                            }
                        }
                    }
                });
                break;
            // 同步到宝宝
            case R.id.release_status_sync_baby:
                // Sends the current choices to UploadStudentActivity and expects them back on
                // request code 2000; enterTransition runs after startActivityForResult.
                intent = new Intent(activity, UploadStudentActivity.class);
                Bundle bundles = new Bundle();
                bundles.putSerializable("studentSelectMap", studentSelectMap);
                bundles.putSerializable("selectAllClass", (Serializable) selectAllClass);
                bundles.putSerializable("selectAllClassnoupload", (Serializable) unuploadClassList);
                intent.putExtras(bundles);
                startActivityForResult(intent, 2000);
                enterTransition();
                break;
        }
    }

    /**
     * Builds the request body for a text-only post from the current fields and sends it
     * asynchronously, with empty photo and video lists; ReleaseCallback handles the reply and
     * closes the screen on success.
     */
    public void submitStatus() {
        ArrayList<PhotoBean> photos = new ArrayList<>();
        ArrayList<VedioBean> videos = new ArrayList<>();
        RelaseDynamicBean dynamic = new RelaseDynamicBean();
        dynamic.setContent(contentEdit.getText().toString());
        // Class-circle sharing and the student flag are sent as 0 or 1: myBady is 1 whenever
        // studentIdsJson is non-empty, but the student ids themselves are not part of this body.
        dynamic.setEduUnit(uploadClassToggle.isChecked() ? 1 : 0);
        dynamic.setEduUnitIdStr(selectedClassIds);
        dynamic.setMyBady(studentIdsJson.equals("") ? 0 : 1);
        dynamic.setPhotos(photos);
        dynamic.setRoleId(roleId);
        dynamic.setSchoolId(loginTeacher.getiSchoolId());
        dynamic.setUserId(loginTeacher.getiTeacherId());
        dynamic.setVideos(videos);
        dynamic.setTypeIdStr(typeId);
        dynamic.setName(loginTeacher.getvTeacherName());
        // Platform is sent as the constant 4, and the album class id as an empty string.
        dynamic.setPlatform(4);
        dynamic.setEduUnitIdOfAlbum("");
        HashMap<String, Object> params = new HashMap<>();
        retrofit.create(LbtServerApi.class).relaseDynamicDataArray(dynamic).enqueue(new ReleaseCallback());
    }

    /**
     * Handles the reply to the direct post; both callback methods dismiss the HUD, so it does not
     * stay on screen after either outcome.
     */
    private class ReleaseCallback extends CommonCallBack<AppData> {

        @Override
        public void onresponse(Call<AppData> call, Response<AppData> response) {
            progressHud.dismiss();
            if (response == null || response.body() == null) {
                return;
            }
            AppData bean = response.body();
            if (bean != null) {
                if (bean.getRtnCode() == 10000) {
                    // 刷新班级圈数据
                    RxBus.getInstance().post("CLASS_CIRCLE_REFRESH", "");
                    // On success, CLASS_CIRCLE_REFRESH is posted on RxBus before the screen
                    // closes. When rtnData has at least two entries and the second, read as an
                    // Integer, is positive, that number goes into the flower toast: [x, 3] shows
                    // 3. A null list, a single entry or 0 falls back to the plain success toast.
                    if (bean.getRtnData() != null && bean.getRtnData().size() > 1 && (Integer) bean.getRtnData().get(1) > 0) {
                        CommonUtils.showFlowerToast(activity, "已发布", (Integer) bean.getRtnData().get(1));
                    } else {
                        if (bean.getRtnData() == null) {
                            CommonUtils.showShortToast(activity, "发表成功");
                        } else {
                            CommonUtils.showShortToast(activity, "发表成功");
                        }
                    }
                    finish();
                } else {
                    // Any code other than 10000 is a failure; 10006 gets the sensitive-words
                    // message through showToastSafely, and the screen stays open for editing.
                    if (bean.getRtnCode() == 10006) {
                        CommonUtils.showToastSafely("您输入的内容包含敏感词，请重新编辑后发送");
                    } else {
                        CommonUtils.showShortToast(activity, "发布失败");
                    }
                }
            } else {
                CommonUtils.showShortToast(activity, "发表失败");
            }

        }

        @Override
        public void onfailure(Call<AppData> call, Throwable t) {
            CommonUtils.showShortToast(activity, "发表失败");
            progressHud.dismiss();
        }

    }
    /**
     * Opens a multi-select image gallery with a camera option, capped at 30, asking for at least
     * one image and with compression on; results return under PictureConfig.CHOOSE_REQUEST.
     * selectedMedia is passed as the preselection so earlier choices stay ticked.
     */
    public void openPicker(){
        if (MiscUtils.isSdCardMounted()) {
            // The null add tile must leave the list before the list is passed to the picker as
            // preselected media.
            if (selectedMedia.contains(null)) {
                selectedMedia.remove(null);
            }
            PictureSelector.create(ReleasestatusWithVedioActivity.this)
                    .openGallery(PictureMimeType.ofImage())
                    .theme(R.style.picture_default_style)
                    .maxSelectNum(30)
                    .minSelectNum(1)
                    .imageSpanCount(3)
                    .selectionMode(PictureConfig.MULTIPLE)
                    .previewImage(true)
                    .previewVideo(false)
                    .enablePreviewAudio(false) // 是否可播放音频
                    .isCamera(true)
                    .isZoomAnim(true) // 图片列表点击 缩放效果
                    .enableCrop(false)// 是否裁剪
                    .compress(true)// 是否压缩
                    .glideOverride(160, 160)// int glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                    .isGif(true)
                    .openClickSound(false)// 是否开启点击声音
                    .selectionMedia(selectedMedia)
                    .forResult(PictureConfig.CHOOSE_REQUEST);
        } else {
            CommonUtils.showShortToast(activity, "未检测到SD卡");
        }
    }
    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Lets the text field scroll its own long text: while it has room to scroll, the parent is
     * told not to intercept the gesture, and that hold is released on ACTION_UP. Returning false
     * keeps the EditText's own touch handling, such as cursor placement, working.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.et_releasest_status) {
            if (canScroll(contentEdit)) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        }
        return false;
    }

    /**
     * Compares the height of the laid-out text with the visible inner height. With a 600px layout,
     * a 300px view and 20px top and bottom padding, the extent is 260 and the difference 340; at
     * scrollY 0 the method returns true because 0 < 339.
     */
    private boolean canScroll(EditText et) {

        int scrollY = et.getScrollY();
        int scrollRange = et.getLayout().getHeight();
        int scrollExtent = et.getHeight() - et.getCompoundPaddingTop()
                - et.getCompoundPaddingBottom();
        int scrollDifference = scrollRange - scrollExtent;

        // Text that exactly fills the field cannot scroll. A negative difference, from short text,
        // also ends in false below, since scrollY 0 is not below a negative bound.
        if (scrollDifference == 0) {
            return false;
        }

        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    /**
     * Receives every child-screen result by request code: 101 classes, CHOOSE_REQUEST photos, 2000
     * students, 2001 recording, 30 photo removals. Cases 101 and 30 read extras directly, so they
     * expect a bundle.
     */
    @Override
    protected void onResultData(int requestCode, Intent data, Bundle extras) {
        super.onResultData(requestCode, data, extras);
        switch (requestCode) {
            // 获取所选班级信息
            case 101:
                // The all-classes flag overrides any list: the label shows the all text, and the
                // ids and names come from the joined lists built at start.
                isAllClassChecked = extras.getBoolean("isCheckedAllclass");
                if (isAllClassChecked) {
                    chooseClassText.setText("全部");
                    selectedClassIds = allClassIds;
                    selectedClassNames = allClassNames;
                } else {
                    // buff collects display names, each followed by a comma, for the label, while
                    // strBuff and strNameBuff build comma-separated ids and names with no trailing
                    // comma. Checked items ("A", 7) and ("B", 9) give ids "7,9" and, after the
                    // last character of "A,B," is cut, the label "A,B".
                    StringBuffer buff = new StringBuffer("");
                    StringBuffer strBuff = new StringBuffer();
                    StringBuffer strNameBuff = new StringBuffer();
                    if (extras.getSerializable("chenkedclass") != null) {
                        checkedClasses = (List<ComboxData>) extras.getSerializable("chenkedclass");
                        for (ComboxData com : checkedClasses) {
                            if (com.isCheckState()) {
                                buff.append(com.getV_display_value() + ",");
                                if (strBuff.length() == 0) {
                                    strBuff.append(com.getV_real_value());
                                } else {
                                    strBuff.append("," + com.getV_real_value());
                                }
                                if (strNameBuff.length() == 0) {
                                    strNameBuff.append(com.getV_display_value());
                                } else {
                                    strNameBuff.append("," + com.getV_display_value());
                                }
                            }
                        }
                        selectedClassIds = strBuff.toString();
                        selectedClassNames = strNameBuff.toString();
                    }
                    // The final comma is cut only when something was collected; an empty buffer is
                    // set as it is.
                    if (!StringUtils.isBlank(buff.toString())) {
                        chooseClassText.setText(buff.toString().substring(0, buff.toString().length() - 1));
                    } else {
                        chooseClassText.setText(buff.toString());
                    }
                }
                break;
            case PictureConfig.CHOOSE_REQUEST:
                // 图片选择结果回调
                selectedMedia = PictureSelector.obtainMultipleResult(data);
                // A non-empty pick turns on class-circle sharing and shows the category and
                // student rows; an empty result skips that but still rebuilds the grid below.
                if (selectedMedia.size() > 0) {
                    rightText.setTextColor(getResources().getColor(R.color.green_1));
                    syncBabyLayout.setVisibility(View.VISIBLE);
                    typeNameLayout.setVisibility(View.VISIBLE);
                    uploadClassToggle.setChecked(true);
                    uploadFlag = 1;
                }
                // Rebuilds the adapter list with picks first and the add tile last: clear, add
                // null, then insert every pick at index 0, so two photos give [p1, p2, null].
                photoAdapter.getItems().clear();
                photoAdapter.getItems().add(null);
                photoAdapter.getItems().addAll(0, selectedMedia);
                // 30 picks plus the tile make 31 items, and the tile is removed then, so a full
                // grid offers no further add.
                if (photoAdapter.getItems().size() == 31) {
                    photoAdapter.getItems().remove(null);
                }
                operateBoard.setVisibility(View.GONE);
                photoGrid.setVisibility(View.VISIBLE);
                photoAdapter.notifyDataSetChanged();
                // mediaMode 0 sends the next tap on Send down the photo path.
                mediaMode = 0;
                break;
            //接收通讯录选中的数据
            case 2000:
                // UploadStudentActivity returns three values: the per-class student map, classes
                // picked as a whole, and classes picked as a whole but not for the class circle.
                // With no extras, every student choice is cleared.
                if (extras != null) {
                    studentSelectMap = (HashMap<Integer, HashMap<Integer, String>>) extras.getSerializable("studentSelectMap");
                    selectAllClass = (List<String>) extras.getSerializable("selectAllClass");
                    unuploadClassList = (List<String>) extras.getSerializable("selectAllClassnoupload");
                    StringBuilder unselectAllClassSb = new StringBuilder();
                    StringBuilder selectAllClassSb = new StringBuilder();
                    // Whole-class ids are joined into one string, and their names are looked up
                    // one by one through UnitDao; ids "3" and "5" give "3,5". Integer.parseInt
                    // expects each entry to be a numeric string.
                    if (selectAllClass != null) {
                        for (String s : selectAllClass) {
                            if (unselectAllClassSb.length() == 0) {
                                unselectAllClassSb.append(s);
                                selectAllClassSb.append(roleUnitManager.queryUnitName(Integer.parseInt(s)));
                            } else {
                                unselectAllClassSb.append("," + s);
                                selectAllClassSb.append("," + roleUnitManager.queryUnitName(Integer.parseInt(s)));
                            }
                        }
                    }
                    // eduUnitNames receives the joined whole-class ids, and this is the value both
                    // queuing paths store through setEduUnitNames.
                    eduUnitNames = unselectAllClassSb.toString();
                    Logger.error("studentSelectMap: " + new Gson().toJson(studentSelectMap));
                    Logger.error("selectAllClass: " + unselectAllClassSb.toString());
                    if (studentSelectMap != null && studentSelectMap.size() > 0 && !studentSelectMap.values().isEmpty()) {
                        ArrayList<Integer> tmp = new ArrayList<>();
                        tmp.addAll(studentSelectMap.keySet());
                        HashMap<String, String> studentsMap = new HashMap<>();
                        StringBuilder sb = new StringBuilder();
                        // For each class, joinIntegers turns the chosen student ids into one
                        // string with "," as the separator. That string is stored under the class
                        // id, as text, in studentsMap and appended with an extra trailing comma to
                        // studentClassIds. The order follows the HashMap's key set.
                        for (int classId : tmp) {
                            HashMap<Integer, String> item = studentSelectMap.get(classId);
                            ArrayList<Integer> tmp2 = new ArrayList<>();
                            tmp2.addAll(item.keySet());
                            String studentIds = MiscUtils.joinIntegers(",", tmp2);
                            sb.append(studentIds + ",");
                            studentsMap.put(classId + "", studentIds);
                        }
                        studentClassIds = sb.toString();
                        studentIdsJson = gson.toJson(studentsMap);
                        // Each student name is added with a leading comma, so the text starts with
                        // a comma that substring(1) removes below: names S1 and S2 give ",S1,S2"
                        // and then "S1,S2".
                        StringBuffer studentName = new StringBuffer();
                        Collection<HashMap<Integer, String>> col = studentSelectMap.values();
                        for (HashMap<Integer, String> c : col) {
                            Collection<String> names = c.values();
                            for (String name : names) {
                                studentName.append("," + name);
                            }
                        }
                        // Four label cases: nothing chosen clears every choice; only students
                        // shows their names; only whole classes shows the class names; both shows
                        // the classes first, as in "Class A,S1,S2".
                        if (studentName.length() == 0 && selectAllClassSb.length() == 0) {
                            studentSelectMap = null;
                            syncBabyText.setText("");
                            studentIdsJson = "";
                        } else if (studentName.length() > 0 && selectAllClassSb.length() == 0) {
                            syncBabyText.setText(studentName.toString().substring(1));
                        } else if (studentName.length() == 0 && selectAllClassSb.length() > 0) {
                            syncBabyText.setText(selectAllClassSb.toString());
                        } else {
                            syncBabyText.setText(selectAllClassSb.toString() + "," + studentName.toString().substring(1));
                        }
                    } else {
                        studentSelectMap = null;
                        syncBabyText.setText(selectAllClassSb.toString());
                        studentIdsJson = "";
                    }
                } else {
                    studentSelectMap = null;
                    syncBabyText.setText("");
                    studentIdsJson = "";
                }
                break;
            // 视频录制回调
            case 2001:
                // Recorder result; a null intent leaves every field unchanged.
                if (data != null) {
                    // result_type decides where the path comes from: 4001 reads crop_path together
                    // with duration, and 4002 reads output_path only, so videoDuration keeps its
                    // earlier value, 0 at first. Any other type leaves videoPath as it was, while
                    // the steps below still run.
                    int resultType = data.getIntExtra("result_type", 0);
                    if (resultType == 4001) {
                        videoPath = data.getStringExtra("crop_path");
                        videoDuration = data.getLongExtra("duration", 0L);
                    } else if (resultType == 4002) {
                        videoPath = data.getStringExtra("output_path");
                    }
                    rightText.setTextColor(getResources().getColor(R.color.green_1));
                    try {
                        // Creates the cover directory when it is absent; an exception here is only
                        // printed.
                        File file = new File(Constants.PATH_THUMB_IMG);
                        if (!file.exists() || !file.isDirectory()) {
                            file.mkdirs();
                        }
                        thumbPath = Constants.PATH_THUMB_IMG + "thumb.jpg";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Both keys are the teacher id followed by the millis with no separator:
                    // teacher 42 at millis 123 gives "videoPath_42123" and "videoThumb_42123". The
                    // two calls to currentTimeMillis can return values a millisecond apart.
                    sourceKey = "videoPath_" + loginTeacher.getiTeacherId() + System.currentTimeMillis();
                    thumbKey = "videoThumb_" + loginTeacher.getiTeacherId() + System.currentTimeMillis();
                    // mediaMode must be 1 before the dialog is built, because its constructor
                    // reads that field to choose between queuing photos and making a cover; with 0
                    // it would send message 2 and queue photos instead.
                    mediaMode = 1;
                    deleteVideoButton.setVisibility(View.VISIBLE);
                    uploadImgButton.setVisibility(View.GONE);
                    photoGrid.setVisibility(View.GONE);
                    syncBabyLayout.setVisibility(View.VISIBLE);
                    typeNameLayout.setVisibility(View.VISIBLE);
                    uploadClassToggle.setChecked(true);
                    uploadFlag = 1;
                    // Starts the cover job right away; message 4 later loads the saved cover into
                    // the video button.
                    progressDialog = new VideoProgressDialog(activity, 1);
                    progressDialog.show();
                }
                break;
            // Request 30 returns a cancelList of media to remove from both the pick list and the
            // grid.
            case 30:
                if (extras.getSerializable("cancelList") != null) {
                    ArrayList<LocalMedia> cancelList = (ArrayList<LocalMedia>) extras.getSerializable("cancelList");
                    if (cancelList.size() > 0) {
                        selectedMedia.removeAll(cancelList);
                        photoAdapter.getItems().removeAll(cancelList);
                        // If the grid was full at 30 and had lost its add tile, removing photos
                        // puts the tile back at the end.
                        if (photoAdapter.getItems().indexOf(null) == -1)
                            photoAdapter.getItems().add(null);
                        operateBoard.setVisibility(View.GONE);
                        photoGrid.setVisibility(View.VISIBLE);
                        // Removing the last photo returns the screen to its no-media state.
                        if (photoAdapter.getItems().size() == 1) // 只有添加按钮
                            resetMediaState();
                        photoAdapter.notifyDataSetChanged();
                    } else { // 重置textview和开关状态
                        // An empty cancel list still resets the no-media state when only the tile,
                        // or nothing, is left.
                        if (photoAdapter.getItems().size() <= 1)
                            resetMediaState();
                    }
                }
                break;
        }
    }

    /**
     * Returns the screen to how it looks before any media: both media buttons and the operate
     * board shown, the grid and the category and student rows hidden, sharing off and all student
     * choices cleared. The send label turns darkgray_1 only when there is no text.
     */
    private void resetMediaState() {
        if (contentEdit.getText().length() <= 0) {
            rightText.setTextColor(getResources().getColor(R.color.darkgray_1));
        }
        syncBabyLayout.setVisibility(View.GONE);
        typeNameLayout.setVisibility(View.GONE);
        uploadImgButton.setVisibility(View.VISIBLE);
        uploadVideoButton.setVisibility(View.VISIBLE);
        photoGrid.setVisibility(View.GONE);
        operateBoard.setVisibility(View.VISIBLE);
        uploadClassToggle.setChecked(false);
        uploadFlag = 0;
        studentIdsJson = "";
        studentSelectMap = null;
        selectAllClass = null;
        unuploadClassList = null;
        syncBabyText.setText("");
    }

    /**
     * Queues a single-clip post: one DynamicRecordBean with task 0 and upload type 2, plus one
     * TaskRecordBean with the clip path, cover path, duration, size and storage keys. After
     * UploadDao stores it, uploadPendingTasks starts the workers and the screen closes without
     * waiting for any upload.
     */
    private void submitVideoTask() {
        final File file = new File(videoPath);
        // This local studentIdsJson hides the field of the same name: the record gets Gson's JSON
        // of the whole nested studentSelectMap, which is the text "null" when nothing was chosen,
        // and not the per-class id string built in onResultData.
        String studentIdsJson = new Gson().toJson(studentSelectMap);
        Logger.error("studentSelectMap: " + studentIdsJson);
        final DynamicRecordBean dynamic = new DynamicRecordBean();
        final String currentTime = System.currentTimeMillis() + "";
        dynamic.setTask(0);
        dynamic.setId("id" + currentTime);
        dynamic.setStudentIds(studentIdsJson);
        dynamic.setContent(contentEdit.getText().toString());
        dynamic.setPvtype(typeId);
        dynamic.setEduUnitNames(eduUnitNames);
        dynamic.setStudentId(loginTeacher.getiTeacherId());
        dynamic.setEduUnitIdStr(selectedClassIds);
        dynamic.setRoleId(roleId);
        dynamic.setUploadFlag(uploadFlag);
        dynamic.setTime(currentTime);
        // The earlier setUploadFlag(uploadFlag) is overwritten here, so the toggle alone decides:
        // 1 when on, -1 when off.
        if (uploadClassToggle.isChecked()) {
            dynamic.setUploadFlag(1);
        } else {
            dynamic.setUploadFlag(-1);
        }
        dynamic.setUploadType(2);
        // Only role 3 sets uploadRole, to "1"; other roles leave the bean's default.
        if (roleId == 3) {
            dynamic.setUploadRole("1");
        }
        final ArrayList<TaskRecordBean> taskList = new ArrayList<>();
        TaskRecordBean video = new TaskRecordBean();
        video.setPath(videoPath);
        video.setThumbPath(thumbPath);
        video.setIsChange(changeFlag);
        video.setLength((int) videoDuration);
        // The cast applies to file.length() before the division, giving whole kilobytes: a
        // 5,242,880-byte file becomes 5120. A file that does not exist has length 0.
        video.setSize((int) (file.length()) / 1024);
        video.setSourceKey(sourceKey);
        video.setThumbKey(thumbKey);
        taskList.add(video);
        // The record must be stored before uploadPendingTasks runs, because that method reads
        // records back from UploadDao and starts those still at task 0, which includes this one.
        uploadManager.insertDynamic(dynamic, taskList);
        uploadPendingTasks();
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(contentEdit, emojicon);
    }

    @Override
    public void onEmojiconBackspaceClicked(View view) {
        EmojiconsFragment.backspace(contentEdit);
    }

    /**
     * Bound to the main thread, since initIntentData creates it there, so the background cover job
     * can update views through it. Codes 1 and 3 show failure toasts, 2 queues the photo post, and
     * 4 shows the finished cover.
     */
    private class UploadHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                progressDialog.dismiss();
                CommonUtils.showShortToast(activity, "图片处理失败");
            } else if (msg.what == 2) {
                // progressDialog is the dialog that posted this message, and it is dismissed
                // before the record is stored.
                progressDialog.dismiss();
                taskRecords = new ArrayList<>();
                List<LocalMedia> fileList = photoAdapter.getItems();
                // Removes the add tile from the adapter's own list before the tasks are built, so
                // each remaining entry is a real photo; each task takes the picker's compressed
                // path, which depends on compress(true) in openPicker.
                fileList.remove(null);
                for (LocalMedia media : fileList) {
                    TaskRecordBean task = new TaskRecordBean();
                    task.setPath(media.getCompressPath());
                    taskRecords.add(task);
                }
                String studentIdsJson = new Gson().toJson(studentSelectMap);
                Logger.error("studentSelectMap: " + studentIdsJson);
                final DynamicRecordBean dynamic = new DynamicRecordBean();
                final String currentTime = System.currentTimeMillis() + "";
                dynamic.setId("id" + currentTime);
                dynamic.setContent(contentEdit.getText().toString());
                dynamic.setTask(0);
                dynamic.setPvtype(typeId);
                dynamic.setStudentId(loginTeacher.getiTeacherId());
                dynamic.setTime(currentTime);
                dynamic.setEduUnitIdStr(selectedClassIds);
                dynamic.setEduUnitNames(eduUnitNames);
                dynamic.setRoleId(roleId);
                dynamic.setStudentIds(studentIdsJson);
                dynamic.setStudentId(loginTeacher.getiTeacherId());
                dynamic.setUploadFlag(uploadFlag);
                // As in submitVideoTask, the toggle overrides the stored flag with 1 or -1;
                // uploadType 1 marks this record as photos, where a clip uses 2.
                if (uploadClassToggle.isChecked()) {
                    dynamic.setUploadFlag(1);
                } else {
                    dynamic.setUploadFlag(-1);
                }
                dynamic.setUploadType(1);
                if (roleId == 3) {
                    dynamic.setUploadRole("1");
                }
                uploadManager.insertDynamic(dynamic, taskRecords);
                uploadPendingTasks();
                finish();
            } else if (msg.what == 3) {
                progressDialog.dismiss();
                CommonUtils.showShortToast(activity, "视频处理失败");
            } else if (msg.what == 4) {
                // The cover is ready at thumbPath: sharing is turned on and the cover is loaded
                // into the video button without the disk cache; since every recording writes the
                // same thumb.jpg, a cached copy could show an older cover.
                progressDialog.dismiss();
                syncBabyLayout.setVisibility(View.VISIBLE);
                typeNameLayout.setVisibility(View.VISIBLE);
                uploadClassToggle.setChecked(true);
                uploadFlag = 1;
                ImageLoader.loadImageNoDiskCache(activity, uploadVideoButton, "file://" + thumbPath, R.drawable.img_default_article,
                        R.drawable.img_default_article);
            }
        }
    }

    /**
     * A fixed-size, non-cancelable dialog with a spinning progress view. Building it both shows it
     * and starts the work that mediaMode selects, so callers create a new instance for each job.
     */
    private class VideoProgressDialog extends Dialog {
        private CircularProgressView progressView;
        private TextView messageText;

        public VideoProgressDialog(Context context, int themeResId) {
            super(context, R.style.custom_window_dialog);
            View view = LayoutInflater.from(activity).inflate(R.layout.task_dialog, null);
            setContentView(view);
            progressView = (CircularProgressView) view.findViewById(R.id.task_dialog_pro);
            messageText = (TextView) view.findViewById(R.id.task_dialog_text);
            progressView.startAnimation();
            // Size and centering are set through the window attributes; dpToPx turns 190dp into
            // pixels, which is 570px at 3x density.
            Window window = this.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            params.width = CommonUtils.dpToPx(activity, 190.0F);
            params.height = CommonUtils.dpToPx(activity, 190.0F);
            window.setAttributes(params);
            // Neither back nor a touch outside closes it, so it stays up until an UploadHandler
            // message dismisses it.
            this.setCancelable(false);
            this.setCanceledOnTouchOutside(false);
            this.show();
            // 图片直接入队上传，视频先生成缩略图
            if (mediaMode == 0) {
                // Photos need no background work, so message 2 is posted at once, and the queued
                // post is built on the main thread after this constructor returns.
                setMessage("正在上传图片");
                uiHandler.sendEmptyMessage(2);
            } else {
                this.saveThumbnail();
            }
        }

        /**
         * Runs on executor, off the main thread: takes a 200x200 MINI_KIND frame from videoPath,
         * encodes it as JPEG at quality 100 in memory and writes the bytes to thumbPath. Results
         * reach the screen only as UploadHandler messages, because views cannot be changed from
         * this thread.
         */
        public void saveThumbnail() {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    FileOutputStream fos = null;
                    ByteArrayOutputStream baos = null;
                    try {
                        Bitmap videoThumbnail = CommonUtils.getVideoThumbnail(videoPath, 200, 200, MediaStore.Images.Thumbnails.MINI_KIND);
                        fos = new FileOutputStream(thumbPath);
                        baos = new ByteArrayOutputStream();
                        videoThumbnail.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        fos.write(baos.toByteArray());
                        // The bitmap's pixels are freed as soon as the bytes are written, before
                        // the success message is sent.
                        if (!videoThumbnail.isRecycled()) {
                            videoThumbnail.recycle();
                        }
                        System.gc();
                        // Message 4 is sent only after the file has been written. Message 3 is
                        // sent when no thumbnail could be made or the streams fail to close; the
                        // clip is then published without a cover.
                        uiHandler.sendEmptyMessage(4);
                    } catch (Exception e) {
                        e.printStackTrace();
                        uiHandler.sendEmptyMessage(3);
                    } finally {
                        try {
                            fos.flush();
                            fos.close();
                            baos.close();
                        } catch (Exception e) {
                            uiHandler.sendEmptyMessage(3);
                        }
                    }
                }
            });
        }

        public void setMessage(String message) {
            messageText.setText(message);
        }

    }

    /**
     * Back first closes the small emoji panel and consumes the key; only when the panel is not
     * showing does the key reach the base handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && emojiKeyboard.isIssmallfaceshow()) {
            emojiKeyboard.setVisibility(View.GONE);
            emojiKeyboard.setIssmallfaceshow(false);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Starts each stored post whose task is 0 on a new single-thread executor, so they upload one
     * after another in the LinkedHashMap's order, and sets flag 3 on each one after handing it
     * over. It also stores this teacher's unfinished-task count in
     * UploadActivity.pendingUploadCount and, when that count is positive, sends message 2 to
     * MainActivity's handler.
     */
    private void uploadPendingTasks() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        LinkedHashMap<DynamicRecordBean, ArrayList<TaskRecordBean>> records = uploadManager.getUploadObjects();
        UploadActivity.pendingUploadCount = uploadManager.countUnFinishedTasks(loginTeacher.getiTeacherId());
        if (UploadActivity.pendingUploadCount > 0) {
            // MainActivity is found through TaskService by name; the cast and the handler call
            // expect it to be registered there.
            MainActivity main = (MainActivity) TaskService.findActivity("MainActivity");
            Handler mainHandler = main.getMessageHandler();
            mainHandler.sendEmptyMessage(2);
        }
        for (DynamicRecordBean dynamic : records.keySet()) {
            if (dynamic.getTask() == 0) {
                executor.execute(new DynamicUploadThread(activity, loginTeacher, dynamic, records.get(dynamic)));
                uploadManager.updateDynamicFlag(3, dynamic.getId());
            }
        }
    }

    /**
     * 检测相机权限
     */
    public void checkCameraPermission() {
        // Recording needs API 18 or higher; on older versions only a toast appears. On newer ones,
        // CAMERA, RECORD_AUDIO and READ_EXTERNAL_STORAGE must all be granted before
        // startVideoRecord runs; otherwise EasyPermissions asks for them with request code 1 and
        // the rationale string.
        if (Build.VERSION.SDK_INT >= 18) {
            // 主动检测相机、录音、存储权限
            String[] permissionArray = new String[]{Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE};
            // 权限是否已经开启？
            boolean isOpen = EasyPermissions.hasPermissions(this, permissionArray);
            if (isOpen) {
                // 已经开启
                startVideoRecord();
            } else {
                EasyPermissions.requestPermissions(this, getResources().getString(R.string.permissions_tips_camera_audio), 1, permissionArray);
            }
        } else {
            CommonUtils.showShortToast(activity, "当前系统版本不支持拍摄小视频！");
        }
    }

    /**
     * Filter folder list for the recorder: a null first entry followed by 15 folders under the
     * cache directory's AliyunDemo/filter path, 16 entries in all.
     */
    String[] filterPaths;

    /**
     * Rebuilt each time recording starts, from the current cache directory.
     */
    private void initFilterPaths() {
        String path = StorageUtils.getCacheDirectory(this).getAbsolutePath() + File.separator + "AliyunDemo" + File.separator;
        filterPaths = new String[] {
                null,
                path + "filter/chihuang",
                path + "filter/fentao",
                path + "filter/hailan",
                path + "filter/hongrun",
                path + "filter/huibai",
                path + "filter/jingdian",
                path + "filter/maicha",
                path + "filter/nonglie",
                path + "filter/rourou",
                path + "filter/shanyao",
                path + "filter/xianguo",
                path + "filter/xueli",
                path + "filter/yangguang",
                path + "filter/youya",
                path + "filter/zhaoyang"
        };
    }

    /**
     * 开始录制
     */
    private void startVideoRecord() {
        // Requires mounted storage and a getAvailableSpaceKb value of at least 30 * 1024 = 30720.
        // The recorder starts for request code 2001, which onResultData handles; both duration
        // pairs are bounded by 1000 and 30000, and it opens on the front camera with the flash
        // off, beauty at 50 and clipping enabled.
        if (MiscUtils.isSdCardMounted()) {
            // 检查SD空间
            if (FileUtils2.getAvailableSpaceKb() < 30 * 1024) {
                CommonUtils.showShortToast(activity, "您的空间不足，请清理后再来拍摄喔~");
            } else {
                initFilterPaths();
                AliyunVideoRecorder.startRecordForResult(this, 2001,
                        new AliyunSnapVideoParam.Builder()
                                .setResulutionMode(1)
                                .setRatioMode(2)
                                .setRecordMode(2)
                                .setFilterList(filterPaths)
                                .setBeautyLevel(50)
                                .setBeautyStatus(true)
                                .setCameraType(CameraType.FRONT)
                                .setFlashType(FlashType.OFF)
                                .setNeedClip(true)
                                .setMaxDuration(30000)
                                .setMinDuration(1000)
                                .setMinVideoDuration(1000)
                                .setMaxVideoDuration(30000)
                                .setVideQuality(VideoQuality.SD)
                                .setGop(10)
                                .setVideoBitrate(2000)
                                .setSortMode(0)
                                .build());
            }

        } else {
            CommonUtils.showShortToast(activity, "未检测到SD卡，无法拍视频喔~");
        }
    }

    /**
     * Passes the grant result on to EasyPermissions, with this activity as the receiver.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 将结果转发给第三方库
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
