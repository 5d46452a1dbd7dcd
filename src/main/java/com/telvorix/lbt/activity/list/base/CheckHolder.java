/*
 * Holds a row's CheckBox, looked up by the id given to bindViews; bind is an empty hook that
 * subclasses can fill.
 */
package com.telvorix.lbt.activity.list.base;

import android.view.View;
import android.widget.CheckBox;

public class CheckHolder {

    public CheckBox checkBox;

    public void bindViews(View view, int checkBoxId) {
        checkBox = (CheckBox) view.findViewById(checkBoxId);
    }

    public void bind(Object[] params) {
    }

}
