/*
 * Wraps one preloaded rewarded video for a target. The constructor obtains an ADRewardNative from
 * the shared ADShow instance through adPreVideo, and loadAd, showAd and getExpireTimestamp forward
 * to it when it is not null. Listener callbacks become broadcasts with RewardPreLoadManager's
 * prefixes plus the target, so they stay separate from RewardManager's events.
 */
package com.calvoria.ij.h.ane;

import android.app.Activity;

import com.calvoria.ij.h.ADError;
import com.calvoria.ij.h.ADRewardListener;
import com.calvoria.ij.h.ADShow;

import java.util.Date;

public class RewardPreLoad implements ADRewardListener {
    private ADShow.ADRewardNative reward;
    private String target;

    public RewardPreLoad( Activity activity, String target){
        this.target = target;
        // Unlike Reward, no autoShow flag is passed here or in loadAd.
        reward = ADShow.getInstance().adPreVideo(activity, target, this);
    }

    public void loadAd() {
        if (reward != null) {
            reward.loadAd();
        }
    }

    public void showAd() {
        if (reward != null) {
            reward.showAd();
        }
    }

    /**
     * Returns null when there is no handle, which RewardPreLoadManager passes on to ActionScript
     * as null.
     */
    public Date getExpireTimestamp(){
        if(reward !=null){
            return reward.getExpireTimestamp();
        }
        return null;
    }

    @Override
    public void onError(ADError error) {
        AneEventBroadcast.broadcast(RewardPreLoadManager.onError + target, error.getErrorCode() + "," + error.getErrorMsg());
    }

    @Override
    public void onSuccess() {
        AneEventBroadcast.broadcast(RewardPreLoadManager.onSuccess + target, "");
    }

    @Override
    public void onClose() {
        AneEventBroadcast.broadcast(RewardPreLoadManager.onClose + target, "");
    }

    @Override
    public void onReward() {
        AneEventBroadcast.broadcast(RewardPreLoadManager.onReward + target, "");
    }

}
