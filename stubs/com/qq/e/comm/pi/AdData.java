// Stand-in for the Tencent GDT SDK interface AdData (what NativeExpressADView.getBoundData() returns):
// a plain stand-in that lets the project's code run; no network, no real ads.
package com.qq.e.comm.pi;

public interface AdData {
    int getAdPatternType();
}
