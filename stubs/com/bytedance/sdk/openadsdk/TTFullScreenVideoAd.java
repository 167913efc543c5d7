// Stand-in for the Pangle SDK class TTFullScreenVideoAd: a plain stand-in that lets the project's code run; no network, no real ads.
// showFullScreenVideoAd covers the activity: onAdShow; after 15 s onVideoComplete; 3 s later the view goes and onAdClose.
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

public class TTFullScreenVideoAd {

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String codeId;
    private FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd(String codeId) {
        this.codeId = codeId;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Fixed at 3 here; the real SDK returns each ad's own interaction type.
     */
    public int getInteractionType() {
        return 3;
    }

    public void showFullScreenVideoAd(Activity activity) {
        final FrameLayout view = new FrameLayout(activity);
        view.setBackgroundColor(Color.BLACK);
        final TextView text = new TextView(activity);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        text.setText("Pangle stand-in full-screen video for code id " + codeId);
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
        // No skip control is offered, so onSkippedVideo never fires and the video always runs to
        // onVideoComplete; the real full-screen video can be skipped.
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onVideoComplete();
                text.setText("Video complete, closing");
                main.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((ViewGroup) view.getParent()).removeView(view);
                        listener.onAdClose();
                    }
                }, TTRewardVideoAd.END_MS);
            }
        }, TTRewardVideoAd.VIDEO_MS);
    }
}
