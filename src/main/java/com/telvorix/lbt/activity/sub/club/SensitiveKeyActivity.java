/*
 * Lets a teacher view and add the school's sensitive keywords. initIntentData creates the progress
 * HUD and requests the current list for the teacher's school id. LoadKeywordsCallBack turns a
 * 10000 response into a new KeywordAdapter over the returned list. A tap on the add button
 * validates the typed text in the click listener, shows the HUD and calls addKeyword. Its
 * AddKeywordCallBack appends the returned bean to the adapter, or builds the adapter if none
 * exists, then posts a refresh event on RxBus and dismisses the HUD.
 */
package com.telvorix.lbt.activity.sub.club;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import retrofit2.Response;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.activity.list.adapter.KeywordAdapter;
import com.telvorix.lbt.api.LbtServerApi;
import com.telvorix.lbt.bean.response.club.SensitiveKeyAndroidData;
import com.telvorix.lbt.bean.response.club.SensitiveKeyBean;
import com.telvorix.lbt.common.CommonCallBack;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.MiscUtils;
import com.telvorix.lbt.util.RxBus;
import com.telvorix.lbt.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.telvorix.lbt.component.com.kaopiz.kprogresshud.KProgressHUD;
import retrofit2.Call;

/**
 * 敏感词管理
 */
public class SensitiveKeyActivity extends BaseBussActivity {
  private EditText keywordEdit;
  private Button addButton;
  private ListView keywordListView;
  private KeywordAdapter adapter;
  /**
   * Holds the list from the last successful load, or the one-item list created when the first add
   * found no adapter; the ten-item cap is checked against it.
   */
  private List<SensitiveKeyBean> keywords;

  /**
   * Created in initIntentData; shown by the click listener and dismissed on every path of
   * AddKeywordCallBack.
   */
  private KProgressHUD progressHud;
  private View.OnClickListener addClickListener = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      // The cap is tested with == against the loaded list, so 10 loaded keywords block the add
      // while a null list lets it through.
      if (keywords != null && keywords.size() == 10) {
        CommonUtils.showShortToast(activity, "关键字最多10条");
        return;
      }
      String newKeyword = keywordEdit.getText().toString();
      if (!MiscUtils.isAlphanumeric(newKeyword)) {
        CommonUtils.showShortToast(activity, "请输入2-5个只能是字母、数字和汉字的字符");
        return;
      }
      // Length counts UTF-16 chars: "ab" (2) and "abcde" (5) pass, while "a" and "abcdef" get the
      // same hint as the alphanumeric check.
      if (newKeyword.length() >= 2 && newKeyword.length() <= 5) {
        if (!StringUtils.isBlank(newKeyword)) {
          // Rejects text that is only the euro sign once leading and trailing whitespace is
          // trimmed.
          if (!newKeyword.trim().equals("€")) {
            progressHud.show();
            addKeyword();
          } else {
            CommonUtils.showShortToast(activity, "请不要输入€符号");
          }
        } else {
          CommonUtils.showShortToast(activity, "关键词不能为空");
        }
      } else {
        CommonUtils.showShortToast(activity, "请输入2-5个只能是字母、数字和汉字的字符");
      }
    }
  };

  @Override
  public void initLayout() {
    super.initLayout();
    setContentView(R.layout.sub_sentivite_key);
    setTitleBarEnabled(true);
    activity = this;
    setDataToastEnabled(false);
    initClassName(this);
  }

  @Override
  public void initTitleBar() {
    super.initTitleBar();
    keywordEdit = (EditText) findViewById(R.id.sub_sentivite_key_edit);
    addButton = (Button) findViewById(R.id.sub_sentivite_key_add);
    keywordListView = (ListView) findViewById(R.id.sub_sentivite_key_list);
  }

  @Override
  public void initIntentData() {
    super.initIntentData();
    centerTitleView.setText("关键词管理");
    titleView.setText("返回");
    progressHud = CommonUtils.createProgressHud(activity, "请稍候...");
    loadKeywords();
  }

  private void loadKeywords() {
    Map<String, String> params = new HashMap<String, String>();
    params.put("schoolid", loginTeacher.getiSchoolId() + "");
    retrofit.create(LbtServerApi.class).getKeyWords(params).enqueue(new LoadKeywordsCallBack());
  }

  @Override
  public void initListener() {
    super.initListener();
    addButton.setOnClickListener(addClickListener);
  }

  private void addKeyword() {
    Map<String, String> params = new HashMap<String, String>();
    // 添加人id
    params.put("addby", loginTeacher.getiTeacherId() + "");
    params.put("schoolid", loginTeacher.getiSchoolId() + "");
    // 关键词
    params.put("keywordsname", keywordEdit.getText().toString());
    retrofit.create(LbtServerApi.class).getAddKeyWords(params).enqueue(new AddKeywordCallBack());
  }

  @Override
  public void finish() {
    super.finish();
  }

  private class AddKeywordCallBack extends CommonCallBack<SensitiveKeyAndroidData> {
    @Override
    public void onresponse(Call<SensitiveKeyAndroidData> call, Response<SensitiveKeyAndroidData> response) {
      if (response == null || response.body() == null) {
        progressHud.dismiss();
        return;
      }
      SensitiveKeyAndroidData data = response.body();
      if (data != null) {
        if (data.getRtnCode() == 10000) {
          // The added keyword is taken as the first element of rtnData.
          SensitiveKeyBean newKeyword = data.getRtnData().get(0);
          if (newKeyword != null) {
            if (adapter != null) {
              List<SensitiveKeyBean> adapterData = adapter.getItems();
              adapterData.add(newKeyword);
              adapter.notifyDataSetChanged();
            } else {
              // With no adapter yet (e.g. the load answered 10002 or failed), a fresh list is
              // started and bound.
              keywords = new ArrayList<SensitiveKeyBean>();
              keywords.add(newKeyword);
              adapter = new KeywordAdapter(activity, keywords, R.layout.sub_sentivite_key_list_item);
              keywordListView.setAdapter(adapter);
            }
            // Posted only after a keyword was added to the list, with an empty payload, for any
            // RxBus subscriber of this tag.
            RxBus.getInstance().post("SENSITIVE_KEYWORDS_REFRESH", "");
          } else {
            CommonUtils.showShortToast(activity, "添加敏感词失败");
          }
        } else {
          CommonUtils.showShortToast(activity, "添加敏感词失败");
        }
      } else {
        CommonUtils.showShortToast(activity, "添加敏感词失败");
      }
      progressHud.dismiss();
    }

    @Override
    public void onfailure(Call<SensitiveKeyAndroidData> call, Throwable throwable) {
      CommonUtils.showShortToast(activity, "添加敏感词失败");
      progressHud.dismiss();
    }
  }

  private class LoadKeywordsCallBack extends CommonCallBack<SensitiveKeyAndroidData> {
    @Override
    public void onresponse(Call<SensitiveKeyAndroidData> call, Response<SensitiveKeyAndroidData> response) {
      if (response == null || response.body() == null) {
        return;
      }
      SensitiveKeyAndroidData data = response.body();
      if (data != null) {
        if (data.getRtnCode() == 10000) {
          // The server list replaces keywords and a new adapter is bound; 10002 and other codes
          // leave the list as it was.
          keywords = data.getRtnData();
          adapter = new KeywordAdapter(activity, keywords, R.layout.sub_sentivite_key_list_item);
          keywordListView.setAdapter(adapter);
        } else if (data.getRtnCode() == 10002) {
          // 无数据
        }
      } else {
        CommonUtils.showShortToast(activity, "获取敏感词失败");
      }
    }

    @Override
    public void onfailure(Call<SensitiveKeyAndroidData> call, Throwable throwable) {
      CommonUtils.showShortToast(activity, "获取敏感词失败");
    }
  }
}
