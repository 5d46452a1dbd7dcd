/*
 * Serves fragments from a fixed list to a view pager, gives each one its tab title as an argument,
 * and supplies the same titles for the tab labels.
 */
package com.telvorix.lbt.activity.list.lbt;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.telvorix.lbt.activity.list.pager.BaseFragmentPagerAdapter;

import java.util.List;

public class TabPagerAdapter extends BaseFragmentPagerAdapter {
    private String[] titles;

    public TabPagerAdapter(List<Fragment> list, Context context, FragmentManager fm, String[] titles) {
        super(list, context, fm);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // Fragments and titles are paired by index, so titles must have at least as many entries
        // as the list.
        Fragment fragment = list.get(position);
        //为fragment传值
        Bundle bundle = new Bundle();
        // The title is stored under "arg". setArguments runs on every getItem call for this
        // fragment.
        bundle.putString("arg", titles[position]);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo wraps the index. For example, with 3 titles, position 4 reads titles[1].
        // getItem does no such wrapping.
        return titles[position % titles.length];
    }
}
