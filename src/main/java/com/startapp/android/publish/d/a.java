/*
 * Progress bar that animates progress changes with one reusable accelerate-decelerate
 * ValueAnimator on API 11 and up. Below that level it sets values directly. a() snaps progress to
 * 0 and cancels any animation, and detaching from the window also cancels it.
 */
package com.startapp.android.publish.d;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ProgressBar;

public class a extends ProgressBar
{

    private static final Interpolator INTERPOLATOR = new AccelerateDecelerateInterpolator();
    private ValueAnimator animator;
    private boolean animationSupported;

    public a(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        // Honeycomb is API 11, the first level with ValueAnimator.
        animationSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public void a()
    {
        super.setProgress(0);
        if (animator != null)
        {
            animator.cancel();
        }
    }

    protected ValueAnimator getAnimator()
    {
        return animator;
    }

    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        if (animator != null)
        {
            animator.cancel();
        }
    }

    public void setProgress(int progress)
    {
        if (!animationSupported)
        {
            super.setProgress(progress);
            return;
        }
        // Once animating, progress only moves forward until reset via a()
        if (animator != null)
        {
            animator.cancel();
            // Example: with the bar at 40, setProgress(30) cancels the animation and the bar stays
            // at 40.
            if (getProgress() >= progress)
            {
                return;
            }
        } else
        {
            // On the first call no backward check applies, so a move from 50 to 10 still animates.
            // The listener calls super.setProgress, which skips this override and its animation
            // logic.
            animator = ValueAnimator.ofInt(getProgress(), progress);
            animator.setInterpolator(INTERPOLATOR);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                public void onAnimationUpdate(ValueAnimator animation)
                {
                    a.super.setProgress((Integer)animation.getAnimatedValue());
                }
            });
        }
        // Each run starts from the value currently shown. For example, from 20 toward 60, the run
        // restarts from whatever cancel left on screen.
        animator.setIntValues(getProgress(), progress);
        animator.start();
    }

}
