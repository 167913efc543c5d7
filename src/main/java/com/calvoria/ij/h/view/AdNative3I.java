/*
 * Lays out a native-ad paster card as a frame that holds either a video MediaView or a row of
 * three images, with a countdown label at the top left and a close button at the top right, both
 * hidden at first. bindMediaView switches the card to video only for NATIVE_VIDEO data, then
 * relays the SDK's MediaListener callbacks to the caller's listener and drives the countdown and
 * close button from them. setDelayShowClosed and onVideoReady share the delayShowClosed field to
 * decide when the close button appears. playStop and playResume share the isPause flag, and
 * setMediaViewLayoutParams swaps cached layout params when the orientation changes.
 */
package com.calvoria.ij.h.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.calvoria.ij.h.ADError;
import com.calvoria.ij.h.ADNativeMediaPasterListener;
import com.calvoria.ij.h.util.NSLog;
import com.qq.e.ads.nativ.MediaListener;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeMediaADData;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * 信息流 图片垫片(多图)
 */
public class AdNative3I extends AdNativePasterView {

    /**
     * Log tag used by every Log.i and NSLog.i call in the media callbacks.
     */
    private final String TAG = "AdNative3I";

    /**
     * Row of the three ad images; bindMediaView hides it when video is bound.
     */
    public LinearLayout imgLayout;
    /**
     * Video surface; starts GONE and becomes visible only when bindMediaView receives NATIVE_VIDEO
     * data.
     */
    public MediaView mediaView;

    private ImageView firstImageView, secondImageView, thirdImageView;

    /**
     * Portrait and landscape params for mediaView; the original is captured once, on the first
     * setMediaViewLayoutParams call, and reused afterward.
     */
    private FrameLayout.LayoutParams mediaOriginalParams, mediaFullParams;
    /**
     * Same pair for imgLayout, so the image row is resized together with the video.
     */
    private FrameLayout.LayoutParams imgOriginalParams, imgFullParams;

    public AdNative3I(Context context) {
        super(context);
        // If initViews throws partway, the exception is only printed, and views created after the
        // failing step stay null; later methods check several of them for null before use.
        try {
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public AdNative3I(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public AdNative3I(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        try {
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AdNative3I(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        try {
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the children in z-order: mediaView at the bottom, then the image row, then the
     * countdown label and the close button on top. The checked exceptions come from resolving ids
     * by name through getResId.
     */
    private void initViews() throws IllegalAccessException, NoSuchFieldException {
        mediaView = new MediaView(getContext());
        mediaView.setId(getResId("n2_t2_gdt_media"));
        FrameLayout.LayoutParams mediaParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(mediaView, mediaParams);
        // Hidden until bindMediaView confirms video content, so the image row is what shows by
        // default.
        mediaView.setVisibility(GONE);

        imgLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(imgLayout, lParams);
        // With weightSum 3 and weight 1 on each child, each of the three images gets one third of
        // the row's width.
        imgLayout.setWeightSum(3f);
        imgLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
        // This params object is shared by the first two images, so both get the 3dp right margin
        // as a gap between images.
        imageParams.rightMargin = dip2px(getContext(), 3);

        firstImageView = new ImageView(getContext());
        firstImageView.setId(getResId("n3_img1"));
        firstImageView.setAdjustViewBounds(true);
        firstImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imgLayout.addView(firstImageView, imageParams);

        secondImageView = new ImageView(getContext());
        secondImageView.setId(getResId("n3_img2"));
        secondImageView.setAdjustViewBounds(true);
        secondImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imgLayout.addView(secondImageView, imageParams);

        // The third image gets separate params without a right margin, so the row ends flush with
        // its edge.
        LinearLayout.LayoutParams imageParamsN = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
        thirdImageView = new ImageView(getContext());
        thirdImageView.setId(getResId("n3_img3"));
        thirdImageView.setAdjustViewBounds(true);
        thirdImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imgLayout.addView(thirdImageView, imageParamsN);

        // The countdown label is pinned top-left with a 5dp margin; it stays GONE until
        // onVideoReady reports a duration.
        mTextCountDown = new TextView(getContext());
        mTextCountDown.setId(getResId("n2_t2_desc"));
        mTextCountDown.setTextColor(Color.WHITE);
        mTextCountDown.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        mTextCountDown.setGravity(Gravity.CENTER);
        mTextCountDown.setPadding(dip2px(getContext(), 6), dip2px(getContext(), 3), dip2px(getContext(), 6), dip2px(getContext(), 3));
        FrameLayout.LayoutParams flagParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        flagParams.setMargins(dip2px(getContext(), 5), dip2px(getContext(), 5), dip2px(getContext(), 5), dip2px(getContext(), 5));
        flagParams.gravity = Gravity.LEFT | Gravity.TOP;
        // setBackground needs API 16; older devices fall back to the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mTextCountDown.setBackground(getRoundDrawable());
        } else {
            mTextCountDown.setBackgroundDrawable(getRoundDrawable());
        }
        mTextCountDown.setVisibility(GONE);
        addView(mTextCountDown, flagParams);

        buttonView = new TextView(getContext());
        buttonView.setId(getResId("n3_btn"));
        buttonView.setTextColor(Color.WHITE);
        buttonView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        buttonView.setText("╳");
        buttonView.setGravity(Gravity.CENTER);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            buttonView.setBackground(getDrawable());
        } else {
            buttonView.setBackgroundDrawable(getDrawable());
        }
        // The close button is a 28dp square anchored top-right and stays GONE until
        // setDelayShowClosed, onVideoReady or onVideoError reveals it.
        int buttonViewWidth = dip2px(getContext(), 28);
        FrameLayout.LayoutParams bParams = new FrameLayout.LayoutParams(buttonViewWidth, buttonViewWidth);
        bParams.gravity = Gravity.RIGHT | Gravity.TOP;
        addView(buttonView, bParams);
        buttonView.setVisibility(GONE);
        // mAQuery is bound to this view so find(id) looks up the image children by the ids set
        // above.
        mAQuery = new AQuery(this);
    }

    /**
     * No-op in this view; images arrive through setImages.
     */
    @Override
    public void setBigImage(String imageUrl) {

    }

    @Override
    public void bindMediaView(NativeMediaADData adData, boolean autoPlay, final boolean volumeOn, boolean useDefaultController, final ADNativeMediaPasterListener listener) {
        this.autoPlay = autoPlay;
        this.useDefaultController = useDefaultController;
        this.listener = listener;
        if (adData.getAdPatternType() == AdPatternType.NATIVE_VIDEO && mediaView != null) {
            this.adData = adData;
            if (imgLayout != null) {
                imgLayout.setVisibility(GONE);
            }
            if (mediaView != null) {
                mediaView.setVisibility(VISIBLE);
            }
            // Binding happens before play so the SDK has a surface to render into when autoPlay
            // starts playback at once.
            adData.bindView(mediaView, useDefaultController);
            if (this.autoPlay) {
                adData.play();
            }
            adData.setMediaListener(new MediaListener() {
                @Override
                public void onADButtonClicked() {
                    Log.i(TAG, "onADButtonClicked");
                }

                @Override
                public void onFullScreenChanged(boolean inFullScreen) {
                    Log.i(TAG, "onFullScreenChanged, inFullScreen = " + inFullScreen);
                    if (AdNative3I.this.adData != null) {
                        // The volume choice is applied again after each full-screen switch so the
                        // caller's volumeOn setting holds in both modes.
                        AdNative3I.this.adData.setVolumeOn(volumeOn);
                    }
                }

                @Override
                public void onReplayButtonClicked() {
                    Log.i(TAG, "onReplayButtonClicked");
                }

                @Override
                public void onVideoComplete() {
                    // Ending the countdown before notifying keeps the label from ticking after
                    // playback has finished.
                    releaseCountDown();
                    if (AdNative3I.this.listener != null) {
                        AdNative3I.this.listener.onPlayComplete();
                    }
                }

                @Override
                public void onVideoError(AdError adError) {
                    Log.i(TAG, String.format("onVideoError, errorCode: %d, errorMsg: %s", adError.getErrorCode(), adError.getErrorMsg()));
                    releaseCountDown();
                    if (AdNative3I.this.listener != null) {
                        AdNative3I.this.listener.onPlayError(new ADError(adError.getErrorCode(), adError.getErrorMsg()));
                    }
                    // On a playback error the close button is shown at once, whatever
                    // delayShowClosed holds, so the card can still be dismissed.
                    if (buttonView != null) {
                        buttonView.setVisibility(VISIBLE);
                    }
                }

                @Override
                public void onVideoPause() {
                    if (AdNative3I.this.listener != null) {
                        AdNative3I.this.listener.onPlayStop();
                    }
                }

                @Override
                public void onVideoReady(long videoDuration) {
                    NSLog.i(TAG, "onVideoReady, videoDuration = " + videoDuration);
                    // Stores the SDK's reported duration; the same value is passed straight to
                    // postDelayed below, which reads it as milliseconds.
                    AdNative3I.this.duration = videoDuration;
                    if (mTextCountDown != null) {
                        mTextCountDown.setVisibility(VISIBLE);
                    }
                    // Only the value -1 ties the close button to the video length. delayShowClosed
                    // is read at this moment, so setDelayShowClosed(-1) must come before the video
                    // is ready; if it comes later, nothing is scheduled.
                    if (delayShowClosed == -1 && buttonView != null) {
                        buttonView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (buttonView != null) {
                                    buttonView.setVisibility(View.VISIBLE);
                                }
                            }
                        }, AdNative3I.this.duration);
                    }
                }

                @Override
                public void onVideoStart() {
                    if (tikTokHandler != null) {
                        // Countdown ticks begin only once playback really starts, not when the
                        // video is bound or ready.
                        tikTokHandler.post(countDown);
                    }
                    if (AdNative3I.this.listener != null) {
                        AdNative3I.this.listener.onPlayStart();
                    }
                    // Volume is set here after playback begins, and again on each full-screen
                    // change above.
                    AdNative3I.this.adData.setVolumeOn(volumeOn);
                }
            });
        }
    }

    /**
     * No-op in this view.
     */
    @Override
    public void setMediaImage(String mediaImage) {

    }

    /**
     * Sets when the close button appears: 0 shows it now; a positive n schedules it after n*1000
     * ms (5 gives 5000 ms); -1 leaves it to onVideoReady, which uses the video duration. Any other
     * negative value schedules nothing.
     */
    @Override
    public void setDelayShowClosed(int seconds) {
        this.delayShowClosed = seconds;
        if (buttonView != null) {
            if (this.delayShowClosed == 0) {
                buttonView.setVisibility(View.VISIBLE);
            } else if (seconds > 0) {
                buttonView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (buttonView != null) {
                            buttonView.setVisibility(View.VISIBLE);
                        }
                    }
                }, seconds * 1000);
            }
        }
    }

    @Override
    public void playResume() {
        // Resumes only a video that playStop paused here, since that is where this class sets
        // isPause to true; a video that was never stopped is not restarted.
        if (adData != null && adData.isVideoAD() && isPause) {
            adData.play();
            isPause = false;
        }
    }

    @Override
    public void playStop() {
        // Stops only while playing and records isPause so that playResume can restart playback
        // later.
        if (adData != null && adData.isPlaying()) {
            adData.stop();
            isPause = true;
        }
    }

    @Override
    public void setMediaViewLayoutParams(int orientation) {
        // Landscape stretches both the video and the image row to fill the frame, centred. Any
        // other orientation restores the params captured before the first switch.
        if (mediaView != null) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // 横向处理
                if (mediaOriginalParams == null) {
                    // Captured only once, before the first landscape switch, so later calls always
                    // restore the true portrait params rather than the full-screen ones.
                    mediaOriginalParams = (FrameLayout.LayoutParams) mediaView.getLayoutParams();
                }
                if (mediaFullParams == null) {
                    mediaFullParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    mediaFullParams.gravity = Gravity.CENTER;
                }
                mediaView.setLayoutParams(mediaFullParams);

                if (imgOriginalParams == null) {
                    imgOriginalParams = (FrameLayout.LayoutParams) imgLayout.getLayoutParams();
                }
                if (imgFullParams == null) {
                    imgFullParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    imgFullParams.gravity = Gravity.CENTER;
                }
                imgLayout.setLayoutParams(imgFullParams);
            } else {
                // If the first call is already portrait, the current params are cached as the
                // original.
                if (mediaOriginalParams == null) {
                    mediaOriginalParams = (FrameLayout.LayoutParams) mediaView.getLayoutParams();
                }
                // Fallback when the view has no params yet: match width, wrap height, pinned to
                // the top.
                if (mediaOriginalParams == null) {
                    mediaOriginalParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    mediaOriginalParams.gravity = Gravity.TOP;
                }
                mediaView.setLayoutParams(mediaOriginalParams);

                if (imgOriginalParams == null) {
                    imgOriginalParams = (FrameLayout.LayoutParams) imgLayout.getLayoutParams();
                }
                if (imgOriginalParams == null) {
                    imgOriginalParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                imgLayout.setLayoutParams(imgOriginalParams);
            }
        }
    }

    @Override
    public void setImages(List<String> imageUrl) {
        try {
            mAQuery.find(getResId("n3_img1")).image(imageUrl.get(0), false, true);
            mAQuery.find(getResId("n3_img2")).image(imageUrl.get(1), false, true);
            mAQuery.find(getResId("n3_img3")).image(imageUrl.get(2), false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
