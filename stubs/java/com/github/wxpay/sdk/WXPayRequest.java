// Stand-in for WXPayRequest of the WeChat Pay server SDK (missing from the served 0.0.3, and the
// payment service can't be reached): answers unified orders as unpaid unless a test sets paid.
package com.github.wxpay.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class WXPayRequest {

    private static volatile boolean answerPaid;

    private final WXPayConfig config;

    public WXPayRequest(WXPayConfig config) {
        this.config = config;
    }

    /**
     * For tests only: true makes unified orders succeed with a signed prepay answer.
     */
    public static void setAnswerPaid(boolean paid) {
        answerPaid = paid;
    }

    /**
     * Ignores every argument and sends nothing, unlike the SDK, which posts data to the payment
     * service.
     */
    public String requestWithoutCert(String urlSuffix, String uuid, String data, boolean autoReport) throws Exception {
        Map<String, String> answer = new LinkedHashMap<>();
        if (!answerPaid) {
            answer.put("return_code", "FAIL");
            answer.put("return_msg", "支付服务不可用");
            return WXPayUtil.mapToXml(answer);
        }
        answer.put("return_code", "SUCCESS");
        answer.put("return_msg", "OK");
        answer.put("appid", config.getAppID());
        answer.put("mch_id", config.getMchID());
        answer.put("nonce_str", WXPayUtil.generateNonceStr());
        answer.put("result_code", "SUCCESS");
        answer.put("prepay_id", "wx" + WXPayUtil.getUUIDStr());
        answer.put("trade_type", "APP");
        answer.put("sign", WXPayUtil.generateSignature(answer, config.getKey()));
        return WXPayUtil.mapToXml(answer);
    }
}
