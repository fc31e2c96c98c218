/*
 * Tests the welcome screen. On first launch its privacy dialog must be answered: agreeing stores
 * isPrivate as "1", seeds nine subjects and opens MainActivity, while disagreeing just closes the
 * screen. Once consent is stored, the screen opens MainActivity by itself after about a second.
 */
package com.lantetia.wheelsurf;

import static com.lantetia.wheelsurf.TestApp.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.lantetia.wheelsurf.tt.MainActivity;
import com.lantetia.wheelsurf.tt.WelcomeActivity;
import com.lantetia.wheelsurf.util.PreferencesUtils;
import com.qiyinruanjian.dazhuanpan.R;
import com.tencent.mmkv.MMKV;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    @Test
    public void firstLaunchAgreeSeedsSubjectsAndOpensMain() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_agree).performClick();
        // The start of MainActivity is not recorded during the click itself, so the test polls
        // real and looper time for it.
        TestApp.waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);

        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertEquals(9, new JSONArray(PreferencesUtils.getString(app(), PreferencesUtils.allData, "")).length());
        assertEquals("1", PreferencesUtils.getString(app(), PreferencesUtils.isPrivate, ""));
        TestApp.idle(300);
        assertTrue(welcome.isFinishing());
        // defaultMMKV throws IllegalStateException when MMKV was never initialized, so this call
        // fails the test unless initialization happened.
        MMKV.defaultMMKV(); // MyApplication.init ran on consent
    }

    @Test
    public void disagreeClosesTheApp() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_disagree).performClick();
        TestApp.idle(300);
        assertTrue(welcome.isFinishing());
        // Getting the empty default back means the consent flag was never written.
        assertEquals("", PreferencesUtils.getString(app(), PreferencesUtils.isPrivate, ""));
        assertEquals(null, shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void laterLaunchOpensMainAfterOneSecond() {
        TestApp.consent();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Nothing has started at 900 ms and something has by 1100 ms, which brackets the
        // one-second delay.
        TestApp.idle(900);
        assertEquals(null, shadowOf(welcome).peekNextStartedActivity());
        TestApp.idle(200);
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }
}
