// Stand-in for the Tencent GDT SDK class SplashAD:
// a plain stand-in that lets the project's code run; no network, no real ads.
// The fetch starts in the constructor; fetchDelay is not needed since nothing is fetched.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class SplashAD {
    private static final long SHOW_TIME = 5000;
    private static final long TICK = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SplashADListener listener;
    private long left = SHOW_TIME;
    private boolean dismissed;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (left <= 0) {
                dismiss();
                return;
            }
            listener.onADTick(left);
            left -= TICK;
            handler.postDelayed(this, TICK);
        }
    };

    public SplashAD(final Activity activity, final ViewGroup adContainer, final View skipContainer, String appId,
                    final String posId, SplashADListener listener, int fetchDelay) {
        this.listener = listener;
        if (appId == null || appId.length() == 0 || posId == null || posId.length() == 0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    SplashAD.this.listener.onNoAD(new AdError(5004, "no ad: app id or position id is empty"));
                }
            });
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                TextView ad = new TextView(activity);
                ad.setText("Splash ad for position " + posId);
                ad.setGravity(Gravity.CENTER);
                ad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SplashAD.this.listener.onADClicked();
                    }
                });
                adContainer.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                if (skipContainer != null) {
                    skipContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    });
                }
                SplashAD.this.listener.onADPresent();
                SplashAD.this.listener.onADExposure();
                tick.run();
            }
        });
    }

    private void dismiss() {
        if (dismissed) {
            return;
        }
        dismissed = true;
        handler.removeCallbacks(tick);
        listener.onADDismissed();
    }
}
