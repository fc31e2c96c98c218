/*
 * Confirmation dialog: cancel only dismisses, while confirm runs the callback and then dismisses.
 */
package com.lantetia.wheelsurf.view;

import android.app.Dialog;
import android.content.Context;

import com.qiyinruanjian.dazhuanpan.R;

/**
 * Asks before a subject is deleted; only the confirm button calls back.
 */
public class DelTipsDialog extends Dialog {

    public DelTipsDialog(Context context, Confrim confrim) {
        super(context);
        setContentView(R.layout.dialog_del_tips);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_ok).setOnClickListener(v -> {
            // The callback runs before dismiss, so whatever it starts begins while the dialog is
            // still showing.
            confrim.confrim();
            dismiss();
        });
    }

    public interface Confrim {
        void confrim();
    }
}
