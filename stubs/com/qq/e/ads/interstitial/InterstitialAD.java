// Stand-in for the Tencent GDT SDK class InterstitialAD:
// a plain stand-in that lets the project's code run; no network, no real ads.
package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class InterstitialAD {
    private static final long SHOW_TIME = 5000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final String appId;
    private final String posId;
    private AbstractInterstitialADListener listener;
    private boolean loaded;
    private Dialog dialog;

    private final Runnable timeUp = new Runnable() {
        @Override
        public void run() {
            dismiss(true);
        }
    };

    public InterstitialAD(Activity activity, String appId, String posId) {
        this.activity = activity;
        this.appId = appId;
        this.posId = posId;
    }

    public void setADListener(AbstractInterstitialADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = appId != null && appId.length() > 0 && posId != null && posId.length() > 0;
                if (loaded) {
                    listener.onADReceive();
                } else {
                    listener.onNoAD(new AdError(5004, "no ad: app id or position id is empty"));
                }
            }
        });
    }

    public void show(Activity activity) {
        open(activity);
    }

    public void show() {
        open(activity);
    }

    public void showAsPopupWindow(Activity activity) {
        open(activity);
    }

    public void showAsPopupWindow() {
        open(activity);
    }

    public void closePopupWindow() {
        dismiss(false);
    }

    public void destroy() {
        dismiss(false);
        handler.removeCallbacksAndMessages(null);
        loaded = false;
    }

    private void open(Activity host) {
        if (!loaded || dialog != null) {
            return;
        }
        loaded = false;
        FrameLayout content = new FrameLayout(host);
        TextView text = new TextView(host);
        text.setText("Interstitial ad for position " + posId);
        text.setGravity(Gravity.CENTER);
        text.setPadding(48, 96, 48, 96);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onADClicked();
            }
        });
        content.addView(text, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        TextView close = new TextView(host);
        close.setText("\u00D7");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss(true);
            }
        });
        content.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        dialog = new Dialog(host);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(content);
        dialog.show();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    listener.onADOpened();
                    listener.onADExposure();
                }
            }
        });
        handler.postDelayed(timeUp, SHOW_TIME);
    }

    private void dismiss(boolean notify) {
        handler.removeCallbacks(timeUp);
        if (dialog == null) {
            return;
        }
        dialog.dismiss();
        dialog = null;
        if (notify) {
            listener.onADClosed();
        }
    }
}
