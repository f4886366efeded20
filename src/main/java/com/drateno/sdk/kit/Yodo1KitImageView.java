/*
 * Subclass of Yodo1BaseImageView whose three constructors pass their arguments unchanged to the
 * base class, covering the code-only and layout-inflation forms while adding no behavior.
 */
package com.drateno.sdk.kit;

import android.content.Context;
import android.util.AttributeSet;

import com.drateno.sdk.base.android.Yodo1BaseImageView;

@Deprecated
public class Yodo1KitImageView extends Yodo1BaseImageView {

    public Yodo1KitImageView(Context context) {
        super(context);
    }

    public Yodo1KitImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Yodo1KitImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
