/*
 * Shows a finger-count animation: the minus and plus buttons pick a count from 1 to 5, and the
 * start button toggles frame animations whose visible images depend on that count. setAnim starts
 * all five drawables and reveals a subset. stopAnim stops them, and isPlaying ensures it runs only
 * after setAnim has filled the drawable fields. Page and session timing goes to MobclickAgent in
 * onResume and onPause.
 */
package com.lantetia.wheelsurf.tt;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.qiyinruanjian.dazhuanpan.R;
import com.umeng.analytics.MobclickAgent;

public class FingerGuessingActivity extends BaseActivity implements View.OnClickListener{
    private ImageView iv_tag;
    private TextView tv_start;
    private ImageView iv_tag1;
    private ImageView iv_tag2;
    private ImageView iv_tag3;
    private ImageView iv_tag4;
    private ImageView iv_tag5;

    private AnimationDrawable drawable1;
    private AnimationDrawable drawable2;
    private AnimationDrawable drawable3;
    private AnimationDrawable drawable4;
    private AnimationDrawable drawable5;

    private TextView tv_num;
    private FrameLayout fl_content;

    // the num of fingers
    private int num = 1;

    /**
     * Flipped on each start press; true means the drawables are running and the next press stops
     * them.
     */
    private boolean isPlaying = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_finger_guessing;
    }

    @Override
    protected void initView() {
        super.initView();
        ImmersionBar.with(this).statusBarDarkFont(true).init();

        tv_num = find(R.id.tv_num);
        fl_content = find(R.id.fl_content);
        iv_tag = find(R.id.iv_tag);
        iv_tag1 = find(R.id.iv_tag1);
        iv_tag2 = find(R.id.iv_tag2);
        iv_tag3 = find(R.id.iv_tag3);
        iv_tag4 = find(R.id.iv_tag4);
        iv_tag5 = find(R.id.iv_tag5);

        tv_start = find(R.id.tv_start);
        find(R.id.fl_start).setOnClickListener(this);
        find(R.id.iv_back).setOnClickListener(this);

        find(R.id.iv_js).setOnClickListener(this);
        find(R.id.iv_zj).setOnClickListener(this);
    }

    /**
     * Hides all five images and starts every drawable, which requires each iv_tag image to hold an
     * AnimationDrawable or the cast throws; the switch then shows 1 → tag3, 2 → tag4 and tag5, 3 →
     * tag3 to tag5, 4 → tag1, tag2, tag4, tag5, 5 → all, and any other value leaves all hidden.
     */
    private void setAnim(int num) {
        iv_tag1.setVisibility(View.INVISIBLE);
        iv_tag2.setVisibility(View.INVISIBLE);
        iv_tag3.setVisibility(View.INVISIBLE);
        iv_tag4.setVisibility(View.INVISIBLE);
        iv_tag5.setVisibility(View.INVISIBLE);

        drawable1 = (AnimationDrawable) iv_tag1.getDrawable();
        drawable2 = (AnimationDrawable) iv_tag2.getDrawable();
        drawable3 = (AnimationDrawable) iv_tag3.getDrawable();
        drawable4 = (AnimationDrawable) iv_tag4.getDrawable();
        drawable5 = (AnimationDrawable) iv_tag5.getDrawable();
        drawable1.start();
        drawable2.start();
        drawable3.start();
        drawable4.start();
        drawable5.start();

        switch (num) {
            default:
                break;
            case 1:
                iv_tag3.setVisibility(View.VISIBLE);
                break;
            case 2:
                iv_tag4.setVisibility(View.VISIBLE);
                iv_tag5.setVisibility(View.VISIBLE);
                break;
            case 3:
                iv_tag3.setVisibility(View.VISIBLE);
                iv_tag4.setVisibility(View.VISIBLE);
                iv_tag5.setVisibility(View.VISIBLE);
                break;
            case 4:
                iv_tag1.setVisibility(View.VISIBLE);
                iv_tag2.setVisibility(View.VISIBLE);
                iv_tag4.setVisibility(View.VISIBLE);
                iv_tag5.setVisibility(View.VISIBLE);
                break;
            case 5:
                iv_tag1.setVisibility(View.VISIBLE);
                iv_tag2.setVisibility(View.VISIBLE);
                iv_tag3.setVisibility(View.VISIBLE);
                iv_tag4.setVisibility(View.VISIBLE);
                iv_tag5.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Stops without hiding, so the images stay on the frame they reached; the drawable fields are
     * null until setAnim has run once.
     */
    private void stopAnim() {
        drawable1.stop();
        drawable2.stop();
        drawable3.stop();
        drawable4.stop();
        drawable5.stop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_start:
                if (!isPlaying) {
                    // A count changed while playing does not alter the shown images until the next
                    // start.
                    tv_start.setText("暂停");
                    setAnim(num);
                } else {
                    tv_start.setText("开始");
                    stopAnim();
                }

                // The placeholder image is hidden on the first press and never shown again.
                iv_tag.setVisibility(View.GONE);
                isPlaying = !isPlaying;
                break;
            case R.id.iv_js:
                // Keeps num within 1 to 5; tv_num is updated even when the limit blocks the
                // change.
                if (num > 1)
                    num -= 1;

                tv_num.setText(num + "");
                break;
            case R.id.iv_zj:
                if (num < 5)
                    num += 1;

                tv_num.setText(num + "");
                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page under the same name that onResume starts, so the analytics time is counted
        // for this screen.
        MobclickAgent.onPageEnd("猜手指页");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("猜手指页");
        MobclickAgent.onResume(this);
    }
}
