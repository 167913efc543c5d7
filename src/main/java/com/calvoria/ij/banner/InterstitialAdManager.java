/*
 * Loads and shows an interstitial ad through a fallback chain: a self-rendered native ad first,
 * then a native express (template) ad, then the SDK's own interstitial. Each later stage runs when
 * the earlier one has no slot ID or reports an error, no ad or a render failure. Slot and app IDs
 * come from ADShow, keyed by a number and the target string. Native and express ads are placed in
 * a FrameLayout container that show() puts into a dimmed Dialog, while the SDK interstitial shows
 * itself. destroyAds() is the shared reset that every load and close path runs, and results reach
 * the caller through listener onSuccess, onError and onClose.
 */
package com.calvoria.ij.banner;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.calvoria.ij.h.ADError;
import com.calvoria.ij.h.ADListener;
import com.calvoria.ij.h.ADShow;
import com.calvoria.ij.h.ao.AInterstitial;
import com.calvoria.ij.h.util.DeUtil;
import com.calvoria.ij.h.util.NSLog;
import com.calvoria.ij.h.util.TsUtil;
import com.calvoria.ij.h.view.AdNative1Image2Text;
import com.calvoria.ij.h.view.AdNative2Image2Text;
import com.calvoria.ij.h.view.AdNative3Image;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * activity, autoShow, listener, target and container belong to AInterstitial. The constructor sets
 * the first four, and container is created lazily by the native and express load paths.
 */
public class InterstitialAdManager extends AInterstitial {

    /**
     * Cached slot IDs. An empty value means the lookup has not run yet or returned nothing, so
     * each getter queries ADShow again until it gets a non-empty ID.
     */
    private String landscapePosId = "";
    private String expressPosId = "";
    private String nativePosId = "";
    private String portraitPosId = "";

    /**
     * Only one stage handle is expected to be live at a time. show() checks interstitialAd first
     * and falls back to the container, so a stale interstitialAd would hide a loaded native or
     * express view.
     */
    private InterstitialAD interstitialAd;

    private NativeExpressADView nativeExpressView;

    /**
     * First self-rendered ad from the last load. showInDialog uses it to report exposure once the
     * container is on screen.
     */
    private NativeADDataRef nativeAdData;
    private NativeExpressAD nativeExpressAd;
    private Dialog dialog;
    private NativeAD nativeAd;

    /**
     * The destroyAds call is guarded because a failure there must not stop construction. Unlike
     * loadAd, nothing here catches the exception checkActivityValid throws inside loadNativeAd, so
     * an invalid activity ends the constructor with that exception.
     */
    public InterstitialAdManager(Activity activity, boolean autoShow, String target,
                                 ADListener listener) {
        try {
            destroyAds();
        } catch (Exception e) {
            NSLog.e("ad", "initInterstitial.destory", e);
        }
        this.activity = activity;
        this.autoShow = autoShow;
        this.listener = listener;
        this.target = target;

        // Same choice as loadAd: a non-empty native slot ID starts the self-rendered stage, and
        // anything else goes straight to the template chain.
        String sPosId = getNativePosId(activity);
        if (sPosId != null && sPosId.length() > 0) {
            loadNativeAd();
        } else {
            loadByTemplate();
        }
    }

    /**
     * Picks the interstitial slot by orientation. Example: in portrait, with portraitPosId empty
     * and a landscape ID already cached from an earlier landscape call, the landscape ID is
     * returned and no portrait lookup happens.
     */
    private String getInterstitialPosId(Context context) {
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (TextUtils.isEmpty(portraitPosId) && !TextUtils.isEmpty(landscapePosId)) {
                return landscapePosId;
            } else {
                // Reached when a portrait ID is cached, or when both are empty. In that second
                // case the portrait lookup runs and its result, empty or not, is returned.
                if (TextUtils.isEmpty(portraitPosId)) {
                    portraitPosId = ADShow.getInstance().getPOSID(context, 7, target, 1);
                    if (TextUtils.isEmpty(portraitPosId)) {
                        NSLog.e("ad", "插屏ID空", new Exception("1->7-> null"));
                    }
                }
                return portraitPosId;
            }
        } else {
            if (TextUtils.isEmpty(landscapePosId)) {
                landscapePosId = ADShow.getInstance().getPOSID(context, 1, target, 1);
                if (TextUtils.isEmpty(landscapePosId)) {
                    NSLog.e("ad", "插屏ID空", new Exception("1->1-> null"));
                }
            }
            return landscapePosId;
        }
    }

    /**
     * destroyAds sets container to null, so the null check below always builds a fresh FrameLayout
     * for this load.
     */
    private void loadNativeAd() {
        destroyAds();
        checkActivityValid();
        if (container == null) {
            container = new FrameLayout(activity);
        }

        String sPosId = getNativePosId(activity);
        nativeAd = new NativeAD(activity, ADShow.getInstance().getAppId(activity, 12, target, 1), sPosId, new NativeAdCallback());
        // The load is deferred by 100 ms on the calling thread's Looper. The null check skips it
        // if destroyAds ran in the meantime. new Handler() needs the calling thread to have a
        // Looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (nativeAd != null) {
                    nativeAd.loadAD(1);
                }
            }
        }, 100);


    }

    /**
     * Second half of the chain: the express ad if an express slot ID exists, otherwise the plain
     * SDK interstitial.
     */
    private void loadByTemplate() {
        String sPosId = getExpressPosId(activity);
        if (sPosId != null && sPosId.length() > 0) {
            loadNativeExpress();
        } else {
            loadInterstitial();
        }
    }

    /**
     * Both failure callbacks post the template fallback rather than calling it inside the SDK
     * callback. If that fallback throws, for example because checkActivityValid rejects the
     * activity, the original SDK error code and message go to the listener.
     */
    class NativeAdCallback implements NativeAD.NativeAdListener {
        @Override
        public void onADError(NativeADDataRef nativeADDataRef, AdError adError) {
            NSLog.i("ad", "adinterstitial.onNoAD无原生自渲染，取原生模板");
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        loadByTemplate();
                    } catch (Exception exception1) {
                        exception1.printStackTrace();
                        NSLog.e("ad", "adinterstitial.onNoAD无原生自渲染，取原生模板发生错误", exception1);
                        if (listener != null) {
                            listener.onError(new ADError(adError.getErrorCode(), adError.getErrorMsg()));
                        }
                    }
                }
            });
        }

        @Override
        public void onADLoaded(List<NativeADDataRef> list) {
            renderNativeAd(list);
        }

        @Override
        public void onADStatusChanged(NativeADDataRef nativeADDataRef) {
            // Logs status changes, except for app ads whose APP status is 4.
            if (!nativeADDataRef.isAPP()
                    || nativeADDataRef.getAPPStatus() != 4) {
                NSLog.d("ad", TsUtil.getNativeADSts(nativeADDataRef));
            }
        }

        @Override
        public void onNoAD(AdError ae) {
            NSLog.i("ad", "adinterstitial.onNoAD无原生自渲染，取原生模板");
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        loadByTemplate();
                    } catch (Exception exception1) {
                        exception1.printStackTrace();
                        NSLog.e("ad", "adinterstitial.onNoAD无原生自渲染，取原生模板发生错误", exception1);
                        if (listener != null) {
                            listener.onError(new ADError(ae.getErrorCode(), ae.getErrorMsg()));
                        }
                    }
                }
            });
        }
    }

    /**
     * Reads the cached slot fields, so it must run after getInterstitialPosId, as loadInterstitial
     * does. The app ID then matches the slot that was chosen. In portrait with neither ID cached
     * it returns an empty string.
     */
    private String getInterstitialAppId(Context context) {
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (!TextUtils.isEmpty(portraitPosId)) {
                return ADShow.getInstance().getAppId(context, 7, target, 1);
            } else if (!TextUtils.isEmpty(landscapePosId)) {
                return ADShow.getInstance().getAppId(context, 1, target, 1);
            } else {
                return "";
            }
        } else {
            return ADShow.getInstance().getAppId(context, 1, target, 1);
        }
    }

    /**
     * Third and last stage. The slot ID is resolved before the app ID so getInterstitialAppId sees
     * the cached slot.
     */
    private void loadInterstitial() {
        destroyAds();
        nativeExpressAd = null;
        checkActivityValid();
        String sPosId = getInterstitialPosId(activity);
        interstitialAd = new InterstitialAD(activity, getInterstitialAppId(activity),
                sPosId);
        interstitialAd.setADListener(new InterstitialListenerImpl());
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (interstitialAd != null) {
                    interstitialAd.loadAD();
                }
            }
        }, 100);

    }

    /**
     * Listener for the SDK interstitial. Since this is the final stage, its failures go to the
     * caller instead of to another fallback.
     */
    class InterstitialListenerImpl extends AbstractInterstitialADListener {
        @Override
        public void onADReceive() {
            // With autoShow, the ad shows as a popup at once. The activity overload is used only
            // while the activity is still alive.
            if (autoShow && interstitialAd != null) {
                if (activity != null && !activity.isFinishing()) {
                    interstitialAd.showAsPopupWindow(activity);
                } else {
                    interstitialAd.showAsPopupWindow();
                }
            }
            // onSuccess fires whether or not autoShow displayed the ad.
            if (listener != null && interstitialAd != null) {
                listener.onSuccess();
            }
        }

        @Override
        public void onADExposure() {
            super.onADExposure();
        }

        @Override
        public void onADClicked() {
            super.onADClicked();
        }

        @Override
        public void onADClosed() {
            // The caller hears onClose first, then every ad object, the container and the dialog
            // are released.
            super.onADClosed();
            if (listener != null) {
                listener.onClose();
            }
            try {
                destroyAds();
            } catch (Exception ignoredEx) {
                ignoredEx.printStackTrace();
            }
        }

        /**
         * No further stage exists, so the SDK error is passed on and also logged with its code and
         * message.
         */
        @Override
        public void onNoAD(AdError ae) {
            if (listener != null) {
                listener.onError(new ADError(ae.getErrorCode(), ae
                        .getErrorMsg()));
            }
            NSLog.e("ad", "adinterstitial.onNoAD", new Exception(ae
                    .getErrorCode()
                    + ","
                    + ae.getErrorMsg()));
        }

        @Override
        public void onADLeftApplication() {
            super.onADLeftApplication();
        }

        @Override
        public void onADOpened() {
            super.onADOpened();
        }
    }

    /**
     * Lazily resolves and caches the express template slot ID, logging each time the lookup comes
     * back empty.
     */
    private String getExpressPosId(Context context) {
        if (TextUtils.isEmpty(expressPosId)) {
            expressPosId = ADShow.getInstance().getPOSID(context, 11, target, 1);
            if (TextUtils.isEmpty(expressPosId)) {
                NSLog.i("ad", "插屏ID空 1->11-> null");
            }
        }
        return expressPosId;
    }

    /**
     * Lazily resolves and caches the self-rendered native slot ID. An empty result makes both the
     * constructor and loadAd skip the native stage.
     */
    private String getNativePosId(Context context) {
        if (TextUtils.isEmpty(nativePosId)) {
            nativePosId = ADShow.getInstance().getPOSID(context, 12, target, 1);
            if (TextUtils.isEmpty(nativePosId)) {
                NSLog.i("ad", "插屏ID空 1->12-> null");
            }
        }
        return nativePosId;
    }

    /**
     * Second stage. It clears the interstitial handle so show() uses the container path, and it
     * creates a fresh container after destroyAds. Video ads auto-play only on Wi-Fi and with
     * sound.
     */
    private void loadNativeExpress() {
        destroyAds();
        interstitialAd = null;
        checkActivityValid();
        if (container == null) {
            container = new FrameLayout(activity);
        }
        String sPosId = getExpressPosId(activity);
        nativeExpressAd = new NativeExpressAD(activity, getAdSize(), ADShow.getInstance().getAppId(activity, 11, target, 1), sPosId, new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                // An empty or null result counts as no ad and falls back to the SDK interstitial
                // on the next Looper turn.
                if (list == null || list.size() == 0) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                loadInterstitial();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    // Only the first returned view is used. It is rendered and put into the
                    // container, replacing any earlier child, and with autoShow it is shown in the
                    // dialog.
                    nativeExpressView = list.get(0);
                    nativeExpressView.render();
                    if (container != null) {
                        if (container.getChildCount() > 0) {
                            container.removeAllViews();
                        }
                        container.addView(nativeExpressView);
                        if (autoShow) {
                            show();
                        }
                    }
                    // Success is reported whenever at least one view was returned, even when
                    // container was null and the view was not added.
                    if (listener != null) {
                        listener.onSuccess();
                    }
                }
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                // A render failure falls back like a no-ad result. loadInterstitial's destroyAds
                // then destroys the failed express view.
                NSLog.i("ad", "原生模板渲染失败，取原生interstitial");
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            loadInterstitial();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                // onClose reaches the caller only while activity is set. Resources are released in
                // either case.
                if (listener != null && activity != null) {
                    listener.onClose();
                }
                try {
                    destroyAds();
                } catch (Exception ignoredEx) {
                    ignoredEx.printStackTrace();
                }
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
            }

            // No template ad: hand over to the SDK interstitial, posted so it runs outside this
            // SDK callback.
            @Override
            public void onNoAD(AdError adError) {
                NSLog.i("ad", "没有原生模板，取原生interstitial");
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            loadInterstitial();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

            }
        });
        // Must be configured before the delayed loadAD call below runs.
        nativeExpressAd.setVideoOption(new VideoOption.Builder().setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI).setAutoPlayMuted(false).build());
        nativeExpressAd.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Default);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (nativeExpressAd != null) {
                    nativeExpressAd.loadAD(1);
                }
            }
        }, 100);

    }

    /**
     * Passes taps on the rendered ad view to the SDK's NativeADDataRef so the click is handled and
     * counted there.
     */
    class AdClickListener implements View.OnClickListener {
        private NativeADDataRef adData;

        private AdClickListener(NativeADDataRef adData) {
            this.adData = adData;
        }

        @Override
        public void onClick(View v) {
            if (adData != null) {
                adData.onClicked(v);
            }
        }
    }

    /**
     * Width in dp for template ads, minus a 30 dp margin. Example: portrait, 1080 px wide at
     * density 3 gives (int)(360 + 0.5) = 360, then 330. Landscape uses heightPixels instead. With
     * no activity, or an undefined orientation, the 340 default gives 310.
     */
    private ADSize getAdSize() {
        int width = 340;
        if (activity != null) {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            Configuration configuration = activity.getResources()
                    .getConfiguration();
            int orientation = configuration.orientation; // 获取屏幕方向
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                width = (int) ((dm.heightPixels / dm.density) + 0.5f);
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                width = (int) ((dm.widthPixels / dm.density) + 0.5f);
            }
        }
        width = width - 30;

        return new ADSize(width, ADSize.AUTO_HEIGHT);
    }

    /**
     * Builds a view for the first self-rendered ad according to its pattern type. Type 3 uses the
     * three-image layout. NATIVE_VIDEO or 1 uses the big-image layout with the media view hidden.
     * Type 4 uses the icon in the one-image layout. Other types are only logged. Every exception,
     * including the one checkActivityValid throws, is caught and logged here.
     */
    private synchronized void renderNativeAd(List<NativeADDataRef> list) {
        try {
            checkActivityValid();
            nativeAdData = null;
            nativeAdData = list.isEmpty() ? null : list.get(0);
            ViewGroup adView = null;

            boolean hasContainer = false;
            if (container != null) {
                hasContainer = true;
                if (nativeAdData != null) {
                    NativeADDataRef adData = nativeAdData;
                    if (adData.getAdPatternType() == 3) {
                        final AdNative3Image native3Image = new AdNative3Image(activity);
                        native3Image.setText(adData.getDesc());
                        native3Image.setTitle(adData.getTitle());
                        native3Image.setImages(adData.getImgList());
                        native3Image.setLogoImage("http://qzonestyle.gtimg.cn/qzone/biz/gdt/mob/sdk/v2/android01/images/tsa_ad_logo.png");
                        // The layout's button serves as the close control. Tapping it notifies
                        // onClose and tears everything down.
                        native3Image.buttonView.setVisibility(View.VISIBLE);
                        native3Image.buttonView.setOnClickListener(new CloseClickListener(native3Image, adData));
                        adView = native3Image;
                    } else if (adData.getAdPatternType() == AdPatternType.NATIVE_VIDEO ||
                            adData.getAdPatternType() == 1) {
                        final AdNative2Image2Text native2Image2Text = new AdNative2Image2Text(activity);
                        native2Image2Text.setTitle(adData.getTitle());
                        native2Image2Text.setText(adData.getDesc());
                        native2Image2Text.setBigImage(adData.getImgUrl());
                        native2Image2Text.setLogoImage("http://qzonestyle.gtimg.cn/qzone/biz/gdt/mob/sdk/v2/android01/images/tsa_ad_logo.png");
                        native2Image2Text.mediaView.setVisibility(View.GONE);
                        native2Image2Text.imageView.setVisibility(View.VISIBLE); // 图片
                        native2Image2Text.buttonView.setVisibility(View.VISIBLE);
                        native2Image2Text.buttonView.setOnClickListener(new CloseClickListener(native2Image2Text, adData));

                        adView = native2Image2Text;
                    } else if (adData.getAdPatternType() == 4) {
                        AdNative1Image2Text native1Image2Text = new AdNative1Image2Text(activity);
                        native1Image2Text.setBigImage(adData.getIconUrl());
                        native1Image2Text.setLogoImage("http://qzonestyle.gtimg.cn/qzone/biz/gdt/mob/sdk/v2/android01/images/tsa_ad_logo.png");
                        native1Image2Text.setTitle(adData.getTitle());
                        native1Image2Text.setText(adData.getDesc());

                        native1Image2Text.buttonView.setVisibility(View.VISIBLE);
                        native1Image2Text.buttonView.setOnClickListener(new CloseClickListener(native1Image2Text, adData));
                        adView = native1Image2Text;
                    } else {
                        NSLog.i("ad", "不支持的原生广告模板类型：" + adData.getAdPatternType());
                    }
                }

                // The new view replaces any earlier child, is sized by getLayoutParams, gets an
                // opaque white background so the transparent dialog window does not show through,
                // and forwards taps to the ad data.
                if (adView != null) { // 有可用的视图
                    if (container != null && container.getChildCount() > 0) {
                        container.removeAllViews();
                    }
                    ViewGroup.LayoutParams lp = getLayoutParams();
                    container.addView(adView, lp);
                    adView.setBackgroundResource(android.R.color.white);
                    adView.setOnClickListener(new AdClickListener(nativeAdData));

                    if (autoShow) {
                        show();
                    }
                }
            }
            // Without a container the ad cannot be shown. The error is reported only while
            // nativeAd is still set, and everything is released.
            if (!hasContainer) {
                if (listener != null && nativeAd != null) {
                    listener.onError(new ADError(-1, "广告容器为null"));
                }
                try {
                    destroyAds();
                } catch (Exception ignoredEx) {
                    ignoredEx.printStackTrace();
                }
            }
            // With a container, the outcome depends on whether a supported layout was built. An
            // unsupported pattern type or an empty list reports an error and does not fall back to
            // the template chain.
            if (hasContainer && listener != null && nativeAd != null) {
                if (adView != null) {
                    listener.onSuccess();
                } else {
                    listener.onError(new ADError(-1, "没有可展示的原生广告"));
                }
            }
        } catch (Exception ex) {
            NSLog.e("ad", "addAd", ex);
        }

    }

    /**
     * Turns getAdSize's dp width into pixels. The FULL_WIDTH and AUTO_HEIGHT checks cover the
     * SDK's special size constants. For the usual positive width, such as 330 dp, DeUtil.dip2px
     * gives the pixel width, and height always wraps content.
     */
    private ViewGroup.LayoutParams getLayoutParams() {
        int width = getAdSize().getWidth();
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if (width == ADSize.FULL_WIDTH) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else if (width == ADSize.AUTO_HEIGHT) {
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else if (width > 0) {
            lp.width = DeUtil.dip2px(activity, width);
        }
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        return lp;
    }


    /**
     * Close button handler for the self-rendered layouts. destroyAds also dismisses the dialog. If
     * the first teardown throws, it is logged and retried once, and a second failure is only
     * printed.
     */
    class CloseClickListener implements View.OnClickListener {
        private NativeADDataRef adData;
        private ViewGroup group;
        private boolean clicked;

        private CloseClickListener(ViewGroup group, NativeADDataRef adData) {
            this.group = group;
            this.adData = adData;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onClose();
            }
            try {
                destroyAds();
            } catch (Exception e) {
                NSLog.e("ad", "adnativecustom.closedClick", e);
                try {
                    destroyAds();
                } catch (Exception ignoredEx) {
                    ignoredEx.printStackTrace();
                }
            }
        }

    }

    /**
     * Any showing dialog is dismissed first. The new one cannot be cancelled by back or an outside
     * tap, so only the ad's close button or closeAd ends it.
     */
    private void showInDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new Dialog(activity);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
        // A view can have only one parent, so the container is detached from a previous dialog or
        // layout before setContentView. Otherwise setContentView would throw.
        if (container.getParent() != null) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
        dialog.setContentView(container);
        // Exposure is reported only after the container is the dialog's content, and only for
        // self-rendered ads. Express views are not tracked here.
        if (nativeAdData != null) {
            nativeAdData.onExposured(container);
        }
        // Dims the activity behind by half. On older APIs the dim amount is set through the window
        // attributes together with FLAG_DIM_BEHIND.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            dialog.getWindow().setDimAmount(0.5f);
        } else {
            WindowManager.LayoutParams params = dialog.getWindow()
                    .getAttributes();
            params.dimAmount = 0.5f;
            dialog.getWindow().setAttributes(params);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        // A transparent window background leaves only the ad view visible over the dimmed screen.
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
    }

    /**
     * Shared teardown. The interstitial popup is closed before the ad is destroyed. Emptying and
     * nulling container makes the next load create a new one, and dismissing the dialog removes
     * any self-rendered or express ad from the screen.
     */
    private void destroyAds() {
        if (interstitialAd != null) {
            interstitialAd.closePopupWindow();
            interstitialAd.destroy();
            interstitialAd = null;
        }
        if (nativeExpressView != null) {
            nativeExpressView.destroy();
        }

        nativeAdData = null;
        if (container != null) {
            container.removeAllViews();
            container = null;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        nativeExpressAd = null;
        nativeAd = null;
    }

    /**
     * Reports onError, then throws the exception unchecked through sneakyThrow so callers stop
     * loading. The catch of Throwable only passes on the exception thrown just above.
     */
    private void checkActivityValid() {
        try {
            if (!TsUtil.isValidActivity(activity)) {
                if (listener != null) {
                    listener.onError(new ADError(-1, "Activity is not running"));
                }
                Exception ex = new Exception("Activity is not running");
                NSLog.e("ad", "adinterstitial.precondition", ex);
                throw ex;
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so no ClassCastException happens and the original exception
        // propagates unchanged. The RuntimeException return type lets callers write throw
        // sneakyThrow(...) for flow analysis.
        throw (T) thrown;
    }

    /**
     * Public reload entry point. It clears the previous ad, then starts at the native stage when a
     * native slot ID exists. Failures, including an invalid activity already reported to the
     * listener, are only logged here.
     */
    @Override
    public void loadAd() {
        try {
            destroyAds();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            checkActivityValid();
            String sPosId = getNativePosId(activity);
            if (sPosId != null && sPosId.length() > 0) {
                loadNativeAd();
            } else {
                loadByTemplate();
            }
        } catch (Exception e) {
            NSLog.e("ad", "AInterstitial.loadAd", e);
        }
    }

    /**
     * Prefers the SDK interstitial when one was loaded. Otherwise a native or express view in the
     * container is shown in a dialog. If neither exists nothing happens.
     */
    @Override
    public void show() {
        if (interstitialAd != null) {
            if (activity != null && !activity.isFinishing()) {
                interstitialAd.show(activity);
            } else {
                interstitialAd.show();
            }
        } else if (container != null) {
            showInDialog();
        }
    }

    /**
     * Tears down whatever is loaded or on screen, logging rather than throwing on failure. The
     * listener is not notified.
     */
    @Override
    public void closeAd() {
        try {
            destroyAds();
        } catch (Exception e) {
            NSLog.e("ad", "closeAd", e);
        }
    }

    /**
     * Same routing as show(), but the SDK interstitial is opened with its popup-window method. The
     * container path still uses the dialog.
     */
    @Override
    public void showAsPopupWindow() {
        if (interstitialAd != null) {
            if (activity != null && !activity.isFinishing()) {
                interstitialAd.showAsPopupWindow(activity);
            } else {
                interstitialAd.showAsPopupWindow();
            }
        } else if (container != null) {
            showInDialog();
        }
    }
}
