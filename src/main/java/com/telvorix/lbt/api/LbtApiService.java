/*
 * Declares the app's HTTP endpoints as a Retrofit interface, so each method only describes a
 * request and never performs one itself. A Retrofit instance turns the interface into a working
 * implementation. Each path is joined to that instance's base URL. Each call returns a Call that
 * the caller must run, either blocking with execute() or in the background with enqueue(). The
 * annotations decide where the parameter map goes. With @FieldMap under @FormUrlEncoded it is sent
 * as a form body, @QueryMap adds it to the URL query string even on POST, and @PartMap under
 * @Multipart sends multipart parts. The JSON reply is converted into the bean named in the return
 * type.
 */
package com.telvorix.lbt.api;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.PartMap;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import com.telvorix.lbt.bean.AppData;
import com.telvorix.lbt.bean.response.PicBookDetailData;
import com.telvorix.lbt.bean.response.club.ClassCircleAndroidData;
import com.telvorix.lbt.bean.response.club.DiscoverAndroidData;
import com.telvorix.lbt.bean.response.club.MyRedFlowerAndroidData;
import com.telvorix.lbt.bean.response.lbt.DiseaseData;
import com.telvorix.lbt.bean.response.lbt.FeedBackAndroidData;
import com.telvorix.lbt.bean.response.lbt.LiveDefaultData;
import com.telvorix.lbt.bean.response.lbt.PayResultData;
import com.telvorix.lbt.bean.response.lbt.PersonalHomeBean;
import com.telvorix.lbt.bean.response.lbt.PersonalInfoBean;
import com.telvorix.lbt.bean.response.lbt.PicBookTotalCountData;
import com.telvorix.lbt.bean.response.lbt.TopicListAndroidData;
import com.telvorix.lbt.bean.response.lbt.UserUpdateInfoBean;
import com.telvorix.lbt.bean.response.lbt.WallerBean;
import com.telvorix.lbt.bean.response.lbt.WallerConsumptionData;
import com.telvorix.lbt.bean.response.lbt.WallerIntegralData;
import com.telvorix.lbt.bean.response.lbt.WallerProfitData;
import com.telvorix.lbt.bean.response.lbt.WallerProfitDetailedData;
import com.telvorix.lbt.bean.response.lbt.WallerRechargeData;
import com.telvorix.lbt.bean.response.lbt.WallerSurplusBean;

import java.util.Map;

import okhttp3.RequestBody;

public interface LbtApiService {

    // 意见反馈
    @FormUrlEncoded
    @POST("/lbt-client-server/interface/parent/user/insertUserFeedBack.do")
    Call<FeedBackAndroidData> submitFeedback(@FieldMap Map<String, Object> params);

    /**
     * The reply is returned as raw text rather than a bean. This works only if the Retrofit
     * instance has a converter registered that can produce String, because Retrofit's built-in
     * converters do not.
     */
    @GET("/lbt-client-server/interface/duiba/autoLoginAdnRedirect.do")
    Call<String> autoLoginAndRedirect(@QueryMap Map<String, Object> params);

    /**
     * 获取所有的熊聘豆规则.
     */
    @GET("/lbt-client-server/interface/wallet/selectAllBeanrule.do")
    Call<WallerSurplusBean> getAllBeanRules();

    /**
     * 微领地 熊聘豆早教园 收藏.
     */
    @GET("/lbt-client-server/discover/findMyDCollect.do")
    Call<DiscoverAndroidData> findMyCollect(@QueryMap Map<String, String> params);

    /**
     * 判断疾病，并获取.
     */
    @POST("/lbt-client-server/interface/app/queryTags.do")
    Call<DiseaseData> queryTags();

    /**
     * 修改密码
     */
    @FormUrlEncoded
    @POST("/lbt-client-server/interface/parent/user/updateUsersPassword.do")
    Call<AppData> updatePassword(@FieldMap Map<String, String> params);


    @POST("/lbt-client-server/interface/parent/user/updateUserInfo.do")
    Call<UserUpdateInfoBean> updateUserInfo(@QueryMap Map<String,Object> params);

    /**
     * Each map key becomes the name of a part, and each RequestBody carries its own media type.
     * For example, an image part would need an image content type set when the RequestBody is
     * created.
     */
    @Multipart
    @POST("/lbt-client-server/interface/parent/user/upLoadFile/uploadheadPhoto.do?")
    Call<PersonalInfoBean> uploadHeadPhoto(@PartMap Map<String,RequestBody> params);

    /**
     * 点亮我的信息框.
     */
    @GET("/lbt-client-server/interface/flower/selectUserUpdateInfoCount.do?")
    Call<UserUpdateInfoBean> selectUserUpdateInfoCount(@QueryMap Map<String,Object> params);

    @FormUrlEncoded
    @POST("/lbt-client-server/interface/teacher/photobook/findPBookPayCountAndPrice.do?")
    Call<PicBookTotalCountData> findPicBookPayCountAndPrice(@FieldMap Map<String,Object> params);

    /**
     * Sent as a form body with the same encoding rules as the picture-book count request above,
     * but decoded into PicBookDetailData.
     */
    @FormUrlEncoded
    @POST("/lbt-client-server/interface/teacher/photobook/selectPhotoBookType.do?")
    Call<PicBookDetailData> selectPhotoBookType(@FieldMap Map<String,Object> params);

    /**
     * Decoded into the same PicBookTotalCountData type as the count-and-price request, so the
     * caller must know which of the two endpoints filled the object.
     */
    @FormUrlEncoded
    @POST("/lbt-client-server/interface/teacher/photobook/findPBookPayDetail.do?")
    Call<PicBookTotalCountData> findPicBookPayDetail(@FieldMap Map<String,Object> params);

    /**
     * 我的微领地中的我和TA素质类型的查询  查询我的动态
     */
    @GET("/lbt-client-server/interface/dynamic/selectMyDynamic.do")
    Call<ClassCircleAndroidData> selectMyDynamic(@QueryMap Map<String,String> params);

    /**
     * 我和Ta 我和ta素质类型查询 查询ta的动态
     */
    @GET("/lbt-client-server/interface/dynamic/selectTaDynamic.do")
    Call<ClassCircleAndroidData> selectTaDynamic(@QueryMap Map<String,String> params);

    /**
     * 我的微领地中的我和TA素质类型的查询   查询我的食谱
     */
    @GET("/lbt-client-server/interface/teacher/dynamic/selectMyRecipes.do")
    Call<ClassCircleAndroidData> selectMyRecipes(@QueryMap Map<String,String> params);

    /**
     * 我的微领地中的我和TA素质类型的查询   查询我的任务流程
     */
    @GET("/lbt-client-server/interface/teacher/dynamic/selectMyTask.do")
    Call<ClassCircleAndroidData> selectMyTask(@QueryMap Map<String,String> params);

    /**
     * 查询登录用户的红花榜.
     */
    @GET("/lbt-client-server/interface/flower/queryFlowerpersonalByUsersID.do")
    Call<MyRedFlowerAndroidData> queryFlowerPersonalByUsersId(@QueryMap Map<String,String> params);

    /**
     * 支付熊聘豆.
     */
    @POST("/lbt-client-server/interface/wallet/payBean.do")
    Call<PayResultData> payBean(@QueryMap Map<String,Object> params);
    /*
    * 充值记录. */
    @GET("/lbt-client-server/interface/wallet/findBeanOrderByUserId.do?")
    Call<WallerRechargeData> findBeanOrderByUserId(@QueryMap Map<String,Object> params);

    /**
     * 消费
     */
    @GET("/lbt-client-server/interface/wallet/findBeanExpenseByUserId.do?")
    Call<WallerConsumptionData> findBeanExpenseByUserId(@QueryMap Map<String,Object> params);

    /**
     * 剩余的熊聘豆
     */
    @GET("/lbt-client-server/interface/wallet/getRemainBeanByUserId.do?")
    Call<WallerBean> getRemainBeanByUserId(@QueryMap Map<String,Object> params);

    /**
     * 熊聘豆收益总额
     */
    @GET("/lbt-client-server/interface/wallet/selectSumYieldByUserId.do?")
    Call<WallerProfitData> selectSumYieldByUserId(@QueryMap Map<String,Object> params);

    /**
     * 收益详情
     */
    @GET("/lbt-client-server/interface/wallet/selectSignYieldByLiveId.do?")
    Call<WallerProfitDetailedData> selectSignYieldByLiveId(@QueryMap Map<String,Object> params);


    /**
     * 积分
     */
    @GET("/lbt-client-server/interface/wallet/selectAwardReportInfoByUserId.do?")
    Call<WallerIntegralData> selectAwardReportInfoByUserId(@QueryMap Map<String,Object> params);

    /**
     * 删除订单
     */
    @POST("/lbt-client-server/interface/parent/user/deleteOrder.do?")
    Call<AppData> deleteOrder(@QueryMap Map<String,String> params);


    /**
     * 查找TA的信息
     */
    @GET("/lbt-client-server/interface/parent/user/findTAMessageInfo.do?")
    Call<PersonalHomeBean> findTaMessageInfo(@QueryMap Map<String,String> params);


    /**
     * Object values are sent as their toString() form in the URL query string, and any map entries
     * are appended after the path.
     */
    @GET("/lbt-client-server/interface/live/queryTaLiveMessage.do?")
    Call<LiveDefaultData> queryTaLiveMessage(@QueryMap Map<String,Object> params);


    /**
     * Uses the same Map<String,Object> query convention as the other GET requests. A null value in
     * the map makes Retrofit throw when the request is built.
     */
    @GET("/lbt-client-server/interface/parent/user/MyTopic.do?")
    Call<TopicListAndroidData> queryMyTopic(@QueryMap Map<String,Object> params);


    /**
     * Works in a pair with cancelFollowAnchor below: both take their parameters as a URL query on
     * a POST and return only the generic AppData result.
     */
    @POST("/lbt-client-server/interface/live/followAnchor.do")
    Call<AppData> followAnchor(@QueryMap Map<String,Object> params);

    /**
     * 取消关注.
     */
    @POST("/lbt-client-server/interface/live/cancelFollowAnchor.do")
    Call<AppData> cancelFollowAnchor(@QueryMap Map<String,Object> params);

}
