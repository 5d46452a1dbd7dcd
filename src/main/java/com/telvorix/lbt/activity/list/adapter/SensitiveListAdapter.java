/*
 * Lists flagged class-circle posts or comments with sender photo, name, HTML content, formatted
 * time and unit name, each with an ignore action. The type given at construction picks the target
 * for the whole adapter: 1 means dynamic posts, sent by dynamic id to getShowDynamic; any other
 * value means comments, sent by comment id to getShowCommons. After confirmation, deleteComment
 * shows the shared progress HUD and enqueues the call. DeleteCommentCallback then removes the row
 * at the captured position on return code 10000, or shows a failure toast.
 */
package com.telvorix.lbt.activity.list.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.telvorix.lbt.R;
import com.telvorix.lbt.api.LbtServerApi;
import com.telvorix.lbt.bean.response.club.ClassCircleContentBean;
import com.telvorix.lbt.bean.response.club.CommentAndroidData;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.component.com.kaopiz.kprogresshud.KProgressHUD;
import com.telvorix.lbt.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.lbt.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.lbt.network.RetrofitHelper;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.CommonUtils2;
import com.telvorix.lbt.util.StringUtils;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SensitiveListAdapter extends
		BaseRecyclerAdapter<ClassCircleContentBean> {

	private Context context;
	private Retrofit retrofit;
	private KProgressHUD progressHud;
	/**
	 * The latest confirm dialog, kept in a field so the inner listener can dismiss it.
	 */
	private Dialog dialog;
	/**
	 * 1 selects dynamic posts and every other value selects comments, both in convert and in
	 * deleteComment.
	 */
	private int type;

	public SensitiveListAdapter(Context context, int layoutResId,
			List<ClassCircleContentBean> datas, int type) {
		super(context, layoutResId, datas);
		this.context = context;
		this.retrofit = RetrofitHelper.getRetrofit();
		
		progressHud = CommonUtils.createProgressHud(context, "请稍候...");
		this.type = type;
	}
	
	@Override
	protected void convert(RecyclerViewHolder holder, ClassCircleContentBean t,
			int position) {
		// Both ids are read for every row and made final so the click listener can use them; only
		// the one that matches type is sent.
		final int dynamicId = t.getDynamicid();
		final int commentId = t.getCommentid();
		final String time = CommonUtils2.formatDate(t.getStime());
		final String content = t.getContent();
		final String name = t.getSender();//sender
		final String eduUnitName = t.getEduUnitName();//eduUnitName
		
		// One default head image serves as both placeholder and error image.
		holder.setImageUrl(R.id.sub_sensitive_list_item_head, t.getSenderPhoto(), false,
				R.drawable.user_head_img_default,
				R.drawable.user_head_img_default);
		
		holder.setOnClickListener(R.id.sub_notify_list_item_ignore, new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog = CommonUtils.showMoreDialog(context, null, "确定要忽略吗?",
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								if (type == 1) {
									// The data-list index passed on is the bound position
									// (convert gets the data index). It is fixed when the row is bound and used only
									// after the server answers.
									deleteComment(dynamicId, position);
								} else {
									deleteComment(commentId, position);
								}
							}
						}, true, false, false, null, null);
			}
		});
		
		String[] params = { name, content, time, eduUnitName };
		// A blank name, time or unit leaves whatever text the recycled row held; only blank
		// content gets a fallback.
		if (!StringUtils.isBlank(params[0])) {
			holder.setText(R.id.sub_sensitive_list_item_name, params[0]);
		}
		TextView descView = (TextView) holder.getView(R.id.sub_sensitive_list_item_desc);
		if (!StringUtils.isBlank(params[1])) {
			// Content is parsed as HTML, so tags in it are rendered as formatting rather than
			// shown as text.
			descView.setText(Html.fromHtml(params[1]));
		} else {
			descView.setText("无");
		}
		if (!StringUtils.isBlank(params[2])) {
			holder.setText(R.id.sub_sensitive_list_item_time, params[2]);
		}
		if (!StringUtils.isBlank(params[3])) {
			holder.setText(R.id.sub_sensitive_list_item_eduunit, params[3]);
		}
		
	}
	
	private void deleteComment(int id, int position) {
		progressHud.show();
		LbtServerApi service = retrofit.create(LbtServerApi.class);
		Map<String, String> params = new HashMap<String, String>();
		if (type == 1) {
			// The parameter name changes with type: dynamicId for posts, commentid for comments.
			params.put("dynamicId", id + "");
		} else {
			params.put("commentid", id + "");
		}
		Call<CommentAndroidData> call = type == 1 ? service
				.getShowDynamic(params) : service.getShowCommons(params);
		call.enqueue(new DeleteCommentCallback(position));
	}

	private class DeleteCommentCallback extends
			CommonCallBack<CommentAndroidData> {

		private int position;
		
		public DeleteCommentCallback(int position) {
			this.position = position;
		}
		
		@Override
		public void onresponse(Call<CommentAndroidData> call,
				Response<CommentAndroidData> response) {
			
			if (response != null && response.body() != null) {
				CommentAndroidData tSingle = response.body();
				if (tSingle != null) {
					// Only return code 10000 counts as success; the row at the captured position
					// is then removed and the whole list redrawn.
					if (tSingle.getRtnCode() == 10000) {
						getDatas().remove(position);
						notifyDataSetChanged();
					} else {
						CommonUtils.showShortToast(context, "忽略失败");
					}
				} else {
					CommonUtils.showShortToast(context, "忽略失败");
				}
				// progressHud.dismiss() here runs only when a body is present; a failed call reaches it
				// in onfailure.
				progressHud.dismiss();
			}
		}

		@Override
		public void onfailure(Call<CommentAndroidData> call, Throwable t) {
			CommonUtils.showShortToast(context, "忽略失败");
			progressHud.dismiss();
		}
	}
}
