/*
 * Draw-lots screen built from the subjects held by MainActivity. Only subjects without a second
 * list are used. The subject titled with the travel question is chosen, or else the first one, and
 * its comma-separated first list becomes shuffled cards in a three-column grid. Tapping a card
 * marks it drawn and shows its text in AnswerRightDialog; that dialog's click clears every mark
 * and reshuffles. tv_switch opens ChooseMenuPop to pick another subject, which rebuilds mList and
 * the adapter data the same way.
 */
package com.lantetia.wheelsurf.tt;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.lantetia.wheelsurf.adapter.ZhuajiuAdapter;
import com.lantetia.wheelsurf.entity.SubjectModel;
import com.lantetia.wheelsurf.view.AnswerRightDialog;
import com.lantetia.wheelsurf.view.ChooseMenuPop;
import com.qiyinruanjian.dazhuanpan.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class zhuajiuActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView rlv_content;
    private ZhuajiuAdapter adapter;
    /**
     * Positions chosen in ChooseMenuPop index this list directly, because the popup is built from
     * it.
     */
    private List<SubjectModel> singleList;
    private TextView tv_title, tv_switch;
    /**
     * Cards for the current subject; the adapter is refilled from this list after each reset or
     * switch.
     */
    private List<XzModel> mList;

    @Override
    protected void initView() {
        super.initView();
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        find(R.id.iv_back).setOnClickListener(this);
        tv_title = find(R.id.tv_title);
        tv_switch = find(R.id.tv_switch);
        tv_switch.setOnClickListener(this);

        rlv_content = find(R.id.rlv_content);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        rlv_content.setLayoutManager(layoutManager);
        adapter = new ZhuajiuAdapter(R.layout.item_zhuajiu_layout);

        singleList = new ArrayList<>();
        mList = new ArrayList<>();

        // With no source list, initView returns before setAdapter, so the grid stays empty.
        if (MainActivity.getmList() == null) {
            return;
        }
        for (int i = 0; i < MainActivity.getmList().size(); i++) {
            // Keeps only entries with an empty second list, such as the type 1 presets written by
            // WelcomeActivity.
            if (TextUtils.isEmpty(MainActivity.getmList().get(i).getTwoFloorListStr())) {
                singleList.add(MainActivity.getmList().get(i));
            }
        }
        if (singleList == null || singleList.size() == 0) {
            return;
        }

        /**
         * 默认显示旅游题目，找不到时用第一个
         * */
        int index = 0;
        for (int i = 0; i < singleList.size(); i++) {
            if (singleList.get(i).getTitle().contains("去哪里旅游")) {
                index = i;
                break;
            }
        }

        tv_title.setText(singleList.get(index).getTitle());
        // Splits on both the ASCII comma and the full-width comma. Limit 0 drops trailing empty
        // items, so "1，2，3，4，5，6" gives six cards and "a，b，" gives two.
        String[] strings = singleList.get(index).getOneFloorListStr().split(",|，", 0);
        for (int j = 0; j < strings.length; j++) {
            mList.add(new XzModel(0, strings[j]));
        }

        // Shuffling makes each card's grid position random before the user picks.
        Collections.shuffle(mList);
        adapter.addData(mList);
        rlv_content.setAdapter(adapter);


        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A drawn card ignores further taps until the dialog resets the round.
                if (zhuajiuActivity.this.adapter.getData().get(position).getSelect() == 1) {
                    return;
                }
                zhuajiuActivity.this.adapter.getData().get(position).setSelect(1);
                adapter.notifyDataSetChanged();
                AnswerRightDialog dialog = new AnswerRightDialog(context, zhuajiuActivity.this.adapter.getData().get(position).getResult(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Starts a new round: every card returns to 0, the order is reshuffled and
                        // the adapter is reloaded from mList.
                        for (int i = 0; i < mList.size(); i++) {
                            mList.get(i).setSelect(0);
                        }
                        Collections.shuffle(mList);
                        adapter.getData().clear();
                        adapter.addData(mList);
                        adapter.notifyDataSetChanged();
                    }
                });
                dialog.show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_switch:
                if (singleList == null || singleList.size() == 0) {
                    return;
                }
                // The icon is swapped while the popup is open and restored in onDismiss.
                tv_switch.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.icon_qh_qh, 0);
                ChooseMenuPop chooseMenuPop = new ChooseMenuPop(context, singleList, new ChooseMenuPop.ChooseSelect() {
                    @Override
                    public void current(int pos) {
                        if (singleList.size() == 0) return;
                        // If the chosen entry has no first list or pos is out of range, the catch
                        // leaves an empty grid.
                        try {
                            mList.clear();
                            tv_title.setText(singleList.get(pos).getTitle());
                            String[] strings = singleList.get(pos).getOneFloorListStr().split(",|，", 0);
                            for (int j = 0; j < strings.length; j++) {
                                mList.add(new XzModel(0, strings[j]));
                            }
                            Collections.shuffle(mList);
                            adapter.getData().clear();
                            adapter.addData(mList);
                        } catch (Exception e) {
                            //数据异常时清空列表
                            mList.clear();
                            adapter.getData().clear();
                        }
                        // Runs after both the normal path and the catch, so the grid always
                        // reflects the rebuilt or cleared data.
                        adapter.notifyDataSetChanged();
                    }
                });
                chooseMenuPop.showAtLocation(rlv_content, Gravity.RIGHT, 0, 0);
                chooseMenuPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        tv_switch.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.icon_qh, 0);
                    }
                });
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume so Umeng records time spent on this page.
        MobclickAgent.onPageEnd("抓阄页");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("抓阄页");
        MobclickAgent.onResume(this);
    }

    /**
     * One card: result is the text revealed by drawing it.
     */
    public static class XzModel {

        /**
         * 0 means not yet drawn and 1 means drawn; only these two values are set.
         */
        private int select = 0;

        private String result;

        public XzModel(int select, String result) {
            this.select = select;
            this.result = result;
        }

        public int getSelect() {
            return select;
        }

        public void setSelect(int select) {
            this.select = select;
        }

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_zhuajiu;
    }
}
