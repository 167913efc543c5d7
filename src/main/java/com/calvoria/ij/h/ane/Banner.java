/*
 * Wraps one banner ad slot for a given target. The constructor registers it with the shared ADShow
 * instance, and the public methods forward to the returned ADBanner. The listener callbacks turn
 * ad events into broadcasts whose names end in the target string. The container passed in is kept
 * so the manager can detach it from the view tree when the slot is replaced.
 */
package com.calvoria.ij.h.ane;

import android.app.Activity;
import android.widget.FrameLayout;

import com.calvoria.ij.h.ADError;
import com.calvoria.ij.h.ADListener;
import com.calvoria.ij.h.ADShow;

public class Banner implements ADListener {
    /**
     * Handle returned by ADShow. Each forwarding method checks it for null and silently does
     * nothing if it is null.
     */
    private ADShow.ADBanner adBanner;
    private String target;
    /**
     * The FrameLayout created by BannerManger; Banner only stores it and returns it through
     * getContainer.
     */
    private FrameLayout frameLayout;


    public Banner(Activity activity, FrameLayout container, boolean autoShow, String target){
        this.target = target;
        this.frameLayout = container;
        // Passing this as the listener routes the ad's results to onError, onSuccess and onClose
        // below.
        adBanner = ADShow.getInstance().addBanner(activity, container, autoShow, this);
    }

    public FrameLayout getContainer() {
        return frameLayout;
    }

    public void setRefresh(int seconds) {
        if (adBanner != null) {
            adBanner.setRefresh(seconds);
        }
    }

    public void loadAd() {
        if (adBanner != null) {
            adBanner.loadAd();
        }
    }

    public void removeBanner() {
        if (adBanner != null) {
            adBanner.removeBanner();
        }
    }

    public void setVisible(boolean show) {
        if (adBanner != null) {
            adBanner.setVisible(show);
        }
    }

    public void setBackgroupColor(String colorHexString) {
        if (adBanner != null) {
            adBanner.setBackgroupColor(colorHexString);
        }
    }

    public void setTitleFontSize(float size) {
        if (adBanner != null) {
            adBanner.setTitleFontSize(size);
        }
    }

    public void setTitleColor(String colorHexString) {
        if (adBanner != null) {
            adBanner.setTitleColor(colorHexString);
        }
    }

    public void setSubtitleFontSize(float size) {
        if (adBanner != null) {
            adBanner.setSubtitleFontSize(size);
        }
    }

    public void setSubtitleColor(String colorHexString) {
        if (adBanner != null) {
            adBanner.setSubtitleColor(colorHexString);
        }
    }

    @Override
    public void onError(ADError error) {
        // The data is the code and message joined by a comma. For example, code 3 with message
        // timeout for target home broadcasts event ad_banner_onErrorhome with data 3,timeout.
        AneEventBroadcast.broadcast(BannerManger.onError + target, error.getErrorCode() + "," + error.getErrorMsg());
    }

    @Override
    public void onSuccess() {
        AneEventBroadcast.broadcast(BannerManger.onSuccess + target, "");
    }

    @Override
    public void onClose() {
        AneEventBroadcast.broadcast(BannerManger.onClose + target, "");
    }
}
