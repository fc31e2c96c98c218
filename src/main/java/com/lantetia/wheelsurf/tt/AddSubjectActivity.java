/*
 * Lets the user create a titled option set or edit an existing one, stored as a JSON list of
 * SubjectModel under PreferencesUtils.allData. initView loads that list. When the intent's "type"
 * is 2, it fills the form from the item at "index" and picks the single or two-level layout from
 * "mode". Saving checks the title and the comma-separated options, and applies an add limit and a
 * per-day edit limit unless MyApplication.good is set. It then writes the item into the list and
 * stores the whole list back. The static s_ fields keep typed text so setData can refill the form
 * on onStart/onResume, until onDestroy clears them.
 */
package com.lantetia.wheelsurf.tt;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.lantetia.wheelsurf.DialogUtil;
import com.lantetia.wheelsurf.entity.SubjectModel;
import com.lantetia.wheelsurf.util.PreferencesUtils;
import com.lantetia.wheelsurf.util.ToastUtils;
import com.lantetia.wheelsurf.view.LoadingDialog;
import com.qiyinruanjian.dazhuanpan.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AddSubjectActivity extends BaseActivity implements View.OnClickListener{
    private TextView tv_title;
    private EditText et_title;
    private EditText et_subject;
    private EditText et_subject1;
    private EditText et_subject2;
    private ImageView iv_tab1;
    private ImageView iv_tab2;
    private LinearLayout ll_double;
    private TextView tv_save;
    /**
     * The item being saved: a fresh model for a new entry, or the same object taken from mList
     * when editing, so its setters change that list entry before the set call.
     */
    private SubjectModel subjectModel;

    /**
     * Every stored item, read in initView; save writes the whole list back, so items not touched
     * here keep their order.
     */
    private List<SubjectModel> mList;

    // 1: 新增, 2: 编辑
    private int type = 1;
    /**
     * Position of the edited item in mList; read only when type is 2, and used both to load the
     * model and to replace it on save.
     */
    private int index;
    /**
     * Chooses which inputs save reads: false uses et_subject alone, true uses et_subject1 and
     * et_subject2; set by the tab clicks and, when editing, by mode.
     */
    private boolean isDouble;
    /**
     * Intent value read only when editing: 1 shows the single field, any other value shows the
     * two-level fields.
     */
    private int mode = 1;

    /**
     * Count of items ever added, persisted under the "addTimes" key and incremented on each add
     * that passes the checks.
     */
    private int addTimes = 0;
    /**
     * Count of edits saved today, persisted under a key equal to today's formatted date, so a new
     * day reads 0.
     */
    private int modifyTimes = 0;
    /**
     * Day-level pattern whose output is the preference key for modifyTimes, which is what resets
     * the edit count daily.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
    private String today = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_subject;
    }

    @Override
    protected void initView() {
        super.initView();
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        today = format.format(new Date());

        // 1 adds a new item, 2 edits one; a missing extra falls back to adding.
        type = getIntent().getIntExtra("type", 1);
        addTimes = PreferencesUtils.getInt(AddSubjectActivity.this, "addTimes", 0);
        modifyTimes = PreferencesUtils.getInt(AddSubjectActivity.this, today, 0);

        find(R.id.ll_tab1).setOnClickListener(this);
        find(R.id.ll_tab2).setOnClickListener(this);

        tv_title = find(com.lxj.xpopup.R.id.title);
        iv_tab1 = find(R.id.iv_tab1);
        iv_tab2 = find(R.id.iv_tab2);
        et_title = find(R.id.et_title);
        et_subject = find(R.id.et_subject);

        ll_double = find(R.id.ll_double);
        et_subject1 = find(R.id.et_subject1);
        et_subject2 = find(R.id.et_subject2);

        find(R.id.iv_back).setOnClickListener(this);

        tv_save = find(R.id.tv_save);
        tv_save.setOnClickListener(this);

        et_subject.setVisibility(View.VISIBLE);
        ll_double.setVisibility(View.GONE);

        mList = new ArrayList<>();
        subjectModel = new SubjectModel();

        // Parses only when something is stored; Gson's fromJson gives null for an empty string,
        // which addAll would reject.
        if (!TextUtils.isEmpty(PreferencesUtils.getString(context, PreferencesUtils.allData, ""))) {
            mList.addAll(new Gson().fromJson(PreferencesUtils.getString(context, PreferencesUtils.allData, ""),
                    new TypeToken<List<SubjectModel>>() {}.getType()));
        }

        if (type == 2) {
            tv_title.setText("编辑");
            index = getIntent().getIntExtra("index", 0);
            mode = getIntent().getIntExtra("mode", 1);

            // Expects index to be inside mList; an out-of-range extra throws here.
            subjectModel = mList.get(index);
            et_title.setText(subjectModel.getTitle());
            // Mode 1 produces the same state as clicking ll_tab2 (single field); other values
            // match ll_tab1 (two-level fields).
            if (mode == 1) {
                iv_tab1.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_tj_no));
                iv_tab2.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_tj_yes));

                isDouble = false;
                et_subject.setVisibility(View.VISIBLE);
                ll_double.setVisibility(View.GONE);

                et_subject.setText(subjectModel.getOneFloorListStr());
            } else {
                iv_tab1.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_tj_yes));
                iv_tab2.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_tj_no));

                isDouble = true;
                et_subject.setVisibility(View.GONE);
                ll_double.setVisibility(View.VISIBLE);

                et_subject1.setText(subjectModel.getOneFloorListStr());
                et_subject2.setText(subjectModel.getTwoFloorListStr());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_tab1:
                iv_tab1.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_tj_yes));
                iv_tab2.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_tj_no));
                // Switching tabs only changes visibility; text in the hidden fields stays and is
                // ignored by save until its tab is chosen again.
                isDouble = true;

                et_subject.setVisibility(View.GONE);
                ll_double.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_tab2:
                iv_tab1.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_tj_no));
                iv_tab2.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_tj_yes));
                isDouble = false;

                et_subject.setVisibility(View.VISIBLE);
                ll_double.setVisibility(View.GONE);
                break;
            case R.id.tv_save:
                // Shown first, then dismissed on each validation failure that shows a toast and
                // after a completed save.
                LoadingDialog.getInstance(context).show();
                if (TextUtils.isEmpty(et_title.getText().toString())) {
                    LoadingDialog.getInstance(context).dismiss();
                    ToastUtils.show(context, "请输入标题");
                    return;
                }

                // Stored in the static fields before the limit checks below, so setData can write
                // the text back on start or resume even if the save stops at a dialog.
                s_title = et_title.getText().toString();

                if (!isDouble) {
                    if (TextUtils.isEmpty(et_subject.getText().toString())) {
                        LoadingDialog.getInstance(context).dismiss();
                        ToastUtils.show(context, "请输入可选内容(多项选择用“,”隔开即可)");
                        return;
                    }
                    // Two options need at least one ASCII or full-width comma; "a," passes, yet
                    // the split below yields one element because split with limit 0 drops trailing
                    // empty strings.
                    if (!et_subject.getText().toString().contains(",") && !et_subject.getText().toString().contains("，")) {
                        ToastUtils.show(context, "最少需要配置两个选项");
                        LoadingDialog.getInstance(context).dismiss();
                        return;
                    }

                    s_subject = et_subject.getText().toString();
                    // Splits on either comma, so "a,b，c" gives 3 entries; only the length is used,
                    // for the size limit.
                    String[] array = et_subject.getText().toString().split(",|，", 0);

                    // 选项多于7项时弹窗提示
                    if (type == 1) {
                        // For a new item without MyApplication.good, more than 7 options (e.g.
                        // "a,b,c,d,e,f,g,h" gives 8) or any earlier add stops the save with dialog
                        // 3 or 1; otherwise addTimes is incremented and stored before the item is
                        // written.
                        if (array.length > 7 && !MyApplication.good) {
                            DialogUtil.show(this, 3);
                            return;
                        }
                        if (addTimes >= 1 && !MyApplication.good) {
                            DialogUtil.show(this, 1);
                            return;
                        }
                        PreferencesUtils.putInt(this, "addTimes", ++addTimes);
                    } else {
                        // For an edit, one saved edit already counted today is enough to stop the
                        // next one with dialog 2 unless MyApplication.good is set.
                        if (modifyTimes >= 1 && !MyApplication.good) {
                            DialogUtil.show(this, 2);
                            return;
                        }
                        PreferencesUtils.putInt(this, today, ++modifyTimes);
                    }

                    subjectModel.setTitle(et_title.getText().toString());
                    subjectModel.setOneFloorListStr(et_subject.getText().toString());
                    // Type 1 marks a single-level item; the two-level branch stores 2.
                    subjectModel.setType(1);

                    if (type == 1) {
                        // Both paths put a new item at position 0, newest first; an edit replaces
                        // at index so the order is unchanged.
                        if (mList.size() > 0)
                            mList.add(0, subjectModel);
                        else
                            mList.add(subjectModel);
                    } else {
                        mList.set(index, subjectModel);
                    }
                } else {
                    // Two-level save: each level needs text and at least one comma, checked in
                    // that order, with one toast per failure.
                    if (TextUtils.isEmpty(et_subject1.getText().toString())) {
                        ToastUtils.show(context, "请输入一级可选内容(多项选择用“,”隔开即可)");
                        LoadingDialog.getInstance(context).dismiss();
                        return;
                    }
                    if (TextUtils.isEmpty(et_subject2.getText().toString())) {
                        ToastUtils.show(context, "请输入二级可选内容(多项选择用“,”隔开即可)");
                        LoadingDialog.getInstance(context).dismiss();
                        return;
                    }
                    if ((!et_subject1.getText().toString().contains(",") && !et_subject1.getText().toString().contains("，"))
                            ||
                            (!et_subject2.getText().toString().contains(",") && !et_subject2.getText().toString().contains("，"))) {
                        ToastUtils.show(context, "最少需要配置两个选项");
                        LoadingDialog.getInstance(context).dismiss();
                        return;
                    }

                    s_subject1 = et_subject1.getText().toString();
                    s_subject2 = et_subject2.getText().toString();

                    String[] array1 = et_subject1.getText().toString().split(",|，", 0);
                    String[] array2 = et_subject2.getText().toString().split(",|，", 0);

                    // 选项多于7项时弹窗提示
                    if (type == 1) {
                        // Either level over 7 entries triggers the size dialog for a new item; the
                        // add and daily edit limits then work as in the single-level branch.
                        if ((array1.length > 7 || array2.length > 7) && !MyApplication.good) {
                            DialogUtil.show(this, 3);
                            return;
                        }
                        if (addTimes >= 1 && !MyApplication.good) {
                            DialogUtil.show(this, 1);
                            return;
                        }
                        PreferencesUtils.putInt(this, "addTimes", ++addTimes);
                    } else {
                        if (modifyTimes >= 1 && !MyApplication.good) {
                            DialogUtil.show(this, 2);
                            return;
                        }
                        PreferencesUtils.putInt(this, today, ++modifyTimes);
                    }

                    subjectModel.setTitle(et_title.getText().toString());
                    subjectModel.setOneFloorListStr(et_subject1.getText().toString());
                    subjectModel.setTwoFloorListStr(et_subject2.getText().toString());
                    subjectModel.setType(2);

                    if (type == 1) {
                        if (mList.size() > 0)
                            mList.add(0, subjectModel);
                        else
                            mList.add(subjectModel);
                    } else {
                        mList.set(index, subjectModel);
                    }
                }
                // Serializes the whole list, untouched items included, and overwrites the stored
                // JSON in one write.
                PreferencesUtils.putString(context, PreferencesUtils.allData, new Gson().toJson(mList));
                LoadingDialog.getInstance(context).dismiss();
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // setData runs from both onStart and onResume, so the fields are refilled twice each time
        // the screen comes to the front.
        setData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        setData();
    }

    // 恢复已填写的内容
    void setData() {
        // Each saved value is applied only when non-null; if the field reference is not yet bound,
        // the view is looked up by id instead.
        if (s_title != null) {
            if (et_title != null)
                et_title.setText(s_title);
            else
                ((TextView) findViewById(R.id.et_title)).setText(s_title);
        }
        if (s_subject != null) {
            if (et_subject != null)
                et_subject.setText(s_subject);
            else
                ((TextView) findViewById(R.id.et_subject)).setText(s_subject);
        }
        if (s_subject1 != null) {
            if (et_subject1 != null)
                et_subject1.setText(s_subject1);
            else
                ((TextView) findViewById(R.id.et_subject1)).setText(s_subject1);
        }
        if (s_subject2 != null) {
            if (et_subject2 != null)
                et_subject2.setText(s_subject2);
            else
                ((TextView) findViewById(R.id.et_subject2)).setText(s_subject2);
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing here means the next opening of this screen starts without the previous text.
        s_title = null;
        s_subject = null;
        s_subject1 = null;
        s_subject2 = null;
        super.onDestroy();
    }

    // 保留填写的内容
    private static String s_title;
    private static String s_subject;
    private static String s_subject1;
    private static String s_subject2;
}
