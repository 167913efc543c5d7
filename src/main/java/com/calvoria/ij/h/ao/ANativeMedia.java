/*
 * Abstract base for native video ads. Besides load, destroy and visibility, it declares lifecycle
 * hooks named after the activity's onResume and onStop, and setVolumeOn, which changes the
 * isVolumeOn state that subclasses read.
 */
package com.calvoria.ij.h.ao;

import android.app.Activity;
import android.view.ViewGroup;

import com.calvoria.ij.h.ADNativeMediaListener;

/**
 * 原生视频广告基类
 */
public abstract class ANativeMedia {
    protected boolean canClosed;
    protected Activity activity;
    protected boolean autoShow;
    protected boolean useDefaultController;
    protected int loadCount;
    protected ADNativeMediaListener listener;
    protected ViewGroup container;
    protected boolean isWindow;
    protected boolean isVolumeOn;

    public abstract void destroy();

    public abstract void loadAd(int count);

    public abstract void onResume();

    public abstract void onStop();

    public abstract void setVisible(boolean visible);

    public abstract void setVolumeOn(boolean volumeOn);
}
