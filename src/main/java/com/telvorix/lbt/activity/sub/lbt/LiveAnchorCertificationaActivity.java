/*
 * Collects a live-anchor certification form (nickname, self-introduction and a photo of an
 * identity document), then compresses the photo, uploads it and posts the form. Real name and
 * phone come from loginTeacher and are only displayed. The text watchers and showPhoto call
 * refreshSubmitState, which enables the submit text only when checkFormFilled passes. Submitting
 * runs a chain of handler messages: CompressDialog compresses each file in selectedFiles with
 * Luban, UiHandler asks for an upload token, each compressed file goes to Qiniu storage, and once
 * every upload is recorded in uploadedData the form goes out through LiveApi. Compression, token
 * and upload failures send message 3, which deletes Luban cache copies and closes the dialog;
 * SubmitCallBack closes it after the final request.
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
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Response;

import com.luck.picture.lib.compress.Luban;
import com.luck.picture.lib.compress.OnCompressListener;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.api.LbtClientApi;
import com.telvorix.lbt.api.LiveApi;
import com.telvorix.lbt.bean.AppData;
import com.telvorix.lbt.bean.SendStatuData;
import com.telvorix.lbt.bean.response.club.ResourceAndroidData;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.common.Constants;
import com.telvorix.lbt.component.BottomSelectPopup;
import com.telvorix.lbt.component.circleprogresview.CircularProgressView;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.FileUtils2;
import com.telvorix.lbt.util.ImageLoader;
import com.telvorix.lbt.util.Logger;
import com.telvorix.lbt.util.FileUtils2;
import com.telvorix.lbt.util.RxBus;
import com.telvorix.lbt.util.StringUtils;

import io.github.rockerhieu.emojicon.EmojiconEditText;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import com.qiniu.android.http.ResponseInfo;
import org.json.JSONException;
import org.json.JSONObject;
import retrofit2.Call;

public class LiveAnchorCertificationaActivity extends BaseBussActivity implements
        OnClickListener {
    private EditText nickNameInput;
    private TextView realNameText;
    private TextView phoneText;
    private RelativeLayout photoLayout;
    private TextView photoHint;
    private ImageView photoImage;
    private TextView sampleText;
    private EmojiconEditText userInfoInput;
    private LinearLayout sampleLayout;
    private ImageView sampleImage;

    /**
     * Record whether each field was empty at the last check. The watchers call refreshSubmitState
     * only when a field flips between empty and non-empty. checkFormFilled also rewrites both
     * flags from its own blank tests.
     */
    private Boolean nickNameEmpty = true;
    private Boolean userInfoEmpty = true;

    private String photoPath;//身份证明原图路径
    private File photoFile;//身份证明原图
    /**
     * Set once when the activity is created, so every camera capture on this screen reuses one
     * file name. For example, a value of 1000 gives Constants.PATH_HEAD followed by "1000.jpg".
     */
    private long startTime = System.currentTimeMillis();//当前时间

    /**
     * Input list for the compression loop; the submit branch fills it with photoFile alone.
     */
    private List<File> selectedFiles; //选择的文件
    private CompressDialog compressDialog;
    private UiHandler uiHandler;
    /**
     * Advanced by onImageCompressed; compressHandler reads it to pick the file for each step.
     */
    private int compressIndex = 0; //当前正在压缩的图片
    /**
     * Luban output in completion order. Its size compared with selectedFiles decides when
     * compression is done, and compared with uploadedData when uploading is done.
     */
    private ArrayList<File> compressedFiles; //压缩后的图片
    /**
     * Prefix taken from the token response; it is joined with each upload key to form the stored
     * image path.
     */
    private String baseUrl;
    /**
     * One entry per successful upload; submitCertification sends only the first entry's path as
     * cardimg.
     */
    private ArrayList<SendStatuData> uploadedData;

    @Override
    public void initLayout() {
        super.initLayout();
        // The content view must be set here, before initTitleBar looks up the form views by id.
        setContentView(R.layout.sub_anchor_certification_info);
        // activity is the base-class field that the toasts, dialogs and image loader below use as
        // their Context.
        activity = this;
        //开启该页面的默认标题
        setTitleBarEnabled(true);
        //要禁止数据加载提示
        setDataToastEnabled(false);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        // Each cast must match the widget type the layout declares for that id, or a
        // ClassCastException is thrown here.
        nickNameInput = (EditText) findViewById(R.id.sub_anchor_certification_nike_put);
        realNameText = (TextView) findViewById(R.id.sub_anchor_certification_name_put);
        phoneText = (TextView) findViewById(R.id.sub_anchor_certification_phone_put);
        photoLayout = (RelativeLayout) findViewById(R.id.sub_anchor_certification_photo_layout);
        photoHint = (TextView) findViewById(R.id.sub_anchor_certification_photo_hint);
        photoImage = (ImageView) findViewById(R.id.sub_anchor_certification_photo_image);
        sampleText = (TextView) findViewById(R.id.sub_anchor_certification_sample);
        userInfoInput = (EmojiconEditText) findViewById(R.id.sub_anchor_certification_anchor_edit);

        sampleLayout = (LinearLayout) findViewById(R.id.sub_anchor_certification_sample_layout);
        sampleImage = (ImageView) findViewById(R.id.sub_anchor_certification_sample_image);
    }

    @Override
    public void initIntentData() {
        super.initIntentData();
        // The title bar doubles as form header: the right text acts as the submit button, and
        // titleView shows the cancel label in place of the hidden back arrow.
        centerTitleView.setText("直播认证");
        rightText.setText("提交");
        leftImage.setVisibility(View.GONE);
        titleView.setText("取消");
        titleView.setVisibility(View.VISIBLE);
        titleView.setTextColor(getResources()
                .getColor(R.color.text_item));
        // The submit text starts grey and gets no click listener until refreshSubmitState finds
        // the form complete.
        rightText.setTextColor(getResources()
                .getColor(R.color.darkgray));
        // These values come from the logged-in account and cannot be edited here, yet
        // checkFormFilled still requires the real name and phone to be non-blank.
        nickNameInput.setText(loginTeacher.getNickName());
        realNameText.setText(loginTeacher.getvTeacherName());
        phoneText.setText(loginTeacher.getPhone());
        sampleText.setText("点击查看身份证明参考示例");

        // Must exist before any submit click, because the compression loop, the upload callbacks
        // and the submit step all post to it.
        uiHandler = new UiHandler();
    }

    @Override
    public void initListener() {
        super.initListener();
        sampleText.setOnClickListener(this);
        photoLayout.setOnClickListener(this);
        sampleImage.setOnClickListener(this);
        titleView.setOnClickListener(this);
        //个人签名框的事件监听器
        userInfoInput.addTextChangedListener(new TextWatcher() {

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
                // Only an empty/non-empty transition refreshes the submit state, so typing further
                // characters does no extra work.
                int contentLength = s.toString().length();
                if (userInfoEmpty && contentLength > 0) {
                    userInfoEmpty = false;
                    refreshSubmitState();
                } else if (!userInfoEmpty && contentLength == 0) {
                    userInfoEmpty = true;
                    refreshSubmitState();
                }
                // This only warns; the text is not trimmed here, so the toast repeats on every
                // edit that leaves 300 or more characters.
                if (s.toString().length() >= 300) {
                    CommonUtils.showShortToast(activity, "最多输入300字");
                }

            }
        });
        //昵称输入框
        nickNameInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Editable editable = nickNameInput.getText();
                int contentLength = editable.length();
                if (nickNameEmpty && contentLength > 0) {
                    nickNameEmpty = false;
                    refreshSubmitState();
                } else if (!nickNameEmpty && contentLength == 0) {
                    nickNameEmpty = true;
                    refreshSubmitState();
                }

                // Trims to 16 characters while keeping the caret. Typing a 17th character at the
                // end gives a selection end of 17, which is clamped to the new length 16. The
                // setText call fires this watcher again with length 16, and that pass skips the
                // trimming.
                if (contentLength > 16) {
                    //截取最大字符串
                    int selectIndex = Selection.getSelectionEnd(editable);
                    String newStr = editable.toString().substring(0, 16);
                    nickNameInput.setText(newStr);
                    Editable newEditable = nickNameInput.getText();

                    int newLength = newEditable.length();
                    if (selectIndex > newLength) {
                        selectIndex = newLength;
                    }
                    Selection.setSelection(newEditable, selectIndex);

                    CommonUtils.showShortToast(activity, "最多输入16个字");
                }

            }
        });
    }

    /**
     * Runs after message 4. An empty or missing uploadedData means no image URL is available, and
     * the user is asked to upload again.
     */
    private void submitCertification() {
        if (uploadedData != null && uploadedData.size() > 0) {
            String imagePath = uploadedData.get(0).getFilepath();
            HashMap<String, Object> parameter = new HashMap<String, Object>();
            // The request carries the account and school ids, the uploaded image URL and the
            // current text of both inputs; its result goes to SubmitCallBack.
            parameter.put("userid", loginTeacher.getiTeacherId());
            parameter.put("cardimg", imagePath);
            parameter.put("nickName", nickNameInput.getText().toString());
            parameter.put("userinfo", userInfoInput.getText().toString());
            parameter.put("schoolid", loginTeacher.getiSchoolId());
            LiveApi liveApi = retrofit.create(LiveApi.class);
            liveApi.appAuthentication(parameter).enqueue(
                    new SubmitCallBack());
        } else {
            CommonUtils.showShortToast(activity, "请重新上传身份证明");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sub_anchor_certification_sample:
                // Opens the full-screen reference sample; showImageDialog has already put the
                // dialog on screen.
                showImageDialog().show();
                break;
            case R.id.sub_anchor_certification_photo_layout:
                // Item order matters. Position 0 opens the camera with request code 1 and position
                // 1 the gallery with request code 2, and onResultData maps those codes back.
                ArrayList<String> items = new ArrayList<>();
                items.add("拍照");
                items.add("从手机相册选择");
                BottomSelectPopup selectPopup = new BottomSelectPopup(activity, items);
                selectPopup.showAtLocation(photoLayout, Gravity.BOTTOM, 0, 0);
                selectPopup.setOnItemSelectListener(new BottomSelectPopup.OnItemSelectListener() {
                    @Override
                    public void onItemSelect(ArrayList<String> items, int position) {
                        switch (position) {
                            case 0:
                                Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                                try {
                                    // Makes sure the target directory exists before the camera app
                                    // writes into it. A failure is only printed, and the capture
                                    // still starts.
                                    FileUtils2.createDir(Constants.PATH_HEAD);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                photoPath = Constants.PATH_HEAD + startTime + ".jpg";
                                // EXTRA_OUTPUT asks the camera to save the full image at
                                // photoPath, which onResultData reads back for request code 1.
                                intent.putExtra("return-data", false);
                                intent.putExtra(
                                        MediaStore.EXTRA_OUTPUT,
                                        Uri.fromFile(new File(photoPath)));
                                intent.putExtra("noFaceDetection", true);
                                startActivityForResult(intent, 1);
                                break;
                            case 1:
                                Intent i = new Intent(Intent.ACTION_PICK, null);
                                i.setDataAndType(
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                        "image/*");
                                startActivityForResult(i, 2);
                                break;
                        }
                    }
                });
                break;
            case R.id.common_title_right:
                // A visible photo image is the sign that a photo was chosen. Constructing
                // CompressDialog shows it and starts compressing at once.
                if (photoImage.getVisibility() != View.GONE) {
                    //压缩图片
                    selectedFiles = new ArrayList<File>();
                    selectedFiles.add(photoFile);
                    if (selectedFiles.size() > 0) {
                        compressDialog = new CompressDialog(activity, 1);
                        compressDialog.show();
                    } else {
                        CommonUtils.showShortToast(activity, "请上传身份证明");
                    }
                }
                break;
            case R.id.common_title_tvTitle:
                // Confirmation is asked only when the self-introduction has non-blank text; a
                // changed nickname alone exits without asking.
                if (userInfoInput.getText().toString().trim().length() > 0) {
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
            default:
                break;
        }
    }

    @Override
    protected void onResultData(int requestCode, Intent data, Bundle bundle) {
        super.onResultData(requestCode, data, bundle);
        switch (requestCode) {
            case 1:
                showPhoto(new File(photoPath));
                break;
            case 2:
                Uri uri = data.getData();
                String path = FileUtils2.getPath(activity, uri);
                showPhoto(new File(path));
                break;

            default:
                break;
        }
    }

    /**
     * When the form is complete, the submit text turns green and clickable with this activity as
     * its listener; otherwise it turns grey and not clickable. The listener is not removed in the
     * grey state; only the clickable flag changes.
     */
    private void refreshSubmitState() {
        if (checkFormFilled()) {
            rightText.setTextColor(getResources().getColor(R.color.green_1));
            rightText.setClickable(true);
            rightText.setOnClickListener(this);
        } else {
            rightText.setTextColor(getResources().getColor(R.color.darkgray));
            rightText.setClickable(false);
        }
    }

    /**
     * Checks in order: a photo is shown, then nickname, real name, phone and self-introduction are
     * not blank. It writes nickNameEmpty and userInfoEmpty from these StringUtils.isBlank tests
     * when it reaches those fields, so the flags follow this check rather than the watchers'
     * length tests.
     */
    private Boolean checkFormFilled() {
        if (photoImage.getVisibility() == View.GONE) {
            return false;
        }

        String nickNameString = nickNameInput
                .getText().toString();
        if (StringUtils.isBlank(nickNameString)) {
            nickNameEmpty = true;
            return false;
        }

        nickNameEmpty = false;

        String realName = realNameText
                .getText().toString();
        if (StringUtils.isBlank(realName)) {
            return false;
        }

        String phone = phoneText
                .getText().toString();
        if (StringUtils.isBlank(phone)) {
            return false;
        }

        String anchorInfo = userInfoInput
                .getText().toString();
        if (StringUtils.isBlank(anchorInfo)) {
            userInfoEmpty = true;
            return false;
        } else {
            userInfoEmpty = false;
            return true;
        }
    }

    public void showPhoto(File file) {
        ImageLoader.loadImage(activity, photoImage, "file://" + file.getAbsolutePath(),
                R.drawable.img_live_default, R.drawable.img_live_default);
        // The image's visibility is what checkFormFilled and the submit branch treat as photo
        // present. photoFile is the file later compressed.
        photoImage.setVisibility(View.VISIBLE);
        photoHint.setVisibility(View.GONE);
        photoFile = file;
        refreshSubmitState();
    }

    /**
     * Builds a dialog from sub_live_anchor_image_dialog whose back text dismisses it. The dialog
     * is shown inside this method and resized afterwards, so the caller receives one that is
     * already on screen.
     */
    public Dialog showImageDialog() {
        LayoutInflater layoutInflater =
                (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final Dialog dialog =
                new Dialog(activity, R.style.FullScreenDialog);
        View view =
                layoutInflater.inflate(R.layout.sub_live_anchor_image_dialog, null);

        ImageView image =
                (ImageView) view.findViewById(R.id.sub_live_anchor_image_dialog_image);

        TextView backText =
                (TextView) view.findViewById(R.id.sub_live_anchor_image_dialog_back);
        backText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(view);
        dialog.show();

        // The display width and height in pixels become the window size, so the sample covers the
        // whole screen.
        Display display =
                activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = display.getWidth();// 设置宽度
        layoutParams.height = display.getHeight();// 设置高度
        dialog.getWindow().setAttributes(layoutParams);

        return dialog;
    }

    /**
     * 用于图片压缩后更新ui
     */
    private class UiHandler extends Handler {
        /**
         * Message codes: 1 shows the bundle's "msg" text, 2 means compression finished and
         * requests a token, 3 is a failure, and 4 means every upload finished. Routing each step
         * through this handler keeps dialog updates and the next request on the thread that
         * created it in initIntentData.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                Bundle bundle = msg.getData();
                compressDialog.setMessage(bundle.getString("msg"));
            } else if (msg.what == 2) {
                //压缩完成
                compressDialog.setMessage("正在上传图片...");
                //开始上传图片
                requestUploadToken();
            } else if (msg.what == 3) {
                //上传图片失败
                try {
                    for (File mFile : compressedFiles) {
                        // Deletes only files whose parent path contains luban_disk_cache, so the
                        // original camera or gallery file is kept. Any exception while deleting is
                        // logged, and the dialog still closes.
                        if (mFile.getParent().indexOf("luban_disk_cache") != -1) {
                            mFile.delete();
                        }
                    }
                } catch (Exception e) {
                    Logger.info("mFile.delete() catch");
                }
                compressDialog.dismiss();
                CommonUtils.showCancelableToast(activity, "上传图片失败", Toast.LENGTH_LONG);
            } else if (msg.what == 4) {
                //上传图片全部完成
                //第三步 删除压缩过的图片
                try {
                    // The same cleanup runs on success because the uploads have already stored the
                    // images. Submission then proceeds with the dialog still open, and
                    // SubmitCallBack closes it.
                    for (File mFile : compressedFiles) {
                        if (mFile.getParent().indexOf("luban_disk_cache") != -1) {
                            mFile.delete();
                        }
                    }
                } catch (Exception e) {
                    Logger.info("mFile.delete() catch");
                }

                //第四步 对图片进行发布动作
                compressDialog.setMessage("正在提交...");
                submitCertification();
            }
        }

    }

    /**
     * 压缩图片的核心逻辑 使用luban
     */
    private class CompressDialog extends Dialog {
        private CircularProgressView progressView;
        private TextView messageText;

        public CompressDialog(Context context, int theme) {
            // Constructing this dialog starts the whole submission. It sizes itself to 190 dp
            // square, ignores back presses and outside touches, shows itself and starts
            // compressing.
            super(context, R.style.custom_window_dialog);
            View loadView = LayoutInflater.from(activity).inflate(R.layout.task_dialog, null);
            setContentView(loadView);

            progressView = (CircularProgressView) loadView.findViewById(R.id.task_dialog_pro);
            messageText = (TextView) loadView.findViewById(R.id.task_dialog_text);
            progressView.startAnimation();//开始旋转动画

            Window dialogWindow = getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // 设置对话框居中
            dialogWindow.setGravity(Gravity.CENTER);
            // dpToPx converts the 190 dp size to pixels for the current screen density.
            lp.width = CommonUtils.dpToPx(activity, 190.0F); // 宽度
            lp.height = CommonUtils.dpToPx(activity, 190.0F); // 高度
            dialogWindow.setAttributes(lp);
            setCancelable(false);
            setCanceledOnTouchOutside(false);
            show();
            startCompression();
        }

        /**
         * 开始压缩图片
         */
        public void startCompression() {
            //第一步 对图片进行压缩
            compressIndex = 0;
            // Resets the index and output list before the first step is posted, so each run starts
            // from the first file.
            messageText.setText("正在压缩图片..");
            compressedFiles = new ArrayList<>();
            compressHandler.sendEmptyMessage(0);
        }

        /**
         * Each message handles one file. It compresses the entry at compressIndex and waits for
         * Luban's callback, which calls onImageCompressed to post the next step. A null entry
         * skips compression and moves straight on. Once the index passes the last file, the dialog
         * is dismissed.
         */
        private Handler compressHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (compressIndex < selectedFiles.size()) {
                    if (selectedFiles.get(compressIndex) != null) {
                        Luban.compress(activity, selectedFiles.get(compressIndex)).
                                launch(new OnCompressListener() {
                                    @Override
                                    public void onStart() {
                                    }

                                    @Override
                                    public void onSuccess(File file) {
                                        // The compressed copy, not the original photo, is what
                                        // gets uploaded.
                                        compressedFiles.add(file);
                                        onImageCompressed();

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // On a compression error the chain stops here and the
                                        // failure message closes the dialog.
                                        uiHandler.sendEmptyMessage(3);
                                        e.printStackTrace();
                                    }
                                });
                    } else {
                        onImageCompressed();
                    }

                } else {
                    compressDialog.dismiss();
                }
            }
        };


        /**
         * Compression finishes when compressedFiles has as many entries as selectedFiles. With the
         * single photo, one success gives 1 == 1 and posts message 2. Otherwise the index moves on
         * and another message compresses the next file.
         */
        private void onImageCompressed() {
            //图片压缩完成
            System.gc();

            if (compressedFiles.size() == selectedFiles.size()) {
                //全部压缩完了
                uiHandler.sendEmptyMessage(2);
            } else {
                compressIndex += 1;
                compressHandler.sendEmptyMessage(0);
            }
        }

        /**
         * Called by UiHandler to show the current stage in the dialog.
         */
        public void setMessage(String message) {
            messageText.setText(message);
        }
    }

    /**
     * 获取上传图片的token
     */
    private void requestUploadToken() {
        // Built from the base class's retrofit instance; the token response goes to
        // UploadTokenCallBack.
        LbtClientApi client = retrofit.create(LbtClientApi.class);
        Call<ResourceAndroidData> task = client.getUploadToken();
        task.enqueue(new UploadTokenCallBack());
    }

    /**
     * 请求上传图片的回调
     */
    private class UploadTokenCallBack extends CommonCallBack<ResourceAndroidData> {

        /**
         * Only a return code of 10000 with a non-empty data list starts uploading; every other
         * outcome sends message 3.
         */
        @Override
        public void onresponse(Call<ResourceAndroidData> call, Response<ResourceAndroidData> response) {
            // A missing response or body is reported as a failure, which closes the progress dialog.
            if (response == null || response.body() == null) {
                uiHandler.sendEmptyMessage(3);
                return;
            }
            ResourceAndroidData result = response.body();
            if (result == null) {
                //请求失败
                uiHandler.sendEmptyMessage(3);
            } else if (result.getRtnCode() == 10000) {
                //请求成功
                if (result.getRtnData() == null || result.getRtnData().isEmpty()) {
                    // An empty token list is also reported as a failure.
                    uiHandler.sendEmptyMessage(3);
                    return;
                } else {
                    //开始上传图片
                    baseUrl = result.getRtnData().get(0).getBaseUrl();
                    String newuploadToken = result.getRtnData().get(0).getUploadToken();
                    // Recreated before uploads start, so checkAllUploaded compares against this
                    // run's results only.
                    uploadedData = new ArrayList<>();
                    for (File mFile : compressedFiles) {
                        if (mFile != null && mFile.exists()) {
                            // Each file gets its own UploadManager. Uploads are started one after
                            // another without waiting for each other, and each completion is
                            // handled separately.
                            UploadManager uploadManager = CommonUtils.newUploadManager();
                            uploadManager.put(mFile, null, newuploadToken,
                                    new UpCompletionHandler() {
                                        @Override
                                        public void complete(String key,
                                                      ResponseInfo info, JSONObject responseJson) {
                                            Logger.error("qiniu: " + key +
                                                    ",\r\n " + info + ",\r\n " + responseJson);
                                            // key是图片标识
                                            if (info.isOK()) {
                                                try {
                                                    String fileKey = responseJson.getString("key");
                                                    SendStatuData sendData = new SendStatuData();
                                                    sendData.setFilename(fileKey);
                                                    sendData.setFilepath(baseUrl + fileKey);
                                                    sendData.setFiletype(1);
                                                    uploadedData.add(sendData);
                                                    checkAllUploaded();

                                                } catch (JSONException e) {
                                                    uiHandler.sendEmptyMessage(3);
                                                }
                                            } else {
                                                uiHandler.sendEmptyMessage(3);
                                            }
                                        }
                                    }, null);
                        } else {
                            // A missing compressed file reports failure and stops further uploads
                            // from starting; uploads already started keep running.
                            uiHandler.sendEmptyMessage(3);//上传图片失败
                            break;//跳出
                        }
                    }
                }
            } else {
                //请求失败
                uiHandler.sendEmptyMessage(3);
            }
        }

        @Override
        public void onfailure(Call<ResourceAndroidData> call, Throwable t) {
            // Network or call failure ends the chain the same way as a bad response.
            uiHandler.sendEmptyMessage(3);
        }

    }

    /**
     * 检查图片是否全部上传完毕
     */
    private void checkAllUploaded() {
        // Called after each successful upload. With one compressed file, the first success makes
        // both sizes 1 and posts message 4.
        if (compressedFiles.size() == uploadedData.size()) {
            uiHandler.sendEmptyMessage(4);
        }
    }

    /**
     * 提交认证信息的回调
     */
    private class SubmitCallBack extends CommonCallBack<AppData> {

        @Override
        public void onresponse(Call<AppData> call, Response<AppData> response) {
            // The progress dialog is closed first, whatever the outcome.
            compressDialog.dismiss();
            if (response == null || response.body() == null) {
                CommonUtils.showShortToast(activity, "提交认证信息失败");
                return;
            }
            AppData result = response.body();
            switch (result.getRtnCode()) {
                // 10000 is the success code. The ANCHOR_REFRESH event, with an empty payload, is
                // posted before this screen finishes.
                case 10000:
                    //刷新直播认证页
                    RxBus.getInstance().post("ANCHOR_REFRESH", "");
                    finish();
                    CommonUtils.showShortToast(activity, "提交信息完成，3日内审核完成！");
                    break;
                default:
                    CommonUtils.showShortToast(activity, "提交认证信息失败");
                    break;
            }
        }

        @Override
        public void onfailure(Call<AppData> call, Throwable t) {
            // A failed submit call closes the dialog and leaves the form on screen, so the user
            // can submit again.
            compressDialog.dismiss();
            CommonUtils.showShortToast(activity, "提交认证信息失败");
        }

    }


}
