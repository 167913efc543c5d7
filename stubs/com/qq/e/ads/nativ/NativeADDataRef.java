// Stand-in for the Tencent GDT SDK class NativeADDataRef:
// a plain stand-in that lets the project's code run; no network, no real ads.
package com.qq.e.ads.nativ;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class NativeADDataRef extends AdContent {
    private final NativeAD.NativeAdListener listener;

    NativeADDataRef(String posId, int index, int patternType, NativeAD.NativeAdListener listener) {
        super(posId, index, patternType);
        this.listener = listener;
    }

    public void onExposured(View view) {
        // The stand-in reports impressions nowhere; NativeAdListener has no exposure callback.
    }

    public void onClicked(View view) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onADStatusChanged(NativeADDataRef.this);
            }
        });
    }
}
