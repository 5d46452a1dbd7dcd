package com.telvorix.lbt.component.xrecycleview.adapter.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvorix.lbt.util.ImageLoader;

/**
 * ViewHolder of the recycler adapters: finds the row's views by id (cached) and offers setters
 * for the common view properties.
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {

    /**
     * Each id's view is cached after the first lookup, so rebinding a recycled row skips
     * findViewById. A null result is cached too, and since null reads as a miss, that id is
     * searched again on every call.
     */
    private final SparseArray<View> views = new SparseArray<View>();
    private final Context context;

    public RecyclerViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            // Only this row's own subtree is searched. An id that is not in it gives null, and the
            // setters below then throw NullPointerException.
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is not checked here. A wrong expected type shows up as a ClassCastException
        // where the caller assigns the result.
        return (V) view;
    }

    public void setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
    }

    public void setTextColor(int viewId, int color) {
        TextView view = getView(viewId);
        view.setTextColor(color);
    }

    public void setCompoundDrawables(int viewId, Drawable left, Drawable top, Drawable right, Drawable bottom) {
        TextView view = getView(viewId);
        view.setCompoundDrawables(left, top, right, bottom);
    }

    /** Shows the view, or hides it taking no room (GONE). */
    public void setVisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Hides the view keeping its room (INVISIBLE), or shows it. */
    public void setInvisible(int viewId, boolean invisible) {
        getView(viewId).setVisibility(invisible ? View.INVISIBLE : View.VISIBLE);
    }

    public void setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
    }

    public void setBackgroundRes(int viewId, int resId) {
        getView(viewId).setBackgroundResource(resId);
    }

    /**
     * Loads the image at url into the ImageView, showing placeholderRes meanwhile and errorRes when
     * it fails (or the url is empty); noFade skips the fade-in.
     */
    public void setImageUrl(int viewId, String url, boolean noFade, int placeholderRes, int errorRes) {
        ImageView view = getView(viewId);
        if (noFade) {
            ImageLoader.loadImageWithoutTransition(context, view, url, placeholderRes, errorRes);
        } else {
            ImageLoader.loadImage(context, view, url, placeholderRes, errorRes);
        }
    }

    public void setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
    }

    public void setOnLongClickListener(int viewId, View.OnLongClickListener listener) {
        getView(viewId).setOnLongClickListener(listener);
    }

    /**
     * The view must implement Checkable, such as CheckBox; any other view throws
     * ClassCastException.
     */
    public void setChecked(int viewId, boolean checked) {
        ((Checkable) getView(viewId)).setChecked(checked);
    }

    public void setSelected(int viewId, boolean selected) {
        getView(viewId).setSelected(selected);
    }

    public void setEnabled(int viewId, boolean enabled) {
        getView(viewId).setEnabled(enabled);
    }

}
