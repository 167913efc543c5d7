// Stand-in for the Tencent GDT SDK class AbstractInterstitialADListener:
// a plain stand-in that lets the project's code run; no network, no real ads.
package com.qq.e.ads.interstitial;

import com.qq.e.comm.util.AdError;

public abstract class AbstractInterstitialADListener {
    public abstract void onADReceive();

    public abstract void onNoAD(AdError error);

    public void onADExposure() {
    }

    public void onADClicked() {
    }

    public void onADClosed() {
    }

    public void onADLeftApplication() {
    }

    public void onADOpened() {
    }
}
