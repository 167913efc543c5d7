// Stand-in for the Pangle SDK class TTAdConstant: a plain stand-in that lets the project's code run; no network, no real ads.
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {
    public static final int VERTICAL = 1;
    public static final int HORIZONTAL = 2;
    public static final int INTERACTION_TYPE_DOWNLOAD = 4;
}
