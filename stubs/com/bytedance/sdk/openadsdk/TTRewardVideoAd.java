// Stand-in for the Pangle SDK class TTRewardVideoAd: a plain stand-in that lets the project's code run; no network, no real ads.
// showRewardVideoAd covers the activity: onAdShow; after 15 s onVideoComplete and onRewardVerify(true, amount, name);
// 3 s later the view goes and onAdClose.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TTRewardVideoAd {
    static final int VIDEO_MS = 15000;
    static final int END_MS = 3000;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final AdSlot slot;
    private RewardAdInteractionListener listener;
    private TTAppDownloadListener downloadListener;

    TTRewardVideoAd(AdSlot slot) {
        this.slot = slot;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
    }

    /**
     * Fixed at 3 here; the real SDK returns each ad's own interaction type.
     */
    public int getInteractionType() {
        return 3;
    }

    public void showRewardVideoAd(Activity activity) {
        final FrameLayout view = new FrameLayout(activity);
        view.setBackgroundColor(Color.BLACK);
        final TextView text = new TextView(activity);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        text.setText("Pangle stand-in reward video for code id " + slot.codeId);
        view.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdVideoBarClick();
            }
        });
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
            }
        });
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onVideoComplete();
                // The reward is always verified, with the slot's own amount and name, and
                // onVideoError never fires; the real SDK can report a reward as not verified.
                listener.onRewardVerify(true, slot.rewardAmount, slot.rewardName);
                text.setText("Reward: " + slot.rewardAmount + " " + slot.rewardName + ", closing");
                main.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((ViewGroup) view.getParent()).removeView(view);
                        listener.onAdClose();
                    }
                }, END_MS);
            }
        }, VIDEO_MS);
    }
}
