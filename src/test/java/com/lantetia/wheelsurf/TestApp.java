package com.lantetia.wheelsurf;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lantetia.wheelsurf.tt.MainActivity;
import com.lantetia.wheelsurf.tt.WelcomeActivity;
import com.lantetia.wheelsurf.util.PreferencesUtils;
import com.qiyinruanjian.dazhuanpan.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Drives the app the way a user does: consent on the welcome screen, open the main screen, and let
 * the main looper and real time run until something shows.
 */
class TestApp {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper and real time until the condition holds (fails after 10 s). */
    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("waited 10 s", condition.getAsBoolean());
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** First launch: agrees to the privacy policy, which seeds the default subjects. */
    static void consent() {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_agree).performClick();
        waitFor(() -> "1".equals(PreferencesUtils.getString(app(), PreferencesUtils.isPrivate, "")));
        idle(500);
        shadowOf(app()).clearNextStartedActivities();
    }

    static ActivityController<MainActivity> main() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup().visible();
        idle(100);
        return main;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps the view with the given id in the row at position of a laid-out list. */
    static void tapRow(RecyclerView list, int position, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        (id == 0 ? row : row.findViewById(id)).performClick();
    }
}
