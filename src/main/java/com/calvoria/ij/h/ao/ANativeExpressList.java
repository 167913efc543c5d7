/*
 * Abstract base for loading a list of template native ads from a Context, with a video flag. The
 * release method is spelled destory, and subclasses must override it under that name.
 */
package com.calvoria.ij.h.ao;

import android.content.Context;

import com.calvoria.ij.h.ADNativeExpressListListener;

/**
 * 原生模板广告列表基类
 */
public abstract class ANativeExpressList {
    protected Context context;
    protected ADNativeExpressListListener listener;
    protected boolean isVideo;

    public abstract void loadAd(int count);

    public abstract void destory();
}
