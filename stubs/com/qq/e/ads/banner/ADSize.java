// Stand-in for the Tencent GDT SDK class com.qq.e.ads.banner.ADSize:
// a plain stand-in that lets the project's code run; no network, no real ads.
package com.qq.e.ads.banner;

public enum ADSize {
    BANNER
}
