// Stand-in for the Tencent GDT SDK class NativeExpressADView:
// a plain stand-in that lets the project's code run; no network, no real ads.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.pi.AdData;

public class NativeExpressADView extends FrameLayout {
    private static final long VIDEO_DURATION = 15000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AdContent data;
    private final NativeExpressAD.NativeExpressADListener listener;
    private ADSize adSize;
    private NativeExpressMediaListener mediaListener;

    NativeExpressADView(Context context, ADSize adSize, AdContent data,
                        NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.adSize = adSize;
        this.data = data;
        this.listener = listener;
    }

    public AdData getBoundData() {
        return data;
    }

    public void setAdSize(ADSize size) {
        adSize = size;
        if (getChildCount() > 0) {
            getChildAt(0).getLayoutParams().width = widthPx();
            requestLayout();
        }
    }

    private int widthPx() {
        int width = adSize.getWidth();
        return width > 0 ? Math.round(width * getResources().getDisplayMetrics().density) : width;
    }

    public void setMediaListener(NativeExpressMediaListener listener) {
        mediaListener = listener;
    }

    /**
     * Rendering here always succeeds, so onRenderFail is never called, whereas the SDK reports a
     * failed render through it; the video callbacks follow a fixed 15 s clock rather than real
     * playback.
     */
    public void render() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                showContent();
                listener.onRenderSuccess(NativeExpressADView.this);
                listener.onADExposure(NativeExpressADView.this);
                if (mediaListener != null && data.getAdPatternType() == AdPatternType.NATIVE_VIDEO) {
                    mediaListener.onVideoInit(NativeExpressADView.this);
                    mediaListener.onVideoReady(NativeExpressADView.this, VIDEO_DURATION);
                    mediaListener.onVideoStart(NativeExpressADView.this);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mediaListener.onVideoComplete(NativeExpressADView.this);
                        }
                    }, VIDEO_DURATION);
                }
            }
        });
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        removeAllViews();
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    private void showContent() {
        removeAllViews();
        TextView text = new TextView(getContext());
        text.setText(data.getTitle() + "\n" + data.getDesc());
        text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onADClicked(NativeExpressADView.this);
            }
        });
        addView(text, new LayoutParams(widthPx(), LayoutParams.WRAP_CONTENT));
        TextView close = new TextView(getContext());
        close.setText("\u00D7");
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.removeCallbacksAndMessages(null);
                listener.onADClosed(NativeExpressADView.this);
            }
        });
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
    }
}
