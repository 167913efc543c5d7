// Stand-in for the Pangle SDK class TTInteractionAd: a plain stand-in that lets the project's code run; no network, no real ads.
// showInteractionAd opens a Dialog: onAdShow when shown; the close button, back or the end of 5 s dismiss it with onAdDismiss.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TTInteractionAd {

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdDismiss();
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String codeId;
    private AdInteractionListener listener;
    private TTAppDownloadListener downloadListener;

    TTInteractionAd(String codeId) {
        this.codeId = codeId;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Fixed at 3 here; the real SDK returns each ad's own interaction type.
     */
    public int getInteractionType() {
        return 3;
    }

    /**
     * Kept but never called, since nothing is downloaded here; the real SDK reports the download
     * progress of download-type ads to this listener.
     */
    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
    }

    public void showInteractionAd(Activity activity) {
        final Dialog dialog = new Dialog(activity);
        final Runnable countdown = new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        };
        FrameLayout view = new FrameLayout(activity);
        TextView text = new TextView(activity);
        text.setGravity(Gravity.CENTER);
        text.setText("Pangle stand-in interstitial for code id " + codeId);
        view.addView(text, new FrameLayout.LayoutParams(600, 600));
        TextView close = new TextView(activity);
        close.setText("X");
        view.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked();
            }
        });
        dialog.setContentView(view);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                listener.onAdShow();
                main.postDelayed(countdown, 5000);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                main.removeCallbacks(countdown);
                listener.onAdDismiss();
            }
        });
        dialog.show();
    }
}
