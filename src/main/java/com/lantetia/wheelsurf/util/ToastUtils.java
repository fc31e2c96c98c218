package com.lantetia.wheelsurf.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.lantetia.wheelsurf.tt.MyApplication;

public class ToastUtils {

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows through the application context; may be called from any thread.
     */
    public static void show(String text) {
        // Posted even from the main thread, so the toast appears after the current task. The
        // Application must already be created.
        new Handler(Looper.getMainLooper()).post(() -> show(MyApplication.getInstance(), text));
    }
}
