/*
 * Hands out a shared spinner dialog that the back key cannot cancel; callers show and dismiss it
 * themselves.
 */
package com.lantetia.wheelsurf.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * A spinner over the current screen; getInstance keeps one per screen.
 */
public class LoadingDialog extends Dialog {

    private static LoadingDialog instance;
    private final Context owner;

    private LoadingDialog(Context context) {
        super(context);
        owner = context;
        setContentView(new ProgressBar(context));
        setCancelable(false);
    }

    public static LoadingDialog getInstance(Context context) {
        // A new dialog is built whenever the context differs from the last one's, so one screen
        // reuses a single spinner.
        if (instance == null || instance.owner != context) {
            instance = new LoadingDialog(context);
        }
        return instance;
    }
}
