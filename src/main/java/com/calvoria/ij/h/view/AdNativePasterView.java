/*
 * Abstract base for a video ad view that subclasses complete by binding a NativeMediaADData and
 * implementing playback and layout hooks. It holds shared ad state, two background drawables and
 * the countDown task, which rewrites mTextCountDown with the remaining seconds. The task runs once
 * per post and reposts itself every 500 ms while the ad reports playing, so it stops by itself
 * when playback stops, and releaseCountDown removes any queued tick.
 */
package com.calvoria.ij.h.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.calvoria.ij.h.ADNativeMediaPasterListener;
import com.calvoria.ij.h.util.ResoureExchange;
import com.qq.e.ads.nativ.NativeMediaADData;

import java.util.List;

public abstract class AdNativePasterView extends FrameLayout {

    /**
     * Filled with the remaining whole seconds by countDown.
     */
    private final static String countDownFormat = "倒计时:%s ";
    /**
     * Created at field initialisation, so it runs on the Looper of the thread that constructs the
     * view.
     */
    protected final Handler tikTokHandler = new Handler();
    protected AQuery mAQuery;
    public TextView buttonView;
    public TextView mTextCountDown;
    protected NativeMediaADData adData;
    protected ADNativeMediaPasterListener listener;
    protected int delayShowClosed;
    protected boolean autoPlay;
    protected boolean useDefaultController;
    protected boolean isPause;
    protected long duration;
    protected long currentPosition;
    protected long oldPosition;
    protected Runnable countDown = new Runnable() {
        @Override
        public void run() {

            if (adData != null) {
                // Remaining time is (duration - position) / 1000 rounded, e.g. duration 15000 and
                // position 9400 give 5.6, shown as 6. Because oldPosition starts at 0, a first
                // tick at position 0 while playing shows the loading text.
                currentPosition = adData.getCurrentPosition();
                long position = currentPosition;
                // position unchanged while playing means the video is buffering
                if (oldPosition == position && adData.isPlaying()) {
                    mTextCountDown.setTextColor(Color.WHITE);
                    mTextCountDown.setText("加载中...");
                } else {
                    mTextCountDown.setTextColor(Color.WHITE);
                    mTextCountDown.setText(String.format(countDownFormat, "" + Math.round((duration - position) / 1000.0)));
                }
                oldPosition = position;
                // Once the ad stops playing no new tick is queued, so the countdown must be posted
                // again to resume.
                if (adData.isPlaying()) {
                    tikTokHandler.postDelayed(countDown, 500);
                }
            }

        }
    };

    public AdNativePasterView(Context context) {
        super(context);

    }

    public AdNativePasterView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public AdNativePasterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AdNativePasterView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating.
     */
    protected static int dip2px(Context context, float dip) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dip * scale + 0.5f);
    }

    public abstract void bindMediaView(NativeMediaADData data, boolean autoPlay, boolean volumeOn, boolean useDefaultController, ADNativeMediaPasterListener listener);

    protected GradientDrawable getDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(Color.parseColor("#A0888888"));
        drawable.setCornerRadius(dip2px(getContext(), 14));
        return drawable;
    }

    protected int getResId(String name) throws IllegalAccessException, NoSuchFieldException {
        return ResoureExchange.getInstance(getContext()).getIdId(name);
    }

    /**
     * Rectangle with 45dp corners, which draws as a pill when the view is at most 90dp tall.
     */
    protected GradientDrawable getRoundDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(Color.parseColor("#80000000"));
        drawable.setCornerRadius(dip2px(getContext(), 45));
        return drawable;
    }

    public abstract void playResume();

    public abstract void playStop();

    /**
     * Removes only queued ticks.
     */
    protected void releaseCountDown() {
        if (tikTokHandler != null && countDown != null) {
            tikTokHandler.removeCallbacks(countDown);
        }
    }

    public abstract void setBigImage(String url);

    public abstract void setDelayShowClosed(int seconds);

    public abstract void setImages(List<String> urlList);

    public abstract void setMediaImage(String url);

    public abstract void setMediaViewLayoutParams(int orientation);
}
