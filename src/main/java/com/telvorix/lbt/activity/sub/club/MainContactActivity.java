/*
 * Shows the contacts screen by placing a MainContactFragment inside a titled container activity.
 * It fills the title bar with a back label and a search button, adds the fragment for the current
 * role, and sends search taps to the fragment's search dialog. The fragment callback and
 * incoming-message hooks do no work.
 */
package com.telvorix.lbt.activity.sub.club;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.base.BaseBussActivity;
import com.telvorix.lbt.activity.fragment.base.BaseFragment;
import com.telvorix.lbt.activity.fragment.club.MainContactFragment;
import com.telvorix.lbt.common.MainApplication;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

public class MainContactActivity extends BaseBussActivity implements BaseFragment.FragmentCallBack, RongIMClient.OnReceiveMessageListener
{
	private MainContactFragment contactFragment;

	@Override
	public void initLayout()
	{
		super.initLayout();
		setContentView(R.layout.main_contact_lay);
		setTitleBarEnabled(true);
		activity = this;
		setDataToastEnabled(false);
		// The role id comes from the application's current role and is passed to the fragment in
		// initIntentData.
		roleId = ((MainApplication) activity.getApplication()).iCurrRoleId;
	}

	@Override
	public void initTitleBar()
	{
		super.initTitleBar();
	}

	@Override
	public void initIntentData()
	{
		centerTitleView.setText("通讯录");
		titleView.setText("返回");
		searchButton.setVisibility(View.VISIBLE);
		searchButton.setBackgroundResource(R.drawable.nav_search);
		contactFragment = new MainContactFragment(activity, R.layout.sub_friend_chat, roleId);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// The fragment goes into the main_contact_lay container that the content view supplies.
		ft.add(R.id.main_contact_lay, contactFragment);
		ft.commit();
	}

	@Override
	public void initListener()
	{
		super.initListener();

		searchButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Relies on initIntentData having created contactFragment before the button is
				// tapped.
				contactFragment.showSearchDialog();
			}
		});

	}

	@Override
	public void onCallback(Object... objects)
	{

	}

	@Override
	public boolean onReceived(Message message, int left)
	{
		// Returns false for every message, doing nothing with it.
		return false;
	}


}
