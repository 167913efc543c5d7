/*
 * Routes preloaded rewarded video calls from ActionScript to RewardPreLoad objects kept per
 * target. execute chooses an operation by funKey and returns a value only for getExpireTimestamp.
 * addReward must create the wrapper for a target first; otherwise the lookups find nothing and the
 * calls do nothing or return null. Failures inside execute are logged, and null is returned.
 */
package com.calvoria.ij.h.ane;

import android.util.Log;

import com.adobe.fre.FREObject;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class RewardPreLoadManager extends AneFunction {
    /**
     * These prefixes differ from RewardManager's (rewardpre versus reward), so the two kinds of
     * video never share event names for the same target.
     */
    public static final String onError = "ad_rewardpre_onError";
    public static final String onSuccess = "ad_rewardpre_onSuccess";
    public static final String onClose = "ad_rewardpre_onClose";
    public static final String onReward = "ad_rewardpre_onReward";
    private Map<String, RewardPreLoad> map = new HashMap<>();

    @Override
    protected FREObject execute(FREObject[] argv) throws Exception {
        try {
            // Every operation takes only the target, at argv[1].
            if(funKey.equals("addReward")){
                String target = argv[1].getAsString();
                addReward(target);
            } else if(funKey.equals("loadAd")){
                String target = argv[1].getAsString();
                loadAd(target);
            } else if (funKey.equals("showAd")) {
                String target = argv[1].getAsString();
                showAd(target);
            } else if (funKey.equals("getExpireTimestamp")) {
                String target = argv[1].getAsString();
                Date date = getExpireTimestamp(target);
                if (date != null) {
                    // Returns milliseconds since the epoch as an ActionScript Number. Null is
                    // returned when the target is unknown or has no expiry date.
                    return FREObject.newObject(date.getTime());
                }
            }
        } catch (Exception e) {
            Log.e("ADTools.initSdk", e.getMessage());
        }
        return null;
    }


    /**
     * 添加一个预加载激励视频广告
     */
    private void addReward(String target){
        // The precondition failures are reported as onError events with plain text, and the map is
        // left unchanged.
        if(!isInit) {
            AneEventBroadcast.broadcast(onError + target, "sdk not init");
        } else if (!isValidActivity(freContext.getActivity())) {
            AneEventBroadcast.broadcast(onError + target, "Activity is not running");
        } else {
            RewardPreLoad item = getReward(target);
            // The old entry is dropped from the map before the new wrapper is stored under the
            // same target.
            if(item != null){
                map.remove(target);
            }
            RewardPreLoad reward = new RewardPreLoad(freContext.getActivity(), target);
            map.put(target, reward);
        }
    }

    /**
     * 加载广告位的数据
     */
    private void loadAd(String target){
        RewardPreLoad item = getReward(target);
        if(item != null){
            item.loadAd();
        }
    }

    /**
     * 显示广告
     */
    private void showAd(String target){
        RewardPreLoad item = getReward(target);
        if(item != null){
            item.showAd();
        }
    }

    /**
     * 获取广告的过期时间戳
     */
    private Date getExpireTimestamp(String target){
        RewardPreLoad item = getReward(target);
        if(item != null){
            return item.getExpireTimestamp();
        }
        return null;
    }

    private RewardPreLoad getReward(String target) {
        return map.get(target);
    }
}
