// Stand-in for the Tencent GDT SDK enum DownAPPConfirmPolicy:
// a plain stand-in that lets the project's code run; no network, no real ads.
package com.qq.e.ads.cfg;

public enum DownAPPConfirmPolicy {
    Default
}
