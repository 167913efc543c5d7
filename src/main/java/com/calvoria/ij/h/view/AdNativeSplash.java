/*
 * Full-screen splash ad view: an image filling the layout, a logo at the bottom-right and an
 * optional skip view supplied by the caller. setImage loads the picture, shows the skip view with
 * the remaining seconds and, after one second, starts a one-second countdown that calls the
 * listener's onDismissed at zero; tapping the skip view cancels every pending callback and
 * dismisses at once. The countdown starts only if setSkipView was called before setImage, and
 * dismissal reaches the listener only once it is set. Image clicks go to the ad data through
 * AdClick.
 */
package com.calvoria.ij.h.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.calvoria.ij.h.ADSplashListener;
import com.calvoria.ij.h.util.ResoureExchange;
import com.qq.e.ads.nativ.NativeADDataRef;

public class AdNativeSplash extends RelativeLayout {
    private AQuery aQuery;
    public ImageView imageView;
    private ImageView logoView;
    private View skipView;
    /**
     * Captured from a TextView skip view in setSkipView; setCountDown appends a space and the
     * seconds, so "Skip" becomes "Skip 5".
     */
    private String skipText = "";
    private Handler handler;
    /**
     * Never reset, so a second setImage continues from the current value.
     */
    private int countDownSeconds = 5;
    private ADSplashListener listener;
    /**
     * With the default of 5, setImage shows 5, the first tick runs about two seconds later and
     * shows 4, and the fifth tick reaches 0 and dismisses, roughly six seconds in all.
     */
    private Runnable countDownTask = new Runnable() {
        @Override
        public void run() {
            countDownSeconds--;

            // Stops without reposting, so onDismissed comes once from the countdown.
            if (countDownSeconds <= 0) {
                if (listener != null) {
                    listener.onDismissed();
                }
            } else {
                setCountDown(countDownSeconds);
                if (handler != null) {
                    handler.postDelayed(countDownTask, 1000);
                }
            }

        }
    };

    public AdNativeSplash(Context context) {
        super(context);
        try {
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public AdNativeSplash(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public AdNativeSplash(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        try {
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AdNativeSplash(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        try {
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int getResId(String name) throws IllegalAccessException, NoSuchFieldException {
        return ResoureExchange.getInstance(getContext()).getIdId(name);
    }

    private void initViews() throws IllegalAccessException, NoSuchFieldException {
        imageView = new ImageView(getContext());
        imageView.setId(getResId("n1_t2_img"));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams rlp_image = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(imageView, rlp_image);

        logoView = new ImageView(getContext());
        logoView.setId(getResId("n2_t2_img"));
        RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        logoParams.addRule(ALIGN_PARENT_BOTTOM);
        logoParams.addRule(ALIGN_PARENT_RIGHT);
        addView(logoView, logoParams);

        aQuery = new AQuery(this);
    }

    /**
     * Only TextView skip views show numbers; other views are just made visible.
     */
    private void setCountDown(int seconds) {
        if (skipView instanceof TextView) {
            ((TextView) skipView).setText(skipText + " " + seconds);
        }
    }

    public void setImage(String url) {
        try {
            aQuery.find(getResId("n1_t2_img")).image(url, false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (skipView != null) {
            skipView.setVisibility(View.VISIBLE);
            setCountDown(countDownSeconds);

            // Created lazily on the first setImage, on the calling thread's Looper.
            if (handler == null) {
                handler = new Handler();
            }
            // Removing any queued countDownTask before posting keeps repeated setImage calls to a
            // single countdown chain.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    handler.removeCallbacks(countDownTask);
                    handler.postDelayed(countDownTask, 1000);
                }
            }, 1000);
        }
    }

    public void setListener(ADSplashListener listener) {
        this.listener = listener;
    }

    public void setLogoImage(Bitmap bitmap) {
        try {
            aQuery.find(getResId("n2_t2_img")).image(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setLogoImage(String url) {
        try {
            aQuery.find(getResId("n2_t2_img")).image(url, false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the ad data rather than a listener and makes only the image clickable.
     */
    public void setOnClickListener(NativeADDataRef adRef) {
        if (imageView != null) {
            imageView.setClickable(true);
            imageView.setOnClickListener(new AdClick(adRef));
        }
    }

    public void setSkipView(View skipView) {
        this.skipView = skipView;
        if (this.skipView != null) {
            if (this.skipView instanceof TextView) {
                skipText = ((TextView) this.skipView).getText().toString();
            }
            this.skipView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (handler != null) {
                        // Clears the start runnable and any queued tick, so the countdown cannot
                        // call onDismissed again after a skip.
                        handler.removeCallbacksAndMessages(null);
                    }
                    if (listener != null) {
                        listener.onDismissed();
                    }
                }
            });
        }
    }

    /**
     * Forwards the clicked view to the ad data; a null adRef ignores clicks.
     */
    class AdClick implements OnClickListener {
        private NativeADDataRef adRef;

        private AdClick(NativeADDataRef adRef) {
            this.adRef = adRef;
        }

        @Override
        public void onClick(View v) {
            if (adRef != null) {
                adRef.onClicked(v);
            }
        }
    }
}
