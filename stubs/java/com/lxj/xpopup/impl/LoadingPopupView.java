// Stand-in for XPopup's LoadingPopupView (XPopup is not served by any registry): a spinner with a
// title line, built in code without resources.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lxj.xpopup.core.BasePopupView;

public class LoadingPopupView extends BasePopupView {

    private final TextView titleView;

    public LoadingPopupView(Context context, boolean dismissOnBackPressed, boolean dismissOnTouchOutside) {
        super(context, dismissOnBackPressed, dismissOnTouchOutside);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(40, 40, 40, 40);
        layout.addView(new ProgressBar(context));
        titleView = new TextView(context);
        titleView.setPadding(30, 0, 0, 0);
        layout.addView(titleView);
        dialog.setContentView(layout);
    }

    public LoadingPopupView setTitle(CharSequence title) {
        titleView.setText(title);
        return this;
    }
}
