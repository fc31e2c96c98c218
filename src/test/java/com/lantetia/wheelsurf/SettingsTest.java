/*
 * Checks the settings screen under Robolectric: the sound switch persists and redraws from
 * storage, the agreement and privacy items open the web page screen with an asset address, and the
 * contact item starts the chat link or, when nothing can handle it, shows a toast.
 */
package com.lantetia.wheelsurf;

import static com.lantetia.wheelsurf.TestApp.app;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantetia.wheelsurf.tt.SetActivity;
import com.lantetia.wheelsurf.tt.WebViewActivity2;
import com.lantetia.wheelsurf.util.PreferencesUtils;
import com.qiyinruanjian.dazhuanpan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void soundSwitchIsKeptAndTheVersionShows() {
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        assertEquals("1.0.0", ((TextView) set.findViewById(R.id.tv_version)).getText().toString());
        set.findViewById(R.id.tv_switch).performClick();
        // Sound starts off, so one tap stores 1; the opposite default makes the check fail if
        // nothing was stored.
        assertEquals("1", PreferencesUtils.getString(app(), PreferencesUtils.isOpenSound, "0"));

        // A fresh screen reads the stored 1 and shows icon_yx_pre; its next tap stores 0 and swaps
        // in icon_byx.
        SetActivity again = Robolectric.buildActivity(SetActivity.class).setup().get();
        ImageView sound = again.findViewById(R.id.tv_switch);
        assertEquals(R.mipmap.icon_yx_pre, shadowOf(sound.getDrawable()).getCreatedFromResId());
        again.findViewById(R.id.tv_switch).performClick();
        assertEquals("0", PreferencesUtils.getString(app(), PreferencesUtils.isOpenSound, "1"));
        assertEquals(R.mipmap.icon_byx, shadowOf(sound.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void agreementPagesOpenInTheWebPageAndContactOpensTheChat() {
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        set.findViewById(R.id.tv_xy).performClick();
        assertEquals("file:///android_asset/webpage/protocol.html", shadowOf(set).getNextStartedActivity().getStringExtra("url"));
        set.findViewById(R.id.tv_private).performClick();
        Intent page = shadowOf(set).getNextStartedActivity();
        // The privacy intent is fed to WebViewActivity2 to check that its url extra is the page it
        // loads.
        WebViewActivity2 web = Robolectric.buildActivity(WebViewActivity2.class, page).setup().get();
        WebView view = web.findViewById(R.id.web_view);
        assertEquals("file:///android_asset/webpage/private_t.html", shadowOf(view).getLastLoadedUrl());

        set.findViewById(R.id.tv_about).performClick();
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=123456789", shadowOf(set).getNextStartedActivity().getDataString());
        // With activity checking on, a start that no registered activity resolves throws, and the
        // item catches that and shows the install toast.
        shadowOf(app()).checkActivities(true);
        set.findViewById(R.id.tv_about).performClick();
        assertEquals("你还没有安装手机QQ，请先安装", TestApp.toast());
    }
}
