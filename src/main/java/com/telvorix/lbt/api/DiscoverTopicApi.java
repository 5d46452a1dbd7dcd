/*
 * Declares the Retrofit endpoints for the discover section and for topic activities: article lists
 * and categories, collect status, comments, listing and ranking of productions, voting,
 * publishing, sharing, view counts and deletion. Retrofit builds the implementation at runtime.
 * Each method only returns a Call, and nothing goes over the network until the caller runs execute
 * or enqueue, after which the response is converted into the declared bean. Parameters travel in
 * three ways: @QueryMap entries go into the URL query string, @FieldMap entries go into a
 * form-encoded body (which is why those methods carry @FormUrlEncoded), and @Body beans are
 * serialized by the configured converter.
 */
package com.telvorix.lbt.api;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import com.telvorix.lbt.bean.AppData;
import com.telvorix.lbt.bean.requestbean.AttentActivityBean;
import com.telvorix.lbt.bean.requestbean.FinderCollectorCancleBean;
import com.telvorix.lbt.bean.requestbean.FinderIsCollectBean;
import com.telvorix.lbt.bean.requestbean.SendCommentBean;
import com.telvorix.lbt.bean.requestbean.SendProductCommentBean;
import com.telvorix.lbt.bean.response.club.AppAdAndroidData;
import com.telvorix.lbt.bean.response.club.ClassCircleCommentAndroidData;
import com.telvorix.lbt.bean.response.club.DiscoverAndroidData;
import com.telvorix.lbt.bean.response.club.FinderCollectData;
import com.telvorix.lbt.bean.response.club.FinderModuleAndroidData;
import com.telvorix.lbt.bean.response.lbt.ProductCommentAndroidData;
import com.telvorix.lbt.bean.response.lbt.TopicListAndroidData;

import java.util.Map;

/**
 * Every path begins with a slash, so Retrofit resolves it against the host of the base URL and
 * drops any path segment the base URL carries. Retrofit throws IllegalArgumentException on a null
 * key or null value inside a QueryMap or FieldMap when the request is made, so callers must leave
 * out absent parameters rather than put null. Object values in the maps become text through the
 * string converter, which is toString by default. deleteComment, deleteProduction and
 * updateProductionViews are declared as GET, so their parameters travel in the query string, not a
 * body. getTopicAdInfo and getTopicPromoInfo send no parameters at all.
 */
public interface DiscoverTopicApi {

    /**
     * 发现模块介绍接口
     */
    @GET("/lbt-client-server/discover/discoverIndex.do")
    Call<DiscoverAndroidData> getDiscoverIndex(@QueryMap Map<String, Object> args);

    /**
     * 发现模块主题分类 接口
     */
    @GET("/lbt-client-server/discover/findType.do")
    Call<FinderModuleAndroidData> findDiscoverTypes(
            @QueryMap Map<String, Object> args);

    /**
     * 依据主题分类查询列表
     */
    @GET("/lbt-client-server/discover/findByTypeAndPage.do")
    Call<DiscoverAndroidData> findByTypeAndPage(@QueryMap Map<String, String> args);

    /**
     * 发送评论
     */
    @POST("/lbt-client-server/Teacher/DiscoverComment/Comment.do")
    Call<AppData> sendComment(@Body SendCommentBean sendCommentBean);

    /**
     * 收藏状态更新
     */
    @POST("/lbt-client-server/discover/updateCollectStatus.do")
    Call<FinderCollectData> updateCollectStatus(@Body FinderCollectorCancleBean queryInfo);

    /**
     * 发现收藏状态查询
     */
    @POST("/lbt-client-server/discover/findCollectStatus.do")
    Call<FinderCollectData> findCollectStatus(@Body FinderIsCollectBean queryInfo);

    /**
     * 获取话题（自定义活动）列表
     */
    @GET("/lbt-client-server/interface/topic/getTopicProductions.do")
    Call<TopicListAndroidData> getTopicProductions(@QueryMap Map<String, Object> args);

    /**
     * 获取话题（自定义活动）作品排行
     */
    @GET("/lbt-client-server/interface/topic/getNewTopicProductionsRank.do")
    Call<TopicListAndroidData> getTopicProductionRank(@QueryMap Map<String, Object> args);

    /**
     * 按名称查询话题（自定义活动）作品
     */
    @GET("/lbt-client-server/interface/topic/getTopicProductionByName.do")
    Call<TopicListAndroidData> getTopicProductionByName(@QueryMap Map<String, Object> args);

    /**
     * 获取话题（自定义活动）作品消息
     */
    @GET("/lbt-client-server/interface/topic/getTopicProductionMessages.do")
    Call<TopicListAndroidData> getTopicProductionMessages(@QueryMap Map<String, Object> args);

    /**
     * 获取单个作品评论接口
     */
    @GET("/lbt-client-server/interface/topic/getProductionCommentByPid.do")
    Call<ProductCommentAndroidData> getProductionCommentByPid(@QueryMap Map<String, Object> args);

    /**
     * 活动给作品投票
     */
    @FormUrlEncoded
    @POST("/lbt-client-server/interface/topic/saveProductionVotes.do")
    Call<AppData> saveProductionVotes(@FieldMap Map<String, Object> args);

    /**
     * 获取活动信息
     */
    @GET("/lbt-client-server/interface/topic/getTopicInfo.do")
    Call<AppAdAndroidData> getTopicInfo(@QueryMap Map<String, Object> args);

    /**
     * 发布作品
     */
    @POST("/lbt-client-server/interface/topic/teacher/publicProduction.do")
    Call<AppData> publishProduction(@Body AttentActivityBean args);

    /**
     * 话题分享
     */
    @FormUrlEncoded
    @POST("/lbt-client-server/interface/topic/parent/shareTopicToEduunit.do")
    Call<AppData> shareTopicToEduunit(@FieldMap Map<String, Object> params);

    /**
     * 作品分享
     */
    @FormUrlEncoded
    @POST("/lbt-client-server/interface/topic/parent/shareProductionToEduunit.do")
    Call<AppData> shareProductionToEduunit(@FieldMap Map<String, Object> params);

    /**
     * 查询评论列表接口
     */
    @GET("/lbt-client-server/discoverComment/findDiscoverComment.do")
    Call<ClassCircleCommentAndroidData> findDiscoverComments(
            @QueryMap Map<String, String> params);

    /**
     * 删除评论接口
     */
    @GET("/lbt-client-server/interface/topic/deleteComment.do")
    Call<AppData> deleteComment(@QueryMap Map<String, Object> params);

    /**
     * 作品评论接口
     */
    @POST("/lbt-client-server/interface/topic/saveProductionComment.do")
    Call<AppData> sendProductComment(@Body SendProductCommentBean bean);

    /**
     * 直播分享接口
     */
    @FormUrlEncoded
    @POST("/lbt-client-server/interface/teacher/live/shareToEduunit.do")
    Call<AppData> shareLiveToEduunit(@FieldMap Map<String, Object> params);

    /**
     * 获取话题广告信息
     */
    @GET("/lbt-client-server/interface/topic/getTopicInfoAD.do")
    Call<AppAdAndroidData> getTopicAdInfo();

    /**
     * 获取活动推广图广告位接口
     */
    @GET("/lbt-client-server/interface/topic/getTopicInfoTP.do")
    Call<AppAdAndroidData> getTopicPromoInfo();

    /**
     * 获取全部话题信息
     */
    @GET("/lbt-client-server/interface/topic/getTopicInfoAll.do")
    Call<AppAdAndroidData> getTopicInfoAll(@QueryMap Map<String, String> map);

    /**
     * 更新作品浏览次数
     */
    @GET("/lbt-client-server/interface/topic/UpdateProductionViews.do")
    Call<AppData> updateProductionViews(@QueryMap Map<String, Object> map);


    /**
     * 获取发现文章分享信息
     */
    @GET("/lbt-client-server/discover/discoverDetailShare.do")
    Call<AppData> getDiscoverDetailShare(@QueryMap Map<String, Object> map);

    /**
     * 删除作品
     */
    @GET("/lbt-client-server/interface/topic/deleteProduction.do")
    Call<AppData> deleteProduction(@QueryMap Map<String, Object> params);

}
