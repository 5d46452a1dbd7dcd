/*
 * Pager adapter that gives each fragment in the list the title at the same position, as a string
 * argument under the key "arg", before returning it.
 */
package com.telvorix.lbt.activity.list.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.telvorix.lbt.activity.list.pager.BaseFragmentPagerAdapter;

import java.util.List;

/**
 * Description:<br>
 * 用于传递参数的支持FragmentPagerAdapter
 */
public class FragmentArgsAdapter extends BaseFragmentPagerAdapter {
    private List<String> titles;

    public FragmentArgsAdapter(List<Fragment> list, Context context, FragmentManager fm, List<String> titles) {
        super(list, context, fm);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = list.get(position);
        Bundle args = new Bundle();
        args.putString("arg", titles.get(position));
        // The arguments are replaced on the same fragment instance on every call, so titles needs
        // at least as many entries as list.
        fragment.setArguments(args);
        return fragment;
    }
}
