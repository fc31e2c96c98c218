/*
 * Tests the unlock flow that appears when a second subject is added while the app is locked. It
 * covers the dialog's price and contact link, an order answered unpaid, a failed sign-in, and a
 * paid order reported through WXPayEntryActivity, after which the same account is restored on a
 * fresh start. MyApplication.good and WXPayRequest's paid answer are both static, so setUp clears
 * the first and tearDown resets the second, which keeps each test independent of the others.
 */
package com.lantetia.wheelsurf;

import static com.lantetia.wheelsurf.TestApp.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.github.wxpay.sdk.WXPayRequest;
import com.lantetia.wheelsurf.tt.AddSubjectActivity;
import com.lantetia.wheelsurf.tt.MyApplication;
import com.qiyinruanjian.dazhuanpan.R;
import com.qiyinruanjian.dazhuanpan.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UnlockTest {

    private AddSubjectActivity screen;

    @Before
    public void setUp() {
        MyApplication.good = false;
        TestApp.consent();
        // The first add finishes the screen, while the second is held back with the free-limit
        // notice. The unlock dialog this leaves behind is the latest dialog that every test starts
        // from.
        assertTrue(AddSubjectTest.add("一", "1,2").isFinishing());
        screen = AddSubjectTest.add("二", "1,2");
        assertTrue(AddSubjectTest.unlockText(screen).startsWith("大转盘可免费添加1个主题"));
    }

    @After
    public void tearDown() {
        WXPayRequest.setAnswerPaid(false);
    }

    /** Confirms the unlock dialog and waits until the loading popup of the order has gone. */
    private static void confirmAndOrder() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        // Waiting for the loading text first keeps the next wait from passing on a dialog that had
        // already closed before the order started.
        TestApp.waitFor(() -> TestApp.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "正在跳转微信支付"));
        TestApp.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void dialogShowsThePriceAndTheContactLink() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("仅需" + MyApplication.price + "元即可解锁全部功能", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        TextView desc = dialog.findViewById(R.id.desc);
        Spanned text = (Spanned) desc.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals("点击这里", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        links[0].onClick(desc);
        // With activity checking off, Robolectric records the mqqwpa intent even though nothing
        // handles it.
        assertEquals("mqqwpa", shadowOf(app()).getNextStartedActivity().getData().getScheme());

        // checkActivities(true) makes starting an intent with no handler throw
        // ActivityNotFoundException, which sends the link down its not-installed toast path.
        shadowOf(app()).checkActivities(true);
        links[0].onClick(desc);
        assertEquals("你还没有安装手机QQ，请先安装", TestApp.toast());
    }

    @Test
    public void anUnpaidAnswerLeavesTheAppLockedAndTheScreenFree() {
        confirmAndOrder();
        assertTrue(ShadowToast.showedToast("登录成功,正在启用微信支付..."));
        assertTrue(ShadowToast.showedToast("支付失败！"));
        assertFalse(MyApplication.good);
        assertFalse(MMKV.defaultMMKV().decodeBool("good", false));

        // Saving stays blocked after the failed payment, so the free-limit notice is still shown.
        screen.findViewById(R.id.tv_save).performClick();
        assertTrue(AddSubjectTest.unlockText(screen).startsWith("大转盘可免费添加1个主题"));
    }

    @Test
    public void aFailedSignInSaysSoAndUnlocksNothing() {
        // The backend can't read this device's stored account, so it answers with an error and no user.
        app().getSharedPreferences("umeng_socialize_auth", 0).edit().putString("uid_WEIXIN", "u1").commit();
        // The key matches BmobUser.loginWithAuthData's user_<snsType>_<userId> form, so signing in
        // as u1 parses "not json" and answers done(null, error).
        app().getSharedPreferences("bmob_users", 0).edit().putString("user_weixin_u1", "not json").commit();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        TestApp.waitFor(() -> "登录失败".equals(TestApp.toast()));
        assertFalse(MyApplication.good);
    }

    @Test
    public void aPaidAnswerUnlocksAndTheAccountIsWelcomedBack() {
        WXPayRequest.setAnswerPaid(true);
        confirmAndOrder();
        assertFalse(ShadowToast.showedToast("支付失败！"));
        // A paid order alone does not unlock; good is set only once the pay-result screen receives
        // the report built below.
        assertFalse(MyApplication.good);

        // WeChat reports the payment to the app's pay-result screen.
        PayResp resp = new PayResp();
        resp.errCode = PayResp.ErrCode.ERR_OK;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://pay";
        args.bundle = bundle;
        // send starts an intent aimed at WXPayEntryActivity. Robolectric records the intent
        // without launching anything, so the next lines build the activity from it.
        MMessageActV2.send(app(), args);
        Intent result = shadowOf(app()).getNextStartedActivity();
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, result).setup().get();
        TestApp.idle(100);

        assertEquals("支付成功", TestApp.toast());
        assertTrue(entry.isFinishing());
        assertTrue(MyApplication.good);
        assertTrue(MMKV.defaultMMKV().decodeBool("good", false));
        screen.findViewById(R.id.tv_save).performClick();
        assertTrue(screen.isFinishing());

        // On a new install the same account signs in and is unlocked again, without paying.
        MyApplication.good = false;
        // Only the local unlock is cleared, both the static flag and its MMKV copy. The account
        // stored under bmob_users stays, and signing in again sets both back to true.
        MMKV.defaultMMKV().encode("good", false);
        DialogUtil.show(screen, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        // Extra looper time after the flag turns true lets the welcome toast be posted before it
        // is read.
        TestApp.waitFor(() -> MyApplication.good);
        TestApp.idle(100);
        assertEquals("欢迎回来，尊敬的特权用户", TestApp.toast());
        assertTrue(MMKV.defaultMMKV().decodeBool("good", false));
    }
}
