/*
 * Loads a splash ad into a caller-supplied container through the TTAdNative SDK, first trying a
 * native image ad and falling back to the SDK's splash ad. The constructor stores its arguments in
 * inherited fields, replaces a zero timeout with 3000, validates, then calls loadAd. loadAd
 * creates the TTAdNative instance that both requests share. The isNativeLoading flag is shared
 * state: buildAdSlot reads it to choose the native or splash position id and ad count, so it must
 * be set before each request builds its slot. A download listener keeps isDownloading current, and
 * a click on a download ad while one is in progress shows a toast.
 */
package com.calvoria.ij.banner;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.MainThread;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.calvoria.ij.h.ADError;
import com.calvoria.ij.h.ADShow;
import com.calvoria.ij.h.ADSplashListener;
import com.calvoria.ij.h.ao.ASplash;
import com.calvoria.ij.h.util.NSLog;
import com.calvoria.ij.h.util.TsUtil;
import com.calvoria.ij.h.view.AdNativeSplash;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class TtSplashLoader extends ASplash {

    /**
     * Created once in loadAd and reused by both the native and the splash request.
     */
    private TTAdNative adNative;
    private TTNativeAd nativeAd;
    private TTSplashAd splashAd;
    /**
     * Number of native items asked for in a native request; splash requests always ask for one.
     */
    private int adCount = 3;
    /**
     * True while the native request is built; loadSplashAd clears it so its slot uses the splash
     * settings.
     */
    private boolean isNativeLoading;
    private int timeout = 0;
    private String splashPosId = "";
    private String nativePosId = "";
    /**
     * Written by TtDownloadListener and read when the splash ad is clicked.
     */
    private boolean isDownloading = false;

    @SuppressWarnings("unused")
    private TtSplashLoader() {
    }

    /**
     * 加载开屏广告
     *
     * @param activity      广告页面上下文
     * @param adContainer   广告容器，广告会被添加到 adContainer 里
     * @param skipContainer 跳过按钮容器
     * @param timeout       拉取广告的超时时长，为0时使用3000
     * @param target        广告id
     * @param listener      广告监听器
     */
    public TtSplashLoader(Activity activity, ViewGroup adContainer, View skipContainer, int timeout, String target, ADSplashListener listener) {
        this.activity = activity;
        this.adContainer = adContainer;
        this.skipContainer = skipContainer;
        this.timeout = timeout;
        this.target = target;
        this.listener = listener;
        // Only zero is replaced by 3000; any other value, including a negative one, passes through
        // unchanged.
        if (this.timeout == 0) {
            this.timeout = 3000;
        }
        checkPreconditions();
        loadAd();
    }

    private String getSplashPosId(Context context) {
        if (TextUtils.isEmpty(this.splashPosId)) {
            // Looks up the splash position id only while the cached value is empty; an empty
            // result is logged and tried again on the next call.
            this.splashPosId = ADShow.getInstance().getPOSID(context, 2, this.target, 2);
            if (TextUtils.isEmpty(this.splashPosId)) {
                NSLog.e("ad", "开屏ID空", new Exception("2->2-> null"));
            }
        }
        return splashPosId;
    }

    private void loadAd() {
        // Must run before either load, since loadNativeAd and loadSplashAd both call through
        // adNative.
        adNative = TTAdSdk.getAdManager().createAdNative(this.activity);
        String nativePosId = getNativePosId(this.activity);
        if (nativePosId != null && nativePosId.length() > 0) {
            loadNativeAd(nativePosId);
        } else {
            loadSplashAd();
        }
    }

    private void loadNativeAd(String posId) {
        checkPreconditions();
        // Set before buildAdSlot runs so the slot gets the native id, the native type and adCount.
        isNativeLoading = true;
        adNative.loadNativeAd(buildAdSlot(), new TTAdNative.NativeAdListener() {
            @Override
            public void onError(int code, String message) {
                // Any native error falls back to the splash request; exceptions from the fallback
                // are printed so they stay inside the SDK callback.
                NSLog.i("ad", "没有原生自渲染，取splashTT");
                try {
                    loadSplashAd();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNativeAdLoad(List<TTNativeAd> ads) {
                if (ads == null || ads.size() == 0) {
                    try {
                        loadSplashAd();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                // 跳过视频类型（5）的广告
                for (int i = 0; i < ads.size(); i++) {
                    if (ads.get(i).getImageMode() == 5) {
                        continue;
                    }
                    // Takes the first item whose image mode is not 5: for modes [5, 3], index 1 is
                    // chosen.
                    nativeAd = ads.get(i);
                    break;
                }
                // Also falls back when the chosen item has no images, because the view below shows
                // the first image in the list.
                if (nativeAd == null || nativeAd.getImageList() == null || nativeAd.getImageList().size() == 0) {
                    try {
                        loadSplashAd();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                if (adContainer != null) {
                    adContainer.removeAllViews();
                }
                final AdNativeSplash adNativeSplash = new AdNativeSplash(activity);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                adContainer.addView(adNativeSplash, layoutParams);
                adNativeSplash.setSkipView(skipContainer);
                adNativeSplash.setListener(listener);
                // The logo is set only when the ad supplies one.
                if (nativeAd.getAdLogo() != null) {
                    adNativeSplash.setLogoImage(nativeAd.getAdLogo());
                }
                adNativeSplash.setImage(nativeAd.getImageList().get(0).getImageUrl());

                // Only download ads receive the activity and the download listener; other
                // interaction types get nothing extra.
                switch (nativeAd.getInteractionType()) {
                    case TTAdConstant.INTERACTION_TYPE_DOWNLOAD:
                        // 下载类广告
                        nativeAd.setActivityForDownloadApp(activity);
                        nativeAd.setDownloadListener(new TtDownloadListener());
                        break;
                }

                // The image view serves as both the click view and the creative view.
                List<View> clickViews = new ArrayList<>();
                clickViews.add(adNativeSplash.imageView);
                List<View> creativeViews = new ArrayList<>();
                creativeViews.add(adNativeSplash.imageView);
                //注册可以被点击的view
                nativeAd.registerViewForInteraction(adNativeSplash, clickViews, creativeViews, new TTNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View adView, TTNativeAd ad) {

                    }

                    @Override
                    public void onAdCreativeClick(View adView, TTNativeAd ad) {

                    }

                    @Override
                    public void onAdShow(TTNativeAd ad) {

                    }
                });
                if (skipContainer != null) {
                    skipContainer.setVisibility(View.VISIBLE);
                }
                // onSuccess is sent only when both the listener and the activity are non-null.
                if (listener != null && activity != null) {
                    listener.onSuccess();
                }
            }
        });
    }

    /**
     * Native id lookup, cached like the splash id; an empty result is logged at info level and
     * sends loadAd to the splash path.
     */
    private String getNativePosId(Context context) {
        if (TextUtils.isEmpty(this.nativePosId)) {
            this.nativePosId = ADShow.getInstance().getPOSID(context, 9, this.target, 2);
            if (TextUtils.isEmpty(this.nativePosId)) {
                NSLog.i("ad", "开屏原生ID空 2->9-> null");
            }
        }
        return nativePosId;
    }

    private void loadSplashAd() {
        // runOnUiThread runs the clear at once on the UI thread and posts it otherwise, because
        // this method is also reached from SDK callbacks.
        if (adContainer != null && activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adContainer.removeAllViews();
                }
            });
        }
        // Reset before the slot is built so buildAdSlot uses the splash id and a count of one.
        isNativeLoading = false;
        String posId = getSplashPosId(activity);
        // Without a splash id the caller gets onError(-1) and no request is sent.
        if (TsUtil.isEmpty(posId)) {
            if (listener != null) {
                listener.onError(new ADError(-1, "广告条ID空"));
            }
            return;
        }
        // The timeout, 3000 when zero was given, is handed to the SDK, and TtSplashListener
        // receives the result.
        adNative.loadSplashAd(buildAdSlot(), new TtSplashListener(), timeout);
    }

    /**
     * The image size defaults to 1080x1920. Landscape uses 1280x755, portrait keeps the default,
     * and any other orientation keeps height 1920 but takes its width from the display: a
     * 720-pixel-wide screen gives 720x1920. With a null activity the defaults stay.
     */
    private AdSlot buildAdSlot() {
        int imageWidth = 1080;
        int imageHeight = 1920;
        if (activity != null) {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int orientation = activity.getResources().getConfiguration().orientation;     //获取屏幕方向
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                imageWidth = 1280;
                imageHeight = 755;
            } else if (orientation != Configuration.ORIENTATION_PORTRAIT) {
                imageWidth = dm.widthPixels;
            }
        }
        AdSlot.Builder builder = new AdSlot.Builder().setSupportDeepLink(true).setImageAcceptedSize(imageWidth, imageHeight);
        String posId;
        // Native requests pass type 2 and ask for adCount items; splash requests ask for one with
        // the splash id.
        if (isNativeLoading) {
            posId = getNativePosId(activity);
            builder.setNativeAdType(2);
            builder.setAdCount(adCount);
        } else {
            posId = getSplashPosId(activity);
            builder.setAdCount(1);
        }
        builder.setCodeId(posId);
        return builder.build();
    }

    /**
     * Called by the constructor and again by loadNativeAd. Each failed check reports onError,
     * logs, and rethrows the checked Exception without wrapping it.
     */
    private void checkPreconditions() {
        if (!TsUtil.isValidActivity(activity)) {
            if (listener != null) {
                listener.onError(new ADError(-1, "Activity is not running"));
            }
            Exception exception = new Exception("Activity is not running");
            NSLog.e("ad", "adsplashTT.precondition", exception);
            throw sneakyThrow(exception);
        }
        if (null == adContainer) {
            if (listener != null) {
                listener.onError(new ADError(-1, "广告容器不能为null"));
            }
            Exception exception = new Exception("广告容器不能为null");
            NSLog.e("ad", "adsplashTT.precondition", exception);
            throw sneakyThrow(exception);
        }
    }

    // 不声明受检异常，直接抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Turns splash SDK results into caller callbacks: errors and timeouts become onError, and a
     * loaded ad is placed into the container.
     */
    class TtSplashListener implements TTAdNative.SplashAdListener {
        @MainThread
        @Override
        public void onError(int code, String message) {
            if (listener != null) {
                listener.onError(new ADError(code, message));
            }
            NSLog.e("ad", "adsplashTT.onNoAD", new Exception(code + "," + message));
        }

        @MainThread
        @Override
        public void onSplashAdLoad(TTSplashAd ad) {
            // A null ad does nothing, so the caller gets no callback in that case.
            if (ad != null) {
                splashAd = ad;
                View view = ad.getSplashView();
                // Replaces whatever the container holds, such as earlier content, with the SDK's
                // splash view.
                adContainer.removeAllViews();
                adContainer.addView(view);
                // The caller's skip view is hidden here when visible, while the native path shows
                // it.
                if (skipContainer != null && skipContainer.getVisibility() == View.VISIBLE) {
                    skipContainer.setVisibility(View.GONE);
                }
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        if (listener != null) {
                            listener.onClicked();
                        }
                        if (splashAd != null) {
                            // Besides onClicked, a click on a download ad while a download is
                            // active also shows a toast.
                            if (splashAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD && isDownloading) {
                                TsUtil.showToast(activity, "正在努力下载，请稍候");
                            }
                        }
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }

                    @Override
                    public void onAdSkip() {
                        // Both skipping and the timer running out report onDismissed.
                        if (listener != null) {
                            listener.onDismissed();
                        }
                    }

                    @Override
                    public void onAdTimeOver() {
                        if (listener != null) {
                            listener.onDismissed();
                        }
                    }
                });
            }
        }

        @MainThread
        @Override
        public void onTimeout() {
            if (listener != null) {
                // A timeout is reported as error code -1.
                listener.onError(new ADError(-1, "超时"));
            }
            NSLog.e("ad", "adsplashTT.onNoAD", new Exception("-1,加载超时"));
        }
    }

    /**
     * Keeps isDownloading in step with download progress: idle, paused, failed and finished clear
     * it, and the next active callback sets it again.
     */
    class TtDownloadListener implements TTAppDownloadListener {
        @Override
        public void onIdle() {
            isDownloading = false;
        }

        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            // Only the first progress callback after the flag was cleared shows the toast, so
            // repeated progress updates do not toast again.
            if (!isDownloading) {
                isDownloading = true;
                TsUtil.showToast(activity, "下载中...");
            }
        }

        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            TsUtil.showToast(activity, "下载暂停");
            isDownloading = false;
        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            TsUtil.showToast(activity, "下载失败");
            isDownloading = false;
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            TsUtil.showToast(activity, "下载完成");
            isDownloading = false;
        }

        @Override
        public void onInstalled(String fileName, String appName) {
        }
    }
}
