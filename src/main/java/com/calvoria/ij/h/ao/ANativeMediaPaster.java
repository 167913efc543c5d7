/*
 * Abstract base for native video paster ads. It keeps container, volume, controller and listener
 * state, and loads a single ad because loadAd takes no count. It declares lifecycle hooks
 * including onConfigurationChanged, which receives the new Configuration so a subclass can
 * relayout on rotation.
 */
package com.calvoria.ij.h.ao;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.ViewGroup;

import com.calvoria.ij.h.ADNativeMediaPasterListener;

/**
 * 原生视频贴片广告基类
 */
public abstract class ANativeMediaPaster {
    protected Activity activity;
    protected ViewGroup container;
    protected boolean isWindow;
    protected boolean autoShow;
    protected boolean isVolumeOn;
    protected boolean useDefaultController;
    protected ADNativeMediaPasterListener listener;

    public abstract void destroy();

    public abstract void loadAd();

    public abstract void onConfigurationChanged(Configuration newConfig);

    public abstract void onResume();

    public abstract void onStop();

    public abstract void setVisible(boolean visible);

    public abstract void setVolumeOn(boolean volumeOn);
}
