/*
 * Animates the floating icon window out from one screen edge, holds it, then slides it back while
 * fading to partial transparency. popShow maps an edge code (0 left, 1 right, 2 top, 3 bottom) to
 * start and end coordinates on one axis, builds an in-pause-out sequence and starts it. Movement
 * goes through the shared WindowManager.LayoutParams and WindowManager supplied by the caller.
 * Screen size and margin are computed once in the constructor; cancel stops the most recently
 * built sequence.
 */
package com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview.update;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.graphics.Point;
import android.view.View;
import android.view.WindowManager;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.ui.ViewUtils;
import com.tencent.ysdk.shell.libware.util.FloatingWindowAnimatorUtils;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview.IPopShowIconViewAnimator;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview.IconViewInterface;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview.IconViewTouchStrategy;

/**
 * 悬浮球从屏幕边缘弹出、停留后再收回的动画
 */
public class PopShowIconViewAnimatorImpl implements IPopShowIconViewAnimator {

    private static final String TAG = "YSDK.PopShowIconViewAnimatorImpl";

    //悬浮窗弹出和隐藏动画时间
    private static final long START_POP_DURATION = 300L;
    private static final long FADE_POP_DURATION = 300L;
    //在移动到最终目标位置之后，设置一个静置的停留时间
    private static final long FLOATING_PAUSE_DURATION = 500L;
    //悬浮球弹出后与屏幕边缘的间隔距离
    private static final int POP_MARGIN_DP = 8;

    /**
     * Holds the sequence from the latest popShow call, which is the only one cancel can stop.
     */
    private AnimatorSet popShowIconViewAnimatorSet;
    /**
     * Reused scratch point for the left-edge position correction.
     */
    private Point location = new Point();

    //悬浮窗的窗口参数
    private WindowManager.LayoutParams layoutParams;
    //窗口管理器
    private WindowManager windowManager;
    //悬浮窗口边界检测
    private IconViewTouchStrategy touchStrategy;
    //屏幕尺寸
    private final int screenWindowWidth;
    private final int screenWindowHeight;
    //边界之间的间隔大小
    private int popMarginPx;

    /**
     * Screen width, height and the margin in pixels are captured here once; popShow uses these
     * values for every later call.
     */
    public PopShowIconViewAnimatorImpl(WindowManager.LayoutParams layoutParams,
                                       WindowManager windowManager, IconViewTouchStrategy touchStrategy) {
        this.layoutParams = layoutParams;
        this.windowManager = windowManager;
        this.touchStrategy = touchStrategy;
        this.popMarginPx = ViewUtils.dip2px(YSDKSystem.getInstance().getPluginContext(), POP_MARGIN_DP);
        this.screenWindowWidth = ViewUtils.getScreenWindowWidth(YSDKSystem.getInstance().getActivity());
        this.screenWindowHeight = ViewUtils.getScreenWindowHeightByActivity(YSDKSystem.getInstance().getActivity());
    }

    /**
     * 悬浮窗口弹出位置动画，动画会覆盖窗口的原始位置设置方式
     * 边缘取值：0 左，1 右，2 上，3 下
     */
    @Override
    public void popShow(int screenPosition, IconViewInterface iconViewInterface) {
        // Cleared first so an unknown edge code leaves nothing to start.
        popShowIconViewAnimatorSet = null;
        switch (screenPosition) {
            case 0:
                // Left edge: animates from the current x to the corrected x clamped at 0, plus the
                // margin. Example: corrected x of -40 becomes 0, so with a 24 px margin the end is
                // 24.
                int startLocation = layoutParams.x;
                location.x = layoutParams.x;
                location.y = layoutParams.y;
                if (touchStrategy != null) {
                    touchStrategy.correctLocation(iconViewInterface.getIconView(), location);
                }
                if (location.x < 0) {
                    location.x = 0;
                }
                int end = location.x + popMarginPx;
                popShowIconViewAnimatorSet = generatePopShowAnimatorSet(startLocation, end, true,
                        iconViewInterface.getIconView());
                break;
            case 1:
                // Right edge: starts half off screen and ends with the margin to the edge.
                // Example: width 1080, view 100, margin 24 gives start 1030 and end 1030 - 50 - 24
                // = 956, so the view's right side sits at 1056.
                int startLocation2 = screenWindowWidth - iconViewInterface.getLayoutViewWidth() / 2;
                int end2 = startLocation2 - iconViewInterface.getLayoutViewWidth() / 2 - popMarginPx;
                popShowIconViewAnimatorSet = generatePopShowAnimatorSet(startLocation2, end2, true,
                        iconViewInterface.getIconView());
                break;
            case 2:
                // Top edge: animates from the current y to the margin.
                int startLocation3 = layoutParams.y;
                int end3 = popMarginPx;
                popShowIconViewAnimatorSet = generatePopShowAnimatorSet(startLocation3, end3, false,
                        iconViewInterface.getIconView());
                break;
            case 3:
                // Bottom edge mirrors the right edge on the y axis, using screen height and view
                // height.
                int startLocation4 = screenWindowHeight - iconViewInterface.getLayoutViewHeight() / 2;
                int end4 = startLocation4 - iconViewInterface.getLayoutViewHeight() / 2 - popMarginPx;
                popShowIconViewAnimatorSet = generatePopShowAnimatorSet(startLocation4, end4, false,
                        iconViewInterface.getIconView());
                break;
            default:
                break;
        }
        if (popShowIconViewAnimatorSet != null) {
            popShowIconViewAnimatorSet.start();
        }
    }

    @Override
    public void cancel() {
        if (popShowIconViewAnimatorSet != null) {
            popShowIconViewAnimatorSet.cancel();
        }
    }

    /**
     * 悬浮窗打开至停留至关闭的动画组合
     * 1、打开时移动到某位置，并改变透明度；
     * 2、而后静置停留；
     * 3、而后移动到原位置，并改变透明度；
     */
    private AnimatorSet generatePopShowAnimatorSet(int startLocation, int endLocation, boolean isMoveX, View view) {
        Animator popMoveAnimatorIn =
                FloatingWindowAnimatorUtils.getSmoothMoveAnimator(view, layoutParams, windowManager, isMoveX, startLocation, endLocation);
        Animator popAlphaAnimatorIn = FloatingWindowAnimatorUtils.getAlphaAnimator(view, 0.0F, 1.0F);
        AnimatorSet animatorPopSetIn = new AnimatorSet();
        animatorPopSetIn.setDuration(START_POP_DURATION);
        animatorPopSetIn.playTogether(popMoveAnimatorIn, popAlphaAnimatorIn);

        Animator animatorPause = FloatingWindowAnimatorUtils.getPauseAnimator(FLOATING_PAUSE_DURATION);

        Animator popAlphaAnimatorOut = FloatingWindowAnimatorUtils.getAlphaAnimator(view, 1.0F, 0.35F);
        Animator popMoveAnimatorOut =
                FloatingWindowAnimatorUtils.getSmoothMoveAnimator(view, layoutParams, windowManager, isMoveX, endLocation,
                        startLocation);
        AnimatorSet animatorPopSetOut = new AnimatorSet();
        animatorPopSetOut.setDuration(FADE_POP_DURATION);
        animatorPopSetOut.playTogether(popMoveAnimatorOut, popAlphaAnimatorOut);
        AnimatorSet iconViewPopShowSet = new AnimatorSet();
        iconViewPopShowSet.playSequentially(animatorPopSetIn, animatorPause, animatorPopSetOut);
        return iconViewPopShowSet;
    }
}
