/*
 * Shows the paywall dialog and, when the user confirms, runs the WeChat login and payment flow
 * that marks the user as privileged. The loading dialog is dismissed first, then a PayDialog of
 * the given type is shown. Its confirm callback starts LoginUtil's login. On success, that
 * callback either restores privilege at once or builds an order and starts PayUtil's payment.
 * Privilege is stored in two places that the code always writes together: the static
 * MyApplication.good and the MMKV key "good".
 */
package com.lantetia.wheelsurf;

import android.app.Activity;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UpdateListener;

import com.lantetia.wheelsurf.tt.MyApplication;
import com.lantetia.wheelsurf.util.ToastUtils;
import com.lantetia.wheelsurf.view.LoadingDialog;
import com.tencent.mmkv.MMKV;
import com.umeng.socialize.bean.SHARE_MEDIA;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public class DialogUtil {

    public static void show(Activity activity, int type) {
        LoadingDialog.getInstance(activity).dismiss();
        new PayDialog(activity, type, new PayDialog.Confrim() {
            @Override
            public void confrim() {
                LoginUtil.INSTANCE.login(activity, SHARE_MEDIA.WEIXIN, new Function1<Integer, Unit>() {
                    @Override
                    public Unit invoke(Integer type) {
                        // A login result of 1 grants privilege straight away with no payment, and
                        // any other value goes on to payment. A null result would throw when it is
                        // unboxed for the comparison.
                        if (type == 1) {
                            MyApplication.good = true;
                            MMKV.defaultMMKV().encode("good", true);
                            ToastUtils.show("欢迎回来，尊敬的特权用户");
                            return null;
                        }
                        ToastUtils.show("登录成功,正在启用微信支付...");
                        // The amount string removes every dot and then every zero from
                        // MyApplication.price, so "9.90" becomes "990" and then "99".
                        OrderBean orderBean = new OrderBean("解锁无限制使用权限", MyApplication.price.replace(".", "").replace("0", ""));
                        PayUtil.INSTANCE.prePay(activity, orderBean, new Function0<Unit>() {
                            @Override
                            public Unit invoke() {
                                MyApplication.good = true;
                                MMKV.defaultMMKV().encode("good", true);
                                // After payment the current Bmob user is given a timestamped email
                                // and saved.
                                BmobUser user = BmobUser.getCurrentUser(BmobUser.class);
                                user.setEmail("abc" + System.currentTimeMillis() + "@126.com");
                                // The flag was already written before this update, and the
                                // callback writes it again whether or not e reports an error.
                                user.update(new UpdateListener() {
                                    @Override
                                    public void done(BmobException e) {
                                        MyApplication.good = true;
                                        MMKV.defaultMMKV().encode("good", true);
                                    }
                                });
                                return null;
                            }
                        });
                        return null;
                    }
                }, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        ToastUtils.show("登录失败");
                        return null;
                    }
                });
            }
        }).show();
    }
}
