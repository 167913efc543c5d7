// Stand-in for the Tencent GDT SDK class com.qq.e.ads.nativ.ADSize:
// a plain stand-in that lets the project's code run; no network, no real ads.
package com.qq.e.ads.nativ;

public class ADSize {
    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;

    private final int width;
    private final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }
}
