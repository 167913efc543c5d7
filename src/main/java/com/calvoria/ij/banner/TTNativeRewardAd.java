/*
 * Loads and shows a rewarded video through the ad SDK, and falls back to a full-screen video slot
 * when no reward position id is configured or when reward loading keeps failing. loadAd resets the
 * attempt counters and picks the reward path or the full-screen path. The matching load listener
 * either stores the ad and reports onSuccess, or posts retryRunnable on the handler after
 * retryDelay. retryRunnable repeats the request for whichever path useNativeFullScreen selects and
 * bumps that path's counter, so each path makes three attempts before it switches or gives up. The
 * loaded ad, loadTime, adLoaded and downloading are shared by showAd, the interaction listeners
 * and the download listener.
 */
package com.calvoria.ij.banner;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.calvoria.ij.config.AdSlot2;
import com.calvoria.ij.h.ADError;
import com.calvoria.ij.h.ADRewardListener;
import com.calvoria.ij.h.ADShow;
import com.calvoria.ij.h.ao.ARewardNative;
import com.calvoria.ij.h.util.NSLog;
import com.calvoria.ij.h.util.TsUtil;

import java.util.Date;

import lombok.SneakyThrows;

public class TTNativeRewardAd extends ARewardNative {
    /**
     * Set when either ad type finishes loading; getExpireTimestamp adds 30 minutes to it.
     */
    private long loadTime;
    /**
     * Cached position ids; an empty value means no id was found yet, so the getters look the id up
     * again on every call until a non-empty one comes back.
     */
    private String rewardPosId = "";
    private String nativePosId = "";
    private TTRewardVideoAd rewardVideoAd;
    private TTFullScreenVideoAd fullScreenVideoAd;
    private boolean adLoaded;//广告加载情况
    private TTAdNative adNative;
    /**
     * Attempt counters for each path. They start at 1 because the first request counts as attempt
     * one, and an error at count 3 ends that path.
     */
    private int rewardLoadCount = 1;
    private int nativeLoadCount = 1;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, so
     * retries run on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Wait of 20 seconds between a failed attempt and the next one.
     */
    private long retryDelay = 20 * 1000;
    /**
     * True once the full-screen path is chosen; it decides which position id buildAdSlot uses and
     * which request retryRunnable repeats.
     */
    private boolean useNativeFullScreen = false; //判断是否使用原生视频广告的展示效果（自渲染）
    private int adCount = 1;
    /**
     * Taken from the slot config on the full-screen path; UNSPECIFIED keeps the screen-based size
     * that buildAdSlot picks.
     */
    private int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    /**
     * Set by RewardDownloadListener while a download is active, so a click on the video bar shows
     * a wait toast.
     */
    private boolean downloading = false;

    private TTNativeRewardAd() {
    }

    /**
     * checkPrecondition throws for an invalid activity, so no SDK client is created in that case;
     * the client is built from the application context.
     */
    public TTNativeRewardAd(Activity activity, String target, ADRewardListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.target = target;
        checkPrecondition();
        adNative = TTAdSdk.getAdManager().createAdNative(activity.getApplicationContext());
    }

    /**
     * Sizes the request from the screen: landscape uses height by width pixels, portrait uses
     * width by height, and anything else keeps 1080 by 1920. For example, a portrait screen
     * reporting 1080 by 2340 asks for 1080 by 2340 on the reward path. On the full-screen path, a
     * configured portrait or landscape orientation replaces this with a fixed 1080 by 1920 or 1920
     * by 1080.
     */
    private AdSlot buildAdSlot() {
        AdSlot.Builder builder = new AdSlot.Builder()
                .setSupportDeepLink(true)
                .setAdCount(adCount);
        // Without an activity no code id or size is set, so the slot carries only the deep-link
        // flag and the ad count.
        if (activity != null) {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int adWidth = 1080;
            int adHeight = 1920;
            int screenOrientation = activity.getResources().getConfiguration().orientation;
            if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                adWidth = dm.heightPixels;
                adHeight = dm.widthPixels;
                builder.setOrientation(TTAdConstant.HORIZONTAL);// 全屏横版广告
            } else if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                adWidth = dm.widthPixels;
                adHeight = dm.heightPixels;
                builder.setOrientation(TTAdConstant.VERTICAL);// 全屏竖版广告
            }
            String posId = getRewardPosId(activity);
            if (useNativeFullScreen) {
                // getNativePosId can set the orientation field on its first successful lookup, so
                // it has to run before the orientation checks below.
                posId = getNativePosId(activity);
                if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    builder.setOrientation(TTAdConstant.VERTICAL);
                    adWidth = 1080;
                    adHeight = 1920;
                } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    builder.setOrientation(TTAdConstant.HORIZONTAL);
                    adWidth = 1920;
                    adHeight = 1080;
                }
            } else {
                // The empty user id is set only on the reward path.
                builder.setUserID("");
            }
            builder.setCodeId(posId)
                    .setImageAcceptedSize(adWidth, adHeight);
        }
        return builder.build();
    }

    /**
     * Fetches the reward id lazily and caches it. An empty result is logged but not cached, so the
     * next call asks again.
     */
    private String getRewardPosId(Context context) {
        if (TextUtils.isEmpty(rewardPosId)) {
            rewardPosId = ADShow.getInstance().getPOSID(context, 8, target, 2);
            if (TextUtils.isEmpty(rewardPosId)) {
                NSLog.e("ad", "激励视频广告ID空", new Exception("2->8-> null"));
            }
        }
        return rewardPosId;
    }

    /**
     * The slot orientation is read only when a non-empty native id is first found; later calls
     * return the cached id without rereading it.
     */
    private String getNativePosId(Context context) {
        if (TextUtils.isEmpty(nativePosId)) {
            nativePosId = ADShow.getInstance().getPOSID(context, 4, target, 2);
            if (TextUtils.isEmpty(nativePosId)) {
                NSLog.i("ad", "原生视频广告（自渲染）ID空 2->4-> null");
            } else {
                AdSlot2 slot = ADShow.getInstance().getSlot(context, 10, target, 2);
                if (slot != null) {
                    orientation = slot.getOrientation();
                }
            }
        }
        return nativePosId;
    }

    @SneakyThrows
    private void checkPrecondition() {
        if (!TsUtil.isValidActivity(activity)) {
            if (listener != null) {
                listener.onError(new ADError(-1, "Activity is not running"));
            }
            Exception error = new Exception("Activity is not running");
            NSLog.e("ad", "adrewardnativeTT.precondition", error);
            throw error;
        }
    }

    @Override
    public Date getExpireTimestamp() {
        // An ad stays valid for 30 minutes after load: a loadTime of 1,000,000 ms gives an expiry
        // of 2,800,000 ms. The result is null once adLoaded is cleared, which happens when an ad
        // is shown.
        return adLoaded ? new Date(loadTime + 30 * 60 * 1000) : null;
    }

    /**
     * Cancels any pending retry and resets both counters, so each call starts a fresh
     * three-attempt cycle. The reward path is used when its id exists, then the full-screen path;
     * with neither id the listener gets an error.
     */
    @Override
    public void loadAd() {
        if (!TsUtil.isValidActivity(activity)) {
            if (listener != null) {
                listener.onError(new ADError(-1, "Activity is not running"));
            }
            return;
        }
        adLoaded = false;
        rewardLoadCount = 1;
        nativeLoadCount = 1;
        handler.removeCallbacks(retryRunnable);
        if (TsUtil.isEmpty(getRewardPosId(activity))) {
            if (TsUtil.isEmpty(getNativePosId(activity))) {
                if (listener != null) {
                    listener.onError(new ADError(-1, "激励视频广告ID空"));
                }
                return;
            }
            // Dropping the other ad type's reference keeps showAd from picking up an ad left over
            // from an earlier load.
            rewardVideoAd = null;
            useNativeFullScreen = true;
            adNative.loadFullScreenVideoAd(buildAdSlot(), new FullScreenLoadListener());
        } else {
            fullScreenVideoAd = null;
            useNativeFullScreen = false;
            adNative.loadRewardVideoAd(buildAdSlot(), new RewardLoadListener());
        }
    }

    /**
     * A reward ad is shown only while at least one second remains before expiry; the full-screen
     * ad has no expiry check. Returns false when nothing was shown.
     */
    @Override
    public boolean showAd() {
        boolean isShow = false;
        if (!TsUtil.isValidActivity(activity)) {
            NSLog.e("ad", "adrewardnativeTT.show", new Exception("Activity is not running"));
        } else {
            if (adLoaded) {
                if (rewardVideoAd != null) {
                    // getExpireTimestamp cannot be null here because adLoaded is true; the
                    // one-second margin keeps an ad from starting right at expiry.
                    if (System.currentTimeMillis() < getExpireTimestamp().getTime() - 1000) {
                        isShow = true;
                        rewardVideoAd.showRewardVideoAd(activity);
                    }
                } else if (fullScreenVideoAd != null) {
                    isShow = true;
                    fullScreenVideoAd.showFullScreenVideoAd(activity);
                }
            }
        }
        return isShow;
    }

    class RewardLoadListener implements TTAdNative.RewardVideoAdListener {
        /**
         * If an ad is already loaded, the error goes straight to the listener. Otherwise counts 1
         * and 2 schedule a retry, and count 3 switches to the full-screen path when a native id
         * exists, or else reports the error.
         */
        @Override
        public void onError(int code, String message) {
            if (adLoaded) {
                NSLog.e("ad", "adrewardnativeTT.onADError", new Exception(code + "," + message));
                if (listener != null) {
                    listener.onError(new ADError(code, message));
                }
            } else {
                if (rewardLoadCount < 3) {
                    NSLog.d("ad", "adrewardnativeTT.onADError:" + code + "," + message);
                    // Removing before posting keeps at most one retry pending.
                    handler.removeCallbacks(retryRunnable);
                    handler.postDelayed(retryRunnable, retryDelay);
                } else {
                    NSLog.e("ad", "adrewardnativeTT.onADError", new Exception(code + "," + message + " ->"));
                    handler.removeCallbacks(retryRunnable);
                    if (TextUtils.isEmpty(getNativePosId(activity))) {
                        if (listener != null) {
                            listener.onError(new ADError(code, message));
                        }
                    } else {
                        // 激励视频广告加载异常，切换广告渲染 加载全屏视屏广告
                        rewardVideoAd = null;
                        useNativeFullScreen = true;
                        // The full-screen path starts with its own fresh attempt count.
                        nativeLoadCount = 1;
                        adNative.loadFullScreenVideoAd(buildAdSlot(), new FullScreenLoadListener());
                    }
                }
            }
        }

        @Override
        public void onRewardVideoCached() {

        }

        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
            // Clearing the full-screen ad makes showAd pick this reward ad.
            fullScreenVideoAd = null;
            rewardVideoAd = ttRewardVideoAd;
            handler.removeCallbacks(retryRunnable);
            loadTime = System.currentTimeMillis();
            rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onAdShow() {
                    NSLog.d("ad", "激励广告显示");
                    // A shown ad is spent: with adLoaded cleared, showAd skips it and
                    // getExpireTimestamp returns null.
                    adLoaded = false;
                }

                @Override
                public void onAdVideoBarClick() {
                    if (rewardVideoAd != null && rewardVideoAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD && downloading) {
                        TsUtil.showToast(activity, "正在努力下载，请稍候");
                    }
                }

                @Override
                public void onAdClose() {
                    if (activity != null && listener != null) {
                        listener.onClose();
                    }
                }

                @Override
                public void onVideoComplete() {
                    NSLog.d("ad", "激励广告播放完成");
                }

                @Override
                public void onVideoError() {
                    NSLog.e("ad", "adrewardTT.onADError", new Exception("播放失败"));
                    if (activity != null && listener != null) {
                        listener.onError(new ADError(-1, "播放失败"));
                    }
                }

                @Override
                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                    NSLog.i("ad", "激励广告激励发放");
                    // The reward is granted only when the SDK reports it verified, not on video
                    // completion.
                    if (rewardVerify && activity != null && listener != null) {
                        listener.onReward();
                    }
                }
            });
            // Reset for the new ad before the download listener that drives this flag is attached.
            downloading = false;
            rewardVideoAd.setDownloadListener(new RewardDownloadListener());
            // adLoaded is set only after both listeners are attached, and onSuccess follows.
            adLoaded = true;
            if (listener != null) {
                listener.onSuccess();
            }
        }
    }

    /*
    穿山甲全屏视频广告（激励类型）
     */
    class FullScreenLoadListener implements TTAdNative.FullScreenVideoAdListener {
        /**
         * Unlike the reward path, every error here goes through the counter, even when an ad is
         * already loaded. Counts 1 and 2 retry after retryDelay; count 3 reports the error, and
         * code 20001 is logged under its own tag.
         */
        @Override
        public void onError(int code, String message) {
            handler.removeCallbacks(retryRunnable);
            if (nativeLoadCount >= 3) {
                if (code == 20001) {
                    NSLog.e("ad", "adrewardnativeTT.onNoAD", new Exception(code + "," + message));
                } else {
                    NSLog.e("ad", "adrewardnativeTT.onADError", new Exception(code + "," + message));
                }
                if (listener != null) {
                    listener.onError(new ADError(code, message));
                }
            } else {
                handler.postDelayed(retryRunnable, retryDelay);
            }
        }

        @Override
        public void onFullScreenVideoCached() {

        }

        @Override
        public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
            fullScreenVideoAd = ad;
            // adLoaded is set and onSuccess is sent before the interaction listener below is
            // attached.
            adLoaded = true;
            handler.removeCallbacks(retryRunnable);
            loadTime = System.currentTimeMillis();
            if (listener != null && activity != null) {
                listener.onSuccess();
            }
            fullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdShow() {
                    // Clearing adLoaded makes showAd refuse to show this ad a second time.
                    adLoaded = false;
                }

                @Override
                public void onAdVideoBarClick() {
                    NSLog.i("ad", "广告点击");
                    if (fullScreenVideoAd != null && fullScreenVideoAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD && downloading) {
                        TsUtil.showToast(activity, "正在努力下载，请稍候");
                    }
                }

                @Override
                public void onAdClose() {
                    if (activity != null && listener != null) {
                        listener.onClose();
                    }
                }

                @Override
                public void onVideoComplete() {
                    // Both a completed and a skipped video call onReward, so this path grants the
                    // reward without a verify step.
                    NSLog.i("ad", "视频广告激励发放");
                    if (activity != null && listener != null) {
                        listener.onReward();
                    }
                }

                @Override
                public void onSkippedVideo() {
                    NSLog.i("ad", "视频广告激励发放");
                    if (activity != null && listener != null) {
                        listener.onReward();
                    }
                }
            });
        }
    }

    /**
     * downloading stays true from the first active progress callback until an idle, pause, failure
     * or finish event, so the "downloading" toast shows once per active stretch.
     */
    class RewardDownloadListener implements TTAppDownloadListener {
        @Override
        public void onIdle() {
            downloading = false;
        }

        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            if (!downloading) {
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
    }

    /**
     * Rechecks the activity first. The exception that checkPrecondition throws is caught here, so
     * a dead activity ends the retry chain after the listener gets onError. The counter is raised
     * before the request, and the new listener compares it with 3.
     */
    private Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                checkPrecondition();
                // An empty id for the current path stops the retries without telling the listener.
                if (TsUtil.isEmpty(useNativeFullScreen ? getNativePosId(activity) : getRewardPosId(activity))) {
                    NSLog.i("ad", "no invalid posid");
                } else {
                    if (useNativeFullScreen) {
                        nativeLoadCount++;
                        NSLog.i("ad", "nativeLoadCount:" + nativeLoadCount);
                        adNative.loadFullScreenVideoAd(buildAdSlot(), new FullScreenLoadListener());
                    } else {
                        rewardLoadCount++;
                        NSLog.i("ad", "rewardLoadCount:" + rewardLoadCount);
                        adNative.loadRewardVideoAd(buildAdSlot(), new RewardLoadListener());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                NSLog.i("ad", "no invalid activiy");
            }
        }
    };
}
