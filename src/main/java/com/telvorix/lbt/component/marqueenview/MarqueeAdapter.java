package com.telvorix.lbt.component.marqueenview;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the items a MarqueeView flips through: one view of type V per data item D, made by
 * onCreateView and filled by onBindView. Setting new data rebuilds the marquee's items.
 */
public abstract class MarqueeAdapter<V extends View, D> {

	protected Context context;
	/**
	 * The adapter's own copy. setData copies the given list, so later changes to the caller's list
	 * do not show here.
	 */
	private final List<D> data = new ArrayList<D>();
	private MarqueeItemClickListener<V, D> itemClickListener;
	private MarqueeView marqueeView;

	public MarqueeAdapter(Context context) {
		this.context = context;
	}

	/** Makes the (empty) view for one item. */
	protected abstract V onCreateView(MarqueeView parent);

	/** Fills an item view with its data. */
	protected abstract void onBindView(V view, D item, int position);

	public void setData(List<D> data) {
		// A null list clears the data, leaving the marquee empty.
		this.data.clear();
		if (data != null) {
			this.data.addAll(data);
		}
		// When not yet attached, the data is only stored; setAdapter builds the views later.
		if (marqueeView != null) {
			marqueeView.refresh();
		}
	}

	public List<D> getData() {
		// Returns the internal list itself. Edits to it show only after the next refresh.
		return data;
	}

	public void setOnItemClickListener(MarqueeItemClickListener<V, D> listener) {
		this.itemClickListener = listener;
		// The listener is attached when item views are built, so changing it rebuilds every item.
		if (marqueeView != null) {
			marqueeView.refresh();
		}
	}

	/**
	 * Set by MarqueeView.setAdapter, and cleared with null when that marquee takes another
	 * adapter.
	 */
	void attach(MarqueeView marqueeView) {
		this.marqueeView = marqueeView;
	}

	/** Builds the view of item position with its click handling. */
	View createItemView(MarqueeView parent, int position) {
		final V view = onCreateView(parent);
		// position must lie within the data; refresh only passes indices below its size.
		final D item = data.get(position);
		onBindView(view, item, position);
		// Keeps the item and position the view was built with, until the next rebuild.
		final MarqueeItemHolder<V, D> holder = new MarqueeItemHolder<V, D>(view, item, position);
		// Without a listener the item takes no taps, so they reach the marquee's own layout.
		if (itemClickListener != null) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					itemClickListener.onItemClick(holder);
				}
			});
		}
		return view;
	}

	public static class MarqueeItemHolder<V extends View, D> {
		public final V view;
		public final D data;
		public final int position;

		public MarqueeItemHolder(V view, D data, int position) {
			this.view = view;
			this.data = data;
			this.position = position;
		}
	}

	public interface MarqueeItemClickListener<V extends View, D> {
		void onItemClick(MarqueeItemHolder<V, D> holder);
	}
}
