// Stand-in for the Tencent GDT SDK interface SplashADListener:
// a plain stand-in that lets the project's code run; no network, no real ads.
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
    void onNoAD(AdError error);

    void onADPresent();

    void onADClicked();

    void onADDismissed();

    void onADTick(long millisUntilFinished);

    void onADExposure();
}
