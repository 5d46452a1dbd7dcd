/*
 * Declares the Retrofit endpoints for live streaming. They cover starting, stopping, viewing and
 * buying lives, anchor status and income, live columns and lists, and choosing classes or students
 * as an audience. Every method takes one Object-valued query map, so values are turned into text
 * by Retrofit and sent in the URL for GET and POST alike. The POST requests therefore carry an
 * empty body. No request is sent until the returned Call is executed or enqueued.
 */
package com.telvorix.lbt.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import com.telvorix.lbt.bean.AppData;
import com.telvorix.lbt.bean.response.lbt.AnchorStatusBean;
import com.telvorix.lbt.bean.response.lbt.BabyLiveData;
import com.telvorix.lbt.bean.response.lbt.HomeLiveData;
import com.telvorix.lbt.bean.response.lbt.LiveColumnBean;
import com.telvorix.lbt.bean.response.lbt.LiveDefaultData;
import com.telvorix.lbt.bean.response.lbt.LiveDetailsData;
import com.telvorix.lbt.bean.response.lbt.LiveSelectedClassBean;
import com.telvorix.lbt.bean.response.lbt.StartLiveBean;

import java.util.Map;

/**
 * Live APi
 */

public interface LiveApi {


    /**
     * Records a view of a live.
     */
    @POST("/lbt-client-server/interface/live/viewLive.do")
    Call<AppData> viewLive(@QueryMap Map<String, Object> map);
    /**
     * Publishes a live and is the only POST here answered with a dedicated type, StartLiveBean,
     * rather than AppData.
     */
    @POST("/lbt-client-server/interface/teacher/live/publicLive.do")
    Call<StartLiveBean> startLive(@QueryMap Map<String, Object> map);
    @GET("/lbt-client-server/interface/live/selectAnchorStatus.do?")
    Call<AnchorStatusBean> getAnchorStatus(@QueryMap Map<String, Object> map);
    @GET("/lbt-client-server/interface/live/selectLiveColumn.do?")
    Call<LiveColumnBean> getLiveColumns(@QueryMap Map<String, Object> map);
    /**
     * adminLive and the person, public, review and trailer list methods below all decode into
     * LiveDefaultData.
     */
    @GET("/lbt-client-server/interface/live/selectEduUnitLives.do?")
    Call<LiveDefaultData> adminLive(@QueryMap Map<String, Object> map);
    /**
     * Reads a class's personal lives into BabyLiveData.
     */
    @GET("/lbt-client-server/interface/teacher/live/selectPersonLiveByEdu.do?")
    Call<BabyLiveData> babyLive(@QueryMap Map<String, Object> map);
    @GET("/lbt-client-server/interface/live/selectLiveDetail.do?")
    Call<LiveDetailsData> getLiveDetails(@QueryMap Map<String, Object> map);
    /**
     * Recommended lives for the home screen decode into HomeLiveData.
     */
    @GET("/lbt-client-server/interface/live/selectRecommendLives.do")
    Call<HomeLiveData> getRecommendList(@QueryMap Map<String, Object> map);
    @GET("/lbt-client-server/interface/live/selectPersonLives.do?")
    Call<LiveDefaultData> selectPersonLive(@QueryMap Map<String, Object> map);
    @GET("/lbt-client-server/interface/live/selectPublicLives.do?")
    Call<LiveDefaultData> selectPublicLive(@QueryMap Map<String, Object> map);
    @GET("/lbt-client-server/interface/live/selectReViewLives.do?")
    Call<LiveDefaultData> selectReviewLive(@QueryMap Map<String, Object> map);
    @GET("/lbt-client-server/interface/live/selectTrailerLives.do?")
    Call<LiveDefaultData> selectTrailerLive(@QueryMap Map<String, Object> map);
    /**
     * Deletes the caller's own live.
     */
    @POST("/lbt-client-server/interface/live/deleteMyLive.do")
    Call<AppData> deleteMyLive(@QueryMap Map<String, Object> map);
    @POST("/lbt-client-server/interface/live/pushLiveInfo.do")
    Call<AppData> pushLiveInfo(@QueryMap Map<String, Object> map);
    /**
     * These two query opposite directions, classes of student objects and student objects of a
     * class, but share LiveSelectedClassBean.
     */
    @GET("/lbt-client-server/interface/live/selectEduOfStuObj.do?")
    Call<LiveSelectedClassBean> selectedEduOfStuObj(@QueryMap Map<String, Object> map);
    @GET("/lbt-client-server/interface/live/selectStuObjsOfEdu.do?")
    Call<LiveSelectedClassBean> selectStuObjsOfEdu(@QueryMap Map<String, Object> map);
    /**
     * Posts to the editLiveInfo path.
     */
    @POST("/lbt-client-server/interface/live/editLiveInfo.do")
    Call<AppData> endItLiveInfo(@QueryMap Map<String, Object> map);
    @POST("/lbt-client-server/interface/live/appAuthentication.do")
    Call<AppData> appAuthentication(@QueryMap Map<String, Object> map);
    /**
     * Uses the same path as LbtServerApi.registerChatUser.
     */
    @POST("/lbt-client-server/interface/live/registerChatUser.do")
    Call<AppData> registerChatUser(@QueryMap Map<String, Object> map);
    /**
     * beginLive, look and tempLookLive sit under the shared live path, while stopLive below uses
     * the teacher live path.
     */
    @POST("/lbt-client-server/interface/live/beginLive.do")
    Call<AppData> beginLive(@QueryMap Map<String, Object> map);
    @POST("/lbt-client-server/interface/live/look.do")
    Call<AppData> lookLive(@QueryMap Map<String, Object> map);
    @POST("/lbt-client-server/interface/live/tempLookLive.do")
    Call<AppData> tempLookLive(@QueryMap Map<String, Object> map);
    @POST("/lbt-client-server/interface/teacher/live/stopLive.do")
    Call<AppData> stopLive(@QueryMap Map<String, Object> map);
    /**
     * Buying a live and validating its status both return only AppData.
     */
    @POST("/lbt-client-server/interface/live/buyLive.do")
    Call<AppData> buyLive(@QueryMap Map<String, Object> map);
    @POST("/lbt-client-server/interface/live/valiLiveStatus.do")
    Call<AppData> valiLiveStatus(@QueryMap Map<String,Object> map);
    /**
     * The group chat id and the anchor income both come back as the generic AppData rather than a
     * dedicated type.
     */
    @GET("/lbt-client-server/interface/teacher/live/selectGroupSchoolId.do?")
    Call<AppData> getGroupChatId(@QueryMap Map<String, Object> map);
    @GET("/lbt-client-server/interface/live/selectAnchorIncome.do?")
    Call<AppData> getAnchorIncomeMoney(@QueryMap Map<String, Object> map);
}
