/*
 * Pages a list of fragments in a ViewPager through FragmentPagerAdapter. setFragments swaps in a
 * new list after removing the old fragments from the manager. Returning POSITION_NONE then makes
 * the pager rebuild every page from the new list.
 */
package com.telvorix.lbt.activity.list.pager;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

/**
 * 适配器 - viewpager
 */
public class BaseFragmentPagerAdapter extends FragmentPagerAdapter {
    protected FragmentManager fragmentManager;
    protected Context context;
    protected List<Fragment> list;


    public BaseFragmentPagerAdapter(List<Fragment> list, Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
        fragmentManager = fm;
        this.list = list;
    }

    /**
     * The old fragments are removed and the transaction is executed at once, so
     * FragmentPagerAdapter cannot find and reattach them by tag and calls getItem again for each
     * page.
     */
    public void setFragments(List<Fragment> fragments) {
        if (this.list != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            for (Fragment f : this.list) {
                ft.remove(f);
            }
            ft.commit();
            fragmentManager.executePendingTransactions();
        }
        this.list = fragments;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page counts as removed on notifyDataSetChanged, so all pages are recreated from
        // the current list.
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int i) {
        return list.get(i);
    }

    @Override
    public int getCount() {
        return list.size();
    }

}
