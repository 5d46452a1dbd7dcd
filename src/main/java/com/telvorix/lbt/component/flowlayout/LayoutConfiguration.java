package com.telvorix.lbt.component.flowlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;

import com.telvorix.lbt.R;

/**
 * Holds the FlowLayout settings; the setters clamp or default invalid values, so the getters only
 * return orientation 0 or 1, direction 0 or 1, a spacing of at least 0 and a gravity with both
 * axes set.
 */
class LayoutConfiguration {
    private int orientation;
    private boolean singleLine;
    private float lineSpacing;
    private int gravity;
    private int direction;

    public LayoutConfiguration(Context context, AttributeSet attrs) {

        // 赋默认值。
        this.orientation = 0;//默认是水平。
        this.singleLine = false;
        this.lineSpacing = 0f;
        this.gravity = Gravity.LEFT | Gravity.TOP;
        this.direction = 0;


        // Attributes are read by index within R.styleable.FlowLayout, so the indices below must
        // match that styleable's attribute order.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);

        // The finally block recycles the TypedArray even when a read throws, as
        // obtainStyledAttributes requires.
        try {

            // Read the configuration from attrs
            setOrientation(a.getInteger(1, 0));
            setSingleLine(a.getBoolean(3, false));
            setLineSpacing(a.getFloat(4, 0f));
            // Read after the defaults are set; setGravity fills in any missing horizontal or
            // vertical part, so 0 becomes LEFT | TOP.
            setGravity(a.getInteger(0, 0));
            setDirection(a.getInteger(2, 0));
        } finally {
            a.recycle();
        }
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        // Check that the value is valid
        if (orientation == 1) {
            this.orientation = orientation;
        } else {
            // If it is not valid use the default one.
            this.orientation = 0;
        }
    }

    public boolean isSingleLine() {
        return singleLine;
    }

    public void setSingleLine(boolean singleLine) {
        this.singleLine = singleLine;
    }


    public float getLineSpacing() {
        return lineSpacing;
    }

    public void setLineSpacing(float lineSpacing) {
        // Negative values are not allowed
        this.lineSpacing = Math.max(0, lineSpacing);
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        // If the gravity is not set to |LEFT or |RIGHT
        // then default to |LEFT
        if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == 0) {
            gravity |= Gravity.LEFT;
        }

        // If the gravity is not set to |TOP or |BOTTOM
        // then default to |TOP
        if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
            gravity |= Gravity.TOP;
        }

        this.gravity = gravity;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        // Check that the value is valid
        if (direction == 1) {
            this.direction = direction;
        } else {
            // If it is not valid use the default one.
            this.direction = 0;
        }
    }
}
