/*
 * Dialog that asks the user to pay MyApplication.price once to unlock all features, and reports
 * the confirm button through a Confrim callback. show builds the content each time it is called.
 * It inflates the layout, fills in the title and a type-specific description, colours parts of the
 * description red and makes "点击这里" a clickable span. It then widens the window and sets the
 * inflated view as the content. onClick dismisses on close, and on confirm it calls the callback
 * and then dismisses.
 */
package com.lantetia.wheelsurf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lantetia.wheelsurf.tt.MyApplication;
import com.qiyinruanjian.dazhuanpan.R;

public class PayDialog extends Dialog implements View.OnClickListener {

    private View view;
    private Confrim confrim;
    private Context context;
    /**
     * Selects the description text: 1, 2 and 3 each have their own wording, and any other value
     * leaves the layout's text unchanged.
     */
    private int type = 1;

    public PayDialog(Context context, int type, Confrim confrim) {
        super(context);
        this.confrim = confrim;
        this.context = context;
        this.type = type;
    }

    @Override
    public void show() {
        // The content is inflated after super.show, so each call builds new views and click
        // listeners.
        super.show();
        Window window = getWindow();
        view = LayoutInflater.from(context).inflate(R.layout.pay_dialog, null);
        view.findViewById(R.id.close).setOnClickListener(this);
        view.findViewById(R.id.tv_ok).setOnClickListener(this);
        ((TextView) view.findViewById(com.lxj.xpopup.R.id.title)).setText("仅需" + MyApplication.price + "元即可解锁全部功能");

        TextView desc = view.findViewById(R.id.desc);
        if (type == 1) {
            desc.setText("大转盘可免费添加1个主题，超过1个则需要付费，只需一次性支付 " + MyApplication.price + " 元即可成为特权用户，APP 所有功能免费使用且不受限制。\n\n" +
                    "本应用无广告，仅解锁收费。若您在支付或使用的过程中遇到任何问题，可以点击这里联系我们获得帮助，感谢您的理解和支持！");
        } else if (type == 2) {
            desc.setText("大转盘每日可免费修改1次主题，超过1次则需要付费，只需一次性支付 " + MyApplication.price + " 元即可成为特权用户，APP 所有功能免费使用且不受限制。\n\n" +
                    "本应用无广告，仅解锁收费。若您在支付或使用的过程中遇到任何问题，可以点击这里联系我们获得帮助，感谢您的理解和支持！");
        } else if (type == 3) {
            desc.setText("每个主题最多可配置7个选项，超过7个则需要付费，只需一次性支付 " + MyApplication.price + " 元即可成为特权用户，APP 所有功能免费使用且不受限制。\n\n" +
                    "本应用无广告，仅解锁收费。若您在支付或使用的过程中遇到任何问题，可以点击这里联系我们获得帮助，感谢您的理解和支持！");
        }
        // The span steps below need the description to contain "本应用", "收费" and "点击这里", and all
        // three type texts contain them.
        SpannableString spannableString = new SpannableString(desc.getText().toString());
        // The red span runs from the last "本应用" to one character past "收费". Since "收费" is two
        // characters, the +3 also colours the "。" that follows it.
        spannableString.setSpan(new ForegroundColorSpan(Color.RED), desc.getText().toString().lastIndexOf("本应用"), desc.getText().toString().lastIndexOf("收费") + 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
        ShuoMClickableSpan2 clickableSpan = new ShuoMClickableSpan2(context);
        // The search for "点击这里" gives the start, and its four characters set the end of both the
        // red span and the clickable span.
        int indexStart = desc.getText().toString().indexOf("点击这里");
        int indexEnd = indexStart + 4;
        spannableString.setSpan(redSpan, indexStart, indexEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickableSpan, indexStart, indexEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        desc.setText(spannableString);

        // Without LinkMovementMethod the TextView would not pass taps to the clickable span.
        desc.setMovementMethod(LinkMovementMethod.getInstance());

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // MATCH_PARENT makes the dialog fill the width of the screen.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);

        // The inflated view replaces the window content, and the transparent background removes
        // the default dialog background.
        window.setContentView(view);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close: {
                dismiss();
                break;
            }
            case R.id.tv_ok: {
                // The callback is called first, and the dialog is dismissed only after it returns.
                confrim.confrim();
                dismiss();
                break;
            }
        }
    }

    /**
     * Replaces the callback that later confirm taps will call.
     */
    public void setConfrim(Confrim confrim) {
        this.confrim = confrim;
    }

    public interface Confrim {
        void confrim();
    }
}
