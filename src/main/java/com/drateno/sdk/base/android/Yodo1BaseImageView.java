/*
 * Extends AppCompatImageView with the three standard view constructors, each passing straight to
 * the superclass, so the view can be built in code or inflated from XML layouts.
 */
package com.drateno.sdk.base.android;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class Yodo1BaseImageView extends AppCompatImageView {
    public Yodo1BaseImageView(Context context) {
        super(context);
    }

    public Yodo1BaseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Yodo1BaseImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
