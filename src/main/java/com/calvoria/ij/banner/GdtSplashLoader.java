/*
 * Loads a full-screen splash ad into a caller-supplied container, first trying a native image ad
 * and falling back to the SDK's own splash view. The constructor stores its arguments in inherited
 * fields, validates them, then calls loadAd. loadAd takes the native path only when a native
 * position id resolves. On that path an empty list, a list of only video items, an error or a
 * no-ad callback all lead to loadSplashAd. The caller hears the outcome through the
 * ADSplashListener: onSuccess, onError, onClicked, onDismissed and onTick.
 */
package com.calvoria.ij.banner;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.calvoria.ij.h.ADError;
import com.calvoria.ij.h.ADShow;
import com.calvoria.ij.h.ADSplashListener;
import com.calvoria.ij.h.ao.ASplash;
import com.calvoria.ij.h.util.NSLog;
import com.calvoria.ij.h.util.TsUtil;
import com.calvoria.ij.h.view.AdNativeSplash;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.util.AdError;

import java.util.List;

@SuppressWarnings("unused")
public class GdtSplashLoader extends ASplash {

    /**
     * Held so the splash callbacks can check that the splash request was created before they
     * forward events.
     */
    private SplashAD splashAd;
    private NativeAD nativeAd;
    /**
     * Set to the first non-video native item; it stays null when every item is a video, which
     * sends the flow to the splash fallback.
     */
    private NativeADDataRef nativeAdData = null;
    private int fetchDelay = 0;
    /**
     * Position ids are cached after the first lookup that returns a value; an empty string means
     * not yet resolved, so a failed lookup is tried again on the next call.
     */
    private String splashPosId = "";
    private String nativePosId = "";

    /**
     * A private no-arg constructor stops callers from creating a loader without its required
     * arguments.
     */
    @SuppressWarnings("unused")
    private GdtSplashLoader() {
    }

    /**
     * 加载开屏广告
     *
     * @param activity      广告页面上下文
     * @param adContainer   广告容器，广告会被添加到 adContainer 里
     * @param skipContainer 跳过按钮容器
     * @param fetchDelay    拉取广告的超时时长
     * @param target        广告id
     * @param listener      广告监听器
     */
    public GdtSplashLoader(Activity activity, ViewGroup adContainer, View skipContainer, int fetchDelay, String target, ADSplashListener listener) {
        this.activity = activity;
        this.adContainer = adContainer;
        this.skipContainer = skipContainer;
        this.fetchDelay = fetchDelay;
        this.target = target;
        this.listener = listener;
        // Reports onError and throws when the activity is not valid or the container is null, so
        // no load starts in either case.
        checkPreconditions();
        loadAd();
    }

    /**
     * Looks up the splash position id through ADShow only while the cached value is empty, and
     * logs an error when the lookup still gives nothing.
     */
    private String getSplashPosId(Context context) {
        if (TextUtils.isEmpty(this.splashPosId)) {
            this.splashPosId = ADShow.getInstance().getPOSID(context, 2, this.target, 1);
            if (TextUtils.isEmpty(this.splashPosId)) {
                NSLog.e("ad", "开屏ID空", new Exception("1->2-> null"));
            }
        }
        return splashPosId;
    }

    private void loadAd() {
        // The local variable has the same name as the field; the getter also fills the field as a
        // side effect.
        String nativePosId = getNativePosId(this.activity);
        // A non-empty native id selects the native image path; null or empty goes straight to the
        // SDK splash.
        if (nativePosId != null && nativePosId.length() > 0) {
            loadNativeAd(nativePosId);
        } else {
            loadSplashAd();
        }
    }

    private void loadNativeAd(String posId) {
        // Validation runs again before the native request, so an invalid activity or a null
        // container stops it with the same error and exception.
        checkPreconditions();
        nativeAd = new NativeAD(activity, ADShow.getInstance().getAppId(activity, 9, target, 1), posId, new NativeAD.NativeAdListener() {
            @Override
            public void onADLoaded(List<NativeADDataRef> adList) {
                // An empty or null result falls back to the splash; exceptions from the fallback
                // are printed, so they do not escape this SDK callback.
                if (adList == null || adList.size() == 0) {
                    try {
                        loadSplashAd();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                // 跳过视频类型的广告
                for (int i = 0; i < adList.size(); i++) {
                    if (adList.get(i).getAdPatternType() == AdPatternType.NATIVE_VIDEO) {
                        continue;
                    }
                    // Picks the first non-video item: for items [video, image, image], index 1 is
                    // chosen.
                    nativeAdData = adList.get(i);
                    break;
                }
                if (nativeAdData == null) {
                    try {
                        loadSplashAd();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                if (adContainer != null) {
                    // Clears any earlier content so the native view is the container's only child.
                    adContainer.removeAllViews();
                }
                final AdNativeSplash adNativeSplash = new AdNativeSplash(activity);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                adContainer.addView(adNativeSplash, layoutParams);
                adNativeSplash.setSkipView(skipContainer);
                adNativeSplash.setListener(listener);
                adNativeSplash.setImage(nativeAdData.getImgUrl());
                adNativeSplash.setLogoImage("http://qzonestyle.gtimg.cn/qzone/biz/gdt/mob/sdk/v2/android01/images/tsa_ad_logo.png");
                // The selected ad item is handed to the view for click handling.
                adNativeSplash.setOnClickListener(nativeAdData);

                if (skipContainer != null) {
                    skipContainer.setVisibility(View.VISIBLE);
                }
                // Reports the impression on the container to the ad item before success is
                // signalled.
                nativeAdData.onExposured(adContainer);
                if (listener != null && activity != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onADError(NativeADDataRef adData, AdError error) {
                // Both the error callback and the no-ad callback log and then fall back to the SDK
                // splash.
                NSLog.i("ad", "没有原生自渲染，取splash");
                try {
                    loadSplashAd();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                NSLog.i("ad", "没有原生自渲染，取splash");
                try {
                    loadSplashAd();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onADStatusChanged(NativeADDataRef adData) {

            }
        });
        if (nativeAd == null) {
            loadSplashAd();
            return;
        }
        // Starts the native request; the listener above receives its result.
        nativeAd.loadAD(3);
    }

    /**
     * Cached like the splash id, but an empty result is logged at info level and simply leads
     * loadAd to the splash path.
     */
    private String getNativePosId(Context context) {
        if (TextUtils.isEmpty(this.nativePosId)) {
            this.nativePosId = ADShow.getInstance().getPOSID(context, 9, this.target, 1);
            if (TextUtils.isEmpty(this.nativePosId)) {
                NSLog.i("ad", "开屏原生ID空 1->9-> null");
            }
        }
        return nativePosId;
    }

    private void loadSplashAd() {
        // runOnUiThread runs the clear at once when already on the UI thread and posts it
        // otherwise, since this method is also reached from SDK callbacks.
        if (adContainer != null && activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adContainer.removeAllViews();
                }
            });
        }
        String posId = getSplashPosId(activity);
        // With no splash id the caller gets onError(-1) and no request is made.
        if (TsUtil.isEmpty(posId)) {
            if (listener != null) {
                listener.onError(new ADError(-1, "开屏ID空"));
            }
            return;
        }
        // Constructing SplashAD with the container and skip view starts the fetch; fetchDelay is
        // passed as its timeout, and GdtSplashListener receives the outcome.
        splashAd = new SplashAD(activity, adContainer, skipContainer, ADShow.getInstance().getAppId(activity, 2, target, 1), posId, new GdtSplashListener(), fetchDelay);
    }

    /**
     * Each failed check reports onError first, then logs and rethrows the checked Exception
     * without wrapping it, which aborts the constructor.
     */
    private void checkPreconditions() {
        if (!TsUtil.isValidActivity(activity)) {
            if (listener != null) {
                listener.onError(new ADError(-1, "Activity is not running"));
            }
            Exception exception = new Exception("Activity is not running");
            NSLog.e("ad", "adsplash.precondition", exception);
            throw sneakyThrow(exception);
        }
        if (null == adContainer) {
            if (listener != null) {
                listener.onError(new ADError(-1, "广告容器不能为null"));
            }
            Exception exception = new Exception("广告容器不能为null");
            NSLog.e("ad", "adsplash.precondition", exception);
            throw sneakyThrow(exception);
        }
    }

    // 不声明受检异常，直接抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Forwards SplashAD events to the caller's listener; apart from onNoAD and the empty
     * onADExposure, each forward also requires splashAd to be non-null.
     */
    class GdtSplashListener implements SplashADListener {

        /**
         * 没有拉取到广告
         */
        @Override
        public void onNoAD(AdError error) {
            if (listener != null) {
                // The SDK's error code and message are passed through unchanged.
                listener.onError(new ADError(error.getErrorCode(), error.getErrorMsg()));
            }
            NSLog.e("ad", "adsplash.onNoAD", new Exception(error.getErrorCode() + "," + error.getErrorMsg()));
        }

        /**
         * 开屏广告成功展示
         */
        @Override
        public void onADPresent() {
            if (listener != null && null != splashAd) {
                listener.onSuccess();
            }
            // The skip view is made visible only once the ad has been presented.
            if (skipContainer != null) {
                skipContainer.setVisibility(View.VISIBLE);
            }
        }

        /**
         * 开屏广告点击 回调
         */
        @Override
        public void onADClicked() {
            if (listener != null && null != splashAd) {
                listener.onClicked();
            }
        }

        @Override
        public void onADDismissed() {
            if (listener != null && null != splashAd) {
                listener.onDismissed();
            }
        }

        @Override
        public void onADTick(long millisUntilFinished) {
            if (listener != null && null != splashAd) {
                listener.onTick(millisUntilFinished);
            }
        }

        @Override
        public void onADExposure() {
        }

    }

}
