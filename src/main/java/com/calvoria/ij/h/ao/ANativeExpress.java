/*
 * Abstract base for template native ads, with size, margins, video flag, container and listener
 * state for subclasses. loadAd takes a count, setAdSize changes width and height after creation,
 * and destroy releases what was loaded.
 */
package com.calvoria.ij.h.ao;

import android.app.Activity;
import android.view.ViewGroup;

import com.calvoria.ij.h.ADNativeExpressListener;

/**
 * 原生模板广告基类
 */
public abstract class ANativeExpress {
    protected int width;
    protected int height;
    protected int leftMargin;
    protected int topMargin;
    protected boolean isVideo;
    protected Activity activity;
    protected boolean autoShow;
    protected int loadCount;
    protected boolean canClosed;
    protected ADNativeExpressListener listener;
    protected ViewGroup container;
    protected boolean isWindow;

    public abstract void destroy();

    public abstract void loadAd(int count);

    public abstract void setAdSize(int width, int height);

    public abstract void setVisible(boolean visible);
}
