/*
 * A generic ViewPager adapter over a list of items, leaving subclasses to build and remove each
 * page view. instantiateItem passes the context, list, layout id and position to createView, and
 * destroyItem passes removal to removeView. Because isViewFromObject compares by equals, the
 * object createView returns must be the page view itself.
 */
package com.telvorix.lbt.activity.list.pager;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 适配器 - viewpager
 */
public abstract class BasePagerAdapter<T> extends PagerAdapter {
    protected Context context;
    protected int layoutId;
    protected View convertView;
    protected List<T> list;

    /**
     * This constructor leaves context and layoutId unset, so createView receives null and 0 for
     * them.
     */
    public BasePagerAdapter(List<T> list) {
        this.list = list;
    }


    public BasePagerAdapter(Context context, List<T> list, int layoutId) {
        this.context = context;
        this.list = list;
        this.layoutId = layoutId;


    }

    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // The page key returned by instantiateItem is compared to the view, so createView must
        // return the view it added.
        return arg0.equals(arg1);
    }

    @Override
    public Parcelable saveState() {
        return super.saveState();
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        super.restoreState(state, loader);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        super.startUpdate(container);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Under the PagerAdapter contract, removeView must take the page view out of the
        // container.
        this.removeView(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Under the PagerAdapter contract, createView must add the new view to the container as
        // well as return it.
        return createView(context, list, layoutId, position, container, convertView);
    }

    /**
     * Receives the stored convertView field as its last argument.
     */
    public abstract View createView(Context context, List<T> list, int layoutId, int position, ViewGroup parent, View convertView);

    public abstract void removeView(ViewGroup container, int position, Object object);
}
