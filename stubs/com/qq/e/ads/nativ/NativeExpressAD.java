// Stand-in for the Tencent GDT SDK class NativeExpressAD:
// a plain stand-in that lets the project's code run; no network, no real ads.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressAD {
    private static final int[] PATTERNS = {1, 3, 4, 2};

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final ADSize adSize;
    private final String appId;
    private final String posId;
    private final NativeExpressADListener listener;
    private VideoOption videoOption;
    private DownAPPConfirmPolicy downAPPConfirmPolicy;

    public interface NativeExpressADListener {
        void onADLoaded(List<NativeExpressADView> list);

        void onNoAD(AdError error);

        void onRenderSuccess(NativeExpressADView view);

        void onRenderFail(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);

        void onADOpenOverlay(NativeExpressADView view);

        void onADCloseOverlay(NativeExpressADView view);
    }

    public NativeExpressAD(Context context, ADSize adSize, String appId, String posId,
                           NativeExpressADListener listener) {
        this.context = context;
        this.adSize = adSize;
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * The option is only stored and nothing here reads it, so its autoplay and mute settings have
     * no effect, unlike the SDK, where VideoOption sets how the video plays.
     */
    public void setVideoOption(VideoOption option) {
        videoOption = option;
    }

    /**
     * This is also only stored; the SDK uses it to decide when an app download asks the user to
     * confirm.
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
                List<NativeExpressADView> list = new ArrayList<NativeExpressADView>();
                for (int i = 0; i < Math.max(count, 1); i++) {
                    AdContent data = new AdContent(posId, i, PATTERNS[i % PATTERNS.length]);
                    list.add(new NativeExpressADView(context, adSize, data, listener));
                }
                listener.onADLoaded(list);
            }
        });
    }
}
