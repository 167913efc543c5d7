/*
 * Shows a native ad in a frame: a hidden video surface and a still image, both full width, plus a
 * countdown badge at the top left and a close button at the top right that starts hidden. For
 * video ads, bindMediaView swaps the image for the video surface, binds and optionally starts
 * playback, and forwards playback events to the supplied listener. It also drives the countdown
 * fields inherited from AdNativePasterView. The close button appears by one of three routes: at
 * once or after a number of seconds from setDelayShowClosed, after the reported video duration
 * when delayShowClosed is -1, or on a playback error. playStop and playResume share the isPause
 * flag, and setMediaViewLayoutParams swaps cached params when the orientation changes.
 */
package com.calvoria.ij.h.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.calvoria.ij.h.ADError;
import com.calvoria.ij.h.ADNativeMediaPasterListener;
import com.calvoria.ij.h.util.NSLog;
import com.qq.e.ads.nativ.MediaListener;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeMediaADData;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class AdNative2I2T extends AdNativePasterView {
    private final String TAG = "AdNative2I2T";
    /**
     * Added first, so it lies beneath every other child, and it stays GONE until a video ad is
     * bound.
     */
    public MediaView mediaView;
    /**
     * Shows the still image for non-video ads. It is hidden once a video ad is bound, and
     * setMediaImage checks that visibility.
     */
    public ImageView imageView;

    public AdNative2I2T(Context context) {
        super(context);
        // An id lookup failure is printed and swallowed, so later children may never be added and
        // their fields can stay null.
        try {
            initView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public AdNative2I2T(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            initView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public AdNative2I2T(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        try {
            initView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AdNative2I2T(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        try {
            initView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() throws IllegalAccessException, NoSuchFieldException {
        mediaView = new MediaView(getContext());
        mediaView.setId(getResId("n2_t2_gdt_media"));
        // These params hold a gravity and are later cast to FrameLayout.LayoutParams, so the base
        // class must lay out its children as a frame.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(mediaView, params);
        mediaView.setVisibility(GONE);

        imageView = new ImageView(getContext());
        imageView.setId(getResId("n2_t2_img2"));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(imageView, params2);

        mTextCountDown = new TextView(getContext());
        mTextCountDown.setId(getResId("n2_t2_desc"));
        mTextCountDown.setTextColor(Color.WHITE);
        mTextCountDown.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        mTextCountDown.setGravity(Gravity.CENTER);
        mTextCountDown.setPadding(dip2px(getContext(), 6), dip2px(getContext(), 3), dip2px(getContext(), 6), dip2px(getContext(), 3));
        LayoutParams params3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int margin = dip2px(getContext(), 5);
        params3.setMargins(margin, margin, margin, margin);
        // The badge sits at the top-left corner, inset 5dp, while the close button takes the
        // top-right corner.
        params3.gravity = Gravity.LEFT | Gravity.TOP;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mTextCountDown.setBackground(getRoundDrawable());
        } else {
            mTextCountDown.setBackgroundDrawable(getRoundDrawable());
        }
        // The badge stays hidden until onVideoReady reports a duration.
        mTextCountDown.setVisibility(GONE);
        addView(mTextCountDown, params3);

        buttonView = new TextView(getContext());
        buttonView.setId(getResId("n2_t2_btn"));
        buttonView.setTextColor(Color.WHITE);
        buttonView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        buttonView.setText("\u2573");
        buttonView.setGravity(Gravity.CENTER);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            buttonView.setBackground(getDrawable());
        } else {
            buttonView.setBackgroundDrawable(getDrawable());
        }
        int buttonSize = dip2px(getContext(), 28);
        LayoutParams params5 = new LayoutParams(buttonSize, buttonSize);
        params5.gravity = Gravity.RIGHT | Gravity.TOP;
        addView(buttonView, params5);
        // The close button starts hidden, and only setDelayShowClosed, onVideoReady with
        // delayShowClosed at -1, or onVideoError reveal it.
        buttonView.setVisibility(GONE);

        mAQuery = new AQuery(this);
    }

    @Override
    public void bindMediaView(NativeMediaADData adData, boolean autoPlay, boolean volumeOn, boolean useDefaultController, ADNativeMediaPasterListener listener) {
        // These values are stored for every ad, but adData itself is only stored for native video
        // ads, so for other types the playback methods find nothing to act on.
        this.autoPlay = autoPlay;
        this.useDefaultController = useDefaultController;
        this.listener = listener;
        if (adData.getAdPatternType() == AdPatternType.NATIVE_VIDEO) {
            if (mediaView != null) {
                this.adData = adData;
                if (imageView != null){
                    imageView.setVisibility(GONE);
                }
                if (mediaView!=null){
                    mediaView.setVisibility(VISIBLE);
                }
                // The ad is bound to the surface before play() is called, so autoplay begins on a
                // view the ad already owns.
                adData.bindView(mediaView, useDefaultController);
                if (this.autoPlay) {
                    adData.play();
                }
                adData.setMediaListener(new MediaListener() {
                    @Override
                    public void onVideoReady(long videoDuration) {
                        NSLog.i(TAG, "onVideoReady, videoDuration = " + videoDuration);
                        // The duration is kept in an inherited field that the countdown logic can
                        // read.
                        duration = videoDuration;
                        if (mTextCountDown != null) {
                            mTextCountDown.setVisibility(VISIBLE);
                        }
                        // This reads delayShowClosed at the moment the video is ready, so a value
                        // set later through setDelayShowClosed does not affect this branch. The
                        // video duration is passed straight to postDelayed, which counts
                        // milliseconds.
                        if (delayShowClosed == -1 && buttonView != null) {
                            buttonView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (buttonView != null) {
                                        buttonView.setVisibility(VISIBLE);
                                    }
                                }
                            }, duration);
                        }
                    }

                    @Override
                    public void onVideoStart() {
                        if (tikTokHandler != null) {
                            // This starts the inherited countdown runnable on its handler, and it
                            // is only released again on completion or error.
                            tikTokHandler.post(countDown);
                        }
                        if (AdNative2I2T.this.listener != null) {
                            AdNative2I2T.this.listener.onPlayStart();
                        }
                        // Volume is applied after playback starts, using the volumeOn captured
                        // from the bind call.
                        AdNative2I2T.this.adData.setVolumeOn(volumeOn);
                    }

                    @Override
                    public void onVideoPause() {
                        if (AdNative2I2T.this.listener != null) {
                            AdNative2I2T.this.listener.onPlayStop();
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        releaseCountDown();
                        if (AdNative2I2T.this.listener != null) {
                            AdNative2I2T.this.listener.onPlayComplete();
                        }
                    }

                    @Override
                    public void onVideoError(AdError error) {
                        Log.i(TAG, String.format("onVideoError, errorCode: %d, errorMsg: %s", error.getErrorCode(), error.getErrorMsg()));
                        releaseCountDown();
                        if (AdNative2I2T.this.listener != null) {
                            AdNative2I2T.this.listener.onPlayError(new ADError(error.getErrorCode(),error.getErrorMsg()));
                        }
                        if (buttonView != null) {
                            // The close button is shown on error so the ad can still be dismissed
                            // even though playback failed and no delay fired.
                            buttonView.setVisibility(VISIBLE);
                        }
                    }

                    @Override
                    public void onADButtonClicked() {
                        Log.i(TAG, "onADButtonClicked");
                    }

                    @Override
                    public void onFullScreenChanged(boolean inFullScreen) {
                        Log.i(TAG, "onFullScreenChanged, inFullScreen = " + inFullScreen);
                        if (AdNative2I2T.this.adData!=null){
                            // The captured volume setting is applied again whenever full-screen
                            // mode changes.
                            AdNative2I2T.this.adData.setVolumeOn(volumeOn);
                        }
                    }

                    @Override
                    public void onReplayButtonClicked() {
                        Log.i(TAG, "onReplayButtonClicked");
                    }
                });
            }
        }
    }

    @Override
    public void playResume() {
        // Playback restarts only if playStop paused it earlier. A video that was never playing,
        // such as one bound without autoplay, is not started here.
        if (adData != null && adData.isVideoAD()) {
            if (isPause) {
                adData.play();
                isPause = false;
            }
        }
    }

    @Override
    public void playStop() {
        if (adData != null) {
            // isPause is only set when something was actually playing, which keeps playResume from
            // starting playback that was never running.
            if (adData.isPlaying()) {
                adData.stop();
                isPause = true;
            }
        }
    }

    @Override
    public void setBigImage(String url) {
        try {
            // AQuery loads with memory cache off and file cache on. The image always goes into the
            // still-image view, even when a video is bound.
            mAQuery.find(getResId("n2_t2_img2")).image(url, false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setDelayShowClosed(int seconds) {
        delayShowClosed = seconds;
        if (buttonView != null) {
            // A value of 0 shows the button at once, and a positive value shows it after that many
            // seconds, for example 5 gives a 5000 ms delay. Negative values do nothing here, and
            // of those only -1 is acted on later, by onVideoReady.
            if (delayShowClosed == 0) {
                buttonView.setVisibility(VISIBLE);
            } else if (delayShowClosed > 0) {
                buttonView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (buttonView != null) {
                            buttonView.setVisibility(VISIBLE);
                        }
                    }
                }, seconds * 1000);
            }
        }
    }

    @Override
    public void setImages(List<String> urls) {

    }

    @Override
    public void setMediaImage(String url) {
        try {
            // The two zeros are AQuery's target width and fallback arguments passed in their
            // neutral form. The custom callback decides whether the loaded bitmap is applied.
            mAQuery.find(getResId("n2_t2_img2")).image(url, false, true, 0, 0, new BitmapAjaxCallback() {
                @Override
                protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                    // Once a video ad is bound the image view is GONE, so a cover image that
                    // arrives afterwards is discarded instead of being drawn under the video.
                    if (iv.getVisibility() == View.VISIBLE){
                        iv.setImageBitmap(bm);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setMediaViewLayoutParams(int orientation) {
        if (mediaView != null) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // landscape: stretch the views to fill the parent
                if (mediaViewNormalParams == null) {
                    mediaViewNormalParams = (FrameLayout.LayoutParams) mediaView.getLayoutParams();
                }
                if (mediaViewFullParams == null) {
                    mediaViewFullParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    mediaViewFullParams.gravity = Gravity.CENTER;
                }
                // The full-parent params are centred and created once, then reused on each
                // landscape switch.
                mediaView.setLayoutParams(mediaViewFullParams);
                if (imageViewNormalParams == null) {
                    imageViewNormalParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                }
                if (imageViewFullParams == null) {
                    imageViewFullParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    imageViewFullParams.gravity = Gravity.CENTER;
                }
                imageView.setLayoutParams(imageViewFullParams);
            } else {
                // otherwise: full width, height wraps the content
                if (mediaViewNormalParams == null) {
                    mediaViewNormalParams = (FrameLayout.LayoutParams) mediaView.getLayoutParams();
                }
                // If the view still had no params to save, a full-width, wrap-height default
                // matching initView is used instead.
                if (mediaViewNormalParams == null) {
                    mediaViewNormalParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                }
                mediaView.setLayoutParams(mediaViewNormalParams);
                if (imageViewNormalParams == null) {
                    imageViewNormalParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                }
                if (imageViewNormalParams == null) {
                    imageViewNormalParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                }
                imageView.setLayoutParams(imageViewNormalParams);
            }
        }
    }

    /**
     * These are filled lazily by setMediaViewLayoutParams. The normal entries hold the params each
     * view had before its first switch, and the full entries are shared full-parent params.
     */
    private FrameLayout.LayoutParams mediaViewNormalParams;
    private FrameLayout.LayoutParams mediaViewFullParams;
    private FrameLayout.LayoutParams imageViewNormalParams;
    private FrameLayout.LayoutParams imageViewFullParams;

}
