// Stand-in for the Aliyun VOD short-video upload SDK (com.alibaba.sdk.android.vod.upload), written from this app's callers; no vendor code.
package com.alibaba.sdk.android.vod.upload;

import android.content.Context;

import com.alibaba.sdk.android.vod.upload.model.SvideoInfo;
import com.alibaba.sdk.android.vod.upload.session.VodHttpClientConfig;
import com.alibaba.sdk.android.vod.upload.session.VodSessionCreateInfo;
import com.telvorix.lbt.common.Constants;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends the video and its cover image in one multipart POST to the app's backend
 * (Constants.DEBUG_URL + UPLOAD_PATH) on a worker thread, and reports the answer's "videoId" and
 * "url" (the cover image URL) through onUploadSucceed. HTTP 403 means the STS token has expired:
 * onSTSTokenExpried is called and the upload is sent again once refreshSTSToken gives a new token.
 * Network errors are retried up to the configured count.
 */
public class VODSVideoUploadClientImpl implements VODSVideoUploadClient {
    public static final String UPLOAD_PATH = "lbt-client-server/upload/vod.do";

    private final Context context;
    private volatile VodSessionCreateInfo session;
    private volatile VODSVideoUploadCallback callback;
    private volatile String accessKeyId;
    private volatile String securityToken;
    private volatile boolean waitingForToken;

    public VODSVideoUploadClientImpl(Context context) {
        this.context = context;
    }

    /**
     * This stub does nothing in init, unlike the SDK, which sets up its upload client there.
     */
    @Override
    public void init() {
    }

    @Override
    public void uploadWithVideoAndImg(VodSessionCreateInfo info, VODSVideoUploadCallback callback) {
        this.session = info;
        this.callback = callback;
        this.accessKeyId = info.getAccessKeyId();
        this.securityToken = info.getSecurityToken();
        startUpload();
    }

    @Override
    public void refreshSTSToken(String accessKeyId, String accessKeySecret, String securityToken, String expriedTime) {
        // accessKeySecret and expriedTime are ignored in this stub; the SDK uses the secret to
        // sign its upload requests.
        this.accessKeyId = accessKeyId;
        this.securityToken = securityToken;
        if (waitingForToken && session != null) {
            waitingForToken = false;
            startUpload();
        }
    }

    private void startUpload() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                upload(session, callback);
            }
        }, "vod-upload").start();
    }

    private void upload(VodSessionCreateInfo info, VODSVideoUploadCallback callback) {
        VodHttpClientConfig config = info.getVodHttpClientConfig() != null
                ? info.getVodHttpClientConfig() : new VodHttpClientConfig.Builder().build();
        File video = new File(String.valueOf(info.getVideoPath()));
        if (!video.isFile()) {
            callback.onUploadFailed("FileNotExist", "video file not found: " + info.getVideoPath());
            return;
        }
        File image = info.getImagePath() != null ? new File(info.getImagePath()) : null;
        SvideoInfo videoInfo = info.getSvideoInfo() != null ? info.getSvideoInfo() : new SvideoInfo();

        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("video", video.getName(), RequestBody.create(MediaType.parse("video/mp4"), video));
        long total = video.length();
        if (image != null && image.isFile()) {
            body.addFormDataPart("image", image.getName(), RequestBody.create(MediaType.parse("image/jpeg"), image));
            total += image.length();
        }
        body.addFormDataPart("title", nonNull(videoInfo.getTitle()))
                .addFormDataPart("desc", nonNull(videoInfo.getDesc()))
                .addFormDataPart("cateId", videoInfo.getCateId() != null ? String.valueOf(videoInfo.getCateId()) : "")
                .addFormDataPart("isTranscode", String.valueOf(info.isTranscode()))
                .addFormDataPart("accessKeyId", nonNull(accessKeyId))
                .addFormDataPart("securityToken", nonNull(securityToken));

        String base = Constants.DEBUG_URL.endsWith("/") ? Constants.DEBUG_URL : Constants.DEBUG_URL + "/";
        // This stub posts both files to the app's own server, while the SDK uploads them to
        // Aliyun's VOD storage using the STS credentials.
        Request request = new Request.Builder().url(base + UPLOAD_PATH).post(body.build()).build();
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(config.getConnectionTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(config.getSocketTimeout(), TimeUnit.MILLISECONDS)
                .writeTimeout(config.getSocketTimeout(), TimeUnit.MILLISECONDS)
                .build();

        for (int attempt = 0; ; attempt++) {
            try (Response response = client.newCall(request).execute()) {
                if (response.code() == 403) {
                    waitingForToken = true;
                    callback.onSTSTokenExpried();
                    return;
                }
                if (!response.isSuccessful() || response.body() == null) {
                    callback.onUploadFailed(String.valueOf(response.code()), response.message());
                    return;
                }
                JSONObject answer = new JSONObject(response.body().string());
                if (total > 0) {
                    // Progress is reported once, at the end, as the whole size, while the SDK
                    // reports it repeatedly as bytes are sent.
                    callback.onUploadProgress(total, total);
                }
                callback.onUploadSucceed(answer.getString("videoId"), answer.optString("url", ""));
                return;
            } catch (IOException e) {
                if (attempt >= config.getMaxRetryCount()) {
                    callback.onUploadFailed("NetworkError", e.getMessage());
                    return;
                }
                callback.onUploadRetry("NetworkError", e.getMessage());
                callback.onUploadRetryResume();
            } catch (JSONException e) {
                callback.onUploadFailed("InvalidResponse", e.getMessage());
                return;
            }
        }
    }

    private static String nonNull(String s) {
        return s != null ? s : "";
    }
}
