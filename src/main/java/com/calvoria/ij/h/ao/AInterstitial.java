/*
 * Abstract base for interstitial ads that holds activity, listener, target and container for
 * subclasses. Loading, showing, closing and popup-window display are left to each platform's
 * implementation.
 */
package com.calvoria.ij.h.ao;

import android.app.Activity;
import android.view.ViewGroup;

import com.calvoria.ij.h.ADListener;

/**
 * 插屏广告基类
 */
public abstract class AInterstitial {
    protected Activity activity;
    protected boolean autoShow;
    protected ADListener listener;
    protected String target;
    protected ViewGroup container;

    public abstract void loadAd();

    public abstract void show();

    public abstract void closeAd();

    public abstract void showAsPopupWindow();
}
