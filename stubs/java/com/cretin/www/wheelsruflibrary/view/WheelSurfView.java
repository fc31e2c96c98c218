// Stand-in for the WheelSurfView prize-wheel view of the wheelsruflibrary library (not served by any
// registry): draws the ring image, labelled sectors and a top pointer, and spins to a given sector.
package com.cretin.www.wheelsruflibrary.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.cretin.www.wheelsruflibrary.listener.RotateListener;

public class WheelSurfView extends View {

    private static final int[] COLORS = {0xFFFFF8E1, 0xFFFFE0B2, 0xFFE1F5FE};
    private static final int TURNS = 5;
    private static final long DURATION = 3000;

    private Builder builder = new Builder();
    private RotateListener rotateListener;
    private Drawable ring;
    private int ringRes;
    // Current rotation in degrees, clockwise, kept in [0, 360) between spins.
    private float angle;
    private ValueAnimator animator;

    private final Paint sectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final Path pointer = new Path();

    public WheelSurfView(Context context) {
        this(context, null);
    }

    public WheelSurfView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(dp(1));
        pointerPaint.setColor(0xFFE53935);
        textPaint.setColor(0xFF333333);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setConfig(Builder builder) {
        this.builder = builder == null ? new Builder() : builder;
        if (animator == null) {
            // A new set of sectors starts with sector 0 under the pointer.
            angle = 0;
        }
        if (ringRes != this.builder.mHuanImgRes) {
            ringRes = this.builder.mHuanImgRes;
            ring = null;
            if (ringRes != 0) {
                try {
                    ring = getContext().getDrawable(ringRes);
                } catch (Exception e) {
                    ring = null;
                }
            }
        }
        invalidate();
    }

    public Builder getBuilder() {
        return builder;
    }

    public void setRotateListener(RotateListener rotateListener) {
        this.rotateListener = rotateListener;
    }

    /**
     * Spins several full turns and stops with sector target centred under the top pointer, then
     * calls rotateEnd(target, its text). A spin still running is cancelled without a callback.
     */
    public void startRotate(final int target) {
        final int num = builder.mTypeNum;
        if (num <= 0 || target < 0 || target >= num) {
            return;
        }
        if (animator != null) {
            animator.cancel();
        }
        float sweep = 360f / num;
        // Sector i is centred at the top when angle == -i * sweep (mod 360).
        float from = angle;
        float to;
        if (builder.orientation == 2) {
            float delta = mod(from + target * sweep);
            to = from - TURNS * 360f - delta;
        } else {
            float delta = mod(-target * sweep - from);
            to = from + TURNS * 360f + delta;
        }
        final float end = to;
        final ValueAnimator anim = ValueAnimator.ofFloat(from, to);
        anim.setDuration(DURATION);
        anim.setInterpolator(new DecelerateInterpolator(2f));
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angle = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
                angle = mod(angle);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                angle = mod(end);
                if (animator == anim) {
                    animator = null;
                }
                invalidate();
                if (rotateListener != null) {
                    rotateListener.rotateEnd(target, textAt(target));
                }
            }
        });
        animator = anim;
        anim.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Square: an exact side wins, otherwise 300dp within the limits given.
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);
        int w;
        int h;
        if (wMode == MeasureSpec.EXACTLY && hMode == MeasureSpec.EXACTLY) {
            w = wSize;
            h = hSize;
        } else if (wMode == MeasureSpec.EXACTLY) {
            w = wSize;
            h = hMode == MeasureSpec.AT_MOST ? Math.min(wSize, hSize) : wSize;
        } else if (hMode == MeasureSpec.EXACTLY) {
            h = hSize;
            w = wMode == MeasureSpec.AT_MOST ? Math.min(hSize, wSize) : hSize;
        } else {
            int side = (int) dp(300);
            if (wMode == MeasureSpec.AT_MOST) {
                side = Math.min(side, wSize);
            }
            if (hMode == MeasureSpec.AT_MOST) {
                side = Math.min(side, hSize);
            }
            w = side;
            h = side;
        }
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        if (radius <= 0) {
            return;
        }
        canvas.save();
        canvas.rotate(angle, cx, cy);
        if (ring != null) {
            ring.setBounds((int) (cx - radius), (int) (cy - radius), (int) (cx + radius), (int) (cy + radius));
            ring.draw(canvas);
        }
        int num = builder.mTypeNum;
        if (num > 0) {
            drawSectors(canvas, cx, cy, radius * 0.88f, num);
        }
        canvas.restore();
        drawPointer(canvas, cx, cy - radius, radius);
    }

    private void drawSectors(Canvas canvas, float cx, float cy, float r, int num) {
        float sweep = 360f / num;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        for (int i = 0; i < num; i++) {
            sectorPaint.setColor(colorAt(i, num));
            canvas.drawArc(oval, -90 - sweep / 2 + i * sweep, sweep, true, sectorPaint);
        }
        if (num > 1) {
            for (int i = 0; i < num; i++) {
                canvas.save();
                canvas.rotate(i * sweep - sweep / 2, cx, cy);
                canvas.drawLine(cx, cy, cx, cy - r, linePaint);
                canvas.restore();
            }
        }
        float size = Math.max(sp(12), Math.min(sp(18), r / 8));
        for (int i = 0; i < num; i++) {
            String text = textAt(i);
            if (text.isEmpty()) {
                continue;
            }
            // Text runs across the sector near the rim, centred on the sector's middle line.
            textPaint.setTextSize(size);
            float textRadius = r - size * 1.3f;
            float maxWidth = num == 1 ? r * 1.4f : (float) (2 * textRadius * Math.sin(Math.PI / num) * 0.9);
            if (textPaint.measureText(text) > maxWidth) {
                textPaint.setTextSize(Math.max(sp(9), size * maxWidth / textPaint.measureText(text)));
            }
            CharSequence shown = TextUtils.ellipsize(text, textPaint, Math.max(maxWidth, 1), TextUtils.TruncateAt.END);
            canvas.save();
            canvas.rotate(i * sweep, cx, cy);
            canvas.drawText(shown, 0, shown.length(), cx, cy - textRadius + textPaint.getTextSize() / 2, textPaint);
            canvas.restore();
        }
    }

    private void drawPointer(Canvas canvas, float cx, float top, float radius) {
        float half = radius * 0.07f;
        pointer.reset();
        pointer.moveTo(cx - half, top);
        pointer.lineTo(cx + half, top);
        pointer.lineTo(cx, top + half * 2.2f);
        pointer.close();
        canvas.drawPath(pointer, pointerPaint);
    }

    private int colorAt(int i, int num) {
        // With an odd count the last sector takes the third colour, so no two neighbours match.
        if (num % 2 == 1 && i == num - 1) {
            return COLORS[2];
        }
        return COLORS[i % 2];
    }

    private String textAt(int i) {
        String[] deses = builder.mDeses;
        if (deses == null || i >= deses.length || deses[i] == null) {
            return "";
        }
        return deses[i];
    }

    private static float mod(float a) {
        float m = a % 360f;
        return m < 0 ? m + 360f : m;
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    private float sp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, v, getResources().getDisplayMetrics());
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
