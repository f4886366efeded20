/*
 * Wraps an existing floating icon view in a FrameLayout that can widen into a rounded bubble
 * showing one line of message text beside the icon. Most IconViewInterface calls are forwarded to
 * the wrapped view, but getIconView returns the wrapper, so the whole frame is what gets placed in
 * the window. An IShowIconBubbleAnimator drives showing and hiding and calls back into this class,
 * and those callbacks move mCurrentMode through its four states, which onDraw reads to pick the
 * bubble width. A main-looper handler hides the bubble two seconds after a show completes, and any
 * dispatched touch cancels that pending hide.
 */
package com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview.bubble;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.apk.PackageUtils;
import com.tencent.ysdk.shell.libware.ui.ViewUtils;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview.IHideIconViewAnimator;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview.IPopShowIconViewAnimator;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview.IShowIconBubbleAnimator;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview.IconViewConstants;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview.IconViewInterface;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview.IconViewTouchStrategy;
import com.tencent.ysdk.shell.module.stat.StatHelper;
import com.tencent.ysdk.shell.module.user.UserApi;

import java.util.HashMap;
import java.util.Map;

public class IconViewBubbleWrapper extends FrameLayout implements IconViewInterface,
        IShowIconBubbleAnimator.OnShowHideBubbleCallback
{
    private static final String TAG = "IconViewBubbleWrapper";

    private IconViewInterface mIconView;
    /**
     * Added after the icon, so it draws above it. Its width is forced to 0 while the bubble
     * animates and restored to wrap content only when a show completes.
     */
    private final TextView mTvIconViewMsg;
    private Paint mBackgroundPaint;
    private Paint mRectPaint;
    private RectF mBackgroundRectF = new RectF();

    private IShowIconBubbleAnimator mShowIconBubbleAnimator;
    // 0: hidden, 1: shown, 2: stretching or shrinking, 3: showing
    private int mCurrentMode = 0;
    /**
     * Inset of the drawn background from every edge of this frame.
     */
    private int mBubbleBallPaddingPx;
    /**
     * 44dp. It is reported as both layout width and height, whatever the bubble's current width.
     */
    private int mBubbleSourceSize;
    /**
     * Width used by onDraw. Animator callbacks set it while mCurrentMode is 2; at other times
     * onDraw copies it from the layout params.
     */
    private int mCurrentBubbleWidth;

    private static final int HIDE_BUBBLE_TASK = 0x3000;
    /**
     * super.dispatchMessage runs first, then the hide task, on the main thread where view changes
     * are allowed.
     */
    private Handler mUiHandler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void dispatchMessage(Message msg)
        {
            super.dispatchMessage(msg);
            if (msg.what == HIDE_BUBBLE_TASK)
            {
                // 消息超过一定时间后，收起气泡
                hideBubble();
            }
        }
    };

    public IconViewBubbleWrapper(Context context, IconViewInterface iconView)
    {
        super(context);
        // ViewGroups skip onDraw by default, and without this the rounded background would never
        // be painted.
        setWillNotDraw(false);

        mIconView = iconView;
        addView(mIconView.getIconView());
        // addView has given the child default FrameLayout params if it had none, so these are
        // non-null. They are switched to wrap content so the icon keeps its own size inside the
        // wider bubble.
        ViewGroup.LayoutParams iconViewLayoutParams = mIconView.getIconView().getLayoutParams();
        iconViewLayoutParams.width = LayoutParams.WRAP_CONTENT;
        iconViewLayoutParams.height = LayoutParams.WRAP_CONTENT;

        mTvIconViewMsg = new TextView(context);
        mTvIconViewMsg.setSingleLine();
        mTvIconViewMsg.setEllipsize(TextUtils.TruncateAt.END);
        mTvIconViewMsg.setTextColor(IconViewConstants.ICON_VIEW_MSG_TEXT_COLOR);
        mTvIconViewMsg.setTextSize(14);
        addView(mTvIconViewMsg);
        // The 42dp left margin places the text to the right of the icon ball, and the 15dp top
        // margin places it roughly level with the ball.
        int mMsgLeftMarginPx = ViewUtils.dip2px(context, 42);
        int mMsgTopMarginPx = ViewUtils.dip2px(context, 15);
        int mMsgRightMarginPx = ViewUtils.dip2px(context, 8);
        mBubbleBallPaddingPx = ViewUtils.dip2px(context, 5);
        mBubbleSourceSize = ViewUtils.dip2px(YSDKSystem.getInstance().getApplicationContext(), 44);
        ViewGroup.LayoutParams layoutParams = mTvIconViewMsg.getLayoutParams();
        // After addView, the TextView holds FrameLayout.LayoutParams, which extend
        // MarginLayoutParams, so the margins take effect.
        if (layoutParams instanceof MarginLayoutParams)
        {
            ((MarginLayoutParams) layoutParams).leftMargin = mMsgLeftMarginPx;
            ((MarginLayoutParams) layoutParams).topMargin = mMsgTopMarginPx;
            ((MarginLayoutParams) layoutParams).rightMargin = mMsgRightMarginPx;
        }

        mTvIconViewMsg.setLayoutParams(layoutParams);

        mBackgroundPaint = new Paint();
        mRectPaint = new Paint();

        mRectPaint.setStyle(Paint.Style.STROKE);
        mRectPaint.setColor(IconViewConstants.BACKGROUND_RECT_COLOR);
        mBackgroundPaint.setColor(IconViewConstants.BACKGROUND_COLOR);
        int mMaskPaddingPx = ViewUtils.dip2px(context, 3);
        // The SOLID blur draws the stroke solid and adds a 3dp soft edge outside it.
        mRectPaint.setMaskFilter(new BlurMaskFilter(mMaskPaddingPx, BlurMaskFilter.Blur.SOLID));
        mRectPaint.setStrokeWidth(0.5f);
        mRectPaint.setColor(IconViewConstants.BACKGROUND_COLOR);
    }

    @Override
    public void setHideIconViewAnimator(IHideIconViewAnimator hideIconViewAnimator)
    {
        mIconView.setHideIconViewAnimator(hideIconViewAnimator);
    }

    @Override
    public void setPopShowIconAnimator(IPopShowIconViewAnimator popShowIconAnimator)
    {

    }

    @Override
    public void updateIconImage(Bitmap bm)
    {
        mIconView.updateIconImage(bm);
    }

    @Override
    public void updateViewContent(boolean hasMessage)
    {
        mIconView.updateViewContent(hasMessage);
    }

    @Override
    public void setEdge(int edge)
    {
        mIconView.setEdge(edge);
    }

    @Override
    public int getEdge()
    {
        return mIconView.getEdge();
    }

    @Override
    public void popShow()
    {

    }

    @Override
    public void fade()
    {

    }

    @Override
    public int getLayoutViewWidth()
    {
        return mBubbleSourceSize;
    }

    @Override
    public int getLayoutViewHeight()
    {
        return mBubbleSourceSize;
    }

    @Override
    public void enter()
    {
    }

    @Override
    public void onTouchMove()
    {

    }

    @Override
    public void onTouchUp()
    {

    }

    @Override
    public void clearViewAnimation()
    {
        mIconView.clearViewAnimation();
    }

    @Override
    public void startShadowIcon()
    {
        mIconView.startShadowIcon();
    }

    @Override
    public void moveToEdge(boolean modeChangeWithAnimation, IconViewInterface prevIconView)
    {
        mIconView.moveToEdge(modeChangeWithAnimation, prevIconView);
    }

    @Override
    public void clearIconLayoutAnimation()
    {
        mIconView.clearIconLayoutAnimation();
    }

    /**
     * Returns the wrapper itself, so window placement and moves act on the whole bubble, not just
     * the inner icon.
     */
    @Override
    public View getIconView()
    {
        return this;
    }

    @Override
    public View getIconBall()
    {
        return mIconView.getIconBall();
    }

    @Override
    public void onDestroy()
    {
        mIconView.onDestroy();
    }

    @Override
    public IconViewTouchStrategy getIconViewTouchStrategy()
    {
        return mIconView.getIconViewTouchStrategy();
    }

    @Override
    public int getCurrentIconViewMode()
    {
        // Reports the bubble's own mode (0 to 3), not the wrapped view's.
        return mCurrentMode;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        int bubbleHeight = getLayoutParams().height;
        if (mCurrentMode != 2)
        {
            // 如果气泡没有在伸开或者收起过程中（动画执行过程中），使用ViewGroup的宽度
            mCurrentBubbleWidth = getLayoutParams().width;
        }

        int bubbleWidth = mCurrentBubbleWidth;
        mBackgroundRectF.left = mBubbleBallPaddingPx;
        mBackgroundRectF.top = mBubbleBallPaddingPx;
        mBackgroundRectF.right = bubbleWidth - mBubbleBallPaddingPx;
        mBackgroundRectF.bottom = bubbleHeight - mBubbleBallPaddingPx;
        // The radius is half the full height, rounded up; for example a height of 55 px gives 28.
        // Drawing the fill and then the outline into the same inset rect gives the pill shape its
        // border.
        float radius = (float) Math.ceil(bubbleHeight / 2.0f);
        canvas.drawRoundRect(mBackgroundRectF, radius, radius, mBackgroundPaint);
        canvas.drawRoundRect(mBackgroundRectF, radius, radius, mRectPaint);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // Touches are refused while the animator runs. Returning false on ACTION_DOWN also means
        // the rest of that gesture is not delivered here.
        if (mShowIconBubbleAnimator != null && mShowIconBubbleAnimator.isAnimatorRunning())
        {
            return false;
        }
        boolean result = super.dispatchTouchEvent(ev);
        // Removed after the children have seen the event, so any touch, consumed or not, cancels
        // the pending auto-hide.
        mUiHandler.removeMessages(HIDE_BUBBLE_TASK);
        if (result)
        {
            // When the bubble is not hidden and a child consumed the gesture, finger-up hands this
            // view to the animator's reset.
            if (mCurrentMode != 0)
            {
                int action = ev.getAction();
                if (action == MotionEvent.ACTION_UP)
                {
                    mShowIconBubbleAnimator.reset(IconViewBubbleWrapper.this);
                }
            }
            // 事件交给子view处理了，就不处理了
            return true;
        }
        else
        {
            // No child consumed the touch, for example on the non-clickable message area, so
            // finger-up closes the bubble and reports the close.
            if (ev.getAction() == MotionEvent.ACTION_UP)
            {
                hideBubble();
                reportBubbleCloseEvent();
            }
        }
        // Always true, so this view keeps receiving the gesture up to ACTION_UP.
        return true;
    }

    public void setIconViewMsg(String msg)
    {
        mTvIconViewMsg.setText(msg);
    }

    public void setShowIconBubbleAnimator(IShowIconBubbleAnimator showIconBubbleAnimator)
    {
        mShowIconBubbleAnimator = showIconBubbleAnimator;
        mShowIconBubbleAnimator.setOnShowHideBubbleCallback(this);
    }

    private MsgItem mMsgItem;

    /**
     * msgItem and its message action must be non-null. The item is stored for the close report
     * even when no animator is set, but the mode changes only when one is set.
     */
    public void showBubble(MsgItem msgItem)
    {
        mMsgItem = msgItem;
        if (mShowIconBubbleAnimator != null)
        {
            mCurrentMode = 1;
            mShowIconBubbleAnimator.showBubbleAndMsg(this, msgItem.getMsgAction().getText());
        }
    }

    /**
     * Only asks the animator to clear. mCurrentMode drops to 0 later, in onBubbleHideCompleted.
     */
    public void hideBubble()
    {
        if (mShowIconBubbleAnimator != null)
        {
            mShowIconBubbleAnimator.clearAnimator(this);
        }
    }

    @Override
    public void onBubbleShowStart()
    {
        // Text width 0 keeps the message from taking space or showing while the background grows.
        mCurrentMode = 3;
        ViewGroup.LayoutParams layoutParams = mTvIconViewMsg.getLayoutParams();
        layoutParams.width = 0;
        mTvIconViewMsg.setLayoutParams(layoutParams);
    }

    @Override
    public void onBubbleStretchOrShrinkStart()
    {
        mCurrentMode = 2;
        ViewGroup.LayoutParams layoutParams = mTvIconViewMsg.getLayoutParams();
        layoutParams.width = 0;
        mTvIconViewMsg.setLayoutParams(layoutParams);
    }

    @Override
    public void onBubbleStretchOrShrinkEnd()
    {
        mCurrentMode = 3;
    }

    @Override
    public void onBubbleStretchingOrShrinking(int changeSize)
    {
        // changeSize becomes the drawn width because mode 2 stops onDraw from reading the layout
        // params.
        mCurrentBubbleWidth = changeSize;
        invalidate();
    }

    @Override
    public void onBubbleShowCompleted()
    {
        mCurrentMode = 1;
        // The guard lets only one hide task be pending, so a show completing again within the two
        // seconds neither resets the timer nor touches the text.
        if (!mUiHandler.hasMessages(HIDE_BUBBLE_TASK))
        {
            ViewGroup.LayoutParams layoutParams = mTvIconViewMsg.getLayoutParams();
            layoutParams.width = LayoutParams.WRAP_CONTENT;
            mTvIconViewMsg.setLayoutParams(layoutParams);
            mUiHandler.sendEmptyMessageDelayed(HIDE_BUBBLE_TASK, 2000);
        }
    }

    @Override
    public void onBubbleHideCompleted()
    {
        // Clearing the text ensures the next show does not briefly display the previous message.
        mCurrentMode = 0;
        mTvIconViewMsg.setText("");
    }

    /**
     * Sends a stat event for a user-closed bubble, tagged with app, package, version, channel, the
     * message type and the stored login record's platform and open id. It does nothing if no
     * bubble has been shown yet.
     */
    private void reportBubbleCloseEvent()
    {
        if (mMsgItem == null)
        {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("app_name", PackageUtils.getAppName(YSDKSystem.getInstance().getApplicationContext()));
        params.put("media_type", YSDKSystem.getInstance().getAppPkgName());
        params.put("media_version",
                PackageUtils.getAppVersionName(YSDKSystem.getInstance().getApplicationContext()));
        params.put("media_channel", YSDKSystem.getInstance().getChannelId());
        params.put("log_version", YSDKSystem.getInstance().getVersion());
        params.put("bubbleType", Integer.toString(mMsgItem.getMessageType()));
        UserLoginRet ret = UserApi.getInstance().getLoginRecord();
        StatHelper.reportApiEventWithDeviceInfo("YSDK_Bubble_Click_For_Close", 0, "bubble show", ret.platform,
                ret.open_id, params, System.currentTimeMillis(), true);
    }
}
