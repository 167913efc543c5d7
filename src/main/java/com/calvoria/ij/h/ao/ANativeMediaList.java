/*
 * Abstract base for loading a list of native video ads. Unlike the template and custom list bases,
 * it keeps an Activity rather than a Context.
 */
package com.calvoria.ij.h.ao;

import android.app.Activity;

import com.calvoria.ij.h.ADNativeMediaListListener;

/**
 * 原生视频广告列表基类
 */
public abstract class ANativeMediaList {
    protected Activity activity;
    protected ADNativeMediaListListener listener;

    public abstract void loadAd(int count);
}
