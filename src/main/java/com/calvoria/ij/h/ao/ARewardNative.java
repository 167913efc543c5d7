/*
 * Abstract base for preloaded rewarded video ads. It has a single loadAd form, no autoShow field,
 * a boolean showAd and a Date from getExpireTimestamp, and it uses the same listener type as
 * AReward.
 */
package com.calvoria.ij.h.ao;

import android.app.Activity;

import com.calvoria.ij.h.ADRewardListener;

import java.util.Date;

/**
 * 预加载激励视频广告基类
 */
public abstract class ARewardNative {
    protected Activity activity;
    protected ADRewardListener listener;
    protected String target;

    public abstract Date getExpireTimestamp();

    public abstract void loadAd();

    public abstract boolean showAd();
}
