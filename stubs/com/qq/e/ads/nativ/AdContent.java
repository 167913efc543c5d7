// Part of the stand-in for the Tencent GDT SDK (not a GDT class): the content of one native ad,
// made from the request (position id, index in the batch). A plain stand-in that lets the project's code run;
// no network, no real ads.
package com.qq.e.ads.nativ;

import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class AdContent implements AdData {
    final String posId;
    final int index;
    private final int patternType;

    AdContent(String posId, int index, int patternType) {
        this.posId = posId;
        this.index = index;
        this.patternType = patternType;
    }

    static boolean canLoad(String appId, String posId) {
        return appId != null && appId.length() > 0 && posId != null && posId.length() > 0;
    }

    static AdError noAd() {
        return new AdError(5004, "no ad: app id or position id is empty");
    }

    public int getAdPatternType() {
        return patternType;
    }

    public String getTitle() {
        return "Ad " + (index + 1) + " of " + posId;
    }

    public String getDesc() {
        return "Stand-in ad " + (index + 1) + " for position " + posId;
    }

    public String getIconUrl() {
        return url(index + "_icon");
    }

    public String getImgUrl() {
        return url(String.valueOf(index));
    }

    public List<String> getImgList() {
        return new ArrayList<String>(Arrays.asList(url(index + "_1"), url(index + "_2"), url(index + "_3")));
    }

    public boolean isAPP() {
        return false;
    }

    public int getAPPStatus() {
        return 0;
    }

    private String url(String name) {
        return "file:///android_asset/ad/" + posId + "/" + name + ".png";
    }
}
