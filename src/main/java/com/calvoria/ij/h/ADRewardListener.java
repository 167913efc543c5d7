/*
 * GdtRewardAd calls onSuccess after a load, and also onReward, onClose and onError.
 */
package com.calvoria.ij.h;

public interface ADRewardListener {
    void onClose();

    void onError(ADError error);

    void onReward();

    void onSuccess();
}
