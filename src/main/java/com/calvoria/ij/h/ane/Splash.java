/*
 * Receives splash ad callbacks for one target and rebroadcasts them. The constructor registers
 * this object with the shared ADShow instance along with the container, skip view and fetch delay.
 * Error, success, dismiss and click callbacks become broadcasts named by SplashManager's prefixes
 * plus the target.
 */
package com.calvoria.ij.h.ane;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.calvoria.ij.h.ADError;
import com.calvoria.ij.h.ADShow;
import com.calvoria.ij.h.ADSplashListener;

public class Splash implements ADSplashListener {
    private ADShow.ADSplash splash;
    private String target;
    public Splash(Activity activity, ViewGroup container, View skipView, int fetchDelay, String target){
        this.target = target;
        splash = ADShow.getInstance().addSplash(activity,container,skipView,fetchDelay,this);
    }

    @Override
    public void onError(ADError adError) {
        // The data is code,message, for example 2,no fill.
        AneEventBroadcast.broadcast(SplashManager.onError + target, adError.getErrorCode() + "," + adError.getErrorMsg());
    }

    @Override
    public void onSuccess() {
        AneEventBroadcast.broadcast(SplashManager.onSuccess + target, "");
    }

    @Override
    public void onDismissed() {
        AneEventBroadcast.broadcast(SplashManager.onDismiss + target, "");
    }

    /**
     * Countdown ticks are not forwarded, so no event is broadcast per tick.
     */
    @Override
    public void onTick(long msUntilFinished) {

    }

    @Override
    public void onClicked() {
        AneEventBroadcast.broadcast(SplashManager.onClick + target, "");
    }

}
