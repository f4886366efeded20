/*
 * Extends the platform SeekBar. Every constructor installs its own change listener, which forwards
 * to an OnRangeChangedListener that may be set at any later time.
 */
package com.drateno.android.sdk.view.seekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A single-thumb seek bar (0..android:max, default 100) that reports its value as the left value
 * of a range; the right value is the same.
 */
public class RangeSeekBar extends SeekBar {

    private OnRangeChangedListener mListener;

    public RangeSeekBar(Context context) {
        super(context);
        init();
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RangeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        mListener = listener;
    }

    /**
     * Takes the SeekBar's single change-listener slot. A later setOnSeekBarChangeListener call
     * would replace this forwarding, and the range listener would then get no calls.
     */
    private void init() {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mListener != null) {
                    // Progress goes out as both ends, so a drag to 40 reports 40.0 and 40.0.
                    mListener.onRangeChanged(RangeSeekBar.this, progress, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mListener != null) {
                    // isLeft is true in every call, as the one thumb counts as the left one.
                    mListener.onStartTrackingTouch(RangeSeekBar.this, true);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mListener != null) {
                    mListener.onStopTrackingTouch(RangeSeekBar.this, true);
                }
            }
        });
    }
}
