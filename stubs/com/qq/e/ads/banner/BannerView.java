// Stand-in for the Tencent GDT SDK class BannerView:
// a plain stand-in that lets the project's code run; no network, no real ads.
package com.qq.e.ads.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class BannerView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String appId;
    private final String posId;
    private final TextView text;
    private final TextView close;
    private AbstractBannerADListener listener;
    private int refresh;
    private boolean started;
    private int loads;

    private final Runnable load = new Runnable() {
        @Override
        public void run() {
            if (appId == null || appId.length() == 0 || posId == null || posId.length() == 0) {
                listener.onNoAD(new AdError(5004, "no ad: app id or position id is empty"));
            } else {
                loads++;
                text.setText("Banner ad " + loads + " for position " + posId);
                removeAllViews();
                addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                        Gravity.TOP | Gravity.END));
                listener.onADReceiv();
                listener.onADExposure();
            }
            if (refresh > 0) {
                handler.postDelayed(this, refresh * 1000L);
            }
        }
    };

    /**
     * The size argument is ignored, so the banner takes whatever layout its parent gives it,
     * unlike the SDK, which sizes the banner from its ADSize.
     */
    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
        this.appId = appId;
        this.posId = posId;
        text = new TextView(activity);
        text.setGravity(Gravity.CENTER);
        text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onADClicked();
            }
        });
        close = new TextView(activity);
        close.setText("\u00D7");
        close.setVisibility(GONE);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.removeCallbacks(load);
                removeAllViews();
                listener.onADClosed();
            }
        });
    }

    public void setADListener(AbstractBannerADListener listener) {
        this.listener = listener;
    }

    public void setShowClose(boolean show) {
        close.setVisibility(show ? VISIBLE : GONE);
    }

    public void setRefresh(int seconds) {
        refresh = seconds;
        handler.removeCallbacks(load);
        if (started && seconds > 0) {
            handler.postDelayed(load, seconds * 1000L);
        }
    }

    public void loadAD() {
        started = true;
        handler.removeCallbacks(load);
        handler.post(load);
    }
}
