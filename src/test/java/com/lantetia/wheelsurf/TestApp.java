package com.lantetia.wheelsurf;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
        // At most 200 rounds of 50 ms, which is 10 s. The condition is checked before each round,
        // so one that already holds costs no time.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            try {
                // The real sleep gives background threads time. idleFor then runs main-looper
                // tasks due within the same 50 ms of fake time.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // The condition is checked once more after the loop so the last round counts.
        assertTrue("waited 10 s", condition.getAsBoolean());
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** First launch: agrees to the privacy policy, which seeds the default subjects. */
    static void consent() {
        // A fresh install shows the privacy dialog on the welcome screen.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_agree).performClick();
        // Consent is stored as "1" under isPrivate, and it is written off the main thread.
        waitFor(() -> "1".equals(PreferencesUtils.getString(app(), PreferencesUtils.isPrivate, "")));
        idle(500);
        // The welcome screen starts the main activity. Clearing it keeps that start out of the
        // tests that read the next started activity.
        shadowOf(app()).clearNextStartedActivities();
    }

    static ActivityController<MainActivity> main() {
        // visible() attaches the window, so the views get measured and can be clicked.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup().visible();
        idle(100);
        return main;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The row at position, after laying the list out tall enough for all rows. */
    static View row(RecyclerView list, int position) {
        // A 4000 px tall list binds every row. A row off screen would have no view holder, and the
        // next line would then throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the view with the given id (0: the row itself) in the row at position. */
    static void tapRow(RecyclerView list, int position, int id) {
        View row = row(list, position);
        (id == 0 ? row : row.findViewById(id)).performClick();
    }

    /** Whether a TextView under root shows exactly text. */
    static boolean shows(View root, String text) {
        // The search is depth-first. A TextView, including a Button, ends its branch because it is
        // not a ViewGroup.
        if (root instanceof TextView) {
            return text.equals(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
