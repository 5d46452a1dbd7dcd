/*
 * Offers bean recharge packages in a grid and starts payment for the chosen one. The packages come
 * from a single request, and SurplusCallback builds the grid adapter only when the server returns
 * code 10000 with at least one package. Tapping a cell stores its position in selectedIndex and
 * redraws the grid so that cell gets the green frame. The recharge button reads the package at
 * that index and passes its price and total bean count to MyBusinessPayActivity.
 */
package com.telvorix.lbt.activity.sub.lbt;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Response;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.activity.list.base.BaseListAdapter;
import com.telvorix.lbt.api.LbtApiService;
import com.telvorix.lbt.bean.response.lbt.WallerSurplusBean;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.Logger;

import java.util.Arrays;
import java.util.List;

/**
 * 余额
 *
 */
public class WallerSurplusActivity extends BaseBussActivity {

	private GridView gridView;
	private TextView rechargeButton;
	private SurplusGridAdapter adapter;

	private List<String> priceOptions = Arrays.asList("10","20","30","50","100","200","300","500");
	/**
	 * Starts at 0, so the first package is preselected as soon as the grid appears.
	 */
	private int selectedIndex = 0;
	
	@Override
	public void initLayout() {
		super.initLayout();
		setContentView(R.layout.sub_waller_surplus);
		activity = this;
		setTitleBarEnabled(true);
		setDataToastEnabled(false);
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		centerTitleView.setText("贝豆充值");
		gridView=(GridView) findViewById(R.id.my_waller_surplus_grid);
		rechargeButton=(TextView) findViewById(R.id.tv_waller_surplus);
	}

	@Override
	public void initListener() {
		super.initListener();
		rechargeButton.setOnClickListener(clickListener);
		gridView.setOnItemClickListener(itemClickListener);
	}

	@Override
	public void initIntentData() {
		super.initIntentData();
		loadData();
	}
	private void loadData(){
		retrofit.create(LbtApiService.class)
				.getAllBeanRules()
				.enqueue(new SurplusCallback());
	}

	public  class SurplusGridAdapter extends BaseListAdapter<WallerSurplusBean.WallerSurplusData>{

		public SurplusGridAdapter(Context ctx, List<WallerSurplusBean.WallerSurplusData> list, int resId) {
			super(ctx, list, resId);
		}

		@Override
		public View getItemView(Context context,final List<WallerSurplusBean.WallerSurplusData> list, int resource,final int position, View convertView) {
			WallerSurplusBean.WallerSurplusData data;
			ViewHolder holder;
			// Reuses a recycled cell and its ViewHolder when one is given; otherwise it inflates a
			// new cell and tags it with a new holder.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(resource, null);
				holder.bindViews(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			data = list.get(position);
			holder.moneyView.setText(data.getFee()+"元");

			// A positive bonus is shown after the base beans, for example 100 beans plus 20,
			// together with the bonus icon; with no bonus the icon is removed from the layout.
			if (data.getPlus() > 0) {
				holder.beanView.setText(data.getBeans()+"贝豆"+"+"+ data.getPlus()+"贝豆");
				holder.plusIconView.setVisibility(View.VISIBLE);
			}else {
				holder.beanView.setText(data.getBeans()+"贝豆");
				holder.plusIconView.setVisibility(View.GONE);
			}
			// The highlight is set again on every bind, so a recycled cell never keeps a stale
			// green frame.
			if (selectedIndex==position) {
				convertView.setBackgroundResource(R.drawable.hollow_box_green_bg);
			}else {
				convertView.setBackgroundResource(R.drawable.hollow_box_white_bg);
			}
			return convertView;
		}

		/**
		 * ViewHolder
		 *
		 */
		class ViewHolder {
			private TextView moneyView;
			private TextView beanView;
			private ImageView plusIconView;
			private void bindViews(View view){
				moneyView=(TextView) view.findViewById(R.id.tv_waller_surplus_money);
				beanView=(TextView) view.findViewById(R.id.tv_waller_surplus_bei);
				plusIconView=(ImageView) view.findViewById(R.id.tv_waller_surplus_iamge);
			}
		}

	}
	
	/**
	 * 监听事件
	 */
	private View.OnClickListener clickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.tv_waller_surplus:
					// 充值规则尚未加载
					if (adapter == null) {
						break;
					}
					Intent intent = new Intent(activity, MyBusinessPayActivity.class);
					WallerSurplusBean.WallerSurplusData data;
					// selectedIndex is either the default 0 or a position clicked in this grid,
					// and the adapter is only built from a non-empty list, so the index is in
					// range.
					data = adapter.getItems().get(selectedIndex);
					if (data != null) {
						// The fee is passed to the payment screen as a Double under "price".
						intent.putExtra("price", Double.valueOf(data.getFee()));
						if (data.getPlus() > 0) {
							// The bean count sent is base plus bonus: a package of 100 beans with
							// a 20 bonus sends 120.
							intent.putExtra("beidou", data.getBeans()+data.getPlus());//贝豆数量
							int beans = data.getBeans();
							int plus = data.getPlus();
							int total = beans+plus;
							Logger.error("beidou:  "+total);
						}else  {
							intent.putExtra("beidou", data.getBeans());//贝豆数量
							Logger.error("beidou:  "+data.getBeans());
						}
                        intent.putExtra("moduleName", "贝豆充值");
						intent.putExtra("caseType", "beidou");//充值类型
						startActivity(intent);
						enterTransition();
					}
					break;
			}
		}
	};
	
	/**
	 * 选中某一项
	 */
	private AdapterView.OnItemClickListener itemClickListener=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			selectedIndex=position;
			// Invalidating makes the grid rebind every cell, which moves the green frame to the
			// new selection.
			adapter.notifyDataSetInvalidated();
		}
	};

	private class SurplusCallback extends CommonCallBack<WallerSurplusBean>{
		@Override
		public void onresponse(Call<WallerSurplusBean> call, Response<WallerSurplusBean> response) {
			if (response!=null&& response.body()!=null){
				WallerSurplusBean bean = response.body();
				switch (bean.getRtnCode()){
					case 10000:
						// Only a non-empty package list builds the adapter; an empty one leaves
						// the grid blank, and the recharge button does nothing.
						if (bean!=null&&bean.getRtnData()!=null&&bean.getRtnData().size()>0){
							adapter = new SurplusGridAdapter(activity, bean.getRtnData(), R.layout.waller_surplus_grid_item);
							gridView.setAdapter(adapter);
						}
						break;
					default:
						// Any other result code only shows a toast, so the grid stays empty and no
						// retry is made.
						CommonUtils.showShortToast(activity,"请求失败！");
						break;
				}
			}
		}

		@Override
		public void onfailure(Call<WallerSurplusBean> call, Throwable throwable) {
			CommonUtils.showShortToast(activity,"请求失败！");
		}
	}

}
