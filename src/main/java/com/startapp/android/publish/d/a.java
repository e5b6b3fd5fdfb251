package com.startapp.android.publish.d;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ProgressBar;

/**
 * Progress bar that animates forward progress changes with an eased ValueAnimator where the
 * platform supports it, and sets it directly otherwise.
 */
public class a extends ProgressBar
{

    private static final Interpolator a = new AccelerateDecelerateInterpolator();
    private ValueAnimator b;
    private boolean c;

    public a(Context context, AttributeSet attributeset, int i)
    {
        super(context, attributeset, i);
        c = false;
        // ValueAnimator exists only from API level 11, so below that every call falls through to a
        // plain setProgress.
        c = Build.VERSION.SDK_INT >= 11;
    }

    public void a()
    {
        // Resets to zero without animating; this is the only way to move progress backward once an
        // animator exists.
        super.setProgress(0);
        if (b != null)
        {
            b.cancel();
        }
    }

    protected ValueAnimator getAnimator()
    {
        return b;
    }

    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Stops the animator so update callbacks do not keep driving a detached view.
        if (b != null)
        {
            b.cancel();
        }
    }

    public void setProgress(int i)
    {
        if (!c)
        {
            super.setProgress(i);
            return;
        }
        // Once animating, progress only moves forward until reset via a()
        if (b != null)
        {
            b.cancel();
            // The previous animation was cancelled where it stood, so a target at or below the
            // current value leaves the bar there.
            if (getProgress() >= i)
            {
                return;
            }
        } else
        {
            // Built once on the first call and reused after, so the listener is attached only
            // once.
            b = ValueAnimator.ofInt(new int[] {
                getProgress(), i
            });
            b.setInterpolator(a);
            b.addUpdateListener(new android.animation.ValueAnimator.AnimatorUpdateListener() {

                public void onAnimationUpdate(ValueAnimator valueanimator)
                {
                    Integer integer = (Integer)valueanimator.getAnimatedValue();
                    // Calls the base setter so animation frames do not re-enter this override and
                    // restart the animator.
                    a.super.setProgress(integer.intValue());
                }
            });
        }
        b.setIntValues(new int[] {
            getProgress(), i
        });
        b.start();
    }

}
