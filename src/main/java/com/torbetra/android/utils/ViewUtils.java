package com.torbetra.android.utils;

import android.widget.EditText;

public class ViewUtils {

    /**
     * True when the field holds nothing but white space.
     */
    public static boolean isEmptyEditText(EditText editText) {
        return editText.getText() == null || editText.getText().toString().trim().isEmpty();
    }
}
