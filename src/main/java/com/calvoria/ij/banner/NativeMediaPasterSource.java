/*
 * Loads native media ads through NativeMediaAD and shows one of them as a paster view inside a
 * container. Both constructors lead to setupAd, which checks the activity and container, builds
 * the ad object and posts loadAd 100 ms later. Results come back to AdListener, which picks one ad
 * and passes it to render. render replaces any earlier ad, and the media view is bound only when
 * onADVideoLoaded reports the ad that is still shown. Lifecycle and volume calls are forwarded to
 * the current paster view or ad data when one exists.
 */
package com.calvoria.ij.banner;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calvoria.ij.h.ADError;
import com.calvoria.ij.h.ADNativeMediaPasterListener;
import com.calvoria.ij.h.ADShow;
import com.calvoria.ij.h.ao.ANativeMediaPaster;
import com.calvoria.ij.h.util.DeUtil;
import com.calvoria.ij.h.util.NSLog;
import com.calvoria.ij.h.view.AdNative2I2T;
import com.calvoria.ij.h.view.AdNative3I;
import com.calvoria.ij.h.view.AdNativePasterView;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.NativeMediaAD;
import com.qq.e.ads.nativ.NativeMediaADData;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * 广点通原生视频贴片广告
 */
public class NativeMediaPasterSource extends ANativeMediaPaster {
    private NativeMediaAD nativeMediaAd;
    private NativeMediaADData adData;
    private AdNativePasterView pasterView;
    /**
     * Number of ads asked for on each loadAd call.
     */
    private int loadCount;

    private NativeMediaPasterSource() {
    }

    @Deprecated
    public NativeMediaPasterSource(Activity activity, int adMarginLeft, int adMarginTop, boolean autoShow, boolean useDefaultController, int count, ADNativeMediaPasterListener listener) {
        this.activity = activity;
        this.listener = listener;
        // With a null activity no container is made, and setupAd then throws.
        if (this.activity != null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Margins arrive in dp and are converted to pixels.
            layoutParams.topMargin = DeUtil.dip2px(activity, adMarginTop);
            layoutParams.leftMargin = DeUtil.dip2px(activity, adMarginLeft);
            layoutParams.gravity = Gravity.CENTER;
            container = new FrameLayout(activity);
            this.activity.addContentView(container, layoutParams);
            // Marks the container as created here, so destroy also removes it from the activity's
            // view tree.
            isWindow = true;
        }
        setupAd(autoShow, useDefaultController, count);
    }

    public NativeMediaPasterSource(Activity activity, ViewGroup container, boolean autoShow, boolean useDefaultController, int count, ADNativeMediaPasterListener listener) {
        this.activity = activity;
        this.container = container;
        this.listener = listener;
        setupAd(autoShow, useDefaultController, count);
    }

    private void setupAd(boolean autoShow, boolean useDefaultController, int count) {
        this.autoShow = autoShow;
        this.useDefaultController = useDefaultController;
        // Zero or negative counts become 1; e.g. 0 gives 1 and 3 stays 3.
        this.loadCount = count <= 0 ? 1 : count;
        // The listener gets onPlayError before the checked exception is rethrown unchecked, which
        // aborts the constructor; a null activity is reported ahead of a null container.
        if (activity == null || container == null) {
            Exception e = new Exception(activity == null ? "Activity不能为null" : "广告容器不能为null");
            if (listener != null) listener.onPlayError(new ADError(-1, e.getMessage()));
            NSLog.e("ad", "adnativepaster.precondition", e);
            throw sneakyThrow(e);
        }
        String posId = ADShow.getInstance().getPOSID(activity, 4, "GroupIndex", 1);
        // An empty id is logged but still passed on to NativeMediaAD.
        if (TextUtils.isEmpty(posId)) NSLog.e("ad", "原生视频贴片广告ID空", new Exception("1->4-> null"));
        nativeMediaAd = new NativeMediaAD(activity, ADShow.getInstance().getAppId(activity, 4, "GroupIndex", 1), posId, new AdListener());
        nativeMediaAd.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Default);
        // The ad still loads and renders into the hidden container; setVisible(true) reveals it.
        if (!autoShow) setVisible(false);
        // Loading is deferred 100 ms through the container instead of starting inside the
        // constructor.
        container.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAd();
            }
        }, 100);
    }

    // 抛出受检异常而无需声明
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at the call site and the cast is erased, so a checked
        // exception passes through. The RuntimeException return type only lets callers write throw
        // sneakyThrow(e), and nothing is ever returned.
        throw (T) thrown;
    }

    private void render(final NativeMediaADData ad) {
        // Destroys the previous ad data and empties the container before the new ad is kept.
        clear();
        adData = ad;
        // Pattern type 3 gets AdNative3I with the image list; every other type gets AdNative2I2T
        // with the single image URL.
        pasterView = ad.getAdPatternType() == 3 ? new AdNative3I(activity) : new AdNative2I2T(activity);
        if (ad.getAdPatternType() == 3) {
            pasterView.setImages(ad.getImgList());
        } else {
            pasterView.setMediaImage(ad.getImgUrl());
        }
        // Video ads get -1, other ads 0.
        pasterView.setDelayShowClosed(ad.getAdPatternType() == AdPatternType.NATIVE_VIDEO ? -1 : 0);
        pasterView.buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button destroys this whole source, not just the view.
                destroy();
            }
        });
        pasterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.onClicked(v);
            }
        });
        container.addView(pasterView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Exposure is reported only after the view is in the container.
        ad.onExposured(pasterView);
        // Preloading leads to onADVideoLoaded, where the media view is bound.
        if (ad.getAdPatternType() == AdPatternType.NATIVE_VIDEO) ad.preLoadVideo();
    }

    private void clear() {
        // Each step checks for null, so clear can run again after an earlier clear or before any
        // render.
        if (adData != null) adData.destroy();
        adData = null;
        pasterView = null;
        if (container != null) container.removeAllViews();
    }

    @Override
    public void destroy() {
        clear();
        // In this class isWindow is set only by the deprecated constructor, so a container the
        // caller passed in stays attached, only emptied.
        if (isWindow && container != null && container.getParent() != null) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
    }

    @Override
    public void loadAd() {
        // Each call requests loadCount ads again, and the reply re-renders through AdListener.
        if (nativeMediaAd != null) nativeMediaAd.loadAD(loadCount);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (pasterView != null) pasterView.setMediaViewLayoutParams(newConfig.orientation);
    }

    @Override
    public void onResume() {
        if (pasterView != null) pasterView.playResume();
    }

    @Override
    public void onStop() {
        if (pasterView != null) pasterView.playStop();
    }

    @Override
    public void setVisible(boolean visible) {
        if (container != null) container.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setVolumeOn(boolean volumeOn) {
        // Kept even when nothing is playing, so bindMediaView in onADVideoLoaded applies it later.
        isVolumeOn = volumeOn;
        if (adData != null && adData.isPlaying()) adData.setVolumeOn(volumeOn);
    }

    class AdListener implements NativeMediaAD.NativeMediaADListener {

        @Override
        public void onADLoaded(List<NativeMediaADData> list) {
            // 优先视频广告（2）
            NativeMediaADData ad = list.get(0);
            // Takes the first video ad and falls back to the first item; e.g. [image, video,
            // video] renders the second item.
            for (NativeMediaADData item : list) {
                if (item.getAdPatternType() == AdPatternType.NATIVE_VIDEO) {
                    ad = item;
                    break;
                }
            }
            render(ad);
        }

        @Override
        public void onNoAD(AdError error) {
            NSLog.e("ad", "adnativepaster.onNoAD", new Exception(error.getErrorCode() + "," + error.getErrorMsg()));
            // Load failures and ad errors both reach the listener as onPlayError with the SDK's
            // code and message.
            if (listener != null) listener.onPlayError(new ADError(error.getErrorCode(), error.getErrorMsg()));
        }

        @Override
        public void onADStatusChanged(NativeMediaADData ad) {
        }

        @Override
        public void onADError(NativeMediaADData ad, AdError error) {
            NSLog.e("ad", "adnativepaster.onADError", new Exception(error.getErrorCode() + "," + error.getErrorMsg()));
            if (listener != null) listener.onPlayError(new ADError(error.getErrorCode(), error.getErrorMsg()));
        }

        @Override
        public void onADVideoLoaded(NativeMediaADData ad) {
            // Ignores a video that finished loading after its ad was replaced or cleared.
            if (ad == adData && pasterView != null) {
                pasterView.bindMediaView(ad, autoShow, isVolumeOn, useDefaultController, listener);
            }
        }

        @Override
        public void onADExposure(NativeMediaADData ad) {
        }

        @Override
        public void onADClicked(NativeMediaADData ad) {
            NSLog.i("ad", "广告点击");
        }
    }
}
