// Stand-in for the Pangle SDK class TTAdNative: a plain stand-in that lets the project's code run; no network, no real ads.
// Every load answers 100 ms later on the main looper; it fails with 40006 when TTAdSdk.init got no app id or the code id is empty.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {
    static final int LOAD_DELAY = 100;
    static final int ERROR_CODE = 40006;

    public interface ErrorListener {
        void onError(int code, String message);
    }

    public interface NativeAdListener extends ErrorListener {
        void onNativeAdLoad(List<TTNativeAd> ads);
    }

    public interface InteractionAdListener extends ErrorListener {
        void onInteractionAdLoad(TTInteractionAd ad);
    }

    public interface BannerAdListener extends ErrorListener {
        void onBannerAdLoad(TTBannerAd ad);
    }

    public interface SplashAdListener extends ErrorListener {
        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface RewardVideoAdListener extends ErrorListener {
        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface FullScreenVideoAdListener extends ErrorListener {
        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    TTAdNative(Context context) {
        this.context = context;
    }

    // null when the request can be served, else the reason it can't
    private static String error(AdSlot slot) {
        // Only a missing app id or an empty code id fails a load here, and always with 40006; the
        // real SDK can also fail for no fill, network and other errors, each with its own code.
        if (TTAdSdk.config == null || TextUtils.isEmpty(TTAdSdk.config.appId)) {
            return "stand-in: no app id (TTAdSdk.init not called or empty appId)";
        }
        return TextUtils.isEmpty(slot.codeId) ? "stand-in: empty code id" : null;
    }

    // runs r on the main looper once v is attached to a window
    static void whenShown(View v, final Runnable r) {
        final Handler handler = new Handler(Looper.getMainLooper());
        if (v.isAttachedToWindow()) {
            handler.post(r);
            return;
        }
        v.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                view.removeOnAttachStateChangeListener(this);
                handler.post(r);
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
            }
        });
    }

    // answers LOAD_DELAY ms later: the listener's onError when the request can't be served, else loaded
    private void answer(final AdSlot slot, final ErrorListener listener, final Runnable loaded) {
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                String error = error(slot);
                if (error != null) {
                    listener.onError(ERROR_CODE, error);
                } else {
                    loaded.run();
                }
            }
        }, LOAD_DELAY);
    }

    public void loadNativeAd(final AdSlot slot, final NativeAdListener listener) {
        answer(slot, listener, new Runnable() {
            @Override
            public void run() {
                List<TTNativeAd> ads = new ArrayList<>();
                for (int i = 0; i < Math.max(slot.adCount, 1); i++) {
                    ads.add(new TTNativeAd(slot.codeId, i));
                }
                listener.onNativeAdLoad(ads);
            }
        });
    }

    public void loadInteractionAd(final AdSlot slot, final InteractionAdListener listener) {
        answer(slot, listener, new Runnable() {
            @Override
            public void run() {
                listener.onInteractionAdLoad(new TTInteractionAd(slot.codeId));
            }
        });
    }

    public void loadBannerAd(final AdSlot slot, final BannerAdListener listener) {
        answer(slot, listener, new Runnable() {
            @Override
            public void run() {
                listener.onBannerAdLoad(new TTBannerAd(context, slot.codeId));
            }
        });
    }

    public void loadSplashAd(final AdSlot slot, final SplashAdListener listener, int timeoutMs) {
        if (timeoutMs > 0 && timeoutMs < LOAD_DELAY) {
            main.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.onTimeout();
                }
            }, timeoutMs);
            return;
        }
        answer(slot, listener, new Runnable() {
            @Override
            public void run() {
                listener.onSplashAdLoad(new TTSplashAd(context, slot.codeId));
            }
        });
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        answer(slot, listener, new Runnable() {
            @Override
            public void run() {
                listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot));
                // Cached is reported at once after the load here, as is onFullScreenVideoCached
                // below; the real SDK reports it only once the video has been downloaded.
                listener.onRewardVideoCached();
            }
        });
    }

    public void loadFullScreenVideoAd(final AdSlot slot, final FullScreenVideoAdListener listener) {
        answer(slot, listener, new Runnable() {
            @Override
            public void run() {
                listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd(slot.codeId));
                listener.onFullScreenVideoCached();
            }
        });
    }
}
