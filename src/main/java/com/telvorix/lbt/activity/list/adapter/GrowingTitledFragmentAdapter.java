/*
 * Supplies fragment pages and their titles to a pager; each fragment receives its title as the
 * "arg" argument when the pager asks for it.
 */
package com.telvorix.lbt.activity.list.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.telvorix.lbt.activity.list.pager.BaseFragmentPagerAdapter;

import java.util.List;

public class GrowingTitledFragmentAdapter extends BaseFragmentPagerAdapter {
    private List<String> titles;

    public GrowingTitledFragmentAdapter(List<Fragment> list, Context cxt, FragmentManager fm,List<String> titles) {
        super(list, cxt, fm);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int arg0) {
        // The title at the same index is set as arguments each time the pager asks for this page.
        Fragment frag = list.get(arg0);
        Bundle b = new Bundle();
        b.putString("arg", titles.get(arg0));
        frag.setArguments(b);
        return frag;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo wraps positions past the title count: with 3 titles, position 4 gets
        // titles[1].
        return titles.get(position % titles.size());
    }

}
