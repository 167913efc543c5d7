// Stand-in for the Tencent GDT SDK class MultiProcessFlag:
// a plain stand-in that lets the project's code run; no network, no real ads.
package com.qq.e.ads.cfg;

public class MultiProcessFlag {
    private static boolean multiProcess;

    public static boolean isMultiProcess() {
        return multiProcess;
    }

    public static void setMultiProcess(boolean value) {
        multiProcess = value;
    }
}
