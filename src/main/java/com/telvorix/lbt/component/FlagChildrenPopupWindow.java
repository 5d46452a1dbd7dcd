/*
 * Lets the user choose children to tag on a photo or video item, identified by pvid and pvType,
 * and sends the choice to the server. The constructor clears every child's check flag, builds a
 * three-column grid backed by ChildrenAdapter, and wires cancel to dismiss and confirm to submit.
 * Tapping a name toggles that child's flag and selectedCount, and the two must stay in step; when
 * maxSelectable is above 1, at most one child can be checked. submit joins the checked user ids
 * and enqueues getInsertAlbumFile. MarkCallback then hides the progress HUD, closes the popup, and
 * on success finishes the hosting activity.
 */
package com.telvorix.lbt.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Response;

import com.telvorix.lbt.R;
import com.telvorix.lbt.api.LbtServerApi;
import com.telvorix.lbt.bean.AppData;
import com.telvorix.lbt.bean.response.club.FlagChildrenInfo;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.component.com.kaopiz.kprogresshud.KProgressHUD;
import com.telvorix.lbt.network.RetrofitHelper;
import com.telvorix.lbt.util.CommonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlagChildrenPopupWindow extends PopupWindow {
	private Context context;
	private Activity activity;

	private List<FlagChildrenInfo> children;
	private TextView cancelView;
	private TextView confirmView;
	private View contentView;
	private RecyclerView recyclerView;
	private KProgressHUD progressHud;
	private String pvid;
	// 照片或视频的数量，大于1时只能选择一个孩子
	private int maxSelectable;
	private String pvType;

	// 已选中孩子个数
	private int selectedCount = 0;

	/**
	 * The children list belongs to the caller and is changed in place, both here and when names
	 * are tapped.
	 */
	public FlagChildrenPopupWindow(final Activity act, final Context context,
			List<FlagChildrenInfo> children, String pvid, int maxSelectable,
			String pvType) {
		
		selectedCount = 0;
		
		this.context = context;
		this.children = children;
		this.activity = act;
		this.pvType = pvType;

		// Clearing every flag matches selectedCount starting at 0, so the count and the flags
		// agree from the start.
		for (FlagChildrenInfo c : children) {
			c.setCheck(false);
		}

		this.pvid = pvid;
		this.maxSelectable = maxSelectable;
		this.contentView = LayoutInflater.from(context).inflate(
				R.layout.flag_children_pop, null);

		cancelView = (TextView) contentView.findViewById(R.id.flag_cancle_tv);
		confirmView = (TextView) contentView
				.findViewById(R.id.flag_complete_tv);
		recyclerView = (RecyclerView) contentView
				.findViewById(R.id.id_recyclerview);
		// Three names per row; SpacingDecoration adds 20 pixels to the left, right and bottom of
		// each cell.
		GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(new ChildrenAdapter());
		recyclerView.addItemDecoration(new SpacingDecoration(20));
		progressHud = CommonUtils.createProgressHud(context, "请稍候...");
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		confirmView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		
		setOutsideTouchable(true);
		// The fixed height set below is in pixels, as PopupWindow.setHeight expects, so the
		// visible share of the screen varies by device.
		setContentView(this.contentView);
		// 设置弹出窗体的高
		this.setHeight(500);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体半透明背景
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.flag_children_anim);
	}

	public class SpacingDecoration extends RecyclerView.ItemDecoration {

		private int space;

		public SpacingDecoration(int space) {
			this.space = space;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view,
				RecyclerView parent, RecyclerView.State state) {
			// No top offset is set, so rows are separated only by the bottom gap, while
			// side-by-side cells end up 2 × space (40 pixels) apart.
			outRect.left = space;
			outRect.right = space;
			outRect.bottom = space;
		}
	}

	class ChildrenAdapter extends RecyclerView.Adapter {

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder arg0, int arg1) {
			bindHolder((ChildViewHolder) arg0, arg1);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
			return createHolder(arg0, arg1);
		}

		public ChildViewHolder createHolder(ViewGroup parent, int viewType) {
			return new ChildViewHolder(LayoutInflater.from(context).inflate(
					R.layout.flag_children_pop_item, parent, false));
		}

		public void bindHolder(final ChildViewHolder holder, int position) {
			// With an empty or null list the holder is left unbound; getItemCount returns 0 in
			// that case anyway.
			if (children == null || children.size() == 0) {
				return;
			}
			final FlagChildrenInfo info = children.get(position);
			holder.nameView.setText(info.getName());

			if (info.isCheck()) {
				holder.nameView.setTextColor(context.getResources().getColor(
						R.color.white));
				holder.nameView.setBackgroundResource(R.drawable.btn_login_item_nor);
			} else {
				holder.nameView.setTextColor(context.getResources().getColor(
						R.color.black));
				holder.nameView
						.setBackgroundResource(R.drawable.btn_login_item_gray2);
			}

			holder.nameView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Unchecking is always allowed and lowers the count the limit below depends
					// on.
					if (info.isCheck()) {
						selectedCount--;
						info.setCheck(false);
						holder.nameView.setTextColor(context.getResources()
								.getColor(R.color.black));
						holder.nameView
								.setBackgroundResource(R.drawable.btn_login_item_gray2);
					} else {
						// 多张照片或多个视频时只能选择一个孩子
						if (maxSelectable > 1 && selectedCount >= 1) {
							// Example: with maxSelectable 3 and one child checked, tapping a
							// second child shows this toast and changes nothing; with
							// maxSelectable 1 any number can be checked. pvType "1" selects the
							// photo wording, and any other value selects the video wording.
							if ("1".equals(pvType)) {
								CommonUtils.showSingleToast(context,
										"单张照片可选择多个孩子，2张照片以上仅能选择1个孩子");
							} else {
								CommonUtils.showSingleToast(context,
										"单个视频可选择多个孩子，2个视频以上仅能选择1个孩子");
							}

							return;
						}
						// The count, the flag and the row's colors are updated together directly,
						// without notifying the adapter.
						selectedCount++;
						info.setCheck(true);
						holder.nameView.setTextColor(context.getResources()
								.getColor(R.color.white));
						holder.nameView
								.setBackgroundResource(R.drawable.btn_login_item_nor);
					}
				}
			});
		}

		@Override
		public int getItemCount() {
			return children != null ? children.size() : 0;
		}

		class ChildViewHolder extends RecyclerView.ViewHolder {

			TextView nameView;

			public ChildViewHolder(View itemView) {
				super(itemView);
				nameView = (TextView) itemView
						.findViewById(R.id.flag_checked_tv);
			}
		}
	}

	/**
	 * 标记
	 */
	public void submit() {

		// Returns without any message when there are no children to tag.
		if (children == null || children.size() == 0) {
			return;
		}
		String userId = "";
		for (FlagChildrenInfo info : children) {
			if (info.isCheck()) {
				// Example: checked user ids 12 and 34 produce "12,34," with a trailing comma, sent
				// as the userId parameter.
				userId += info.getUserId() + ",";
			}
		}
		// The decision rests on selectedCount rather than the built string, so the count must
		// match the checked flags.
		if (selectedCount > 0) {
			progressHud.show();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("userId", userId);
			map.put("pvType", pvType);
			map.put("pvid", pvid);
			// The call is asynchronous; the HUD shown above stays up until MarkCallback runs.
			RetrofitHelper.getRetrofit().create(LbtServerApi.class)
					.getInsertAlbumFile(map).enqueue(new MarkCallback());
		} else {
			CommonUtils.showSingleToast(context, "至少选中一个幼儿");
		}

	}

	/**
	 * Both outcomes hide the HUD and close the popup; only a successful response also finishes the
	 * activity.
	 */
	private class MarkCallback extends CommonCallBack<AppData> {

		@Override
		public void onfailure(Call<AppData> arg0, Throwable arg1) {
			progressHud.dismiss();
			CommonUtils.showShortToast((Context) context, "标记失败");
			dismiss();
		}

		@Override
		public void onresponse(Call<AppData> arg0,
				Response<AppData> arg1) {
			progressHud.dismiss();
			dismiss();
			// A missing response or body is reported as a failure, and the activity stays open.
			if (arg1 == null || arg1.body() == null) {
				CommonUtils.showShortToast((Context) context, "标记失败");
			} else {
				AppData appData = arg1.body();

				if (appData != null) {
					// Only rtnCode 10000 counts as success, and then the activity passed to the
					// constructor is finished.
					if (appData.getRtnCode() == 10000) {

						CommonUtils.showShortToast((Context) context, "标记成功");
						activity.finish();
					} else {
						CommonUtils.showShortToast((Context) context, "标记失败");
					}
				}
			}

		}

	}
}
