/*
 * Drives the add-subject screen under Robolectric: fills title and option fields, taps save, and
 * checks the stored JSON, toasts, the main screen's list row and the unlock dialogs. Each test
 * starts unpaid with consent given, and the store then already holds nine subjects, so one
 * accepted add yields ten.
 */
package com.lantetia.wheelsurf;

import static com.lantetia.wheelsurf.TestApp.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantetia.wheelsurf.tt.AddSubjectActivity;
import com.lantetia.wheelsurf.tt.MainActivity;
import com.lantetia.wheelsurf.tt.MyApplication;
import com.lantetia.wheelsurf.util.PreferencesUtils;
import com.qiyinruanjian.dazhuanpan.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AddSubjectTest {

    @Before
    public void setUp() {
        MyApplication.good = false;
        TestApp.consent();
    }

    static AddSubjectActivity save(Intent intent, String title, String... options) {
        AddSubjectActivity add = Robolectric.buildActivity(AddSubjectActivity.class, intent).setup().get();
        // Two option strings mean a two-level subject: the first tab switches the form to its two
        // option fields; otherwise the single field is used.
        if (options.length == 2) {
            add.findViewById(R.id.ll_tab1).performClick();
            ((EditText) add.findViewById(R.id.et_subject1)).setText(options[0]);
            ((EditText) add.findViewById(R.id.et_subject2)).setText(options[1]);
        } else {
            ((EditText) add.findViewById(R.id.et_subject)).setText(options[0]);
        }
        ((EditText) add.findViewById(R.id.et_title)).setText(title);
        // Returns the screen whether or not the save went through; callers tell the two apart with
        // isFinishing.
        add.findViewById(R.id.tv_save).performClick();
        return add;
    }

    static AddSubjectActivity add(String title, String... options) {
        return save(new Intent(app(), AddSubjectActivity.class), title, options);
    }

    static AddSubjectActivity edit(int index, String title, String options) {
        // An edit passes the subject's index with mode 1; its one option string goes into the
        // single field.
        return save(new Intent(app(), AddSubjectActivity.class).putExtra("index", index).putExtra("type", 2).putExtra("mode", 1),
                title, options);
    }

    private static JSONArray saved() throws Exception {
        return new JSONArray(PreferencesUtils.getString(app(), PreferencesUtils.allData, ""));
    }

    /** The text of the unlock dialog that a blocked save opened. */
    static String unlockText(Activity screen) {
        // Relies on the blocked save having shown the most recent dialog, with the screen still
        // open behind it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(screen.isFinishing());
        return ((TextView) dialog.findViewById(R.id.desc)).getText().toString();
    }

    @Test
    public void aTwoLevelSubjectIsSavedFirstAndListed() throws Exception {
        // The first-floor options are split by a full-width comma, and the save is still expected
        // to succeed.
        assertTrue(add("周末做什么", "上午，下午", "看书,跑步,睡觉").isFinishing());
        JSONObject first = saved().getJSONObject(0);
        // The new subject sits at index 0, ahead of the nine already stored.
        assertEquals(10, saved().length());
        assertEquals("周末做什么", first.getString("title"));
        assertEquals(2, first.getInt("type"));
        assertEquals("看书,跑步,睡觉", first.getString("twoFloorListStr"));

        MainActivity main = TestApp.main().get();
        main.findViewById(R.id.tv_main_add).performClick();
        RecyclerView list = main.findViewById(R.id.rlv_content);
        // Row 0 of the subject tab is the new subject, and its second-floor block shows because it
        // is type 2.
        View row = TestApp.row(list, 0);
        assertEquals("周末做什么", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_twofloor).getVisibility());
    }

    @Test
    public void aSingleSubjectIsAddedAndAnEditIsSaved() throws Exception {
        assertTrue(add("午饭", "面条，米饭").isFinishing());
        assertEquals("午饭", saved().getJSONObject(0).getString("title"));
        assertEquals(1, saved().getJSONObject(0).getInt("type"));

        // Index 1 is an existing subject, since the new one sits at 0; the count stays 10 because
        // an edit replaces in place.
        AddSubjectActivity editor = edit(1, "今天吃啥", "火锅,烧烤");
        assertTrue(editor.isFinishing());
        assertEquals(10, saved().length());
        assertEquals("今天吃啥", saved().getJSONObject(1).getString("title"));
        assertEquals("火锅,烧烤", saved().getJSONObject(1).getString("oneFloorListStr"));
    }

    @Test
    public void checksRefuseIncompleteSubjects() throws Exception {
        // Each refused save keeps the screen open and shows one toast: empty title, empty options,
        // a single option, then a single second-floor option.
        assertFalse(add("", "a,b").isFinishing());
        assertEquals("请输入标题", TestApp.toast());
        assertFalse(add("标题", "").isFinishing());
        assertEquals("请输入可选内容(多项选择用“,”隔开即可)", TestApp.toast());
        assertFalse(add("标题", "只有一项").isFinishing());
        assertEquals("最少需要配置两个选项", TestApp.toast());
        assertFalse(add("标题", "a,b", "只有一项").isFinishing());
        assertEquals("最少需要配置两个选项", TestApp.toast());
        // Nothing was saved, so only the nine seeded subjects remain.
        assertEquals(9, saved().length());
    }

    @Test
    public void freeLimitsOpenTheUnlockDialogOfTheirKind() throws Exception {
        // Eight options exceed the free limit of seven and open the unlock dialog instead of
        // saving; this blocked add does not use up the free subject.
        AddSubjectActivity tooMany = add("八项", "1,2,3,4,5,6,7,8");
        assertTrue(unlockText(tooMany).startsWith("每个主题最多可配置7个选项"));

        assertTrue(add("一", "1,2").isFinishing());
        // The one free added subject is now used, so a second add is blocked.
        AddSubjectActivity second = add("二", "1,2");
        assertTrue(unlockText(second).startsWith("大转盘可免费添加1个主题"));

        // One free edit passes; the second is blocked, so the stored title stays the first edit's.
        assertTrue(edit(0, "一改", "1,3").isFinishing());
        AddSubjectActivity secondEdit = edit(0, "再改", "1,4");
        assertTrue(unlockText(secondEdit).startsWith("大转盘每日可免费修改1次主题"));
        // Ten means only the one allowed add reached storage.
        assertEquals(10, saved().length());
        assertEquals("一改", saved().getJSONObject(0).getString("title"));
    }
}
