/*
 * Slides the floating icon window toward one screen edge until half of it is off screen, while
 * fading it to 35% alpha, over 300 ms. startValueAnimatorByEdge plays an alpha ObjectAnimator
 * together with a ValueAnimator whose updates write layoutParams.x or y and push them through
 * updateViewLayout. getDestinationLocation starts from the current window position, snaps one
 * coordinate to the edge, applies the touch strategy's correction, then shifts by half the view's
 * measured size. isAnimator is true between the move's start and end, and the final position is
 * stored under the login's open_id.
 */
package com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview.update;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Point;
import android.view.View;
import android.view.WindowManager;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.ui.ViewUtils;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview.IHideIconViewAnimator;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview.IconViewInterface;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview.IconViewStorageHelper;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview.IconViewTouchStrategy;
import com.tencent.ysdk.shell.module.user.UserApi;

/**
 * 悬浮球向屏幕边缘平滑隐藏的动画
 */
public class SmoothHideIconViewAnimatorImpl implements IHideIconViewAnimator {

    private static final String TAG = "YSDK.SmoothHideIconViewAnimatorImpl";

    private static final long SMOOTH_HIDE_ICON_ANIMATOR_DURATION = 300L;

    private AnimatorSet smoothHideAnimatorSet;
    private IconViewTouchStrategy touchStrategy;
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;
    /**
     * Reused on every call; getDestinationLocation returns this same instance.
     */
    private Point destinationLocation = new Point();

    /**
     * Set by the move animator's listener and reported by isAnimatorRunning.
     */
    private boolean isAnimator;

    public SmoothHideIconViewAnimatorImpl(IconViewTouchStrategy touchStrategy,
                                          WindowManager.LayoutParams layoutParams,
                                          WindowManager windowManager) {
        this.touchStrategy = touchStrategy;
        this.layoutParams = layoutParams;
        this.windowManager = windowManager;
    }

    @Override
    public void startValueAnimatorByEdge(int direction, IconViewInterface iconViewInterface) {
        // A new set is built on each call, so cancel acts only on the latest one.
        isAnimator = false;
        smoothHideAnimatorSet = new AnimatorSet();
        Animator alphaAnimator = getFadeAnimator(iconViewInterface.getIconView());
        Animator moveAnimator = getSmoothMoveAnimator(iconViewInterface.getIconView(), direction);
        smoothHideAnimatorSet.playTogether(alphaAnimator, moveAnimator);
        smoothHideAnimatorSet.setDuration(SMOOTH_HIDE_ICON_ANIMATOR_DURATION);
        smoothHideAnimatorSet.start();
    }

    @Override
    public void clearAnimator(View targetView) {
    }

    @Override
    public boolean isAnimatorRunning() {
        return isAnimator;
    }

    @Override
    public void cancel() {
        if (smoothHideAnimatorSet != null) {
            smoothHideAnimatorSet.cancel();
        }
    }

    private Animator getFadeAnimator(View targetView) {
        ObjectAnimator animator =
                ObjectAnimator.ofFloat(targetView, View.ALPHA, 1.0f, 0.35f);
        return animator;
    }

    /**
     * The destination is computed once here from the current layout position; the animated float
     * values are truncated to int when applied.
     */
    private Animator getSmoothMoveAnimator(final View targetView, final int direction) {
        Point destinationPoint = getDestinationLocation(targetView, direction);
        final ValueAnimator smoothMoveAnimator;
        if (isLandscape(direction)) {
            smoothMoveAnimator = ValueAnimator.ofFloat(layoutParams.x, destinationPoint.x);
        } else {
            smoothMoveAnimator = ValueAnimator.ofFloat(layoutParams.y, destinationPoint.y);
        }
        smoothMoveAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isAnimator = true;
                // The flags field is replaced, not combined: FLAG_LAYOUT_NO_LIMITS lets the window
                // sit partly off screen, and the other two let outside touches and key input reach
                // the window below.
                layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimator = false;
                // Android also calls onAnimationEnd after a cancel, so the position reached is
                // saved and the flag cleared in that case too.
                IconViewStorageHelper.updateIconViewLocation(UserApi.getInstance().getLoginRecord().open_id,
                    layoutParams.x, layoutParams.y);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        smoothMoveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Object animatedValue = animation.getAnimatedValue();
                // ofFloat produces Float values; the check guards the cast.
                if (animatedValue instanceof Float) {
                    updateTargetViewLocation(direction, targetView, (Float) animatedValue);
                }
            }
        });

        return smoothMoveAnimator;
    }

    /**
     * Only the axis chosen by the direction changes, and each frame pushes the updated params to
     * the window manager.
     */
    private void updateTargetViewLocation(int direction, View targetView, float changeValue) {
        if (isLandscape(direction)) {
            layoutParams.x = (int) changeValue;
            windowManager.updateViewLayout(targetView, layoutParams);
        } else {
            layoutParams.y = (int) changeValue;
            windowManager.updateViewLayout(targetView, layoutParams);
        }
    }

    // 0 左边缘，1 右边缘
    private boolean isLandscape(int direction) {
        // Directions 0 and 1 move along x; every other value moves along y.
        if (direction == 0 || direction == 1) {
            return true;
        }
        return false;
    }

    /**
     * Example for the right edge: screen width 1080, view 100, navigation bar 0 gives x = 980;
     * after correction, adding half the measured width gives 1030, leaving half the view off
     * screen. The navigation bar height is subtracted only for the right edge.
     */
    private Point getDestinationLocation(View targetView, int direction) {
        int screenWindowWidth = ViewUtils.getScreenWindowWidth(YSDKSystem.getInstance().getActivity());
        int screenWindowHeight = ViewUtils.getScreenWindowHeightByActivity(YSDKSystem.getInstance().getActivity());
        int navigationBarHeight = ViewUtils.getNavigationBarHeight(YSDKSystem.getInstance().getActivity());
        destinationLocation.x = layoutParams.x;
        destinationLocation.y = layoutParams.y;
        switch (direction) {
            case 1:
                destinationLocation.x = screenWindowWidth - targetView.getWidth() - navigationBarHeight;
                correctLocation(targetView, destinationLocation);
                destinationLocation.x = (int) (destinationLocation.x + targetView.getMeasuredWidth() / 2f);
                break;
            case 2:
                destinationLocation.y = 0;
                correctLocation(targetView, destinationLocation);
                destinationLocation.y = (int) (destinationLocation.y - targetView.getMeasuredHeight() / 2f);
                break;
            case 3:
                destinationLocation.y = screenWindowHeight - targetView.getMeasuredHeight();
                correctLocation(targetView, destinationLocation);
                destinationLocation.y = (int) (destinationLocation.y + targetView.getMeasuredHeight() / 2f);
                break;
            case 0:
            default:
                // Left edge and unknown directions: x snaps to 0, then shifts left by half the
                // measured width.
                destinationLocation.x = 0;
                correctLocation(targetView, destinationLocation);
                destinationLocation.x = (int) (destinationLocation.x - targetView.getMeasuredWidth() / 2f);
                break;
        }
        return destinationLocation;
    }

    /**
     * With no touch strategy, the point is left as given.
     */
    private void correctLocation(View targetView, Point point) {
        if (touchStrategy != null) {
            touchStrategy.correctLocation(targetView, point);
        }
    }

}
