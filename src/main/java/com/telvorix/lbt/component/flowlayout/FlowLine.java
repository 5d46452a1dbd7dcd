package com.telvorix.lbt.component.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * One row, or column, of a flow layout: it tracks where the next child starts along the line and
 * how thick the line is. maxWidth is the room available along the line.
 */
class FlowLine {


    private final List<View> views = new ArrayList<View>();//child views。
    private int offsetY = 0;
    private int offsetX = 0;

    /**
     * effective height of this line.
     */
    private int lineHeight;
    /**
     * height of the highest view of this line
     */
    private int maxChildHeight;

    private int left;
    private int right;

    private final int maxWidth;

    private final LayoutConfiguration config;

    public FlowLine(int maxWidth, LayoutConfiguration config) {
        this.maxWidth = maxWidth;
        this.config = config;
    }

    public void addView(View view) {
        addView(views.size(), view);
    }

    public void addView(int position, View view) {
        FlowLayout.LayoutParams lp = (FlowLayout.LayoutParams) view.getLayoutParams();
        views.add(position, view);

        // left and right always bound the view added last, not the whole line. E.g. right=100,
        // leading spacing 8, length 50 gives left=108 and right=158.
        left = right + lp.getLeadingSpacing();
        right = left + lp.getLength();

        // lineHeight includes each child's thickness spacing, while maxChildHeight below tracks
        // bare thickness; setLineHeight relies on the gap between the two.
        lineHeight = Math.max(lineHeight, lp.getThickness() + lp.getThicknessSpacing());//比较记住最大的高和自己的本身高度，取其最大值。

        maxChildHeight = Math.max(maxChildHeight, lp.getThickness());
    }


    /**
     * Measures along the orientation (width when 0, height otherwise) and tests against right, so
     * leading spacing of the next view is not counted here.
     */
    public boolean fitsView(View view) {
        int size = config.getOrientation() == 0
                ? view.getMeasuredWidth() : view.getMeasuredHeight();
        return size + right <= maxWidth;
    }

    /**
     * The vertical offset of this line.
     *
     * @return the offset
     */
    public int getOffsetY() {
        return offsetY;
    }

    /**
     * To know the height of this line.
     *
     * @return the line height
     */
    public int getLineHeight() {
        return lineHeight;
    }

    /**
     * Left
     *
     * @return the left position
     */
    public int getLeft() {
        return left;
    }

    /**
     * The horizontal offset of this line.
     *
     * @return the offset
     */
    public int getOffsetX() {
        return offsetX;
    }

    /**
     * Line view list
     *
     * @return the views of this line
     */
    public List<View> getViews() {
        return views;
    }

    /**
     * For update the line height after relayout
     *
     * @param lineHeight the new line height
     */
    public void setLineHeight(int lineHeight) {
        // Keeps the spacing gap when the height changes. E.g. lineHeight 60 and maxChildHeight 50
        // set to 80 gives maxChildHeight 70.
        final int diff = this.lineHeight - this.maxChildHeight;//the difference.
        this.lineHeight = lineHeight;
        maxChildHeight = lineHeight - diff;
    }

    /**
     * For update while relayout
     */
    public void setLeft(int left) {
        // Moves the left/right span by the same amount and keeps its width. E.g. left 108, right
        // 158 set to 20 gives right 70.
        final int width = right - this.left;
        this.left = left;
        this.right = this.left + width;
    }

    /**
     * For update while relayout
     */
    public void addOffsetY(int offsetY) {
        // Offsets add up across calls rather than being replaced.
        this.offsetY += offsetY;
    }


    public void addOffsetX(int offsetX) {
        this.offsetX += offsetX;
    }
}
