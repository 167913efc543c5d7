/*
 * Supplies the AIR runtime with the native functions this extension exposes by mapping each
 * ActionScript-visible name to a handler object. Each call to getFunctions builds a new map with
 * new handler instances, so the managers' per-target maps start empty.
 */
package com.calvoria.ij.h.ane;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

/**
 * 上下文环境类
 */
public class AneExtensionContext extends FREContext {

    @Override
    public void dispose() {
    }

    @Override
    public Map<String, FREFunction> getFunctions() {
        // Keys are the names ActionScript passes when calling into the extension; a name not in
        // this map has no handler.
        Map<String, FREFunction> funMap = new HashMap<>();
        funMap.put("aneInits", new ADTools());
        funMap.put("banner", new BannerManger());
        funMap.put("interstitial", new InterstitialManager());
        funMap.put("reward", new RewardManager());
        funMap.put("rewardPreLoad", new RewardPreLoadManager());
        funMap.put("splash", new SplashManager());
        return funMap;
    }
}
