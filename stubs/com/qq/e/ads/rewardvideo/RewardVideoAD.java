// Stand-in for the Tencent GDT SDK class RewardVideoAD:
// a plain stand-in that lets the project's code run; no network, no real ads.
// The video "plays" by the clock: 15 s, then the reward, then 3 s until the ad closes.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class RewardVideoAD {
    private static final long VIDEO_DURATION = 15000;
    private static final long CLOSE_DELAY = 3000;
    private static final long VALID_TIME = 30 * 60 * 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String appId;
    private final String posId;
    private final RewardVideoADListener listener;
    private long expireTimestamp;
    private boolean shown;
    private View adView;

    private final Runnable complete = new Runnable() {
        @Override
        public void run() {
            listener.onVideoComplete();
            listener.onReward();
            handler.postDelayed(close, CLOSE_DELAY);
        }
    };

    private final Runnable close = new Runnable() {
        @Override
        public void run() {
            if (adView != null && adView.getParent() instanceof ViewGroup) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            adView = null;
            listener.onADClose();
        }
    };

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        this.context = context;
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (appId == null || appId.length() == 0 || posId == null || posId.length() == 0) {
                    expireTimestamp = 0;
                    listener.onError(new AdError(5004, "no ad: app id or position id is empty"));
                    return;
                }
                expireTimestamp = SystemClock.elapsedRealtime() + VALID_TIME;
                shown = false;
                listener.onADLoad();
                listener.onVideoCached();
            }
        });
    }

    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    public boolean hasShown() {
        return shown;
    }

    /**
     * The stub lays a TextView over the activity's content, whereas the SDK opens its own
     * full-screen video screen; with a context that is not an Activity, nothing is shown here, but
     * the show, exposure, reward and close callbacks still run.
     */
    public void showAD() {
        if (expireTimestamp == 0 || shown) {
            return;
        }
        shown = true;
        if (context instanceof Activity) {
            TextView view = new TextView(context);
            view.setText("Reward video for position " + posId);
            view.setGravity(Gravity.CENTER);
            view.setBackgroundColor(Color.BLACK);
            view.setTextColor(Color.WHITE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onADClick();
                }
            });
            ((Activity) context).addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            adView = view;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onADShow();
                listener.onADExpose();
                handler.postDelayed(complete, VIDEO_DURATION);
            }
        });
    }
}
