/*
 * Shows one class-circle post, fetched by its id, with a paged list of comments under it. The user
 * can send a red flower, comment on the post or reply to a comment (with one picked image if
 * wanted), delete or hide the post or a comment, and share the post. Control starts in
 * initIntentData, which reads the intent extras and calls loadDetail; DetailCallBack stores the
 * post in contentBean and calls showContent, which fills the list header and then calls
 * loadComments, whose CommentListCallBack feeds showComments. A comment with an image goes through
 * SendProgressDialog, which posts message 2 to StatueHandler; that fetches an upload token,
 * UploadCallBack uploads the files, checkUploadComplete posts message 4, and the handler then
 * calls sendComment. Shared fields carry state between these asynchronous steps: pageIndex picks
 * the comment page, replyComment picks a post comment or a reply, and pendingAction tells
 * ActionCallBack what a delete or hide was for.
 */
package com.telvorix.lbt.activity.sub.lbt;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Response;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.qiniu.android.storage.UploadManager;
import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.activity.list.lbt.CircleCommentAdapter;
import com.telvorix.lbt.activity.sub.club.CopyOfMyFlowerActivity;
import com.telvorix.lbt.api.LbtClientApi;
import com.telvorix.lbt.api.LbtServerApi;
import com.telvorix.lbt.bean.AppData;
import com.telvorix.lbt.bean.SendStatuData;
import com.telvorix.lbt.bean.requestbean.SendCommentForDynamicBean;
import com.telvorix.lbt.bean.requestbean.SendRedFlowerBean;
import com.telvorix.lbt.bean.response.club.ClassCircleAndroidData;
import com.telvorix.lbt.bean.response.club.ClassCircleCommentAndroidData;
import com.telvorix.lbt.bean.response.club.ClassCircleCommentContentBean;
import com.telvorix.lbt.bean.response.club.ClassCircleContentBean;
import com.telvorix.lbt.bean.response.club.FinderCollectData;
import com.telvorix.lbt.bean.response.club.ResourceAndroidData;
import com.telvorix.lbt.bean.response.lbt.TopicInfoBean;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.common.ReconUrlMaintain;
import com.telvorix.lbt.component.BottomSelectPopup;
import com.telvorix.lbt.component.CircleImageView;
import com.telvorix.lbt.component.circleprogresview.CircularProgressView;
import com.telvorix.lbt.component.functionboard.ClassCircleImage;
import com.telvorix.lbt.component.functionboard.CommentUpKeyboard;
import com.telvorix.lbt.component.xrecycleview.XRecyclerView;
import com.telvorix.lbt.component.xrecycleview.view.empty.EmptyStateFactory;
import com.telvorix.lbt.welcomead.ShareDialog;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.CommonUtils2;
import com.telvorix.lbt.util.ImageLoader;
import com.telvorix.lbt.util.Logger;
import com.telvorix.lbt.util.MiscUtils;
import com.telvorix.lbt.util.PrefsUtils;
import com.telvorix.lbt.util.RxBus;
import com.telvorix.lbt.util.StringUtils;

import io.github.rockerhieu.emojicon.EmojiconGridFragment;
import io.github.rockerhieu.emojicon.EmojiconsFragment;
import io.github.rockerhieu.emojicon.emoji.Emojicon;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.telvorix.lbt.component.com.kaopiz.kprogresshud.KProgressHUD;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for several sources: view clicks in the header and bottom bar, a long
 * click on the post text, taps on comment rows through the adapter, pull-to-refresh and load-more
 * from the XRecyclerView, and the emoji grid, whose picks and backspaces are applied to the
 * comment input field.
 */
public class StatueDetailActivity extends BaseBussActivity implements View.OnClickListener, View.OnLongClickListener, CircleCommentAdapter.ClassCircleListener, XRecyclerView
        .LoadingListener, EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {

    private XRecyclerView recyclerView;
    private CircleCommentAdapter commentAdapter;
    /**
     * baseUrl is taken from the upload-token response and prefixed to each uploaded file key to
     * build the image path that sendComment sends.
     */
    private String url = "", baseUrl;
    private ImageView redFlowerIcon, coverImage, flagImage, typeImage, moreOperateIcon;
    private TextView redFlowerNumText, titleText, contentText, remarkText, senderName, publishTimeText;
    private ClassCircleImage circleImage;
    private RelativeLayout inputLayout;
    private LinearLayout commendBoard, redFlowerLayout, showLayout;
    /**
     * dynamicId comes from the "dynamicid" intent extra and is the post id sent to every
     * post-level request; teacherId is the logged-in user's id, compared with the post sender id
     * in showContent to decide whether a delete icon is offered.
     */
    private int dynamicId, teacherId = -1;
    private CommentUpKeyboard commentKeyboard;
    private ClassCircleContentBean contentBean;
    private CircleImageView headImage;
    private StatueHandler handler;
    private KProgressHUD progressDialog;
    private ArrayList<String> popupItems;
    private View headerView = null;
    /**
     * pageIndex is the zero-based comment page sent as "page"; 0 means first page or refresh, and
     * several callbacks branch on it. eduUnitId is the class id read from preferences. operateType
     * is 1 for delete and 2 for hide, set in showContent and read when the more-operate icon is
     * tapped; when it stays 0 that tap does nothing.
     */
    private int pageIndex, eduUnitId = -1, operateType;
    /**
     * pendingAction is 1 for a post delete or hide and 2 for a comment delete; ActionCallBack uses
     * it to choose between closing the screen and reloading comments. isCommentClick of 1 opens
     * the comment input as soon as the post is shown.
     */
    private int pendingAction = -1, flagReceive = -1, isCommentClick = -1;
    private Dialog confirmDialog = null;
    /**
     * When the "isotherpage" extra is 1, type-11 posts show no delete or hide icon.
     */
    private int isOtherPage = -1;
    /**
     * null means the next comment targets the post itself (level 1); a stored comment makes
     * sendComment build a level-2 reply to it. It is reset after every send attempt and when the
     * bottom comment board is tapped.
     */
    private ClassCircleCommentContentBean replyComment = null;
    /**
     * Holds the picker result; the picker allows one image. When non-empty, pressing send routes
     * through the upload flow instead of sending text directly.
     */
    private List<LocalMedia> selectedMedia = new ArrayList<>();
    private SendProgressDialog sendDialog;
    /**
     * Filled by the upload completion handlers; its size is compared with selectedMedia to detect
     * when every upload has finished, and sendComment reads the last entry's path.
     */
    private ArrayList<SendStatuData> uploadedFiles;
    private boolean flowerSendEnabled = true; // 是否可以发送红花操作，点击红花后置为false，网络请求返回后置为true.
    /**
     * Used by the handler and callbacks to reach the comment input bar, its text field and its
     * image button.
     */
    public CommentUpKeyboard getCommentUpKeyboard() {
        return commentKeyboard;
    }

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.sub_statue_detail);
        setTitleBarEnabled(true);
        setDataToastEnabled(false);
        this.activity = this;
        initClassName(activity);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        initDataToast();
        redFlowerLayout = (LinearLayout) findViewById(R.id.ll_cb_commend_red_flower);
        commentKeyboard = (CommentUpKeyboard) findViewById(R.id.input_operate_board);
        inputLayout = (RelativeLayout) findViewById(R.id.rl_input_operate_board);
        redFlowerIcon = (ImageView) findViewById(R.id.cb_commend_red_flower);
        commendBoard = (LinearLayout) findViewById(R.id.commend_board);
        recyclerView = (XRecyclerView) findViewById(R.id.pull_view_class_clrcle);
        headerView = LayoutInflater.from(activity).inflate(R.layout.class_circle_statue_detatil, null);
        remarkText = (TextView) headerView.findViewById(R.id.look_send_list_1);
        headImage = (CircleImageView) headerView.findViewById(R.id.ietm_main_mine_head);
        circleImage = (ClassCircleImage) headerView.findViewById(R.id.cci_class_circle);
        senderName = (TextView) headerView.findViewById(R.id.tv_class_circle_contenttype);
        publishTimeText = (TextView) headerView.findViewById(R.id.tv_class_circle_publishtime);
        contentText = (TextView) headerView.findViewById(R.id.tv_class_circle_content);
        redFlowerNumText = (TextView) findViewById(R.id.redflowernum);
        moreOperateIcon = (ImageView) headerView.findViewById(R.id.iv_class_circle_moreoperate);
        coverImage = (ImageView) headerView.findViewById(R.id.iv_la_cover);
        flagImage = (ImageView) headerView.findViewById(R.id.iv_la_flag);
        titleText = (TextView) headerView.findViewById(R.id.tv_la_decy);
        showLayout = (LinearLayout) headerView.findViewById(R.id.ll_show_lc);
        typeImage = (ImageView) headerView.findViewById(R.id.tv_class_circle_contenttype_img);
    }

    @Override
    public void initListener() {
        super.initListener();
        showLayout.setOnClickListener(this);
        redFlowerLayout.setOnClickListener(this);
        titleButton1.setOnClickListener(this);
        titleButton2.setOnClickListener(this);
        commendBoard.setOnClickListener(this);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView.setLoadingListener(this);
        moreOperateIcon.setOnClickListener(this);
        remarkText.setOnClickListener(this);
        commentKeyboard.setBtnSendOnclickListener(new CommentUpKeyboard.BtnSendOnclickListener() {
            @Override
            public void sendMessage() {
                // Keeps the input bar visible while the text is validated and sent; the send
                // callbacks turn this off again.
                commentKeyboard.setKeepShow(true);
                // Checks run in order on the trimmed text: blank, longer than 100 characters,
                // containing the euro sign, and only then a send path is chosen. For example, 101
                // characters of text gives the length toast and nothing is sent.
                if (StringUtils.isBlank(commentKeyboard.getEt_releasest_status().getText().toString().trim())) {
                    CommonUtils.showShortToast(activity, "请输入评论内容");
                } else if (commentKeyboard.getEt_releasest_status().getText().toString().trim().length() > 100) {
                    CommonUtils.showShortToast(activity, "最多输入100字");
                } else if (commentKeyboard.getEt_releasest_status().getText().toString().trim().contains("€")) {
                    CommonUtils.showShortToast(activity, "请不要输入€符号");
                } else if (selectedMedia.size() > 0) {
                    // Building the dialog starts the upload: its constructor shows itself and
                    // posts message 2, and sendComment runs later from handler message 4 after all
                    // files are uploaded.
                    sendDialog = new SendProgressDialog(activity, 1);
                    sendDialog.show();
                } else {
                    // Text-only path: the progress HUD is dismissed again in SendCommentCallBack
                    // on both success and failure.
                    progressDialog.show();
                    sendComment();
                }
            }

            @Override
            public void OperateImgOnclick() {
                commentKeyboard.setKeepShow(true);
                openPictureSelector();
            }
        });
        inputLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch above the keyboard area closes the input. The cut-off is screen height
                // minus keyboard height minus 50dp; for example 1920 - 800 - 150 (50dp at density
                // 3) gives 970, so a touch at y = 500 hides the bar and the keyboard. Returning
                // false leaves the event to other handlers.
                int screenHeight = CommonUtils2.getScreenHeight(activity);//获取屏幕高度
                int keyHeight = commentKeyboard.getKeyboardhight();//获取键盘高度
                int y = screenHeight - keyHeight - CommonUtils.dpToPx(activity, 50);
                if (event.getY() < y) {
                    inputLayout.setVisibility(View.GONE);
                    commentKeyboard.hideKeyboard(activity);
                }
                return false;
            }


        });
    }

    @Override
    public void initIntentData() {
        // The handler is created here, before any SendProgressDialog can post to it. The title
        // shows fixed text, and the share button starts invisible until showContent makes it
        // visible for type-11 posts.
        super.initIntentData();
        handler = new StatueHandler();
        titleView.setText("班级圈");
        centerTitleView.setText("详情");
        teacherId = loginTeacher.getiTeacherId();
        eduUnitId = PrefsUtils.getIntPref(activity, "SELECT_CLASS_ID"); // 当前选择的班级ID
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            // Bundle.getInt returns 0 when "dynamicid" is missing, so the detail request then asks
            // for post 0; the other extras default to -1.
            dynamicId = bundle.getInt("dynamicid");
            flagReceive = bundle.getInt("flagreceive", -1);
            isOtherPage = bundle.getInt("isotherpage", -1);
            isCommentClick = bundle.getInt("isCommentClick", -1);
        }
        Logger.error("url: " + url);
        progressDialog = CommonUtils.createProgressHud(activity, "请稍候...");
        titleButton1.setImageResource(R.drawable.share_icon_large);
        titleButton2.setVisibility(View.GONE);
        titleButton1.setVisibility(View.INVISIBLE);
        if (flagReceive == 100) {
            titleButton2.setVisibility(View.GONE);
        }
        // The list is vertical, the post header becomes its first row, and the list stays hidden
        // by showLoading until the detail or comment response arrives.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.addHeaderView(headerView);
        recyclerView.setLayoutManager(layoutManager);
        showLoading();
        loadDetail();
    }

    private void loadDetail() {
        // Posts the dynamic id, user id, role and class id as a form map; DetailCallBack handles
        // the reply, and comments are not requested until that reply has been shown.
        Map<String, String> map = new HashMap<>();
        map.put("dynamicId", dynamicId + "");
        map.put("userid", loginTeacher.getiTeacherId() + "");
        map.put("roleId", roleId + "");
        map.put("eduUnitId", eduUnitId + "");
        Call<ClassCircleAndroidData> request = retrofit.create(LbtServerApi.class).getDynamicDetail(map);
        request.enqueue(new DetailCallBack());
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(commentKeyboard.getEt_releasest_status(), emojicon);
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace(commentKeyboard.getEt_releasest_status());
    }

    private void showContent(ClassCircleContentBean bean) {
        // Renders the post header. The flower icon follows the send flag of the contentBean field,
        // the count shows the stored total, and a switch on the post type sets the type icon,
        // remark, delete or hide icon and media. Types 13, 5, 9 and 10 let only the sender delete;
        // 12, 14 and 15 show a linked card; 11 has role-based rules; any other type gets only the
        // common sender, time and text part below.
        if (contentBean.getSend() == 1) {
            redFlowerIcon.setImageResource(R.drawable.home_flower_give_pre);
        } else {
            redFlowerIcon.setImageResource(R.drawable.home_flower_give);
        }
        redFlowerNumText.setText(bean.getFlowerNum() + "");

        switch (bean.getType()) {
            case 13:
                if (!StringUtils.isBlank(bean.getRemark())) {
                    remarkText.setVisibility(View.VISIBLE);
                    remarkText.setText(bean.getRemark());
                }
                typeImage.setVisibility(View.VISIBLE);
                typeImage.setImageResource(R.drawable.home_lab_remind_icon);
                showLayout.setVisibility(View.GONE);
                titleButton1.setVisibility(View.GONE);
                if (bean.getSenderId() == teacherId) {
                    moreOperateIcon.setVisibility(View.VISIBLE);
                    moreOperateIcon.setImageResource(R.drawable.btn_del_gray);
                    operateType = 1;
                } else {
                    moreOperateIcon.setVisibility(View.GONE);
                }
                // Media choice uses the first resource: resType 1 means images, resType 2 means
                // video, played from that resource's path. Fewer than 10 images use seturls with
                // the count, and 10 or more use setMorePicUrls; for example 3 images call seturls
                // with 3. An empty or null list hides the grid, and any other first resType leaves
                // the grid as it was.
                if (bean.getRes() != null && !bean.getRes().isEmpty() && bean.getRes().get(0).getResType() == 1) {
                    if (bean.getRes().size() < 10) {
                        circleImage.seturls("class_circle_image", null, bean.getRes(), bean.getRes().size());
                    } else {
                        circleImage.setMorePicUrls(bean.getRes());
                    }
                } else if (bean.getRes() != null && !bean.getRes().isEmpty() && bean.getRes().get(0).getResType() == 2) {
                    circleImage.seturls("class_circle_vedio", bean.getRes().get(0).getPath(), bean.getRes(), 0);
                } else if (bean.getRes() == null || bean.getRes().size() == 0) {
                    circleImage.setVisibility(View.GONE);
                }
                circleImage.setIsLoadmorepic(0x2);
                circleImage.setClassCircleContentBean(bean);
                break;
            case 5:
                if (!StringUtils.isBlank(bean.getRemark())) {
                    remarkText.setVisibility(View.VISIBLE);
                    remarkText.setText(bean.getRemark());
                }
                typeImage.setVisibility(View.VISIBLE);
                typeImage.setImageResource(R.drawable.home_lab_note_icon);
                showLayout.setVisibility(View.GONE);
                titleButton1.setVisibility(View.GONE);
                if (bean.getSenderId() == teacherId) {
                    moreOperateIcon.setVisibility(View.VISIBLE);
                    moreOperateIcon.setImageResource(R.drawable.btn_del_gray);
                    operateType = 1;
                } else {
                    moreOperateIcon.setVisibility(View.GONE);
                }
                // Same media rules as the type-13 case, only with the video test first; a list can
                // match only one branch, so the outcome is the same.
                if (bean.getRes() != null && !bean.getRes().isEmpty() && bean.getRes().get(0).getResType() == 2) {
                    circleImage.seturls("class_circle_vedio", bean.getRes().get(0).getPath(), bean.getRes(), 0);
                } else if (bean.getRes() == null || bean.getRes().size() == 0) {
                    circleImage.setVisibility(View.GONE);
                } else if (bean.getRes() != null && !bean.getRes().isEmpty() && bean.getRes().get(0).getResType() == 1) {
                    if (bean.getRes().size() < 10) {
                        circleImage.seturls("class_circle_image", null, bean.getRes(), bean.getRes().size());
                    } else {
                        circleImage.setMorePicUrls(bean.getRes());
                    }
                }
                circleImage.setIsLoadmorepic(0x2);
                circleImage.setClassCircleContentBean(bean);
                break;
            case 9:
                if (!StringUtils.isBlank(bean.getRemark())) {
                    remarkText.setVisibility(View.VISIBLE);
                    remarkText.setText(bean.getRemark());
                }
                showLayout.setVisibility(View.GONE);
                typeImage.setVisibility(View.VISIBLE);
                typeImage.setImageResource(R.drawable.home_lab_work_icon);
                titleButton1.setVisibility(View.GONE);
                if (bean.getSenderId() == teacherId) {
                    moreOperateIcon.setVisibility(View.VISIBLE);
                    moreOperateIcon.setImageResource(R.drawable.btn_del_gray);
                    operateType = 1;
                } else {
                    moreOperateIcon.setVisibility(View.GONE);
                }
                if (bean.getRes() != null && !bean.getRes().isEmpty() && bean.getRes().get(0).getResType() == 2) {
                    circleImage.seturls("class_circle_vedio", bean.getRes().get(0).getPath(), bean.getRes(), 0);
                } else if (bean.getRes() == null || bean.getRes().size() == 0) {
                    circleImage.setVisibility(View.GONE);
                } else if (bean.getRes() != null && !bean.getRes().isEmpty() && bean.getRes().get(0).getResType() == 1) {
                    if (bean.getRes().size() < 10) {
                        circleImage.seturls("class_circle_image", null, bean.getRes(), bean.getRes().size());
                    } else {
                        circleImage.setMorePicUrls(bean.getRes());
                    }
                }
                circleImage.setIsLoadmorepic(0x2);
                circleImage.setClassCircleContentBean(bean);
                break;
            case 10:
                if (!StringUtils.isBlank(bean.getRemark())) {
                    remarkText.setVisibility(View.VISIBLE);
                    remarkText.setText(bean.getRemark());
                }
                showLayout.setVisibility(View.GONE);
                typeImage.setVisibility(View.VISIBLE);
                typeImage.setImageResource(R.drawable.home_lab_cookbook_icon);
                titleButton1.setVisibility(View.GONE);
                if (bean.getSenderId() == teacherId) {
                    moreOperateIcon.setVisibility(View.VISIBLE);
                    moreOperateIcon.setImageResource(R.drawable.btn_del_gray);
                    operateType = 1;
                } else {
                    moreOperateIcon.setVisibility(View.GONE);
                }
                if (bean.getRes() != null && !bean.getRes().isEmpty() && bean.getRes().get(0).getResType() == 2) {
                    circleImage.seturls("class_circle_vedio", bean.getRes().get(0).getPath(), bean.getRes(), 0);
                } else if (bean.getRes() == null || bean.getRes().size() == 0) {
                    circleImage.setVisibility(View.GONE);
                } else if (bean.getRes() != null && !bean.getRes().isEmpty() && bean.getRes().get(0).getResType() == 1) {
                    if (bean.getRes().size() < 10) {
                        circleImage.seturls("class_circle_image", null, bean.getRes(), bean.getRes().size());
                    } else {
                        circleImage.setMorePicUrls(bean.getRes());
                    }
                }
                circleImage.setIsLoadmorepic(0x2);
                circleImage.setClassCircleContentBean(bean);
                break;
            case 12:// 直播
                // Types 12, 14 and 15 replace the media grid with a tappable card showing the
                // referenced item's cover and title; the share button is not changed here and
                // stays invisible from initIntentData. Only type 12 uses the live flag icon, and
                // 14 and 15 share the topic icon.
                Logger.error("直播");
                showLayout.setVisibility(View.VISIBLE);
                circleImage.setVisibility(View.GONE);
                flagImage.setImageResource(R.drawable.live_icon);
                ImageLoader.loadImage(activity, coverImage, bean.getRefCover(), R.drawable.img_default_article, R.drawable.img_default_article);
                Logger.error("getRefTitle: " + bean.getRefTitle() + "RefCover(): " + bean.getRefCover());
                titleText.setText(bean.getRefTitle());
                break;
            case 14:// 话题
                Logger.error("话题");
                circleImage.setVisibility(View.GONE);
                showLayout.setVisibility(View.VISIBLE);
                flagImage.setImageResource(R.drawable.topic_icon_triangle);
                ImageLoader.loadImage(activity, coverImage, bean.getRefCover(), R.drawable.img_default_article, R.drawable.img_default_article);
                Logger.error("getRefTitle: " + bean.getRefTitle() + "RefCover(): " + bean.getRefCover());
                titleText.setText(bean.getRefTitle());
                break;
            case 15:// 作品
                Logger.error("作品");
                circleImage.setVisibility(View.GONE);
                showLayout.setVisibility(View.VISIBLE);
                flagImage.setImageResource(R.drawable.topic_icon_triangle);
                ImageLoader.loadImage(activity, coverImage, bean.getRefCover(), R.drawable.img_default_article, R.drawable.img_default_article);
                Logger.error("getRefTitle: " + bean.getRefTitle() + "RefCover(): " + bean.getRefCover());
                titleText.setText(bean.getRefTitle());
                break;
            case 11:
                // Type 11 is the only type that shows the share button. Unless opened with
                // isotherpage 1, a viewer with role 1 to 4 can delete their own post or hide
                // another's post, but only if that sender's role is outside 1 to 4. Any other
                // viewer can only delete their own post.
                showLayout.setVisibility(View.GONE);
                titleButton1.setVisibility(View.VISIBLE);
                if (isOtherPage != 1) {
                    if (roleId == 1 || roleId == 2 || roleId == 3 || roleId == 4) {
                        if (bean.getSenderId() == teacherId) {
                            moreOperateIcon.setVisibility(View.VISIBLE);
                            moreOperateIcon.setImageResource(R.drawable.btn_del_gray);
                            operateType = 1;
                        } else {
                            if (bean.getRoleId() == 1 || bean.getRoleId() == 2 || bean.getRoleId() == 3 || bean.getRoleId() == 4) {
                                moreOperateIcon.setVisibility(View.GONE);
                            } else {
                                moreOperateIcon.setVisibility(View.VISIBLE);
                                moreOperateIcon.setImageResource(R.drawable.btn_hidden_gray);
                                operateType = 2;
                            }
                        }
                    } else {
                        if (bean.getSenderId() == teacherId) {
                            moreOperateIcon.setVisibility(View.VISIBLE);
                            moreOperateIcon.setImageResource(R.drawable.btn_del_gray);
                            operateType = 1;
                        } else {
                            moreOperateIcon.setVisibility(View.GONE);
                        }
                    }
                } else {
                    moreOperateIcon.setVisibility(View.GONE);
                }
                if (bean.getRes() != null && !bean.getRes().isEmpty() && bean.getRes().get(0).getResType() == 2) {
                    circleImage.seturls("class_circle_vedio", bean.getRes().get(0).getPath(), bean.getRes(), 0);
                } else if (bean.getRes() == null || bean.getRes().size() == 0) {
                    circleImage.setVisibility(View.GONE);
                } else if (bean.getRes() != null && !bean.getRes().isEmpty() && bean.getRes().get(0).getResType() == 1) {
                    if (bean.getRes().size() < 10) {
                        circleImage.seturls("class_circle_image", null, bean.getRes(), bean.getRes().size());
                    } else {
                        circleImage.setMorePicUrls(bean.getRes());
                    }
                }
                circleImage.setIsLoadmorepic(0x2);
                circleImage.setClassCircleContentBean(bean);
                break;
        }
        // Sender name is red when senderUserType is 1, otherwise the normal item colour.
        ImageLoader.loadImage(activity, headImage, bean.getSenderPhoto(), R.drawable.user_head_img_default, R.drawable.user_head_img_default);
        senderName.setText(bean.getSender());
        senderName.setTextColor(activity.getResources().getColor(bean.getSenderUserType() == 1 ? R.color.red : R.color.text_item));
        publishTimeText.setText(CommonUtils2.formatDate(bean.getStime()));
        // TextUtils.isEmpty already covers null and the empty string, so an absent text hides the
        // view.
        if (TextUtils.isEmpty(bean.getContent()) || "".equals(bean.getContent())) {
            contentText.setVisibility(View.GONE);
        } else {
            contentText.setVisibility(View.VISIBLE);
            // recognUrl marks URLs in the text, and LinkMovementMethod is needed so that taps on
            // those spans open them instead of being ignored.
            contentText.setText(ReconUrlMaintain.getSingleton().recognUrl(bean.getContent()));
            //开始响应点击事件
            contentText.setMovementMethod(LinkMovementMethod.getInstance());
        }
        contentText.setOnLongClickListener(this);
        // Comments are requested only here, after the detail arrived, so contentBean is set before
        // any comment action can run.
        loadComments();
        if (isCommentClick == 1) {
            // Opened from a comment button elsewhere: the soft keyboard is toggled and the input
            // bar shown and focused without a tap on the comment board.
            InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            inputLayout.setVisibility(View.VISIBLE);
            commentKeyboard.setKeepShow(true);
            commentKeyboard.setFocusable(true);//焦点需要设置到顶层view
            commentKeyboard.getEt_releasest_status().requestFocus();//主动给输入框申请获取焦点
        }
    }

    private void loadComments() {
        // Requests a page of 15 comments for this post; showComments and the load-more logic
        // compare against the same 15 to detect the last page, so change both together.
        Map<String, String> map = new HashMap<>();
        map.put("dynamicid", dynamicId + "");
        map.put("page", pageIndex + "");
        map.put("size", "15");
        map.put("userId", loginTeacher.getiTeacherId() + "");
        Call<ClassCircleCommentAndroidData> callBack = retrofit.create(LbtServerApi.class).getCommons(map);
        callBack.enqueue(new CommentListCallBack());
    }

    public void showComments(List<ClassCircleCommentContentBean> beanList) {
        // Page 0 either creates the adapter or replaces its contents; CommentListCallBack sets
        // commentAdapter to null first, so a page-0 response always builds a new adapter. Later
        // pages are appended. A page shorter than 15 ends loading: 7 comments on page 0 give a new
        // adapter plus no-more, and 15 comments on page 2 give loadMoreComplete and are appended.
        if (pageIndex == 0) {
            if (beanList != null && beanList.size() > 0) {
                hideLoading();
                if (commentAdapter == null) {
                    commentAdapter = new CircleCommentAdapter(activity, R.layout.item_class_circle_comment, beanList, 1);
                    recyclerView.setAdapter(commentAdapter);
                } else {
                    commentAdapter.clear();
                    commentAdapter.addAll(beanList);
                    commentAdapter.notifyDataSetChanged();
                    recyclerView.refreshComplete();
                }
                if (beanList.size() < 15) {
                    recyclerView.setNoMore(true);
                    CommonUtils.showShortToast(activity, "数据加载完毕");
                }
            } else {
                if (pageIndex == 0) {
                    recyclerView.setEmptyView(EmptyStateFactory.create(activity, 3));
                    recyclerView.refreshComplete();
                } else {
                    CommonUtils.showShortToast(activity, "加载失败");
                }
            }
        } else {
            if (beanList != null && beanList.size() > 0) {
                if (beanList.size() >= 15) {
                    recyclerView.loadMoreComplete();
                } else {
                    recyclerView.setNoMore(true);
                    CommonUtils.showShortToast(activity, "数据加载完毕");
                }
                commentAdapter.addAll(beanList);
                commentAdapter.notifyDataSetChanged();
            } else {
                CommonUtils.showShortToast(activity, "数据加载完毕");
            }
        }
        // The listener is attached again after every call, so a newly created adapter also reports
        // taps to this activity.
        commentAdapter.setListener(this);
    }

    @Override
    public void onClick(View v) {
        // All actions wait for the post detail; taps before DetailCallBack sets contentBean do
        // nothing.
        if (contentBean != null) {
            switch (v.getId()) {
                case R.id.ll_cb_commend_red_flower:
                    flowerSendEnabled = false;
                    // Sending a flower to one's own post or a second time is refused with a toast.
                    // Otherwise the request carries the post id, sender as receiver, the sender's
                    // user type and ref id, the post text ("" when null) and, as cover, the first
                    // resource's thumbnail, or null when the post has no resources.
                    if (contentBean.getSenderId() == loginTeacher.getiTeacherId()) {
                        CommonUtils.showShortToast(activity, "不能送给自己小红花哦！");
                    } else {
                        if (contentBean.getSend() == 1) {
                            CommonUtils.showShortToast(activity, "已经送过小红花啦！");
                        } else {
                            flowerSendEnabled = false;
                            SendRedFlowerBean sfBean = new SendRedFlowerBean();
                            sfBean.setDynamicid(contentBean.getDynamicid());
                            sfBean.setReceiverid(contentBean.getSenderId());
                            sfBean.setUsersid(loginTeacher.getiTeacherId());
                            sfBean.setUsertype(contentBean.getSenderUserType());
                            sfBean.setStudentId(contentBean.getSenderRefId());
                            sfBean.setDynContent(contentBean.getContent() == null ? "" : contentBean.getContent());
                            String contentUrl = null;
                            if (contentBean.getRes() != null && !contentBean.getRes().isEmpty() && contentBean.getRes().size() > 0) {
                                contentUrl = contentBean.getRes().get(0).getThumbpath();
                            } else {
                                contentUrl = null;
                            }
                            sfBean.setDynCover(contentUrl);
                            Call<AppData> call = retrofit.create(LbtServerApi.class).sendRedFlower(sfBean);
                            call.enqueue(new SendFlowerCallBack(contentBean));
                        }
                    }
                    break;
                case R.id.commend_board:
                    // Clearing replyComment makes the next send a level-1 comment on the post
                    // rather than a reply to an earlier chosen comment.
                    replyComment = null;
                    InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    inputLayout.setVisibility(View.VISIBLE);
                    commentKeyboard.setFocusable(true);//焦点需要设置到顶层view
                    commentKeyboard.getEt_releasest_status().requestFocus();//主动给输入框申请获取焦点
                    break;
                case R.id.look_send_list_1:
                    // The remark line opens the SMS management screen with a fixed module name and
                    // id "3005".
                    Intent intent = new Intent(activity, SmsManageActivity.class);
                    intent.putExtra("ModuleName", "我的短信");
                    intent.putExtra("ModuleId", "3005");
                    startActivity(intent);
                    break;
                case R.id.ll_show_lc:
                    // The linked card needs a refId; a blank one only shows a toast. The refId is
                    // passed through Integer.parseInt, so it must be a decimal integer string.
                    // Type 12 opens live details, 15 production details and 14 topic details with
                    // the id and the reference title.
                    if (StringUtils.isBlank(contentBean.getRefId())) {
                        CommonUtils.showShortToast(activity, "该内容不存在或已删除");
                    } else {
                        switch (contentBean.getType()) {
                            case 12: // 跳转至直播
                                Intent intent1 = new Intent(activity, LiveDetailsActivity.class);
                                intent1.putExtra("liveid", Integer.parseInt(contentBean.getRefId()));
                                startActivity(intent1);
                                ((BaseBussActivity) activity).enterTransition();
                                break;
                            case 15:
                                // 跳转至作品详情
                                Intent intent2 = new Intent(activity, ProductionDetailActivity.class);
                                Bundle bundle2 = new Bundle();
                                bundle2.putInt("productionId", Integer.parseInt(contentBean.getRefId()));
                                intent2.putExtras(bundle2);
                                activity.startActivity(intent2);
                                ((BaseBussActivity) activity).enterTransition();
                                break;
                            case 14:
                                // 跳转至话题详情
                                Intent intent3 = new Intent(activity, TopicDetailActivity.class);
                                Bundle bundle3 = new Bundle();
                                bundle3.putSerializable("topicbean", new TopicInfoBean(Integer.parseInt(contentBean.getRefId()), contentBean.getRefTitle()));
                                intent3.putExtras(bundle3);
                                activity.startActivity(intent3);
                                ((BaseBussActivity) activity).enterTransition();
                                break;
                        }
                    }
                    break;
                case R.id.iv_class_circle_moreoperate:
                    // operateType 1 asks to confirm a delete and 2 a hide; the confirm handler
                    // sets pendingAction to 1, which ActionCallBack uses to dismiss confirmDialog
                    // and, on success, close the screen.
                    switch (operateType) {
                        case 1:
                            confirmDialog = CommonUtils.showMoreDialog(activity, null, "确定删除此条内容么?", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    pendingAction = 1;
                                    deleteDynamic();
                                }
                            }, true, false, false, null, null);
                            confirmDialog.setCanceledOnTouchOutside(false);
                            break;
                        case 2:
                            confirmDialog = CommonUtils.showMoreDialog(activity, null, "确定隐藏此条内容么?", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    hideDynamic();
                                    pendingAction = 1;
                                }
                            }, true, false, false, null, null);
                            confirmDialog.setCanceledOnTouchOutside(false);
                            break;
                    }
                    break;
                case R.id.common_title_btn1: // 分享
                    // Asks the server for share data with post id, user id and school name;
                    // ShareCallBack builds the share dialog only when that request succeeds.
                    Map<String, Object> map = new HashMap<>();
                    map.put("dynamicId", contentBean.getDynamicid());
                    map.put("userId", loginTeacher.getiTeacherId());
                    map.put("schoolName", loginTeacher.getvSchoolName());
                    Call<AppData> callBack = retrofit.create(LbtServerApi.class).getDynamicShare(map);
                    callBack.enqueue(new ShareCallBack(contentBean));
                    break;
            }
        }
    }


    private void showFlowerDialog(int remindernum) {
        // Shows the flower result dialog. A count of 0 or more shows how many flowers may still be
        // sent today; a negative count hides the cancel button and says none are left. The confirm
        // button is always hidden, the cancel button just closes, and the rule text opens the
        // user's flower page.
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final Dialog dlgPush = new Dialog(activity, R.style.custom_window_dialog);
        View accoutView = layoutInflater.inflate(R.layout.comm_sendflower_dialog, null);
        final TextView ruleText = (TextView) accoutView.findViewById(R.id.content_rule); // 规则说明
        final TextView contentText = (TextView) accoutView.findViewById(R.id.content);
        final Button sureButton = (Button) accoutView.findViewById(R.id.btnSure);
        final Button cancleButton = (Button) accoutView.findViewById(R.id.btnCancle);
        // 显示小红花入口
        ruleText.setVisibility(View.VISIBLE);
        if (0 <= remindernum) {
            contentText.setText("今日还可以送出" + remindernum + "朵鲜花哦~");
        } else {
            cancleButton.setVisibility(View.GONE);
            contentText.setText("今日的小红花已经送完啦！");
        }
        sureButton.setVisibility(View.GONE);
        cancleButton.setText("知道了");
        cancleButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Logger.error("知道了知道了知道了知道了");
                dlgPush.dismiss();
            }
        });
        ruleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, CopyOfMyFlowerActivity.class);
                startActivity(intent);
                ((BaseBussActivity) activity).enterTransition();
                dlgPush.dismiss();
            }
        });
        dlgPush.addContentView(accoutView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dlgPush.setContentView(accoutView);
        dlgPush.show();
        // Width is set after show() to four fifths of the display width, for example 864 px on a
        // 1080 px wide display.
        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = dlgPush.getWindow().getAttributes();
        layoutParams.width = defaultDisplay.getWidth() * 4 / 5;
        dlgPush.getWindow().setAttributes(layoutParams);
    }

    /**
     * 删除评论
     */
    private void deleteComment(ClassCircleCommentContentBean comment) {
        // Sends the comment id, school, class and user ids as strings, plus a float version 4.1;
        // the caller sets pendingAction to 2 before this so ActionCallBack reloads the comments on
        // success.
        Map<String, Object> map = new HashMap<>();
        map.put("commentId", comment.getCommentid() + "");
        map.put("schoolid", loginTeacher.getiSchoolId() + "");
        map.put("eduunitid", eduUnitId + "");
        map.put("usersid", loginTeacher.getiTeacherId() + "");
        map.put("version", 4.1F);
        Call<AppData> callBack = retrofit.create(LbtServerApi.class).deleteComment(map);
        callBack.enqueue(new ActionCallBack());
    }


    /**
     * 删除动态
     */
    protected void deleteDynamic() {
        // Deletes the post, sending the post type along with the ids; pendingAction is 1, so a
        // success posts CLASS_CIRCLE_REFRESH and finishes.
        Map<String, String> map = new HashMap<>();
        map.put("dynamicId", "" + contentBean.getDynamicid());
        map.put("schoolid", loginTeacher.getiSchoolId() + "");
        map.put("eduunitid", eduUnitId + "");
        map.put("usersid", loginTeacher.getiTeacherId() + "");
        map.put("type", contentBean.getType() + "");
        Call<AppData> callBack = retrofit.create(LbtServerApi.class).deleteDynamic(map);
        callBack.enqueue(new ActionCallBack());
    }

    /**
     * 隐藏动态
     */
    protected void hideDynamic() {
        // Hiding sends only the post id; the response goes through the same ActionCallBack as a
        // delete.
        Map<String, String> map = new HashMap<>();
        map.put("dynamicId", contentBean.getDynamicid() + "");
        Call<AppData> callBack = retrofit.create(LbtServerApi.class).hideDynamic(map);
        callBack.enqueue(new ActionCallBack());
    }

    @Override
    public void onRefresh() {
        pageIndex = 0;
        loadComments();
    }

    @Override
    public void onLoadMore() {
        pageIndex++;
        loadComments();
    }

    @Override
    public void onRetry() {
        super.onRetry();
        pageIndex = 0;
        loadComments();
    }

    @Override
    public void showLoading() {
        super.showLoading();
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (commentKeyboard.isIssmallfaceshow()) {
                getCommentUpKeyboard().setKeepShow(false);
                inputLayout.setVisibility(View.GONE);
                commentKeyboard.setIssmallfaceshow(false);
            } else {
                finish();
                RxBus.getInstance().post("KINDERGARTEN_CALLBACK", "");
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public void onHeadClick(ClassCircleCommentContentBean comment) {
    }

    @Override
    public void onCommentClick(ClassCircleCommentContentBean comment) {
        replyComment = comment;
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        inputLayout.setVisibility(View.VISIBLE);
        commentKeyboard.setFocusable(true);//焦点需要设置到顶层view
        commentKeyboard.getEt_releasest_status().requestFocus();//主动给输入框申请获取焦点
    }

    @Override
    public void onItemClick(ClassCircleCommentContentBean comment) {
        // Roles 1, 2 and 3 may reply to, delete or copy any comment. Other users get delete only
        // on their own comments, plus reply and copy. The choice is matched by the ending of the
        // item text, so cancel matches no branch and triggers nothing.
        popupItems = new ArrayList<>();
        if (roleId == 1 || roleId == 2 || roleId == 3) {
            popupItems.add("回复此评论");
            popupItems.add("删除此评论");
            popupItems.add("复制此评论");
            popupItems.add("取消");
        } else {
            if (loginTeacher.getiTeacherId() == comment.getSenderId()) {
                popupItems.add("删除此评论");
            }
            popupItems.add("回复此评论");
            popupItems.add("复制此评论");
            popupItems.add("取消");
        }
        BottomSelectPopup bottomSelectPopup = new BottomSelectPopup(activity, popupItems);
        bottomSelectPopup.showAtLocation(recyclerView, Gravity.BOTTOM, 0, 0);
        bottomSelectPopup.setOnItemSelectListener(new BottomSelectPopup.OnItemSelectListener() {
            @Override
            public void onItemSelect(ArrayList<String> items, int p) {
                if (items.get(p).endsWith("回复此评论")) {
                    onCommentClick(comment);
                } else if (items.get(p).endsWith("复制此评论")) {
                    StringUtils.copyToClipboard(comment.getContent(), activity);
                    CommonUtils.showShortToast(activity, "该评论内容复制到剪切板");
                } else if (items.get(p).endsWith("删除此评论")) {
                    // pendingAction 2 makes ActionCallBack show loading and reload page 0 after a
                    // successful delete.
                    pendingAction = 2;
                    deleteComment(comment);
                } else if (items.get(p).endsWith("隐藏此评论")) {
                    pendingAction = 2;
                    deleteComment(comment);
                }
            }
        });
    }

    @Override
    public boolean onLongClick(View v) {
        StringUtils.copyToClipboard(contentBean.getContent(), activity);
        CommonUtils.showShortToast(activity, "内容已复制到剪切板");
        return true;
    }

    private void openPictureSelector() {
        // Opens the gallery only when external storage is mounted. Exactly one image may be
        // picked, the camera is offered, and images are compressed; the current selection is
        // passed back in so reopening shows it as selected. Later steps read the compressed path
        // of each item.
        boolean isSDCardMounted = MiscUtils.isSdCardMounted();
        if (!isSDCardMounted) {
            CommonUtils.showShortToast(activity, "未检测到SD卡");
        } else {
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .theme(R.style.picture_default_style)
                    .maxSelectNum(1)
                    .minSelectNum(1)
                    .imageSpanCount(3)
                    .selectionMode(PictureConfig.MULTIPLE)
                    .previewImage(true)
                    .previewVideo(false)
                    .enablePreviewAudio(false)
                    .isCamera(true)
                    .isZoomAnim(true)
                    .enableCrop(false)
                    .compress(true)
                    .glideOverride(160, 160)
                    .isGif(true)
                    .openClickSound(false)
                    .selectionMedia(selectedMedia)
                    .forResult(PictureConfig.CHOOSE_REQUEST);
        }
    }

    @Override
    protected void onResultData(int requestCode, Intent data, Bundle extras) {
        super.onResultData(requestCode, data, extras);
        switch (requestCode) {
            case PictureConfig.CHOOSE_REQUEST:
                selectedMedia = PictureSelector.obtainMultipleResult(data);

                if (selectedMedia.size() > 0) {
                    ImageLoader.loadImage(getApplicationContext(), commentKeyboard.getInput_type_pic(),
                            "file://" + selectedMedia.get(0).getCompressPath(), R.drawable.pic_icon_gray,
                            R.drawable.pic_icon_gray);
                }
                break;
        }
    }

    private void requestUploadToken() {
        // Called from handler message 2; UploadCallBack continues the flow with the token it gets.
        Call<ResourceAndroidData> call = retrofit.create(LbtClientApi.class).getUploadToken();
        call.enqueue(new UploadCallBack());
    }

    private class UploadCallBack extends CommonCallBack<ResourceAndroidData> {

        @Override
        public void onresponse(Call<ResourceAndroidData> call, Response<ResourceAndroidData> response) {
            if (response != null && response.body() != null) {
                ResourceAndroidData data = response.body();
                if (data != null) {
                    if (data.getRtnCode() == 10000) {
                        if (data.getRtnData() != null && !data.getRtnData().isEmpty()) {
                            baseUrl = data.getRtnData().get(0).getBaseUrl();
                            final String token = data.getRtnData().get(0).getUploadToken();
                            uploadedFiles = new ArrayList<>();
                            for (LocalMedia localMedia : selectedMedia) {
                                File tempFile = new File(localMedia.getCompressPath());
                                if (tempFile != null && tempFile.exists()) {
                                    UploadManager uploadManager = CommonUtils.newUploadManager();
                                    uploadManager.put(tempFile, null, token, new UpCompletionHandler() {
                                        @Override
                                        public void complete(String key, ResponseInfo info, JSONObject response) {
                                            Logger.error("qiniu: " + key + ",\r\n " + info + ",\r\n " + response);
                                            if (info.isOK()) {
                                                try {
                                                    String filename = response.getString("key");
                                                    SendStatuData statuData = new SendStatuData();
                                                    statuData.setFilename(filename);
                                                    // The stored path is the base URL followed by the
                                                    // key; for a base B and key K the path is BK.
                                                    statuData.setFilepath(baseUrl + filename);
                                                    statuData.setFiletype(1);
                                                    uploadedFiles.add(statuData);
                                                    checkUploadComplete();
                                                } catch (JSONException e) {
                                                    handler.sendEmptyMessage(3);
                                                }
                                            } else {
                                                handler.sendEmptyMessage(3);
                                            }
                                        }
                                    }, null);
                                } else {
                                    handler.sendEmptyMessage(3);
                                    break;
                                }
                            }
                        } else {
                            handler.sendEmptyMessage(3);
                        }
                    } else {
                        handler.sendEmptyMessage(3);
                    }
                } else {
                    handler.sendEmptyMessage(3);
                }
            } else {
                handler.sendEmptyMessage(3);
            }
        }

        @Override
        public void onfailure(Call<ResourceAndroidData> call, Throwable throwable) {
            handler.sendEmptyMessage(3);
        }
    }

    private void checkUploadComplete() {
        // Uploads finish in any order, so each success compares counts; for example one selected
        // image and one recorded upload give 1 == 1 and post message 4.
        if (selectedMedia.size() == uploadedFiles.size()) {
            handler.sendEmptyMessage(4);
        }
    }

    private class StatueHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                Bundle data = msg.getData();
                sendDialog.setMessage(data.getString("msg"));
            } else if (msg.what == 2) { // 上传图片
                sendDialog.setMessage("正在上传图片...");
                requestUploadToken();
            } else if (msg.what == 3) { // 上传图片失败
                try {
                    // Only files whose parent directory path contains "luban_disk_cache" are
                    // deleted; a file with no parent makes getParent return null, and that
                    // exception is caught and logged.
                    for (LocalMedia local : selectedMedia) {
                        File mFile = new File(local.getCompressPath());
                        if (mFile.getParent().indexOf("luban_disk_cache") != -1) {
                            mFile.delete(); // 删除压缩文件夹下的图片（失败的图片）
                        }
                    }
                } catch (Exception e) {
                    Logger.info("mFile.delete() catch");
                }
                // After a failure the selection, recorded uploads and input image are reset, so
                // the next send is text-only unless an image is picked again.
                selectedMedia.clear();
                if (uploadedFiles != null) {
                    uploadedFiles.clear();
                }
                getCommentUpKeyboard().setDefultImg();
                sendDialog.dismiss();
                CommonUtils.showCancelableToast(activity, "上传图片失败", 1);
            } else if (msg.what == 4) { // 发布
                try {
                    for (LocalMedia local : selectedMedia) {
                        File mFile = new File(local.getCompressPath());
                        if (mFile.getParent().indexOf("luban_disk_cache") != -1) {
                            mFile.delete(); // 删除压缩文件夹下的图片（成功的图片）
                        }
                    }
                } catch (Exception e) {
                    Logger.info("mFile.delete() catch");
                }
                // selectedMedia is cleared but uploadedFiles is kept, since sendComment reads the
                // uploaded path from it.
                selectedMedia.clear();
                sendDialog.setMessage("正在发布...");
                sendComment();
            }
        }
    }

    private void sendComment(){
        // Builds the comment request. Only the last uploaded file path is sent, as a one-element
        // array, or null when nothing was uploaded. With no replyComment the comment is level 1
        // with code "0", parent 0 and the post sender as receiver; otherwise it is level 2 under
        // the chosen comment, reusing its code and sending to its sender.
        Logger.error("开始请求");
        String[] paths = null;
        if(uploadedFiles!=null&&uploadedFiles.size()>0){
            ArrayList<String> pathList = new ArrayList<>();
            pathList.add(uploadedFiles.get(uploadedFiles.size() - 1).getFilepath());
            paths = pathList.toArray(new String[pathList.size()]);
        }
        String content = getCommentUpKeyboard().getEt_releasest_status().getText().toString().trim();
        SendCommentForDynamicBean bean = new SendCommentForDynamicBean();
        if (replyComment == null) { // 回复动态

            bean.setCommentCode(0 + "");
            bean.setLevel(1);
            bean.setUpCommentID(0);
            bean.setReceiverid(contentBean.getSenderId());
            bean.setReceiverStudentId(contentBean.getSenderRefId());
        } else {
            bean.setUpCommentID(replyComment.getCommentid());
            bean.setCommentCode(replyComment.getCommentCode());
            bean.setLevel(2);
            bean.setReceiverid(replyComment.getSenderId());
            bean.setReceiverStudentId(replyComment.getSenderStudentId());
        }
        bean.setDynamicid(contentBean.getDynamicid());
        bean.setContent(content);
        bean.setDynContent(contentBean.getContent());
        if (contentBean != null && contentBean.getRes() != null && contentBean.getRes().size() > 0) {
            // The post cover sent with the comment is the first resource's thumbnail; posts
            // without resources send none.
            bean.setDynCover(contentBean.getRes().get(0).getThumbpath());
        }
        bean.setDynPublisherid(contentBean.getSenderId());
        bean.setNickName(loginTeacher.getNickName());
        bean.setPics(paths);
        bean.setEduunitid(eduUnitId);
        bean.setPublisherid(loginTeacher.getiTeacherId());
        bean.setSchoolId(loginTeacher.getiSchoolId());
        Call<FinderCollectData> callBack = retrofit.create(LbtServerApi.class).sendCommentForDynamic(bean);
        callBack.enqueue(new SendCommentCallBack());
    }

    private class SendCommentCallBack extends CommonCallBack<FinderCollectData> {

        @Override
        public void onresponse(Call<FinderCollectData> call, Response<FinderCollectData> response) {
            replyComment = null;
            getCommentUpKeyboard().setKeepShow(false);
            if (sendDialog != null) {
                sendDialog.dismiss();
            }
            progressDialog.dismiss();
            if (response != null && response.body() != null) {
                FinderCollectData data = response.body();
                if (data != null) {
                    if (data.getRtnCode() == 10000) { //评论成功
                        // A positive first value is a flower count shown with the success toast,
                        // for example a value of 2 gives "已评论" with 2; otherwise a plain success
                        // toast appears.
                        if (data.getRtnData() != null && !data.getRtnData().isEmpty() && data.getRtnData().get(0) > 0) {
                            CommonUtils.showFlowerToast(activity, "已评论", data.getRtnData().get(0));
                        } else {
                            if (data.getRtnData() == null) {
                                CommonUtils.showShortToast(activity, "发表评论成功");
                            } else {
                                CommonUtils.showShortToast(activity, "发表评论成功");
                            }
                        }
                        RxBus.getInstance().post("CLASS_CIRCLE_COMMENT_CUCCESS", ""); // the lists count the new comment
                        pageIndex = 0;
                        loadComments();
                        inputLayout.setVisibility(View.GONE);
                        replyComment = null;
                        selectedMedia.clear();
                        if (uploadedFiles != null && uploadedFiles.size() > 0) {
                            uploadedFiles.clear();
                        }
                        getCommentUpKeyboard().getEt_releasest_status().setText("");
                        getCommentUpKeyboard().setDefultImg();
                    } else if (data.getRtnCode() == 10006) {
                        replyComment = null;
                        getCommentUpKeyboard().setKeepShow(false);
                        CommonUtils.showToastSafely("您输入的内容包含敏感词，请重新编辑后发送");
                    } else { // 失败
                        replyComment = null;
                        getCommentUpKeyboard().setKeepShow(false);
                        CommonUtils.showShortToast(activity, "发表评论失败");
                    }
                } else { // 失败
                    replyComment = null;
                    getCommentUpKeyboard().setKeepShow(false);
                    CommonUtils.showShortToast(activity, "发表评论失败");
                }
            }
        }

        @Override
        public void onfailure(Call<FinderCollectData> call, Throwable throwable) {
            replyComment = null;
            getCommentUpKeyboard().setKeepShow(false);
            Logger.error("Throwable: " + throwable.getMessage());
            if (sendDialog != null) {
                sendDialog.dismiss();
            }
            progressDialog.dismiss();
            CommonUtils.showShortToast(activity, "发表评论失败");
        }
    }

    private class SendProgressDialog extends Dialog {
        private CircularProgressView progressView;
        private TextView messageText;

        /**
         * The theme argument is not used; the fixed dialog style is. The dialog is a 190dp square
         * centred on screen, for example 380 px at density 2, and cannot be cancelled by back or
         * outside touches. It shows itself and posts message 2, so creating it starts the upload.
         */
        public SendProgressDialog(Context context, int theme) {
            super(context, R.style.custom_window_dialog);
            View view = LayoutInflater.from(activity).inflate(R.layout.task_dialog, null);
            setContentView(view);
            progressView = (CircularProgressView) view.findViewById(R.id.task_dialog_pro);
            messageText = (TextView) view.findViewById(R.id.task_dialog_text);
            progressView.startAnimation();
            Window window = getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            lp.width = CommonUtils.dpToPx(activity, 190);
            lp.height = CommonUtils.dpToPx(activity, 190);
            window.setAttributes(lp);
            setCancelable(false);
            setCanceledOnTouchOutside(false);
            show();
            handler.sendEmptyMessage(2);
        }

        public void setMessage(String message) {
            // Called by handler messages 1, 2 and 4 to show the current step.
            messageText.setText(message);
        }

    }

    /**
     * 类说明：删除评论,动态
     */
    private class ActionCallBack extends CommonCallBack<AppData> {

        @Override
        public void onresponse(Call<AppData> call, Response<AppData> response) {
            if (response != null && response.body() != null) {
                AppData data = response.body();
                if (pendingAction == 1) {
                    confirmDialog.dismiss();
                }
                if (data != null) {
                    if (data.getRtnCode() == 10000) { // 请求成功并且获取到数据
                        switch (pendingAction) {
                            case 1: // 删除动态（隐藏）
                                RxBus.getInstance().post("CLASS_CIRCLE_REFRESH", "");
                                finish();
                                break;
                            case 2: // 删除评论
                                showLoading();
                                pageIndex = 0;
                                loadComments();
                                break;
                        }
                        CommonUtils.showShortToast(activity, "操作成功");
                    } else {
                        CommonUtils.showShortToast(activity, "操作失败");
                    }
                } else { // 获取数据为空
                    CommonUtils.showShortToast(activity, "操作失败");
                }
            }
        }

        @Override
        public void onfailure(Call<AppData> call, Throwable throwable) {
            // On failure only the post-level flow has an open confirm dialog to close.
            if (pendingAction == 1) {
                confirmDialog.dismiss();
            }
            CommonUtils.showShortToast(activity, "操作失败");
        }

    }

    private class SendFlowerCallBack extends CommonCallBack<AppData> {

        /**
         * Keeps the post that was tapped; the success path updates the outer contentBean field,
         * which is the same object passed in from onClick.
         */
        private ClassCircleContentBean contentBean;

        public SendFlowerCallBack(ClassCircleContentBean contentBean) {
            this.contentBean = contentBean;
        }

        @Override
        public void onresponse(Call<AppData> call, Response<AppData> response) {
            if (response != null && response.body() != null) {
                AppData data = response.body();
                if (data != null) {
                    if (data.getRtnCode() == 10000) { // 请求成功并且获取到数据
                        if (data.getRtnData().get(1) >= 0) {
                            CommonUtils.showShortToast(activity, "赠送成功");
                            StatueDetailActivity.this.contentBean.setSend(1); // 已经发送过小红花
                            redFlowerIcon.setImageResource(R.drawable.home_flower_give_pre);
                            redFlowerNumText.setText((data.getRtnData().get(0) + StatueDetailActivity.this.contentBean.getFlowerNum()) + "");

                            // 显示对话框
                            showFlowerDialog(data.getRtnData().get(1));
                            RxBus.getInstance().post("CLASS_CIRCLE_RED_FLOWER_REFRESH", "");
                        } else {
                            CommonUtils.showShortToast(activity, "今日小红花已送完，请明天再来");
                        }
                    } else {
                        CommonUtils.showShortToast(activity, "赠送小红花失败");
                    }
                } else { // 获取数据为空
                    CommonUtils.showShortToast(activity, "赠送小红花失败");
                }
            }
            // flowerSendEnabled is set back to true after any response, and also on failure below.
            flowerSendEnabled = true;
        }

        @Override
        public void onfailure(Call<AppData> call, Throwable throwable) {
            flowerSendEnabled = true;
            CommonUtils.showShortToast(activity, "赠送小红花失败");
        }
    }

    private class CommentListCallBack extends CommonCallBack<ClassCircleCommentAndroidData> {

        @Override
        public void onresponse(Call<ClassCircleCommentAndroidData> call, Response<ClassCircleCommentAndroidData> response) {
            hideLoading();
            if (response != null && response.body() != null) {
                ClassCircleCommentAndroidData data = response.body();
                if (data != null) {
                    if (data.getRtnCode() == 10000) { // 请求成功并且获取到数据
                        if (data.getRtnData() != null && !data.getRtnData().isEmpty()) {
                            if (pageIndex == 0) {
                                recyclerView.refreshComplete();
                                commentAdapter = null;
                            }
                            showComments(data.getRtnData());
                        }
                    } else if (data.getRtnCode() == 10002) {
                        if (pageIndex == 0) {
                            recyclerView.setEmptyView(EmptyStateFactory.create(activity, 3));
                            recyclerView.refreshComplete();
                        } else {
                            recyclerView.setNoMore(true);
                            CommonUtils.showShortToast(activity, "数据加载完毕");
                        }
                    } else {
                        if (pageIndex == 0) {
                            recyclerView.setEmptyView(EmptyStateFactory.create(activity, 3));
                            recyclerView.refreshComplete();
                        } else {
                            CommonUtils.showShortToast(activity, "加载失败");
                        }
                        Logger.error("获取该条数据失败");
                    }
                }
            }
        }

        @Override
        public void onfailure(Call<ClassCircleCommentAndroidData> call, Throwable throwable) {
            // A network failure shows the empty view on page 0; on later pages it only shows a
            // toast, and pageIndex keeps its raised value.
            hideLoading();
            if (pageIndex == 0) {
                recyclerView.setEmptyView(EmptyStateFactory.create(activity, 3));
                recyclerView.refreshComplete();
            } else {
                CommonUtils.showShortToast(activity, "加载失败");
            }
        }
    }

    private class DetailCallBack extends CommonCallBack<ClassCircleAndroidData> {
        @Override
        public void onresponse(Call<ClassCircleAndroidData> call, Response<ClassCircleAndroidData> response) {
            hideLoading();
            if (response != null && response.body() != null) {
                ClassCircleAndroidData data = response.body();
                if (data != null) {
                    if (data.getRtnCode() == 10000) { // 请求成功并且获取到数据
                        if (data.getRtnData() != null && !data.getRtnData().isEmpty()) {
                            commendBoard.setVisibility(View.VISIBLE);
                            contentBean = data.getRtnData().get(0);
                            showContent(contentBean);
                        }
                    } else if (data.getRtnCode() == 10002) {
                        CommonUtils.showShortToast(activity, "您访问的动态不存在或已被删除");
                        commendBoard.setVisibility(View.GONE);
                        showDataToastState(10002);
                    } else if (data.getRtnCode() == 10001) {
                        CommonUtils.showShortToast(activity, "请求失败，请检查网络");
                        commendBoard.setVisibility(View.GONE);
                        showDataToastState(10002);
                    }
                }
            }
        }

        @Override
        public void onfailure(Call<ClassCircleAndroidData> call, Throwable throwable) {
            hideLoading();
            CommonUtils.showShortToast(activity, "请求失败，请检查网络");
            commendBoard.setVisibility(View.GONE);
            showDataToastState(10002);
        }
    }

    /**
     * 类说明：分享
     */
    private class ShareCallBack extends CommonCallBack<AppData> {

        /**
         * The post captured when the share button was tapped; the dialog's link, text and image
         * all come from it.
         */
        private ClassCircleContentBean contentBean;

        public ShareCallBack(ClassCircleContentBean bean) {
            contentBean = bean;
        }

        @Override
        public void onresponse(Call<AppData> call, Response<AppData> response) {
            // A missing response body is reported as a failed share.
            if (response == null || response.body() == null) {
                CommonUtils.showShortToast(activity, "分享失败，请重试");
                return;
            }
            // Only code 10000 opens the share dialog. The link is bedStoryPath + "/dynamic/" + id
            // + ".html", so post 42 gives bedStoryPath/dynamic/42.html; the image is the first
            // resource's thumbnail or a fixed default image; the text is the post content, or a
            // fixed invitation sentence when it is blank; the title is the sender name followed by
            // a fixed suffix.
            switch (response.body().getRtnCode()) {
                case 10000:
                    String classurl = bedStoryPath + "/dynamic/" + contentBean.getDynamicid() + ".html";
                    Logger.error("CLASSURL: " + classurl);
                    String content = contentBean.getContent();
                    String imgurl;
                    if (contentBean.getRes() != null && !contentBean.getRes().isEmpty() && contentBean.getRes().size() > 0) {
                        imgurl = contentBean.getRes().get(0).getThumbpath();
                    } else {
                        imgurl = "http://images.example/default_portrait_msg@3x.png";
                    }
                    String clatext;
                    if (StringUtils.isBlank(content)) {
                        clatext = "我刚在童趣园上发布了一条最新动态，大家快来围观吧。";
                    } else {
                        clatext = contentBean.getContent();
                    }
                    ShareDialog dialog = new ShareDialog(activity, classurl, contentBean.getSender() + "的动态",
                            clatext, imgurl,
                            null, loginTeacher).build();
                    dialog.setCancelable(true).setCanceledOnTouchOutside(true).show();
                    break;
                default:
                    CommonUtils.showShortToast(activity, "分享失败，请重试");
                    break;
            }
        }

        @Override
        public void onfailure(Call<AppData> call, Throwable throwable) {
            Logger.error("分享失败，请重试" + throwable.getMessage());
            CommonUtils.showShortToast(activity, "分享失败，请重试");
        }
    }

}
