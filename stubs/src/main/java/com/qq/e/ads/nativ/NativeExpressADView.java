/*
 * In this stub, render succeeds on the next main-thread turn unless destroy ran first, and
 * setAdSize is empty; the real view renders the network's creative at its size.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.comm.managers.AdPlaceholder;
import com.qq.e.comm.managers.GDTAdSdk;

/**
 * Stand-in for a GDT native express ad view: a placeholder. render answers onRenderSuccess and
 * onADExposure; a tap on it answers onADClicked, its close button removes it and answers
 * onADClosed.
 */
public class NativeExpressADView extends FrameLayout {

    private final NativeExpressAD.NativeExpressADListener listener;
    private boolean destroyed;

    NativeExpressADView(Context context, String posId, final NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        AdPlaceholder.fill(this, "GDT native ad " + posId, "Close", new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onADClicked(NativeExpressADView.this);
            }
        }, new OnClickListener() {
            @Override
            public void onClick(View v) {
                AdPlaceholder.remove(NativeExpressADView.this);
                listener.onADClosed(NativeExpressADView.this);
            }
        });
    }

    public void setAdSize(ADSize adSize) {
    }

    public void render() {
        GDTAdSdk.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    listener.onRenderFail(NativeExpressADView.this);
                    return;
                }
                listener.onRenderSuccess(NativeExpressADView.this);
                listener.onADExposure(NativeExpressADView.this);
            }
        });
    }

    public void destroy() {
        destroyed = true;
        AdPlaceholder.remove(this);
    }
}
