// Stand-in for the Pangle SDK class TTSplashAd: a plain stand-in that lets the project's code run; no network, no real ads.
// Once its view is on screen: onAdShow, then a 5 s countdown ending in onAdTimeOver, or onAdSkip if the skip view is clicked first.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TTSplashAd {

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final FrameLayout view;
    private final TextView skip;
    private int secondsLeft = 5;
    private boolean done = false;
    private AdInteractionListener listener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            if (secondsLeft > 0) {
                skip.setText("Skip " + secondsLeft);
                main.postDelayed(this, 1000);
            } else {
                finish(false);
            }
        }
    };

    TTSplashAd(Context context, String codeId) {
        view = new FrameLayout(context);
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setText("Pangle stand-in splash for code id " + codeId);
        view.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        skip = new TextView(context);
        skip.setText("Skip " + secondsLeft);
        view.addView(skip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.RIGHT));
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(true);
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(v, 3);
                }
            }
        });
        TTAdNative.whenShown(view, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdShow(view, 3);
                }
                main.postDelayed(tick, 1000);
            }
        });
    }

    private void finish(boolean skipped) {
        if (done) {
            return;
        }
        done = true;
        main.removeCallbacks(tick);
        if (listener == null) {
            return;
        }
        if (skipped) {
            listener.onAdSkip();
        } else {
            listener.onAdTimeOver();
        }
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Fixed at 3 here; the real SDK returns each ad's own interaction type.
     */
    public int getInteractionType() {
        return 3;
    }
}
