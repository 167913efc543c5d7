/*
 * Wraps one rewarded video for a target. The constructor registers it with the shared ADShow
 * instance, and the public methods forward to the returned ADReward when it is not null. The
 * ADRewardListener callbacks, including onReward, become broadcasts named by RewardManager's
 * prefixes plus the target.
 */
package com.calvoria.ij.h.ane;

import android.app.Activity;

import com.calvoria.ij.h.ADError;
import com.calvoria.ij.h.ADRewardListener;
import com.calvoria.ij.h.ADShow;

import java.util.Date;

public class Reward implements ADRewardListener {
    private ADShow.ADReward reward;
    private String target;

    public Reward( Activity activity, boolean autoShow, String target){
        this.target = target;
        reward = ADShow.getInstance().addRewardVideo(activity, autoShow, target, this);
    }

    /**
     * autoShow is passed on each load, so it can differ from the value given at creation.
     */
    public void loadAd(boolean autoShow) {
        if (reward != null) {
            reward.loadAd(autoShow);
        }
    }

    public void showAd() {
        if (reward != null) {
            reward.showAd();
        }
    }

    /**
     * Returns null when there is no handle; RewardManager then returns null to ActionScript.
     */
    public Date getExpireTimestamp(){
        if(reward !=null){
            return reward.getExpireTimestamp();
        }
        return null;
    }

    @Override
    public void onError(ADError error) {
        AneEventBroadcast.broadcast(RewardManager.onError + target, error.getErrorCode() + "," + error.getErrorMsg());
    }

    @Override
    public void onSuccess() {
        AneEventBroadcast.broadcast(RewardManager.onSuccess + target, "");
    }

    @Override
    public void onClose() {
        AneEventBroadcast.broadcast(RewardManager.onClose + target, "");
    }

    @Override
    public void onReward() {
        // The reward event carries empty data, the same as success and close.
        AneEventBroadcast.broadcast(RewardManager.onReward + target, "");
    }

}
