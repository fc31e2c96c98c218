/*
 * Consent dialog that cannot be cancelled, so the user must choose; each button only forwards to
 * the Click given through setClick and does not dismiss.
 */
package com.lantetia.wheelsurf.view;

import android.app.Dialog;
import android.content.Context;

import com.qiyinruanjian.dazhuanpan.R;

/**
 * The privacy consent asked on first launch: agree or disagree.
 */
public class PrivatePolicyDialog extends Dialog {

    private Click click;

    public PrivatePolicyDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_private_policy);
        setCancelable(false);
        // setClick must run before either button is tapped, because the listeners read the field
        // at tap time.
        findViewById(R.id.tv_agree).setOnClickListener(v -> click.ok());
        findViewById(R.id.tv_disagree).setOnClickListener(v -> click.cancel());
    }

    public void setClick(Click click) {
        this.click = click;
    }

    public interface Click {
        void ok();

        void cancel();
    }
}
