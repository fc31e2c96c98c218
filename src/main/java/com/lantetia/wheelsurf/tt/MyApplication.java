package com.lantetia.wheelsurf.tt;

import android.app.Application;
import android.content.Context;

import com.lantetia.wheelsurf.HttpUtil;
import com.lantetia.wheelsurf.util.PreferencesUtils;
import com.tencent.mmkv.MMKV;

public class MyApplication extends Application {

    /**
     * True once the unlock has been paid; kept in MMKV under "good".
     */
    public static boolean good = false;
    /**
     * Shown in the unlock dialog until HttpUtil.getPrice() reads the vendor's price.
     */
    public static String price = "6.00";

    /**
     * Set first thing in onCreate. ToastUtils.show(String) reads it.
     */
    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Before the privacy policy is accepted nothing is initialised; WelcomeActivity calls init
        // on acceptance.
        if (!PreferencesUtils.getString(this, PreferencesUtils.isPrivate, "").isEmpty()) {
            init(this);
        }
    }

    public static void init(Context context) {
        // MMKV must be initialised before defaultMMKV() is read on the next line.
        MMKV.initialize(context.getApplicationContext());
        good = MMKV.defaultMMKV().decodeBool("good", false);
        HttpUtil.getPrice();
    }
}
