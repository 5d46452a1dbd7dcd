/*
 * Declares Retrofit endpoints for app-wide client tasks: version check, file download, error-log
 * upload, ads, departments, menu icons, teacher login and lookup, upload tokens, module usage
 * logs, SMS codes and password reset. Most methods return a Call that runs only on execute or
 * enqueue. downloadFile instead returns an RxJava Observable, so the Retrofit instance serving
 * this interface needs an RxJava2 call adapter registered for that method to work.
 */
package com.telvorix.lbt.api;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import com.telvorix.lbt.bean.AppData;
import com.telvorix.lbt.bean.response.LoginTeacherAndroidData;
import com.telvorix.lbt.bean.response.VersionUpdateAndroidData;
import com.telvorix.lbt.bean.response.club.AppAdAndroidData;
import com.telvorix.lbt.bean.response.club.DeptAndroidData;
import com.telvorix.lbt.bean.response.club.ResourceAndroidData;
import com.telvorix.lbt.bean.response.lbt.NewIconAndroidData;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public interface LbtClientApi {

    /**
     * Map entries are appended to the URL as query parameters, and a null key or value makes
     * Retrofit throw when the request is made.
     */
    @GET("/lbt-client-server/mobile/getNewUpdate.do")
    Call<VersionUpdateAndroidData> getVersionUpdate(@QueryMap Map<String, Object> map);

    @GET//完整地址由参数传入
    @Streaming//这里为了保存大文件，使用数据流方式
    Observable<ResponseBody> downloadFile(@Url String url);

    /**
     * Sends a multipart body in which the description goes under the part name "description",
     * while the file part takes its own name and file name from the MultipartBody.Part. The raw
     * ResponseBody comes back unparsed and must be closed by the caller.
     */
    @Multipart
    @POST("/lbt-client-server/interface/upLoad/upLoadErrorLog.do")
    Call<ResponseBody> uploadErrorLog(@Part("description") RequestBody description,
            @Part MultipartBody.Part file);

    /**
     * Takes no parameters, and the response is parsed directly into AppData.
     */
    @GET("/lbt-client-server/interface/wallet/test.do")
    Call<AppData> getWallet();

    /**
     * Sends a single form field named type, and a null string leaves that field out of the body.
     */
    @FormUrlEncoded
    @POST("/lbt-client-server/interface/teacher/appAd/selectAllAd.do")
    Call<AppAdAndroidData> selectAllAds(@Field("type") String string);

    /**
     * Parameters go into the query string, with the same null-key and null-value rule as the other
     * QueryMap methods.
     */
    @GET("/lbt-client-server/interface/teacher/school/selectDeptBySchool.do")
    Call<DeptAndroidData> selectDeptBySchool(@QueryMap Map<String, Object> args);
    //菜单图标更新接口

    @POST("/lbt-client-server/interface/teacher/dynamic/selectIcons.do")
    Call<NewIconAndroidData> selectDynamicIcons();

    //登录接口
    @FormUrlEncoded
    @POST("/lbt-client-server/interface/teacher/user/checkLoginTeacher.do")
    Call<LoginTeacherAndroidData> login(@FieldMap Map<String, String> args);

    /**
     * Returns the same response type as login, so callers can treat both results the
     * same way.
     */
    @FormUrlEncoded
    @POST("/lbt-client-server/interface/teacher/user/selectTeacher.do")
    Call<LoginTeacherAndroidData> selectTeacher(@FieldMap Map<String, Object> args);

    //上传token获取接口
    @POST("/lbt-client-server/interface/dynamic/getUptoken.do")
    Call<ResourceAndroidData> getUploadToken();

    /**
     * Same form-map login shape as login, but it goes to a separate server endpoint.
     */
    @FormUrlEncoded
    @POST("/lbt-client-server/interface/teacher/user/checkHeJiaoYuLoginTeacher.do")
    Call<LoginTeacherAndroidData> checkHeJiaoYuLoginTeacher(
            @FieldMap Map<String, Object> args);

    //模块统计接口
    @FormUrlEncoded
    @POST("/lbt-client-server/interface/log/requestModuleLog.do")
    Call<AppData> requestModuleLog(@FieldMap Map<String, Object>
            args);

    /**
     * 发送系统短信
     */
    @FormUrlEncoded
    @POST("/lbt-client-server/interface/parent/user/sendMessageCode.do")
    Call<AppData> sendMessageCode(@FieldMap Map<String, Object> params);

    /**
     * 忘记密码(根据用户名（手机号）重置密码。)
     */
    @FormUrlEncoded
    @POST("/lbt-client-server/interface/parent/user/updateByPhoneAndState.do")
    Call<AppData> updateByPhoneAndState(@FieldMap Map<String, Object> params);

}
