/*
 * Lists sensitive keywords, each row with a running number and a delete link. Delete asks for
 * confirmation in a dialog, then deleteKeyword shows a progress HUD and sends the keyword id to
 * the server through Retrofit. DeleteKeywordCallback then either removes the row at its bound
 * position, refreshes the list and posts a refresh event on RxBus, or shows a failure toast.
 */
package com.telvorix.lbt.activity.list.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.list.base.BaseListAdapter;
import com.telvorix.lbt.api.LbtServerApi;
import com.telvorix.lbt.bean.response.club.CommentAndroidData;
import com.telvorix.lbt.bean.response.club.SensitiveKeyBean;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.component.com.kaopiz.kprogresshud.KProgressHUD;
import com.telvorix.lbt.network.RetrofitHelper;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.RxBus;
import com.telvorix.lbt.util.StringUtils;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KeywordAdapter extends BaseListAdapter<SensitiveKeyBean> {

	private Retrofit retrofit;
	private KProgressHUD progressHud;
	/**
	 * Holds the most recently shown confirm dialog so the inner listener can dismiss it; all rows
	 * share this one field.
	 */
	private Dialog dialog;
	
	public KeywordAdapter(Context context, List<SensitiveKeyBean> list,
			int layout) {
		super(context, list, layout);
		this.retrofit = RetrofitHelper.getRetrofit();
		// One HUD is created per adapter and reused for every delete request.
		progressHud = CommonUtils.createProgressHud(context, "请稍候...");
	}

	@Override
	public View getView(Context context, List<SensitiveKeyBean> list,
			int layout, final int position, View convertView) {
		ViewHolder holder = null;
		// View-holder reuse: a recycled row keeps its holder in the tag, and the delete listener
		// is replaced on every bind so it carries this row's id and position.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(layout, null);
			holder.initViews(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SensitiveKeyBean item = (SensitiveKeyBean) getItem(position);
		// The displayed number is one-based: position 0 shows "1".
		final String num = "" + (position + 1);
		String key = item.getKeywordsname();
		final int keywordsId = item.getKeywordsid();
		holder.deleteView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog = CommonUtils.showMoreDialog(KeywordAdapter.this.context, null, "确定要删除该关键词吗?", new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// The position is the one captured when this row was bound, and the
						// callback later removes that index from the list.
						deleteKeyword(keywordsId, position);
					}
				}, true, false, false, null, null);
			}
		});
		holder.bindData(new String[] { num, key });
		
		return convertView;
	}
	
	class ViewHolder {
		private TextView numView;
		private TextView deleteView;
		private TextView keyView;

		public void initViews(View convertView) {
			numView = (TextView) convertView
					.findViewById(R.id.sub_sentivite_key_list_item_num);
			deleteView = (TextView) convertView
					.findViewById(R.id.sub_sentivite_key_list_item_delete);
			keyView = (TextView) convertView
					.findViewById(R.id.sub_sentivite_key_list_item_key);
		}

		public void bindData(String[] params) {
			// A blank value leaves the previous text in place, which on a recycled row is the
			// earlier item's text.
			if (!StringUtils.isBlank(params[0])) {
				numView.setText(params[0]);
			}
			if (!StringUtils.isBlank(params[1])) {
				keyView.setText(params[1]);
			}
		}
	}
	
	private void deleteKeyword(int keywordsId, int position) {
		progressHud.show();
		Map<String, String> params = new HashMap<String, String>();
		// The id is sent as a string parameter named keywordsid.
		params.put("keywordsid", keywordsId + "");
		Call<CommentAndroidData> call = retrofit.create(LbtServerApi.class).getDeletKeyWords(params);
		call.enqueue(new DeleteKeywordCallback(position));
	}
	
	private class DeleteKeywordCallback extends
			CommonCallBack<CommentAndroidData> {

		private int position;
		
		public DeleteKeywordCallback(int position) {
			this.position = position;
		}
		
		@Override
		public void onresponse(Call<CommentAndroidData> call,
				Response<CommentAndroidData> response) {
			
			if (response != null && response.body() != null) {
				CommentAndroidData tSingle = response.body();
				if (tSingle != null) {
					// Return code 10000 is the only value treated as success.
					if (tSingle.getRtnCode() == 10000) {
						getItems().remove(position);
						notifyDataSetChanged();
						RxBus.getInstance().post(
								"SENSITIVE_KEYWORDS_REFRESH", "");
					} else {
						CommonUtils.showShortToast(context, "删除失败");
					}
				} else {
					CommonUtils.showShortToast(context, "删除失败");
				}
				// The HUD is dismissed here only when a body arrived; onfailure dismisses it for
				// failed calls.
				progressHud.dismiss();
			}
		}

		@Override
		public void onfailure(Call<CommentAndroidData> call, Throwable t) {
			CommonUtils.showShortToast(context, "删除失败");
			progressHud.dismiss();
		}
	}
}
