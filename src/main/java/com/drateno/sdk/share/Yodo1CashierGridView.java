/*
 * A GridView that changes only touch dispatch; its three constructors pass straight through to
 * GridView.
 */
package com.drateno.sdk.share;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class Yodo1CashierGridView extends GridView {

    public Yodo1CashierGridView(Context context) {
        super(context);
    }

    public Yodo1CashierGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Yodo1CashierGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /*
     * Consumes move events so the grid itself does not scroll.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Returning true without calling super means neither the grid nor its child views receive
        // drag moves, while down, up and cancel still go through, so item taps keep working.
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            return true;
        }

        return super.dispatchTouchEvent(ev);
    }
}
