/*
 * A TextWatcher that shows an EditText's length plus a suffix in a TextView and cuts the text back
 * to a 180-character cap.
 */
package com.telvorix.lbt.activity.text;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

public class TextCountWatcher implements TextWatcher {
    private TextView countView;
    private EditText editText;
    private String suffix;
    /**
     * Fixed cap; nothing in the class changes it.
     */
    private int maxLength = 180;

    public TextCountWatcher(TextView countView, EditText editText, String suffix){
        this.countView = countView;
        this.editText = editText;
        this.suffix = suffix;
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        int num = editable.length();
        if(num == 0){
            countView.setText("0"+suffix);
        }else {
            if(num < maxLength) {
                countView.setText(num + suffix);
            }else{
                countView.setText(maxLength +suffix);
            }
        }
        // A 200-character paste shows 180, then is cut to its first 180 characters. setText fires
        // afterTextChanged again with 180, which is not above the cap, so it stops there, and the
        // cursor moves to the end.
        if(num > maxLength){
            String temp = editable.toString().substring(0, maxLength);
            editText.setText(temp);
            editText.setSelection(maxLength);
        }
    }
}
