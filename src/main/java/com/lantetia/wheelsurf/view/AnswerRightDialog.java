package com.lantetia.wheelsurf.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.qiyinruanjian.dazhuanpan.R;

/**
 * Shows the drawn text; the button hands on to the listener and closes.
 */
public class AnswerRightDialog extends Dialog {

    public AnswerRightDialog(Context context, String text, View.OnClickListener listener) {
        super(context);
        setContentView(R.layout.dialog_answer_right);
        ((TextView) findViewById(R.id.tv_answer)).setText(text);
        // The listener runs before the dialog closes and must not be null.
        findViewById(R.id.tv_ok).setOnClickListener(v -> {
            listener.onClick(v);
            dismiss();
        });
    }
}
