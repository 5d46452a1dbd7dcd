/*
 * Shows one contest production (its text, pictures or video, voter avatars and paged comments) and
 * lets the user vote, share, comment or reply, optionally attaching one picture. initIntentData
 * reads productionId and requests the detail; TopicDetailCallBack stores topicInfo and calls
 * showTopicInfo, which fills the header and then starts comment loading. pageIndex is shared by
 * refresh, load-more and the comment callbacks: zero means replace the list, higher values append.
 * Sending with a picture runs UploadProgressDialog, then UploadHandler message 2, the upload
 * token, one upload per file, then message 4 and publishComment; any failure along that path ends
 * in message 3. onClick ignores every click until topicInfo has been loaded.
 */
package com.telvorix.lbt.activity.sub.lbt;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Response;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.activity.fragment.base.BaseFragment;
import com.telvorix.lbt.activity.list.lbt.ProductCommentAdapter;
import com.telvorix.lbt.api.DiscoverTopicApi;
import com.telvorix.lbt.api.LbtClientApi;
import com.telvorix.lbt.bean.AppData;
import com.telvorix.lbt.bean.SendStatuData;
import com.telvorix.lbt.bean.requestbean.PhotoBean;
import com.telvorix.lbt.bean.requestbean.SendProductCommentBean;
import com.telvorix.lbt.bean.response.club.ResourceAndroidData;
import com.telvorix.lbt.bean.response.lbt.ProductCommentAndroidData;
import com.telvorix.lbt.bean.response.lbt.ProductCommentBean;
import com.telvorix.lbt.bean.response.lbt.TopicInfoBean;
import com.telvorix.lbt.bean.response.lbt.TopicListAndroidData;
import com.telvorix.lbt.bean.response.lbt.VoteBean;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.component.BottomSelectPopup;
import com.telvorix.lbt.component.CircleImageView;
import com.telvorix.lbt.component.circleprogresview.CircularProgressView;
import com.telvorix.lbt.component.com.kaopiz.kprogresshud.KProgressHUD;
import com.telvorix.lbt.component.functionboard.ClassCircleImage;
import com.telvorix.lbt.component.functionboard.CommentUpKeyboard;
import com.telvorix.lbt.component.xrecycleview.XRecyclerView;
import com.telvorix.lbt.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.lbt.component.xrecycleview.adapter.base.RecyclerViewHolder;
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

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductionDetailActivity extends BaseBussActivity implements View.OnClickListener , View.OnLongClickListener, BaseFragment.FragmentCallBack ,
	ProductCommentAdapter.CommentActionListener, ShareDialog.ClassCircleListener ,XRecyclerView.LoadingListener ,EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener{
	private TextView voteNumText , contentTypeText;
	private CircleImageView authorHead;
	private TextView publishTimeText ,viewCountText ,rankText ,contentText ;
	private ClassCircleImage circleImageView ;
	private LinearLayout commentBoard;
	private XRecyclerView commentList;
	private KProgressHUD progressHud;

	private UploadHandler  uploadHandler;
	/**
	 * Hosted results of the picture upload; set to null for text-only sends and rebuilt for each
	 * upload batch, and its size is compared with selectedMedia to detect when the batch is done.
	 */
	private ArrayList<SendStatuData> uploadedMedia ;
	private UploadProgressDialog uploadDialog;
	/**
	 * Prefix from the upload-token response; each uploaded file's URL is this prefix followed by
	 * the key the upload service returns.
	 */
	private String uploadBaseUrl;

	private VoteHeadAdapter voteAdapter;
	private RecyclerView voterList;
	private ProductCommentAdapter commentAdapter;
	private View headerView;
	private CommentUpKeyboard inputBoard;
	/**
	 * Backing list of voteAdapter; showTopicInfo clears and refills this same instance so the
	 * adapter sees the new contents after notifyDataSetChanged.
	 */
	private List<VoteBean> voteList;
	private TopicInfoBean topicInfo;
	private ArrayList<String> commentMenuItems;
	private int productionId;
	private RelativeLayout inputLayout;
	private SpannableString styledContent = null;
	/**
	 * Cap on voter avatars shown; the list gets one extra trailing item after these, so at most 7
	 * cells appear.
	 */
	private int maxVoterShow = 6;
	/**
	 * Zero-based comment page requested by loadComments; the callbacks read it to decide between
	 * replacing and appending.
	 */
	private int pageIndex = 0;
	/**
	 * Comment being replied to; null means a top-level comment. publishComment reads it and both
	 * send callbacks clear it.
	 */
	private ProductCommentBean replyTarget ;
	private RelativeLayout commentLayout,voteLayout;
	private TextView commentNumText ,voteNumView ;
	private ImageView voteIcon ;
	/**
	 * Read from the intent; a value of 1 makes showTopicInfo open the input bar and soft keyboard.
	 */
	private int openFlag = -1 ;
	/**
	 * Pictures picked in the gallery; passed back to the picker as the preselection and cleared
	 * after a successful send.
	 */
	private List<LocalMedia> selectedMedia = new ArrayList<LocalMedia>() ;

	public CommentUpKeyboard getInputBoard() {
		return inputBoard;
	}

	@Override
	public void initLayout() {
		super.initLayout();
		setContentView(R.layout.activity_production_detail);
		// activity is the context that every later toast, dialog and intent in this class uses.
		activity = this;
		setTitleBarEnabled(true);
		setDataToastEnabled(false);
		initClassName(activity);
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		initDataToast();
		inputBoard = (CommentUpKeyboard)findViewById(R.id.input_operate_board);
		inputLayout = (RelativeLayout)findViewById(R.id.rl_input_operate_board);
		// Header views live in this separately inflated layout, which initIntentData adds to
		// commentList as its header; the bottom bar and input views come from the activity layout.
		headerView = LayoutInflater.from(activity).inflate(R.layout.top_product_detail, null);
		circleImageView=(ClassCircleImage)headerView.findViewById(R.id.cci_class_circle);
		authorHead=(CircleImageView)headerView.findViewById(R.id.ietm_main_mine_head);
		publishTimeText =(TextView)headerView.findViewById(R.id.tv_class_circle_publishtime);
		contentTypeText =(TextView)headerView.findViewById(R.id.tv_class_circle_contenttype);
		viewCountText =(TextView)headerView.findViewById(R.id.tv_class_circle_home_topic_allpeople);
		rankText =(TextView)headerView.findViewById(R.id.tv_current_topic_rank);
		contentText =(TextView)headerView.findViewById(R.id.tv_class_circle_content);
		voteNumText = (TextView)headerView.findViewById(R.id.tv_vote_num);
		voterList = (RecyclerView)headerView.findViewById(R.id.xr_show_voter);
		commentBoard = (LinearLayout)findViewById(R.id.commend_board);
		commentLayout = (RelativeLayout)findViewById(R.id.rl_product_comment);
		voteLayout = (RelativeLayout)findViewById(R.id.rl_product_vote);
		voteIcon = (ImageView)findViewById(R.id.cb_product_vote);
		commentNumText = (TextView)findViewById(R.id.commentnum);
		voteNumView = (TextView)findViewById(R.id.votenum);
		commentList = (XRecyclerView)findViewById(R.id.xr_show_comment);
	}

	@Override
	public void initListener() {
		super.initListener();
		commentBoard.setOnClickListener(this);
		titleButton2.setOnClickListener(this);
		commentList.setLoadingListener(this);
		voteLayout.setOnClickListener(this);
		commentLayout.setOnClickListener(this);

		inputBoard.setBtnSendOnclickListener(new CommentUpKeyboard.BtnSendOnclickListener() {
			@Override
			public void sendMessage() {
				// Keeps the input board open while the send is validated and processed; the send
				// callbacks set it back to false.
				inputBoard.setKeepShow(true);
				// Validation runs on the trimmed text in order: blank, longer than 100 characters,
				// then containing the euro sign; only text passing all three is sent.
				if(StringUtils.isBlank(inputBoard.getEt_releasest_status().getText().toString().trim())){
					CommonUtils.showShortToast(activity, "请输入评论内容");
				}else if(inputBoard.getEt_releasest_status().getText().toString().trim().length()>100){
					CommonUtils.showShortToast(activity, "最多输入100字");
				}else if(inputBoard.getEt_releasest_status().getText().toString().trim().contains("€")){
					CommonUtils.showShortToast(activity, "请不要输入€符号");
				}else {
					// Creating the dialog starts the upload on its own, because its constructor
					// shows it and posts message 2 to uploadHandler.
					if(selectedMedia.size() >0) {
						uploadDialog = new UploadProgressDialog(activity, 1);
						uploadDialog.show();
					}else {
						progressHud.show();
						// Cleared so publishComment attaches no photos left over from an earlier
						// upload.
						uploadedMedia = null;
						publishComment();
					}
					//发送请求
				}
			}

			@Override
			public void OperateImgOnclick() {
				inputBoard.setKeepShow(true);
				openPictureSelector();
			}
		});

		inputLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Boundary above the keyboard and the 50dp input strip. Example: a 1920px screen,
				// 700px keyboard and 50dp converting to 150px give 1070, so a touch at y=900
				// closes the input.
				int max_height = CommonUtils2.getScreenHeight(activity)-inputBoard.getKeyboardhight()- CommonUtils.dpToPx(activity, 50.0F);
				if(event.getY()< max_height) {
					inputLayout.setVisibility(View.GONE);
					inputBoard.hideKeyboard(activity);
				}
				// Returns false so the touch is not consumed and still reaches other views.
				return false;
			}
		});



	}

	@Override
	public void initIntentData() {
		super.initIntentData();
		voteList = new ArrayList<>();
		uploadHandler = new UploadHandler();

		//获取Intent中传递的数据
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			Bundle bundle = intent.getExtras();
			// -1 when the extra is missing; the value is sent as is in every request.
			productionId = bundle.getInt("productionId", -1);
			openFlag = bundle.getInt("openflag", -1);
		}
		centerTitleView.setText("作品详情");
		titleButton2.setVisibility(View.VISIBLE);
		titleButton2.setImageResource(R.drawable.share_icon_large);
		progressHud = CommonUtils.createProgressHud(activity, "请稍候...");
		CustomHLinearLayoutManager linearLayoutManager = new CustomHLinearLayoutManager(activity);
		// Keeps the horizontal voter row from scrolling, since it only shows a fixed number of
		// avatars.
		linearLayoutManager.setScrollEnabled(false);
		// 0 is LinearLayoutManager's horizontal orientation; the comment list below uses 1,
		// vertical.
		linearLayoutManager.setOrientation(0);
		voterList.setLayoutManager(linearLayoutManager);

		LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(activity);
		linearLayoutManager2.setOrientation(1);
		// The header holds the production details, so it scrolls together with the comments.
		commentList.addHeaderView(headerView);
		commentList.setLayoutManager(linearLayoutManager2);

		showLoading();
		// Detail and view-count requests are sent independently; comments are not requested here
		// but after the detail arrives.
		loadTopicInfo();
		recordBrowse();
	}

	/**
	 * Reports one view of the production; BrowseCountCallBack only logs the result and ignores
	 * failures.
	 */
	private void recordBrowse() {
		Map<String , Object> params = new HashMap<>() ;
		params.put("productionId",productionId) ;
		retrofit.create(DiscoverTopicApi.class).updateProductionViews(params)
		.enqueue(new BrowseCountCallBack()) ;
	}

	/**
	 * usertype is fixed at 1 and paramid is the class id saved in preferences; TopicDetailCallBack
	 * handles the reply.
	 */
	private void loadTopicInfo() {
		Map<String , Object> params = new HashMap<>() ;
		params.put("productionId",productionId) ;
		params.put("userId",loginTeacher.getiTeacherId()) ;
		params.put("usertype",1) ;
		params.put("paramid", PrefsUtils.getIntPref(activity, "SELECT_CLASS_ID")) ;
		retrofit.create(DiscoverTopicApi.class).getTopicProductionMessages(params)
				.enqueue(new TopicDetailCallBack()) ;
	}

	/**
	 * Registered on contentText only at the end of showTopicInfo, so topicInfo is already set when
	 * this runs; copies only the description, not the topic title.
	 */
	@Override
	public boolean onLongClick(View v) {
		StringUtils.copyToClipboard(topicInfo.getDnamicInfo(), activity);
		CommonUtils.showShortToast(activity, "内容已复制到剪切板");
		return true;
	}

	@Override
	public void onRefresh() {
		// Refresh reloads the detail rather than only the comments, because showTopicInfo then
		// restarts comment loading from page 0.
		pageIndex = 0 ;
		loadTopicInfo();
	}

	@Override
	public void onLoadMore() {
		// Incremented before the request so CommentListCallBack sees a non-zero page and appends.
		pageIndex++ ;
		loadComments();
	}

	@Override
	public void onHeadClick(ProductCommentBean comment) {
		Intent intent = new Intent(activity ,PersonalHomeActivity.class) ;
		intent.putExtra("senderId", comment.getPublisherID()) ;
		activity.startActivity(intent);
		((BaseBussActivity) activity).enterTransition();
	}

	@Override
	public void onReplyClick(final ProductCommentBean comment) {
		// Stored for publishComment, which turns it into the reply's comment code and parent id.
		this.replyTarget = comment ;
		inputBoard.showKeyboard(activity);
		inputLayout.setVisibility(View.VISIBLE);
		inputBoard.getEt_releasest_status().requestFocus();
		inputBoard.setKeepShow(true);
	}

	@Override
	public void onItemClick3(final ProductCommentBean comment) {
		getInputBoard().setKeepShow(true);
		commentMenuItems = new ArrayList<>();
		// Delete is offered only when the comment's publisher id equals the logged-in teacher's
		// id.
		if (loginTeacher.getiTeacherId().intValue() == comment.getPublisherID()){
			commentMenuItems.add("删除此评论");
		}
		commentMenuItems.add("回复此评论");
		commentMenuItems.add("复制此评论");
		commentMenuItems.add("取消");
		BottomSelectPopup bottomSelectPopup = new BottomSelectPopup(activity, commentMenuItems);
		bottomSelectPopup.showAtLocation(viewCountText,Gravity.BOTTOM, 0, 0);
		bottomSelectPopup.setOnItemSelectListener(new BottomSelectPopup.OnItemSelectListener() {
			@Override
			public void onItemSelect(ArrayList<String> popuplist ,int pos) {
				// The chosen entry is matched by its label text, so labels added above and the
				// checks here must use the same strings.
				if(popuplist.get(pos).endsWith("回复此评论")){
					onReplyClick(comment);
				}else if (popuplist.get(pos).endsWith("复制此评论")){
					StringUtils.copyToClipboard(comment.getContent(), activity);
					CommonUtils.showShortToast(activity, "该评论内容复制到剪切板");
				}else if (popuplist.get(pos).endsWith("删除此评论")){
					deleteComment(comment);
				}
			}
		});
	}

	/**
	 * Success in DeleteCommentCallBack resets to page 0 and reloads the comments, so the deleted
	 * entry disappears.
	 */
	private void deleteComment(ProductCommentBean comment) {
		Map<String, Object> params = new HashMap<>() ;
		params.put("commentId", comment.getCommentID()) ;
		retrofit.create(DiscoverTopicApi.class).deleteComment(params)
			.enqueue(new DeleteCommentCallBack()) ;
	}

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		EmojiconsFragment.input(inputBoard.getEt_releasest_status(), emojicon);
	}

	@Override
	public void onEmojiconBackspaceClicked(View v) {
		EmojiconsFragment.backspace(inputBoard.getEt_releasest_status());
	}

	/**
	 * Share-dialog callback: opens the share screen with the loaded topicInfo and flag 1.
	 */
	@Override
	public void onClassCircleSelected() {
		Intent intent=new Intent(activity, ShareTopicPruActivity.class) ;
		Bundle bundle=new Bundle();
		bundle.putSerializable("topicbean", topicInfo);
		bundle.putInt("flag", 1);
		intent.putExtras(bundle);
		activity.startActivity(intent);
		((BaseBussActivity)activity).enterTransition();
	}

	/**
	 * Fills the header from the loaded production: avatar, rank, nickname, views, date, counts,
	 * styled text, media, vote state and voter avatars. It then calls loadComments, and if
	 * openFlag is 1 it opens the input bar. Because onRefresh calls it again through
	 * loadTopicInfo, the input bar is reopened on every refresh while openFlag stays 1.
	 */
	public void showTopicInfo(TopicInfoBean topicInfo){
		ImageLoader.loadImage(getApplicationContext(), authorHead, topicInfo.getUserphotoPath(), R.drawable.user_head_img_default, R.drawable.user_head_img_default);
		rankText.setVisibility(View.VISIBLE);
		rankText.setText("第"+ topicInfo.getRank() +"名");
		contentTypeText.setText(topicInfo.getNickName()== null?"":topicInfo.getNickName() );
		viewCountText.setText("浏览"+topicInfo.getPageviews()+"次");
		publishTimeText.setText(CommonUtils2.formatDate(topicInfo.getAddTime()));
		commentNumText.setText(""+ topicInfo.getPls());
		voteNumView.setText(""+topicInfo.getVotes());
		// Builds "#title#description". Example: title "Spring" and description "Look" give
		// "#Spring#Look"; with a blank title only the leading "#" and the description remain.
		StringBuilder sb=new StringBuilder();
		sb.append("#");
		if(!StringUtils.isBlank(topicInfo.getTopicTitle())){
			sb.append(topicInfo.getTopicTitle()+"#");
		}
		if (!StringUtils.isBlank(topicInfo.getDnamicInfo())){
			sb.append(topicInfo.getDnamicInfo());
		}
		// With both parts blank the text is just "#" of length 1, so the length check below also
		// skips setting it.
		if (StringUtils.isBlank(topicInfo.getTopicTitle())&&StringUtils.isBlank(topicInfo.getDnamicInfo())){
			contentText.setVisibility(View.GONE);
		}
		final String content=sb.toString().trim();
		if (content.length()>1){
			styledContent = new SpannableString(content);
			ClickableSpan topicClick = new TopicClickSpan(topicInfo);
			if (!StringUtils.isBlank(topicInfo.getTopicTitle())) {
				// The span covers the title plus both "#" marks: "Spring" has length 6, so
				// characters 0 to 8 of "#Spring#" become clickable and green.
				styledContent.setSpan(topicClick, 0, topicInfo.getTopicTitle().length()+2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				ForegroundColorSpan colorSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.green_1));
				styledContent.setSpan(colorSpan, 0, topicInfo.getTopicTitle().length()+2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			contentText.setText(styledContent);
			// LinkMovementMethod is needed for the ClickableSpan to receive taps.
			contentText.setMovementMethod(LinkMovementMethod.getInstance());
		}

		// isTp 1 shows the filled vote icon; any other value shows the empty one.
		if(topicInfo.getIsTp() == 1 ) {
			voteIcon.setImageResource(R.drawable.vote_icon_solid);
		}else{
			voteIcon.setImageResource(R.drawable.vote_icon_empty);
		}
		contentText.setOnLongClickListener(this);
		voteNumText.setText("共"+topicInfo.getVotes()+"人投票");
		Logger.error("展示图片集llllllllllll");
		//请求添加图片开始
		circleImageView.setTopicInfoBean(topicInfo);
		if (topicInfo.getPhotoList().size() > 0) {
			circleImageView.setVisibility(View.VISIBLE);
			//展示图片集合、
			if (topicInfo.getPhotoList().size() < 10) {
				circleImageView.seturls("class_circle_image", null, topicInfo.getPhotoList(), topicInfo.getPhotoList().size());
			} else {
				circleImageView.setMorePicUrls(topicInfo.getPhotoList());
			}
			circleImageView.setIsLoadmorepic(1);

		}else if (topicInfo.getVidioList().size() > 0){
			circleImageView.setVisibility(View.VISIBLE);
			circleImageView.seturls("class_circle_vedio",topicInfo.getVidioList().get(0).getPath(),topicInfo.getVidioList(),0);

		}else {
			circleImageView.setVisibility(View.GONE);
		}

		voteList.clear();
		if(topicInfo.getVoteList().size() >0) {
			Logger.error("展示投票头像集llllllllllll");
			VoteBean bean = new VoteBean(-1) ;
			// Example: 3 voters give 3 avatars plus the trailing item, 4 cells; 8 voters give the
			// first 6 plus the trailing item, 7 cells.
			if(topicInfo.getVoteList().size()< maxVoterShow){
				voteList.addAll(topicInfo.getVoteList());
				voteList.add(bean) ;
			}else{
				voteList.addAll(topicInfo.getVoteList().subList(0,maxVoterShow));
				voteList.add(bean) ;

			}

			if(topicInfo.getVoteList().size() >0)
			voterList.setVisibility(View.VISIBLE);
			// The adapter is created once; later calls reuse it, since voteList is the same list
			// instance.
			if (voteAdapter == null) {
				voteAdapter = new VoteHeadAdapter(activity, R.layout.topic_vote_headimg_item, voteList);
				voterList.setAdapter(voteAdapter);
			} else {
				voteAdapter.notifyDataSetChanged();
			}
		}else {
			voterList.setVisibility(View.GONE);
		}
		loadComments();

		if(openFlag == 1){
			InputMethodManager imm = (InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE);
			// toggleSoftInput shows the keyboard when it is hidden; the input layout has to be
			// made visible separately.
			imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
			//输入法显示之后需要吧控制输入法的layout显示出来
			inputLayout.setVisibility(View.VISIBLE);
			inputBoard.setKeepShow(true);
			inputBoard.setFocusable(true);
			inputBoard.getEt_releasest_status().requestFocus();
		}
	}

	private void loadComments() {
		Map<String , Object> params = new HashMap<>() ;
		params.put("productionId",productionId) ;
		params.put("page",pageIndex) ;
		// Page size 15 must match the 15 used in showComments to detect the last page.
		params.put("size", 15) ;
		retrofit.create(DiscoverTopicApi.class).getProductionCommentByPid(params)
				.enqueue(new CommentListCallBack()) ;
	}

	/**
	 * Renders one page of comments. Page 0 creates or refills the adapter; CommentListCallBack
	 * sets commentAdapter to null first, so on that path a new adapter is always built. Later
	 * pages append to the existing adapter.
	 */
	public void showComments(List<ProductCommentBean> list){
		if (pageIndex == 0) {
			if (list != null && list.size() > 0) {
				hideLoading();
				commentList.setVisibility(View.VISIBLE);
				if (commentAdapter == null) {
					commentAdapter = new ProductCommentAdapter(activity , R.layout.item_class_circle_comment, list);
					commentList.setAdapter(commentAdapter);
				} else {
					commentAdapter.clear();
					commentAdapter.addAll(list);
					commentAdapter.notifyDataSetChanged();
					commentList.refreshComplete();
				}
				// A short first page ends paging. Example: 7 comments are fewer than 15, so
				// load-more is switched off.
				if (list.size() < 15) {
					commentList.setNoMore(true);
					CommonUtils.showShortToast(activity, "数据加载完毕");
				}
			} else {
				if (pageIndex == 0) {
					commentList.setEmptyView(EmptyStateFactory.create(activity, 3));
					commentList.refreshComplete();
				} else {
					CommonUtils.showShortToast(activity, "加载失败");
				}
			}
		} else {
			if (list != null && list.size() > 0) {
				// Example: a later page of 15 completes loading and allows another page; a page of
				// 4 marks the end.
				if (list.size() >= 15) {
					commentList.loadMoreComplete();
				} else {
					commentList.setNoMore(true);
					CommonUtils.showShortToast(activity, "数据加载完毕");
				}
				commentAdapter.addAll(list);
				commentAdapter.notifyDataSetChanged();
			} else {
				CommonUtils.showShortToast(activity, "数据加载完毕");
			}
		}
		// Runs after every branch so the adapter reports head, reply and menu actions back to this
		// activity.
		commentAdapter.setListener(this);
	}

	/**
	 * Builds the comment request: one PhotoBean per uploaded file, all with sort 0, the trimmed
	 * text, class id, production id, the teacher as publisher and the production's author as
	 * receiver. The reply fields come from replyTarget, and a parent id of 0 marks a top-level
	 * comment.
	 */
	private void publishComment() {
		List<PhotoBean> photoList = new ArrayList<>() ;
		if(uploadedMedia != null && ! uploadedMedia.isEmpty()){
			for (SendStatuData item: uploadedMedia){
				PhotoBean bean = new PhotoBean() ;
				bean.setUrl(item.getFilepath());
				bean.setSort(0);
				photoList.add(bean) ;
			}
		}
		SendProductCommentBean send = new SendProductCommentBean() ;
		send.setContent(inputBoard.getEt_releasest_status().getText().toString().trim());
		send.setEduUnitID(PrefsUtils.getIntPref(activity, "SELECT_CLASS_ID"));
		send.setPhotoProductionList(photoList) ;
		send.setProductionID(productionId);
		send.setPublisherID(loginTeacher.getiTeacherId());
		send.setReceiverID(topicInfo.getUserID());

		if(replyTarget != null && ! StringUtils.isBlank(replyTarget.getCommentCode())){
			send.setCommentCode(replyTarget.getCommentCode());
		}
		if(replyTarget != null && replyTarget.getCommentID()!= 0){
			send.setUpCommentID(replyTarget.getCommentID());
		}else{
			send.setUpCommentID(0);
		}

		retrofit.create(DiscoverTopicApi.class).sendProductComment(send)
				.enqueue(new SendCommentCallBack()) ;
	}

	@Override
	public void onCallback(Object... args) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (topicInfo == null) {
			return;
		}
		switch (v.getId()) {
			case R.id.common_title_btn2:
				// The share link is built from bedStoryPath and the production id, for example
				// ".../production/42.html" for id 42.
				String shareURL = bedStoryPath + "/production/" + topicInfo.getProductionID()+".html";

				String imgpath = "";
				// The share image is the first photo's thumbnail, or its full path when the
				// thumbnail is blank; without photos the first video's thumbnail is used; a
				// built-in default is used when both are empty.
				if (topicInfo.getPhotoList() != null
						&& !topicInfo.getPhotoList().isEmpty()
						&& topicInfo.getPhotoList().size() > 0) {
					if (StringUtils.isBlank(topicInfo.getPhotoList().get(0).getThumbpath())) {
						imgpath = topicInfo.getPhotoList().get(0).getPath();
					} else {
						imgpath = topicInfo.getPhotoList().get(0).getThumbpath();
					}
				} else if (topicInfo.getVidioList() != null
						&& !topicInfo.getVidioList().isEmpty()
						&& topicInfo.getVidioList().size() > 0) {
					if (StringUtils.isBlank(topicInfo.getVidioList().get(0).getThumbpath())) {
						imgpath = topicInfo.getVidioList().get(0).getThumbPath();
					} else {
						imgpath = topicInfo.getVidioList().get(0).getThumbpath();
					}
				}

				if(StringUtils.isBlank(imgpath)){
					imgpath="http://cdn.example/default_portrait_msg@3x.png";
				}
				String sharewords = "我是"+topicInfo.getNickName()+"正在参加#" + topicInfo.getTopicTitle() + "#投票活动，快来给我加油吧";

				new ShareDialog(activity,shareURL,topicInfo.getTopicTitle(),sharewords,imgpath,null,loginTeacher).setShowClassCircle(true).build().setCancelable(true).setCanceledOnTouchOutside(true).setClassCircleListener(this).show();
				break;
			case R.id.commend_board:
				// Tapping the comment bar starts a top-level comment, so any earlier reply target
				// is dropped.
				replyTarget = null ;
				inputBoard.showKeyboard(activity);
				inputLayout.setVisibility(View.VISIBLE);
				this.getInputBoard().getEt_releasest_status().requestFocus() ;
				break;
			case R.id.rl_product_vote:
				// Vote request carrying the voter's name and photo (empty strings when null), the
				// production author, its description and a cover image.
				Map<String, Object> params = new HashMap<> () ;
				params.put("productionID", topicInfo.getProductionID());
				params.put("userId",loginTeacher.getiTeacherId()) ;
				params.put("userName",loginTeacher.getNickName() == null? "" : loginTeacher.getNickName()) ;
				params.put("userPhoto",loginTeacher.getHeadLogo() == null ? "" : loginTeacher.getHeadLogo()) ;
				params.put("voteSource",1) ;
				params.put("productionUserId", topicInfo.getUserID()) ;
				params.put("themeContent", topicInfo.getDnamicInfo()) ;
				String picUrl = "" ;
				if(topicInfo.getPhotoList() != null
						&& ! topicInfo.getPhotoList().isEmpty()
						&& topicInfo.getPhotoList().size() >0){
					// The cover is the first photo's thumbnail, or its path when the thumbnail is
					// blank; with no photos it is the first video's path.
					picUrl = StringUtils.isBlank(topicInfo.getPhotoList().get(0).getThumbpath())?topicInfo.getPhotoList().get(0).getPath():topicInfo.getPhotoList().get(0).getThumbpath();
				}else if(topicInfo.getVidioList() != null
						&& ! topicInfo.getVidioList().isEmpty()
						&& topicInfo.getVidioList().size() >0) {
					picUrl = topicInfo.getVidioList().get(0).getPath() ;
				}
				params.put("themeCover",picUrl) ;
				retrofit.create(DiscoverTopicApi.class).saveProductionVotes(params)
						.enqueue(new VoteCallBack()) ;
				break;
			case R.id.ietm_main_mine_head:
				Intent intent = new Intent(activity ,PersonalHomeActivity.class) ;
				intent.putExtra("senderId", topicInfo.getUserID()) ;
				activity.startActivity(intent);
				((BaseBussActivity) activity).enterTransition();
				break ;
			case R.id.tv_class_circle_contenttype:
				Intent personintent = new Intent(activity,PersonalHomeActivity.class);
				personintent.putExtra("senderId",topicInfo.getUserID()) ;
				activity.startActivity(personintent);
				((BaseBussActivity)activity).enterTransition();
				break;
		}
	}
	/**
	 * Handles the vote result. Only code 10000 updates the screen; two other codes show their own
	 * toasts and any other code shows nothing.
	 */
	private class VoteCallBack  extends  CommonCallBack<AppData>{
		@Override
		public void onresponse(Call<AppData> call, Response<AppData> response) {
			if( response != null && response.body() != null) {
				AppData rtnData = response.body();
				if (rtnData != null) {
					if (rtnData.getRtnCode() == 10000) {
						CommonUtils.showShortToast(activity, "投票成功");
						voteIcon.setImageResource(R.drawable.vote_icon_solid);
						// Shows "+1" while animateVoteCount fades and scales it, then replaces it
						// with the loaded vote count plus one.
						voteNumView.setText("+1");
						animateVoteCount(voteNumView, topicInfo.getVotes() + 1);

						//业务 投票成功 修改数量
						topicInfo.setIsTp(1);
						// Posts to the RxBus key "HOME_TOPIC_VOTE_REFRESH" so any subscriber to
						// that key can refresh.
						RxBus.getInstance().post("HOME_TOPIC_VOTE_REFRESH", "");
					} else if (rtnData.getRtnCode() == 10001) {
						CommonUtils.showShortToast(activity, "亲，今天您已投过，明日再给TA一票吧！");
					} else if (rtnData.getRtnCode() == 10002) {
						CommonUtils.showShortToast(activity, "亲，今天投票次数已用完，明日再来吧！");
					}
				} else {
					CommonUtils.showShortToast(activity, "投票失败，请重试");
				}
			}
		}

		@Override
		public void onfailure(Call<AppData> call, Throwable t) {
			CommonUtils.showShortToast(activity, "投票失败，请重试");
		}
	}

	/**
	 * Handles the detail reply. Code 10000 with a non-empty list stores its first entry and
	 * renders it; an empty list leaves the page unchanged. Code 10002 shows data state 10002 and
	 * hides both the share button and the comment bar; other codes show state 10001 and hide only
	 * the share button.
	 */
	private class TopicDetailCallBack extends CommonCallBack<TopicListAndroidData> {

		@Override
		public void onresponse(Call<TopicListAndroidData> call, Response<TopicListAndroidData> response) {
			hideLoading();
			if( response != null && response.body() != null) {
				TopicListAndroidData rtnData = response.body();
				if (rtnData != null) {
					if (rtnData.getRtnCode() == 10000) {
						if(rtnData.getRtnData() != null
								&& ! rtnData.getRtnData().isEmpty()) {
							topicInfo = rtnData.getRtnData().get(0);
							showTopicInfo(topicInfo);
						}
					} else if (rtnData.getRtnCode() == 10002) {
						CommonUtils.showShortToast(activity,"该条数据不存在");
						showDataToastState(10002);
						titleButton2.setVisibility(View.INVISIBLE);
						commentBoard.setVisibility(View.GONE);
					} else {
						Logger.error("获取该条数据失败");
						showDataToastState(10001);
						titleButton2.setVisibility(View.INVISIBLE);
					}
				}
			}
		}

		@Override
		public void onfailure(Call<TopicListAndroidData> call, Throwable t) {
			hideLoading();
			Logger.error("获取该条数据失败" + t.getMessage());
		}
	}

	/**
	 * 加载头像的adapter
	 */
	private class VoteHeadAdapter extends BaseRecyclerAdapter<VoteBean> {

		public VoteHeadAdapter(Context context, int layoutResId, List<VoteBean> data) {
			super(context, layoutResId, data);
		}

		/**
		 * Items with isshow 0 show the voter's photo; any other value shows the "more" image, and
		 * only items with -1 get the click that opens the full voter list.
		 */
		@Override
		protected void convert(RecyclerViewHolder helper, VoteBean item, int position) {
			if(item.getIsshow() == 0) {
				helper.setImageUrl(R.id.main_gridview_item_img, item.getUserPhoto(), false, R.drawable.user_head_img_default, R.drawable.user_head_img_default);
			}else{
				helper.setImageUrl(R.id.main_gridview_item_img, "", true, R.drawable.more_btn_circle_whtie, R.drawable.more_btn_circle_whtie);
			}
			if(item.getIsshow() == -1){
				helper.setOnClickListener(R.id.main_gridview_item_img, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity,MyCollectActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("flag", 3);
						bundle.putSerializable("productionbean",topicInfo);
						intent.putExtras(bundle);
						activity.startActivity(intent);
						((BaseBussActivity)activity).enterTransition();
					}
				});
			}
		}
	}

	/**
	 * Handles a comment page. On code 10000 with data, page 0 first finishes the refresh and drops
	 * the adapter, then showComments renders. Code 10002 on page 0 shows the empty view; on later
	 * pages it ends paging. Other codes and network failures show the empty view on page 0 or a
	 * toast on later pages. A 10000 reply with an empty list changes nothing.
	 */
	private class CommentListCallBack extends CommonCallBack<ProductCommentAndroidData> {
		@Override
		public void onresponse(Call<ProductCommentAndroidData> call, Response<ProductCommentAndroidData> response) {
			hideLoading();
			if( response != null && response.body() != null) {
				ProductCommentAndroidData rtnData = response.body();
				if (rtnData != null) {
					if (rtnData.getRtnCode() == 10000) {
						if(rtnData.getRtnData() != null
								&& ! rtnData.getRtnData().isEmpty()) {
							if (pageIndex == 0){
								commentList.refreshComplete();
								commentAdapter = null ;
							}
							showComments(rtnData.getRtnData());
						}
					} else if (rtnData.getRtnCode() == 10002) {
						if (pageIndex == 0){
							commentList.setEmptyView(EmptyStateFactory.create(activity , 3));
							commentList.refreshComplete();
						}else {
							commentList.setNoMore(true);
							CommonUtils.showShortToast(activity, "数据加载完毕");
						}
					} else {
						if (pageIndex == 0){
							commentList.setEmptyView(EmptyStateFactory.create(activity , 3));
							commentList.refreshComplete();
						}else {
							CommonUtils.showShortToast(activity, "加载失败");
						}
						Logger.error("获取该条数据失败");
					}
				}
			}
		}

		@Override
		public void onfailure(Call<ProductCommentAndroidData> call, Throwable t) {
			hideLoading();
			Logger.error("获取该条数据失败" + t.getMessage());
			if (pageIndex == 0){
				commentList.setEmptyView(EmptyStateFactory.create(activity ,3));
				commentList.refreshComplete();
			}else {
				CommonUtils.showShortToast(activity, "加载失败");
			}
		}
	}

	/**
	 * Handles the send result. Whatever the outcome, it releases the input board, clears the reply
	 * target and dismisses the upload dialog and progress HUD.
	 */
	private class SendCommentCallBack extends CommonCallBack<AppData> {
		@Override
		public void onresponse(Call<AppData> call, Response<AppData> response) {
			inputBoard.setKeepShow(false);
			replyTarget = null ;
			if(uploadDialog != null)
			uploadDialog.dismiss();

			progressHud.dismiss();

			if( response != null && response.body() != null) {
				AppData rtnData = response.body();
				progressHud.dismiss();
				if (rtnData != null) {
					if (rtnData.getRtnCode() == 10000) {

						// On success the result is set to RESULT_OK for the caller, comments
						// reload from page 0, and the input text, picture selection and picture
						// icon are reset.
						setResult(RESULT_OK) ;
						pageIndex = 0;
						loadComments();
						inputLayout.setVisibility(View.GONE);
						selectedMedia.clear();

						getInputBoard().getEt_releasest_status().setText("") ;//清空文字框
						getInputBoard().setDefultImg();
						CommonUtils.showShortToast(activity,"发表成功");
					} else if (rtnData.getRtnCode() == 10006) {
						CommonUtils.showToastSafely("您输入的内容包含敏感词，请重新编辑后发送");
					} else {
						CommonUtils.showShortToast(activity,"发送失败2");
					}
				}else{
					CommonUtils.showShortToast(activity,"发送失败1");
				}
			}
		}

		@Override
		public void onfailure(Call<AppData> call, Throwable t) {
			replyTarget = null ;
			inputBoard.setKeepShow(false);
			if(uploadDialog != null)
				uploadDialog.dismiss();
			progressHud.dismiss();
			CommonUtils.showShortToast(activity, "发表失败3");
		}
	}

	/**
	 * Fades the view from 1 to 0 while scaling it to 1.2 around its centre, both over 400ms;
	 * AnimationSet(false) lets each part keep its own interpolator. Without fillAfter the view
	 * returns to normal once the animation ends, and onAnimationEnd swaps in the final count at
	 * that moment.
	 */
	private void animateVoteCount(final TextView countview ,final int fianlcount){
		AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
		fadeOut.setDuration(400);

		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(400);
		AnimationSet animationSet = new AnimationSet(false);
		animationSet.addAnimation(fadeOut);
		animationSet.addAnimation(scaleAnimation);
		animationSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				countview.setText(""+ fianlcount);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

		countview.startAnimation(animationSet);
	}

	/**
	 * Success reloads comments from page 0; any other code or a failure only shows a toast.
	 */
	private class DeleteCommentCallBack extends CommonCallBack<AppData> {

		@Override
		public void onresponse(Call<AppData> call, Response<AppData> response) {
			if( response != null && response.body() != null) {
				AppData rtnData = response.body();
				if (rtnData.getRtnCode() == 10000) {
					Logger.error("删除成功");
					pageIndex = 0;
					loadComments() ;
				}else{
					CommonUtils.showShortToast(activity, "删除失败");
				}
			}
		}

		@Override
		public void onfailure(Call<AppData> call, Throwable t) {
			CommonUtils.showShortToast(activity, "删除失败");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the emoji panel is showing, Back closes the input bar and panel instead of leaving
		// the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && inputBoard.isIssmallfaceshow()){
			this.getInputBoard().setKeepShow(false);
			inputLayout.setVisibility(View.GONE);
			inputBoard.setIssmallfaceshow(false);
			return true ;
		}else{
			return super.onKeyDown(keyCode, event);
		}

	}

	/**
	 * Opens the gallery for exactly one image, compressed, with the current selection preselected;
	 * 188 is the request code that onResultData matches.
	 */
	private void openPictureSelector() {
		if(! MiscUtils.isSdCardMounted()){
			CommonUtils.showShortToast(activity ,"未检测到SD卡");
		}else{
			// 进入相册
			PictureSelector.create(ProductionDetailActivity.this)
					.openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
					.theme(R.style.picture_default_style)// 主题样式设置
					.maxSelectNum(1)// 最大图片选择数量
					.minSelectNum(1)// 最小选择数量
					.imageSpanCount(3)// 每行显示个数
					.selectionMode(2)// 多选 or 单选
					.previewImage(true)// 是否可预览图片
					.previewVideo(false)// 是否可预览视频
					.enablePreviewAudio(false) // 是否可播放音频
					.isCamera(true)// 是否显示拍照按钮
					.isZoomAnim(true)// 图片列表点击 缩放效果
					.enableCrop(false)// 是否裁剪
					.compress(true)// 是否压缩
					.glideOverride(160, 160)// int glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
					.isGif(true)// 是否显示gif图片
					.openClickSound(false)// 是否开启点击声音
					.selectionMedia(selectedMedia)// 是否传入已选图片
					.forResult(188);//结果回调onActivityResult code
		}
	}


	@Override
	protected void onResultData(int requestCode, Intent data, Bundle extras) {
		super.onResultData(requestCode, data, extras);
		switch(requestCode){
			case 188:
				// The new picker result replaces the selection, and the first item's compressed
				// file is shown as a thumbnail on the input board's picture button.
				selectedMedia = PictureSelector.obtainMultipleResult(data);
				ImageLoader.loadImage(getApplicationContext(), inputBoard.getInput_type_pic(),
						"file://"+ selectedMedia.get(0).getCompressPath(), R.drawable.pic_icon_gray, R.drawable.pic_icon_gray);
				break;
			default:
				break;
		}
	}
	/**
	 * First step of the upload path: UploadTokenCallBack receives the token and starts the file
	 * uploads.
	 */
	private void uploadImages() {
		retrofit.create(LbtClientApi.class).getUploadToken().enqueue(new UploadTokenCallBack());
	}
	/**
	 * Called after each successful upload. Example: with one selected picture, the first completed
	 * upload makes both sizes 1 and posts message 4.
	 */
	private void checkUploadComplete() {
		if(selectedMedia.size() == uploadedMedia.size()){
			//资源全部上传完成后发送
			uploadHandler.sendEmptyMessage(4) ;
		}
	}

	/**
	 * On a usable token reply it takes the base URL and token from the first entry, starts a fresh
	 * uploadedMedia list and uploads each selected file with its own UploadManager. Every unusable
	 * reply, network failure or failed upload posts message 3.
	 */
	private class UploadTokenCallBack extends CommonCallBack<ResourceAndroidData> {

		@Override
		public void onresponse(Call<ResourceAndroidData> call, Response<ResourceAndroidData> response) {
			if( response != null && response.body() != null) {
				ResourceAndroidData rtnData = response.body();
				if (rtnData != null) {
					if (rtnData.getRtnCode() == 10000) {
						if (rtnData.getRtnData() != null
								&& !rtnData.getRtnData().isEmpty()) {
							uploadBaseUrl = rtnData.getRtnData().get(0).getBaseUrl();
							String uploadToken = rtnData.getRtnData().get(0).getUploadToken();

							uploadedMedia = new ArrayList<>();

							for (LocalMedia imgpath : selectedMedia){
								File compressed = new File(imgpath.getCompressPath());
								File upFile = compressed.exists() ? compressed : new File(imgpath.getPath());
								// A compressed copy deleted by an earlier attempt falls back to the
								// original; a missing file aborts the whole batch through message
								// 3, and no further files are uploaded.
								if (upFile == null || !upFile.exists()){
									uploadHandler.sendEmptyMessage(3);
									return;
								}
								UploadManager uploadManager = CommonUtils.newUploadManager();
								uploadManager.put(upFile, null, uploadToken, new UpCompletionHandler() {
									@Override
									public void complete(String key, ResponseInfo info, JSONObject res) {

										Logger.error("qiniu: " + key + ",\r\n " + info + ",\r\n " + res);
										if (info.isOK()) {
											try {
												// The returned key is appended to uploadBaseUrl to
												// form the stored picture URL; a reply without a key
												// counts as a failed upload.
												String resultpath = res.getString("key");
												SendStatuData data = new SendStatuData();
												data.setFilename(resultpath);
												data.setFilepath(uploadBaseUrl + resultpath);
												data.setFiletype(1);
												uploadedMedia.add(data);
												checkUploadComplete();
											} catch (JSONException e) {
												uploadHandler.sendEmptyMessage(3);
											}
										}else{
											uploadHandler.sendEmptyMessage(3);
										}
									}
								}, null);
							}
						}else{
							uploadHandler.sendEmptyMessage(3);
						}
					}else{
						uploadHandler.sendEmptyMessage(3);
					}
				}else{
					uploadHandler.sendEmptyMessage(3);
				}
			}else{
				uploadHandler.sendEmptyMessage(3);
			}
		}

		@Override
		public void onfailure(Call<ResourceAndroidData> call, Throwable t) {
			uploadHandler.sendEmptyMessage(3);
		}
	}
	//上传进度对话框
	private class UploadProgressDialog extends Dialog {

		private TextView messageText;
		private CircularProgressView progressView;

		public UploadProgressDialog(Context context,int flag) {
			// The constructor shows the dialog and posts message 2, so constructing it is what
			// starts the upload.
			super(context, R.style.custom_window_dialog);
			LayoutInflater uploadInflater = LayoutInflater.from(activity);
			View uploadProgressview = uploadInflater.inflate(R.layout.task_dialog, null);
			setContentView(uploadProgressview);

			progressView = (CircularProgressView)uploadProgressview.findViewById(R.id.task_dialog_pro);
			messageText = (TextView)uploadProgressview.findViewById(R.id.task_dialog_text);
			progressView.startAnimation();

			Window window = getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			window.setGravity(Gravity.CENTER);
			params.width = CommonUtils.dpToPx(activity, 190.0F);
			params.height = CommonUtils.dpToPx(activity, 190.0F);
			window.setAttributes(params);
			// Not cancelable by Back or an outside touch, so the dialog stays until the handler or
			// the send callbacks dismiss it.
			setCancelable(false);
			setCanceledOnTouchOutside(false);

			show();

			uploadHandler.sendEmptyMessage(2);

		}

		public void setMessage(String msg){
			messageText.setText(msg);
		}
	}

	/**
	 * Drives the upload steps on the looper of the thread that created it in initIntentData: 1
	 * sets the dialog text from the "msg" extra, 2 starts the upload, 3 cleans up and reports
	 * failure, and 4 cleans up and publishes the comment.
	 */
	private class UploadHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 1){
				Bundle ext_data=msg.getData();
				uploadDialog.setMessage(ext_data.getString("msg"));
			}else if(msg.what == 2 ){
				uploadDialog.setMessage("正在上传图片...");
				uploadImages();
			}else if(msg.what == 3){
				try {
					for (LocalMedia imgpath : selectedMedia) {
						// Only compressed copies inside the luban_disk_cache directory are
						// deleted; the user's original pictures are left alone.
						if (new File(imgpath.getCompressPath()).getParent().indexOf("luban_disk_cache") != -1) {
							new File(imgpath.getCompressPath()).delete();
						}
					}
				}catch(Exception e){
					Logger.info("mFile.delete() catch");
				}
				uploadDialog.dismiss();
				CommonUtils.showCancelableToast(activity ,"上传图片失败" , Toast.LENGTH_LONG) ;
			}else if(msg.what == 4){
				try {
					for (LocalMedia imgpath : selectedMedia) {
						if (new File(imgpath.getCompressPath()).getParent().indexOf("luban_disk_cache") != -1) {
							new File(imgpath.getCompressPath()).delete();
						}
					}
				}catch(Exception e){
					Logger.info("mFile.delete() catch");
				}
				// Cleanup runs before publishing; the dialog stays open until SendCommentCallBack
				// dismisses it.
				uploadDialog.setMessage("正在发布...");
				publishComment() ;
			}
		}
	}

	public class CustomHLinearLayoutManager extends LinearLayoutManager {
		/**
		 * Set to false in initIntentData for the voter row.
		 */
		private boolean scrollEnabled = true;

		public CustomHLinearLayoutManager(Context context){
			super(context);
		}

		public void setScrollEnabled(boolean flag) {
			this.scrollEnabled = flag;
		}

		@Override
		public boolean canScrollVertically() {
			//scrollEnabled为false时禁止滚动
			return scrollEnabled && super.canScrollHorizontally();
		}
	}

	/**
	 * Opens the topic detail screen for the production's topic when the "#title#" part of the text
	 * is tapped.
	 */
	private class TopicClickSpan extends ClickableSpan {
		private TopicInfoBean topicBean ;
		public TopicClickSpan(TopicInfoBean bean) {
			topicBean = bean ;
		}
		@Override
		public void onClick(View view) {
			Intent intent = new Intent(activity ,TopicDetailActivity.class) ;
			Bundle bundle = new Bundle() ;
			bundle.putSerializable("topicbean" , topicBean) ;
			intent.putExtras(bundle);
			activity.startActivity(intent);
			((BaseBussActivity)activity).enterTransition();
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// super is not called, so the default link colour and underline are not applied; the
			// green comes from the separate ForegroundColorSpan.
			ds.setUnderlineText(false);             //去掉下划线
		}
	}

	private class BrowseCountCallBack extends CommonCallBack<AppData>{
		@Override
		public void onresponse(Call<AppData> call, Response<AppData> response) {
			// The view-count result is only logged; failures are ignored and the screen never
			// changes.
			if (response.body() != null && response.body().getRtnCode() == 10000) {
				Logger.error("浏览数加1");
			}
		}
		@Override
		public void onfailure(Call<AppData> call, Throwable t) {}
	}

}
