/*
 * Shows a class's growth-record videos in a swipeable pager and lets the teacher comment on the
 * current video or open the post it came from. The intent extras supply the video list and
 * starting index, and the page listener keeps currentVideo, the counter and the caption in step
 * with the visible page. Comment submission and the detail lookup both build a parameter map from
 * currentVideo and send it asynchronously, with the inner callbacks handling the replies. Back
 * navigation goes through saveAndExit, which returns videoHashMap to the caller.
 */
package com.telvorix.lbt.activity.sub.club;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.activity.list.adapter.GrowingVideoPagerAdapter;
import com.telvorix.lbt.activity.sub.lbt.ProductionDetailActivity;
import com.telvorix.lbt.activity.sub.lbt.StatueDetailActivity;
import com.telvorix.lbt.api.LbtServerApi;
import com.telvorix.lbt.bean.response.club.CVideoBean;
import com.telvorix.lbt.bean.response.club.PhotoDetailFlag;
import com.telvorix.lbt.bean.response.club.PhotoDetailFlagData;
import com.telvorix.lbt.bean.response.lbt.PhotoCommentData;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.component.com.kaopiz.kprogresshud.KProgressHUD;
import com.telvorix.lbt.component.functionboard.CommentUpKeyboard;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.PrefsUtils;
import com.telvorix.lbt.util.CommonUtils2;
import com.telvorix.lbt.util.StringUtils;

import io.github.rockerhieu.emojicon.EmojiconGridFragment;
import io.github.rockerhieu.emojicon.EmojiconsFragment;
import io.github.rockerhieu.emojicon.emoji.Emojicon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import retrofit2.Call;
import retrofit2.Response;

/**
 * 成长记录视频查看页面
 */
public class GrowingRecordVideoPagerViewActivity extends
		BaseBussActivity implements EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {
	
	/**
	 * Pager showing one GrowingVideoPagerAdapter item per entry of videoList.
	 */
	private ViewPager viewPager;
	
	/**
	 * Shows the position as "current/total", with the current position counted from one.
	 */
	private TextView countTv;
	private View titleBar;
	private View bottomBar;
	
	private GrowingVideoPagerAdapter pagerAdapter;
	/**
	 * Zero-based index of the visible video, first from the "page" extra and then from
	 * onPageSelected.
	 */
	private int pageIndex;			//进来查看第几个视频
	private int currentThisItem;
	
	/**
	 * Total count shown in the counter, taken as passed in rather than computed from
	 * videoList.size().
	 */
	private int totalPage;
	
	private List<CVideoBean> videoList;
	
	/**
	 * Video targeted by comments and detail lookups; it must be set before either the send button
	 * or the details view is used.
	 */
	private CVideoBean currentVideo;
	
	private TextView recordTv;		//描述
	private TextView dateTv;		//日期
	private TextView commentTv;		//评论
	private TextView detailsTv;		//详情
	
	private RelativeLayout inputLayout;
	private CommentUpKeyboard commentKeyboard;
	
	private KProgressHUD progressDialog;
	
	private int position;	
	
	private int eduUnitId = -1;
	
	/**
	 * Returned to the calling screen under the key "videoHashMap" when the page closes.
	 */
	private HashMap< Integer, ArrayList< Integer >> videoHashMap;
	
	@Override
	public void initLayout()
	{
		super.initLayout();
		// The layout supplies its own overlay title and bottom bars, so the base title bar is
		// turned off.
		setTitleBarEnabled( false );
		setDataToastEnabled( false );
		setContentView( R.layout.club_sub_new_photo_pageview );
		// Sets the inherited activity reference that the listeners, toasts and callbacks below use
		// as their context.
		activity = this;
		
	}
	
	@Override
	public void initTitleBar()
	{
		super.initTitleBar();
		
		viewPager = (ViewPager)findViewById( R.id.club_sub_common_photo_pageview_viewpager );
		countTv = (TextView)findViewById( R.id.club_sub_common_photo_pageview_count );
		titleBar = findViewById( R.id.club_sub_common_photo_pageview_opera_titlebar );
		bottomBar = findViewById( R.id.club_sub_common_photo_pageview_opera_bottombar );
		recordTv = (TextView)findViewById(R.id.record_tv);
		dateTv = (TextView)findViewById( R.id.date_tv );
		commentTv = (TextView)findViewById(R.id.comment_tv);
		detailsTv = (TextView)findViewById(R.id.details_tv);
		// detailsTv shares clickListener with commentTv, which is attached in initListener; the
		// switch there tells them apart by view id.
		detailsTv.setOnClickListener(clickListener);
		
		commentKeyboard = (CommentUpKeyboard) findViewById(R.id.input_operate_board);
		// Only text and emoji input are used for comments here, so the keyboard's image button is
		// hidden.
		commentKeyboard.hideOrShowImgBtn( View.GONE );		
		
		inputLayout = (RelativeLayout) findViewById(R.id.rl_input_operate_board);
	}
	
	@Override
	public void initListener()
	{
		super.initListener();
		
		viewPager.setOnPageChangeListener( pageChangeListener );
		commentTv.setOnClickListener(clickListener);
		
		commentKeyboard.setBtnSendOnclickListener(new CommentUpKeyboard.BtnSendOnclickListener()
		{
			@Override
			public void sendMessage()
			{
				// Keeps the input board up while the send is checked and processed, so a
				// blank-content warning leaves the user still typing.
				commentKeyboard.setKeepShow( true );
				String content = commentKeyboard.getEt_releasest_status().getText().toString().trim();
				if(StringUtils.isBlank( content ))
				{
					CommonUtils.showShortToast( activity, "请输入评论内容" );
				}else
				{
					// The progress dialog is created in initIntentData, so sending relies on that
					// method having run first.
					progressDialog.show();					
					Map< String, String > params = new HashMap< String, String >();	
					params.put( "pvid", currentVideo.getVideoId() + "" );		//视频ID
					params.put( "pvType", "2" );							//视频
					params.put( "schoolId",  loginTeacher.getiSchoolId() + "" );
					params.put( "publisherid", loginTeacher.getiTeacherId() + "" );
					params.put( "userType", "1" );
					params.put( "content", commentKeyboard.getEt_releasest_status().getText().toString().trim() );
					// The class id comes from the stored SELECT_CLASS_ID preference, not from the
					// eduUnitId extra.
					params.put( "eduunitid", PrefsUtils.getIntPref( activity, "SELECT_CLASS_ID" )+"");
					params.put( "pic", currentVideo.getThumbPath() );		//微缩图
					params.put( "nickName", loginTeacher.getNickName());
					
					// The reply is handled by CommentCallBack, which dismisses the dialog.
					retrofit.create( LbtServerApi.class ).getInsertAlbumComment( params ).enqueue( new CommentCallBack() );
				}
			}
			
			@Override
			public void OperateImgOnclick()
			{
				
			}
		});
		
		inputLayout.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch( View v, MotionEvent event )
			{
				// The touch counts as outside the input area when its y lies above screen height
				// minus keyboard height minus the value dpToPx returns for 50. For example, with
				// 1920 px, an 800 px keyboard and 150 px, the cutoff is 970, so a touch at y=500
				// hides the board.
				int screenHeight =  CommonUtils2.getScreenHeight( activity );
				int tempPx = CommonUtils.dpToPx( activity, 50 );
				int vkh = commentKeyboard.getKeyboardhight();
				int compareValue = screenHeight-vkh-tempPx;
				if(event.getY() < compareValue)
				{
					inputLayout.setVisibility( View.GONE );
					commentKeyboard.hideKeyboard( activity );
				}
				// Returning false leaves the touch unconsumed, so views underneath still receive
				// it.
				return false;
			}
		});
	}
	
	@Override
	public void initIntentData()
	{
		super.initIntentData();
		Intent intent = getIntent();
		if(intent != null)
		{
			Bundle bundle = intent.getExtras();
			pageIndex = bundle.getInt( "page" );	
			currentThisItem = bundle.getInt( "currentthisitem" );
			totalPage = bundle.getInt( "totalPage" );			
			videoList = (List< CVideoBean >) bundle.getSerializable( "cVideoBeans" );
			// With a page of 0 and a totalPage of 5, the counter reads "1/5".
			countTv.setText( (pageIndex + 1) + "/" + totalPage );
			position = bundle.getInt( "position" );
			eduUnitId = bundle.getInt( "eduunitid" );
			
			videoHashMap = new HashMap< Integer, ArrayList< Integer >>();
		}
		
		// Fills the caption for the starting video, because setting the current item below does
		// not call onPageSelected for the first page shown.
		currentVideo = videoList.get( pageIndex );
		if(currentVideo != null)
		{
			// A blank description falls back to a fixed placeholder caption.
			recordTv.setText( StringUtils.isBlank( currentVideo.getDescription() ) ? "记录今天的精彩" : currentVideo.getDescription() );
			dateTv.setText( currentVideo.getNewDate()+"  由"+currentVideo.getAddByName()+"上传" );
		}
		
		pagerAdapter = new GrowingVideoPagerAdapter( activity, videoList, R.layout.club_sub_growingrecord_video_pageview_item );
		viewPager.setAdapter( pagerAdapter );
		// The adapter must be set before the current item, or the jump to pageIndex has no pages
		// to select.
		viewPager.setCurrentItem( pageIndex );
		
		progressDialog = CommonUtils.createProgressHud( activity, "请稍候..." );
	}
	
	/**
	 * Pager滑动
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener()
	{
		
		@Override
		public void onPageSelected( int index )
		{
			pageIndex = index;
			// Java adds the two ints before joining the string, so on index 1 with 5 pages the
			// counter reads "2/5", not "11/5".
			countTv.setText( pageIndex + 1 + "/" + totalPage );
			// Switching currentVideo here redirects later comments and detail lookups to the newly
			// visible video.
			currentVideo = videoList.get( index );
			if(currentVideo != null)
			{
				recordTv.setText( StringUtils.isBlank( currentVideo.getDescription() ) ? "记录今天的精彩" : currentVideo.getDescription() );
				dateTv.setText( currentVideo.getNewDate()+"  由"+currentVideo.getAddByName()+"上传" );
			}
		}
		
		@Override
		public void onPageScrolled( int index, float positionOffset, int positionOffsetPixels )
		{
		}
		
		@Override
		public void onPageScrollStateChanged( int state )
		{
		}
	};
	
	private View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick( View v )
		{
			switch(v.getId())
			{
				case R.id.club_sub_common_photo_pageview_back:
					saveAndExit();
					break;
				case R.id.comment_tv:
					// Opening the comment board shows the input area, focuses the text field and
					// clears keep-show so the keyboard can be dismissed again.
					inputLayout.setVisibility( View.VISIBLE );
					commentKeyboard.getEt_releasest_status().requestFocus();
					commentKeyboard.setKeepShow( false );
					commentKeyboard.showKeyboard( activity );
					break;
				case R.id.details_tv:
					requestDetailFlag();
					break;
			}
		}
	};
	
	/**
	 * 评论回调
	 * 
	 */
	private class CommentCallBack extends CommonCallBack< PhotoCommentData >
	{
		
		@Override
		public void onfailure( Call< PhotoCommentData > call, Throwable t )
		{
			CommonUtils.showShortToast( activity, "评论失败" );
			progressDialog.dismiss();
		}
		
		@Override
		public void onresponse( Call< PhotoCommentData > call, Response< PhotoCommentData > response )
		{
			// The dialog is dismissed before the body is checked, so it closes whatever the reply
			// contains.
			progressDialog.dismiss();
			if(response != null && response.body() != null)
			{
				PhotoCommentData data = response.body();
				if(data != null)
				{
					// Only rtnCode 10000 counts as success; any other code shows the failure
					// toast.
					if(data.getRtnCode() == 10000)
					{
						inputLayout.setVisibility( View.GONE );
						commentKeyboard.getEt_releasest_status().setText( "" );
						// On success the board is hidden and the text is cleared, so the next
						// comment starts empty, and the returned total is shown in the toast.
						CommonUtils.showFlowerToast( activity, "已评论", data.getTotal().intValue() );
					}else
					{
						CommonUtils.showShortToast( activity, "评论失败" );
					}
				}else
				{
					CommonUtils.showShortToast( activity, "评论失败" );
				}
			}
		}
		
	}
	
	/**
	 * 获取跳转详情标志的回调
	 * 
	 * 
	 */
	private class DetailFlagCallBack extends CommonCallBack< PhotoDetailFlagData >
	{
		
		@Override
		public void onresponse( Call< PhotoDetailFlagData > call, Response< PhotoDetailFlagData > response )
		{
			if(response != null && response.body() != null)
			{
				PhotoDetailFlagData data = response.body();
				if(data != null)
				{
					if(data.getRtnCode() == 10000)
					{
						List< PhotoDetailFlag > datas = data.getRtnData();
						if(datas != null && datas.size() > 0)
						{
							PhotoDetailFlag bean = datas.get( 0 );
							if(bean != null)
							{
								// The first flag's text picks the target: "1" opens
								// StatueDetailActivity with the value as "dynamicid", "2" opens
								// ProductionDetailActivity with it as "productionId", and any
								// other text opens nothing.
								if("1".equals( bean.getText() ))
								{
									Intent intent = new Intent(GrowingRecordVideoPagerViewActivity.this,StatueDetailActivity.class);
									Bundle bundle = new Bundle();
									bundle.putInt("dynamicid", bean.getValue());
									intent.putExtras(bundle);
									GrowingRecordVideoPagerViewActivity.this.startActivity(intent);
								}else
									if("2".equals( bean.getText() ))
									{
										Intent intent = new Intent(GrowingRecordVideoPagerViewActivity.this.activity,ProductionDetailActivity.class);
										Bundle bundle = new Bundle();
										bundle.putInt("productionId", bean.getValue());
										intent.putExtras(bundle);
										GrowingRecordVideoPagerViewActivity.this.activity.startActivity(intent);
									}
							}
						}
					}else
					{
						CommonUtils.showShortToast( activity, "查询详情失败." );
					}
				}else
				{
					CommonUtils.showShortToast( activity, "查询详情失败." );
				}
			}
			// Runs after every branch, including a null response or body.
			progressDialog.dismiss();
		}
		
		@Override
		public void onfailure( Call< PhotoDetailFlagData > call, Throwable t )
		{
			CommonUtils.showShortToast( activity, "查询详情失败" );
		}
		
	}
	
	/**
	 * 请求视频详情标志
	 */
	public void requestDetailFlag()
	{
		Map<String,String> params = new HashMap< String, String >();
		// Looks up the source of the currently visible video, with pvType "2" as in the comment
		// request.
		params.put( "pvid", "" + currentVideo.getVideoId() );
		params.put( "pvType", "2" );
		
		retrofit.create( LbtServerApi.class ).getPhotoSource( params ).enqueue( new DetailFlagCallBack() );
	}
	
	/**
	 * 表情点击
	 */
	@Override
	public void onEmojiconClicked( Emojicon emojicon )
	{
		// Emoji picks are inserted into the same edit text the send button reads.
		EmojiconsFragment.input( commentKeyboard.getEt_releasest_status(), emojicon );
	}
	
	/**
	 * 删除表情
	 */
	@Override
	public void onEmojiconBackspaceClicked( View v )
	{
		EmojiconsFragment.backspace( commentKeyboard.getEt_releasest_status() );
	}
	
	/**
	 * 将数据传回上一个页面并关闭
	 */
	private void saveAndExit()
	{
		Bundle b = new Bundle();
		// Puts the map into the inherited intent and returns it with RESULT_OK, so the caller's
		// onActivityResult receives it.
		b.putSerializable( "videoHashMap", videoHashMap );
		intent.putExtras( b );
		setResult( Activity.RESULT_OK, intent);
		finish();
		System.gc();
	}
	
	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event )
	{
		boolean flag = false;
		// Only the first back key event is handled; auto-repeats while the key is held go to the
		// superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			saveAndExit();
			return true;
		}else
		{
			flag = super.onKeyDown( keyCode, event );
		}
		return flag;
	}
	
}
