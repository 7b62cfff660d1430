package com.sollato.weiding2d.util;

import android.content.Context;
import android.widget.Toast;

import com.sollato.weiding2d.WskApplication;

/**
 * Short toasts on the application context, so any class can show one without a screen.
 */
public class ToastUtil {

    public static void show(String msg) {
        Context context = WskApplication.getContext();
        // Before the application has started there is no context to show on.
        if (context == null) {
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
