// Stand-in for the Tencent GDT SDK class NativeMediaADData:
// a plain stand-in that lets the project's code run; no network, no real ads.
// A video ad "plays" by the clock: 15 s from start to complete, with pause and resume.
package com.qq.e.ads.nativ;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.qq.e.comm.constants.AdPatternType;

public class NativeMediaADData extends AdContent {
    static final long DURATION = 15000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final NativeMediaAD.NativeMediaADListener listener;
    private MediaView mediaView;
    private MediaListener mediaListener;
    private boolean playing;
    private boolean volumeOn;
    private long startedAt;
    private long position;

    private final Runnable start = new Runnable() {
        @Override
        public void run() {
            if (position >= DURATION) {
                position = 0;
            }
            if (position == 0 && mediaListener != null) {
                mediaListener.onVideoReady(DURATION);
            }
            playing = true;
            startedAt = SystemClock.uptimeMillis();
            handler.postDelayed(complete, DURATION - position);
            if (mediaListener != null) {
                mediaListener.onVideoStart();
            }
        }
    };

    private final Runnable complete = new Runnable() {
        @Override
        public void run() {
            playing = false;
            position = DURATION;
            if (mediaListener != null) {
                mediaListener.onVideoComplete();
            }
        }
    };

    NativeMediaADData(String posId, int index, int patternType, NativeMediaAD.NativeMediaADListener listener) {
        super(posId, index, patternType);
        this.listener = listener;
    }

    public boolean isVideoAD() {
        return getAdPatternType() == AdPatternType.NATIVE_VIDEO;
    }

    public void preLoadVideo() {
        if (isVideoAD()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onADVideoLoaded(NativeMediaADData.this);
                }
            });
        }
    }

    public void onExposured(View view) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onADExposure(NativeMediaADData.this);
            }
        });
    }

    public void onClicked(View view) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onADClicked(NativeMediaADData.this);
            }
        });
    }

    /**
     * useDefaultController is ignored and only a title TextView is shown, whereas the SDK plays
     * the video inside the MediaView, with its own controls if asked.
     */
    public void bindView(MediaView view, boolean useDefaultController) {
        mediaView = view;
        TextView text = new TextView(view.getContext());
        text.setText(getTitle());
        view.removeAllViews();
        view.addView(text);
    }

    public void setMediaListener(MediaListener listener) {
        mediaListener = listener;
    }

    public void play() {
        if (mediaView == null || !isVideoAD() || playing) {
            return;
        }
        handler.removeCallbacks(start);
        handler.post(start);
    }

    public void stop() {
        handler.removeCallbacks(start);
        if (!playing) {
            return;
        }
        position = getCurrentPosition();
        playing = false;
        handler.removeCallbacks(complete);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mediaListener != null) {
                    mediaListener.onVideoPause();
                }
            }
        });
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getCurrentPosition() {
        if (!playing) {
            return position;
        }
        return Math.min(position + SystemClock.uptimeMillis() - startedAt, DURATION);
    }

    /**
     * volumeOn is stored but never read, so the sound does not change, unlike the SDK, where this
     * turns the video's sound on or off.
     */
    public void setVolumeOn(boolean on) {
        volumeOn = on;
    }

    public void onScroll(int index, View scrollView) {
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        playing = false;
        if (mediaView != null) {
            mediaView.removeAllViews();
            mediaView = null;
        }
    }
}
