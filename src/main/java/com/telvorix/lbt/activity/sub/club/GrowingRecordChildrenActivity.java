/*
 * Lists the children of the class stored under SELECT_CLASS_ID as a three-column grid of photo and
 * name cards. The list is requested once through Retrofit when intent data is initialised.
 * ChildrenCallBack stores it in children and attaches the adapter, or hides the main layout and
 * shows the empty state when the answer is unusable. Tapping a photo opens that child's own album,
 * and the class name tab opens GrowingRecordActivity.
 */
package com.telvorix.lbt.activity.sub.club;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import retrofit2.Response;
import retrofit2.Retrofit;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.api.LbtServerApi;
import com.telvorix.lbt.bean.response.club.FlagChildrenInfo;
import com.telvorix.lbt.bean.response.club.FlagChlidrenData;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.component.com.kaopiz.kprogresshud.KProgressHUD;
import com.telvorix.lbt.network.RetrofitHelper;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.ImageLoader;
import com.telvorix.lbt.util.PrefsUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import retrofit2.Call;

/**
 * 幼儿相册
 * 
 */
public class GrowingRecordChildrenActivity extends BaseBussActivity {

	private KProgressHUD progressDialog;
	private RelativeLayout mainLayout;
	private RecyclerView recyclerView;

	private TextView classNameTab;// 老师，班级名

	/**
	 * Set only from a response with rtnCode 10000; the adapter reads this field directly rather
	 * than taking its own copy.
	 */
	private List<FlagChildrenInfo> children;// 所有小朋友信息

	@Override
	public void initLayout() {
		super.initLayout();
		this.setContentView(R.layout.grow_record_children_lay);
		this.activity = this;
		this.setTitleBarEnabled(true);
		this.setDataToastEnabled(false);
	}

	@Override
	public void initIntentData() {
		super.initIntentData();
		super.initDataToast();
		super.setCustomMessage(
				getResources().getString(R.string.growing_empty_main),
				getResources().getString(R.string.growing_empty_second),
				R.drawable.img_camera, false);
		centerTitleView.setText("幼儿相册");

		mainLayout = (RelativeLayout) findViewById(R.id.main_rel);
		recyclerView = (RecyclerView) findViewById(R.id.id_recyclerview);
		// Three cells per row.
		recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));

		classNameTab = (TextView) findViewById(R.id.class_name_tab);
		progressDialog = CommonUtils.createProgressHud(
				GrowingRecordChildrenActivity.this, "请稍候...");

		// Runs after progressDialog is created, because loadChildren shows it straight away.
		loadChildren();
		classNameTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GrowingRecordChildrenActivity.this,
						GrowingRecordActivity.class);
				startActivity(intent);
			}
		});
	}

	public void loadChildren() {
		progressDialog.show();
		Retrofit retrofitClient = RetrofitHelper.getRetrofit();
		Map<String, String> map = new HashMap<String, String>();
		// The class id is sent as text; for example, id 57 becomes "57".
		map.put("eduUnitId", ""
				+ PrefsUtils.getIntPref(GrowingRecordChildrenActivity.this,
						"SELECT_CLASS_ID"));
		retrofitClient.create(LbtServerApi.class).getQueryStudentBySchoolIdOrEduunitIds(map)
				.enqueue(new ChildrenCallBack());
	}

	private class ChildrenCallBack extends
			CommonCallBack<FlagChlidrenData> {

		@Override
		public void onresponse(
				Call<FlagChlidrenData> arg0,
				Response<FlagChlidrenData> arg1) {
			progressDialog.dismiss();
			// Only rtnCode 10000 with a non-empty list fills the grid. Any other non-null body
			// shows state 10002 and hides mainLayout, while a null response or body only closes
			// the dialog.
			if (arg1!=null&&arg1.body()!=null) {
				FlagChlidrenData data = arg1.body();
				if (data!=null) {
					if (data.getRtnCode()==10000) {
						if (data.getRtnData()!=null) {
							children=data.getRtnData();
							if (children!=null&&children.size()>0) {
								mainLayout.setVisibility(View.VISIBLE);
								recyclerView
										.setAdapter(new ChildrenAdapter());
								recyclerView
										.addItemDecoration(new SpaceItemDecoration(20));
							}else {
								showDataToastState(10002);
								mainLayout.setVisibility(View.GONE);
							}
						}else {
							showDataToastState(10002);
							mainLayout.setVisibility(View.GONE);
						}
					}else {
						showDataToastState(10002);
						mainLayout.setVisibility(View.GONE);
					}
				}else {
					showDataToastState(10002);
					mainLayout.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public void onfailure(Call<FlagChlidrenData> arg0,
				Throwable arg1) {
			// On failure the dialog is closed and the rest of the screen is left unchanged.
			progressDialog.dismiss();
		}
	}

	/**
	 * 设置间隔
	 * 
	 */
	public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
		private int spacing;

		public SpaceItemDecoration(int spacing) {
			this.spacing = spacing;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
				RecyclerView.State state) {
			// Every cell gets spacing on its left, right and bottom and none on top. With 20 px,
			// two neighbouring cells end up 40 px apart and rows end up 20 px apart.
			outRect.left = spacing;
			outRect.right = spacing;
			outRect.bottom = spacing;
		}
	}

	class ChildrenAdapter extends RecyclerView.Adapter<ChildrenAdapter.ChildViewHolder> {

		@Override
		public void onBindViewHolder(ChildViewHolder holder, int position) {
			bindHolder(holder, position);
		}

		@Override
		public ChildViewHolder onCreateViewHolder(
				ViewGroup parent, int viewType) {
			return createHolder(parent, viewType);
		}

		public ChildViewHolder createHolder(ViewGroup parent,
				int viewtype) {
			return new ChildViewHolder(LayoutInflater.from(activity)
					.inflate(R.layout.growing_record_children_item, parent,
							false));
		}

		public void bindHolder(ChildViewHolder holder, final int position) {
			// Guards against binding before children has been filled.
			if (children != null && children.size() > 0) {
				final FlagChildrenInfo info = children.get(position);
				holder.nameText.setText(info.getName());

				// A failed image load is caught and followed only by a garbage collection request;
				// the name text is already set either way.
				try {
					ImageLoader.loadImage(activity, holder.photoView,
							info.getPhotoPath(),
							R.drawable.img_default_article,
							R.drawable.img_default_article);
				} catch (Exception e) {
					System.gc();
				}

				holder.photoView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {

						Intent intent = new Intent();
						// The child's info travels as an intent extra, so FlagChildrenInfo has to
						// be Serializable or Parcelable for this call to compile.
						intent.putExtra("flagChildrenInfo", info);
						intent.setClass(activity, PersonChildrenPhotoActivity.class);
						startActivity(intent);
					}
				});
			}
		}

		@Override
		public int getItemCount() {
			// Reports 0 while children is still null, for example before the response arrives.
			return children != null ? children.size() : 0;
		}

		class ChildViewHolder extends RecyclerView.ViewHolder {
			TextView nameText;
			ImageView photoView;

			public ChildViewHolder(View v) {
				super(v);
				nameText = (TextView) v.findViewById(R.id.children_name_tv);
				photoView = (ImageView) v.findViewById(R.id.item_img);
			}
		}
	}

}
