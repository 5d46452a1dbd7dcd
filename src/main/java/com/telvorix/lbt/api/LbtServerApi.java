/*
 * Declares the Retrofit endpoints a client uses against the lbt-client-server backend. They cover
 * group-chat status, class-circle dynamics and comments, flowers, albums, SMS signatures,
 * templates and collections, sensitive keywords, student and order records, and message lists.
 * Each method only builds a Call; nothing is sent until the caller runs execute() or enqueue(),
 * and a Call runs once. Most methods pass their parameters as a query map, which goes into the URL
 * even for POST. Ten send a body bean serialized by the Retrofit instance's converter, and four
 * send a form-encoded field map. Every path begins with a slash, so Retrofit resolves it from the
 * host root of the base URL and drops any path the base URL has.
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
import com.telvorix.lbt.bean.IMGroupData;
import com.telvorix.lbt.bean.MessageData;
import com.telvorix.lbt.bean.MessageSendData;
import com.telvorix.lbt.bean.RelateMeData;
import com.telvorix.lbt.bean.SystemInfoData;
import com.telvorix.lbt.bean.SystemNoticeInfoData;
import com.telvorix.lbt.bean.requestbean.ReadDynamicBean;
import com.telvorix.lbt.bean.requestbean.RelaseDynamicBean;
import com.telvorix.lbt.bean.requestbean.RelaseStatueBean;
import com.telvorix.lbt.bean.requestbean.SendCommentForDynamicBean;
import com.telvorix.lbt.bean.requestbean.SendRedFlowerBean;
import com.telvorix.lbt.bean.requestbean.SyncRedFlowerBean;
import com.telvorix.lbt.bean.response.PersonInfoData;
import com.telvorix.lbt.bean.response.club.CPhotoAndroidData;
import com.telvorix.lbt.bean.response.club.CSchoolImgAndroidData;
import com.telvorix.lbt.bean.response.club.CVideoAndroidData;
import com.telvorix.lbt.bean.response.club.ClassCircleAndroidData;
import com.telvorix.lbt.bean.response.club.ClassCircleCommentAndroidData;
import com.telvorix.lbt.bean.response.club.ClassCircleItemMorePicData;
import com.telvorix.lbt.bean.response.club.ClassCircleRankAndroidBean;
import com.telvorix.lbt.bean.response.club.ClassGroupData;
import com.telvorix.lbt.bean.response.club.CommentAndroidData;
import com.telvorix.lbt.bean.response.club.FinderCollectData;
import com.telvorix.lbt.bean.response.club.FlagChlidrenData;
import com.telvorix.lbt.bean.response.club.FriendChatAndroidData;
import com.telvorix.lbt.bean.response.club.MessageNoticeData;
import com.telvorix.lbt.bean.response.club.NewMessageAndroidData;
import com.telvorix.lbt.bean.response.club.PhotoDetailFlagData;
import com.telvorix.lbt.bean.response.club.SensitiveKeyAndroidData;
import com.telvorix.lbt.bean.response.lbt.AliyunUptokenData;
import com.telvorix.lbt.bean.response.lbt.AllClassInfoAndroidData;
import com.telvorix.lbt.bean.response.lbt.AllStudentInfoAndroidData;
import com.telvorix.lbt.bean.response.lbt.LiveRecommendAndroidData;
import com.telvorix.lbt.bean.response.lbt.OrdPriceAndroidData;
import com.telvorix.lbt.bean.response.lbt.OrderAndroidData;
import com.telvorix.lbt.bean.response.lbt.PhotoCommentData;
import com.telvorix.lbt.bean.response.lbt.SelectStudentInfoAndroidData;
import com.telvorix.lbt.bean.response.lbt.SmsCollectAndroidData;
import com.telvorix.lbt.bean.response.lbt.SmsSignAndroidData;
import com.telvorix.lbt.bean.response.lbt.SmsTempAndroidData;
import com.telvorix.lbt.bean.response.lbt.SmsTempTypeAndroidData;
import com.telvorix.lbt.bean.response.lbt.StudentAndroidData;
import com.telvorix.lbt.bean.response.lbt.StudentInfoAndroidData;

import java.util.Map;

/**
 * Retrofit builds the implementation from these annotations, and the interface keeps no state of
 * its own. Parameter names are not fixed here: each caller must put into its map the keys the
 * server path expects.
 */
public interface LbtServerApi {

    /**
     * The map entries become URL query parameters. Retrofit rejects a null key or value in a query
     * map, so callers must leave out an absent parameter rather than put null in the map.
     */
    @GET("/lbt-client-server/interface/message/selectChatTeachers.do")
    Call<ClassGroupData> getClassGroupList(@QueryMap Map<String, Object> map);

    //查询此用户下面是否加入了群聊
    @POST("/lbt-client-server/interface/message/checkEduUnitGroupsStatus.do")
    Call<IMGroupData> imSyncgroup(@QueryMap Map<String, Object> stringMap);

    /**
     * Checks a single class's group state by GET and decodes into the same IMGroupData type as the
     * POST status check above it.
     */
    @GET("/lbt-client-server/interface/message/checkEduUnitGroupState.do")
    Call<IMGroupData> imSyncgroupset(@QueryMap Map<String, Object> stringMap);

    /**
     * Although this is a POST, the parameters travel in the URL query and the request carries an
     * empty body, as with every query-map POST in this interface.
     */
    @POST("/lbt-client-server/interface/message/changeChatStatus.do")
    Call<ClassGroupData> imSyncGroupManage(@QueryMap Map<String, Object> parmas);

    /**
     * Lists chat users and decodes into the same ClassGroupData type that getClassGroupList
     * returns.
     */
    @POST("/lbt-client-server/interface/message/selectChatUsers.do")
    Call<ClassGroupData> getClassLiveManage(@QueryMap Map<String, Object> parmas);

    /**
     * This is the only endpoint in this interface without parameters, so the request is the bare
     * path.
     */
    @GET("/lbt-client-server/interface/teacher/smsTempType/getSmsTempType.do")
    Call<SmsTempTypeAndroidData> getSmsTempType();

    /**
     * Marks a care item read by sending the ReadDynamicBean as the request body rather than as
     * query parameters.
     */
    @POST("/lbt-client-server/interface/dynamic/readCare.do")
    Call<AppData> readDynamic(@Body ReadDynamicBean readDynamicBean);
    /**
     * The map is String-valued, so numbers must be turned into text before the call. Object-valued
     * maps elsewhere are converted by Retrofit through toString.
     */
    @GET("/lbt-client-server/interface/teacher/dynamic/selectMyNotice.do")
    Call<ClassCircleAndroidData> getClassDynamics(@QueryMap Map<String, String> parmas);

    /**
     * Fetches the user's received notices from selectMyReceiveNotice, decoded as
     * ClassCircleAndroidData.
     */
    @GET("/lbt-client-server/interface/teacher/dynamic/selectMyReceiveNotice.do")
    Call<ClassCircleAndroidData> getLaudList(@QueryMap Map<String, Object> params);
    /**
     * Publishes a dynamic from the RelaseDynamicBean body.
     */
    @POST("/lbt-client-server/interface/teacher/dynamic/public.do")
    Call<AppData> relaseDynamicDataArray(@Body RelaseDynamicBean relaseDynamicBean);
    /**
     * publicTask and the recipe, notice and care publishers below all take RelaseStatueBean, so
     * one bean type carries four kinds of post and only the path picks the kind.
     */
    @POST("/lbt-client-server/interface/teacher/dynamic/publicTask.do")
    Call<AppData> relaseTask(@Body RelaseStatueBean releaseStatueBean);
    /**
     * Sends a comment reply; the answer is decoded as FinderCollectData, not AppData.
     */
    @POST("/lbt-client-server/interface/teacher/dynamic/replyComment.do")
    Call<FinderCollectData> sendCommentForDynamic(@Body SendCommentForDynamicBean sendCommentForDynamicBean);
    /**
     * Records flowers given to a dynamic, while syncRedFlower below records flowers per person at
     * insertFlowerpersonal.
     */
    @POST("/lbt-client-server/interface/flower/insertFlowerdynamic.do")
    Call<AppData> sendRedFlower(@Body SendRedFlowerBean sendRedFlowerBean);
    @POST("/lbt-client-server/interface/flower/insertFlowerpersonal.do")
    Call<AppData> syncRedFlower(@Body SyncRedFlowerBean syncRedFlowerBeans);
    /**
     * Three methods here read flower counts into ClassCircleRankAndroidBean: this one by school
     * and user, getFlowerCount by personal rank, and getFlowerSchoolID by school.
     */
    @GET("/lbt-client-server/interface/flower/getTeacherFLowerpersonalBySchoolIDAndUsersID.do")
    Call<ClassCircleRankAndroidBean> getPersonFlower(@QueryMap Map<String, Object> map);

    /**
     * Hidden dynamics and the hidden comments below share the ClassCircleAndroidData response
     * type.
     */
    @POST("/lbt-client-server/interface/teacher/dynamic/selectHiddenDynamic.do")
    Call<ClassCircleAndroidData> getShowHiddenDynamics(@QueryMap Map<String, Object> map);
    @POST("/lbt-client-server/interface/teacher/dynamic/selectHiddenCommons.do")
    Call<ClassCircleAndroidData> getShowHiddenCommon(@QueryMap Map<String, Object> map);
    /**
     * Obtains an Aliyun upload token with the map values sent as query parameters.
     */
    @POST("/lbt-client-server/interface/dynamic/getAliyunUptoken.do")
    Call<AliyunUptokenData> getAliyunUptoken(@QueryMap Map<String, Object> map);

    /**
     * Renewal counterpart of getAliyunUptoken; it returns the same AliyunUptokenData, so both
     * answers parse the same way.
     */
    @POST("/lbt-client-server/interface/dynamic/refreshAliyunUptoken.do")
    Call<AliyunUptokenData> getRefreshAliyunUptoken(@QueryMap Map<String, Object> map);
    /**
     * Uses the same path as LiveApi.registerChatUser, so either interface reaches one server
     * endpoint.
     */
    @POST("/lbt-client-server/interface/live/registerChatUser.do")
    Call<AppData> registerChatUser( @QueryMap Map<String, Object> km);
    /**
     * Marks a notice read with the same ReadDynamicBean body that readDynamic sends to readCare.
     */
    @POST("/lbt-client-server/interface/dynamic/readNotice.do")
    Call<AppData> readmessageNotice(@Body ReadDynamicBean readDynamicBean);
    @POST("/lbt-client-server/interface/teacher/dynamic/publicRecipes.do")
    Call<AppData> getReleaseRecipes(@Body RelaseStatueBean releaseStatueBean);
    /**
     * Loads one dynamic's detail from selectDynamicInfo, decoded as ClassCircleAndroidData.
     */
    @GET("/lbt-client-server/interface/teacher/dynamic/selectDynamicInfo.do")
    Call<ClassCircleAndroidData> getClassCircleDetail(@QueryMap Map<String, Object> map);
    /**
     * Publishes a notice; the method name starts with get, but this is a body POST.
     */
    @POST("/lbt-client-server/interface/teacher/dynamic/publicNotice.do")
    Call<AppData> getReleaseNoticeData(@Body RelaseStatueBean releaseStatueBean);
    /**
     * Form-encoded POST to the teacher live deletion path. The map entries go into the request
     * body as fields, not into the URL.
     */
    @FormUrlEncoded
    @POST("/lbt-client-server/interface/teacher/live/deleteLive.do")
    Call<AppData> getDeleteNoticeData(@FieldMap Map<String,String> map);
    /**
     * Publishes a care post from the shared RelaseStatueBean body.
     */
    @POST("/lbt-client-server/interface/teacher/dynamic/publicCare.do")
    Call<AppData> getReleaseCareData(@Body RelaseStatueBean releaseStatueBean);
    /**
     * Form-encodes its map into the body, while hideDynamic below sends a similar String map in
     * the URL query.
     */
    @FormUrlEncoded
    @POST("/lbt-client-server/interface/teacher/dynamic/deleteDynamic.do")
    Call<AppData> deleteDynamic(@FieldMap Map<String, String> livemap);
    @POST("/lbt-client-server/interface/dynamic/hiddenDynamic.do")
    Call<AppData> hideDynamic(@QueryMap Map<String, String> map);
    /**
     * Deletes a comment with Object-valued query parameters on a POST.
     */
    @POST("/lbt-client-server/interface/teacher/dynamic/deleteComment.do")
    Call<AppData> deleteComment(@QueryMap Map<String,Object> params);
    /**
     * POST to selectPhotoInfo; selectPhotoInfo further down calls the same path by GET with an
     * Object map.
     */
    @POST("/lbt-client-server/interface/album/selectPhotoInfo.do")
    Call<CPhotoAndroidData> getPhotos(@QueryMap Map<String,String> params);
    /**
     * POST to selectVideoInfo; selectVideoInfo further down calls the same path by GET.
     */
    @POST("/lbt-client-server/interface/album/selectVideoInfo.do")
    Call<CVideoAndroidData> getVideos(@QueryMap Map<String,String> params);
    /**
     * The banner images sit under the cschoolimg path, outside the interface prefix used by most
     * endpoints.
     */
    @GET("/lbt-client-server/cschoolimg/findBySchoolId.do")
    Call<CSchoolImgAndroidData> getSchoolBannerImg(@QueryMap Map<String,Object> map);
    /**
     * Removes items from the class album through batchDeletetCollect, with the parameters in the
     * query.
     */
    @POST("/lbt-client-server/interface/album/batchDeletetCollect.do")
    Call<AppData> removeFromClassAlbum(@QueryMap Map<String,String> params);
    /**
     * Posts to selectStudentsInfoByEduId and decodes FlagChlidrenData. getClassInfo below is the
     * one that calls queryStudentBySchoolIdOrEduunitIds.
     */
    @POST("/lbt-client-server/interface/teacher/user/selectStudentsInfoByEduId.do")
    Call<FlagChlidrenData> getQueryStudentBySchoolIdOrEduunitIds(@QueryMap Map<String,String> map);
    /**
     * Batch-inserts files into a personal album using Object-valued query parameters.
     */
    @POST("/lbt-client-server/interface/album/batchInsertPersonAlbum.do")
    Call<AppData> getInsertAlbumFile(@QueryMap Map<String,Object> map);
    @GET("/lbt-client-server/interface/teacher/smsSign/getSmsSignByUsersId.do")
    Call<SmsSignAndroidData> getAllSmsSign(@QueryMap Map<String,Object> map);
    @GET("/lbt-client-server/interface/teacher/smsCollect/getSmsReceive.do")
    Call<SmsCollectAndroidData> getAllReceSms(@QueryMap Map<String,Object> map);
    @GET("/lbt-client-server/interface/teacher/smsTemp/getSmsTemp.do")
    Call<SmsTempAndroidData> getGetSmsTemp(@QueryMap Map<String,Object> map);
    /**
     * Sends a GET to deleteSmsCollectById and decodes the reply as SmsCollectAndroidData. Being a
     * GET, its parameters appear in the URL.
     */
    @GET("/lbt-client-server/interface/teacher/smsCollect/deleteSmsCollectById.do")
    Call<SmsCollectAndroidData> getSendSmsCollection(@QueryMap Map<String,Object> map);
    /**
     * showCommons and showDynamic below both decode into CommentAndroidData.
     */
    @POST("/lbt-client-server/interface/dynamic/showCommons.do")
    Call<CommentAndroidData> getShowCommons(@QueryMap Map<String,String> map);
    /**
     * Deletes a user signature through deleteUserSign; setUserDefaultSign below uses the same
     * Object-map form.
     */
    @POST("/lbt-client-server/interface/teacher/dynamic/deleteUserSign.do")
    Call<AppData> getDeletUserSign(@QueryMap Map<String,Object> map);
    /**
     * Personal-album photo list, the per-person counterpart of the class album getPhotos above;
     * both decode CPhotoAndroidData.
     */
    @POST("/lbt-client-server/interface/album/selectPersonAlbumInfo.do")
    Call<CPhotoAndroidData> getSelectPhotoInfo(@QueryMap Map<String,String> map);
    @POST("/lbt-client-server/interface/album/selectPersonAlbumVideoInfo.do")
    Call<CVideoAndroidData> getSelectVideoInfo(@QueryMap Map<String,String> map);
    /**
     * Deletes student-album entries through batchDeleteByPvidAndStuId.
     */
    @POST("/lbt-client-server/interface/album/batchDeleteByPvidAndStuId.do")
    Call<AppData> removeFromStudentAlbum(@QueryMap Map<String,String> map);
    @POST("/lbt-client-server/interface/dynamic/showDynamic.do")
    Call<CommentAndroidData> getShowDynamic(@QueryMap Map<String,String> map);
    /**
     * The share endpoint lives under the discover path instead of the interface prefix.
     */
    @GET("/lbt-client-server/discover/dynamicDetailShare.do")
    Call<AppData> getDynamicShare(@QueryMap Map<String, Object> map);
    @POST("/lbt-client-server/interface/flower/getFlowerpersonalRank.do")
    Call<ClassCircleRankAndroidBean> getFlowerCount(@QueryMap Map<String, String> map);
    @GET("/lbt-client-server/interface/flower/getFlowerpersonalRankBySchoolID.do")
    Call<ClassCircleRankAndroidBean> getFlowerSchoolID(@QueryMap Map<String, String> map);
    @POST("/lbt-client-server/interface/teacher/dynamic/setUserDefaultSign.do")
    Call<AppData> getSetUserSign(@QueryMap Map<String,Object> map);
    /**
     * Form-encoded album comment insert; the reply is decoded as PhotoCommentData.
     */
    @POST("/lbt-client-server/interface/album/insertAlubmComment.do")
    @FormUrlEncoded
    Call<PhotoCommentData> getInsertAlbumComment(@FieldMap Map<String, String> map);

    /**
     * Teacher details come from the teacher/message path and student details from parent/message;
     * both decode PersonInfoData.
     */
    @POST("/lbt-client-server/interface/teacher/message/selectTeacherDetail.do")
    Call<PersonInfoData> getTeacherDetail(@QueryMap Map<String, String> map);

    @POST("/lbt-client-server/interface/parent/message/selectStudentDetail.do")
    Call<PersonInfoData> getStudentDetail(@QueryMap Map<String, String> map);

    /**
     * Reads a photo's source into PhotoDetailFlagData.
     */
    @POST("/lbt-client-server/interface/album/selectPhotoSource.do")
    Call<PhotoDetailFlagData> getPhotoSource(@QueryMap Map<String, String> map);
    /**
     * Form-encoded update of a class album description.
     */
    @POST("/lbt-client-server/interface/album/updateClassAlbumDesc.do")
    @FormUrlEncoded
    Call<AppData> updateClassAlbumDesc(@FieldMap Map<String, String> map);

    /**
     * Finds chat friends for teachers and leaders by GET.
     */
    @GET("/lbt-client-server/interface/teacher/message/findFriendsForTeacherAndLeader.do")
    Call<FriendChatAndroidData> getFriendChatAndroidData(@QueryMap Map<String,Object> map);
    /**
     * getMyMessage reads selectMyMessage into NewMessageAndroidData, while getMyMessage1 below
     * reads received SMS into MessageData.
     */
    @GET("/lbt-client-server/interface/dynamic/selectMyMessage.do")
    Call<NewMessageAndroidData> getMyMessage(@QueryMap Map<String,String> map);

    //查询敏感词
    @POST("/lbt-client-server/interface/keywords/selectBySchoolID.do")
    Call<SensitiveKeyAndroidData> getKeyWords(@QueryMap Map<String,String> map);
    //删除敏感词
    @POST("/lbt-client-server/interface/keywords/deleteKeywords.do")
    Call<CommentAndroidData> getDeletKeyWords(@QueryMap Map<String,String> map);
    //添加敏感词
    @POST("/lbt-client-server/interface/keywords/addKeywords.do")
    Call<SensitiveKeyAndroidData> getAddKeyWords(@QueryMap Map<String,String> map);
    /**
     * Loads the extra pictures of a dynamic from selectDynamicRes.
     */
    @GET("/lbt-client-server/interface/dynamic/selectDynamicRes.do")
    Call<ClassCircleItemMorePicData> getSelectLabMorePic(@QueryMap Map<String,String> map);
    /**
     * getMyMessage1 reads received SMS and getStudentMessage reads sent SMS, both as MessageData.
     */
    @GET("/lbt-client-server/interface/message/selectMyReceiveSms.do")
    Call<MessageData> getMyMessage1(@QueryMap Map<String,String> map);
    @GET("/lbt-client-server/interface/message/selectMySendSms.do")
    Call<MessageData> getStudentMessage(@QueryMap Map<String,String> map);

    /**
     * Ranks flowers by class unit with a String map on a POST.
     */
    @POST("/lbt-client-server/interface/flower/selectEduUnitFlowerRank.do")
    Call<ClassCircleRankAndroidBean> getEduUnitRank(@QueryMap Map<String,String> map);

    /**
     * Queries students by condition into AllStudentInfoAndroidData.
     */
    @GET("/lbt-client-server/interface/teacher/user/queryStudentByCondition.do")
    Call<AllStudentInfoAndroidData> getStudentsByCondition(@QueryMap Map<String,Object> map);
    /**
     * Calls queryStudentBySchoolIdOrEduunitIds and decodes AllClassInfoAndroidData.
     */
    @GET("/lbt-client-server/interface/teacher/user/queryStudentBySchoolIdOrEduunitIds.do")
    Call<AllClassInfoAndroidData> getClassInfo(@QueryMap Map<String,Object> map);

    /**
     * Reads the order price for a user.
     */
    @GET("/lbt-client-server/interface/teacher/user/findOrdpriceByUserId.do")
    Call<OrdPriceAndroidData> getFindOrdprice(@QueryMap Map<String,Object> map);

    @GET("/lbt-client-server/interface/teacher/user/findStudentByUsersId.do")
    Call<StudentInfoAndroidData> getFindByUserId(@QueryMap Map<String,Object> map);

    /**
     * updateStudent is requested by GET while insertStudentInfo below is a POST; both decode
     * StudentAndroidData.
     */
    @GET("/lbt-client-server/interface/teacher/user/updateStudent.do")
    Call<StudentAndroidData> getUpdateData(@QueryMap Map<String,Object> map);
    @POST("/lbt-client-server/interface/teacher/user/insertStudentInfo.do")
    Call<StudentAndroidData> getInstertData(@QueryMap Map<String,Object> map);
    /**
     * Places a single order and decodes OrderAndroidData.
     */
    @POST("/lbt-client-server/interface/teacher/user/singleOrder.do")
    Call<OrderAndroidData> getNewOrder(@QueryMap Map<String,Object> map);

    /**
     * Students by class and teachers by department both decode into SelectStudentInfoAndroidData.
     */
    @GET("/lbt-client-server/interface/teacher/dynamic/selectOrdStudentsByEduunit.do")
    Call<SelectStudentInfoAndroidData> getOrderedStudentsByEduUnit(@QueryMap Map<String,Object> map);

    @GET("/lbt-client-server/interface/teacher/dynamic/selectOrdTeacherByDept.do")
    Call<SelectStudentInfoAndroidData> getSelectOrdTeacherByDept(@QueryMap Map<String,Object> map);

    /**
     * Received care items take an Object map, while getMyCare below takes a String map.
     */
    @GET("/lbt-client-server/interface/teacher/dynamic/selectMyReceiveCare.do")
    Call<ClassCircleAndroidData> getMyReceiveCare(@QueryMap Map<String, Object> map);
    @GET("/lbt-client-server/interface/teacher/dynamic/selectMyCare.do")
    Call<ClassCircleAndroidData> getMyCare(@QueryMap Map<String, String> map);
    /**
     * Loads the message index into MessageNoticeData.
     */
    @GET("/lbt-client-server/interface/message/selectMessageIndex.do")
    Call<MessageNoticeData> getMessageNotices(@QueryMap Map<String, Object> map);
    @GET("/lbt-client-server/interface/message/querySystemMessage.do")
    Call<SystemNoticeInfoData> getSystemMessage(@QueryMap Map<String, Object> map);
    /**
     * Marks messages of a type as read by GET, answered with AppData.
     */
    @GET("/lbt-client-server/interface/message/updateMessageStatusByType.do")
    Call<AppData> updateMessageStatusByType(@QueryMap Map<String, Object> map);
    @GET("/lbt-client-server/interface/message/queryRelatedToMeMessage.do")
    Call<RelateMeData> getRelatedToMeMessage(@QueryMap Map<String, String> map);
    /**
     * Reads the user's live messages into SystemInfoData.
     */
    @GET("/lbt-client-server/interface/message/queryMyLiveMessage.do")
    Call<SystemInfoData> getMyLiveMessage(@QueryMap Map<String, Object> map);
    /**
     * Lists a class unit's top lives.
     */
    @GET("/lbt-client-server/interface/live/selectTopEduUnitLives.do")
    Call<LiveRecommendAndroidData> getTopEduUnitLives(@QueryMap Map<String, Object> map);
    @GET("/lbt-client-server/interface/dynamic/getDynamicDetail.do")
    Call<ClassCircleAndroidData> getDynamicDetail(@QueryMap Map<String, String> map);
    /**
     * Loads comments into ClassCircleCommentAndroidData, separate from the CommentAndroidData used
     * by showCommons.
     */
    @GET("/lbt-client-server/interface/dynamic/selectCommons.do")
    Call<ClassCircleCommentAndroidData> getCommons(@QueryMap Map<String, String> map);
    /**
     * GET form of the photo and video album lists that getPhotos and getVideos post to.
     */
    @GET("/lbt-client-server/interface/album/selectPhotoInfo.do")
    Call<CPhotoAndroidData> selectPhotoInfo(@QueryMap Map<String, Object> map);
    @GET("/lbt-client-server/interface/album/selectVideoInfo.do")
    Call<CVideoAndroidData> selectVideoInfo(@QueryMap Map<String, Object> map);
    /**
     * Adds an SMS collect entry with a String map on a POST.
     */
    @POST("/lbt-client-server/interface/teacher/smsCollect/addSmsCollect.do")
    Call<AppData> addSmsCollect(@QueryMap Map<String, String> map);
    /**
     * Both SMS-send detail lookups decode MessageSendData; the ByName variant calls
     * selectBySmsSendIDAndName.
     */
    @GET("/lbt-client-server/interface/teacher/message/selectBySmsSendID.do")
    Call<MessageSendData> getSmsSendDetail(@QueryMap Map<String, String> map);
    @GET("/lbt-client-server/interface/teacher/message/selectBySmsSendIDAndName.do")
    Call<MessageSendData> getSmsSendDetailByName(@QueryMap Map<String, String> map);
}
