/*
 * Screen for writing a comment on a post, or a reply to another comment, and sending it to the
 * server. A non-blank "type" extra switches it into comment mode: the image grid is hidden and the
 * post ("commentbean") and replied comment ("commentdetailbean") are read, while "level" chooses
 * between replying to the post and replying to a comment. The send button checks the text and
 * shows a progress HUD, then enqueues an asynchronous Retrofit call. SendCommentCallback dismisses
 * the HUD, and on return code 10000 posts two RxBus events and closes the screen. Touch handlers
 * let the text box scroll inside its parent and hide the emoji keyboard when the user taps above
 * it.
 */
package com.telvorix.lbt.activity.sub.lbt;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Response;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.api.DiscoverTopicApi;
import com.telvorix.lbt.bean.AppData;
import com.telvorix.lbt.bean.requestbean.SendCommentBean;
import com.telvorix.lbt.bean.response.club.ClassCircleCommentContentBean;
import com.telvorix.lbt.bean.response.club.DiscoverData;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.component.NoScrollGridView;
import com.telvorix.lbt.component.com.kaopiz.kprogresshud.KProgressHUD;
import com.telvorix.lbt.component.functionboard.CommendKeyboard;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.CommonUtils2;
import com.telvorix.lbt.util.RxBus;
import com.telvorix.lbt.util.StringUtils;

import io.github.rockerhieu.emojicon.EmojiconEditText;
import io.github.rockerhieu.emojicon.EmojiconGridFragment;
import io.github.rockerhieu.emojicon.EmojiconsFragment;
import io.github.rockerhieu.emojicon.emoji.Emojicon;

/*** 发布评论的Activity
 */
public class CommendInputActivity extends BaseBussActivity implements View.OnClickListener, View.OnTouchListener,
		EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {
	private EmojiconEditText contentEdit;

	private CommendKeyboard keyboard; 	// 广义键盘
	
	private NoScrollGridView imageGrid; 		// Gridview

	private String commentType = null;

	private DiscoverData discoverData;

	private KProgressHUD progressDialog;
	private RelativeLayout keyboardLayout;
	private TextView wordCountView;
	private ClassCircleCommentContentBean replyComment;
	/**
	 * Stays -1 when the intent lacks the extra, and any value other than 1 or 2 leaves the
	 * receiver unset when sending.
	 */
	private int level = -1;  // 1为回复说说，2为回复评论

	@Override
	public void initLayout() {
		super.initLayout();
		setContentView(R.layout.sub_commend_input);// 根view
		setTitleBarEnabled(true);
		setDataToastEnabled(false);
		activity = this;// activity上下文赋值
		setClassName("CommendInputActivity");
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		wordCountView = (TextView) findViewById(R.id.tv_text_num);// 剩余可输入字数
		imageGrid = (NoScrollGridView) findViewById(R.id.sub_notify_publish_pv);// 图片网格
		
		contentEdit = (EmojiconEditText) findViewById(R.id.et_releasest_status);// 输入框
		
		keyboard = (CommendKeyboard) findViewById(R.id.input_operate_board);// 键盘
		
		keyboardLayout = (RelativeLayout) findViewById(R.id.rl_input_operate_board);// 键盘根背景
	}

	@Override
	public void initIntentData() {
		super.initIntentData();
		Intent intent = getIntent();
		if (intent != null) {
			commentType = intent.getStringExtra("type");
			level = intent.getIntExtra("level", -1);
			if (!StringUtils.isBlank(commentType)) {// 带过来不为空 说明是发布评论
				imageGrid.setVisibility(View.GONE);// 图片网格不显示
				// A non-blank "type" string extra means the extras bundle exists, so getExtras()
				// is not null on this path.
				discoverData = (DiscoverData) getIntent().getExtras().getSerializable("commentbean");
				replyComment = (ClassCircleCommentContentBean) getIntent().getExtras().getSerializable("commentdetailbean");
			}
		}
		titleView.setText("返回");
		centerTitleView.setText("发布评论");
		rightText.setText("发布");// 右侧小字"发布"
		progressDialog = CommonUtils.createProgressHud(activity, "请稍候...");
	}

	@Override
	public void initListener() {
		super.initListener();
		contentEdit.setOnTouchListener(this);// 输入框触摸监听
		rightText.setOnClickListener(this);// 右侧小字"发布"点击监听
		contentEdit.setOnClickListener(this);// 输入框点击监听
		contentEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The toast fires only when the length is exactly 100. The counter shows 100 minus
				// the length, so 37 characters display "63".
				if (s.toString().length() == 100) {
					CommonUtils.showShortToast(activity, "最多输入100字");
				}

				wordCountView.setText(String.valueOf(100 - s.toString().length()));
			}
		});
		
		// 输入框整体布局监听触摸事件
		keyboardLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// 获取当点击的位置，超过键盘位置头部
				int bottomHeight = CommonUtils2.getScreenHeight(activity) - keyboard.getKeyboardhight() - CommonUtils.dpToPx(activity, 50.0F);
				float yy = event.getY();
				if (yy < bottomHeight) {
					keyboardLayout.setVisibility(View.GONE);
					keyboard.hideKeyboard(activity);
				}
				// Returning false lets the touch keep going to the views underneath.
				return false;
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.et_releasest_status:// 点击输入框弹出键盘
			keyboardLayout.setVisibility(View.VISIBLE);
			break;

		case R.id.common_title_right:// 右侧小字"发布"
			if (!StringUtils.isBlank(contentEdit.getText().toString())) {
				// The text is trimmed before the check, so a euro sign anywhere in the content
				// blocks sending.
				if (contentEdit.getText().toString().trim().contains("€")) {// 包含Euro是不行的
					CommonUtils.showShortToast(activity, "请不要输入€符号");
				} else {
					// The HUD is shown before the request; both callback paths dismiss it.
					progressDialog.show();// 加载条
					sendComment();// 发评论
				}
			} else {
				CommonUtils.showShortToast(activity, "发布内容不能为空");
			}
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId() == R.id.et_releasest_status) {// 输入框的触摸事件
			if (canScroll(contentEdit)) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				// Action 1 is MotionEvent.ACTION_UP. While the finger is down the parent may not
				// steal the gesture, so the text scrolls, and interception is allowed again when
				// the gesture ends.
				if (event.getAction() == 1) {
					v.getParent().requestDisallowInterceptTouchEvent(false);
				}
			}
		}
		// Returning false leaves the EditText's own touch handling, such as cursor placement and
		// the click listener, in place.
		return false;
	}

	/**
	 * Returns true when the text is taller than the visible area. For example, with 200px of
	 * overflow the test at scrollY 0 is 0 < 199, which is true, and at scrollY 199 it is 199 > 0,
	 * also true. With an overflow of 0, 1 or less than 0 (the text is shorter than the box), it
	 * returns false at scrollY 0.
	 */
	private boolean canScroll(EditText editText) {// 判断输入框内容能否滚动，处理滑动冲突
		boolean isScroll = true;
		int scollerY = editText.getScrollY();
		// getLayout() can be null before the view has been laid out.
		int allHeight = editText.getLayout().getHeight();
		int realHeight = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
		int length = allHeight - realHeight;
		if (length == 0) {
			isScroll = false;
		}
		if (length != 0) {
			if (scollerY > 0 || scollerY < length - 1) {
				isScroll = true;
			} else {
				isScroll = false;
			}
		}
		return isScroll;
	}

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		EmojiconsFragment.input(contentEdit, emojicon);
	}

	@Override
	public void onEmojiconBackspaceClicked(View v) {
		EmojiconsFragment.backspace(contentEdit);
	}

	private void sendComment() {
		String content = contentEdit.getText().toString().trim();

		SendCommentBean sendCommentBean = new SendCommentBean();
		// Outside comment mode no field is filled and the bean is sent as constructed.
		if (!StringUtils.isBlank(commentType)) {// 带过来不为空 说明是发布评论
			sendCommentBean.setDiscoverid(discoverData.getId());
			sendCommentBean.setType(discoverData.getPtype());
			sendCommentBean.setUsersid(loginTeacher.getiTeacherId());
			sendCommentBean.setContent(content);
			sendCommentBean.setLevel(level);
			// Level 1 targets the post itself, so the receiver is 0. Level 2 targets the author of
			// the replied comment, which needs "commentdetailbean" to have been passed.
			if (level == 1) {
				sendCommentBean.setReceiverid(0);
			} else if (level == 2) {
				sendCommentBean.setReceiverid(replyComment.getUsersid());
			}
		}
		// The call returns at once; its result arrives later in SendCommentCallback.
		retrofit.create(DiscoverTopicApi.class).sendComment(sendCommentBean)
				.enqueue(new SendCommentCallback());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean issuccess = false;
		// While the emoji panel is showing, the back key only hides the keyboard view and clears
		// its flag instead of leaving the screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && keyboard.isIssmallfaceshow()) { // 消费掉回退键
			keyboard.setVisibility(View.GONE);
			keyboard.setIssmallfaceshow(false);
			issuccess = true;
		} else {
			issuccess = super.onKeyDown(keyCode, event);
		}
		return issuccess;
	}
	
	private class SendCommentCallback extends CommonCallBack<AppData> {

		@Override
		public void onresponse(Call<AppData> call, Response<AppData> response) {
			progressDialog.dismiss();
			// A missing response or body only dismisses the HUD and shows no message.
			if (response == null || response.body() == null) {
				return;
			}
			AppData appData = response.body();
			if (appData != null) {
				// Code 10000 is success: both listener channels are notified, with the comment
				// event first and the circle refresh second, then the screen closes before the
				// toast is shown through the activity.
				if (appData.getRtnCode() == 10000) {// 请求成功
					RxBus.getInstance().post("FINDER_COMMENT_CUCCESS", "天王盖地虎");//发表评论成功，发送通知
					RxBus.getInstance().post("finder_CLASS_CIRCLE_REFRESH", "天王盖地虎");//发表评论成功，发送通知
					finish();
					CommonUtils.showShortToast(activity, "发表评论成功");
				} else if(appData.getRtnCode()==10006){
					// Code 10006 means the content was rejected for sensitive words, and the user
					// stays on the screen to edit it.
					CommonUtils.showToastSafely("您输入的内容包含敏感词，请重新编辑后发送");
				} else {// 非成功状态
					CommonUtils.showShortToast(activity, "发表评论失败");
				}
			} else {
				CommonUtils.showShortToast(activity, "发表评论失败");
			}
		}

		@Override
		public void onfailure(Call<AppData> call, Throwable t) {
			// Network or conversion failures end here; the HUD is dismissed and the screen stays
			// open so the text can be resent.
			progressDialog.dismiss();
			CommonUtils.showShortToast(activity, "发表评论失败");
		}

	}

}
