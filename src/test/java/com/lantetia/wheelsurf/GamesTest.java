/*
 * Runs the three game screens under Robolectric, tapping views and reading back texts, visibility
 * and adapter data. Finger and number guessing are checked for their counters and start results;
 * drawing lots for reveal, reset and switching subjects.
 */
package com.lantetia.wheelsurf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lantetia.wheelsurf.tt.FingerGuessingActivity;
import com.lantetia.wheelsurf.tt.NumberGuessingActivity;
import com.lantetia.wheelsurf.tt.zhuajiuActivity;
import com.qiyinruanjian.dazhuanpan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GamesTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void tap(Activity activity, int id, int times) {
        for (int i = 0; i < times; i++) {
            activity.findViewById(id).performClick();
        }
    }

    @Test
    public void fingerCountStaysWithinOneToFiveAndStartShowsThatMany() {
        FingerGuessingActivity game = Robolectric.buildActivity(FingerGuessingActivity.class).setup().get();
        // Six taps up still show 5 and six down show 1, so the count stays within 1 to 5.
        tap(game, R.id.iv_zj, 6);
        assertEquals("5", text(game, R.id.tv_num));
        tap(game, R.id.iv_js, 6);
        assertEquals("1", text(game, R.id.tv_num));
        // One tap up from 1 sets the count to 2 for the start check.
        tap(game, R.id.iv_zj, 1);

        tap(game, R.id.fl_start, 1);
        assertEquals("暂停", text(game, R.id.tv_start));
        assertEquals(View.GONE, game.findViewById(R.id.iv_tag).getVisibility());
        // With a count of 2, the last two finger images show and the first three stay invisible.
        int[] visibility = {View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.VISIBLE};
        int[] ids = {R.id.iv_tag1, R.id.iv_tag2, R.id.iv_tag3, R.id.iv_tag4, R.id.iv_tag5};
        // Finger 4 is one of the shown images; its animation must run once started and stop on the
        // second tap.
        AnimationDrawable shown = (AnimationDrawable) ((ImageView) game.findViewById(R.id.iv_tag4)).getDrawable();
        for (int i = 0; i < ids.length; i++) {
            assertEquals("finger " + (i + 1), visibility[i], game.findViewById(ids[i]).getVisibility());
        }
        assertTrue(shown.isRunning());

        // A second tap on start pauses: the label returns to the start text.
        tap(game, R.id.fl_start, 1);
        assertEquals("开始", text(game, R.id.tv_start));
        assertFalse(shown.isRunning());
    }

    @Test
    public void numberCardsFillWithDigitsAfterTheFlights() {
        NumberGuessingActivity game = Robolectric.buildActivity(NumberGuessingActivity.class).setup().visible().get();
        // One tap up shows 3, so the count starts at 2.
        tap(game, R.id.iv_zj, 1);
        assertEquals("3", text(game, R.id.tv_num));
        tap(game, R.id.fl_start, 1);
        // The third card still holds a question mark right after start.
        assertEquals("?", text(game, R.id.tv_num3));
        // After 4100 ms of idle time each card holds a digit from 1 to 3.
        TestApp.idle(4100);
        for (int id : new int[]{R.id.tv_num1, R.id.tv_num2, R.id.tv_num3}) {
            assertTrue(Arrays.asList("1", "2", "3").contains(text(game, id)));
        }
    }

    @Test
    public void drawLotsRevealsACellAndItsButtonHidesAllAndReshuffles() {
        // The main screen's onResume loads the stored subjects into the static list before the
        // game screen opens.
        TestApp.consent();
        TestApp.main();
        zhuajiuActivity game = Robolectric.buildActivity(zhuajiuActivity.class).setup().get();
        assertEquals("去哪里旅游？", text(game, R.id.tv_title));
        RecyclerView cells = game.findViewById(R.id.rlv_content);
        List<String> places = Arrays.asList("徐州，长沙，北京，连云港，上海，深圳，南京，家里呆，广东".split("，"));
        // The nine places, split on the full-width comma, match the nine cells.
        assertEquals(9, cells.getAdapter().getItemCount());

        TestApp.tapRow(cells, 4, 0);
        Dialog answer = ShadowDialog.getLatestDialog();
        String drawn = ((TextView) answer.findViewById(R.id.tv_answer)).getText().toString();
        assertTrue(drawn, places.contains(drawn));
        // The tapped cell hides its fl_content, and the dialog shows one of the nine places.
        assertEquals(View.INVISIBLE, TestApp.row(cells, 4).findViewById(R.id.fl_content).getVisibility());
        // A revealed cell takes no second tap.
        TestApp.tapRow(cells, 4, 0);
        // The latest dialog is still the first one, so no second draw happened.
        assertEquals(answer, ShadowDialog.getLatestDialog());

        answer.findViewById(R.id.tv_ok).performClick();
        assertFalse(answer.isShowing());
        List<String> after = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            // After OK every cell's fl_content is visible again, and the data holds the same nine
            // places, possibly reordered.
            assertEquals(View.VISIBLE, TestApp.row(cells, i).findViewById(R.id.fl_content).getVisibility());
            after.add(((zhuajiuActivity.XzModel) ((BaseQuickAdapter<?, ?>) cells.getAdapter()).getData().get(i)).getResult());
        }
        assertEquals(new HashSet<>(places), new HashSet<>(after));

        // The switch button opens the subject popup; picking row 0 loads a subject with a new
        // title and eight options.
        game.findViewById(R.id.tv_switch).performClick();
        PopupWindow pop = shadowOf(TestApp.app()).getLatestPopupWindow();
        TestApp.tapRow(pop.getContentView().findViewById(R.id.rlv_menu), 0, 0);
        assertEquals("今天吃什么？", text(game, R.id.tv_title));
        assertEquals(8, cells.getAdapter().getItemCount());
    }
}
