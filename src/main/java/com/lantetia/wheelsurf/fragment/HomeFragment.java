/*
 * Builds and runs a spin-the-wheel screen from the subject list held by MainActivity, either as
 * one ring for subjects without a second-floor string or as two rings for subjects with one. Each
 * resume splits that list into singleList and duoList, resets to single mode and shows the first
 * single subject; the tabs and a popup menu then swap which wheel sits in fl_content. A tap on the
 * start button picks random targets, plays a looping start sound, and starts a one-second Timer
 * countdown; rotateEnd stops the sound, plays the end sound and clears isStart. Network fetches
 * and countdown ticks run on a HandlerThread-backed handler, and every UI change from it is posted
 * back through getActivity().runOnUiThread. initView must run before setData, because setData uses
 * the views and lists that initView prepares.
 */
package com.lantetia.wheelsurf.fragment;

import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cretin.www.wheelsruflibrary.listener.RotateListener;
import com.cretin.www.wheelsruflibrary.view.WheelSurfView;
import com.lantetia.wheelsurf.entity.SubjectModel;
import com.lantetia.wheelsurf.tt.MainActivity;
import com.lantetia.wheelsurf.tt.SetActivity;
import com.lantetia.wheelsurf.tt.WebViewActivity2;
import com.lantetia.wheelsurf.util.PreferencesUtils;
import com.lantetia.wheelsurf.util.ToastUtils;
import com.lantetia.wheelsurf.view.ChooseMenuPop;
import com.lantetia.wheelsurf.view.LoadingDialog;
import com.qiyinruanjian.dazhuanpan.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Holds exactly one inflated wheel layout at a time; every rebuild calls removeAllViews before
     * addView.
     */
    private FrameLayout fl_content;
    /**
     * A new Timer is made for each spin in startText; message 6 and onPause cancel it.
     */
    private Timer timer;
    private ImageView iv_sound;
    private TextView tv_menu, tv_adtext, tv_tab1, tv_tab2, tv_start, tv_result, tv_title;
    /**
     * True from a start tap until the wheel's rotateEnd; while set, a second spin and the sound
     * toggle are both ignored.
     */
    private boolean isStart;
    private LinearLayout ll_tab;
    private SoundPool mSound;
    /**
     * Key 1 holds the SoundPool id of the start sound and key 2 the end sound; the play calls look
     * them up by these keys.
     */
    private Map<Integer, Integer> soundmap = new HashMap<>();
    private SubjectModel currentModel;
    /**
     * Subjects whose second-floor string is empty; duoList gets the rest, both rebuilt in setData.
     */
    private List<SubjectModel> singleList;
    private List<SubjectModel> duoList;
    /**
     * Bound to the looper of the background HandlerThread, so posted runnables such as the network
     * fetch run off the UI thread.
     */
    private Handler mHandler;
    private ImageView iv_link;
    private Runnable loadXXUrlRun;
    /**
     * 1 means the single-ring wheel, 2 the two-ring wheel; it picks the list the menu uses.
     */
    private int playMode = 1;
    /**
     * Stream id of the looping start sound, kept so rotateEnd can pause it; -1 until the first
     * sound plays.
     */
    private int streamID = -1;
    /**
     * Static, so it is shared by every instance; set when the start sound begins and cleared in
     * rotateEnd when sound is on, and onClick refuses taps while it is true.
     */
    public static boolean isPLaying = false; // 是否有在播放音乐

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        fl_content = find(R.id.fl_content);
        tv_adtext = find(R.id.tv_adtext);
        tv_title = find(R.id.tv_title);
        tv_tab1 = find(R.id.tv_tab1);
        tv_tab2 = find(R.id.tv_tab2);
        ll_tab = find(R.id.ll_tab);
        tv_start = find(R.id.tv_start);
        iv_link = find(R.id.iv_link);
        find(R.id.iv_set).setOnClickListener(this);
        iv_sound = find(R.id.iv_sound);
        tv_menu = find(R.id.tv_menu);
        tv_menu.setOnClickListener(this);
        tv_result = find(R.id.tv_result);
        tv_tab1.setOnClickListener(this);
        tv_tab2.setOnClickListener(this);
        // Initial styling marks the single-ring tab as selected, matching playMode's default of 1.
        tv_tab1.setTextColor(ContextCompat.getColor(context, R.color.main_white));
        tv_tab2.setTextColor(ContextCompat.getColor(context, R.color.main_tab_text_n));
        ll_tab.setBackground(ContextCompat.getDrawable(context, R.mipmap.icon_dp_pre));

        iv_sound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isStart) { // 点过开始以后就禁止操作声音
                    return;
                }
                // The stored preference uses "1" for sound on; a tap flips it, swaps the icon and
                // saves the new value.
                if (PreferencesUtils.getString(context, PreferencesUtils.isOpenSound, "0").equals("1")) {
                    isOpenSound = false;
                    iv_sound.setImageResource(R.mipmap.icon_gbyy);
                    PreferencesUtils.putString(context, PreferencesUtils.isOpenSound, "0");
                } else {
                    isOpenSound = true;
                    iv_sound.setImageResource(R.mipmap.icon_dkyy);
                    PreferencesUtils.putString(context, PreferencesUtils.isOpenSound, "1");
                }
            }
        });
        // The Builder path runs on API levels above LOLLIPOP; older devices use the constructor
        // with the same two-stream, system-stream settings.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder builder = new SoundPool.Builder();
            //传入音频数量
            builder.setMaxStreams(2);
            //AudioAttributes是一个封装音频各种属性的方法
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            //设置音频流的合适的属性
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_SYSTEM);
            //加载一个AudioAttributes
            builder.setAudioAttributes(attrBuilder.build());
            mSound = builder.build();
        } else {
            /**
             * 第一个参数：int maxStreams：SoundPool对象的最大并发流数
             * 第二个参数：int streamType：AudioManager中描述的音频流类型
             *  第三个参数：int srcQuality：采样率转换器的质量。 目前没有效果。 使用0作为默认值。
             */
            mSound = new SoundPool(2, AudioManager.STREAM_SYSTEM, 0);
        }
        //获取Raw资源
        soundmap.put(1, mSound.load(context, R.raw.start, 1));
        // SoundPool.load returns an id at once and decodes the sound afterwards; these ids are
        // what the spin and rotateEnd paths pass to play.
        soundmap.put(2, mSound.load(context, R.raw.end, 1));

        // The thread started here keeps running until onDestroy quits its looper.
        HandlerThread handlerThread = new HandlerThread("MyHandlerThread");
        handlerThread.start();
        // Message codes: 1 shows the link icon for a fetched text, 2 hides it, 3 shows ad text, 4
        // hides it, 5 shows a countdown number, 6 resets the start label and cancels the timer.
        mHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        String url = msg.obj.toString();
                        // Every case checks isVisible before it calls getActivity, so a message
                        // that arrives while the fragment is hidden is dropped.
                        if (isVisible()) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The icon appears only for a non-empty text, but a click
                                    // listener carrying that text is attached either way.
                                    if (url != null && !TextUtils.isEmpty(url)) {
                                        iv_link.setVisibility(View.VISIBLE);
                                        Log.e("run: ", url + "...");
                                    } else {
                                        iv_link.setVisibility(View.GONE);
                                    }
                                    iv_link.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                Intent intent = new Intent();
                                                intent.setClass(context, WebViewActivity2.class);
                                                intent.putExtra("url", url);
                                                context.startActivity(intent);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            });
                        }
                        break;
                    case 2:
                        if (isVisible()) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    iv_link.setVisibility(View.GONE);
                                }
                            });
                        }
                        break;
                    case 3:
                        String text = msg.obj.toString();
                        if (isVisible()) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    tv_adtext.setVisibility(View.VISIBLE);
                                    tv_adtext.setText(text);
                                    // The HTML-parsed text, with its URLSpans replaced by in-app
                                    // handlers, is what remains on screen.
                                    tv_adtext.setText(getClickableHtml(text));
                                    tv_adtext.setClickable(true);
                                    // LinkMovementMethod is needed for the ClickableSpans to
                                    // receive taps.
                                    tv_adtext.setMovementMethod(LinkMovementMethod.getInstance());
                                }
                            });
                        }
                        break;
                    case 4:
                        if (isVisible()) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    tv_adtext.setVisibility(View.GONE);
                                }
                            });
                        }
                        break;
                    case 5:
                        // The obj is the Integer that the startText timer task boxed before it
                        // decremented countDown.
                        int times = (int) msg.obj;
                        if (isVisible()) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    tv_start.setText(times + "");
                                }
                            });
                        }
                        break;
                    case 6:
                        if (isVisible()) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    tv_start.setText("开始");
                                    // Cancelling here stops further ticks, so message 6 is not
                                    // sent again on the next second.
                                    timer.cancel();
                                }
                            });
                        }
                        break;
                }
            }
        };
    }

    /**
     * Runs on every onResume: it restores the sound flag from preferences, forces single mode and
     * repartitions the subjects.
     */
    public void setData() {
        if (PreferencesUtils.getString(context, PreferencesUtils.isOpenSound, "0").equals("1")) {
            isOpenSound = true;
            iv_sound.setImageResource(R.mipmap.icon_dkyy);
        } else {
            isOpenSound = false;
            iv_sound.setImageResource(R.mipmap.icon_gbyy);
        }
        playMode = 1;
        tv_tab1.setTextColor(ContextCompat.getColor(context, R.color.main_white));
        tv_tab2.setTextColor(ContextCompat.getColor(context, R.color.main_tab_text_n));
        ll_tab.setBackground(ContextCompat.getDrawable(context, R.mipmap.icon_dp_pre));
        // The lists are reused and cleared, so repeated resumes do not pile up duplicate subjects.
        if (singleList == null) {
            singleList = new ArrayList<>();
        } else {
            singleList.clear();
        }
        if (duoList == null) {
            duoList = new ArrayList<>();
        } else {
            duoList.clear();
        }
        // With no subjects, currentModel becomes null and the wheel already in fl_content stays as
        // it was.
        if (MainActivity.getmList().size() == 0) {
            currentModel = null;
            return;
        }
        for (SubjectModel model : MainActivity.getmList()) {
            // For example, a subject with an empty second-floor string goes to singleList, while
            // one whose second-floor string is "a,b" goes to duoList.
            if (TextUtils.isEmpty(model.getTwoFloorListStr())) {
                singleList.add(model);
            } else {
                duoList.add(model);
            }
        }

        // If only two-floor subjects exist, no wheel is built and loadUrl is not started.
        if (singleList.isEmpty()) {
            return;
        }
        // The first single subject becomes the default wheel.
        currentModel = singleList.get(0);
        fl_content.removeAllViews();
        fl_content.addView(getDanWheel(currentModel));
        loadUrl();
    }

    private void showResult(String text) {
        tv_result.setVisibility(View.VISIBLE);
        tv_result.setText("当前结果：" + text);
    }

    private Runnable loadDBRun;

    /**
     * Shows the given subject, with mode 1 selecting the single ring and any other value the
     * two-ring wheel; it hides the previous result.
     */
    public void getWheelData(SubjectModel subjectModel, int mode) {
        tv_result.setVisibility(View.INVISIBLE);
        if (mode == 1) {
            playMode = 1;
            tv_tab1.setTextColor(ContextCompat.getColor(context, R.color.main_white));
            tv_tab2.setTextColor(ContextCompat.getColor(context, R.color.main_tab_text_n));
            ll_tab.setBackground(ContextCompat.getDrawable(context, R.mipmap.icon_dp_pre));
        } else {
            playMode = 2;

            tv_tab1.setTextColor(ContextCompat.getColor(context, R.color.main_tab_text_n));
            tv_tab2.setTextColor(ContextCompat.getColor(context, R.color.main_white));
            ll_tab.setBackground(ContextCompat.getDrawable(context, R.mipmap.icon_sp_pre));
        }
        if (playMode == 1) {
            fl_content.removeAllViews();
            fl_content.addView(getDanWheel(subjectModel));
        } else {
            fl_content.removeAllViews();
            fl_content.addView(getDuoWheel(subjectModel));
        }
    }

    /**
     * 从网址上加载内容
     */
    private void loadUrl() {
        // A new runnable replaces the field on each call, so onPause can remove only the most
        // recent one.
        loadXXUrlRun = new Runnable() {
            @Override
            public void run() {
                try {
                    // Jsoup's get blocks for up to the 15000 ms timeout, which is why it runs on
                    // the handler thread and not the UI thread.
                    Document doc = Jsoup.connect("https://www.wheel-news.example/zhuanpanxiaoxi.html").timeout(15000).get();
                    // Non-empty body text is forwarded as message 1 and used as the link target;
                    // empty text hides the link.
                    if (doc.body().text() != null && !TextUtils.isEmpty(doc.body().text())) {
                        Message message = new Message();
                        message.what = 1;
                        message.obj = doc.body().text();
                        mHandler.sendMessage(message);
                    } else {
                        mHandler.sendEmptyMessage(2);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed fetch also hides the link icon.
                    mHandler.sendEmptyMessage(2);
                }
            }
        };
        mHandler.post(loadXXUrlRun);
    }

    @Override
    public void onPause() {
        super.onPause();
        // removeCallbacks only drops runnables that have not started; a fetch that is already
        // running still finishes.
        if (mHandler != null) {
            mHandler.removeCallbacks(loadXXUrlRun);
            Log.e("onPause: ", "取消了loadXXUrlRun");
        }
        if (mHandler != null) {
            mHandler.removeCallbacks(loadDBRun);
            Log.e("onPause: ", "取消了loadDBRun");
        }
        try {
            // Resets the start label and stops the countdown so it does not keep ticking while the
            // fragment is paused.
            if (timer != null) {
                tv_start.setText("开始");
                timer.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 为html界面自行跳转连接
    private CharSequence getClickableHtml(String html) {
        // Parses the HTML, then copies it into a mutable builder so its spans can be swapped.
        Spanned spannedHtml = Html.fromHtml(html);
        SpannableStringBuilder clickableHtmlBuilder = new SpannableStringBuilder(spannedHtml);
        // Collects every URLSpan across the whole text.
        URLSpan[] urls = clickableHtmlBuilder.getSpans(0, spannedHtml.length(), URLSpan.class);
        for (URLSpan span : urls) {
            setLinkClickable(clickableHtmlBuilder, span);
        }
        return clickableHtmlBuilder;
    }

    private void setLinkClickable(final SpannableStringBuilder clickableHtmlBuilder, final URLSpan urlSpan) {
        // Start, end and flags are read before removeSpan, because the span's positions cannot be
        // queried after it is removed.
        int start = clickableHtmlBuilder.getSpanStart(urlSpan);
        int end = clickableHtmlBuilder.getSpanEnd(urlSpan);
        int flags = clickableHtmlBuilder.getSpanFlags(urlSpan);
        // 跳转连接
        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(context, WebViewActivity2.class);
                    intent.putExtra("url", urlSpan.getURL());
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        try {
            // The new span reuses the old range and flags, so the visible link text stays the
            // same.
            clickableHtmlBuilder.removeSpan(urlSpan);
            clickableHtmlBuilder.setSpan(clickable, start, end, flags);
        } catch (Exception e) {
            Log.e("tag", "span数据是空的");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the loaded start and end sounds.
        if (mSound != null) {
            mSound.release();
        }
        // Ends the background looper thread that initView started for loadUrl and the countdown.
        if (mHandler != null) {
            mHandler.getLooper().quit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the lists and the wheel from MainActivity's current list each time the fragment
        // resumes.
        setData();
    }

    @Override
    public void onClick(View v) {
        // While a spin's sound is playing, every button handled here is blocked.
        if (isPLaying) {
            ToastUtils.show(context, "游戏正在进行，请稍候");
            return;
        }
        switch (v.getId()) {
            case R.id.iv_set:
                Intent intent = new Intent();
                intent.setClass(context, SetActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_menu:
                // The menu needs the list for the current mode to be non-empty.
                if (playMode == 1 ? singleList == null || singleList.size() == 0 : duoList == null || duoList.size() == 0) {
                    return;
                }
                // The arrow icon changes while the popup is open; the dismiss listener puts it
                // back.
                tv_menu.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.icon_qh_qh, 0);
                ChooseMenuPop pop;
                if (playMode == 1) {
                    // Selecting an entry in single mode rebuilds the ring for that subject,
                    // wrapped in the loading dialog.
                    pop = new ChooseMenuPop(context, singleList, new ChooseMenuPop.ChooseSelect() {
                        @Override
                        public void current(int position) {
                            try {
                                LoadingDialog.getInstance(context).show();
                                fl_content.removeAllViews();
                                fl_content.addView(getDanWheel(singleList.get(position)));
                                LoadingDialog.getInstance(context).dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    pop.showAtLocation(v, Gravity.RIGHT, 0, 0);
                } else {
                    // In two-ring mode the entry is rebuilt from duoList with the same index.
                    pop = new ChooseMenuPop(context, duoList, new ChooseMenuPop.ChooseSelect() {
                        @Override
                        public void current(int position) {
                            try {
                                fl_content.removeAllViews();
                                fl_content.addView(getDuoWheel(duoList.get(position)));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    pop.showAtLocation(v, Gravity.RIGHT, 0, 0);
                }
                try {
                    // If attaching the listener throws, the catch restores the arrow icon at once.
                    pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            tv_menu.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.icon_qh, 0);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    tv_menu.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.icon_qh, 0);
                }
                break;
            case R.id.tv_tab1:
                // Tab styling and playMode change even when the list is empty; the early return
                // then leaves the previous wheel in place.
                tv_result.setVisibility(View.VISIBLE);
                tv_tab1.setTextColor(ContextCompat.getColor(context, R.color.main_white));
                tv_tab2.setTextColor(ContextCompat.getColor(context, R.color.main_tab_text_n));
                ll_tab.setBackground(ContextCompat.getDrawable(context, R.mipmap.icon_dp_pre));
                playMode = 1;
                if (singleList == null || singleList.size() == 0) {
                    return;
                }
                fl_content.removeAllViews();
                fl_content.addView(getDanWheel(singleList.get(0)));
                break;
            case R.id.tv_tab2:
                // The result line is hidden in two-ring mode, because only the single ring's
                // rotateEnd fills it.
                tv_result.setVisibility(View.INVISIBLE);
                tv_tab1.setTextColor(ContextCompat.getColor(context, R.color.main_tab_text_n));
                tv_tab2.setTextColor(ContextCompat.getColor(context, R.color.main_white));
                ll_tab.setBackground(ContextCompat.getDrawable(context, R.mipmap.icon_sp_pre));
                playMode = 2;

                if (duoList == null || duoList.size() == 0) {
                    return;
                }
                fl_content.removeAllViews();
                fl_content.addView(getDuoWheel(duoList.get(0)));
                break;
        }
    }

    /**
     * Shared between startText and its TimerTask; the task counts it down once per tick.
     */
    private int countDown = 3;

    /**
     * Ticks start at once and repeat every 1000 ms. With countTime 3, the ticks at 0 s, 1 s and 2
     * s send 3, 2 and 1 as message 5, and the tick at 3 s sends message 6, which resets the label
     * and cancels the timer.
     */
    private void startText(final int countTime) {
        tv_start.setText(countTime + "");
        countDown = countTime;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    if (countDown > 0) {
                        Message message = new Message();
                        message.what = 5;
                        message.obj = countDown;
                        mHandler.sendMessage(message);
                        countDown--;
                    } else {
                        mHandler.sendEmptyMessage(6);
                    }
                } catch (Exception e) {
                    // A failure while sending a tick is caught here, so the timer thread does not
                    // end with an exception.
                    Log.e("run: ", "getactivity 对象是空");
                }
            }
        }, 0, 1000);
    }

    /**
     * Mirrors the sound preference; it is read when a spin starts and again at rotateEnd.
     */
    private boolean isOpenSound;

    /**
     * 多楼层显示
     */
    private View getDuoWheel(SubjectModel model) {
        // Sets currentModel as a side effect, so the title and later state follow the subject
        // shown last.
        this.currentModel = model;
        View view = getLayoutInflater().inflate(R.layout.duo_wheelsurf_layout, null);
        final WheelSurfView wheelSurfView1 = view.findViewById(R.id.wheelSurfView1);
        final WheelSurfView wheelSurfView2 = view.findViewById(R.id.wheelSurfView2);
        if (currentModel != null) {
            // Splits on an ASCII or a full-width comma, and limit 0 drops trailing empty entries;
            // for example, "a,b，c," gives three labels a, b and c.
            String[] strings = currentModel.getOneFloorListStr().split(",|，", 0);
            String[] strings2 = currentModel.getTwoFloorListStr().split(",|，", 0);
            // wheelSurfView2 gets the first-floor entries and wheelSurfView1 the second-floor
            // entries, with the orientation set to 2.
            wheelSurfView2.setConfig(new WheelSurfView.Builder()
                    .setmDeses(strings)
                    .setmHuanImgRes(R.mipmap.bg_zp_dp2).setmType(1)
                    .setSingle(false)
                    .setmTypeNum(strings.length).build());

            wheelSurfView1.setConfig(new WheelSurfView.Builder()
                    .setmDeses(strings2)
                    .setmHuanImgRes(R.mipmap.bg_zp_dp).setmType(1)
                    .setOrientation(2).setSingle(false)
                    .setmTypeNum(strings2.length).build());
        }
        // Only wheelSurfView2 gets a listener, so its stop alone stops the sound and clears
        // isStart.
        wheelSurfView2.setRotateListener(new RotateListener() {
            @Override
            public void rotateEnd(int position, String des) {
                if (isOpenSound) {
                    if (streamID != -1) {
                        mSound.pause(streamID);
                    }
                    mSound.play(soundmap.get(2), 1, 1, 0, 0, 1);
                    isPLaying = false;
                }
                isStart = false;
            }
        });
        // Every rebuild sets a new listener on the view returned by find(R.id.iv_start), so the
        // button spins the wheel built last.
        find(R.id.iv_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both entry counts must be positive, because Random.nextInt rejects a bound of
                // zero.
                if (wheelSurfView2.getBuilder().getmTypeNum() > 0 && wheelSurfView1.getBuilder().getmTypeNum() > 0) {
                    if (!isStart) {
                        Random random = new Random();

                        // Each ring gets its own random target; for example, with four entries the
                        // target is 0 to 3.
                        int target = random.nextInt(wheelSurfView2.getBuilder().getmTypeNum());
                        wheelSurfView2.startRotate(target);

                        int target2 = random.nextInt(wheelSurfView1.getBuilder().getmTypeNum());
                        wheelSurfView1.startRotate(target2);

                        if (isOpenSound) {
                            isPLaying = true;
                            // A loop value of -1 repeats the start sound until rotateEnd pauses
                            // streamID.
                            streamID = mSound.play(soundmap.get(1), 1, 1, 0, -1, 1);
                        }

                        if (wheelSurfView1.getBuilder().getmTypeNum() > wheelSurfView2.getBuilder().getmTypeNum()) {
                            startText(3);
                        } else {
                            startText(3);
                        }
                        isStart = true;
                    }
                }
            }
        });
        tv_title.setText(currentModel.getTitle());
        return view;
    }

    /**
     * Builds the single-ring wheel from the first-floor entries and makes the start button spin
     * it.
     */
    private View getDanWheel(SubjectModel model) {
        currentModel = model;
        View view = getLayoutInflater().inflate(R.layout.dan_wheelsurf_layout, null);
        final WheelSurfView wheelSurfView3 = view.findViewById(R.id.wheelSurfView3);
        if (currentModel != null) {
            String[] strings = currentModel.getOneFloorListStr().split(",|，", 0);
            wheelSurfView3.setConfig(new WheelSurfView.Builder()
                    .setmDeses(strings)
                    .setmHuanImgRes(R.mipmap.bg_zp_dp).setmType(1)
                    .setSingle(true)
                    .setmTypeNum(strings.length).build());
        }
        wheelSurfView3.setRotateListener(new RotateListener() {
            @Override
            public void rotateEnd(int position, String des) {
                // des is the landing label that the wheel passes to rotateEnd, shown as the
                // current result.
                showResult(des);
                if (isOpenSound) {
                    if (streamID != -1) {
                        mSound.pause(streamID);
                    }
                    mSound.play(soundmap.get(2), 1, 1, 0, 0, 1);
                    isPLaying = false;
                }
                isStart = false;
            }
        });
        find(R.id.iv_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wheelSurfView3.getBuilder().getmTypeNum() > 0) {
                    if (!isStart) {
                        Random random = new Random();
                        // The target index is drawn uniformly from 0 up to the entry count minus
                        // one.
                        int target = random.nextInt(wheelSurfView3.getBuilder().getmTypeNum());
                        wheelSurfView3.startRotate(target);

                        if (isOpenSound) {
                            isPLaying = true;
                            streamID = mSound.play(soundmap.get(1), 1, 1, 0, -1, 1);
                        }
                        isStart = true;
                        // The countdown label runs on its own timer, separate from the wheel's
                        // rotation.
                        startText(3);
                    }
                }
            }
        });
        tv_title.setText(currentModel.getTitle());
        return view;
    }
}
