/*
 * Lays visible children out in lines along the orientation and places them. onMeasure measures
 * each child, groups children into a freshly built list of FlowLine objects, stacks the lines,
 * sets the measured size and then stores each line's gravity offsets. onLayout reads those lines
 * and each child's stored position, so it relies on the most recent onMeasure. Any orientation
 * other than 0 is treated as vertical.
 */
package com.telvorix.lbt.component.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays its children out one after another along the orientation (0 horizontal rows, 1 vertical
 * columns), starting a new line when the next child no longer fits, unless singleLine. Lines are
 * placed lineSpacing apart and aligned within the layout by gravity; direction 1 mirrors each
 * line (right to left, or bottom to top).
 */
public class FlowLayout extends ViewGroup {

	/**
	 * Built from the XML attributes in the constructor and read on every measure and layout.
	 */
	private final LayoutConfiguration config;
	/**
	 * Rebuilt on each onMeasure and read by onLayout. GONE children never enter it, so they are
	 * neither measured nor placed.
	 */
	private final List<FlowLine> lines = new ArrayList<FlowLine>();

	public FlowLayout(Context context) {
		this(context, null);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		config = new LayoutConfiguration(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		boolean horizontal = config.getOrientation() == 0;
		int widthSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int heightSize = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
		int lengthMode = MeasureSpec.getMode(horizontal ? widthMeasureSpec : heightMeasureSpec);
		// With an UNSPECIFIED spec the limit is Integer.MAX_VALUE, so no child ever forces a new
		// line.
		int maxLength = lengthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : (horizontal ? widthSize : heightSize);

		lines.clear();
		FlowLine line = null;
		int maxLineLength = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// Children are measured with no used space, so each one gets the whole spec no matter
			// what its siblings took.
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			// Must run before the line reads the child's length and thickness.
			lp.update(child, horizontal);
			// A new line starts only when the current one already holds a view, so a child too
			// long for any line still gets a line of its own.
			if (line == null || (!config.isSingleLine() && !line.getViews().isEmpty() && !line.fitsView(child))) {
				line = new FlowLine(maxLength, config);
				lines.add(line);
			}
			line.addView(child);
			lp.position = line.getLeft();
			// The longest line end becomes the content length when the length spec is not EXACTLY.
			maxLineLength = Math.max(maxLineLength, lineLength(line));
		}

		int thickness = 0;
		int spacing = (int) config.getLineSpacing();
		// Lines are stacked with the spacing only between them. For heights 40 and 30 and spacing
		// 8, the offsets are 0 and 48 and the thickness is 78.
		for (int i = 0; i < lines.size(); i++) {
			FlowLine l = lines.get(i);
			l.addOffsetY(thickness);
			thickness += l.getLineHeight();
			if (i < lines.size() - 1) {
				thickness += spacing;
			}
		}

		// EXACTLY takes the full given length. Otherwise the longest line is used, and resolveSize
		// then caps it under AT_MOST.
		int contentLength = lengthMode == MeasureSpec.EXACTLY ? (horizontal ? widthSize : heightSize) : maxLineLength;
		int width = horizontal ? contentLength : thickness;
		int height = horizontal ? thickness : contentLength;
		width = resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		height = resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);

		// align each line along its length by gravity, and the block of lines across it
		int freeLength = (horizontal ? width - getPaddingLeft() - getPaddingRight() : height - getPaddingTop() - getPaddingBottom());
		// This can be negative when the lines are thicker than the measured size. offsetFor then
		// returns 0, so the lines stay at the top or left.
		int freeThickness = (horizontal ? height - getPaddingTop() - getPaddingBottom() : width - getPaddingLeft() - getPaddingRight()) - thickness;
		int gravity = config.getGravity();
		// Along and across swap masks for vertical orientation, so a vertical layout aligns its
		// columns by vertical gravity.
		int alongGravity = horizontal ? gravity & Gravity.HORIZONTAL_GRAVITY_MASK : gravity & Gravity.VERTICAL_GRAVITY_MASK;
		int acrossGravity = horizontal ? gravity & Gravity.VERTICAL_GRAVITY_MASK : gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
		for (FlowLine l : lines) {
			// For a free length of 300, a line length of 200 and centred gravity, the line moves
			// by 50.
			l.addOffsetX(offsetFor(alongGravity, freeLength - lineLength(l)));
			l.addOffsetY(offsetFor(acrossGravity, freeThickness));
		}
	}

	/** end of the last child of the line, trailing margin included */
	private static int lineLength(FlowLine line) {
		// An empty line has length 0.
		List<View> views = line.getViews();
		if (views.isEmpty()) {
			return 0;
		}
		LayoutParams lp = (LayoutParams) views.get(views.size() - 1).getLayoutParams();
		return lp.position + lp.getLength();
	}

	/**
	 * Half the free space for either centre, all of it for right or bottom, and 0 for anything
	 * else such as left, top or no gravity. Masking Gravity.CENTER yields the matching
	 * CENTER_HORIZONTAL or CENTER_VERTICAL.
	 */
	private static int offsetFor(int gravity, int free) {
		if (free <= 0) {
			return 0;
		}
		if (gravity == Gravity.CENTER_HORIZONTAL || gravity == Gravity.CENTER_VERTICAL) {
			return free / 2;
		}
		if (gravity == Gravity.RIGHT || gravity == Gravity.BOTTOM) {
			return free;
		}
		return 0;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The l, t, r and b bounds are ignored. Children are placed from the padding using the
		// offsets stored by onMeasure.
		boolean horizontal = config.getOrientation() == 0;
		for (FlowLine line : lines) {
			int lineLength = lineLength(line);
			for (View child : line.getViews()) {
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				int along = lp.position;
				// Mirroring reflects the child inside its own line. With a line length of 200, a
				// child at 0 that is 50 wide moves to 150.
				if (config.getDirection() == 1) {
					along = lineLength - lp.position - (horizontal ? child.getMeasuredWidth() : child.getMeasuredHeight());
				}
				// The gravity offset is added after mirroring, so a mirrored line keeps the place
				// gravity gave it.
				along += line.getOffsetX();
				int left, top;
				if (horizontal) {
					left = getPaddingLeft() + along;
					top = getPaddingTop() + line.getOffsetY() + lp.topMargin;
				} else {
					left = getPaddingLeft() + line.getOffsetY() + lp.leftMargin;
					top = getPaddingTop() + along;
				}
				child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			}
		}
	}

	/**
	 * Returning false for other params makes the framework convert them, which the casts to
	 * LayoutParams depend on.
	 */
	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		// Margins are kept when the source already has them.
		if (p instanceof MarginLayoutParams) {
			return new LayoutParams((MarginLayoutParams) p);
		}
		return new LayoutParams(p);
	}

	/**
	 * Margins of a child. Along the line the leading margin is the spacing before it and the
	 * trailing margin counts in its length; across the line both margins are its thickness spacing.
	 */
	public static class LayoutParams extends MarginLayoutParams {
		/**
		 * The child's measured size along the line plus its trailing margin.
		 */
		private int length;
		private int thickness;
		/**
		 * The leading margin along the line.
		 */
		private int leadingSpacing;
		/**
		 * Both margins across the line, added together.
		 */
		private int thicknessSpacing;
		/** start of the child along its line, set by onMeasure */
		int position;

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public LayoutParams(MarginLayoutParams source) {
			super(source);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}

		/**
		 * Must follow measurement. Horizontally, width 80 with margins 4 left and 6 right gives a
		 * leadingSpacing of 4 and a length of 86.
		 */
		void update(View child, boolean horizontal) {
			if (horizontal) {
				leadingSpacing = leftMargin;
				length = child.getMeasuredWidth() + rightMargin;
				thickness = child.getMeasuredHeight();
				thicknessSpacing = topMargin + bottomMargin;
			} else {
				leadingSpacing = topMargin;
				length = child.getMeasuredHeight() + bottomMargin;
				thickness = child.getMeasuredWidth();
				thicknessSpacing = leftMargin + rightMargin;
			}
		}

		public int getLength() {
			return length;
		}

		public int getThickness() {
			return thickness;
		}

		public int getLeadingSpacing() {
			return leadingSpacing;
		}

		public int getThicknessSpacing() {
			return thicknessSpacing;
		}
	}
}
