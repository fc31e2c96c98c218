package com.lantetia.wheelsurf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

import com.lantetia.wheelsurf.util.ToastUtils;

/**
 * The contact link of the unlock dialog: opens the same QQ chat as the settings screen.
 */
public class ShuoMClickableSpan2 extends ClickableSpan {

    private final Context context;

    public ShuoMClickableSpan2(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View widget) {
        // Without QQ installed nothing handles the mqqwpa scheme, so startActivity throws; the
        // catch turns that into a toast instead of a crash.
        try {
            // 唤起QQ开始聊天
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=123456789")));
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(context, "你还没有安装手机QQ，请先安装");
        }
    }
}
