/*
 * Screen for taking part in a topic: the user has a topic, given by the intent or picked through
 * MyCollectActivity, and adds text with up to nine pictures or one recorded clip. Pictures and
 * video exclude each other in the buttons: picking pictures hides the video button, and recording
 * a clip hides the picture button. On 发布, pictures (when present) are uploaded through the qiniu
 * upload manager with a token from LbtClientApi; otherwise a clip is uploaded with VOD credentials
 * from LbtServerApi; otherwise only the text goes out. Both upload paths end in publish, which
 * sends one AttentActivityBean. Failures dismiss the progress HUD through uploadFailed, and only a
 * successful publish finishes the activity.
 */
package com.telvorix.lbt.activity.sub.lbt;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.vod.upload.VODSVideoUploadCallback;
import com.alibaba.sdk.android.vod.upload.VODSVideoUploadClient;
import com.alibaba.sdk.android.vod.upload.VODSVideoUploadClientImpl;
import com.alibaba.sdk.android.vod.upload.model.SvideoInfo;
import com.alibaba.sdk.android.vod.upload.session.VodHttpClientConfig;
import com.alibaba.sdk.android.vod.upload.session.VodSessionCreateInfo;
import com.aliyun.demo.recorder.AliyunVideoRecorder;
import com.aliyun.struct.common.VideoQuality;
import com.aliyun.struct.recorder.CameraType;
import com.aliyun.struct.recorder.FlashType;
import com.aliyun.struct.snap.AliyunSnapVideoParam;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.activity.list.lbt.PublishPhotoAdapter;
import com.telvorix.lbt.activity.sub.club.VideoPlayingActivity;
import com.telvorix.lbt.api.DiscoverTopicApi;
import com.telvorix.lbt.api.LbtClientApi;
import com.telvorix.lbt.api.LbtServerApi;
import com.telvorix.lbt.bean.AppData;
import com.telvorix.lbt.bean.requestbean.AttentActivityBean;
import com.telvorix.lbt.bean.requestbean.PhotoBean;
import com.telvorix.lbt.bean.requestbean.VedioBean;
import com.telvorix.lbt.bean.response.club.AppAdData;
import com.telvorix.lbt.bean.response.club.ResourceAndroidData;
import com.telvorix.lbt.bean.response.club.ResourceBean;
import com.telvorix.lbt.bean.response.lbt.AliyunUptokenBean;
import com.telvorix.lbt.bean.response.lbt.AliyunUptokenData;
import com.telvorix.lbt.bean.response.lbt.TopicInfoBean;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.common.Constants;
import com.telvorix.lbt.component.NoScrollGridView;
import com.telvorix.lbt.component.com.kaopiz.kprogresshud.KProgressHUD;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.ImageLoader;
import com.telvorix.lbt.util.RxBus;
import com.telvorix.lbt.util.StringUtils;

import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 参加话题：选择话题，配文字和图片或小视频，上传后发布作品
 */
public class AttendActWithVedioActivity extends BaseBussActivity implements View.OnClickListener {
    private RelativeLayout topicLayout;
    private TextView topicText;
    private EditText contentEdit;
    private NoScrollGridView photoGrid;
    private PublishPhotoAdapter photoAdapter;
    private ImageView uploadImgButton, uploadVideoButton, deleteVideoButton;
    private KProgressHUD progressHud;
    /**
     * 0 means no topic chosen yet, and the publish button refuses to go on while it stays 0.
     */
    private int topicId = 0;
    /**
     * The picker's current selection, handed back to the picker as preselected items.
     */
    private List<LocalMedia> selectedMedia;
    private String videoPath = null, thumbPath;// 视频路径、缩略图路径
    private String baseUrl;
    /**
     * One slot per picture in pick order, filled by the upload callbacks in whatever order they
     * finish.
     */
    private PhotoBean[] uploadedPhotos;
    /**
     * Finished picture uploads; publishing starts when it reaches uploadedPhotos.length.
     */
    private int uploadedCount;
    private VODSVideoUploadClient vodUploadClient;
    /**
     * Latest VOD credentials; a refreshed answer replaces them, and the refresh request reads its
     * videoId from them.
     */
    private AliyunUptokenBean aliyunToken;

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.sub_attend_act_with_vedio);
        setTitleBarEnabled(true);
        setDataToastEnabled(false);
        activity = this;
        setClassName("AttendActWithVedioActivity");
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        topicLayout = (RelativeLayout) findViewById(R.id.rl_attend_topic);
        topicText = (TextView) findViewById(R.id.tv_attend_topic);
        contentEdit = (EditText) findViewById(R.id.et_releasest_status);
        photoGrid = (NoScrollGridView) findViewById(R.id.sub_notify_publish_pv);
        uploadImgButton = (ImageView) findViewById(R.id.up_load_img);
        uploadVideoButton = (ImageView) findViewById(R.id.up_load_vedio);
        deleteVideoButton = (ImageView) findViewById(R.id.up_load_vedio_delate);
    }

    @Override
    public void initIntentData() {
        super.initIntentData();
        // The left title slot becomes a "取消" text that closes the screen, and the right one
        // becomes the publish button.
        leftImage.setVisibility(View.GONE);
        titleView.setText("取消");
        titleView.setTextColor(getResources().getColor(R.color.text_item));
        titleView.setVisibility(View.VISIBLE);
        rightText.setText("发布");
        centerTitleView.setText("参加话题");
        contentEdit.setHint("说说你的作品...");
        progressHud = CommonUtils.createProgressHud(activity, "请稍候...");
        // flag 1：从话题页进入，话题已定；否则点击话题栏选择话题
        Bundle extras = getIntent().getExtras();
        // The topic is fixed only when flag is 1 and a topic bean is present; any other intent
        // leaves topicId at 0.
        if (extras != null && extras.getInt("flag", -1) == 1 && extras.getSerializable("topicbean") != null) {
            TopicInfoBean topic = (TopicInfoBean) extras.getSerializable("topicbean");
            topicId = topic.getTopicId();
            topicText.setText("#" + topic.getTopicTitle() + "#");
        } else {
            topicText.setText("请选择话题");
            // Only in this branch is the topic bar clickable, so a topic given by the intent
            // cannot be changed.
            topicLayout.setOnClickListener(this);
        }
        // The grid always ends with a null entry, the adapter's "add" tile.
        selectedMedia = new ArrayList<>();
        selectedMedia.add(null);
        photoAdapter = new PublishPhotoAdapter(activity, selectedMedia, R.layout.sub_notify_publish_grid_item);
        photoGrid.setAdapter(photoAdapter);
        photoAdapter.setOnAddClickListener(new PublishPhotoAdapter.OnAddClickListener() {
            @Override
            public void onAddClick() {
                openPicker();
            }
        });
    }

    @Override
    public void initListener() {
        super.initListener();
        titleView.setOnClickListener(this);
        rightText.setOnClickListener(this);
        uploadImgButton.setOnClickListener(this);
        uploadVideoButton.setOnClickListener(this);
        deleteVideoButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_title_tvTitle:
                finish();
                break;
            // 选择话题
            case R.id.rl_attend_topic:
                Intent intent = new Intent(activity, MyCollectActivity.class);
                // Answers come back with request code 102 and are read in onResultData.
                intent.putExtra("flag", 2);
                startActivityForResult(intent, 102);
                break;
            case R.id.common_title_right:
                if (topicId == 0) {
                    CommonUtils.showShortToast(activity, "请选择话题");
                } else if (StringUtils.isBlank(contentEdit.getText().toString())
                        && photoAdapter.getItems().size() <= 1 && StringUtils.isBlank(videoPath)) {
                    CommonUtils.showShortToast(activity, "请您填写内容或选择相册或选择视频");
                } else {
                    progressHud.show();
                    // Pictures take precedence: when the grid holds any, they are uploaded and a
                    // recorded clip is not.
                    if (photoAdapter.getItems().size() > 1) {
                        retrofit.create(LbtClientApi.class).getUploadToken().enqueue(new UploadTokenCallBack());
                    } else if (!StringUtils.isBlank(videoPath)) {
                        Map<String, Object> param = new HashMap<String, Object>();
                        param.put("userid", loginTeacher.getiTeacherId());
                        // refresh is false, so the first credentials start the upload rather than
                        // refresh one.
                        retrofit.create(LbtServerApi.class).getAliyunUptoken(param).enqueue(new UploadAuthCallback(false));
                    } else {
                        // Text only: published at once with two empty lists.
                        publish(new ArrayList<PhotoBean>(), new ArrayList<VedioBean>());
                    }
                }
                break;
            case R.id.up_load_img:
                openPicker();
                break;
            // 拍摄或预览视频
            case R.id.up_load_vedio:
                // Without a clip the button starts recording; with one it plays the clip.
                if (StringUtils.isBlank(videoPath)) {
                    checkCameraPermission();
                } else {
                    Intent playIntent = new Intent(activity, VideoPlayingActivity.class);
                    playIntent.setData(Uri.parse(videoPath));
                    startActivity(playIntent);
                }
                break;
            // 删除视频
            case R.id.up_load_vedio_delate:
                // Both paths are cleared, so the next publish neither uploads the clip nor its
                // cover.
                videoPath = null;
                thumbPath = null;
                deleteVideoButton.setVisibility(View.GONE);
                uploadImgButton.setVisibility(View.VISIBLE);
                uploadVideoButton.setImageResource(R.drawable.release_video_btn);
                break;
        }
    }

    public void openPicker() {
        // The add tile must not go to the picker as a preselected item.
        selectedMedia.remove(null);
        PictureSelector.create(AttendActWithVedioActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .maxSelectNum(9)
                .minSelectNum(1)
                .imageSpanCount(3)
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(true)
                .isCamera(true)
                .compress(true)
                .selectionMedia(selectedMedia)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    public void checkCameraPermission() {
        // Recording is offered only from API level 18 on; older systems get a toast.
        if (Build.VERSION.SDK_INT >= 18) {
            String[] permissionArray = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE};
            if (EasyPermissions.hasPermissions(this, permissionArray)) {
                // The result comes back as request code 2001; clips are limited to 30000 ms at
                // most and 1000 ms at least.
                AliyunVideoRecorder.startRecordForResult(this, 2001,
                        new AliyunSnapVideoParam.Builder()
                                .setCameraType(CameraType.FRONT)
                                .setFlashType(FlashType.OFF)
                                .setMaxDuration(30000)
                                .setMinDuration(1000)
                                .setVideQuality(VideoQuality.SD)
                                .setGop(10)
                                .setVideoBitrate(2000)
                                .build());
            } else {
                // Asks with request code 1 when any of the three permissions is missing; the
                // answer goes through onRequestPermissionsResult.
                EasyPermissions.requestPermissions(this, getResources().getString(R.string.permissions_tips_camera_audio), 1, permissionArray);
            }
        } else {
            CommonUtils.showShortToast(activity, "当前系统版本不支持拍摄小视频！");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the system answer on to EasyPermissions with this activity as the receiver.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResultData(int requestCode, Intent data, Bundle extras) {
        super.onResultData(requestCode, data, extras);
        switch (requestCode) {
            // 选择的话题
            case 102:
                // The topic picker's answer is read from extras without a null check, so it must
                // always carry "AppAdData".
                AppAdData topic = (AppAdData) extras.getSerializable("AppAdData");
                topicId = topic.getTopicID();
                topicText.setText("#" + topic.getTitle() + "#");
                break;
            case PictureConfig.CHOOSE_REQUEST:
                // The picker's result replaces the previous selection as a whole.
                selectedMedia = PictureSelector.obtainMultipleResult(data);
                // Pictures first, then the add tile, e.g. [p1, p2, null]; 9 pictures leave no add tile.
                photoAdapter.getItems().clear();
                photoAdapter.getItems().addAll(selectedMedia);
                // The add tile goes last and only below nine pictures, e.g. three picks give [p1,
                // p2, p3, null] while nine picks give nine items and no tile.
                if (selectedMedia.size() < 9) {
                    photoAdapter.getItems().add(null);
                }
                // An empty result hides the grid and brings back the video button.
                photoGrid.setVisibility(selectedMedia.size() > 0 ? View.VISIBLE : View.GONE);
                uploadVideoButton.setVisibility(selectedMedia.size() > 0 ? View.GONE : View.VISIBLE);
                photoAdapter.notifyDataSetChanged();
                break;
            // 预览时删除的图片
            case 30:
                // Pictures dropped in the preview come back as "cancelList" and leave both lists.
                if (extras != null && extras.getSerializable("cancelList") != null) {
                    ArrayList<LocalMedia> cancelList = (ArrayList<LocalMedia>) extras.getSerializable("cancelList");
                    selectedMedia.removeAll(cancelList);
                    photoAdapter.getItems().removeAll(cancelList);
                    // The add tile comes back when it is missing, e.g. after dropping one of nine
                    // pictures.
                    if (photoAdapter.getItems().indexOf(null) == -1) {
                        photoAdapter.getItems().add(null);
                    }
                    // A list of size 1 now holds only the tile, so the screen goes back to
                    // offering the video button.
                    if (photoAdapter.getItems().size() == 1) {
                        photoGrid.setVisibility(View.GONE);
                        uploadVideoButton.setVisibility(View.VISIBLE);
                    }
                    photoAdapter.notifyDataSetChanged();
                }
                break;
            // 视频录制回调
            case 2001:
                if (data != null) {
                    // A result_type of 4001 takes the clip from "crop_path"; any other result
                    // takes it from "output_path".
                    if (data.getIntExtra("result_type", 0) == 4001) {
                        videoPath = data.getStringExtra("crop_path");
                    } else {
                        videoPath = data.getStringExtra("output_path");
                    }
                    // The cover is written before it is loaded into the button below.
                    saveThumbnail();
                    deleteVideoButton.setVisibility(View.VISIBLE);
                    uploadImgButton.setVisibility(View.GONE);
                    // Without a cover the button keeps its current image, but the clip is still
                    // kept.
                    if (thumbPath != null) {
                        ImageLoader.loadImageNoDiskCache(activity, uploadVideoButton, "file://" + thumbPath, R.drawable.img_default_article,
                                R.drawable.img_default_article);
                    }
                }
                break;
        }
    }

    /**
     * Writes a 200x200 cover of the clip; thumbPath stays null when none can be made, and the
     * video is then uploaded without a cover.
     */
    private void saveThumbnail() {
        // Reset first, so a failure leaves null instead of the cover of an earlier clip.
        thumbPath = null;
        try {
            new File(Constants.PATH_THUMB_IMG).mkdirs();
            // One fixed file name: each new cover overwrites the one before.
            String path = Constants.PATH_THUMB_IMG + "thumb.jpg";
            Bitmap thumbnail = CommonUtils.getVideoThumbnail(videoPath, 200, 200, MediaStore.Images.Thumbnails.MINI_KIND);
            FileOutputStream fos = new FileOutputStream(path);
            thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
            // A null thumbnail fails at compress, and the catch below then leaves thumbPath null.
            thumbnail.recycle();
            thumbPath = path;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void uploadFailed() {
        // Upload and network callbacks can arrive off the main thread, so the HUD and the toast
        // are posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressHud.dismiss();
                CommonUtils.showShortToast(activity, "上传失败");
            }
        });
    }

    /**
     * Uploads every picked picture through qiniu with one token; the production is published
     * once all of them are in, in the order they were picked.
     */
    private class UploadTokenCallBack extends CommonCallBack<ResourceAndroidData> {
        @Override
        public void onresponse(Call<ResourceAndroidData> call, Response<ResourceAndroidData> response) {
            ResourceAndroidData data = response.body();
            // 10000 is the success code; a missing body, any other code, or an empty list fails
            // the whole publish.
            if (data == null || data.getRtnCode() != 10000 || data.getRtnData() == null || data.getRtnData().isEmpty()) {
                uploadFailed();
                return;
            }
            ResourceBean resource = data.getRtnData().get(0);
            baseUrl = resource.getBaseUrl();
            // A copy of the grid without the add tile, so the picture count excludes it.
            final List<LocalMedia> photos = new ArrayList<>(photoAdapter.getItems());
            photos.remove(null);
            uploadedPhotos = new PhotoBean[photos.size()];
            uploadedCount = 0;
            for (int i = 0; i < photos.size(); i++) {
                final int index = i;
                // The compressed file is uploaded, matching the picker's compress(true).
                File file = new File(photos.get(i).getCompressPath());
                CommonUtils.newUploadManager().put(file, null, resource.getUploadToken(), new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        try {
                            // A failed picture reports the failure, but the others keep uploading;
                            // since it never counts, the total is not reached and publish is not
                            // called.
                            if (!info.isOK()) {
                                uploadFailed();
                                return;
                            }
                            PhotoBean photo = new PhotoBean();
                            photo.setName(res.getString("key"));
                            photo.setUrl(baseUrl + res.getString("key"));
                            // sort is the pick index, so the server receives the pictures' order
                            // even when uploads finish out of order.
                            photo.setSort(index);
                            uploadedPhotos[index] = photo;
                            // Pre-increment: with three pictures the third completion to arrive,
                            // whichever picture it is, publishes.
                            if (++uploadedCount == uploadedPhotos.length) {
                                publish(Arrays.asList(uploadedPhotos), new ArrayList<VedioBean>());
                            }
                        } catch (Exception e) {
                            uploadFailed();
                        }
                    }
                }, null);
            }
        }

        @Override
        public void onfailure(Call<ResourceAndroidData> call, Throwable t) {
            uploadFailed();
        }
    }

    /**
     * The VOD upload credentials: the first answer starts the upload, a refreshed one (after the
     * STS token expired) lets the running upload go on.
     */
    private class UploadAuthCallback extends CommonCallBack<AliyunUptokenData> {
        private boolean refresh;

        public UploadAuthCallback(boolean refresh) {
            this.refresh = refresh;
        }

        @Override
        public void onresponse(Call<AliyunUptokenData> call, Response<AliyunUptokenData> response) {
            AliyunUptokenData data = response.body();
            if (data == null || data.getRtnCode() != 10000 || data.getRtnData() == null || data.getRtnData().isEmpty()) {
                uploadFailed();
                return;
            }
            aliyunToken = data.getRtnData().get(0);
            if (refresh) {
                // Refreshed credentials go to the running client with the same "3600" expiry given
                // at upload start.
                vodUploadClient.refreshSTSToken(aliyunToken.getAccessKey(), aliyunToken.getSecretKey(), aliyunToken.getUploadAuth(), "3600");
            } else {
                uploadVideo();
            }
        }

        @Override
        public void onfailure(Call<AliyunUptokenData> call, Throwable t) {
            uploadFailed();
        }
    }

    private void uploadVideo() {
        // A new client is made for each upload and kept in vodUploadClient for later token
        // refreshes.
        vodUploadClient = new VODSVideoUploadClientImpl(activity);
        vodUploadClient.init();
        VodHttpClientConfig vodHttpClientConfig = new VodHttpClientConfig.Builder()
                .setMaxRetryCount(2)
                .setConnectionTimeout(15 * 1000)
                .setSocketTimeout(15 * 1000).build();
        SvideoInfo videoInfo = new SvideoInfo();
        // The clip's file name becomes its title.
        videoInfo.setTitle(new File(videoPath).getName());
        videoInfo.setDesc("");
        videoInfo.setCateId(1);
        VodSessionCreateInfo vodInfo = new VodSessionCreateInfo.Builder()
                .setImagePath(thumbPath)
                .setVideoPath(videoPath)
                .setAccessKeyId(aliyunToken.getAccessKey())
                .setAccessKeySecret(aliyunToken.getSecretKey())
                .setSecurityToken(aliyunToken.getUploadAuth())
                .setExpriedTime("3600")
                .setIsTranscode(true)
                .setSvideoInfo(videoInfo)
                .setVodHttpClientConfig(vodHttpClientConfig)
                .build();
        vodUploadClient.uploadWithVideoAndImg(vodInfo, new VODSVideoUploadCallback() {
            @Override
            public void onUploadSucceed(final String videoId, final String imageUrl) {
                // publish runs on the UI thread, since it reads the text field.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        VedioBean video = new VedioBean();
                        video.setName(videoId);
                        video.setThumbpath(imageUrl);
                        video.setUploadSource(2);
                        List<VedioBean> videos = new ArrayList<>();
                        videos.add(video);
                        publish(new ArrayList<PhotoBean>(), videos);
                    }
                });
            }

            @Override
            public void onUploadFailed(String code, String message) {
                uploadFailed();
            }

            @Override
            public void onUploadProgress(long uploadedSize, long totalSize) {
            }

            @Override
            public void onSTSTokenExpried() {
                Map<String, Object> param = new HashMap<String, Object>();
                // The refresh request names the current upload's videoId; its answer comes back
                // through a refreshing callback.
                param.put("videoId", aliyunToken.getVideoId());
                retrofit.create(LbtServerApi.class).getRefreshAliyunUptoken(param).enqueue(new UploadAuthCallback(true));
            }

            @Override
            public void onUploadRetry(String code, String message) {
            }

            @Override
            public void onUploadRetryResume() {
            }
        });
    }

    /**
     * 发布作品
     */
    private void publish(List<PhotoBean> photos, List<VedioBean> videos) {
        AttentActivityBean bean = new AttentActivityBean();
        bean.setTopicID(topicId);
        bean.setUserID(loginTeacher.getiTeacherId());
        // The text is trimmed, so a text of spaces is sent empty.
        bean.setDnamicInfo(contentEdit.getText().toString().trim());
        bean.setPhotoList(photos);
        bean.setVidioList(videos);
        retrofit.create(DiscoverTopicApi.class).publishProduction(bean).enqueue(new PublishCallback());
    }

    private class PublishCallback extends CommonCallBack<AppData> {
        @Override
        public void onresponse(Call<AppData> call, Response<AppData> response) {
            // The HUD closes on every answer, success or not.
            progressHud.dismiss();
            AppData data = response.body();
            // 10000 means published, 10001 that the topic has ended; on anything else the screen
            // stays open so the user can try again.
            if (data != null && data.getRtnCode() == 10000) {
                CommonUtils.showShortToast(activity, "发布成功");
                // 刷新话题列表
                RxBus.getInstance().post("HOME_TOPIC_REFRESH", "");
                // Both topic lists receive a refresh event before the screen closes.
                RxBus.getInstance().post("HOME_TOPIC_NEW_REFRESH", "");
                finish();
            } else if (data != null && data.getRtnCode() == 10001) {
                CommonUtils.showShortToast(activity, "话题已结束");
            } else {
                CommonUtils.showShortToast(activity, "发布失败");
            }
        }

        @Override
        public void onfailure(Call<AppData> call, Throwable t) {
            // A network failure keeps the screen open, as a server error does.
            progressHud.dismiss();
            CommonUtils.showShortToast(activity, "发布失败");
        }
    }
}
