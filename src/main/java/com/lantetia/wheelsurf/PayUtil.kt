/*
 * Starts a WeChat Pay app payment. prePay checks the network, shows a loading popup that cannot be
 * dismissed by the user, and on a new thread picks the device IP, makes a fresh out_trade_no and
 * calls order. order posts a signed unified-order request. When the reply reports SUCCESS, it
 * signs a PayReq from the prepay id and sends it to the WeChat app. On either outcome it triggers
 * a main-looper Handler that dismisses the popup. The listener saved by prePay only runs when
 * query is called later, so prePay must come first, and each new prePay replaces the previous
 * listener.
 */
package com.lantetia.wheelsurf

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.github.wxpay.sdk.WXPayRequest
import com.github.wxpay.sdk.WXPayUtil
import com.lantetia.wheelsurf.util.ToastUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.socialize.utils.DeviceConfig
import java.net.NetworkInterface
import java.net.SocketException
import java.util.Collections
import org.apache.http.conn.util.InetAddressUtils

object PayUtil {
    /**
     * Overwritten on the worker thread by every prePay, so it holds only the most recent order
     * number.
     */
    private var out_trade_no: String = ""
    /**
     * Null until prePay runs, and read by query.
     */
    private var resultListener:(() -> Unit)? = null

    /**
     * The listener is stored before the network check, so it is replaced even when prePay returns
     * early.
     */
    fun prePay(context: Context, orderBean: OrderBean, resultListener:() -> Unit) {
        this.resultListener = resultListener
        if (!DeviceConfig.isNetworkAvailable(context)) {
            ToastUtils.show("网络不通,请稍候再试!")
            return
        }
        val loadingPopup: BasePopupView = XPopup.Builder(context)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asLoading()
                .setTitle("正在跳转微信支付")
                .show()
        // Any message posted here dismisses the popup on the main thread, which is why the worker
        // thread only sends an empty message.
        val handler = Handler(Looper.getMainLooper(), Handler.Callback {
            loadingPopup.dismiss()
            return@Callback true
        })

        loadingPopup.show()
        //需要在子线程中进行
        Thread {
            // Falls back to the analytics SDK's IP lookup when getIP finds neither an active
            // mobile nor an active Wi-Fi connection.
            val ip = getIP(context) ?: com.umeng.commonsdk.statistics.common.DeviceConfig.getIPAddress(context)
            //商户订单号,不能重复
            out_trade_no = WXPayUtil.getUUIDStr()
            // Timestamp in whole seconds, for example 5000 ms gives "5". The same string is later
            // signed into the PayReq.
            order(context, orderBean, (System.currentTimeMillis() / 1000).toString(), out_trade_no, ip) {
                handler.sendEmptyMessage(0)
            }
        }.start()

    }

    /**
     * Runs on the worker thread because the unified-order request blocks. inlineConsumer is called
     * once on both the success and the failure path.
     */
    private fun order(context: Context,
                      orderBean: OrderBean,
                      timestamp: String,
                      out_trade_no: String,
                      ip: String,
                      inlineConsumer: () -> Unit
    ) {
        val wxPayConfig = MyConfig()
        val iwxapi = WXAPIFactory.createWXAPI(context, wxPayConfig.appID, false)
        val data: MutableMap<String, String> = LinkedHashMap()
        //公众账号ID
        data["appid"] = wxPayConfig.appID
        //商户号
        data["mch_id"] = wxPayConfig.mchID
        //随机字符串
        val nonce_str = WXPayUtil.generateNonceStr()
        data["nonce_str"] = nonce_str

        //商品简单描述
        data["body"] = orderBean.desc
        //商户订单号
        data["out_trade_no"] = out_trade_no
        // Passed through unchanged from orderBean.amount, with no conversion or validation.
        data["total_fee"] = orderBean.amount
        //用户端实际ip
        data["spbill_create_ip"] = ip
        //通知地址
        data["notify_url"] = "http://www.payment-notify.example/"
        //交易类型
        data["trade_type"] = "APP"
        //生成签名
        val sign: String = WXPayUtil.generateSignature(data, wxPayConfig.key)
        // The sign field is added only after the signature is computed, so it is not part of its
        // own input.
        data["sign"] = sign
        //map集合转化成xml
        val xml = WXPayUtil.mapToXml(data)
        //统一下单接口
        val orderData: String = WXPayRequest(wxPayConfig)
                .requestWithoutCert("/pay/unifiedorder", WXPayUtil.getUUIDStr(), xml, false)
        //将xml转化成map
        val map = WXPayUtil.xmlToMap(orderData)
        // A missing code becomes the string "null" through toString, so it fails the check and
        // takes the failure branch.
        if (map != null
                && map["return_code"].toString().contains("SUCCESS")
                && map["result_code"].toString().contains("SUCCESS")
        ) {

            val req = PayReq()
            req.appId = wxPayConfig.appID
            req.partnerId = wxPayConfig.mchID
            //预支付订单号
            req.prepayId = map["prepay_id"]
            //随机字符串
            req.nonceStr = map["nonce_str"]
            //Sign=WXPay 固定
            req.packageValue = "Sign=WXPay"
            req.timeStamp = timestamp

            //得到sign
            val reqMap: MutableMap<String, String> = LinkedHashMap()
            // The client signature uses these six lowercase keys with the same key as the order.
            // Timestamp and noncestr must match the values set on req, and noncestr comes from the
            // reply rather than the request's nonce_str.
            reqMap["appid"] = wxPayConfig.appID
            reqMap["partnerid"] = wxPayConfig.mchID
            reqMap["prepayid"] = map["prepay_id"].toString()
            reqMap["package"] = "Sign=WXPay"
            reqMap["noncestr"] = map["nonce_str"].toString()
            reqMap["timestamp"] = timestamp
            req.sign = WXPayUtil.generateSignature(reqMap, wxPayConfig.key)

            // The popup closes as soon as the request is handed to the app; the payment result
            // does not come back here.
            iwxapi.sendReq(req)//请求支付
            inlineConsumer()
        } else {
            // Shown from the worker thread, then the popup is dismissed the same way as on
            // success.
            ToastUtils.show("支付失败！")
            inlineConsumer()
        }
    }

    /**
     * 支付完成后通知结果并关闭页面
     */
    fun query(activity: Activity) {
        // The toast and finish happen even if no listener was ever set.
        resultListener?.invoke()
        ToastUtils.show("支付成功")
        activity.finish()
    }

    /**
     * Mobile is checked before Wi-Fi, so when both are connected the interface-scan address is
     * used. Null means neither is connected.
     */
    private fun getIP(context: Context): String? {
        // 获取网络连接服务
        val connectivityManager = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
        val wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)

        return if (mobileInfo!!.isConnected) {
            getLocalIpAddress()
        } else if (wifiInfo!!.isConnected) {
            // 通过wifi获取ip
            val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            intToIp(wifiManager.connectionInfo.ipAddress)

        } else {
            null
        }
    }

    private fun intToIp(ipInt: Int): String {
        val sb = StringBuilder()
        sb.append(ipInt and 0xFF).append(".")
        sb.append(ipInt shr 8 and 0xFF).append(".")
        sb.append(ipInt shr 16 and 0xFF).append(".")
        sb.append(ipInt shr 24 and 0xFF)
        return sb.toString()
    }

    /**
     * Returns the first non-loopback IPv4 address in interface enumeration order. The return
     * inside the inline forEach lambdas leaves the whole function, and a SocketException is logged
     * and yields null.
     */
    private fun getLocalIpAddress(): String? {
        try {
            val en = Collections.list(NetworkInterface.getNetworkInterfaces())
            en.forEach { networkInterface ->
                val enumIpAddr = Collections.list(networkInterface.getInetAddresses())
                enumIpAddr.forEach { inetAddress ->
                    if (!inetAddress.isLoopbackAddress) {
                        val ipaddress = inetAddress.hostAddress
                        if (InetAddressUtils.isIPv4Address(ipaddress)) {
                            return ipaddress
                        }
                    }
                }
            }
        } catch (ex: SocketException) {
            Log.e("localip", ex.toString())
        }

        return null
    }
}
