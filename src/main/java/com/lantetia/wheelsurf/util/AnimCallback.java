package com.lantetia.wheelsurf.util;

import android.animation.Animator;

/**
 * An AnimatorListener whose methods do nothing; override only what is needed.
 */
public class AnimCallback implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animation) {
    }

    /**
     * After cancel() the animator calls onAnimationCancel and then this, so end-only work also
     * runs on cancel.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
