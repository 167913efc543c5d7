/*
 * Interface for views that render a self-rendered native ad. It covers text, title, a logo from a
 * URL or a Bitmap, an image list, and big or media images. It also covers binding a native video
 * with autoplay, volume and controller options, and resuming or stopping that video's playback.
 */
package com.calvoria.ij.h.view;

import android.graphics.Bitmap;

import com.qq.e.ads.nativ.NativeMediaADData;

import java.util.List;

/**
 * 自渲染原生广告视图
 */
public interface IAdNativeCustom {
    void bindMediaView(NativeMediaADData adData, boolean autoPlay, boolean volumeOn, boolean useDefaultController);

    void playResume();

    void playStop();

    void setText(String text);

    void setTitle(String title);

    void setLogoImage(String url);

    void setLogoImage(Bitmap bitmap);

    void setImages(List<String> urls);

    void setMediaImage(String url);

    void setBigImage(String url);
}
