/*
 * Runs a number-guessing screen: the player picks how many cards (1 to 3) to reveal, and pressing
 * start swaps a picture through three images and then flies a ball over the cards one after
 * another, writing a random digit from 1 to 3 on each card as the ball lands there. initView
 * builds the views, reads the sound setting and loads two samples into a SoundPool. onClick
 * changes num or starts a reveal. startAnims schedules the image swaps on handler and then calls
 * startAnimCiecle, which chains one ValueAnimator leg per card, each leg built in the end callback
 * of the one before. The animator field holds the latest leg, isAnimStart blocks a second start
 * until the last leg ends, and onDestroy cancels pending posts and the current leg before
 * releasing the pool.
 */
package com.lantetia.wheelsurf.tt;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.gyf.immersionbar.ImmersionBar;
import com.lantetia.wheelsurf.util.AnimCallback;
import com.lantetia.wheelsurf.util.BezierUtil;
import com.lantetia.wheelsurf.util.PreferencesUtils;
import com.qiyinruanjian.dazhuanpan.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class NumberGuessingActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_num;
    private TextView tv_num1;
    private TextView tv_num2;
    private TextView tv_num3;
    /**
     * Number of cards to reveal, kept in 1..3 by the plus and minus buttons; startAnimCiecle reads
     * it when it runs to pick a one-, two- or three-leg flight.
     */
    private int num=3;
    private TextView tv_start;
    private FrameLayout fl_start;
    /**
     * True from the press of start until the last leg's end callback, so a tap on fl_start during
     * a reveal is ignored.
     */
    private boolean isAnimStart=false;
    private ImageView ic_th;
    private ImageView iv_qiu;
    public static boolean isPLaying = false;
    private SoundPool mSound;
    /**
     * Maps keys 1 and 2 to the sample ids returned by SoundPool.load; the reveal plays key 1.
     */
    private Map<Integer, Integer> soundmap = new HashMap<>();
    /**
     * Stream id returned by the last play call; -1 until a sound has played.
     */
    private int streamID=-1;
    /**开启了声音**/
    private boolean isOpenSound;
    /** Runs the image swaps and the start of the flight. */
    private Handler handler = new Handler();
    /** The leg of the flight now running. */
    private ValueAnimator animator;
    @Override
    protected void initView() {
        super.initView();
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();
        tv_num = find(R.id.tv_num);
        tv_num1 = find(R.id.tv_num1);
        tv_num2 = find(R.id.tv_num2);
        tv_num3 = find(R.id.tv_num3);

        tv_start = find(R.id.tv_start);
        ic_th = find(R.id.ic_th);
        iv_qiu = find(R.id.iv_qiu);

        fl_start = find(R.id.fl_start);
        fl_start.setOnClickListener(this);
        find(R.id.iv_back).setOnClickListener(this);
        find(R.id.iv_js).setOnClickListener(this);
        find(R.id.iv_zj).setOnClickListener(this);

        // Sound is on when the stored value is "1" or empty, and off for any other value.
        if (!TextUtils.isEmpty(PreferencesUtils.getString(context,PreferencesUtils.isOpenSound,"0"))){
            if (PreferencesUtils.getString(context,PreferencesUtils.isOpenSound,"0").equals("1")){
                isOpenSound=true;
            }else  isOpenSound=false;
        }
        else  isOpenSound=true;


        // Builder-based SoundPool on API levels above LOLLIPOP, the legacy constructor otherwise;
        // both allow two streams at once on the system stream type.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setMaxStreams(2);     //设置能够承载n个声音
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_SYSTEM);
            builder.setAudioAttributes(attrBuilder.build());
            mSound = builder.build();
        } else {
            mSound = new SoundPool(2, AudioManager.STREAM_SYSTEM, 0);
        }
        // load returns a sample id at once while decoding goes on in the background; the ids are
        // kept so play can look them up later.
        soundmap.put(1, mSound.load(context, R.raw.th_voice, 1));
        soundmap.put(2, mSound.load(context, R.raw.th_voice2, 1));

        // Shows the starting count of 3 and styles the cards to match.
        tv_num.setText(""+num);
        setNumber(num);
    }

    /**
     * Restyles the three cards for a count: card 1 always takes bg_sz_kp, and each further card
     * takes it only when num reaches it, else bg_sz_kp_hs. For num=2, cards 1 and 2 get bg_sz_kp
     * and card 3 keeps bg_sz_kp_hs; a value outside 1..3 leaves only card 1 marked.
     */
    private void setNumber(int num) {
        // Resets to the one-card look first, so lowering the count restyles the cards a higher
        // count had marked.
        tv_num1.setBackground(ContextCompat.getDrawable(context,R.mipmap.bg_sz_kp));
        tv_num2.setBackground(ContextCompat.getDrawable(context,R.mipmap.bg_sz_kp_hs));
        tv_num3.setBackground(ContextCompat.getDrawable(context,R.mipmap.bg_sz_kp_hs));

        if (num==1){
            tv_num1.setBackground(ContextCompat.getDrawable(context,R.mipmap.bg_sz_kp));
        }
        else if (num==2){
            tv_num1.setBackground(ContextCompat.getDrawable(context,R.mipmap.bg_sz_kp));
            tv_num2.setBackground(ContextCompat.getDrawable(context,R.mipmap.bg_sz_kp));
        }
        else if (num==3){
            tv_num1.setBackground(ContextCompat.getDrawable(context,R.mipmap.bg_sz_kp));
            tv_num2.setBackground(ContextCompat.getDrawable(context,R.mipmap.bg_sz_kp));
            tv_num3.setBackground(ContextCompat.getDrawable(context,R.mipmap.bg_sz_kp));
        }
    }

    /**
     * Starts a reveal: blanks the cards to "?" and posts four steps on handler, three image swaps
     * at 300, 600 and 900 ms and the first flight leg at 903 ms, so the ball leaves just after the
     * last image is set.
     */
    private void startAnims() {
        isAnimStart=true;
        tv_num1.setText("?");
        tv_num2.setText("?");
        tv_num3.setText("?");

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ic_th.setImageDrawable(ContextCompat.getDrawable(context,R.mipmap.icon_th));
            }
        }, 300);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ic_th.setImageDrawable(ContextCompat.getDrawable(context,R.mipmap.icon_tc_wdk));
            }
        }, 600);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ic_th.setImageDrawable(ContextCompat.getDrawable(context,R.mipmap.icon_th_ydk));
            }
        }, 900);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startAnimCiecle();
            }
        }, 903);

    }

    /**
     * Builds the first leg and, for num of 2 or 3, chains further legs from each leg's end
     * callback; every leg lasts 1000 ms with a linear interpolator, so a three-card reveal runs
     * about 3 s after the 903 ms delay. The object value only fixes the PointF type, because every
     * evaluator ignores startValue and endValue and computes the point from view positions.
     */
    private void startAnimCiecle() {
        animator = new ValueAnimator();
        animator.setObjectValues(new PointF(0, 0));
        animator.setDuration(1000)
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // setX and setY change the ball's translation and leave getLeft and getTop
                        // as laid out, so the evaluator's reference points stay fixed for the
                        // whole leg.
                        PointF mPoint = (PointF) animation.getAnimatedValue();
                        iv_qiu.setX(mPoint.x);
                        iv_qiu.setY(mPoint.y);
                    }
                });
        if (num==1){ //一个数字动画的速度（轨道，监听动画结束）
            animator.setEvaluator(new TypeEvaluator() {
                @Override
                public Object evaluate(float fraction, Object startValue, Object endValue) {
                    // P0 is the ball's laid-out spot, P2 is at x = ball left + card 1 left - 50
                    // and y 496, and P1 is halfway in x and twice the ball's height above the top
                    // edge, which lifts the arc. With ball left 100 and card 1 left 300: P0.x 100,
                    // P1.x (100+300-50)/2 = 175, P2.x 350.
                    PointF resultPoint = BezierUtil.CalculateBezierPointForQuadratic(fraction,
                            new PointF(iv_qiu.getLeft(),iv_qiu.getTop()),//P0(x,y)
                            new PointF((iv_qiu.getLeft() + tv_num1.getLeft()-50)/2,-iv_qiu.getHeight()*2),//P1
                            new PointF(iv_qiu.getLeft() + tv_num1.getLeft()-50, 496));//P2

                    return resultPoint;
                }
            });
            animator.addListener(new  AnimCallback(){
                @Override
                public void onAnimationEnd(Animator animation) {
                    // nextInt(3) gives 0..2, so the card shows 1, 2 or 3.
                    int i = new Random().nextInt(3)+1;
                    tv_num1.setText(String.valueOf(i));

                    ic_th.setImageDrawable(ContextCompat.getDrawable(context,R.mipmap.icon_th));
                    // Puts the ball back at fixed coordinates and restores the first picture, so
                    // the next reveal starts from the same state.
                    iv_qiu.setX(111);
                    iv_qiu.setY(365);

                    if (isOpenSound) {
                        isPLaying = true;
                        streamID = mSound.play(soundmap.get(1), 1, 1, 0, 0, 1);
                    }
                    // Cleared only in the last leg's end callback, which re-enables the start
                    // button.
                    isAnimStart=false;
                }
            });
        }

        else if (num==2){

            animator.setEvaluator(new TypeEvaluator() {
                @Override
                public Object evaluate(float fraction, Object startValue, Object endValue) {
                    PointF resultPoint = BezierUtil.CalculateBezierPointForQuadratic(fraction,
                            new PointF(iv_qiu.getLeft(),iv_qiu.getTop()),//P0(x,y)
                            new PointF((iv_qiu.getLeft() + tv_num1.getLeft()-50)/2,-iv_qiu.getHeight()*2),//P1
                            new PointF(iv_qiu.getLeft() + tv_num1.getLeft()-50, 496));//P2
                    return resultPoint;
                }
            });
            animator.addListener(new  AnimCallback(){
                @Override
                public void onAnimationEnd(Animator animation) {

                    // Each landing plays sample 1 once when sound is on: full volume on both
                    // channels, priority 0, no loop, normal rate.
                    if (isOpenSound) {
                        isPLaying = true;
                        streamID = mSound.play(soundmap.get(1), 1, 1, 0, 0, 1);
                    }
                    int i = new Random().nextInt(3)+1;
                    tv_num1.setText(String.valueOf(i));

                    // Second leg from above card 1 to card 2; its P0 equals the first leg's P2, so
                    // the ball continues from where it landed without a jump.
                    animator = new ValueAnimator();
                    // The field is replaced so onDestroy cancels this leg and not the finished
                    // one.
                    animator.setObjectValues(new PointF(345, 496));
                    animator.setDuration(1000)
                            .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    PointF mPoint = (PointF) animation.getAnimatedValue();
                                    iv_qiu.setX(mPoint.x);
                                    iv_qiu.setY(mPoint.y);
                                }
                            });
                    animator.setEvaluator(new TypeEvaluator() {
                        @Override
                        public Object evaluate(float fraction, Object startValue, Object endValue) {
                            PointF resultPoint = BezierUtil.CalculateBezierPointForQuadratic(fraction,
                                    new PointF(iv_qiu.getLeft() + tv_num1.getLeft()-50, 496),//P0(x,y)
                                    new PointF((iv_qiu.getLeft() + tv_num1.getLeft() + tv_num2.getLeft()-50)/2,-iv_qiu.getHeight()*2),//P1
                                    new PointF(iv_qiu.getLeft() + tv_num2.getLeft()-50, 496));
                            return resultPoint;
                        }
                    });
                    animator.setInterpolator(new LinearInterpolator());
                    animator.start();
                    // The listener is attached just after start(); it is in place before the leg
                    // can end, since the leg runs for 1000 ms.
                    animator.addListener(new  AnimCallback(){
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            int i = new Random().nextInt(3)+1;
                            tv_num2.setText(String.valueOf(i));

                            ic_th.setImageDrawable(ContextCompat.getDrawable(context,R.mipmap.icon_th));
                            iv_qiu.setX(111);
                            iv_qiu.setY(365);

                            if (isOpenSound) {
                                isPLaying = true;
                                streamID = mSound.play(soundmap.get(1), 1, 1, 0, 0, 1);
                            }
                            isAnimStart=false;
                        }
                    });
                }
            });
        }
       else if (num==3){
            // Three-card reveal: the same first leg as for one or two cards, then legs to card 2
            // and card 3, each started from the previous leg's end callback.
            animator.setEvaluator(new TypeEvaluator() {
                @Override
                public Object evaluate(float fraction, Object startValue, Object endValue) {
                    PointF resultPoint = BezierUtil.CalculateBezierPointForQuadratic(fraction,
                            new PointF(iv_qiu.getLeft(),iv_qiu.getTop()),//P0(x,y)
                            new PointF((iv_qiu.getLeft() + tv_num1.getLeft()-50)/2,-iv_qiu.getHeight()*2),//P1
                            new PointF(iv_qiu.getLeft() + tv_num1.getLeft()-50, 496));//P2
                    return resultPoint;
                }
            });
            animator.addListener(new  AnimCallback(){
                @Override
                public void onAnimationEnd(Animator animation) {


                    if (isOpenSound) {
                        isPLaying = true;
                        streamID = mSound.play(soundmap.get(1), 1, 1, 0, 0, 1);
                    }

                    int i = new Random().nextInt(3)+1;
                    tv_num1.setText(String.valueOf(i));

                    animator = new ValueAnimator();
                    animator.setObjectValues(new PointF(345, 496));
                    animator.setDuration(1000)
                            .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    PointF mPoint = (PointF) animation.getAnimatedValue();
                                    iv_qiu.setX(mPoint.x);
                                    iv_qiu.setY(mPoint.y);
                                }
                            });

                    animator.setEvaluator(new TypeEvaluator() {
                        @Override
                        public Object evaluate(float fraction, Object startValue, Object endValue) {
                            // Here P1.x subtracts 100 before halving. With ball left 100 and cards
                            // 1 and 2 at 300 and 500: P0.x 350, P1.x (100+300+500-100)/2 = 400,
                            // P2.x 550.
                            PointF resultPoint = BezierUtil.CalculateBezierPointForQuadratic(fraction,
                                    new PointF(iv_qiu.getLeft() + tv_num1.getLeft()-50, 496),//P0(x,y)
                                    new PointF((iv_qiu.getLeft() + tv_num1.getLeft() + tv_num2.getLeft()-100)/2,-iv_qiu.getHeight()*2),//P1
                                    new PointF(iv_qiu.getLeft() + tv_num2.getLeft()-50, 496));
                            return resultPoint;
                        }
                    });
                    animator.setInterpolator(new LinearInterpolator());
                    animator.start();
                    animator.addListener(new  AnimCallback(){
                        @Override
                        public void onAnimationEnd(Animator animation) {

                            if (isOpenSound) {
                                isPLaying = true;
                                streamID = mSound.play(soundmap.get(1), 1, 1, 0, 0, 1);
                            }
                            int i = new Random().nextInt(3)+1;
                            tv_num2.setText(String.valueOf(i));

                            animator = new ValueAnimator();
                            // Fresh animator for the third leg, stored in the field so onDestroy
                            // can reach it.
                            animator.setObjectValues(new PointF(615, 496));
                            animator.setDuration(1000)
                                    .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                        @Override
                                        public void onAnimationUpdate(ValueAnimator animation) {
                                            PointF mPoint = (PointF) animation.getAnimatedValue();
                                            iv_qiu.setX(mPoint.x);
                                            iv_qiu.setY(mPoint.y);
                                        }
                                    });

                            animator.setEvaluator(new TypeEvaluator() {
                                @Override
                                public Object evaluate(float fraction, Object startValue, Object endValue) {

                                    // The third leg starts at the second leg's P2 and ends by card
                                    // 3, and P1.x sums all three card lefts. With ball left 100
                                    // and cards at 300, 500, 700: P0.x 550, P1.x
                                    // (100+300+500+700-200)/2 = 700, P2.x 750.
                                    PointF resultPoint = BezierUtil.CalculateBezierPointForQuadratic(fraction,
                                            new PointF(iv_qiu.getLeft() + tv_num2.getLeft()-50, 496),//P0(x,y)
                                            new PointF((iv_qiu.getLeft() + tv_num1.getLeft()+tv_num2.getLeft()+tv_num3.getLeft()-200)/2,-iv_qiu.getHeight()*2),//P1
                                            new PointF(iv_qiu.getLeft() + tv_num3.getLeft()-50, 496));

                                    return resultPoint;
                                }


                            });
                            animator.setInterpolator(new LinearInterpolator());
                            animator.start();
                            animator.addListener(new  AnimCallback(){
                                @Override
                                public void onAnimationEnd(Animator animation) {

                                    ic_th.setImageDrawable(ContextCompat.getDrawable(context,R.mipmap.icon_th));
                                    iv_qiu.setX(111);
                                    iv_qiu.setY(365);


                                    // Card 3 gets its digit only when the final leg ends, after
                                    // the ball is reset.
                                    int i = new Random().nextInt(3)+1;
                                    tv_num3.setText(String.valueOf(i));

                                    if (isOpenSound) {
                                        isPLaying = true;
                                        streamID = mSound.play(soundmap.get(1), 1, 1, 0, 0, 1);
                                    }
                                    isAnimStart=false;

                                }
                            });

                        }
                    });

                }
            });
        }

        // Starts the first leg for every count; later legs are started inside the end callbacks
        // above.
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a reveal still under way, so that no leg goes on to play on the released pool.
        handler.removeCallbacksAndMessages(null);
        // Listeners are dropped before cancel because cancel fires onAnimationEnd, which would
        // otherwise start the next leg or play a sound.
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
        if (mSound != null) {
            // Releasing the pool frees the loaded samples.
            mSound.release();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fl_start:
                // A second start during a reveal would build another animator chain over the same
                // views, so taps are dropped until isAnimStart clears.
                if (isAnimStart){
                    return;
                }else{
                    startAnims();
                }

                break;
            case R.id.iv_back:
                finish();
                break;
            // Plus and minus keep num within 1..3; at a bound the tap still refreshes the label
            // and cards with the unchanged value.
            case R.id.iv_zj:  //加减
                if (num<3){
                    num=num+1;
                }
                tv_num.setText(""+num);
                setNumber(num);
                break;
            case R.id.iv_js:
                if (num>1){
                    num=num-1;
                }
                tv_num.setText(""+num);
                setNumber(num);
                break;
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Page end and pause for analytics pair with the page start and resume in onResume, under
        // the same page name.
        MobclickAgent.onPageEnd("猜数字页");
        MobclickAgent.onPause(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("猜数字页");
        MobclickAgent.onResume(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_finger_number;
    }
}
