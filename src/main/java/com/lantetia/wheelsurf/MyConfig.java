package com.lantetia.wheelsurf;

import com.github.wxpay.sdk.WXPayConfig;

/**
 * The app's WeChat Pay merchant settings; the vendor's own values go here.
 */
public class MyConfig implements WXPayConfig {

    /**
     * WXPayEntryActivity builds its WeChat API object from this app id.
     */
    @Override
    public String getAppID() {
        return "wx0000000000000000";
    }

    @Override
    public String getMchID() {
        return "0000000000";
    }

    @Override
    public String getKey() {
        return "00000000000000000000000000000000";
    }
}
