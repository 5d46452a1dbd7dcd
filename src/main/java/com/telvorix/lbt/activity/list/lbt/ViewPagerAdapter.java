/*
 * Pages over a fixed list of prebuilt views. Creating a page adds the view at index i to the
 * container and returns it; removing a page takes the view at that index back out.
 */
package com.telvorix.lbt.activity.list.lbt;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.telvorix.lbt.activity.list.pager.BasePagerAdapter;

import java.util.List;

public class ViewPagerAdapter extends BasePagerAdapter<View> {
    public ViewPagerAdapter(List<View> views) {
        super(views);
    }

    @Override
    public View createView(Context context, List<View> views, int n, int i, ViewGroup viewGroup, View v) {
        // The view is added at child index 0, and the returned view is the object the pager later
        // hands back to removeView.
        viewGroup.addView((View) views.get(i), 0);
        return views.get(i);
    }

    @Override
    public void removeView(ViewGroup viewGroup, int i, Object o) {
        // Removes by position from the base class list, so that list must still hold the same view
        // at index i.
        viewGroup.removeView((View) list.get(i));
    }
}
