/*
 * Writes a width or height into a view's current layout params and sets them again so the change
 * takes effect.
 */
package com.lantetia.wheelsurf.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Sizes a view to a share of the screen width.
 */
public class ViewHelper {

    public static void setWidth(Context context, View view, float ratio) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The int cast truncates: a 1080 px wide screen at ratio 0.25 gives 270.
        params.width = (int) (context.getResources().getDisplayMetrics().widthPixels * ratio);
        view.setLayoutParams(params);
    }

    public static void setHeight(Context context, View view, float ratio) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Height is also derived from the screen width, so ratio 1 makes the view as tall as the
        // screen is wide.
        params.height = (int) (context.getResources().getDisplayMetrics().widthPixels * ratio);
        view.setLayoutParams(params);
    }
}
