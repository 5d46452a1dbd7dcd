/*
 * Pairs each fragment with the title at the same index: getItem hands the fragment a Bundle whose
 * "arg" string is that title, and getPageTitle returns the title for a page.
 */
package com.telvorix.lbt.activity.list.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.telvorix.lbt.activity.list.pager.BaseFragmentPagerAdapter;

import java.util.List;

public class MainPagerAdapter extends BaseFragmentPagerAdapter {

	private List<String> titles;
	
	public MainPagerAdapter(List<Fragment> list, Context context,
			FragmentManager fm, List<String> titles) {
		super(list, context, fm);
		this.titles = titles;
	}
	
	@Override
	public Fragment getItem(int position) {
		Fragment frag = list.get(position);
		Bundle bundle = new Bundle();
		bundle.putString("arg", titles.get(position));
		frag.setArguments(bundle);
		return frag;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		// The modulo wraps large positions, e.g. position 5 with 3 titles gives index 2; titles
		// must not be empty.
		return titles.get(position % titles.size());
	}

}
