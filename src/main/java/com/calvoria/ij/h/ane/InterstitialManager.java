/*
 * Routes interstitial calls from ActionScript to Interstitial objects kept per target. execute
 * selects the operation by funKey and reads arguments from argv[1] onward. addInterstitial must be
 * called for a target before loadAd, showAd or closeAd have any effect, because those only look
 * the target up in the map. Argument errors are logged, and the call returns null.
 */
package com.calvoria.ij.h.ane;

import android.util.Log;

import com.adobe.fre.FREObject;

import java.util.HashMap;
import java.util.Map;

public class InterstitialManager extends AneFunction {
    public static final String onError = "ad_interstital_onError";
    public static final String onSuccess = "ad_interstital_onSuccess";
    public static final String onClose = "ad_interstital_onClose";
    /**
     * Holds one Interstitial per target, per manager instance.
     */
    private Map<String, Interstitial> map = new HashMap<>();

    @Override
    protected FREObject execute(FREObject[] argv) throws Exception {
        try {
            // addInterstitial reads autoShow and then target; loadAd, showAd and closeAd read only
            // the target.
            if(funKey.equals("addInterstitial")){
                boolean autoShow = argv[1].getAsBool();
                String target = argv[2].getAsString();
                addInterstitial(autoShow, target);
            }
            else if(funKey.equals("loadAd")){
                String target = argv[1].getAsString();
                loadAd(target);
            } else if (funKey.equals("showAd")) {
                String target = argv[1].getAsString();
                showAd(target);
            } else if (funKey.equals("closeAd")) {
                String target = argv[1].getAsString();
                closeAd(target);
            }
        } catch (Exception e) {
            Log.e("ADTools.initSdk", e.getMessage());
        }
        return null;
    }


    /**
     * 添加一个插屏广告
     */
    private void addInterstitial(boolean autoShowAd, String target){
        // The not-initialized and inactive-activity cases are reported as onError events with
        // plain text, not as exceptions.
        if(!isInit) {
            AneEventBroadcast.broadcast(onError + target, "sdk not init");
        } else if (!isValidActivity(freContext.getActivity())) {
            AneEventBroadcast.broadcast(onError + target, "Activity is not running");
        } else {
            Interstitial item = getInterstitial(target);
            // An existing ad for the same target is closed and removed from the map before the
            // replacement is created.
            if (item != null) {
                item.closeAd();
                map.remove(target);
            }
            Interstitial interstitial = new Interstitial(freContext.getActivity(), autoShowAd, target);
            map.put(target, interstitial);
        }
    }

    /**
     * 加载广告位的数据
     */
    private void loadAd(String target){
        Interstitial item = getInterstitial(target);
        if(item != null){
            item.loadAd();
        }
    }

    /**
     * 显示广告
     */
    private void showAd(String target){
        Interstitial item = getInterstitial(target);
        if(item != null){
            item.show();
        }
    }

    /**
     * 关闭广告
     */
    private void closeAd(String target){
        Interstitial item = getInterstitial(target);
        // closeAd keeps the map entry; only addInterstitial replaces it.
        if(item != null){
            item.closeAd();
        }
    }

    private Interstitial getInterstitial(String target) {
        return map.get(target);
    }
}
