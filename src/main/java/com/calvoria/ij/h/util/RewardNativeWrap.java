/*
 * Mutable holder that pairs a native video ad with the listener to notify. AdVideoActivity fetches
 * it by key.
 */
package com.calvoria.ij.h.util;

import com.calvoria.ij.h.ADRewardListener;
import com.qq.e.ads.nativ.NativeMediaADData;

/**
 * 传给视频页的原生视频广告及其监听
 */
public class RewardNativeWrap {
    public NativeMediaADData adData;
    public ADRewardListener listener;
}
