/*
 * Loads and shows one rewarded video from the ad SDK, using the reward position id configured for
 * this target. The constructor checks the activity and id, creates the SDK client, and requests at
 * once when autoShow is set and an id exists. requestAd clears the loaded state and sends the
 * request. RewardLoadListener stores the ad, attaches the interaction and download listeners,
 * marks the ad loaded, shows it at once when autoShow is on, and then reports onSuccess. loadAd
 * reuses a loaded ad until one second before its 30-minute expiry. There is no retry: a load error
 * goes straight to the listener.
 */
package com.calvoria.ij.banner;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.calvoria.ij.h.ADError;
import com.calvoria.ij.h.ADRewardListener;
import com.calvoria.ij.h.ADShow;
import com.calvoria.ij.h.ao.AReward;
import com.calvoria.ij.h.util.NSLog;
import com.calvoria.ij.h.util.TsUtil;

import java.util.Date;

import lombok.SneakyThrows;

public class TTRewardAd extends AReward {
    /**
     * Set when the SDK reports the video cached; requestAd clears it.
     */
    private boolean cached;
    private long loadTime;
    private String posId = "";
    private TTRewardVideoAd rewardVideoAd;
    private boolean adLoaded;//广告加载情况
    private TTAdNative adNative;
    private int adCount = 1;
    private boolean downloading = false;

    private TTRewardAd() {
    }

    /**
     * checkPrecondition throws for an invalid activity, but an empty id only reports onError, so
     * construction goes on and the automatic request is skipped.
     */
    public TTRewardAd(Activity activity, boolean autoShow, String target, ADRewardListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.autoShow = autoShow;
        this.target = target;
        checkPrecondition();
        adNative = TTAdSdk.getAdManager().createAdNative(activity.getApplicationContext());
        if (this.autoShow && !TsUtil.isEmpty(getPosId(activity))) {
            requestAd();
        }
    }

    /**
     * Fetches the id lazily and caches it. An empty result is logged but not cached, so the next
     * call asks again.
     */
    private String getPosId(Context context) {
        if (TextUtils.isEmpty(posId)) {
            posId = ADShow.getInstance().getPOSID(context, 8, target, 2);
            if (TextUtils.isEmpty(posId)) {
                NSLog.e("ad", "激励视频广告ID空", new Exception("2->8-> null"));
            }
        }
        return posId;
    }


    /**
     * Clearing adLoaded first means the previous ad, though still referenced, is neither shown nor
     * reused while the new one loads.
     */
    private void requestAd() {
        adLoaded = false;
        cached = false;
        adNative.loadRewardVideoAd(buildAdSlot(), new RewardLoadListener());
    }

    /**
     * Sets a fixed reward of 3 and an empty user id. Size follows the screen: landscape uses
     * height by width, portrait uses width by height, and anything else keeps 1080 by 1920.
     * Without an activity no code id or size is set.
     */
    private AdSlot buildAdSlot() {
        AdSlot.Builder builder = new AdSlot.Builder()
                .setSupportDeepLink(true)
                .setAdCount(adCount)
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(3)  //奖励的数量
                .setUserID("");//用户id
        if (activity != null) {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int adWidth = 1080;
            int adHeight = 1920;
            int orientation = activity.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                adWidth = dm.heightPixels;
                adHeight = dm.widthPixels;
                builder.setOrientation(TTAdConstant.HORIZONTAL);// 全屏横版广告
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                adWidth = dm.widthPixels;
                adHeight = dm.heightPixels;
                builder.setOrientation(TTAdConstant.VERTICAL);// 全屏竖版广告
            }

            builder.setCodeId(getPosId(activity))
                    .setImageAcceptedSize(adWidth, adHeight);
        }
        return builder.build();
    }

    @SneakyThrows
    private void checkPrecondition() {
        if (!TsUtil.isValidActivity(activity)) {
            if (listener != null) {
                listener.onError(new ADError(-1, "Activity is not running"));
            }
            Exception error = new Exception("Activity is not running");
            NSLog.e("ad", "adrewardTT.precondition", error);
            throw error;
        }
        // An empty id is reported to the listener but does not throw, unlike an invalid activity.
        String posid = getPosId(activity);
        if (posid == null || posid.length() == 0) {
            NSLog.i("ad", "激励广告ID空");
            if (listener != null) {
                listener.onError(new ADError(-1, "激励广告ID空"));
            }
        }
    }

    @Override
    public Date getExpireTimestamp() {
        // Null unless an ad is held and not yet shown; otherwise it is loadTime plus 30 minutes.
        return rewardVideoAd != null && adLoaded ? new Date(loadTime + 30 * 60 * 1000) : null;
    }

    /**
     * A held ad is reused: once it is within one second of expiry it is requested again, otherwise
     * it is shown at once if autoShow is set. For example, with an ad loaded at t=0, any call from
     * t=1,799,000 ms on re-requests.
     */
    @Override
    public void loadAd() {
        if (adNative == null || !TsUtil.isValidActivity(activity)) {
            if (listener != null) {
                listener.onError(new ADError(-1, "Activity is not running"));
            }
            return;
        }
        if (adLoaded && rewardVideoAd != null) {
            if (System.currentTimeMillis() >= getExpireTimestamp().getTime() - 1000) {//过期重新请求
                requestAd();
            } else {//显示
                if (autoShow) {
                    rewardVideoAd.showRewardVideoAd(activity);
                }
            }
        } else {//未加载请求
            requestAd();
        }
    }

    /**
     * The stored flag also decides whether the next loaded ad shows itself in onRewardVideoAdLoad.
     */
    @Override
    public void loadAd(boolean show) {
        this.autoShow = show;
        loadAd();
    }

    @Override
    public boolean showAd() {
        boolean isShow = false;
        if (!TsUtil.isValidActivity(activity)) {
            NSLog.e("ad", "adrewardTT.show", new Exception("Activity is not running"));
        } else {
            // The expiry check runs last, so getExpireTimestamp is only called when it returns a
            // date.
            if (rewardVideoAd != null && adLoaded && System.currentTimeMillis() < getExpireTimestamp().getTime() - 1000) {
                isShow = true;
                rewardVideoAd.showRewardVideoAd(activity);
            }
        }
        return isShow;
    }

    class RewardLoadListener implements TTAdNative.RewardVideoAdListener {
        @Override
        public void onError(int code, String message) {
            // This path has no retry; every load error reaches the listener while an activity is
            // set.
            NSLog.e("ad", "adrewardTT.onADError", new Exception(code + "," + message));
            if (activity != null && listener != null) {
                listener.onError(new ADError(code, message));
            }
        }


        @Override
        public void onRewardVideoCached() {
            cached = true;
        }

        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
            // The expiry counts from the load callback, not from the cache callback.
            loadTime = System.currentTimeMillis();
            rewardVideoAd = ttRewardVideoAd;
            rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onAdShow() {
                    NSLog.d("ad", "激励广告显示");
                    // Clearing adLoaded stops loadAd and showAd from reusing an ad that was
                    // already shown.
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
                    if (rewardVerify && activity != null && listener != null) {
                        listener.onReward();
                    }
                }
            });
            rewardVideoAd.setDownloadListener(new RewardDownloadListener());
            adLoaded = true;
            // With autoShow on, the ad is shown here, before onSuccess is delivered.
            if (autoShow && rewardVideoAd != null && activity != null) {
                rewardVideoAd.showRewardVideoAd(activity);
            }
            if (listener != null) {
                listener.onSuccess();
            }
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
}
