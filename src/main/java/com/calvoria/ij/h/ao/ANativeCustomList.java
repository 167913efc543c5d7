/*
 * Abstract base for loading a list of self-rendered native ads. It needs only a Context and a
 * listener, not an activity or container.
 */
package com.calvoria.ij.h.ao;

import android.content.Context;

import com.calvoria.ij.h.ADNativeCustomListListener;

/**
 * 原生自渲染广告列表基类
 */
public abstract class ANativeCustomList {
    protected Context context;
    protected ADNativeCustomListListener listener;

    public abstract void loadAd(int count);
}
