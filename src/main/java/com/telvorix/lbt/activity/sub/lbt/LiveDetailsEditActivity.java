/*
 * Lets the user edit the introduction of an existing live broadcast passed in the launching
 * intent: the cover image, the introduction text and up to nine introduction pictures, while the
 * name, time, type and audience are shown read-only. On save, the grid is split into pictures
 * already listed on the broadcast and local files; the local files are uploaded one at a time with
 * an upload token, and then the joined picture URLs, cover and text are posted through LiveApi.
 * The upload chain runs through UiHandler messages: UploadDialog's constructor sends message 2,
 * which fetches the token, each finished upload starts the next, message 4 submits and message 3
 * aborts. pendingFiles, uploadedData and the two cover flags are shared state, and uploadedData
 * must stay in pendingFiles order because submitEdit reads index 0 as the cover when a new cover
 * file was chosen. On success the updated bean is returned to the caller as the activity result.
 */
package com.telvorix.lbt.activity.sub.lbt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.activity.list.lbt.MediaGridAdapter;
import com.telvorix.lbt.api.LbtClientApi;
import com.telvorix.lbt.api.LiveApi;
import com.telvorix.lbt.bean.AppData;
import com.telvorix.lbt.bean.SendStatuData;
import com.telvorix.lbt.bean.response.club.ResourceAndroidData;
import com.telvorix.lbt.bean.response.lbt.LiveDetailsData;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.common.Constants;
import com.telvorix.lbt.component.BottomSelectPopup;
import com.telvorix.lbt.component.CircleImageView;
import com.telvorix.lbt.component.NoScrollGridView;
import com.telvorix.lbt.component.circleprogresview.CircularProgressView;
import com.telvorix.lbt.component.functionboard.CommendKeyboard;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.FileUtils2;
import com.telvorix.lbt.util.ImageLoader;
import com.telvorix.lbt.util.Logger;
import com.telvorix.lbt.util.FileUtils2;
import com.telvorix.lbt.util.StringUtils;

import io.github.rockerhieu.emojicon.EmojiconEditText;
import io.github.rockerhieu.emojicon.EmojiconGridFragment;
import io.github.rockerhieu.emojicon.EmojiconsFragment;
import io.github.rockerhieu.emojicon.emoji.Emojicon;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import com.telvorix.lbt.component.com.kaopiz.kprogresshud.KProgressHUD;
import org.json.JSONException;
import org.json.JSONObject;
import retrofit2.Call;
import retrofit2.Response;

/**
 * The touch listener lets the introduction box scroll inside its scrolling parent, and the two
 * emoji callbacks write into and delete from that same box.
 */
public class LiveDetailsEditActivity extends BaseBussActivity implements View.OnTouchListener,EmojiconGridFragment.OnEmojiconClickedListener,EmojiconsFragment.OnEmojiconBackspaceClickedListener{
	private RelativeLayout coverLayout,timeLayout,typeLayout,columnLayout,lookLayout,priceLayout;
	private ImageView coverImage;
	private TextView timeHint;//时间提示
	private TextView columnHint;
	private TextView coverHint;//封面提示
	private TextView lookHint;//可见范围提示
	private TextView timePut,priceBeidou;//时间
	private TextView typePut,columnPut,lookPut;
	private EditText namePut,pricePut;
	private TextView timeBlack,typeBlack,columnBlack,lookBlack;
	private CommendKeyboard inputKeyboard;//自定义表情面板
	private EmojiconEditText introduceEdit;//介绍输入框
	private TextView introduceNum;
	private NoScrollGridView introduceGrid;//选中照片表格
	private LinearLayout lookImageLayout;//可见范围 图片集合
	
	private ImageView lookImage1;
	private CircleImageView lookImage2,lookImage3,lookImage4;
	private TextView agreement,more,data;
	private RelativeLayout inputBoardLayout;
	
	/**
	 * Fixed when the activity is created and used as the camera file name, so every photo taken in
	 * one session is written to the same path.
	 */
	private final long startTime = System.currentTimeMillis();
	/**
	 * Both flags are rewritten by isInputValid; introduceEmpty also lets the text watcher refresh
	 * the save button only when the box switches between empty and non-empty.
	 */
	private Boolean nameEmpty = true;// 标题为空
	private Boolean introduceEmpty = true;// 介绍为空
	private boolean isDirty = false;
	private String draftText = "";
	private HashMap<Integer,HashMap<Integer,String>> attributeCache = null;
	private String lastPath = "";
	
	private LiveDetailsData.LiveDetailsBean liveDetails;
	/**
	 * Together with hasNewCover this picks what the save sends: new cover and not default means
	 * upload photoFile first; new cover and default means send an empty thumbnail; no new cover
	 * means the thumbnail is left out.
	 */
	private Boolean useDefaultCover = false;//使用默认封面标记
	private Boolean hasNewCover = false;//选择封面标记
	private MediaGridAdapter mediaAdapter;
	/**
	 * Grid contents; pictures already on the server carry their URL as both path and compress
	 * path, and the "-2" entry fills the extra slot while fewer than nine pictures are shown.
	 */
	private List<LocalMedia> mediaList;
	private KProgressHUD loadingDialog;//等待对话框
	private UploadDialog uploadDialog;// 上传对话框
	private UiHandler uiHandler;
	private String photoPath;// 拍照图片路径
	private File photoFile;// 封面文件
	
	/**
	 * Rebuilt on each save; holds the new cover file first, when there is one, and then the local
	 * pictures in grid order.
	 */
	private List<File> pendingFiles;//要上传的图片列表
	private List<String> existingPics;//服务器上已有的图片列表
	/**
	 * Null until an upload token arrives; each upload appends one entry, so its size is also the
	 * index of the next file to upload.
	 */
	private ArrayList<SendStatuData> uploadedData;//已上传的图片列表
	
	/**
	 * Base URL and token from the first entry of the token response; each uploaded key is appended
	 * to the base URL to form the picture address.
	 */
	private String uploadBaseUrl;
	private String uploadToken = null;
	
	@Override
	public void initLayout() {
		super.initLayout();
		setContentView(R.layout.sub_live_details_edit_info);
		activity = this;
		setTitleBarEnabled(true);
		setDataToastEnabled(false);
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();

		coverHint = (TextView) findViewById(R.id.sub_live_details_edit_cover_hint);
		timeHint = (TextView) findViewById(R.id.sub_live_details_edit_time_hint);
		columnHint = (TextView) findViewById(R.id.sub_live_details_edit_column_hint);
		lookHint = (TextView) findViewById(R.id.sub_live_details_edit_look_hint);
		coverImage = (ImageView) findViewById(R.id.sub_live_details_edit_cover_image);
		namePut = (EditText) findViewById(R.id.sub_live_details_edit_name_put);
		timePut = (TextView) findViewById(R.id.sub_live_details_edit_time_put);
		typePut = (TextView) findViewById(R.id.sub_live_details_edit_type_put);
		columnPut = (TextView) findViewById(R.id.sub_live_details_edit_column_put);
		lookPut = (TextView) findViewById(R.id.sub_live_details_edit_look_put);
		pricePut = (EditText) findViewById(R.id.sub_live_details_edit_price_put);
		priceBeidou = (TextView) findViewById(R.id.sub_live_details_edit_price_beidou);
		timeBlack = (TextView) findViewById(R.id.sub_live_details_edit_time_black);
		typeBlack = (TextView) findViewById(R.id.sub_live_details_edit_type_black);
		columnBlack = (TextView) findViewById(R.id.sub_live_details_edit_column_black);
		lookBlack = (TextView) findViewById(R.id.sub_live_details_edit_look_black);
		introduceEdit = (EmojiconEditText) findViewById(R.id.sub_live_details_edit_introduce_edit);
		introduceNum = (TextView) findViewById(R.id.sub_live_details_edit_introduce_num);
		
		introduceGrid = (NoScrollGridView) findViewById(R.id.sub_live_details_edit_introduce_grid);
		priceLayout = (RelativeLayout) findViewById(R.id.sub_live_details_edit_price_layout);
		lookLayout = (RelativeLayout) findViewById(R.id.sub_live_details_edit_look_layout);
		columnLayout = (RelativeLayout) findViewById(R.id.sub_live_details_edit_column_layout);
		typeLayout = (RelativeLayout) findViewById(R.id.sub_live_details_edit_type_layout);
		timeLayout = (RelativeLayout) findViewById(R.id.sub_live_details_edit_time_layout);
		coverLayout = (RelativeLayout) findViewById(R.id.sub_live_details_edit_cover_layout);
		
		inputKeyboard = (CommendKeyboard)findViewById(R.id.input_operate_board);
		inputBoardLayout = (RelativeLayout) findViewById(R.id.rl_input_operate_board);
		
		lookImageLayout = (LinearLayout) findViewById(R.id.sub_live_details_edit_look_image_layout);
		lookImage1 = (CircleImageView) findViewById(R.id.sub_live_details_edit_look_image1);
		lookImage2 = (CircleImageView) findViewById(R.id.sub_live_details_edit_look_image2);
		lookImage3 = (CircleImageView) findViewById(R.id.sub_live_details_edit_look_image3);
		lookImage4 = (CircleImageView) findViewById(R.id.sub_live_details_edit_look_image4);
		agreement = (TextView) findViewById(R.id.sub_live_details_edit_agreement);
		more = (TextView) findViewById(R.id.sub_live_details_edit_more);
		data = (TextView) findViewById(R.id.sub_live_details_edit_data);
		
		// Hint and extra labels start hidden; fillLiveDetails and the cover choice decide what
		// shows.
		coverHint.setVisibility(View.GONE);
		timeHint.setVisibility(View.GONE);
		columnHint.setVisibility(View.GONE);
		lookHint.setVisibility(View.GONE);
		timeBlack.setVisibility(View.GONE);
		typeBlack.setVisibility(View.GONE);
		columnBlack.setVisibility(View.GONE);
		lookBlack.setVisibility(View.GONE);
	}

	@Override
	public void initIntentData() {
		super.initIntentData();
		
		// The left title text works as the cancel button and the right text as save; both are
		// routed through clickListener.
		centerTitleView.setText("编辑介绍页");
		rightText.setText("保存");
		leftImage.setVisibility(View.GONE);
		titleView.setText("取消");
		titleView.setVisibility(View.VISIBLE);
		titleView.setTextColor(getResources().getColor(R.color.text_item));
		rightText.setTextColor(getResources().getColor(R.color.green_1));
		introduceNum.setText("500");
		// The cover stays hidden until fillLiveDetails or a cover choice shows it, and
		// isInputValid rejects saving while it is hidden.
		coverImage.setVisibility(View.GONE);
		
		loadingDialog = CommonUtils.createProgressHud(activity, "请稍候...");
		uiHandler = new UiHandler();
		
		// Without extras there is no bean to edit and the data state screen is shown instead.
		if(getIntent() != null && getIntent().getExtras() != null){
			liveDetails = (LiveDetailsData.LiveDetailsBean) getIntent().getExtras().getSerializable("liveDetails");
			agreement.setVisibility(View.GONE);
			more.setVisibility(View.GONE);
			data.setVisibility(View.GONE);
			fillLiveDetails();
		}else{
			showDataToastState(10002);
		}
	}
	
	
	@Override
	public void initListener() {
		super.initListener();
		
		coverLayout.setOnClickListener(clickListener);
		titleView.setOnClickListener(clickListener);
		// Save starts disabled; its click listener is attached only once refreshSubmitState finds
		// the input valid.
		rightText.setClickable(false);
		introduceEdit.setOnTouchListener(this); 
		introduceEdit.setOnClickListener(clickListener);
		
		// 介绍
		introduceEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Refreshes the save button only when the length crosses zero. A box holding just
				// a space sets introduceEmpty false here, but isInputValid then finds it blank and
				// sets it back to true.
				int length = s.toString().length();
				if (introduceEmpty && length > 0) {
					introduceEmpty = false;
					refreshSubmitState();
				} else if (!introduceEmpty && length == 0) {
					introduceEmpty = true;
					refreshSubmitState();
				}
				// The toast fires only when the length is exactly 500, so it appears when the
				// limit is reached and is not repeated on edits below it.
				if (s.toString().length() == 500) {
					CommonUtils.showShortToast(activity, "最多输入500字");
 				}
				// Remaining count, e.g. 120 characters typed shows 380.
				introduceNum.setText(String.valueOf(500 - s.toString().length()));
			}
		});
	}
	
	private void fillLiveDetails() {
		if(liveDetails == null){
			showDataToastState(10002);
		}else{
			// A missing or empty thumbnail marks the cover as default without setting hasNewCover,
			// so saving leaves the thumbnail out unless the user picks a cover.
			if(liveDetails.getThumbnail() == null || liveDetails.getThumbnail().isEmpty()){
				useDefaultCover = true;
				coverImage.setImageResource(R.drawable.img_live_default);
			}else{
				ImageLoader.loadImage(activity, coverImage, liveDetails.getThumbnail(), R.drawable.img_live_default, R.drawable.img_live_default);
			}
			coverImage.setVisibility(View.VISIBLE);
			// Only the introduction and cover are editable; the name field is filled but disabled.
			namePut.setText(liveDetails.getLivename());
			namePut.setFocusable(false);
			namePut.setEnabled(false);
			timePut.setText(liveDetails.getBegintime());
			introduceEdit.setText(liveDetails.getLiveinfo());
			
			// Clears any drawables around the read-only fields so they no longer look selectable.
			typePut.setCompoundDrawables(null, null, null, null);
			columnPut.setCompoundDrawables(null, null, null, null);
			lookPut.setCompoundDrawables(null, null, null, null);
			timePut.setCompoundDrawables(null, null, null, null);
			
			if(liveDetails.getLiveobjtype() == 1){
				// Type 1 shows the column name and joins the audience names with commas, e.g. [a,
				// b, c] becomes "a,b,c"; the text stays empty when there are no names.
				typePut.setText("班级直播");
				columnPut.setText(liveDetails.getLiveTypeName());
				StringBuffer buffer = new StringBuffer("");
				if(liveDetails.getObjNames() != null && liveDetails.getObjNames().size() > 0){
					buffer.append(liveDetails.getObjNames().get(0).toString());
					for (int i = 1; i < liveDetails.getObjNames().size(); i++) {
						buffer.append(","+liveDetails.getObjNames().get(i).toString());
					}
					lookPut.setText(buffer);
					lookImageLayout.setVisibility(View.GONE);
				}
			
			}else if(liveDetails.getLiveobjtype() == 4){
				// Type 4 is shown like type 1 but without the column row.
				typePut.setText("集团直播");
				columnLayout.setVisibility(View.GONE);
				StringBuffer buffer = new StringBuffer("");
				if(liveDetails.getObjNames() != null && liveDetails.getObjNames().size() > 0){
					buffer.append(liveDetails.getObjNames().get(0).toString());
					for (int i = 1; i < liveDetails.getObjNames().size(); i++) {
						buffer.append(","+liveDetails.getObjNames().get(i).toString());
					}
					lookPut.setText(buffer);
					lookImageLayout.setVisibility(View.GONE);
				}
			
			}else if(liveDetails.getLiveobjtype() == 2){
				// Type 2 reads objNames as image URLs and fills at most four avatar views; any
				// further entries are ignored.
				typePut.setText("幼儿直播");
				columnLayout.setVisibility(View.GONE);
				lookPut.setVisibility(View.GONE);
				lookImageLayout.setVisibility(View.VISIBLE);
				for (int i = 0; i < liveDetails.getObjNames().size(); i++) {
					if(i == 0){
						ImageLoader.loadImage(activity, lookImage1, liveDetails.getObjNames().get(i), R.drawable.user_head_img_default, R.drawable.user_head_img_default);
						lookImage1.setVisibility(View.VISIBLE);
					}else if(i == 1){
						ImageLoader.loadImage(activity, lookImage2, liveDetails.getObjNames().get(i), R.drawable.user_head_img_default, R.drawable.user_head_img_default);
						lookImage2.setVisibility(View.VISIBLE);
					}else if(i == 2){
						ImageLoader.loadImage(activity, lookImage3, liveDetails.getObjNames().get(i), R.drawable.user_head_img_default, R.drawable.user_head_img_default);
						lookImage3.setVisibility(View.VISIBLE);
					}else if(i == 3){
						ImageLoader.loadImage(activity, lookImage4, liveDetails.getObjNames().get(i), R.drawable.user_head_img_default, R.drawable.user_head_img_default);
						lookImage4.setVisibility(View.VISIBLE);
					}
				}
			}else if(liveDetails.getLiveobjtype() == 3){
				// Type 3 hides the type and audience rows and shows the price as text only when
				// ordPrice is not null.
				typeLayout.setVisibility(View.GONE);
				columnPut.setText(liveDetails.getLiveTypeName());
				lookLayout.setVisibility(View.GONE);
				if(liveDetails.getOrdPrice() == null){
					priceLayout.setVisibility(View.GONE);
				}else{
					priceLayout.setVisibility(View.VISIBLE);
					pricePut.setVisibility(View.GONE);
					priceBeidou.setText(liveDetails.getOrdPrice()+"贝豆");
				}
			}
			
			// Each server picture URL becomes a media entry whose compress path equals the URL;
			// the save step relies on this to recognize pictures that need no upload.
			mediaList = new ArrayList<LocalMedia>();
			for (int i = 0; i < liveDetails.getLiveInfoPics().size(); i++) {
				LocalMedia media = new LocalMedia();
				media.setCompressPath(liveDetails.getLiveInfoPics().get(i).toString());
				media.setPath(liveDetails.getLiveInfoPics().get(i).toString());
				media.setUrl(true);
				mediaList.add(media);
			}
			
			
			// The "-2" entry is added only when fewer than nine pictures exist, e.g. 4 pictures
			// give 5 grid items.
			if(mediaList != null && mediaList.size() < 9){
				mediaList.add(new LocalMedia(true,false,"-2"));
			}
			mediaAdapter = new MediaGridAdapter(activity, mediaList,R.layout.sub_notify_publish_grid_item);
			introduceGrid.setAdapter(mediaAdapter);
			
			mediaAdapter.setAddListener(new MediaGridAdapter.AddClickListener() {
				
				@Override
				public void onAdd() {
					// The "-2" entries are removed before the list is handed to the picker as its
					// preselection, so only real pictures are preselected; the picker's result
					// comes back under code 188.
					List<LocalMedia> medias = new ArrayList<LocalMedia>();
					for (LocalMedia media : mediaList) {
						if(media.getPath().equals("-2")){
							medias.add(media);
						}
					}
					mediaList.removeAll(medias);
					PictureSelector.create(LiveDetailsEditActivity.this)
						.openGallery(PictureMimeType.ofImage())
						.theme(R.style.picture_default_style)
						.maxSelectNum(9)
						.minSelectNum(1)
						.imageSpanCount(3)
						.selectionMode(2)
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
						.selectionMedia(mediaList)
						.forResult(188);
				}
			});
		}
	}
	
	
	
	@Override
    protected void onResultData(int resultCode, Intent data, Bundle bundle) {
        super.onResultData(resultCode, data, bundle);
        // Each case matches the code used when the screen was started: 1 camera cover, 2 gallery
        // cover, 30 pictures removed from the preview, 188 picker result.
        switch (resultCode) {
		case 1:// 相机返回
            // The camera writes to photoPath, which was set before the camera was launched.
            File file = new File(photoPath);
            showCoverImage(file);
            break;
        case 2:// 图库返回
            // Resolves the gallery Uri to a file path before showing it as the cover.
            File photo = new File(FileUtils2.getPath(activity, data.getData()));
            showCoverImage(photo);
            break;
        case 30: {// 删除已选图片返回
		       // Removes the cancelled pictures from both lists; nothing happens if the list is
		       // missing or empty.
		       if (bundle.getSerializable("cancelList") != null) {
	            ArrayList<LocalMedia> cancelList = (ArrayList<LocalMedia>) bundle.getSerializable("cancelList");
	            int oldSize = mediaAdapter.getItems().size();
	            if (cancelList.size() > 0) {
	                mediaList.removeAll(cancelList);
	                mediaAdapter.getItems().removeAll(cancelList);
	                // Nine items before removal can mean nine pictures with no "-2" entry, so one
	                // is added back only if none is found; with eight pictures plus the entry
	                // nothing is added.
	                if (oldSize == 9) {
	                    boolean isAdd = true;
	                    for (LocalMedia media : mediaAdapter.getItems()) {
	                        if (media.getPath().equals("-2"))
	                            isAdd = false;
	                    }
	                    if (isAdd)
	                        mediaAdapter.getItems().add(new LocalMedia(true,false,"-2"));
	                }
	                mediaAdapter.notifyDataSetChanged();
	            }
	        }
        	break;
        }
        case 188:// 媒体内容相机和图册返回
			// Replaces the grid with the picker result plus a trailing "-2" entry; with 9 pictures
			// the items reach 10 and that entry is removed again, e.g. 4 pictures give 5 items
			// with the entry last.
			mediaList = PictureSelector.obtainMultipleResult(data);
	        List<LocalMedia> medias = new ArrayList<LocalMedia>();
	        mediaAdapter.getItems().clear();
	        mediaList.add(new LocalMedia(true,false, "-2"));
            mediaAdapter.getItems().addAll(0, mediaList);
	        if (mediaAdapter.getItems().size() == 10) {
	            for (LocalMedia media : mediaList) {
	                if (media.getPath().equals("-2"))
	                    medias.add(media);
	            }
	        }
	        mediaAdapter.getItems().removeAll(medias);
	        mediaAdapter.notifyDataSetChanged();
	        break;
		}
	}
	
	// 显示封面图片
	public void showCoverImage(File file){
		// Loads the local file as the cover and marks it as a new, non-default cover, so the save
		// uploads photoFile first.
		ImageLoader.loadImage(activity,coverImage,"file://" + file.getAbsolutePath(),R.drawable.img_live_default,R.drawable.img_live_default);
		coverImage.setVisibility(View.VISIBLE);
		coverHint.setVisibility(View.GONE);
		photoFile= file;
		useDefaultCover = false;
		hasNewCover = true;
	}

	/**
	 * 刷新保存按钮状态
	 */
	private void refreshSubmitState() {
		// The listener is attached each time the input becomes valid; an invalid state only makes
		// the text unclickable.
		if (isInputValid()) {
			rightText.setTextColor(getResources().getColor(R.color.green_1));
			rightText.setClickable(true);
			
			rightText.setOnClickListener(clickListener);
		} else {
			rightText.setTextColor(getResources().getColor(R.color.darkgray));
			rightText.setClickable(false);
		}
		
	}

	/**
	 * 检测用户输入
	 */
	private Boolean isInputValid() {
		// Requires a visible cover and non-blank name, time and introduction, and records the name
		// and introduction blank state as it checks.
		if (coverImage.getVisibility()==View.GONE) {
			return false;
		}
		if (StringUtils.isBlank(namePut.getText().toString())) {
			nameEmpty = true;
			return false;
		}else{
			nameEmpty = false;
		}
		if (StringUtils.isBlank(timePut.getText().toString())) {
			return false;
		}
		if (StringUtils.isBlank(introduceEdit.getText().toString())) {
			introduceEmpty = true;
			return false;
		}
		introduceEmpty = false;
		return true;
	}
	
	

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// While the introduction box has text to scroll, the parent is asked not to take the
		// gesture, and is allowed again on ACTION_UP.
		if(v.getId() == R.id.sub_live_details_edit_introduce_edit){
			if(canScroll(introduceEdit)){
				v.getParent().requestDisallowInterceptTouchEvent(true);  
	            if (event.getAction() == MotionEvent.ACTION_UP){  
	                // 允许父类及祖宗类拦截事件  
	            	v.getParent().requestDisallowInterceptTouchEvent(false);    
	            }  
			}
		}
		// Returning false lets the box still handle the touch itself.
		return false;
	}
	
	private boolean canScroll(EditText editText) {  
        // Compares the text layout height with the visible height inside the compound padding.
        int scrollY = editText.getScrollY();  
        int scrollRange = editText.getLayout().getHeight();  
        int scrollExtent = editText.getHeight() -  
        		editText.getCompoundPaddingTop() -  
        		editText.getCompoundPaddingBottom();  
        // E.g. layout 600, view 300, padding 20 and 20 give 600 - 260 = 340; if the text is
        // shorter, say 200, the value is -60 and the check below returns false.
        int scrollDifference = scrollRange - scrollExtent;  
      
        if(scrollDifference == 0) {  
            return false;  
        }  
 
        // True when scrolled down at all, or not yet at the bottom; with 340, scrollY 0 gives 0 <
        // 339, so true.
        return (scrollY > 0) || (scrollY < scrollDifference - 1);  
    }  
	
	// 事件
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.common_title_tvTitle:
				// Asks for confirmation when there is introduction text or more than one grid
				// item, i.e. at least one picture besides the "-2" entry.
				if(introduceEdit.getText().toString().trim().length() > 0 || mediaAdapter.getItems().size() > 1){
					CommonUtils.showMoreDialog(activity, null, "退出此次编辑?", new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							finish();
						}
					}, true, false, false, null, null);
				}else{
					finish();
				}
				break;
			case R.id.common_title_right:
				// Rebuilds both lists on each save, so a failed upload can simply be retried.
				pendingFiles = new ArrayList<File>();
				existingPics = new ArrayList<String>();
				
				//如果使用了默认封面，则不必再添加封面
				if(!useDefaultCover && hasNewCover){
					// The cover must be first because submitEdit reads uploadedData index 0 as the
					// cover URL.
					pendingFiles.add(photoFile);
				}
				for (int i = 0; i < mediaAdapter.getItems().size(); i++) {						
					if (!StringUtils.isBlank(mediaAdapter.getItems().get(i).getCompressPath())){
						// Entries whose compress path is in the broadcast's picture list are
						// already uploaded and keep their URL; the others upload the compressed
						// file if it exists, or else the original.
						String url = mediaAdapter.getItems().get(i).getCompressPath();
						//已在服务器上的图片不需要再上传
						if(liveDetails.getLiveInfoPics().contains(url)){
							existingPics.add(url);
						}else{
							File compressed = new File(mediaAdapter.getItems().get(i).getCompressPath());
							pendingFiles.add(compressed.exists() ? compressed : new File(mediaAdapter.getItems().get(i).getPath()));
						}
					}
				}
				// With nothing to upload the edit is posted at once; otherwise the dialog's
				// constructor starts the token request and upload chain.
				if(pendingFiles.size() > 0){
					uploadDialog = new UploadDialog(activity, 1);
					uploadDialog.show();
				}else{
					submitEdit();
				}
				break;
				// 封面
			case R.id.sub_live_details_edit_cover_layout:
				// Positions 0, 1 and 2 map to camera, gallery and default cover in the switch
				// below.
				ArrayList<String> select1=new ArrayList<String>();
		        select1.add("拍照");
		        select1.add("从手机相册选择");
		        select1.add("使用默认图片"); 
		        BottomSelectPopup popup=new BottomSelectPopup(activity, select1);
		        popup.showAtLocation(coverLayout, Gravity.BOTTOM, 0, 0);
		        popup.setOnItemSelectListener(new BottomSelectPopup.OnItemSelectListener() {
					
					@Override
					public void onItemSelect(ArrayList<String> arrData, int position) {
						switch (position) {
						case 0:// 拍照
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							try {
								FileUtils2.createDir(Constants.PATH_HEAD);
							} catch (IOException e) {
								e.printStackTrace();
							}
							// The camera writes its output to this file, and result code 1 reads
							// it back from photoPath.
							photoPath = Constants.PATH_HEAD +startTime + ".jpg";
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
							 intent.putExtra("return-data",false);
							intent.putExtra("noFaceDetection", true);
							startActivityForResult(intent,  1);
							break;
						case 1:// 图库
							// Result code 2 returns the chosen image Uri.
							Intent intent1 = new Intent("android.intent.action.PICK", null);
							intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
							startActivityForResult(intent1,  2);
							break;
						case 2:// 使用默认图片
							coverImage.setImageResource(R.drawable.img_live_default);
							coverImage.setVisibility(View.VISIBLE);
							coverHint.setVisibility(View.GONE);
							refreshSubmitState();
							// Default with hasNewCover set makes submitEdit send an empty
							// thumbnail, clearing the cover on the server.
							useDefaultCover = true;
							hasNewCover = true;
							break;
						}
					}
				});
				break;
			}
		}
	};
	
	//提交发送
	private void submitEdit() {
		// Builds the comma-joined picture list: existing server URLs first, then the new uploads,
		// whatever their order in the grid.
		StringBuffer mediaBuffer = new StringBuffer("");
		String coverFileName = "";
		
       // Null or empty means nothing was uploaded in this session, so only existing URLs are
       // joined.
       if(uploadedData != null && uploadedData.size() > 0){
    	   int picStart = 0; 
    	   // With a new uploaded cover, entry 0 is the cover and the pictures start at 1; a kept
    	   // non-default cover reuses the current thumbnail.
    	   if(!useDefaultCover){
    		   if(hasNewCover){
    			   coverFileName = uploadedData.get(0).getFilepath();
    			   picStart = 1;
    		   }else{
    			   coverFileName = liveDetails.getThumbnail(); 
    		   }
    	   }
    	   //有新图片才需要拼接liveinfoPics
    	   if(uploadedData.size() > picStart){
    		   // E.g. existing [a, b] and uploads [cover, x, y] give "a,b" here and ",x,y" from
    		   // the loop below, so "a,b,x,y".
    		   if(existingPics.size() > 0){
    			   mediaBuffer.append(existingPics.get(0).toString());
					for (int i = 1; i < existingPics.size(); i++) {
						mediaBuffer.append(","+existingPics.get(i).toString());
					}
	    	   }else{
	    		   // With no existing URLs the first new one is written without a comma and the
	    		   // loop starts after it, e.g. uploads [x, y] give "x,y".
	    		   mediaBuffer.append(uploadedData.get(picStart).getFilepath());
	    		   //使用新刚上传的图片
	    		   picStart++;
	    	   }
    		   for (int i = picStart; i < uploadedData.size(); i++) {
					mediaBuffer.append(","+uploadedData.get(i).getFilepath());
				}
    	   }else{
	    	   // Only the cover was uploaded, so the list is just the existing URLs.
	    	   if(existingPics.size() > 0){
	    		   mediaBuffer.append(existingPics.get(0).toString());
				   for (int i = 1; i < existingPics.size(); i++) {
					   mediaBuffer.append(","+existingPics.get(i).toString());
				   }
    	   }
       }
       }else{
    	   // No uploads: an empty existing list leaves the buffer empty.
    	   if(existingPics.size() > 0){
    		   mediaBuffer.append(existingPics.get(0).toString());
			   for (int i = 1; i < existingPics.size(); i++) {
				   mediaBuffer.append(","+existingPics.get(i).toString());
			   }
	    	}
       }
	
		
		// 请求
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The thumbnail is sent only if the cover changed; the bean is updated to match so the
		// caller gets the new values.
		params.put("liveid", liveDetails.getLiveid());
		if(hasNewCover){
			if(!useDefaultCover){
				params.put("thumbnail", coverFileName);
				liveDetails.setThumbnail(coverFileName);
			}else{
				// Choosing the default cover clears the thumbnail on both the request and the
				// bean.
				params.put("thumbnail", "");
				liveDetails.setThumbnail("");
			}
		}
		params.put("liveinfo", introduceEdit.getText().toString());
		
		// The bean's picture list is only replaced when the joined string is non-empty, so an
		// empty result leaves its old list in place.
		params.put("liveInfoPics", mediaBuffer);
		liveDetails.setLiveinfo(introduceEdit.getText().toString());
		if(mediaBuffer != null && mediaBuffer.length() > 0){
			String[] str = mediaBuffer.toString().split(",");
			List<String> pics = new ArrayList<String>();
			for (String string : str) {
				pics.add(string);
			}
			liveDetails.setLiveInfoPics(pics);
		}
		
		// The result is handled by SubmitCallback.
		retrofit.create(LiveApi.class).endItLiveInfo(params).enqueue(new SubmitCallback());
	}
	
	private class SubmitCallback extends CommonCallBack<AppData>{

		
		@Override
		public void onresponse(Call<AppData> call, Response<AppData> response) {
			// Only code 10000 (success) returns the edited bean with isEdit set and closes the
			// screen; any other code, empty body or failure only shows an error toast.
			if (response != null && response.body() != null) {
				switch (response.body().getRtnCode()) {
				case 10000:// 成功
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putBoolean("isEdit", true);
					bundle.putSerializable("mEditBean", liveDetails);
					intent.putExtras(bundle);
					setResult(Activity.RESULT_OK, intent);
					finish();
					CommonUtils.showShortToast(activity, "编辑直播成功");
					break;
				default:
					CommonUtils.showShortToast(activity, "编辑直播失败");
					break;
				}
			} else {
				CommonUtils.showShortToast(activity, "编辑直播失败");
			}
		}

		@Override
		public void onfailure(Call<AppData> call, Throwable t) {
			CommonUtils.showShortToast(activity, "编辑直播失败");
		}

	}
	
	private void requestUploadToken() {
		// TokenCallback continues the chain, and every failure path sends message 3.
		retrofit.create(LbtClientApi.class).getUploadToken().enqueue(new TokenCallback());
	}
	
	private class TokenCallback extends CommonCallBack<ResourceAndroidData> {

		@Override
		public void onresponse(Call<ResourceAndroidData> call, Response<ResourceAndroidData> response) {
			if(response != null && response.body() != null){
				ResourceAndroidData data = response.body();
				if(data != null){
					switch(data.getRtnCode()){
					case 10000:
						if(data.getRtnData() != null && !data.getRtnData().isEmpty()){
							// Only the first entry of the returned data is used; a fresh
							// uploadedData list is started for this upload run.
							uploadBaseUrl = data.getRtnData().get(0).getBaseUrl();
							uploadToken = data.getRtnData().get(0).getUploadToken();
							uploadedData = new ArrayList<SendStatuData>();
							// A token response with code 10000 but no data is reported as a
							// failure below.
							uploadFile(pendingFiles.get(0));
						}else{
							uiHandler.sendEmptyMessage(3);
						}
						break;
					default: 
						uiHandler.sendEmptyMessage(3);
						break;
					}
				}else{
					uiHandler.sendEmptyMessage(3);
				}
			}else{
				uiHandler.sendEmptyMessage(3);
			}
			
		}

		@Override
		public void onfailure(Call<ResourceAndroidData> call, Throwable t) {
			uiHandler.sendEmptyMessage(3);
		}
		
	}
	
	
	// 上传图片
	private void uploadFile(File mFile) {
		// A missing file or token ends the run with message 3 without trying the other files.
		if (mFile != null && mFile.exists() && uploadToken != null) {
			UploadManager upLoadManager = CommonUtils.newUploadManager();
			// Passing a null key leaves the stored name to the server; it is read back from the
			// response's "key" field.
			upLoadManager.put(mFile, null, uploadToken, new UpCompletionHandler() {
						@Override
						public void complete(String key, ResponseInfo info, JSONObject res) {
							Logger.error("qiniu: " + key + ",\r\n " + info
									+ ",\r\n " + res);
							if (info.isOK()) {
								try {
									// A response without "key" is treated as a failed upload.
									String fileName = res.getString("key");
									SendStatuData data = new SendStatuData();
									data.setFilename(fileName);
									data.setFilepath(uploadBaseUrl + fileName);
									data.setFiletype(1);
									uploadedData.add(data);
									// The next upload starts only from this completion, so files
									// go up one at a time and uploadedData keeps pendingFiles
									// order.
									uploadNext();
								} catch (JSONException e) {
									uiHandler.sendEmptyMessage(3);
								}
							} else {// 失败
								uiHandler.sendEmptyMessage(3);
							}
						}
					}, null);
		} else {
			uiHandler.sendEmptyMessage(3);
		}
	}
	private void uploadNext() {
		// The next index is the count of finished uploads, e.g. 3 pending with 2 done uploads
		// pendingFiles[2], and 3 done sends message 4.
		if(pendingFiles.size() == uploadedData.size()){
			uiHandler.sendEmptyMessage(4);
		}else if (pendingFiles.size() > uploadedData.size()) {
			uploadFile(pendingFiles.get(uploadedData.size()));
		}else{
			uiHandler.sendEmptyMessage(3);
		}
	}	
	
		private class UiHandler extends Handler {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The handler is created in initIntentData, so messages are handled on that
				// thread's looper.
				if (msg.what == 1) {// 上传进度
					Bundle bundle = msg.getData();
					uploadDialog.setMessage(bundle.getString("msg"));
				} else if (msg.what == 2) {// 开始上传图片
					uploadDialog.setMessage("正在上传图片...");
					requestUploadToken();
				} else if (msg.what == 3) {// 上传图片失败
					try {
						// Deletes only pending files whose parent path contains
						// "luban_disk_cache"; other files are left untouched.
						for (File mFile : pendingFiles) {
		                    if (mFile.getParent().indexOf("luban_disk_cache") != -1){
		                        mFile.delete();
		                    }
		                }
					}catch(Exception e){
						Logger.info("mFile.delete() catch");
					}
					// The dialog cannot be cancelled by the user, so this and message 4 are the
					// only places it is closed.
					uploadDialog.dismiss();
					CommonUtils.showCancelableToast(activity, "上传图片失败", 1);
				} else if (msg.what == 4) {// 开始发送
					try{
						for (File mFile : pendingFiles) {
		                    if (mFile.getParent().indexOf("luban_disk_cache") != -1){
		                        mFile.delete();
		                    }
		                }
					}
					catch(Exception e){
						Logger.info("mFile.delete() catch");
					}
					
					uploadDialog.setMessage("正在发布...");
					uploadDialog.dismiss();
					// Submits only after every pending file is uploaded, so uploadedData is
					// complete when submitEdit reads it.
					submitEdit();
				}
			}
		}
		
		
		// 上传进度对话框
		private class UploadDialog extends Dialog {
			private CircularProgressView progressView;
			private TextView messageView;

			/**
			 * The dialog shows itself and queues message 2; the message is handled after the click
			 * handler returns, so the uploadDialog field is set by the time handler messages 2 to
			 * 4 use it.
			 */
			public UploadDialog(Context mContext, int isVideo) {
				super(mContext, R.style.custom_window_dialog);
				LayoutInflater mLayoutInflater = LayoutInflater.from(activity);
				View view = mLayoutInflater.inflate( R.layout.task_dialog, null);
				setContentView(view);
				progressView = (CircularProgressView) view.findViewById(R.id.task_dialog_pro);
				messageView = (TextView) view.findViewById(R.id.task_dialog_text);
				progressView.startAnimation();
				Window dialogWindow = getWindow();
				WindowManager.LayoutParams lp = dialogWindow.getAttributes();
				dialogWindow.setGravity(Gravity.CENTER);
				lp.width = CommonUtils.dpToPx(activity, 190.0F);// 宽度
				lp.height = CommonUtils.dpToPx(activity, 190.0F);// 高度
				dialogWindow.setAttributes(lp);
				// Back and outside touches cannot close the dialog during an upload.
				setCancelable(false);
				setCanceledOnTouchOutside(false);
				show();
				uiHandler.sendEmptyMessage(2);
			}

			public void setMessage(String msg) {
				messageView.setText(msg);
			}
		}

		@Override
    	public boolean onKeyDown(int keyCode, KeyEvent event) {
    		switch(keyCode){
    		case KeyEvent.KEYCODE_BACK:
    			// The back key follows the same confirmation rule as the cancel title text and is
    			// always consumed.
    			if(introduceEdit.getText().toString().trim().length() > 0 || mediaAdapter.getItems().size() > 1){
					CommonUtils.showMoreDialog(activity, null, "退出此次编辑?", new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							finish();
						}
					}, true, false, false, null, null);
				}else{
					finish();
				}
    			return true;
    		}
			return super.onKeyDown(keyCode, event);
    	}
    	@Override
    	protected void onDestroy() {
    		super.onDestroy();
    		
    	}

		@Override
		public void onEmojiconClicked(Emojicon emojicon) {
			// Inserts the chosen emoji into the introduction box, which triggers its text watcher
			// like typed text.
			EmojiconsFragment.input(introduceEdit, emojicon);
			
		}

		@Override
		public void onEmojiconBackspaceClicked(View v) {
			EmojiconsFragment.backspace(introduceEdit);
			
		}
		@Override
	    public void onLowMemory() {
			super.onLowMemory();
			// Only shows a toast; no state is released here.
			CommonUtils.showShortToast(activity, "内存过低");
	    }
}
