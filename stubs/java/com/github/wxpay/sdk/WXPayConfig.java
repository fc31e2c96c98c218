// Stand-in for WXPayConfig of the WeChat Pay server SDK (the served 0.0.3 lacks WXPayRequest and
// getUUIDStr): the merchant settings the app's MyConfig supplies.
package com.github.wxpay.sdk;

public interface WXPayConfig {

    String getAppID();

    String getMchID();

    String getKey();
}
