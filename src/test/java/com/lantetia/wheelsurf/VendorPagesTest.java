/*
 * Checks that the unlock price and the main screen's news link come from vendor pages. Without
 * VendorServer the price stays 6.00 and the link stays hidden. With the server running,
 * MyApplication.init brings the price to 3.00, and the link is shown and opens NEWS.
 */
package com.lantetia.wheelsurf;

import static com.lantetia.wheelsurf.TestApp.app;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.lantetia.wheelsurf.tt.MainActivity;
import com.lantetia.wheelsurf.tt.MyApplication;
import com.lantetia.wheelsurf.tt.WebViewActivity2;
import com.qiyinruanjian.dazhuanpan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import vendor.VendorServer;

@RunWith(RobolectricTestRunner.class)
public class VendorPagesTest {

    private static final String NEWS = "https://www.wheel-news.example/news.html";

    @Test
    public void priceAndNewsLinkComeFromTheVendorPagesWhenTheyAnswer() throws Exception {
        TestApp.consent();
        View link = TestApp.main().get().findViewById(R.id.iv_link);
        // A second of real time lets any background fetch finish before the defaults are checked.
        Thread.sleep(1000);
        TestApp.idle(100);
        assertEquals("6.00", MyApplication.price);
        assertEquals(View.GONE, link.getVisibility());

        VendorServer.start();
        try {
            MyApplication.init(app());
            TestApp.waitFor(() -> "3.00".equals(MyApplication.price));

            // A new MainActivity is built after the price changed, so its dialog and link reflect
            // the served values.
            MainActivity main = TestApp.main().get();
            DialogUtil.show(main, 1);
            assertEquals("仅需3.00元即可解锁全部功能", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
            View shown = main.findViewById(R.id.iv_link);
            TestApp.waitFor(() -> shown.getVisibility() == View.VISIBLE);
            shown.performClick();
            assertEquals(WebViewActivity2.class.getName(), shadowOf(main).peekNextStartedActivity().getComponent().getClassName());
            assertEquals(NEWS, shadowOf(main).getNextStartedActivity().getStringExtra("url"));

            // A one-element array lets the callback lambda hand its result back to the polling
            // test.
            String[] got = new String[1];
            HttpUtil.getHtml("https://www.wheel-news.example/zhuanpanxiaoxi.html", result -> got[0] = result);
            TestApp.waitFor(() -> got[0] != null);
            assertEquals(NEWS, got[0]);
        } finally {
            VendorServer.stop();
        }
    }
}
