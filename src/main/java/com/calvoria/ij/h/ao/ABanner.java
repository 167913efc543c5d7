/*
 * Abstract base for banner ads. It holds the host activity, listener, target, container and
 * styling state that subclasses read. It declares the load, remove, styling, refresh and
 * visibility operations that each platform's subclass implements.
 */
package com.calvoria.ij.h.ao;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.calvoria.ij.h.ADListener;

/**
 * 横幅广告基类
 */
public abstract class ABanner {
    protected Activity activity;
    protected boolean autoShow;
    protected ADListener listener;
    protected String target;
    protected int defaultHeight;
    protected ViewGroup bannerContainer;
    protected boolean isWindow;
    protected View bannerView;
    protected boolean showClose;
    /**
     * Default refresh interval. BannerTest sees the reload come after 30 seconds even when 10 is
     * requested.
     */
    protected int refresh = 30;
    protected float titleFontSize = 15f;
    protected float subtitleFontSize = 13f;
    /**
     * Colors are kept as strings such as "#FFFFFF". The background default "#00000000" has alpha
     * zero, so it is fully transparent.
     */
    protected String titleColor = "#FFFFFF";
    protected String subtitleColor = "#FFFFFF";
    protected String defaultBgColor = "#00000000";
    /**
     * A resource name, not a resource ID.
     */
    protected String defaultBgImage = "banner";

    public abstract void loadAd();

    public abstract void removeBanner();

    public abstract void setBackgroupColor(String color);

    public abstract void setRefresh(int refresh);

    public abstract void setShowClose(boolean showClose);

    public abstract void setSubtitleColor(String color);

    public abstract void setSubtitleFontSize(float size);

    public abstract void setTitleColor(String color);

    public abstract void setTitleFontSize(float size);

    public abstract void setVisible(boolean visible);
}
