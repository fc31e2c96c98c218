/*
 * Tests the subject list on the main screen's add tab against what the app stores under
 * PreferencesUtils.allData. It covers tab switching and game launches, opening a subject on the
 * wheel or in the editor, moving a subject to the top, and deleting one through its confirm
 * dialog. Every test begins after consent has seeded nine subjects, with the add tab shown.
 */
package com.lantetia.wheelsurf;

import static com.lantetia.wheelsurf.TestApp.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lantetia.wheelsurf.tt.AddSubjectActivity;
import com.lantetia.wheelsurf.tt.FingerGuessingActivity;
import com.lantetia.wheelsurf.tt.MainActivity;
import com.lantetia.wheelsurf.tt.NumberGuessingActivity;
import com.lantetia.wheelsurf.tt.zhuajiuActivity;
import com.lantetia.wheelsurf.util.PreferencesUtils;
import com.qiyinruanjian.dazhuanpan.R;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SubjectListTest {

    private MainActivity main;
    private RecyclerView list;

    @Before
    public void setUp() {
        TestApp.consent();
        main = TestApp.main().get();
        // The add tab is shown before the list is looked up, so the RecyclerView found is that
        // tab's list.
        main.findViewById(R.id.tv_main_add).performClick();
        list = main.findViewById(R.id.rlv_content);
    }

    private Fragment tab(String tag) {
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so successive calls read the launches
     * in the order they happened.
     */
    private String started() {
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Reads the stored JSON afresh on each call; if nothing were stored, the empty default would
     * make the JSONArray constructor throw JSONException.
     */
    private JSONArray saved() throws Exception {
        return new JSONArray(PreferencesUtils.getString(app(), PreferencesUtils.allData, ""));
    }

    private void delete(int position) {
        TestApp.tapRow(list, position, R.id.iv_del);
        // Gives the confirm dialog 600 ms of looper time to appear before its OK button is
        // pressed.
        TestApp.idle(600);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
    }

    @Test
    public void tabsShowTheirScreensAndTheGamesOpen() {
        assertTrue(tab("add").isVisible());
        assertFalse(tab("home").isVisible());
        main.findViewById(R.id.tv_main_other).performClick();
        assertTrue(tab("other").isVisible());
        assertFalse(tab("add").isVisible());
        main.findViewById(R.id.iv_st).performClick();
        assertEquals(FingerGuessingActivity.class.getName(), started());
        main.findViewById(R.id.iv_xz).performClick();
        assertEquals(zhuajiuActivity.class.getName(), started());
        main.findViewById(R.id.iv_csz).performClick();
        assertEquals(NumberGuessingActivity.class.getName(), started());
    }

    @Test
    public void tapOpensTheSubjectOnTheWheelAndEditOpensTheEditor() {
        assertEquals(9, list.getAdapter().getItemCount());
        TestApp.tapRow(list, 7, 0);
        assertTrue(tab("home").isVisible());
        assertEquals("去哪里运动？", ((TextView) main.findViewById(R.id.tv_title)).getText().toString());
        assertNotNull(main.findViewById(R.id.wheelSurfView1));

        main.findViewById(R.id.tv_main_add).performClick();
        TestApp.tapRow(list, 7, R.id.iv_edit);
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(AddSubjectActivity.class.getName(), edit.getComponent().getClassName());
        // The editor receives the row's position as index, here 7, and for this row both type and
        // mode are 2.
        assertEquals(7, edit.getIntExtra("index", -1));
        assertEquals(2, edit.getIntExtra("type", -1));
        assertEquals(2, edit.getIntExtra("mode", -1));
    }

    @Test
    public void moveToTopAndDeleteAreSaved() throws Exception {
        // Moving row 4 to the top puts it at index 0 and pushes the former first subject down to
        // index 1.
        TestApp.tapRow(list, 4, R.id.iv_totop);
        assertEquals("去哪里旅游？", saved().getJSONObject(0).getString("title"));
        assertEquals("今天吃什么？", saved().getJSONObject(1).getString("title"));

        // Deleting the moved subject takes both the stored list and the adapter from nine to
        // eight, and brings the former first subject back to index 0.
        delete(0);
        assertEquals(8, saved().length());
        assertEquals(8, list.getAdapter().getItemCount());
        assertEquals("今天吃什么？", saved().getJSONObject(0).getString("title"));
    }

    @Test
    public void theLastTwoLevelSubjectCannotBeDeleted() throws Exception {
        delete(8);
        delete(7);
        assertEquals(7, saved().length());
        // Once rows 8 and 7 are gone, deleting row 6 is refused with a toast, so seven subjects
        // stay stored and row 6 keeps its title.
        delete(6);
        assertEquals("请至少保留一项多选项目", TestApp.toast());
        assertEquals(7, saved().length());
        assertEquals("小惩罚", saved().getJSONObject(6).getString("title"));
    }
}
