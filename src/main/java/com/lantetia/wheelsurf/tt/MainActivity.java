/*
 * Hosts three tab fragments in one container and holds the subject list that other screens read
 * through the static getmList. initView wires the tab labels, reuses the fragments by tag or
 * creates them, then opens the first tab. onResume reloads the list from the stored JSON and then
 * asks the subject tab to refresh. setWeel switches to the wheel tab before handing it the chosen
 * subject.
 */
package com.lantetia.wheelsurf.tt;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lantetia.wheelsurf.entity.SubjectModel;
import com.lantetia.wheelsurf.fragment.AddFragment;
import com.lantetia.wheelsurf.fragment.HomeFragment;
import com.lantetia.wheelsurf.fragment.OtherFragment;
import com.lantetia.wheelsurf.util.PreferencesUtils;
import com.qiyinruanjian.dazhuanpan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Three tabs: the wheel, the subject list and the games. Tabs switch with show/hide, so each keeps
 * its state.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The subjects saved under PreferencesUtils.allData, reloaded on every onResume.
     */
    private static final List<SubjectModel> mList = new ArrayList<>();

    /**
     * Index i of tags, fragments and tabs always names the same tab.
     */
    private final String[] tags = {"home", "add", "other"};
    private final Fragment[] fragments = new Fragment[3];
    private TextView[] tabs;

    public static List<SubjectModel> getmList() {
        return mList;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        super.initView();
        tabs = new TextView[]{find(R.id.tv_main_home), find(R.id.tv_main_add), find(R.id.tv_main_other)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        // After a re-creation the fragment manager already holds the three tabs.
        FragmentManager manager = getSupportFragmentManager();
        for (int i = 0; i < tags.length; i++) {
            fragments[i] = manager.findFragmentByTag(tags[i]);
        }
        // The first slot stands for all three, since they are added in one transaction; commitNow
        // makes them present before showTab shows and hides them.
        if (fragments[0] == null) {
            fragments[0] = new HomeFragment();
            fragments[1] = new AddFragment();
            fragments[2] = new OtherFragment();
            FragmentTransaction transaction = manager.beginTransaction();
            for (int i = 0; i < tags.length; i++) {
                transaction.add(R.id.fl_main, fragments[i], tags[i]);
            }
            transaction.commitNow();
        }
        showTab(0);
    }

    private void showTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == index) {
                transaction.show(fragments[i]);
            } else {
                transaction.hide(fragments[i]);
            }
            // Only the selected label gets main_white; the other two get main_tab_text_n.
            tabs[i].setTextColor(ContextCompat.getColor(context, i == index ? R.color.main_white : R.color.main_tab_text_n));
        }
        transaction.commitNow();
    }

    /**
     * Opens the wheel tab on the given subject; type 1 is the single wheel, any other the two wheels.
     */
    public void setWeel(SubjectModel model, int type) {
        showTab(0);
        ((HomeFragment) fragments[0]).getWheelData(model, type);
    }

    @Override
    public void onClick(View v) {
        // Labels are matched by identity; a view that is none of them changes nothing.
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v) {
                showTab(i);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing first keeps a reload from duplicating entries; with no stored JSON the list
        // stays empty.
        mList.clear();
        String json = PreferencesUtils.getString(context, PreferencesUtils.allData, "");
        if (!TextUtils.isEmpty(json)) {
            // The TypeToken lets Gson build SubjectModel items rather than generic maps.
            mList.addAll(new Gson().fromJson(json, new TypeToken<List<SubjectModel>>() {}.getType()));
        }
        ((AddFragment) fragments[1]).setData();
    }
}
