/*
 * Routes rewarded video calls from ActionScript to Reward objects kept per target. execute chooses
 * an operation by funKey, reads arguments from argv[1] onward, and returns a value only for
 * getExpireTimestamp. loadAd, showAd and getExpireTimestamp do nothing or return null until
 * addReward has created the wrapper for that target. Each failure inside execute is logged and
 * yields null.
 */
package com.calvoria.ij.h.ane;

import android.util.Log;

import com.adobe.fre.FREObject;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class RewardManager extends AneFunction {
    public static final String onError = "ad_reward_onError";
    public static final String onSuccess = "ad_reward_onSuccess";
    public static final String onClose = "ad_reward_onClose";
    public static final String onReward = "ad_reward_onReward";
    private Map<String, Reward> map = new HashMap<>();

    @Override
    protected FREObject execute(FREObject[] argv) throws Exception {
        try {
            // addReward and loadAd both read autoShow before target; showAd and getExpireTimestamp
            // read only target.
            if(funKey.equals("addReward")){
                boolean autoShow = argv[1].getAsBool();
                String target = argv[2].getAsString();
                addReward(autoShow, target);
            }
            else if(funKey.equals("loadAd")){
                boolean autoShow = argv[1].getAsBool();
                String target = argv[2].getAsString();
                loadAd(autoShow, target);
            } else if (funKey.equals("showAd")) {
                String target = argv[1].getAsString();
                showAd(target);
            } else if (funKey.equals("getExpireTimestamp")) {
                String target = argv[1].getAsString();
                Date date = getExpireTimestamp(target);
                if (date != null) {
                    // date.getTime() is a long that widens to the double overload of
                    // FREObject.newObject, so ActionScript receives milliseconds since the epoch
                    // as a Number. For example, a date one second after the epoch returns 1000.
                    return FREObject.newObject(date.getTime());
                }
            }
        } catch (Exception e) {
            Log.e("ADTools.initSdk", e.getMessage());
        }
        return null;
    }


    /**
     * 添加一个激励视频广告
     */
    private void addReward(boolean autoShowAd, String target){
        // The precondition failures are reported as onError events with plain text data, and no
        // Reward is created.
        if(!isInit) {
            AneEventBroadcast.broadcast(onError + target, "sdk not init");
        } else if (!isValidActivity(freContext.getActivity())) {
            AneEventBroadcast.broadcast(onError + target, "Activity is not running");
        } else {
            Reward item = getReward(target);
            // The previous Reward is only removed from the map. No method is called on it before
            // the new one takes its place.
            if(item != null){
                map.remove(target);
            }
            Reward reward = new Reward(freContext.getActivity(), autoShowAd, target);
            map.put(target, reward);
        }
    }

    /**
     * 加载广告位的数据
     */
    private void loadAd(boolean autoShow, String target){
        Reward item = getReward(target);
        if(item != null){
            item.loadAd(autoShow);
        }
    }

    /**
     * 显示广告
     */
    private void showAd(String target){
        Reward item = getReward(target);
        if(item != null){
            item.showAd();
        }
    }

    /**
     * 获取广告的过期时间戳
     */
    private Date getExpireTimestamp(String target){
        Reward item = getReward(target);
        if(item != null){
            return item.getExpireTimestamp();
        }
        return null;
    }

    private Reward getReward(String target) {
        return map.get(target);
    }
}
