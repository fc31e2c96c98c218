// Stand-in for the WheelSurfView prize-wheel view of the wheelsruflibrary library (not served by any
// registry): draws the ring image, labelled sectors and a top pointer, and spins to a given sector.
package com.cretin.www.wheelsruflibrary.view;

import android.animation.AnimatorListenerAdapter;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.cretin.www.wheelsruflibrary.listener.RotateListener;

public class WheelSurfView extends View {

    private static final int[] COLORS = {0xFFFFF8E1, 0xFFFFE0B2, 0xFFE1F5FE};

    private Builder builder = new Builder();
    private Drawable ring;
    private RotateListener rotateListener;
    // Rotation in degrees, clockwise; sector i is under the pointer when angle == -i * sweep.
    private float angle;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    public WheelSurfView(Context context) {
        this(context, null);
    }

    public WheelSurfView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(0xFF333333);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setConfig(Builder builder) {
        this.builder = builder;
        ring = builder.mHuanImgRes == 0 ? null : getContext().getDrawable(builder.mHuanImgRes);
        angle = 0;
        invalidate();
    }

    public Builder getBuilder() {
        return builder;
    }

    public void setRotateListener(RotateListener rotateListener) {
        this.rotateListener = rotateListener;
    }

    /**
     * Turns five times and about three seconds, stopping with sector target under the pointer;
     * orientation 2 turns anticlockwise. Then calls rotateEnd(target, its text).
     */
    public void startRotate(int target) {
        float sweep = 360f / builder.mTypeNum;
        float delta = ((-target * sweep - angle) % 360 + 360) % 360;
        float to = builder.orientation == 2 ? angle - 5 * 360 - (360 - delta) % 360 : angle + 5 * 360 + delta;
        ValueAnimator animator = ValueAnimator.ofFloat(angle, to);
        animator.setDuration(3000);
        animator.setInterpolator(new DecelerateInterpolator(2f));
        animator.addUpdateListener(animation -> {
            angle = (Float) animation.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                angle = to % 360;
                if (rotateListener != null) {
                    rotateListener.rotateEnd(target, builder.mDeses[target]);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float c = getWidth() / 2f;
        canvas.save();
        canvas.rotate(angle, c, c);
        if (ring != null) {
            ring.setBounds(0, 0, getWidth(), getWidth());
            ring.draw(canvas);
        }
        int num = builder.mTypeNum;
        float r = c * 0.88f;
        float sweep = 360f / Math.max(num, 1);
        RectF oval = new RectF(c - r, c - r, c + r, c + r);
        textPaint.setTextSize(Math.min(r / 7, r * 2.4f / Math.max(num, 1)));
        for (int i = 0; i < num; i++) {
            // With an odd count the last sector takes the third colour, so no two neighbours match.
            paint.setColor(num % 2 == 1 && i == num - 1 ? COLORS[2] : COLORS[i % 2]);
            canvas.drawArc(oval, -90 - sweep / 2 + i * sweep, sweep, true, paint);
            CharSequence text = TextUtils.ellipsize(builder.mDeses[i], textPaint, r * 0.7f, TextUtils.TruncateAt.END);
            canvas.save();
            canvas.rotate(i * sweep, c, c);
            canvas.drawText(text, 0, text.length(), c, c - r * 0.7f, textPaint);
            canvas.restore();
        }
        canvas.restore();
        Path pointer = new Path();
        pointer.moveTo(c - c * 0.07f, 0);
        pointer.lineTo(c + c * 0.07f, 0);
        pointer.lineTo(c, c * 0.16f);
        pointer.close();
        paint.setColor(0xFFE53935);
        canvas.drawPath(pointer, paint);
    }

    public static class Builder {
        private String[] mDeses;
        private int mHuanImgRes;
        private int mType;
        private boolean isSingle;
        private int orientation;
        private int mTypeNum;

        public Builder setmDeses(String[] mDeses) {
            this.mDeses = mDeses;
            return this;
        }

        public Builder setmHuanImgRes(int mHuanImgRes) {
            this.mHuanImgRes = mHuanImgRes;
            return this;
        }

        public Builder setmType(int mType) {
            this.mType = mType;
            return this;
        }

        public Builder setSingle(boolean single) {
            this.isSingle = single;
            return this;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder setmTypeNum(int mTypeNum) {
            this.mTypeNum = mTypeNum;
            return this;
        }

        public Builder build() {
            return this;
        }

        public int getmTypeNum() {
            return mTypeNum;
        }
    }
}
