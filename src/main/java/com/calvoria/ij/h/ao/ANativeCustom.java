/*
 * Abstract base for self-rendered native ads. Subclasses read the size, margins, container and
 * flags stored here, load the requested number of ads, toggle visibility, and release what they
 * loaded through destroy.
 */
package com.calvoria.ij.h.ao;

import android.app.Activity;
import android.view.ViewGroup;

import com.calvoria.ij.h.ADNativeCustomListener;

/**
 * 原生自渲染广告基类
 */
public abstract class ANativeCustom {
    protected int width;
    protected int height;
    protected int leftMargin;
    protected int topMargin;
    protected Activity activity;
    protected boolean autoShow;
    protected int loadCount;
    protected boolean canClosed;
    protected ADNativeCustomListener listener;
    protected ViewGroup container;
    protected boolean isWindow;

    public abstract void destroy();

    public abstract void loadAd(int count);

    public abstract void setVisible(boolean visible);
}
