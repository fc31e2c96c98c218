/*
 * Splash screen that decides when to open MainActivity. On first launch, when no privacy flag is
 * stored, it shows PrivatePolicyDialog. Accepting builds the preset subject list on a worker
 * thread and saves it as JSON. It then messages mHandler on the main thread, which stores the
 * flag, closes the dialog and opens MainActivity; declining just closes the screen. On later
 * launches it waits one second and then opens MainActivity.
 */
package com.lantetia.wheelsurf.tt;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.lantetia.wheelsurf.entity.SubjectModel;
import com.lantetia.wheelsurf.util.PreferencesUtils;
import com.lantetia.wheelsurf.view.PrivatePolicyDialog;
import com.qiyinruanjian.dazhuanpan.R;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends BaseActivity {

    private PrivatePolicyDialog dialog;

    /**
     * Created when the activity is constructed, so it runs on the main thread. This lets the
     * worker thread in initData hand control back to the UI. The message code is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The flag is written only after initData has saved the preset list, so a stored flag
            // implies saved data. A non-empty value makes the next launch take the delayed path in
            // initView.
            PreferencesUtils.putString(context, PreferencesUtils.isPrivate, "1");
            // dialog is non-null here because this handler is only messaged from initData, which
            // only the dialog's ok callback calls.
            dialog.dismiss();
            Intent intent = new Intent(context, MainActivity.class);
            startActivity(intent);
            finishSelf();
        }
    };

    @Override
    protected void initView() {
        super.initView();
        ImmersionBar.with(this).init();

        /**
         * 已在运行的任务被再次带到前台时，直接关闭本页
         * */
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            // Returning also skips the privacy check below, so no second MainActivity is started.
            return;
        }

        // The empty default means the flag was never written, which marks a first run.
        if (PreferencesUtils.getString(context, PreferencesUtils.isPrivate, "").isEmpty()) {
            showPrivate();
        } else {
            // On later launches the splash stays visible for 1000 ms before switching.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(context, MainActivity.class);
                    startActivity(intent);
                    finishSelf();
                }
            }, 1000);
        }
    }

    private void initData() {
        // Runs off the main thread. The preference write happens before the message is sent, so
        // MainActivity is opened only after allData exists.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<SubjectModel> mList = new ArrayList<>();
                SubjectModel model1 = new SubjectModel();
                model1.setTitle("今天吃什么？");
                model1.setType(1);
                model1.setOneFloorListStr("汉堡炸鸡，自助餐，混沌饺子，意面披萨，牛排西餐，本地菜，点外卖，自己做");
                mList.add(model1);

                SubjectModel model2 = new SubjectModel();
                model2.setTitle("周末去哪玩？");
                model2.setType(1);
                model2.setOneFloorListStr("公园，爬山，看电影，商场，ktv，酒吧，健身，在家呆着");
                mList.add(model2);

                SubjectModel model3 = new SubjectModel();
                model3.setTitle("晚上几点睡觉？");
                model3.setType(1);
                model3.setOneFloorListStr("八点，九点，十点，十一点，十二点，一点");
                mList.add(model3);

                SubjectModel model4 = new SubjectModel();
                model4.setTitle("骰子点数？");
                model4.setType(1);
                model4.setOneFloorListStr("1，2，3，4，5，6");
                mList.add(model4);

                SubjectModel model5 = new SubjectModel();
                model5.setTitle("去哪里旅游？");
                model5.setType(1);
                model5.setOneFloorListStr("徐州，长沙，北京，连云港，上海，深圳，南京，家里呆，广东");
                mList.add(model5);

                SubjectModel model6 = new SubjectModel();
                model6.setTitle("奖品");
                model6.setType(1);
                model6.setOneFloorListStr("手机，自行车，电脑，耳机，风扇，吹风机");
                mList.add(model6);

                SubjectModel model7 = new SubjectModel();
                model7.setTitle("小惩罚");
                // Type 2 entries also carry a second list; the type 1 entries above set only the
                // first list.
                model7.setType(2);
                model7.setOneFloorListStr("小明，小刚，小东，小花");
                model7.setTwoFloorListStr("俯卧撑，讲笑话，真心话，蹲起");
                mList.add(model7);

                SubjectModel model8 = new SubjectModel();
                model8.setTitle("去哪里运动？");
                model8.setType(2);
                model8.setOneFloorListStr("周一，周二，周三，周四，周五，周六，周末");
                model8.setTwoFloorListStr("游泳，跑步，健身房，爬山,跳舞，练武术");
                mList.add(model8);

                SubjectModel model9 = new SubjectModel();
                model9.setTitle("奖品");
                model9.setType(2);
                model9.setOneFloorListStr("1，2，3，4，5，6，7，8，9，10");
                model9.setTwoFloorListStr("手机，电脑,自行车，谢谢惠顾");
                mList.add(model9);
                // The whole list is stored as one JSON string under allData.
                PreferencesUtils.putString(context, PreferencesUtils.allData, new Gson().toJson(mList));
                mHandler.sendEmptyMessage(1);
            }
        }).start();
    }

    private void showPrivate() {
        dialog = new PrivatePolicyDialog(context);
        dialog.setClick(new PrivatePolicyDialog.Click() {
            @Override
            public void ok() {
                initData();
                // Runs 200 ms after acceptance, alongside the worker thread started by initData.
                new Handler().postDelayed(() -> MyApplication.init(WelcomeActivity.this), 200);
            }

            @Override
            public void cancel() {
                dialog.dismiss();
                finishSelf();
            }
        });
        dialog.show();
    }

    /**
     * Defers finish by 200 ms, so the screen closes shortly after startActivity or the dialog
     * dismiss.
     */
    public void finishSelf() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                WelcomeActivity.this.finish();
            }
        }, 200);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }
}
