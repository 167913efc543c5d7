/*
 * Loads one banner ad from the ad SDK into a container view. When a native slot ID resolves, it
 * builds its own AdNativeBanner from a native ad; otherwise it wraps the SDK's own banner view.
 * The constructors pick or create the container, size a default height and call initAdLoader,
 * which chooses the mode; loadAd then sends the request, and NativeLoadListener or
 * BannerLoadListener builds the view, reports to the ADListener and shows it. A Handler and
 * refreshTask reload the ad periodically while the app is visible. releaseBanner cancels that
 * timer and detaches views, and is shared by constructors, close clicks, removal and refresh
 * changes.
 */
package com.calvoria.ij.banner;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTBannerAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.calvoria.ij.config.AdSlot2;
import com.calvoria.ij.h.ADError;
import com.calvoria.ij.h.ADListener;
import com.calvoria.ij.h.ADShow;
import com.calvoria.ij.h.BannerPosition;
import com.calvoria.ij.h.ao.ABanner;
import com.calvoria.ij.h.util.DeUtil;
import com.calvoria.ij.h.util.NSLog;
import com.calvoria.ij.h.util.ResoureExchange;
import com.calvoria.ij.h.util.TsUtil;
import com.calvoria.ij.h.view.AdNativeBanner;

import java.util.ArrayList;
import java.util.List;

public class TtBannerAd extends ABanner {
    /**
     * Both slot IDs are resolved lazily through ADShow and cached here; an empty string means not
     * yet resolved, so the lookup repeats until it returns a non-empty ID.
     */
    private String bannerPosId = "";
    private String nativePosId = "";
    private TTAdNative adNative;
    private TTBannerAd bannerAd;
    /**
     * Latest ad delivered to NativeLoadListener; it stays null in banner mode unless a native load
     * succeeded earlier, and it is what the close listeners receive.
     */
    private TTNativeAd nativeAd = null;
    /**
     * Ads requested per load; the native path uses only the first ad of the returned list.
     */
    private int adCount = 1;
    /**
     * Chooses which SDK load call loadAd makes and which slot ID buildAdSlot resolves;
     * loadNativeAd sets it and startBannerLoad clears it.
     */
    private boolean nativeMode = false;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, so
     * construction must happen on a Looper thread, normally the main one. Messages arrive from
     * refreshTask's worker thread: 1 means the app is visible, 0 means it is not, and -1 means the
     * process check failed.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                case 0:
                    /**
                     * 重试/刷新判定
                     *  横幅模式下已经有广告显示了,就不进行判定
                     *  否则继续判定
                      */
                    if(bannerView != null && !nativeMode){
                        // A banner-mode ad already on screen ends the chain here with no
                        // reschedule; the slide interval set on the SDK banner in onBannerAdLoad
                        // governs its rotation instead.
                        break;
                    }
                    /***刷新**/
                    try {
                        // Removing before posting keeps at most one pending refreshTask, so
                        // repeated messages never stack timers. With refresh 45 the next check
                        // runs 45000 ms later; with refresh 0 nothing is posted and refreshing
                        // stops.
                        handler.removeCallbacks(refreshTask);
                        if (refresh > 0) {
                            handler.postDelayed(refreshTask, refresh * 1000);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    /***恢复**/
                    if (adNative != null && TsUtil.isValidActivity(activity)) {
                        loadAd();
                    }
                    break;
            }
        }
    };

    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // A finishing or missing activity ends the cycle silently. isDestroyed exists only
            // from API 17, hence the version guard.
            boolean stop = activity == null || activity.isFinishing();
            if(!stop && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                stop = activity.isDestroyed();
            }
            if(!stop && adNative != null) {
                // The process query runs on a new thread, and its answer returns as a handler
                // message, so loadAd itself runs on the handler's thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
                            // If no process name equals the package name, no message is sent and
                            // refreshing stops. A null process list throws inside the try and is
                            // sent as -1.
                            for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
                                if (appProcess.processName.equals(activity.getPackageName())) {
                                    if(appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                                            || appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                                        handler.sendEmptyMessage(1);
                                    }else{
                                        handler.sendEmptyMessage(0);
                                    }
                                    break;
                                }
                            }

                        } catch (Exception e) {
                            handler.sendEmptyMessage(-1);
                        }
                    }
                }).start();
            }
        }
    };

    /**
     * Shared by DownloadListener and both click listeners. The first active callback sets it and
     * shows the toast; later progress callbacks stay quiet until a pause, failure, finish or idle
     * clears it.
     */
    private boolean downloading = false;
    class DownloadListener implements TTAppDownloadListener {

        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            if(!downloading) {
                downloading = true;
                TsUtil.showToast(activity, "下载中...");
            }
        }

        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            TsUtil.showToast(activity, "下载暂停");
            downloading = false;
        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            TsUtil.showToast(activity, "下载失败");
            downloading = false;
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            TsUtil.showToast(activity, "下载完成");
            downloading = false;
        }

        @Override
        public void onInstalled(String fileName, String appName) {
        }

        @Override
        public void onIdle() {
            downloading = false;
        }
    }

    /**
     * Handles native loads. A success replaces the container's content with a freshly built
     * AdNativeBanner and restarts the refresh timer.
     */
    class NativeLoadListener implements TTAdNative.NativeAdListener {
        @Override
        public void onError(int code, String message) {
            handler.removeCallbacks(refreshTask);
            // Codes 20001, 40020 and any non-positive code are not reported; instead a retry is
            // scheduled 30 seconds later regardless of refresh. Every other code goes to the
            // listener, and no retry is scheduled.
            if (code == 20001 || code == 40020 || code <= 0){
                try {
                    handler.postDelayed(refreshTask, 30*1000); //重试
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if (listener != null && activity != null) {
                listener.onError(new ADError(code, message));
            }
        }

        @Override
        public void onNativeAdLoad(List<TTNativeAd> ads) {
            // An empty or null result is treated like a retryable error, with the same fixed
            // 30-second delay.
            if (ads == null || ads.size() ==0) {
                try {
                    handler.removeCallbacks(refreshTask);
                    handler.postDelayed(refreshTask, 30*1000); //重试
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }

            nativeAd = ads.get(0);
            // Clearing first makes the new banner replace any earlier one instead of stacking
            // under it.
            if (bannerContainer != null) {
                bannerContainer.removeAllViews();
            }

            // A valid icon selects the icon layout with title, description and the stored font and
            // colour settings. Without one, the first valid list image becomes the big image. If
            // neither exists, the banner carries only the logo and background.
            TTImage image = nativeAd.getIcon();
            List<String> imageList = new ArrayList<>();
            if(image != null && image.isValid()) {
                imageList.add(image.getImageUrl());
            }

            AdNativeBanner banner = new AdNativeBanner(activity);
            banner.setHeight(defaultHeight);
            if (imageList.size() > 0) {
                banner.setImages(imageList);
                banner.setTitle(nativeAd.getTitle());
                banner.setText(nativeAd.getDescription());
                banner.setTitleFontSize(titleFontSize);
                banner.setSubtitleFontSize(subtitleFontSize);
                banner.setTitleColor(titleColor);
                banner.setSubtitleColor(subtitleColor);
            }else if(nativeAd.getImageList() != null && !nativeAd.getImageList().isEmpty()){
                TTImage img = nativeAd.getImageList().get(0);
                if (img != null && img.isValid()) {
                    banner.setBigImage(img.getImageUrl());
                }
            }
            banner.setLogoImage(nativeAd.getAdLogo());
            banner.buttonView.setVisibility(showClose?View.VISIBLE:View.GONE);
            banner.buttonView
                    .setOnClickListener(showClose?new CloseClickListener(banner, nativeAd):null);
            switch(nativeAd.getInteractionType()) {
                // Download-type ads get the activity and a DownloadListener, so progress toasts
                // and the downloading flag work for them.
                case TTAdConstant.INTERACTION_TYPE_DOWNLOAD: {
                    nativeAd.setActivityForDownloadApp(activity);
                    nativeAd.setDownloadListener(new DownloadListener());
                    break;
                }
            }

            // Setting bannerView marks an ad as shown; the handler's retry check and the style
            // setters rely on it.
            bannerView = banner;
            try {
                // Color.parseColor throws on a malformed string; the failure is ignored and the
                // view keeps its current background.
                bannerView.setBackgroundColor(Color.parseColor(defaultBgColor));
            } catch (Exception e) {
            }
            //绑定背景图片
            try {
                // Looks up the drawable resource named by defaultBgImage and sets it as the
                // stretched big image. Any exception from the lookup or the setter is printed, and
                // building continues.
                int id = ResoureExchange.getInstance(activity).getDrawableId(defaultBgImage);
                banner.bigView.setScaleType(ImageView.ScaleType.FIT_XY);
                banner.setBigImage(id);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, defaultHeight);
            bannerContainer.addView(banner, lp);
            // The whole banner is registered as both the click view and the creative view, so a
            // tap anywhere counts as an ad click.
            List<View> clickViews = new ArrayList<>();
            clickViews.add(bannerView);
            List<View> creativeViews = new ArrayList<>();
            creativeViews.add(bannerView);
            nativeAd.registerViewForInteraction(banner, clickViews, creativeViews, new TTNativeAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, TTNativeAd ad) {
                            if (ad != null && ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD
                                    && downloading) {
                                TsUtil.showToast(activity, "正在努力下载，请稍候");
                            }
                        }

                        @Override
                        public void onAdCreativeClick(View view, TTNativeAd ad) {
                        }

                        @Override
                        public void onAdShow(TTNativeAd ad) {
                        }
                    });
            // A successful load restarts the timer from now; refresh 0 leaves it off.
            handler.removeCallbacks(refreshTask);
            if (refresh > 0) {
                handler.postDelayed(refreshTask, refresh * 1000);
            }
            if (listener != null && activity != null) {
                listener.onSuccess();
            }
            if(autoShow) {
                setVisible(true);
            }
        }

    }

    /**
     * Handles SDK banner loads. It wraps the SDK's view in an AdNativeBanner so the close button
     * can sit on top of it.
     */
    class BannerLoadListener implements TTAdNative.BannerAdListener {

        @Override
        public void onError(int code, String message) {
            // Code 20001 is logged but not reported, and unlike the native path no retry is
            // scheduled here.
            if(code != 20001 && listener != null) {
                listener.onError(new ADError(code, message));
            }
            NSLog.e("ad","adbannerTT.onError",new Exception(code+","+message));
        }

        @Override
        public void onBannerAdLoad(TTBannerAd ad) {
            if (ad == null) {
                return;
            }
            if(bannerAd != null) {
                // Rotation on the previous SDK banner is stopped with interval 0 before it is
                // replaced.
                bannerAd.setSlideIntervalTime(0);
            }
            bannerAd = ad;
            View view = ad.getBannerView();
            if (view == null) {
                // A loaded ad with no view is reported as error -1 "onNoAD", and nothing is added.
                if (listener != null) {
                    listener.onError(new ADError(-1, "onNoAD"));
                }
                return;
            }
            //去除 元素
            try {
                // Finds the first ImageView anywhere in the SDK view tree whose current drawable
                // shares a ConstantState with the drawable resource named tt_dislike_icon, and
                // hides it. Comparing ConstantState matches images from the same resource even
                // though the Drawable instances differ. Any failure is printed, and the banner is
                // still shown.
                int resId = ResoureExchange.getInstance(activity).getDrawableId("tt_dislike_icon");
                Drawable dislikeIcon = ContextCompat.getDrawable(activity,resId);
                if (null != dislikeIcon && null != dislikeIcon.getConstantState()) {
                    for (View child : collectChildViews(view)) {
                        if (child instanceof ImageView && ((ImageView) child).getDrawable() != null) {
                            if (dislikeIcon.getConstantState().equals(((ImageView) child).getDrawable().getCurrent().getConstantState())) {
                                child.setVisibility(View.GONE);
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 设置轮播的时间间隔
            ad.setSlideIntervalTime(refresh*1000);
            if (bannerContainer != null) {
                bannerContainer.removeAllViews();
            }

            AdNativeBanner banner = new AdNativeBanner(activity);
            banner.setHeight(defaultHeight);

            // The button is taken out, the SDK view is added full size, and then the button is
            // added back with its original params. Being the later child, it draws above the ad.
            TextView button = banner.buttonView;
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) button.getLayoutParams();
            banner.removeView(button);
            ViewGroup.LayoutParams vl = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            banner.addView(view,vl);
            banner.addView(button, lp);
            banner.buttonView.setVisibility(showClose?View.VISIBLE:View.GONE);
            banner.buttonView
                    .setOnClickListener(showClose?new CloseClickListener(banner, nativeAd):null);
            bannerView = banner;
            // 容器高度不固定时使用默认高度，否则铺满容器
            if (bannerContainer.getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT
                    || bannerContainer.getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                ViewGroup.LayoutParams lp2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, defaultHeight);
                bannerContainer.addView(bannerView, lp2);
            } else {
                ViewGroup.LayoutParams lp2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                bannerContainer.addView(bannerView, lp2);
            }
            try {
                bannerView.setBackgroundColor(Color.parseColor(defaultBgColor));
            } catch (Exception e) {
            }
            // Unlike the native path, which only ever shows, this applies autoShow either way, so
            // false hides the container.
            setVisible(autoShow);
            if (listener != null) {
                listener.onSuccess();
            }
            ad.setDownloadListener(new DownloadListener());
            ad.setBannerInteractionListener(new TTBannerAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        if(type == TTAdConstant.INTERACTION_TYPE_DOWNLOAD
                                && downloading) {
                            TsUtil.showToast(activity, "正在努力下载，请稍候");
                        }
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                    }
                });
        }
    }

    /**
     * At this point releaseBanner mainly cancels callbacks, since no ad is held yet. A positive
     * fixed container height overrides the 50dp default; MATCH_PARENT (-1) and WRAP_CONTENT (-2)
     * are negative and keep 50dp. A null container makes initAdLoader's precondition check throw.
     */
    public TtBannerAd(Activity activity, ViewGroup container, boolean autoShow, String target, ADListener listener) {
        try {
            releaseBanner();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.activity = activity;
        this.autoShow = autoShow;
        this.bannerContainer = container;
        this.listener = listener;
        this.target = target;
        defaultHeight = DeUtil.dip2px(activity, 50);
        if (bannerContainer != null) {
            int height = bannerContainer.getLayoutParams().height;
            if (height > 0) {
                defaultHeight = height;
            }
        }
        initAdLoader(container);
    }

    @Override

    public void setSubtitleColor(String color) {
        // Stored so that later native loads apply it in the icon layout, and pushed at once to a
        // banner already shown.
        subtitleColor = color;
        if (bannerView != null && bannerView instanceof AdNativeBanner) {
            ((AdNativeBanner)bannerView).setSubtitleColor(color);
        }
    }

    @Override
    public void setSubtitleFontSize(float size) {
        // Kept for the next native build and applied live to an AdNativeBanner already on screen.
        subtitleFontSize = size;
        if (bannerView != null && bannerView instanceof AdNativeBanner) {
            ((AdNativeBanner)bannerView).setSubtitleFontSize(size);
        }
    }

    @Override
    public void setTitleColor(String color) {
        // Same pattern as the subtitle colour: stored, then applied to the current AdNativeBanner
        // if there is one.
        titleColor = color;
        if (bannerView != null && bannerView instanceof AdNativeBanner) {
            ((AdNativeBanner)bannerView).setTitleColor(color);
        }
    }

    @Override
    public void setTitleFontSize(float size) {
        // Stored for later builds and pushed at once to any AdNativeBanner currently shown.
        titleFontSize = size;
        if (bannerView != null && bannerView instanceof AdNativeBanner) {
            ((AdNativeBanner)bannerView).setTitleFontSize(size);
        }
    }

    /**
     * Creates a full-width FrameLayout of default height, overlaid on the activity content at its
     * top or bottom edge with offsetPx as the margin. isWindow lets releaseBanner detach this
     * container and lets setRefresh attach it again.
     */
    public TtBannerAd(Activity activity, BannerPosition bannerPosition, int offsetPx, boolean autoShow, String target, ADListener listener) {
        try {
            releaseBanner();
        } catch (Exception e) {
            NSLog.e("ad","initBannerTT.destory",e);
        }

        this.activity = activity;
        this.autoShow = autoShow;
        this.listener = listener;
        this.target = target;
        defaultHeight = DeUtil.dip2px(activity, 50);
        if (this.activity != null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, defaultHeight);
            if (bannerPosition == BannerPosition.TOP) {
                layoutParams.topMargin = offsetPx;
                layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            } else {
                layoutParams.bottomMargin = offsetPx;
                layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            }
            this.bannerContainer = new FrameLayout(this.activity);
            this.activity.addContentView(this.bannerContainer, layoutParams);
            this.isWindow = true;
        }

        initAdLoader(bannerContainer);
    }

    /**
     * findViewById returns null for an unknown ID without throwing, which leads to the
     * precondition exception later. The catch here handles failures such as a view that is not a
     * ViewGroup, and rethrows a generic checked exception.
     */
    public TtBannerAd(Activity activity, int containerId, boolean autoShow, String target, ADListener listener) throws Exception {
        try {
            releaseBanner();
        } catch (Exception e) {
            NSLog.e("ad","initBannerTT.destory",e);
        }

        this.activity = activity;
        this.autoShow = autoShow;
        this.listener = listener;
        this.target = target;
        defaultHeight = DeUtil.dip2px(activity, 50);
        if (activity != null) {
            try {
                bannerContainer = (ViewGroup) activity.findViewById(containerId);
                if (bannerContainer != null) {
                    int height = bannerContainer.getLayoutParams().height;
                    if(height > 0) {
                        defaultHeight = height;
                    }
                }
            } catch (Exception e) {
                NSLog.e("ad","initBannerTT",e);
                bannerContainer = null;
                throw new Exception("初始化失败,广告容器未找到");
            }
        }
        initAdLoader(bannerContainer);
    }

    /**
     * Caches the banner slot ID. showClose changes only when the slot config lookup returns
     * non-null; otherwise it keeps its previous value.
     */
    private String resolveBannerPosId(Context context) {
        if (TextUtils.isEmpty(bannerPosId)) {
            bannerPosId = ADShow.getInstance().getPOSID(context, 0, target, 2);
            if(TextUtils.isEmpty(bannerPosId)){
                NSLog.e("ad","广告条ID空",new Exception("2->"+ 0 + "-> null"));
            } else {
                // 根据广告位配置决定是否显示关闭按钮
                AdSlot2 data = ADShow.getInstance().getSlot(context, 10, target, 2);
                if (data != null) {
                    showClose = data.getCloseFlag() == 1;
                }
            }
        }
        return bannerPosId;
    }

    /**
     * Caches the native slot ID; initAdLoader treats a non-empty result as the signal to use
     * native mode.
     */
    private String resolveNativePosId(Context context){
        if (TextUtils.isEmpty(nativePosId)) {
            nativePosId = ADShow.getInstance().getPOSID(context, 10, target, 2);
            if(TextUtils.isEmpty(nativePosId)){
                NSLog.i("ad","广告条ID空 2->" + 10 + "-> null");
            } else {
                // 根据广告位配置决定是否显示关闭按钮
                AdSlot2 data = ADShow.getInstance().getSlot(context, 10, target, 2);
                if (data != null) {
                    showClose = data.getCloseFlag() == 1;
                }
            }
        }
        return nativePosId;
    }

    /**
     * checkPreconditions runs before anything is posted and throws on failure. The load is delayed
     * 100 ms on the container's queue. If posting fails, any shown view is released and a generic
     * exception is thrown unchecked.
     */
    private void startBannerLoad() {
        nativeMode = false;
        checkPreconditions();
        try {
            if (handler != null) {
                handler.removeCallbacks(refreshTask);
            }
            bannerContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadAd();
                }
            }, 100);
        } catch (Exception e) {
            NSLog.e("ad","init",e);
            if(bannerView != null) {
                releaseBanner();
            }
            throw sneakyThrow(new Exception("初始化失败"));
        }
    }

    /**
     * Native mode is preferred whenever a native slot ID resolves; banner mode is the fallback.
     */
    private void initAdLoader(ViewGroup container) {
        adNative = TTAdSdk.getAdManager().createAdNative(activity);
        String posId = resolveNativePosId(activity);
        if(posId != null && posId.length() > 0) {
            loadNativeAd(posId);
        }else{
            startBannerLoad();
        }
    }

    /**
     * The ID argument itself is not forwarded; buildAdSlot reads the cached native ID again.
     */
    private void loadNativeAd(String nativeId) {
        nativeMode = true;
        checkPreconditions();
        loadAd();  //开始加载广告
    }

    /**
     * Both modes request a 600 by 90 image with deep links enabled. Only native mode marks the
     * request as a banner-type native ad.
     */
    private AdSlot buildAdSlot() {
        // 创建广告请求参数AdSlot
        String posId;
        AdSlot.Builder builder = new AdSlot.Builder().setSupportDeepLink(true)
                .setImageAcceptedSize(600, 90)
                .setAdCount(adCount);
        if (nativeMode) {
            posId = resolveNativePosId(activity);
            builder.setNativeAdType(AdSlot.TYPE_BANNER);
        } else {
            posId = resolveBannerPosId(activity);
        }
        builder.setCodeId(posId);
        return builder.build();
    }

    @Override
    public void loadAd() {
        // Cancelling first keeps a manual load from racing a pending timer.
        if (handler != null) {
            handler.removeCallbacks(refreshTask);
        }
        // Unlike checkPreconditions, this reports the bad activity and returns without throwing.
        if (!TsUtil.isValidActivity(activity)) {
            if (listener != null) {
                listener.onError(new ADError(-1, "Activity is not running"));
            }
            return;
        }
        if (adNative != null) {
            if (nativeMode) {
                adNative.loadNativeAd(buildAdSlot(), new NativeLoadListener());
            } else {
                adNative.loadBannerAd(buildAdSlot(), new BannerLoadListener());
            }
        }
    }

    @Override
    public void removeBanner() {
        // Any exception from releasing is logged and swallowed, so removal never throws to the
        // caller.
        try {
            releaseBanner();
        } catch (Exception e1) {
            NSLog.e("ad","remove banner",e1);
        }
    }

    @Override
    public void setBackgroupColor(String color) {
        // Empty input falls back to fully transparent "#00000000".
        defaultBgColor = TsUtil.isEmpty(color) ? "#00000000" : color;
        if (bannerView != null) {
            try {
                bannerView.setBackgroundColor(Color.parseColor(defaultBgColor));
            } catch (Exception ignored) {
            }
        }
    }

    //设置是否显示关闭按钮
    @Override
    public void setShowClose(boolean showClose){
        // Stored for future builds, then applied to the current AdNativeBanner. Turning it off
        // also removes the click listener.
        this.showClose = showClose;
        if(bannerView != null){
            try {
                if(bannerView instanceof AdNativeBanner) {
                    ((AdNativeBanner) bannerView).buttonView.setVisibility(showClose ? View.VISIBLE : View.GONE);
                    ((AdNativeBanner) bannerView).buttonView.setOnClickListener(showClose ? new CloseClickListener((ViewGroup) bannerView, nativeAd) : null);
                }
            }catch (Exception e){
                e.printStackTrace();
                NSLog.e("ad","banner setShowClose:",e);
            }
        }
    }

    @Override
    public void setRefresh(int refresh) {
        // The early return compares the raw argument with the clamped stored value. After
        // setRefresh(10) stores 30, a second setRefresh(10) runs again and reloads.
        if(refresh == this.refresh) {
           return;
        }
        this.refresh = refresh;

        // Clamps to 0 or to the range 30 to 120. Examples: 10 becomes 30, -5 becomes 30, 200
        // becomes 120, and 0 stays 0, which disables refreshing.
        if(this.refresh <30 && this.refresh != 0) {
            this.refresh = 30;
        }

        if(this.refresh >120) {
            this.refresh = 120;
        }

        if (bannerView != null) {
            // Banner mode needs a new load so the new slide interval takes effect. Releasing
            // detaches a window container, so it is re-added with its own params before loadAd.
            if (!nativeMode) {
                try {
                    releaseBanner();
                } catch (Exception e1) {

                }
                if (isWindow && bannerContainer.getParent() == null) {
                    activity.addContentView(bannerContainer, bannerContainer.getLayoutParams());
                }
                loadAd();
            } else {
                // Native mode only reschedules the timer; the ad on screen stays until the next
                // refresh.
                handler.removeCallbacks(refreshTask);
                if (this.refresh > 0) {
                    handler.postDelayed(refreshTask, this.refresh * 1000);

                }
            }
        }
    }

    @Override
    public void setVisible(boolean visible) {
        // Visibility is toggled on the container, not on the ad view.
        if (bannerContainer != null) {
            bannerContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Order matters: the timer is cancelled and SDK rotation stopped before views are removed. A
     * window container is detached only if an ad view had been shown. nativeAd is not cleared.
     */
    private void releaseBanner() {
        if (handler != null) {
            handler.removeCallbacks(refreshTask);
        }
        if (bannerAd != null) {
            bannerAd.setSlideIntervalTime(0);
            bannerAd = null;
        }

        if (bannerContainer != null) {
            bannerContainer.removeAllViews();
            if (bannerView != null) {
                if(this.isWindow){
                    ViewGroup parent = (ViewGroup)bannerContainer.getParent();
                    if (parent != null) {
                        parent.removeView(bannerContainer);
                    }
                }
                bannerView = null;
            }
        }
    }

    private void checkPreconditions() {
        // Each failure is reported to the listener, logged and then thrown unchecked, so callers
        // without a throws clause still abort.
        if (!TsUtil.isValidActivity(activity)) {
            if (listener != null) {
                listener.onError(new ADError(-1, "Activity is not running"));
            }
            Exception e = new Exception("Activity is not running");
            NSLog.e("ad","adbannerTT.precondition",e);
            throw sneakyThrow(e);
        }

        if (bannerContainer == null) {
            if (listener != null) {
                listener.onError(new ADError(-1, "广告位置容器不能为null"));
            }
            Exception e = new Exception("广告位置容器不能为null");
            NSLog.e("ad","adbannerTT.precondition",e);
            throw sneakyThrow(e);
        }
    }

    // 在未声明 throws 的方法中抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original checked exception is rethrown unchanged. The
        // RuntimeException return type is never produced; it exists so callers can write "throw
        // sneakyThrow(e)" as a terminating statement.
        throw (T) thrown;
    }

    /**
     * Notifies onClose and then releases the banner. If the listener throws, the catch still
     * attempts the release, so a failing callback does not leave the banner up.
     */
    class CloseClickListener implements View.OnClickListener {
        private ViewGroup bannerGroup;
        private TTNativeAd nativeAd;

        private CloseClickListener(ViewGroup bannerGroup, TTNativeAd nativeAd) {
            this.bannerGroup = bannerGroup;
            this.nativeAd = nativeAd;
        }

        @Override
        public void onClick(View v) {
            try{
                if (listener != null) {
                    listener.onClose();
                }
                releaseBanner();
            }catch (Exception e){
                NSLog.e("ad","adnativecustombannerTT.closedClick",e);
                try {
                    releaseBanner();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Depth-first pre-order walk that returns every descendant, not the parent itself. For a root
     * holding A (which contains B) and then C, the result is [A, B, C]; a non-ViewGroup gives an
     * empty list.
     */
    private List<View> collectChildViews(View parent){
        List<View> views = new ArrayList<>();
        if (!(parent instanceof ViewGroup)) {
            return views;
        }
        ViewGroup group = (ViewGroup) parent;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            views.add(child);
            views.addAll(collectChildViews(child));
        }
        return views;
    }
}
