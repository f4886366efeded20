/*
 * Nothing is fetched from the network here: once GDTAdSdk.checkLoad passes, this stub hands back
 * max(1, count) new placeholder views, so loadAD(0) gives one view and loadAD(3) gives three.
 */
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the GDT native express ad loader: loadAD answers onADLoaded with the asked number
 * of placeholder views, or onNoAD before GDTAdSdk.init or without a position id, on the main
 * thread.
 */
public class NativeExpressAD {

    public interface NativeExpressADListener {
        void onNoAD(AdError adError);

        void onADLoaded(List<NativeExpressADView> list);

        void onRenderFail(NativeExpressADView view);

        void onRenderSuccess(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);
    }

    private final Context context;
    private final String posId;
    private final NativeExpressADListener listener;

    public NativeExpressAD(Context context, ADSize adSize, String posId, NativeExpressADListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void setVideoOption(VideoOption option) {
    }

    public void loadAD(final int count) {
        GDTAdSdk.post(new Runnable() {
            @Override
            public void run() {
                AdError error = GDTAdSdk.checkLoad(posId);
                if (error != null) {
                    listener.onNoAD(error);
                    return;
                }
                List<NativeExpressADView> views = new ArrayList<NativeExpressADView>();
                for (int k = 0; k < Math.max(1, count); k++) {
                    views.add(new NativeExpressADView(context, posId, listener));
                }
                listener.onADLoaded(views);
            }
        });
    }
}
