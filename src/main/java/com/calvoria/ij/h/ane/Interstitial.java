/*
 * Wraps one interstitial ad for a target. The constructor registers it with the shared ADShow
 * instance, and the three public methods forward to the returned handle when it is not null.
 * ADShow's callbacks become broadcasts named by InterstitialManager's prefixes plus the target.
 */
package com.calvoria.ij.h.ane;

import android.app.Activity;

import com.calvoria.ij.h.ADError;
import com.calvoria.ij.h.ADListener;
import com.calvoria.ij.h.ADShow;

public class Interstitial implements ADListener {

    private String target;
    private ADShow.ADInterstitial interstitial;

    public Interstitial(Activity activity, boolean autoShowAd, String target) {
        this.target = target;
        // The target is handed to ADShow here as well as being kept for event names.
        interstitial = ADShow.getInstance().addInterstitial(activity, autoShowAd, target, this);
    }

    public void loadAd() {
        if (interstitial != null) {
            interstitial.loadAd();
        }
    }

    public void show() {
        if (interstitial != null) {
            interstitial.show();
        }
    }

    public void closeAd() {
        if (interstitial != null) {
            interstitial.closeAd();
        }
    }

    @Override
    public void onError(ADError error) {
        // The data uses the same code,message form as the other ad wrappers.
        AneEventBroadcast.broadcast(InterstitialManager.onError + target, error.getErrorCode() + "," + error.getErrorMsg());
    }

    @Override
    public void onSuccess() {
        AneEventBroadcast.broadcast(InterstitialManager.onSuccess + target, "");
    }

    @Override
    public void onClose() {
        AneEventBroadcast.broadcast(InterstitialManager.onClose + target, "");
    }
}
