/*
 * Shows the text as a short toast on the given context.
 */
package com.torbetra.android.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void showNormalToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
