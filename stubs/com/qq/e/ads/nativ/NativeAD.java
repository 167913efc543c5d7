// Stand-in for the Tencent GDT SDK class NativeAD:
// a plain stand-in that lets the project's code run; no network, no real ads.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeAD {
    private static final int[] PATTERNS = {1, 3, 4, 2};

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String appId;
    private final String posId;
    private final NativeAdListener listener;

    public interface NativeAdListener {
        void onADLoaded(List<NativeADDataRef> list);

        void onNoAD(AdError error);

        void onADError(NativeADDataRef data, AdError error);

        void onADStatusChanged(NativeADDataRef data);
    }

    public NativeAD(Context context, String appId, String posId, NativeAdListener listener) {
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD(final int count) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!AdContent.canLoad(appId, posId)) {
                    listener.onNoAD(AdContent.noAd());
                    return;
                }
                List<NativeADDataRef> list = new ArrayList<NativeADDataRef>();
                for (int i = 0; i < Math.max(count, 1); i++) {
                    list.add(new NativeADDataRef(posId, i, PATTERNS[i % PATTERNS.length], listener));
                }
                listener.onADLoaded(list);
            }
        });
    }
}
