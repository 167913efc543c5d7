// Stand-in for the Tencent GDT SDK class AdPatternType:
// a plain stand-in that lets the project's code run; no network, no real ads.
package com.qq.e.comm.constants;

public class AdPatternType {
    public static final int NATIVE_VIDEO = 2;
}
