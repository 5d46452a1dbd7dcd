/*
 * Publishes one queued dynamic of photos or videos as a chain of asynchronous callbacks: run only
 * enqueues the upload-token request, and the rest happens in the callbacks. Once the token
 * arrives, each task record gets an UploadParam. That param is filled from keys stored by an
 * earlier attempt, or from a fresh upload: photos go through the Qiniu UploadManager, and videos
 * go through the Aliyun VOD short-video client after their own credential request. Each finished
 * record adds its param to the shared uploadParams list, and the completion that makes that list
 * as long as taskRecords builds and sends the release request. Success and failure each end by
 * messaging the UploadActivity and MainActivity handlers and decrementing
 * UploadActivity.pendingUploadCount, and the stopped flag lets only the first failure report run.
 */
package com.telvorix.lbt.upload;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import retrofit2.Retrofit;

import com.alibaba.sdk.android.vod.upload.VODSVideoUploadCallback;
import com.alibaba.sdk.android.vod.upload.VODSVideoUploadClient;
import com.alibaba.sdk.android.vod.upload.VODSVideoUploadClientImpl;
import com.alibaba.sdk.android.vod.upload.model.SvideoInfo;
import com.alibaba.sdk.android.vod.upload.session.VodHttpClientConfig;
import com.alibaba.sdk.android.vod.upload.session.VodSessionCreateInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.telvorix.lbt.activity.base.BaseActivity;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.activity.main.MainActivity;
import com.telvorix.lbt.activity.sub.club.UploadActivity;
import com.telvorix.lbt.api.LbtClientApi;
import com.telvorix.lbt.api.LbtServerApi;
import com.telvorix.lbt.bean.AppData;
import com.telvorix.lbt.bean.DynamicRecordBean;
import com.telvorix.lbt.bean.TaskRecordBean;
import com.telvorix.lbt.bean.UploadParam;
import com.telvorix.lbt.bean.requestbean.PhotoBean;
import com.telvorix.lbt.bean.requestbean.RelaseDynamicBean;
import com.telvorix.lbt.bean.requestbean.VedioBean;
import com.telvorix.lbt.bean.response.LoginTeacher;
import com.telvorix.lbt.bean.response.club.ResourceAndroidData;
import com.telvorix.lbt.bean.response.club.ResourceBean;
import com.telvorix.lbt.bean.response.lbt.AliyunUptokenBean;
import com.telvorix.lbt.bean.response.lbt.AliyunUptokenData;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.dao.UploadDao;
import com.telvorix.lbt.network.RetrofitHelper;
import com.telvorix.lbt.service.TaskService;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.Logger;
import com.telvorix.lbt.util.RxBus;
import com.telvorix.lbt.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.json.JSONObject;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Although it extends Thread, its own run ends once the token request is enqueued. Later work runs
 * wherever Retrofit, the Qiniu SDK and the VOD SDK deliver their callbacks, so the fields below
 * are shared across those callbacks.
 */
public class DynamicUploadThread extends Thread {
    private Context context;
    private LoginTeacher teacher;
    /**
     * One entry per file of the dynamic; its size is the count uploadParams must reach before
     * publishDynamic runs.
     */
    private ArrayList<TaskRecordBean> taskRecords;
    private DynamicRecordBean dynamicRecord;
    private UploadDao taskDao;
    protected Retrofit apiService;
    /**
     * Grows by one param per finished record, whether reused or uploaded; notifyIfAllUploaded
     * compares its size with taskRecords, and publishDynamic deduplicates it.
     */
    private volatile ArrayList<UploadParam> uploadParams;
    /**
     * Taken from the first ResourceBean of the token response before any record is dispatched;
     * photo uploads pass it to Qiniu.
     */
    private String uploadToken;
    private Gson gson;
    private HashMap<Integer, HashMap<Integer, String>> studentMap = null;
    private String uploadType;
    /**
     * Replaced for each video upload; StsRefreshCallback calls refreshSTSToken on whichever client
     * was created last.
     */
    private VODSVideoUploadClient vodUploadClient;
    /**
     * Written once, by onUploadFailed2 under the lock; the dispatch loop reads it to stop handing
     * out records.
     */
    private boolean stopped;
    /**
     * Prefix joined directly, with no separator added, to the key Qiniu returns, giving the stored
     * photo path.
     */
    private String baseUrl;
    /**
     * Credentials from the latest VOD auth or refresh response; each video overwrites it, and
     * refreshStsToken sends its videoId.
     */
    private AliyunUptokenBean aliyunToken;

    /**
     * Builds every collaborator up front and touches no network; run is the only entry point.
     */
    public DynamicUploadThread(Context context, LoginTeacher teacher, DynamicRecordBean dynamicRecord,
                               ArrayList<TaskRecordBean> taskRecords) {
        this.apiService = RetrofitHelper.getRetrofit();
        this.context = context;
        this.teacher = teacher;
        this.dynamicRecord = dynamicRecord;
        this.taskRecords = taskRecords;
        this.taskDao = new UploadDao(context);
        this.uploadParams = new ArrayList<UploadParam>();
        this.gson = new Gson();
        // Upload type 2 marks a video dynamic and 1 a photo dynamic throughout this class; this
        // string holds 1 for video and 0 otherwise.
        if (dynamicRecord.getUploadType() == 2) {
            this.uploadType = "1";
        } else {
            this.uploadType = "0";
        }
    }

    @Override
    public void run() {
        try {
            // This only builds and enqueues the request, so the catch covers setup errors; network
            // and server failures arrive through UploadTokenCallback instead.
            requestUploadToken();
        } catch (Exception e) {
            onUploadFailed2(-1);
        }
    }

    /**
     * Reads the shared Qiniu token and base URL, then starts one dispatch per task record.
     */
    private class UploadTokenCallback extends CommonCallBack<ResourceAndroidData> {
        @Override
        public void onresponse(Call<ResourceAndroidData> call, Response<ResourceAndroidData> response) {
            if (response != null && response.body() != null) {
                ResourceAndroidData androidData = response.body();
                if (androidData != null) {
                    // Only rtnCode 10000 is treated as success. A failed token fetch is logged
                    // and reported through onUploadFailed2.
                    if (androidData.getRtnCode() == 10000) {
                        // When rtnData is null or empty, no record is dispatched and no failure is
                        // reported.
                        if (androidData.getRtnData() != null && !androidData.getRtnData().isEmpty()) {
                            ResourceBean data = androidData.getRtnData().get(0);
                            uploadToken = data.getUploadToken();
                            baseUrl = data.getBaseUrl();
                            // The loop only starts uploads, which complete later. If a failure is
                            // reported while it runs, stopped is set and the remaining records are
                            // skipped.
                            for (int i = 0; i < taskRecords.size(); i++) {
                                if (stopped) {
                                    break;
                                } else {
                                    final TaskRecordBean recordBean = taskRecords.get(i);
                                    // Every param carries the same dynamic-level fields; only the
                                    // path, name and thumbnail set later differ between records.
                                    final UploadParam uploadParam = new UploadParam();
                                    uploadParam.setType(dynamicRecord.getPvtype());
                                    uploadParam.setAddBy(teacher.getiTeacherId() + "");
                                    uploadParam.setEduUnitId(dynamicRecord.getEduUnitId() + "");
                                    uploadParam.setContent(dynamicRecord.getContent());
                                    uploadParam.setSchoolId(teacher.getiSchoolId() + "");
                                    uploadParam.setStudentJson(dynamicRecord.getStudentIds());
                                    uploadParam.setEduUnitIdStr(dynamicRecord.getEduUnitIdStr());
                                    uploadParam.setUploadRole(dynamicRecord.getUploadRole());
                                    uploadParam.setRoleId(dynamicRecord.getRoleId() + "");
                                    // Video records also send their size, their length and an
                                    // isCvt flag of 1.
                                    if (dynamicRecord.getUploadType() == 2) {
                                        uploadParam.setSize(recordBean.getSize() + "");
                                        uploadParam.setLength(recordBean.getLength() + "");
                                        uploadParam.setIsCvt("1");
                                    }
                                    try {
                                        // An exception for one record is only logged, and the loop
                                        // moves on. That record adds nothing to uploadParams, so
                                        // the size check in notifyIfAllUploaded cannot match for
                                        // this run.
                                        dispatchUpload(recordBean, uploadParam);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Logger.errorThrowable(e.fillInStackTrace());
                                    }
                                }
                            }
                        }
                    } else {
                        Logger.error("获取token失败");
                        onUploadFailed2(-1);
                    }
                } else {
                    Logger.error("获取token失败");
                    onUploadFailed2(-1);
                }
            }
        }

        @Override
        public void onfailure(Call<ResourceAndroidData> call, Throwable t) {
            Logger.error("获取token失败");
            onUploadFailed2(-1);
        }
    }

    /**
     * The response is handled in UploadTokenCallback; nothing here waits for it.
     */
    private void requestUploadToken() {
        Call<ResourceAndroidData> callback = apiService.create(LbtClientApi.class).getUploadToken();
        callback.enqueue(new UploadTokenCallback());
    }

    /**
     * Routes one record by upload type and by its stored task flags. pathTask and thumbPathTask
     * equal to 1 mean the file, and for a video its thumbnail too, were uploaded earlier, so their
     * stored keys are reused without any network call. Each successful branch ends by adding
     * uploadParam and calling notifyIfAllUploaded.
     */
    private void dispatchUpload(final TaskRecordBean recordBean, final UploadParam uploadParam) {
        final int wdRetu = recordBean.getPathTask();
        final int sltRetu = recordBean.getThumbPathTask();
        if (dynamicRecord.getUploadType() == 1) {
            if (wdRetu == 1) {
                // 图片已上传
                String key = recordBean.getSourceKey();
                uploadParam.setPath(key);
                uploadParam.setName(key);
                uploadParams.add(uploadParam);
                notifyIfAllUploaded();
            } else {
                File targetFile = new File(recordBean.getPath());
                // A blank path or a missing file fails the whole dynamic, not just this record.
                if (StringUtils.isBlank(recordBean.getPath()) || !targetFile.exists()) {
                    // 源文件不存在，上传失败
                    onUploadFailed2(-1);
                } else {
                    // 图片上传
                    UploadManager uploadManager = CommonUtils.newUploadManager();
                    // The key argument is null, so the stored path is built from the key in
                    // Qiniu's response rather than from a local name.
                    uploadManager.put(targetFile, null, uploadToken, new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            try {
                                if (info.isOK()) {
                                    // 上传成功
                                    String path = baseUrl + response.getString("key");
                                    // Writes status 1 for slot 0 with the full path, the same slot
                                    // the video branch writes its videoId to; slot 1 holds the
                                    // thumbnail.
                                    taskDao.updateTask(1, recordBean.getId(), 0, path);
                                    uploadParam.setPath(path);
                                    uploadParam.setName(path);
                                    uploadParams.add(uploadParam);
                                    notifyIfAllUploaded();
                                } else {
                                    onUploadFailed2(-1);
                                }
                            } catch (Exception e) {
                                // A missing key entry makes response.getString throw a
                                // JSONException, which is reported as a failure like a non-OK
                                // response.
                                onUploadFailed2(-1);
                            }
                        }
                    }, null);
                }
            }
        } else {
            // A video is reused only when both the video and its thumbnail were stored; with
            // either missing, the whole video is uploaded again.
            if (wdRetu == 1 && sltRetu == 1) {
                // 视频和截图上传过了
                String path = recordBean.getSourceKey();
                String thumbpath = recordBean.getThumbKey();
                uploadParam.setPath(path);
                uploadParam.setThumbPath(thumbpath);
                uploadParam.setName(path);
                uploadParams.add(uploadParam);
                notifyIfAllUploaded();
            } else {
                File targetFile = new File(recordBean.getPath());
                if (StringUtils.isBlank(recordBean.getPath()) ||!targetFile.exists()) {
                    // 源文件不存在，上传失败
                    onUploadFailed2(-1);
                } else {
                    // 视频上传
                    fetchVodUploadAuth(recordBean, uploadParam);
                }
            }
        }
    }

    /**
     * Stores the per-video VOD credentials in the shared aliyunToken, then starts that video's
     * upload with them.
     */
    private class UploadAuthCallback extends CommonCallBack<AliyunUptokenData> {
        private TaskRecordBean recordBean;
        private UploadParam uploadParam;

        public UploadAuthCallback(TaskRecordBean recordBean, UploadParam uploadParam) {
            this.recordBean = recordBean;
            this.uploadParam = uploadParam;
        }

        @Override
        public void onresponse(Call<AliyunUptokenData> call, Response<AliyunUptokenData> response) {
            if (response != null && response.body() != null) {
                AliyunUptokenData appdata = response.body();
                if (appdata != null) {
                    if (appdata.getRtnCode() == 10000) {
                        // As with the upload token, a null or empty rtnData starts no upload and
                        // reports nothing.
                        if (appdata.getRtnData() != null && !appdata.getRtnData().isEmpty()) {
                            aliyunToken = appdata.getRtnData().get(0);
                            uploadVideoWithVod(recordBean, uploadParam);
                        }
                    } else {
                        onUploadFailed2(-1);
                    }
                } else {
                    onUploadFailed2(-1);
                }
            }
        }

        @Override
        public void onfailure(Call<AliyunUptokenData> call, Throwable t) {
            onUploadFailed2(-1);
        }

    }

    /**
     * Each video that needs uploading makes its own credential request, sending the teacher id as
     * userid.
     */
    private void fetchVodUploadAuth(final TaskRecordBean recordBean, final UploadParam uploadParam) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("userid", teacher.getiTeacherId());
        Call<AliyunUptokenData> callback = apiService.create(LbtServerApi.class).getAliyunUptoken(param);
        callback.enqueue(new UploadAuthCallback(recordBean, uploadParam));
    }

    /**
     * Answers the SDK's token-expiry signal by fetching new credentials for the stored videoId and
     * handing them to the current client.
     */
    private class StsRefreshCallback extends CommonCallBack<AliyunUptokenData> {
        private TaskRecordBean recordBean;
        private UploadParam uploadParam;

        public StsRefreshCallback(TaskRecordBean recordBean, UploadParam uploadParam) {
            this.recordBean = recordBean;
            this.uploadParam = uploadParam;
        }

        @Override
        public void onresponse(Call<AliyunUptokenData> call, Response<AliyunUptokenData> response) {
            if (response != null && response.body() != null) {
                AliyunUptokenData appdata = response.body();
                if (appdata != null) {
                    if (appdata.getRtnCode() == 10000) {
                        if (appdata.getRtnData() != null && !appdata.getRtnData().isEmpty()) {
                            aliyunToken = appdata.getRtnData().get(0);
                            // The upload auth is passed as the security token, matching how
                            // uploadVideoWithVod builds the session, with the same 3600 validity
                            // string.
                            vodUploadClient.refreshSTSToken(aliyunToken.getAccessKey(), aliyunToken.getSecretKey(), aliyunToken.getUploadAuth(), "3600");
                        }
                    } else {
                        onUploadFailed2(-1);
                    }
                } else {
                    onUploadFailed2(-1);
                }
            }
        }

        @Override
        public void onfailure(Call<AliyunUptokenData> call, Throwable t) {
            onUploadFailed2(-1);
        }

    }

    /**
     * Sends the videoId from the token stored last; with a single video, that is the token this
     * upload started with.
     */
    private void refreshStsToken(final TaskRecordBean recordBean, final UploadParam uploadParam) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("videoId", aliyunToken.getVideoId());
        Call<AliyunUptokenData> callback = apiService.create(LbtServerApi.class).getRefreshAliyunUptoken(param);
        callback.enqueue(new StsRefreshCallback(recordBean, uploadParam));
    }

    /**
     * Creates a fresh client for each video and binds the record's video file and thumbnail file
     * into one session. A single success callback therefore returns both the videoId and the image
     * URL.
     */
    private void uploadVideoWithVod(final TaskRecordBean recordBean, final UploadParam uploadParam) {
        vodUploadClient = new VODSVideoUploadClientImpl(context);
        vodUploadClient.init();
        // 配置上传相关参数
        VodHttpClientConfig vodHttpClientConfig = new VodHttpClientConfig.Builder()
                .setMaxRetryCount(2) //设置网络请求错误重试次数
                .setConnectionTimeout(15 * 1000)//设置网络请求超时时间
                .setSocketTimeout(15 * 1000).build();
        // The title is the video's file name, so /sdcard/a/clip.mp4 gives clip.mp4; the
        // description is empty and category id 1 is fixed.
        SvideoInfo videoInfo = new SvideoInfo();
        videoInfo.setTitle(new File(recordBean.getPath()).getName());//视频的标题
        videoInfo.setDesc("");//视频的描述
        videoInfo.setCateId(1);
        // The credentials come from aliyunToken, which UploadAuthCallback set just before calling
        // this method.
        VodSessionCreateInfo vodInfo = new VodSessionCreateInfo.Builder()
                .setImagePath(recordBean.getThumbPath())  //设置需要上传的图片文件的路径
                .setVideoPath(recordBean.getPath())//设置需要上传的视频文件的路径
                .setAccessKeyId(aliyunToken.getAccessKey())
                .setAccessKeySecret(aliyunToken.getSecretKey())
                .setSecurityToken(aliyunToken.getUploadAuth())
                .setExpriedTime("3600")//设置上传凭证有效时长
                .setIsTranscode(true) //设置是否转码
                .setSvideoInfo(videoInfo) //设置videoInfo信息。包括标题，描述，tag，cateid等
                .setVodHttpClientConfig(vodHttpClientConfig) //设置上传相关参数。
                .build();
        vodUploadClient.uploadWithVideoAndImg(vodInfo, new VODSVideoUploadCallback() {
            @Override
            public void onUploadSucceed(String videoId, String imageUrl) {
                Logger.debug("onUploadSucceed" + "videoId:" + videoId + "imageUrl" + imageUrl);
                // The videoId is kept on the record object as well as written to the database
                // below.
                recordBean.setSourceKey(videoId);
                // The source status is written with the videoId and the thumbnail status with
                // imageUrl.
                taskDao.updateTask(1, recordBean.getId(), 0, videoId);
                // For videos, the path and name hold the videoId rather than a URL; publishDynamic
                // later sends this path as the video name.
                uploadParam.setPath(videoId);
                uploadParam.setName(videoId);
                taskDao.updateTask(1, recordBean.getId(), 1, imageUrl);
                uploadParam.setThumbPath(imageUrl);
                uploadParams.add(uploadParam);
                notifyIfAllUploaded();
            }

            @Override
            public void onUploadFailed(String code, String message) {
                Logger.debug("onUploadFailed" + "code" + code + "message" + message);
                onUploadFailed2(-1);
            }

            @Override
            public void onUploadProgress(long uploadedSize, long totalSize) {
                // Multiplying before dividing keeps the long arithmetic exact: 512 of 2048 bytes
                // gives 51200 / 2048 = 25, whereas dividing first would give 0.
                Logger.debug("onUploadProgress" + 100 * uploadedSize / totalSize);

            }

            @Override
            public void onSTSTokenExpried() {
                Logger.debug("onSTSTokenExpried");
                // The SDK holds the upload while new credentials are fetched; StsRefreshCallback
                // then passes them to the client.
                refreshStsToken(recordBean, uploadParam);
            }

            @Override
            public void onUploadRetry(String code, String message) {
                // Retries and resumes are only logged; failure reaches onUploadFailed2 only
                // through onUploadFailed.
                Logger.debug("onUploadRetry" + "code" + code + "message" + message);

            }

            @Override
            public void onUploadRetryResume() {
                Logger.debug("onUploadRetryResume");
            }
        });
    }

    /**
     * Every completion path calls this, and the call whose add makes the sizes equal publishes.
     * With three records, that is the third completion. A failed record adds nothing, so after a
     * failure the sizes never match and nothing is published.
     */
    private void notifyIfAllUploaded() {
        if (uploadParams.size() == taskRecords.size()) {
            publishDynamic();
        }
    }

    /**
     * Marks the dynamic with flag 1 before sending, whatever the outcome; a later failure report
     * overwrites it with 2. It then builds the release request from the collected params and the
     * record's selection data and sends it.
     */
    private void publishDynamic() {
        // 更新图片上传状态
        taskDao.updateDynamicFlag(1, dynamicRecord.getId());
        List<UploadParam> uploadList = new ArrayList<UploadParam>();
        // The HashSet drops params that UploadParam's equals and hashCode treat as equal, and the
        // list takes the set's iteration order, not the order of taskRecords.
        Set<UploadParam> uploadSet = new HashSet<UploadParam>();
        uploadSet.addAll(uploadParams);
        uploadList.addAll(uploadSet);
        // Stays true unless some outer entry lists at least one inner id; it decides myBady below.
        boolean allStudent = true;
        Map<Integer, List<Integer>> studentIdMap = null;
        // 年级studentMap数据处理
        studentMap = new Gson().fromJson(dynamicRecord
                .getStudentIds(),
                new TypeToken<Map<Integer, HashMap<Integer, String>>>() {
                }.getType());
        // Gson turns the JSON's string keys into Integers. For {"5":{"11":"x","12":"y"}} this
        // gives studentIdMap {5=[11, 12]} and sets allStudent to false; {"5":{}} gives {5=[]} and
        // leaves allStudent true. JSON that parses to null leaves studentIdMap null and allStudent
        // true.
        if (studentMap != null) {
            studentIdMap = new HashMap<Integer, List<Integer>>();
            Set<Integer> keySet = studentMap.keySet();
            for (Integer key : keySet) {
                HashMap<Integer, String> hashMap = studentMap.get(key);
                List<Integer> valList = new ArrayList<Integer>();
                Set<Map.Entry<Integer, String>> entrySet = hashMap.entrySet();
                for (Map.Entry<Integer, String> entry : entrySet) {
                    valList.add(entry.getKey());
                    allStudent = false;
                }
                studentIdMap.put(key, valList);
            }
        }
        RelaseDynamicBean relaseDynamicBean = new RelaseDynamicBean();
        List<PhotoBean> listPhotoBeans = new ArrayList<PhotoBean>();
        List<VedioBean> listVedioBeans = new ArrayList<VedioBean>();

        // Photos send only the name; videos send the path as the name, plus the thumbnail and
        // uploadSource 2.
        if (dynamicRecord.getUploadType() == 1) {
            if (uploadList != null && !uploadList.isEmpty()) {
                for (UploadParam uploadParam : uploadList) {
                    PhotoBean photoBean = new PhotoBean();
                    photoBean.setName(uploadParam.getName());
                    listPhotoBeans.add(photoBean);
                }
            }
        } else {
            if (uploadList != null && !uploadList.isEmpty()) {
                for (UploadParam uploadParam : uploadList) {
                    VedioBean vedioBean = new VedioBean();
                    vedioBean.setName(uploadParam.getPath());
                    vedioBean.setThumbpath(uploadParam.getThumbPath());
                    vedioBean.setUploadSource(2);
                    listVedioBeans.add(vedioBean);
                }
            }
        }
        relaseDynamicBean.setPhotos(listPhotoBeans);
        relaseDynamicBean.setVideos(listVedioBeans);
        relaseDynamicBean.setContent(dynamicRecord.getContent());
        relaseDynamicBean.setEduUnit(dynamicRecord.getUploadFlag());
        // 0 when no inner ids were listed, 1 otherwise.
        relaseDynamicBean.setMyBady(allStudent ? 0 : 1);
        // 年级id拼接
        relaseDynamicBean.setEduUnitIdStr(dynamicRecord.getEduUnitIdStr());
        relaseDynamicBean.setRoleId(dynamicRecord.getRoleId());
        relaseDynamicBean.setSchoolId(teacher.getiSchoolId());
        relaseDynamicBean.setTypeIdStr(dynamicRecord.getPvtype());
        relaseDynamicBean.setUserId(teacher.getiTeacherId());
        relaseDynamicBean.setName(teacher.getvTeacherName());
        // Null when studentIds parsed to null.
        relaseDynamicBean.setStudentId(studentIdMap);
        relaseDynamicBean.setPlatform(4);
        relaseDynamicBean.setEduUnitIdOfAlbum(dynamicRecord.getEduUnitNames());
        Call<AppData> callback = apiService.create(LbtServerApi.class).relaseDynamicDataArray(relaseDynamicBean);
        callback.enqueue(new PublishCallback());
    }

    /**
     * Ends a publish attempt: rtnCode 10000 is success, 10006 shows a sensitive-word toast and
     * then reports failure, and any other code or a failed call reports failure.
     */
    private class PublishCallback extends CommonCallBack<AppData> {
        @Override
        public void onresponse(Call<AppData> call, Response<AppData> response) {
            if (response != null && response.body() != null) {
                final AppData appdata = response.body();
                // 判空
                if (appdata != null && appdata.getRtnCode() == 10000) {
                    // The refresh event goes out before the toast and the handler messages.
                    RxBus.getInstance().post("CLASS_CIRCLE_REFRESH", "");

                    ((BaseBussActivity) context).runOnUiThread(new Runnable() {

                        // Runs on the UI thread of context, which the cast above requires to be a
                        // BaseBussActivity.
                        @Override
                        public void run() {

                            // A second rtnData element above zero is shown as a flower count, so
                            // [x, 3] gives the flower toast with 3. A shorter list, a null list or
                            // a count of 0 or less gives the plain success toast.
                            if (appdata.getRtnData() != null && appdata.getRtnData().size() > 1 && appdata.getRtnData().get(1) > 0) {
                                CommonUtils.showFlowerToast(context, "已发布", appdata.getRtnData().get(1));
                            } else if (appdata.getRtnData() == null) {
                                CommonUtils.showShortToast(context, "发表成功");
                            } else {
                                CommonUtils.showShortToast(context, "发表成功");
                            }
                        }
                    });
                    // Both branches send the same messages: what 2 with status 0 to UploadActivity
                    // if it is open, then what 3 to MainActivity after decrementing
                    // pendingUploadCount. An uploadFlag other than -1 does this on a new thread;
                    // -1 does it on the callback's own thread.
                    if (dynamicRecord.getUploadFlag() != -1) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                BaseActivity activity = TaskService.findActivity("UploadActivity");
                                UploadActivity uploadActivity = null;
                                if (activity != null && activity instanceof UploadActivity) {
                                    uploadActivity = (UploadActivity) activity;
                                }
                                if (uploadActivity != null) {
                                    Handler uploadHandler = uploadActivity.getUploadHandler();
                                    Message msg = uploadHandler.obtainMessage();
                                    msg.what = 2;
                                    Bundle data = new Bundle();
                                    data.putString("status", "0");
                                    data.putSerializable("bean", dynamicRecord);
                                    msg.setData(data);
                                    uploadHandler.sendMessage(msg);
                                }
                                // Decremented here on success, and in onUploadFailed2 on failure.
                                UploadActivity.pendingUploadCount--;
                                // The MainActivity result is cast and used without a null check,
                                // so it must be findable at this point.
                                MainActivity mainActivity = (MainActivity) TaskService
                                        .findActivity("MainActivity");
                                mainActivity.getMessageHandler()
                                        .sendEmptyMessage(3);
                            }
                        }).start();

                    } else {
                        BaseActivity activity = TaskService.findActivity("UploadActivity");
                        UploadActivity uploadActivity = null;
                        if (activity != null && activity instanceof UploadActivity) {
                            uploadActivity = (UploadActivity) activity;
                        }
                        if (uploadActivity != null) {
                            Handler uploadHandler = uploadActivity.getUploadHandler();
                            Message msg = uploadHandler.obtainMessage();
                            msg.what = 2;
                            Bundle data = new Bundle();
                            data.putString("status", "0");
                            data.putSerializable("bean", dynamicRecord);
                            msg.setData(data);
                            uploadHandler.sendMessage(msg);
                        }
                        UploadActivity.pendingUploadCount--;
                        MainActivity mainActivity = (MainActivity) TaskService
                                .findActivity("MainActivity");
                        mainActivity.getMessageHandler()
                                .sendEmptyMessage(3);
                    }
                } else {
                    // Both branches report with -1; the 10006 branch differs only by its toast.
                    if (appdata != null && appdata.getRtnCode() == 10006) {
                        CommonUtils.showToastSafely("您输入的内容包含敏感词，请重新编辑后发送");
                        onUploadFailed2(-1);
                    } else {
                        onUploadFailed2(-1);
                    }
                }
            }
        }

        @Override
        public void onfailure(Call<AppData> call, Throwable t) {
            onUploadFailed2(-1);
        }

    }

    /**
     * The first report marks the dynamic with flag 2, tells UploadActivity if it is open,
     * decrements pendingUploadCount and sends message 1 to MainActivity. Any later call returns at
     * the guard.
     */
    private void onUploadFailed2(final int code) {
        // Setting stopped stops the token callback's loop from dispatching further records.
        // Uploads already started keep running and may report again; later failure reports of
        // this dynamic are ignored.
        synchronized (this) {
            // The check and the set happen under one lock, so two failure callbacks arriving
            // together cannot both get past it.
            if (stopped) {
                return;
            }
            stopped = true;
        }
        taskDao.updateDynamicFlag(2, dynamicRecord.getId());
        BaseActivity activity = TaskService.findActivity("UploadActivity");
        UploadActivity uploadActivity = null;
        if (activity != null && activity instanceof UploadActivity) {
            uploadActivity = (UploadActivity) activity;
        }
        if (uploadActivity != null) {
            Handler uploadHandler = uploadActivity.getUploadHandler();
            Message msg = uploadHandler.obtainMessage();
            msg.what = 2;
            Bundle data = new Bundle();
            // Code 10006 maps to status 3 and any other code to 4; every call in this class passes
            // -1.
            if (10006 == code) {
                data.putString("status", "3");
            } else {
                data.putString("status", "4");
            }
            data.putSerializable("bean", dynamicRecord);
            msg.setData(data);
            uploadHandler.sendMessage(msg);
        }

        // Only the first failure report reaches this decrement, since later calls return at the
        // guard.
        UploadActivity.pendingUploadCount--;
        MainActivity mainActivity = (MainActivity) TaskService
                .findActivity("MainActivity");
        // Failure sends message 1 to MainActivity, where a successful publish sends 3.
        mainActivity.getMessageHandler().sendEmptyMessage(1);
    }

}
