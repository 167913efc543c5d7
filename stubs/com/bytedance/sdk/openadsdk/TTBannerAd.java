// Stand-in for the Pangle SDK class TTBannerAd: a plain stand-in that lets the project's code run; no network, no real ads.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TTBannerAd {

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String codeId;
    private final FrameLayout view;
    private final TextView text;
    private int index = 0;
    private int interval = 0;
    private AdInteractionListener listener;
    private TTAppDownloadListener downloadListener;

    private final Runnable slide = new Runnable() {
        @Override
        public void run() {
            index++;
            text.setText(content());
            main.postDelayed(this, interval);
        }
    };

    TTBannerAd(Context context, String codeId) {
        this.codeId = codeId;
        view = new FrameLayout(context);
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setText(content());
        view.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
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
            }
        });
    }

    private String content() {
        return "Pangle stand-in banner " + (index + 1) + " for code id " + codeId;
    }

    public View getBannerView() {
        return view;
    }

    public void setSlideIntervalTime(int ms) {
        main.removeCallbacks(slide);
        interval = ms;
        if (ms > 0) {
            main.postDelayed(slide, ms);
        }
    }

    /**
     * Kept but never called, since nothing is downloaded here; the real SDK reports the download
     * progress of download-type ads to this listener.
     */
    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
    }

    public void setBannerInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }
}
