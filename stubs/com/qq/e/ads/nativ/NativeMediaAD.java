// Stand-in for the Tencent GDT SDK class NativeMediaAD:
// a plain stand-in that lets the project's code run; no network, no real ads.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeMediaAD {
    private static final int[] PATTERNS = {2, 1, 3, 4};

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String appId;
    private final String posId;
    private final NativeMediaADListener listener;
    private DownAPPConfirmPolicy downAPPConfirmPolicy;

    public interface NativeMediaADListener {
        void onADLoaded(List<NativeMediaADData> list);

        void onNoAD(AdError error);

        void onADStatusChanged(NativeMediaADData data);

        void onADError(NativeMediaADData data, AdError error);

        void onADVideoLoaded(NativeMediaADData data);

        void onADExposure(NativeMediaADData data);

        void onADClicked(NativeMediaADData data);
    }

    public NativeMediaAD(Context context, String appId, String posId, NativeMediaADListener listener) {
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * This is only stored and nothing here reads it, unlike the SDK, where it decides when an app
     * download asks the user to confirm.
     */
    public void setDownAPPConfirmPolicy(DownAPPConfirmPolicy policy) {
        downAPPConfirmPolicy = policy;
    }

    public void loadAD(final int count) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!AdContent.canLoad(appId, posId)) {
                    listener.onNoAD(AdContent.noAd());
                    return;
                }
                List<NativeMediaADData> list = new ArrayList<NativeMediaADData>();
                for (int i = 0; i < Math.max(count, 1); i++) {
                    list.add(new NativeMediaADData(posId, i, PATTERNS[i % PATTERNS.length], listener));
                }
                listener.onADLoaded(list);
            }
        });
    }
}
