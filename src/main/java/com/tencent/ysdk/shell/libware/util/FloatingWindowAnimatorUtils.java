/*
 * Builds Animator objects for a view shown in its own WindowManager window. One animator moves the
 * window along one axis by rewriting its layout params on every frame, one fades the view's alpha,
 * and one changes nothing and only takes time. None is started here, so callers start or chain
 * them, for example in an AnimatorSet.
 */
package com.tencent.ysdk.shell.libware.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.WindowManager;

public class FloatingWindowAnimatorUtils
{
    private FloatingWindowAnimatorUtils()
    {
        //hided construction function
    }

    public static Animator getSmoothMoveAnimator(final View target, final WindowManager.LayoutParams layoutParams,
            final WindowManager windowManager, final boolean isMoveX, float startLocation, float endLocation)
    {
        // Each animated float is passed to updateViewLocation. With isMoveX true, an animated
        // value of 12.9 sets layoutParams.x to 12, because the value is truncated to int.
        ValueAnimator moveAnimator = ValueAnimator.ofFloat(startLocation, endLocation);

        moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {

            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                if (animation.getAnimatedValue() instanceof Float)
                {
                    Float animatedValue = (Float) animation.getAnimatedValue();
                    float changeLocation = animatedValue;
                    updateViewLocation(isMoveX, target, layoutParams, windowManager, changeLocation);
                }
            }

        });
        return moveAnimator;
    }

    /**
     * Mutates the shared layoutParams object on every frame, so the window keeps the last position
     * reached even if the animation is cancelled.
     */
    private static void updateViewLocation(final boolean isMoveX, final View target,
            final WindowManager.LayoutParams layoutParams, final WindowManager windowManager,
            final float changeLocation)
    {
        if (isMoveX)
        {
            layoutParams.x = (int) changeLocation;
        }
        else
        {
            layoutParams.y = (int) changeLocation;
        }

        // updateViewLayout throws IllegalArgumentException when the view is no longer attached to
        // the window manager, for example after removal mid-animation. That frame is dropped
        // instead of crashing the animation callback.
        try
        {
            windowManager.updateViewLayout(target, layoutParams);
        }
        catch (final IllegalArgumentException e)
        {
            // do nothing
        }
    }

    public static Animator getAlphaAnimator(final View target, final float startAlpha, final float endAlpha)
    {
        return ObjectAnimator.ofFloat(target, View.ALPHA, startAlpha, endAlpha);
    }

    /**
     * Animates from 0 to 0 and changes nothing visible. Played in sequence, it holds back the next
     * animator by pauseDuration milliseconds.
     */
    public static Animator getPauseAnimator(long pauseDuration)
    {
        ValueAnimator valueAnimator = ObjectAnimator.ofFloat(0, 0);
        valueAnimator.setDuration(pauseDuration);
        return valueAnimator;
    }

}
