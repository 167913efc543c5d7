/*
 * Loads and displays an interstitial ad through the TTAdSdk library, preferring a self-rendered
 * native ad and falling back to the SDK's own interaction ad. The constructor picks the path by
 * whether a native position ID is configured. loadNative or loadInteraction then resets state,
 * sets useNative and schedules loadAd 100 ms later, which builds an AdSlot and issues the matching
 * request. Native results arrive in addNativeAd, which renders one of three layouts into a
 * FrameLayout container that showDialog places in a dimmed, non-cancelable Dialog; a native load
 * error switches to the interaction path. The container, dialog and native ad are cleared by
 * release, which every load and close passes through.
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
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTInteractionAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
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
import com.qq.e.ads.nativ.ADSize;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *
 * 穿山甲插屏（原生）
 */
public class TTInterstitialAd extends AInterstitial {

    /**
     * Host window for the native container; replaced on each showDialog and dismissed and cleared
     * by release.
     */
    private Dialog dialog;
    /**
     * Created once in the constructor; loadAd issues no request and addNativeAd reports no outcome
     * while it is null.
     */
    private TTAdNative adLoader;
    /**
     * Set when an interaction ad loads; release does not clear it, so showAsPopupWindow can still
     * show it after a release.
     */
    private TTInteractionAd interactionAd;//插屏
    /**
     * Holds only the first ad of a native result; cleared by release and again at the start of
     * addNativeAd.
     */
    private TTNativeAd nativeAd;//原生
    /**
     * Cached after the first non-empty lookup; while it is empty, each fetch asks ADShow again.
     */
    private String interactionPosId;
    private String nativePosId;
    /**
     * Passed to the AdSlot as the requested count; addNativeAd uses only the first returned ad.
     */
    private int adCount;
    /**
     * Chooses which request loadAd issues and whether showAsPopupWindow uses the dialog; set only
     * by loadNative and loadInteraction.
     */
    private boolean useNative;
    /**
     * Shared by both download listeners and both click handlers: true while a download runs, reset
     * on idle, pause, failure or finish, and used to show a wait toast on repeated clicks.
     */
    private boolean downloading;


    /**
     * Fields are reset and release runs before the activity is stored; release touches only the
     * ad, container and dialog fields, so it needs no activity. If the activity is not running,
     * checkActivity inside loadNative or loadInteraction reports an error and its exception leaves
     * the constructor.
     */
    public TTInterstitialAd(Activity activity, boolean autoShow, String target, ADListener listener) {
        this.interactionPosId = "";
        this.nativePosId = "";
        this.adCount = 1;
        this.useNative = false;
        this.downloading = false;

        try {
            this.release();
        } catch (Exception e) {
            NSLog.e("ad", "initInterstitialTT.destory", e);
        }

        this.activity = activity;
        this.autoShow = autoShow;
        this.listener = listener;
        this.target = target;
        this.adLoader = TTAdSdk.getAdManager().createAdNative(activity);
        // A non-empty native position ID selects the native path; a null or empty one selects the
        // interaction path.
        String posId = this.fetchNativePosId(activity);
        if (posId != null && posId.length() > 0) {
            this.loadNative();
        } else {
            this.loadInteraction();
        }

    }

    /**
     * Looks up the interaction position ID from ADShow for this target once and caches it; an
     * empty result is logged and returned as is, and buildAdSlot passes it to setCodeId unchanged.
     */
    private String fetchInteractionPosId(Context context) {
        if (TextUtils.isEmpty(this.interactionPosId)) {
            this.interactionPosId = ADShow.getInstance().getPOSID(context, 7, this.target, 2);
            if (TextUtils.isEmpty(this.interactionPosId)) {
                NSLog.i("ad", "插屏ID" + "空 2->7-> null");
            }
        }
        return this.interactionPosId;
    }

    /**
     * Clears any native container and dialog and fails fast through checkActivity before switching
     * to the interaction path. The Handler is bound to the calling thread's Looper, so the caller
     * must run on a Looper thread such as the main thread; loadAd then releases once more before
     * requesting.
     */
    private void loadInteraction() {
        this.release();
        this.checkActivity();
        this.useNative = false;
        new Handler().postDelayed(new Runnable() {
            public void run() {
                TTInterstitialAd.this.loadAd();
            }
        }, 100L);
    }

    /**
     * Receives the result of loadInteractionAd; unlike the native listener, an error here ends the
     * attempt with no further fallback.
     */
    class InteractionAdListener implements TTAdNative.InteractionAdListener {
        public void onError(int code, String message) {
            if (TTInterstitialAd.this.listener != null) {
                TTInterstitialAd.this.listener.onError(new ADError(code, message));
            }

            NSLog.e("ad", "adinterstitialTT.onNoAD", new Exception(code + "," + message));
        }

        /**
         * The ad is stored and its click, dismiss and download callbacks are wired before
         * onSuccess, so a listener that calls show from onSuccess finds it ready.
         */
        public void onInteractionAdLoad(TTInteractionAd ad) {
            TTInterstitialAd.this.interactionAd = ad;
            ad.setAdInteractionListener(new TTInteractionAd.AdInteractionListener() {
                public void onAdClicked() {
                    // Clicks on a download-type ad while a download is already running only show a
                    // wait toast.
                    if (TTInterstitialAd.this.interactionAd != null && TTInterstitialAd.this.interactionAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD && TTInterstitialAd.this.downloading) {
                        TsUtil.showToast(TTInterstitialAd.this.activity, "正在努力下载，请稍候");
                    }

                }

                public void onAdShow() {
                }

                // The close notice goes out before release, so the listener sees the close while
                // the old dialog and container still exist.
                public void onAdDismiss() {
                    if (TTInterstitialAd.this.listener != null) {
                        TTInterstitialAd.this.listener.onClose();
                    }

                    try {
                        TTInterstitialAd.this.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            // Download tracking is attached only for download-type ads; other types never change
            // the downloading flag.
            if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                ad.setDownloadListener(new TTAppDownloadListener() {
                    public void onIdle() {
                        TTInterstitialAd.this.downloading = false;
                    }

                    // The first progress callback sets the flag with a start toast; every later
                    // progress callback while the flag is still true shows the wait toast again.
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        if (!TTInterstitialAd.this.downloading) {
                            TTInterstitialAd.this.downloading = true;
                            TsUtil.showToast(TTInterstitialAd.this.activity, "下载中...");
                        } else {
                            TsUtil.showToast(TTInterstitialAd.this.activity, "正在努力下载，请稍候");
                        }
                    }

                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        TsUtil.showToast(TTInterstitialAd.this.activity, "下载暂停");
                        TTInterstitialAd.this.downloading = false;
                    }

                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        TsUtil.showToast(TTInterstitialAd.this.activity, "下载失败");
                        TTInterstitialAd.this.downloading = false;
                    }

                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        TsUtil.showToast(TTInterstitialAd.this.activity, "下载完成");
                        TTInterstitialAd.this.downloading = false;
                    }

                    public void onInstalled(String fileName, String appName) {
                    }
                });
            }

            if (TTInterstitialAd.this.listener != null) {
                TTInterstitialAd.this.listener.onSuccess();
            }

            // With autoShow the ad is shown at once unless the activity is no longer valid;
            // otherwise the caller must call show.
            if (TTInterstitialAd.this.autoShow && TsUtil.isValidActivity(TTInterstitialAd.this.activity)) {
                ad.showInteractionAd(TTInterstitialAd.this.activity);
            }

        }
    }

    /**
     * Receives the result of loadNativeAd; any native error falls back to an interaction-ad
     * request instead of reaching the listener.
     */
    class NativeAdListener implements TTAdNative.NativeAdListener {
        public void onError(final int code, final String message) {
            NSLog.i("ad", "adinterstitialTT.onNoAD无原生自渲染，取原生模板");
            // Posting lets the fallback run after this callback returns; if loadInteraction
            // throws, for example from checkActivity, the original native code and message are
            // reported.
            new Handler().post(new Runnable() {
                public void run() {
                    try {
                        TTInterstitialAd.this.loadInteraction();
                    } catch (Exception e) {
                        e.printStackTrace();
                        NSLog.e("ad", "adinterstitialTT.onNoAD无原生自渲染，取原生模板发生错误", e);
                        if (TTInterstitialAd.this.listener != null) {
                            TTInterstitialAd.this.listener.onError(new ADError(code, message));
                        }
                    }

                }
            });
        }

        public void onNativeAdLoad(List<TTNativeAd> ads) {
            TTInterstitialAd.this.addNativeAd(ads);
        }
    }

    /**
     * Synchronized so overlapping native results do not render into the container at the same
     * time. It rebuilds the container content, registers the view with the SDK, optionally shows
     * it, then reports success or error.
     */
    private synchronized void addNativeAd(List<TTNativeAd> ads) {
        try {
            this.checkActivity();
            // The container is created only on the native path; loadAd's release cleared it, so it
            // is normally rebuilt here.
            if (this.container == null && this.useNative) {
                this.container = new FrameLayout(this.activity);
            }

            if (this.container != null && this.container.getChildCount() > 0) {
                this.container.removeAllViews();
            }

            this.nativeAd = null;
            // An empty list leaves nativeAd null, which later reports a no-displayable-ad error.
            this.nativeAd = ads.isEmpty() ? null : ads.get(0);
            if (this.container != null) {
                if (this.nativeAd != null) {
                    ViewGroup adView = null;
                    TTNativeAd ad = this.nativeAd;
                    List<TTImage> imgs = this.nativeAd.getImageList();
                    // Image mode 4 collects the URL of every valid image for the three-image
                    // layout; null or invalid entries are skipped.
                    if (ad.getImageMode() == 4) {
                        List<String> imageUrls = new ArrayList<>();
                        Iterator<TTImage> iterator = imgs.iterator();

                        while (iterator.hasNext()) {
                            TTImage image = iterator.next();
                            if (image != null && image.isValid()) {
                                imageUrls.add(image.getImageUrl());
                            }
                        }

                        AdNative3Image native3Image = new AdNative3Image(this.activity);
                        adView = native3Image;
                        native3Image.setText(ad.getDescription());
                        native3Image.setTitle(ad.getTitle());
                        native3Image.setImages(imageUrls);
                        native3Image.setLogoImage(ad.getAdLogo());
                        native3Image.buttonView.setVisibility(View.VISIBLE);
                        native3Image.buttonView.setOnClickListener(new CloseClickListener(adView, ad));
                    } else if (ad.getImageMode() == 2) {
                        AdNative1Image2Text native1Image2Text = new AdNative1Image2Text(this.activity);
                        Iterator<TTImage> iterator = imgs.iterator();

                        while (iterator.hasNext()) {
                            TTImage image = iterator.next();
                            if (image != null && image.isValid()) {
                                native1Image2Text.setBigImage(image.getImageUrl());
                                break;
                            }
                        }

                        native1Image2Text.setLogoImage(ad.getAdLogo());
                        native1Image2Text.setTitle(ad.getTitle());
                        native1Image2Text.setText(ad.getDescription());
                        native1Image2Text.buttonView.setVisibility(View.VISIBLE);
                        native1Image2Text.buttonView.setOnClickListener(new CloseClickListener(native1Image2Text, ad));
                        adView = native1Image2Text;
                    } else {
                        AdNative2Image2Text native2Image2Text = new AdNative2Image2Text(this.activity);
                        native2Image2Text.setTitle(ad.getTitle());
                        native2Image2Text.setText(ad.getDescription());
                        Iterator<TTImage> iterator = imgs.iterator();

                        while (iterator.hasNext()) {
                            TTImage image = iterator.next();
                            if (image != null && image.isValid()) {
                                native2Image2Text.setBigImage(image.getImageUrl());
                                break;
                            }
                        }

                        native2Image2Text.setLogoImage(ad.getAdLogo());
                        native2Image2Text.mediaView.setVisibility(View.GONE);
                        native2Image2Text.imageView.setVisibility(View.VISIBLE);
                        native2Image2Text.buttonView.setVisibility(View.VISIBLE);
                        native2Image2Text.buttonView.setOnClickListener(new CloseClickListener(native2Image2Text, ad));
                        adView = native2Image2Text;
                    }

                    if (adView != null) {
                        // Size comes from buildLayoutParams, so the view is a screen-derived dp
                        // width, with height wrapping its content.
                        this.container.addView(adView, this.buildLayoutParams());
                        adView.setBackgroundResource(android.R.color.white);
                        // Download-type ads get the activity and the shared download listener;
                        // other interaction types need nothing extra.
                        switch (this.nativeAd.getInteractionType()) {
                            case TTAdConstant.INTERACTION_TYPE_DOWNLOAD:
                                this.nativeAd.setActivityForDownloadApp(this.activity);
                                this.nativeAd.setDownloadListener(new DownloadListener());
                                break;
                        }

                        // The whole ad view is registered as both the click view and the creative
                        // view, so a tap anywhere on it counts as an ad click.
                        List<View> clickViews = new ArrayList<>();
                        clickViews.add(adView);
                        List<View> creativeViews = new ArrayList<>();
                        creativeViews.add(adView);
                        this.nativeAd.registerViewForInteraction(adView, clickViews, creativeViews, new TTNativeAd.AdInteractionListener() {
                            public void onAdClicked(View view, TTNativeAd ad) {
                                if (ad != null && ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD && TTInterstitialAd.this.downloading) {
                                    TsUtil.showToast(TTInterstitialAd.this.activity, "正在努力下载，请稍候");
                                }

                            }

                            public void onAdCreativeClick(View view, TTNativeAd ad) {
                            }

                            public void onAdShow(TTNativeAd ad) {
                            }
                        });
                        // show posts the dialog to the UI thread, so success below is reported
                        // before the dialog appears.
                        if (this.autoShow) {
                            this.show();
                        }
                    } else {
                        NSLog.i("ad", "不支持的原生广告类型：" + ad.getImageMode());
                    }
                }

                // An outcome is reported only when a loader exists: success with a rendered ad, an
                // error when the result list was empty.
                if (this.listener != null && this.adLoader != null) {
                    if (this.nativeAd != null) {
                        this.listener.onSuccess();
                    } else {
                        this.listener.onError(new ADError(-1, "没有可展示的原生广告"));
                    }
                }
            } else {
                if (this.listener != null && this.adLoader != null) {
                    this.listener.onError(new ADError(-1, "广告容器为null"));
                }

                try {
                    this.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            NSLog.e("ad", "addAd", e);
        }

    }

    /**
     * Same caching lookup as fetchInteractionPosId, using the native slot number instead.
     */
    private String fetchNativePosId(Context context) {
        if (TextUtils.isEmpty(this.nativePosId)) {
            this.nativePosId = ADShow.getInstance().getPOSID(context, 12, this.target, 2);
            if (TextUtils.isEmpty(this.nativePosId)) {
                NSLog.i("ad", "插屏ID" + "空 2->12-> null");
            }
        }

        return this.nativePosId;
    }

    /**
     * Mirrors loadInteraction but selects the native path before the delayed loadAd.
     */
    private void loadNative() {
        this.release();
        this.checkActivity();
        this.useNative = true;
        new Handler().postDelayed(new Runnable() {
            public void run() {
                TTInterstitialAd.this.loadAd();
            }
        }, 100L);
    }

    /**
     * Requests a square image sized to the screen width minus 100 px: a 1080 px wide screen gives
     * 980 by 980. Without an activity it falls back to 600 by 600.
     */
    private AdSlot buildAdSlot() {
        int width = 600;
        int height = 600;
        if (this.activity != null) {
            DisplayMetrics dm = new DisplayMetrics();
            Display display = this.activity.getWindowManager().getDefaultDisplay();
            display.getMetrics(dm);
            width = dm.widthPixels - 100;
            height = width;
        }

        AdSlot.Builder builder = new AdSlot.Builder().setSupportDeepLink(true).setImageAcceptedSize(width, height).setAdCount(this.adCount);
        String code;
        // The code ID follows useNative; native requests also set a native ad type on the slot.
        if (this.useNative) {
            code = this.fetchNativePosId(this.activity);
            builder.setNativeAdType(2);
        } else {
            code = this.fetchInteractionPosId(this.activity);
        }

        return builder.setCodeId(code).build();
    }

    /**
     * Returns a width in dp from the screen edge that runs across in the current orientation,
     * minus 30. Portrait at 1080 px and density 3 gives (int)(360 + 0.5) = 360, then 330 dp.
     * Without an activity or with an undefined orientation it stays 340 - 30 = 310.
     */
    private ADSize getAdSize() {
        int width = 340;
        if (this.activity != null) {
            DisplayMetrics dm = new DisplayMetrics();
            Display display = this.activity.getWindowManager().getDefaultDisplay();
            display.getMetrics(dm);
            int orientation = this.activity.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                width = (int) ((dm.heightPixels / dm.density) + 0.5f);
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                width = (int) ((dm.widthPixels / dm.density) + 0.5f);
            }
        }

        width -= 30;
        return new ADSize(width, ADSize.AUTO_HEIGHT);
    }

    /**
     * getAdSize normally yields a positive dp width, so the last branch applies and DeUtil.dip2px
     * receives that width; the ADSize constant checks cover the special width values.
     */
    private ViewGroup.LayoutParams buildLayoutParams() {
        int adWidth = this.getAdSize().getWidth();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (adWidth == ADSize.FULL_WIDTH) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else if (adWidth == ADSize.AUTO_HEIGHT) {
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else if (adWidth > 0) {
            layoutParams.width = DeUtil.dip2px(this.activity, adWidth);
        }

        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        return layoutParams;
    }

    /**
     * Builds a fresh dialog each time and dismisses any showing one first; it needs a non-null
     * container, which showAsPopupWindow checks before calling.
     */
    private void showDialog() {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }

        this.dialog = new Dialog(this.activity);
        this.dialog.setCancelable(false);
        this.dialog.setCanceledOnTouchOutside(false);
        // Window features must be requested before content is added, so this precedes show and
        // setContentView.
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.show();
        // A view can have only one parent and adding it elsewhere throws IllegalStateException, so
        // the container is detached from any earlier dialog first.
        if (this.container.getParent() != null) {
            ((ViewGroup) this.container.getParent()).removeView(this.container);
        }
        this.dialog.setContentView(this.container);
        // Below API 14 the dim is set through window attributes plus FLAG_DIM_BEHIND; from 14 on,
        // setDimAmount does both.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            this.dialog.getWindow().setDimAmount(0.5F);
        } else {
            WindowManager.LayoutParams lp = this.dialog.getWindow().getAttributes();
            lp.dimAmount = 0.5F;
            this.dialog.getWindow().setAttributes(lp);
            this.dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        // A transparent window background leaves only the white ad view visible over the
        // half-dimmed screen.
        this.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Download tracking for native ads; unlike the interaction ad's inline listener, it shows a
     * toast only on the first progress callback.
     */
    class DownloadListener implements TTAppDownloadListener {
        public void onIdle() {
            TTInterstitialAd.this.downloading = false;
        }

        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            if (!TTInterstitialAd.this.downloading) {
                TTInterstitialAd.this.downloading = true;
                TsUtil.showToast(TTInterstitialAd.this.activity, "下载中...");
            }

        }

        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            TsUtil.showToast(TTInterstitialAd.this.activity, "下载暂停");
            TTInterstitialAd.this.downloading = false;
        }

        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            TsUtil.showToast(TTInterstitialAd.this.activity, "下载失败");
            TTInterstitialAd.this.downloading = false;
        }

        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            TsUtil.showToast(TTInterstitialAd.this.activity, "下载完成");
            TTInterstitialAd.this.downloading = false;
        }

        public void onInstalled(String fileName, String appName) {
        }
    }

    /**
     * Resets only the native ad, container and dialog; the interaction ad and the downloading flag
     * are kept. Safe to call when nothing is loaded, since each step checks for null.
     */
    private void release() {
        this.nativeAd = null;
        if (this.container != null) {
            this.container.removeAllViews();
            this.container = null;
        }

        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }

        this.dialog = null;
    }

    /**
     * Notifies the listener and then throws, so every caller stops at this point; loadAd and
     * addNativeAd catch the exception, while the constructor and the fallback in NativeAdListener
     * let it reach their callers or handlers.
     */
    private void checkActivity() {
        if (!TsUtil.isValidActivity(this.activity)) {
            if (this.listener != null) {
                this.listener.onError(new ADError(-1, "Activity is not running"));
            }

            Exception exception = new Exception("Activity is not running");
            NSLog.e("ad", "adinterstitialTT.precondition", exception);
            throw sneakyThrow(exception);
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original checked Exception is thrown unchanged; the
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }

    /**
     * Closes only the native dialog and container through release; failures are logged, not
     * thrown.
     */
    @Override
    public void closeAd() {
        try {
            this.release();
        } catch (Exception e) {
            NSLog.e("ad", "closeAd", e);
        }

    }

    /**
     * Releases first so the new result renders into a fresh container. An invalid activity or a
     * request failure is caught and logged, after checkActivity has already notified the listener.
     */
    @Override
    public void loadAd() {
        try {
            this.release();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            this.checkActivity();
            if (this.adLoader != null) {
                if (this.useNative) {
                    this.adLoader.loadNativeAd(this.buildAdSlot(), new NativeAdListener());
                } else {
                    this.adLoader.loadInteractionAd(this.buildAdSlot(), new InteractionAdListener());
                }
            }
        } catch (Exception e) {
            NSLog.e("ad", "AInterstitialTT.loadAd", e);
        }

    }

    @Override
    public void show() {
        this.showAsPopupWindow();
    }

    /**
     * Runs on the UI thread. On the native path it shows the dialog once addNativeAd has built a
     * container; otherwise it shows the loaded interaction ad; if neither exists, nothing happens.
     */
    @Override
    public void showAsPopupWindow() {
        if (TsUtil.isValidActivity(this.activity)) {
            this.activity.runOnUiThread(new Runnable() {
                public void run() {
                    if (TTInterstitialAd.this.useNative && TTInterstitialAd.this.container != null) {
                        TTInterstitialAd.this.showDialog();
                    } else if (TTInterstitialAd.this.interactionAd != null) {
                        TTInterstitialAd.this.interactionAd.showInteractionAd(TTInterstitialAd.this.activity);
                    }

                }
            });
        }

    }

    //原生关闭
    class CloseClickListener implements View.OnClickListener {
        /**
         * Kept from construction together with the ad; onClick itself only uses the outer
         * instance.
         */
        private ViewGroup group;
        private TTNativeAd nativeAd;
        private boolean clicked;

        private CloseClickListener(ViewGroup vg, TTNativeAd ad) {
            this.group = vg;
            this.nativeAd = ad;
        }

        /**
         * Notifies the close before release; if release throws, it is logged and tried once more,
         * and a second failure is only printed.
         */
        public void onClick(View v) {
            if (TTInterstitialAd.this.listener != null) {
                TTInterstitialAd.this.listener.onClose();
            }
            try {
                TTInterstitialAd.this.release();
            } catch (Exception e) {
                NSLog.e("ad", "adnativecustomTT.closedClick", e);
                try {
                    TTInterstitialAd.this.release();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }
}
