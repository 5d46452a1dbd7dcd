/*
 * Lets the teacher pick whole classes or single children for a dynamic post and returns the choice
 * to the calling screen. Classes come from UnitDao and are shown by ClassAdapter. Expanding a
 * class fetches its children from the server into StudentListCallback, which attaches them to that
 * class item and pre-checks children chosen on an earlier visit. Check marks are stored on the
 * ComboxData and SelectStudentInfoBean objects themselves, and the adapters and
 * StudentCheckListener keep class and child checks in step. On confirm the state is folded into
 * three collections and sent back under the same extra keys this screen reads at start, so a round
 * trip restores the selection.
 */
package com.telvorix.lbt.activity.sub.club;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import retrofit2.Call;
import retrofit2.Response;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.api.LbtServerApi;
import com.telvorix.lbt.bean.ComboxData;
import com.telvorix.lbt.bean.response.RoleEduUnitBean;
import com.telvorix.lbt.bean.response.lbt.SelectStudentInfoAndroidData;
import com.telvorix.lbt.bean.response.lbt.SelectStudentInfoBean;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.component.xrecycleview.XRecyclerView;
import com.telvorix.lbt.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.lbt.component.xrecycleview.adapter.BaseRecyclerAdapter.ItemClickListener;
import com.telvorix.lbt.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.lbt.dao.UnitDao;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 上传动态选择班级/幼儿
 */
public class UploadStudentForDynamicActivity extends BaseBussActivity implements ItemClickListener {

	/**
	 * Toggled by the select-all row; it decides whether the next tap checks every class or clears
	 * every class and child.
	 */
	private boolean allSelected = false;
	/**
	 * Class id to a map of child userId to child name. It is filled from the incoming extra and
	 * updated on confirm; it is never cleared, so entries from an earlier visit stay unless
	 * overwritten.
	 */
	private HashMap<Integer, HashMap<Integer, String>> selectedStudentMap;
	/**
	 * Ids of classes that are checked while their child list is collapsed, i.e. chosen as a whole.
	 */
	private List<String> selectedClassIds;
	/**
	 * Ids of classes that are checked while expanded, or that also have a child map in
	 * selectedStudentMap.
	 */
	private List<String> noUploadClassIds;
	/**
	 * Child userIds from selectedStudentMap, as strings; StudentListCallback uses them to
	 * pre-check children after a fetch.
	 */
	private List<String> selectedStudentIds;
	
	private XRecyclerView recyclerView;
	private LinearLayout confirmButton;
	private CheckBox selectAllBox;
	
	private UnitDao dataLoader;
	private List<RoleEduUnitBean> eduUnits;
	private List<ComboxData> classItems;
	private ClassAdapter classAdapter;
	/**
	 * Replaced every time an expanded class row is bound, so it points at the child list of the
	 * most recently bound expanded class.
	 */
	private StudentAdapter studentAdapter;
	
	/**
	 * Holds the class item that asked for its children, so the async response updates that item
	 * even if other rows are tapped meanwhile.
	 */
	private class StudentListCallback extends CommonCallBack<SelectStudentInfoAndroidData> {
		
		private ComboxData classItem;
		public StudentListCallback(ComboxData data) {
			classItem = data;
		}
		@Override
		public void onresponse(Call<SelectStudentInfoAndroidData> call,
				Response<SelectStudentInfoAndroidData> response) {

			// Only a non-empty list with code 10000 is attached and expands the class. Code 10002
			// and other codes only show a toast. A null response or body shows nothing and only
			// ends the loading state.
			if (response != null && response.body() != null) {
				SelectStudentInfoAndroidData body = response.body();
				if (body != null && body.getRtnCode() == 10000 && body.getRtnData().size() > 0) {
					
					classItem.setExpend(true); // 展开班级项目
					
					// 在跳回该页面的时候，默认选中之前选过的项目
					SelectStudentInfoAndroidData p = response.body();
					// Compares every fetched child with every remembered id as strings. For
					// example, remembered ids ["7","9"] check children whose userId is 7 or 9 and
					// leave the rest unchanged.
					if (selectedStudentIds != null && p.getRtnData() != null && p.getRtnData().size() > 0) {
						for (SelectStudentInfoBean student : p.getRtnData()) {
							for (String selectedId : selectedStudentIds) {
								if (selectedId.equals(student.getUserId() + ""))  {
									student.setIschecked(true);
								}
							}
						}
					}
					classItem.setSelectStudentInfoBeans(p.getRtnData());
					
				} else if (body != null && body.getRtnCode() == 10002) {
					CommonUtils.showShortToast(activity, "该班级下没有学生");
					
				} else { // not 10000 nor 10002
					CommonUtils.showShortToast(activity, "请求失败");
				}
			}
			
			// Runs on every path, so the loading row is hidden whether or not data arrived.
			classItem.setIsgetData(false);
			classAdapter.notifyDataSetChanged();
		}

		@Override
		public void onfailure(Call<SelectStudentInfoAndroidData> call,
				Throwable throwable) {
			CommonUtils.showShortToast(activity, "请求失败");
			
			// A failed call leaves the class collapsed with no child list, so the next tap on the
			// class fetches again.
			classItem.setIsgetData(false);
			classAdapter.notifyDataSetChanged();
		}
		
	}
	
	@Override
	public void initLayout() {
		super.initLayout();
		setContentView(R.layout.sub_select_class);
		activity = this;

		setTitleBarEnabled(true);
		setDataToastEnabled(false);
		
		setClassName("UploadStudentActivity");
	}
	
	@Override
	public void initTitleBar() {
		super.initTitleBar();
		recyclerView = (XRecyclerView)findViewById(R.id.fm_sub_contact_level_two_list);
		
		confirmButton = (LinearLayout)findViewById(R.id.sub_select_contact_level_two_checked_view);
		selectAllBox = (CheckBox)findViewById(R.id.sub_select_contact_level_two_checked);
	}
	
	@Override
	public void initIntentData() {
		super.initIntentData();
		
		selectedStudentMap = new HashMap<>();
		selectedClassIds = new ArrayList<>();
		noUploadClassIds = new ArrayList<>();
		selectedStudentIds = new ArrayList<>();
		
		centerTitleView.setText("选择幼儿");
		rightText.setText("确定");

		// Each extra replaces the empty list created above. A missing key makes
		// Bundle.getSerializable return null, which is why later code checks these fields for
		// null.
		if (getIntent() != null && getIntent().getExtras() != null) {
			selectedStudentMap = (HashMap<Integer, HashMap<Integer, String>>) getIntent().getExtras().getSerializable("studentSelectMap");
			selectedClassIds = (List<String>)getIntent().getExtras().getSerializable("selectAllClass");
			noUploadClassIds = (List<String>)getIntent().getExtras().getSerializable("selectAllClassnoupload");
			
		}
		
		dataLoader = new UnitDao(activity);
		classItems = new ArrayList<>();
		eduUnits = dataLoader.getUnits();
		
		LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
		layoutManager.setOrientation(OrientationHelper.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		
		for (RoleEduUnitBean eduUnit : eduUnits) {
			ComboxData temp = new ComboxData();
			
			temp.setV_display_value(eduUnit.getText());
			temp.setV_real_value(String.valueOf(eduUnit.getValue()));
			classItems.add(temp);
		}
		
		//设置班级已经被选中
		if ((selectedClassIds != null && selectedClassIds.size() > 0) || (noUploadClassIds != null && noUploadClassIds.size() > 0)) {
			// The "noupload" ids are merged in so that both groups show as checked classes.
			selectedClassIds.addAll(noUploadClassIds);
			for (String selectedId : selectedClassIds) {
				Logger.error("ssssssssssssss: "+selectedId);
				for (ComboxData item : classItems) {
					// Ids are trimmed on both sides before comparing; a unit whose value string
					// matches no id stays unchecked.
					if (item.getV_real_value().trim().equals(selectedId.trim())) {
						Logger.error("getV_real_value: "+selectedId);
						item.setCheckState(true);
					}
				}
			}
		}
		
		//拿到已选中的学生id
		 if (selectedStudentMap != null) {
			// Flattens the per-class child maps into one id list. For example, {3: {7: a}, 4: {9:
			// b}} gives ["7", "9"].
			for (Map.Entry<Integer, HashMap<Integer, String>> entry : selectedStudentMap.entrySet()) {
				HashMap<Integer, String> student = entry.getValue();
				for (Integer integer : student.keySet()) {
					selectedStudentIds.add(integer+"");
				}
			}
		}
		Logger.error("selectAllStudentsize: "+selectedStudentIds.size());
		// ClassAdapter gets this same classItems list, so check and expand flags set on items here
		// and in the listeners are what the adapter draws.
		classAdapter = new ClassAdapter(this, R.layout.condition_choose_student_item, classItems);
		recyclerView.setAdapter(classAdapter);
		classAdapter.setOnItemClickListener(this);
		
		recyclerView.setPullRefreshEnabled(false);
		recyclerView.setLoadingMoreEnabled(false);
	}
	
	@Override
	public void initListener() {
		super.initListener();
		
		rightText.setOnClickListener(clickListener);
		confirmButton.setOnClickListener(clickListener);
		
	}
	
	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			// Rebuilds both id lists from scratch from the current item flags. selectedStudentMap
			// is only created if null, never cleared.
			case R.id.common_title_right:
				if (selectedClassIds == null) {
					selectedClassIds = new ArrayList<>();
				}else {
					selectedClassIds.clear();
				}
				if (noUploadClassIds == null) {
					noUploadClassIds = new ArrayList<>();
				}else {
					noUploadClassIds.clear();
				}
				
				if (selectedStudentMap == null) {
					selectedStudentMap = new HashMap<>();
				}
				if (classAdapter.getDatas() != null && classAdapter.getDatas().size() > 0) {
					for (ComboxData item : classItems) {
						// A checked, collapsed class counts as a whole class and skips the child
						// map. A checked, expanded class goes to noUploadClassIds and also records
						// its children. An unchecked class records only its children, if any were
						// loaded.
						if (item.isCheckState() &&!item.isExpend()) {
							selectedClassIds.add(item.getV_real_value());
							continue;
						}else if (item.isCheckState() && item.isExpend()) {
							noUploadClassIds.add(item.getV_real_value());
						}
						if (item.getSelectStudentInfoBeans() != null && item.getSelectStudentInfoBeans().size() > 0) {
							
							// Only checked children are kept, but the map is stored even when
							// empty. For example, class 15 with children 7 and 9 checked stores
							// {15: {7: name, 9: name}}.
							Map<Integer, String> stuMap = new HashMap<Integer, String>();
							for (SelectStudentInfoBean student : item.getSelectStudentInfoBeans()) {
								if (student.ischecked()) {
									
									stuMap.put(student.getUserId(), student.getName());
								}
							}
							
							if (selectedStudentMap == null) {
								selectedStudentMap = new HashMap<>();
								continue;
							}
							// The class id is parsed as an int here; a non-numeric value would
							// throw NumberFormatException.
							selectedStudentMap.put(Integer.parseInt(item.getV_real_value()), (HashMap<Integer, String>) stuMap);
						}
					}
					//同一班级下的幼儿全部不上传
					if (selectedStudentMap != null && selectedStudentMap.size() >0 ) {
						// A class can end up both in selectedClassIds and in the child map when
						// its map came from an earlier visit. Such a class is moved from
						// selectedClassIds to noUploadClassIds. The removal is on the id list, not
						// the map being iterated.
						if (selectedClassIds != null && selectedClassIds.size() > 0) {
							for (Map.Entry<Integer, HashMap<Integer, String>> entry : selectedStudentMap.entrySet()) {
								int againid = entry.getKey();
								if (selectedClassIds.contains(String.valueOf(againid))) {
									Logger.error("againid: "+againid);
									noUploadClassIds.add(againid+"");
									selectedClassIds.remove(String.valueOf(againid));
								}
							}
						}
					}
					
					//回传给上传页面
					Intent intent = new Intent();
					Bundle tempInfo = new Bundle();
					// Keys match those read in initIntentData, so reopening this screen with the
					// returned bundle restores the same selection.
					tempInfo.putSerializable("studentSelectMap", (Serializable) selectedStudentMap);
					tempInfo.putSerializable("selectAllClass", (Serializable) selectedClassIds);
					tempInfo.putSerializable("selectAllClassnoupload", (Serializable) noUploadClassIds);
					intent.putExtras(tempInfo);
					setResult(RESULT_OK, intent);
				}else {
					// With no classes loaded, the result is OK but carries no data.
					setResult(RESULT_OK);
				}
				
				finish();
				break;
			case R.id.sub_select_contact_level_two_checked_view:
				if (! allSelected) {
					// Checking all classes does not touch the children directly;
					// ClassAdapter.convert marks the children of each checked class when it
					// rebinds.
					for (ComboxData item : classItems) {
						item.setCheckState(true);
					}
					
					allSelected = true;
					selectAllBox.setChecked(true);
					
				} else {
					// Clearing all classes also clears every loaded child, so no child check
					// survives.
					for (ComboxData item : classItems) {
						item.setCheckState(false);
						if (item.getSelectStudentInfoBeans() != null) {
							for (SelectStudentInfoBean student : item.getSelectStudentInfoBeans()) {
								student.setIschecked(false);
							}
						}
					}
					
					allSelected = false;
					selectAllBox.setChecked(false);
				}
				classAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}
		
	};
	
	/**
	 * Bound to one class's child list; toggles a child, then recomputes whether that class should
	 * appear checked.
	 */
	private class StudentCheckListener implements ItemClickListener {
		
		private ComboxData comboxData;
		public StudentCheckListener(ComboxData data) {
			comboxData = data;
		}

		@Override
		public void onItemClick(View v, RecyclerView.ViewHolder vh, int position) {
			// Position 0 is taken by the list header, so positions are shifted by one; negative
			// positions are ignored.
			if (position < 0) {
				return;
			}
			
			SelectStudentInfoBean student = comboxData.getSelectStudentInfoBeans().get(position - 1);
			if (student.ischecked()) {
				student.setIschecked(false);
				
			} else {
				student.setIschecked(true);
			}
			studentAdapter.notifyDataSetChanged();
			
			// Decides on the io scheduler whether every child is checked, then sets the class
			// check on the main thread. With three children and two checked, the result is false
			// and the class is unchecked.
			Observable.just((Object) comboxData.getSelectStudentInfoBeans())
				.map(new Function() {

					// A new Function is created for each tap, so this starts true and only turns
					// false when an unchecked child is found.
					boolean allChecked = true;
					@Override
					public Object apply(Object o) {
						return this.isAllChecked((List<SelectStudentInfoBean>)o);
						
					}
					
					public Boolean isAllChecked(List<SelectStudentInfoBean> students) {
						// Reads comboxData's list directly; the list passed through the Observable
						// is the same one.
						for (SelectStudentInfoBean child : comboxData.getSelectStudentInfoBeans()) {
							if (! child.ischecked()) {
								allChecked = false;
								break;
							}
						}
						
						return allChecked;
					}
				
				})
				.subscribeOn(Schedulers.io())
			    .observeOn(AndroidSchedulers.mainThread())
			    .subscribe(new Consumer() {

					@Override
					public void accept(Object o) {
						this.applyCheckState((Boolean)o);
						
					}
					
					public void applyCheckState(Boolean flag) {
						// Setting the class to true lets ClassAdapter.convert recheck all of its
						// children on the next bind, which is consistent with every child already
						// being checked.
						comboxData.setCheckState(flag);
						classAdapter.notifyDataSetChanged();
					}
			    
			    });
		}
		
		
		@Override
		public boolean onItemLongClick(View v, RecyclerView.ViewHolder vh, int position) {
			return false;
		}
		
	}

	@Override
	public void onItemClick(View v, RecyclerView.ViewHolder vh, int position) {
		// Position 0 is the XRecyclerView header, so class rows start at position 1.
		if (position < 0) {
			return;
		}
		
		ComboxData selectedItem = classItems.get(position - 1); // offset header view
		if (! selectedItem.isExpend()) { // from collapse to expand
			
			// Children already loaded are expanded without a request; collapsing keeps the list,
			// so expanding again does not fetch again.
			if (selectedItem.getSelectStudentInfoBeans() != null 
					&& selectedItem.getSelectStudentInfoBeans().size() != 0) {

				selectedItem.setExpend(true);
				classAdapter.notifyDataSetChanged();
				
			} else {
				
				// The loading flag makes convert show the progress row until StudentListCallback
				// clears it.
				selectedItem.setIsgetData(true); // 代表正在获取数据
				classAdapter.notifyDataSetChanged();
				loadStudents(selectedItem);
			}
			
		} else { // collapse expand view
			selectedItem.setExpend(false);
			classAdapter.notifyDataSetChanged();
		}
		
	}
	
	/**
	 * Asynchronous: enqueue returns at once, and the callback later expands the class and
	 * refreshes the adapter. The class id is sent as eduunitid.
	 */
	private void loadStudents(ComboxData classItem) {
		Map<String, Object> map = new HashMap<>();
		map.put("eduunitid", classItem.getV_real_value());
		
		retrofit.create(LbtServerApi.class)
	    .getOrderedStudentsByEduUnit(map)
	    .enqueue(new StudentListCallback(classItem));
	}

	@Override
	public boolean onItemLongClick(View v, RecyclerView.ViewHolder vh, int position) {
		return false;
	}
	
	
	public class ClassAdapter extends BaseRecyclerAdapter<ComboxData> {
		/**
		 * Shadows the activity's field of the same name; the activity passes its own list, so both
		 * names refer to one list.
		 */
		List<ComboxData> classItems;
		private Context context;
		
		public ClassAdapter(Context context, int layoutId,
				List<ComboxData> datas) {
			super(context, layoutId, datas);
			this.context = context;
			classItems = datas;
			
		}
		/**
		 * 设置班级已经被选中
		 * @param holder
		 * @param item
		 * @param position
		 */
		@Override
		protected void convert(RecyclerViewHolder holder, final ComboxData item,
				int position) {
			holder.setText(R.id.condition_name, item.getV_display_value());
			// A checked class forces all its loaded children to be checked on every bind. An
			// unchecked class leaves its children's checks unchanged, so partial child selections
			// only exist under unchecked classes.
			if (item.isCheckState()) {
				holder.setImageResource(R.id.is_select_img, R.drawable.pitchonpitchon_icon_green);
				if (item.getSelectStudentInfoBeans() != null  && item.getSelectStudentInfoBeans().size() > 0) {
					for (SelectStudentInfoBean student : item.getSelectStudentInfoBeans()) {
						student.setIschecked(true);
					}
					if (studentAdapter != null) {
						studentAdapter.notifyDataSetChanged();
					}
				}
				
			}else {
				holder.setImageResource(R.id.is_select_img, R.drawable.icon_radio);
			}
			
			if (item.isgetData()) {
				holder.setVisible(R.id.ll_pr_get_scinfo, true);
				
			} else {
				holder.setVisible(R.id.ll_pr_get_scinfo, false);
			}
			
			if (item.isExpend()) {
				holder.setImageResource(R.id.icon_select_arrow, R.drawable.dropup_icon);
				holder.setVisible(R.id.ll_student_info, true);
				// Each bind of an expanded row builds a new layout manager and StudentAdapter for
				// the nested list and makes it the current studentAdapter.
				XRecyclerView recyclerView = (XRecyclerView)holder.getView(R.id.rv_student_info);
				
				CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(context);
				// The nested list does not scroll vertically on its own, so it is sized within the
				// outer list.
				layoutManager.setScrollEnabled(false);
				recyclerView.setLayoutManager(layoutManager);
				
				studentAdapter = new StudentAdapter(context, R.layout.item_select_student, item.getSelectStudentInfoBeans());
				recyclerView.setAdapter(studentAdapter);
				recyclerView.setLoadingMoreEnabled(false);
				recyclerView.setPullRefreshEnabled(false);
				studentAdapter.setOnItemClickListener(new StudentCheckListener(item));
				
			} else {
				holder.setImageResource(R.id.icon_select_arrow, R.drawable.btn_down_white);
				holder.setVisible(R.id.ll_student_info, false);
			}
			
			ImageView selectImg = (ImageView)holder.getView(R.id.is_select_img);
			// A new listener is set on each bind, capturing this row's item and holder. It changes
			// the image directly instead of rebinding the outer row, and cascades the check to
			// loaded children.
			selectImg.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					
					if (item.isCheckState()) {
						item.setCheckState(false);
						holder.setImageResource(R.id.is_select_img, R.drawable.icon_radio);
						if (item.getSelectStudentInfoBeans() != null  && item.getSelectStudentInfoBeans().size() > 0) {
							for (SelectStudentInfoBean student : item.getSelectStudentInfoBeans()) {
								student.setIschecked(false);
							}
							if (studentAdapter != null) {
								studentAdapter.notifyDataSetChanged();
							}
						}
						
					}else {
						item.setCheckState(true);
						holder.setImageResource(R.id.is_select_img, R.drawable.pitchonpitchon_icon_green);
						if (item.getSelectStudentInfoBeans() != null  && item.getSelectStudentInfoBeans().size() > 0) {
							for (SelectStudentInfoBean student : item.getSelectStudentInfoBeans()) {
								student.setIschecked(true);
							}
						}
						if (studentAdapter != null) {
							studentAdapter.notifyDataSetChanged();
						}
					}
					 
				}
			});
			
		}
		
	}
	
	/**
	 * Draws one child row: name, check state and avatar, with the default head image while loading
	 * and on error.
	 */
	private class StudentAdapter extends BaseRecyclerAdapter<SelectStudentInfoBean> {
		
		public StudentAdapter(Context context, int layoutId, List<SelectStudentInfoBean> datas) {
			super(context, layoutId, datas);
		}
		
		@Override
		protected void convert(RecyclerViewHolder holder, SelectStudentInfoBean student, int position) {
			holder.setText(R.id.condition_name, student.getName());
			holder.setChecked(R.id.is_select_img, student.ischecked());
			holder.setImageUrl(R.id.ietm_main_mine_head, student.getPhotoPath(), false, R.drawable.user_head_img_default, R.drawable.user_head_img_default);
		}
		
	}
	
	public class CustomLinearLayoutManager extends LinearLayoutManager {
		
        private boolean scrollEnabled = true;
 
        public CustomLinearLayoutManager(Context context) {
            super(context);
        }
 
        public void setScrollEnabled(boolean enabled) {
            scrollEnabled = enabled;
        }
 
        @Override
        public boolean canScrollVertically() {
            // When disabled, this always reports false; when enabled, it defers to
            // LinearLayoutManager.
            return scrollEnabled && super.canScrollVertically();
        }
    }

}
