/*
 * Loads and shows one rewarded video through RewardVideoAD for an activity, and passes load,
 * reward, close and error on to an ADRewardListener. The constructor checks the activity, then
 * requests an ad at once when autoShow is set; otherwise a later loadAd call makes the request.
 * Each request builds a new RewardVideoAD and clears adLoaded, and only the inner listener's
 * onADLoad sets it again, so canShow stays false until that callback. loadAd reuses a loaded ad
 * while it is unshown and more than a second from expiry, and requests again otherwise.
 */
package com.calvoria.ij.banner;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.calvoria.ij.h.ADError;
import com.calvoria.ij.h.ADRewardListener;
import com.calvoria.ij.h.ADShow;
import com.calvoria.ij.h.ao.AReward;
import com.calvoria.ij.h.util.NSLog;
import com.calvoria.ij.h.util.TsUtil;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Date;

import lombok.SneakyThrows;

/**
 * 广点通激励视频广告
 */
public class GdtRewardAd extends AReward {
    /**
     * Starts empty so the first getPosId call does the lookup; once the id is non-empty it is kept
     * for the life of the object.
     */
    private String posId = "";
    private RewardVideoAD rewardVideoAd;
    private boolean adLoaded;//广告加载情况

    private GdtRewardAd() {
    }

    public GdtRewardAd(Activity activity, boolean autoShow, String target, ADRewardListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.autoShow = autoShow;
        this.target = target;
        checkPrecondition();
        if (this.autoShow) {
            requestAd();
        }
    }

    private String getPosId(Context context) {
        if (TextUtils.isEmpty(posId)) {
            posId = ADShow.getInstance().getPOSID(context, 8, target, 1);
            if (TextUtils.isEmpty(posId)) {
                // An empty result is logged but not cached, so the next call looks it up again.
                NSLog.e("ad", "激励视频广告ID空", new Exception("1->8-> null"));
            }
        }
        return posId;
    }

    private void requestAd() {
        // Cleared before the request so that canShow and getExpireTimestamp ignore the previous ad
        // until onADLoad.
        adLoaded = false;
        rewardVideoAd = new RewardVideoAD(activity, ADShow.getInstance().getAppId(activity, 8, target, 1), getPosId(activity), new RewardVideoListener());
        rewardVideoAd.loadAD();
    }

    @SneakyThrows
    private void checkPrecondition() {
        // The listener gets onError before the exception; @SneakyThrows lets the checked Exception
        // leave the constructor undeclared, so no request is made.
        if (!TsUtil.isValidActivity(activity)) {
            if (listener != null) {
                listener.onError(new ADError(-1, "Activity is not running"));
            }
            Exception error = new Exception("Activity is not running");
            NSLog.e("ad", "adrewardGDT.precondition", error);
            throw error;
        }
    }

    private boolean canShow() {
        // Expiry is compared on the elapsedRealtime clock with a 1000 ms margin; e.g. expiry
        // 50,000 and now 49,500 gives false, so loadAd requests a new ad.
        return rewardVideoAd != null && adLoaded && !rewardVideoAd.hasShown() && SystemClock.elapsedRealtime() < rewardVideoAd.getExpireTimestamp() - 1000;
    }

    @Override
    public Date getExpireTimestamp() {
        // Moves the expiry from elapsedRealtime to wall-clock time: with wall time 1,000,000 ms,
        // expiry 60,000 and elapsed 20,000 the result is 1,040,000, forty seconds ahead. It is
        // null until an ad has loaded.
        return rewardVideoAd != null && adLoaded ? new Date(System.currentTimeMillis() + rewardVideoAd.getExpireTimestamp() - SystemClock.elapsedRealtime()) : null;
    }

    @Override
    public void loadAd() {
        if (!TsUtil.isValidActivity(activity)) {
            if (listener != null) {
                listener.onError(new ADError(-1, "Activity is not running"));
            }
            return;
        }
        // With a usable ad and autoShow off, nothing happens.
        if (canShow()) {
            if (autoShow) {
                rewardVideoAd.showAD();
            }
        } else {//未加载或已过期，重新请求
            requestAd();
        }
    }

    @Override
    public void loadAd(boolean show) {
        // Stored first so that onADLoad of the resulting request also follows this flag.
        this.autoShow = show;
        loadAd();
    }

    @Override
    public boolean showAd() {
        if (!TsUtil.isValidActivity(activity)) {
            NSLog.e("ad", "adrewardGDT.show", new Exception("Activity is not running"));
            return false;
        }
        // Returns true only when showAD was called.
        if (canShow()) {
            rewardVideoAd.showAD();
            return true;
        }
        return false;
    }

    class RewardVideoListener implements RewardVideoADListener {
        @Override
        public void onADLoad() {
            adLoaded = true;
            // Showing is tried before onSuccess is sent.
            if (autoShow && activity != null) {
                rewardVideoAd.showAD();
            }
            if (listener != null) {
                listener.onSuccess();
            }
        }

        @Override
        public void onVideoCached() {
        }

        @Override
        public void onADShow() {
            NSLog.d("ad", "激励广告显示");
        }

        @Override
        public void onADExpose() {
            NSLog.d("ad", "激励广告曝光");
        }

        @Override
        public void onReward() {
            NSLog.i("ad", "激励广告激励发放");
            if (listener != null) {
                listener.onReward();
            }
        }

        @Override
        public void onADClick() {
        }

        @Override
        public void onVideoComplete() {
            NSLog.d("ad", "激励广告播放完成");
        }

        @Override
        public void onADClose() {
            if (listener != null) {
                listener.onClose();
            }
        }

        @Override
        public void onError(AdError adError) {
            NSLog.e("ad", "adrewardGDT.onADError", new Exception(adError.getErrorCode() + "," + adError.getErrorMsg()));
            if (listener != null) {
                // The SDK's code and message are passed on unchanged.
                listener.onError(new ADError(adError.getErrorCode(), adError.getErrorMsg()));
            }
        }
    }
}
