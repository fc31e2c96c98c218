/*
 * Tests the wheel on the main screen's home tab. It covers a spin with its three-second countdown
 * and result, and the two-wheel tab where each start press spins the next wheel. It also covers
 * the subject menu, the background thread ending along with the screen, and the sound switch
 * together with the lock that holds while a spin runs. Each test starts after consent, with
 * MainActivity showing the first single subject.
 */
package com.lantetia.wheelsurf;

import static com.lantetia.wheelsurf.TestApp.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cretin.www.wheelsruflibrary.view.WheelSurfView;
import com.google.gson.Gson;
import com.lantetia.wheelsurf.entity.SubjectModel;
import com.lantetia.wheelsurf.fragment.HomeFragment;
import com.lantetia.wheelsurf.tt.MainActivity;
import com.lantetia.wheelsurf.tt.SetActivity;
import com.lantetia.wheelsurf.util.PreferencesUtils;
import com.qiyinruanjian.dazhuanpan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WheelTest {

    private MainActivity main;

    @Before
    public void setUp() {
        TestApp.consent();
        main = TestApp.main().get();
    }

    private <T extends View> T view(int id) {
        return main.findViewById(id);
    }

    @Test
    public void startSpinsToAnItemOfTheFirstSingleSubject() {
        assertEquals("今天吃什么？", ((TextView) view(R.id.tv_title)).getText().toString());
        view(R.id.iv_start).performClick();
        // Right after the press the countdown shows 3; 3100 ms of looper time covers the three
        // seconds plus a margin for the result to appear.
        assertEquals("3", ((TextView) view(R.id.tv_start)).getText().toString());
        TestApp.idle(3100);

        TextView result = view(R.id.tv_result);
        assertEquals(View.VISIBLE, result.getVisibility());
        String text = result.getText().toString();
        assertTrue(text, text.startsWith("当前结果："));
        // The text after the prefix must be one of the eight items of the first seeded subject,
        // which are listed here joined by full-width commas.
        assertTrue(text, Arrays.asList("汉堡炸鸡，自助餐，混沌饺子，意面披萨，牛排西餐，本地菜，点外卖，自己做".split("，"))
                .contains(text.substring("当前结果：".length())));
    }

    @Test
    public void twoWheelTabSpinsBothWheels() {
        view(R.id.tv_tab2).performClick();
        assertEquals("小惩罚", ((TextView) view(R.id.tv_title)).getText().toString());
        // This tab hides tv_result, so the landed items are read through rotate listeners instead.
        assertEquals(View.INVISIBLE, view(R.id.tv_result).getVisibility());
        String[] landed = new String[2];
        WheelSurfView wheel1 = view(R.id.wheelSurfView1);
        WheelSurfView wheel2 = view(R.id.wheelSurfView2);
        wheel1.setRotateListener((position, des) -> landed[0] = des);
        // The second wheel holds the four people and the first wheel the four tasks; the listener
        // on the first wheel is set before the first press.
        List<String> people = Arrays.asList("小明", "小刚", "小东", "小花");
        List<String> tasks = Arrays.asList("俯卧撑", "讲笑话", "真心话", "蹲起");
        assertEquals(4, wheel2.getBuilder().getmTypeNum());

        view(R.id.iv_start).performClick();
        TestApp.idle(3100);
        assertTrue(landed[0], tasks.contains(landed[0]));
        // The second wheel's end frees the start button for another spin.
        wheel2.setRotateListener((position, des) -> landed[1] = des);
        view(R.id.iv_start).performClick();
        TestApp.idle(3100);
        assertTrue(landed[1], people.contains(landed[1]));
    }

    @Test
    public void menuPicksAnotherSubjectOfTheCurrentKind() {
        view(R.id.tv_menu).performClick();
        PopupWindow pop = shadowOf(app()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        // Row 2 of the popup's list switches the title to its subject and closes the popup.
        TestApp.tapRow(pop.getContentView().findViewById(R.id.rlv_menu), 2, 0);
        assertEquals("晚上几点睡觉？", ((TextView) view(R.id.tv_title)).getText().toString());
        assertFalse(pop.isShowing());

        // With single subjects only, the single wheel's menu still opens.
        List<SubjectModel> single = new ArrayList<>(MainActivity.getmList());
        // Keeps only subjects with no two-level list and stores them, then builds a new
        // MainActivity so the list is read afresh.
        single.removeIf(model -> !TextUtils.isEmpty(model.getTwoFloorListStr()));
        PreferencesUtils.putString(app(), PreferencesUtils.allData, new Gson().toJson(single));
        main = TestApp.main().get();
        view(R.id.tv_menu).performClick();
        assertTrue(shadowOf(app()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void leavingTheMainScreenEndsItsBackgroundThread() {
        // The count is compared with a baseline rather than zero, since any thread of that name
        // already running stays counted; waitFor gives the destroyed screen's thread time to end.
        int before = handlerThreads();
        TestApp.main().pause().stop().destroy();
        TestApp.waitFor(() -> handlerThreads() == before);
    }

    private static int handlerThreads() {
        // Counts live threads by name only, so any thread named MyHandlerThread is counted,
        // whoever started it.
        return (int) Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread.getName().equals("MyHandlerThread")).count();
    }

    @Test
    public void soundToggleIsKeptAndAGameInPlayBlocksTheOtherButtons() {
        view(R.id.iv_sound).performClick();
        // The stored flag is read with "0" as its default here, and one tap turns it to "1".
        assertEquals("1", PreferencesUtils.getString(app(), PreferencesUtils.isOpenSound, "0"));
        view(R.id.iv_start).performClick();
        assertTrue(HomeFragment.isPLaying);
        // While the wheel turns, sound can't be switched and the other buttons only say so.
        view(R.id.iv_sound).performClick();
        assertEquals("1", PreferencesUtils.getString(app(), PreferencesUtils.isOpenSound, "0"));
        view(R.id.iv_set).performClick();
        assertEquals("游戏正在进行，请稍候", TestApp.toast());
        // The blocked set button starts nothing, so no intent is recorded.
        assertNull(shadowOf(main).getNextStartedActivity());

        TestApp.idle(3100);
        assertFalse(HomeFragment.isPLaying);
        view(R.id.iv_set).performClick();
        assertEquals(SetActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // A newly built MainActivity must draw icon_dkyy, which shows that the stored "1" is read
        // when the screen is created.
        MainActivity again = TestApp.main().get();
        ImageView sound = again.findViewById(R.id.iv_sound);
        assertEquals(R.mipmap.icon_dkyy, shadowOf(sound.getDrawable()).getCreatedFromResId());
        assertNotNull(again);
    }
}
