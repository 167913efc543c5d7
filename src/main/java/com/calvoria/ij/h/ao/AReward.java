/*
 * Abstract base for rewarded video ads. loadAd comes in a no-argument form and in one taking a
 * show flag. showAd returns a boolean result, and getExpireTimestamp returns a Date.
 */
package com.calvoria.ij.h.ao;

import android.app.Activity;

import com.calvoria.ij.h.ADRewardListener;

import java.util.Date;

/**
 * 激励视频广告基类
 */
public abstract class AReward {
    protected Activity activity;
    protected ADRewardListener listener;
    protected boolean autoShow;
    protected String target;

    public abstract Date getExpireTimestamp();

    public abstract void loadAd();

    public abstract void loadAd(boolean show);

    public abstract boolean showAd();
}
