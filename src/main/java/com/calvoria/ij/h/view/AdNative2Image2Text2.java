/*
 * Builds a native ad card as a RelativeLayout: a 64 dp logo at the top-left, an "x" button at the
 * top-right, and a title with up to two lines of description in the band between them. Below the
 * logo sit a 180 dp picture slot and a MediaView. initViews creates each child, gives it an id
 * resolved from a string key, and positions it with RelativeLayout rules that refer to those ids.
 * The IAdNativeCustom setters find views through AQuery by the same ids. bindMediaView hides the
 * picture for video ads, and playStop and playResume toggle the shared paused flag.
 */
package com.calvoria.ij.h.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.calvoria.ij.h.util.NSLog;
import com.calvoria.ij.h.util.ResoureExchange;
import com.qq.e.ads.nativ.MediaListener;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeMediaADData;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.util.AdError;

import java.util.List;

@Deprecated
public class AdNative2Image2Text2 extends RelativeLayout implements IAdNativeCustom {


  public AdNative2Image2Text2(Context context) {
    super(context);
    // A failure in initViews is printed rather than thrown, so the view may be only partly built.
    // setText and setTitle null-check their views for that case.
    try {
      initViews();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public AdNative2Image2Text2(Context context, AttributeSet attrs) {
    super(context, attrs);
    try {
      initViews();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public AdNative2Image2Text2(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    try {
      initViews();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP) public AdNative2Image2Text2(Context context,
      AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    try {
      initViews();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Rounds to the nearest whole pixel. At density 3, 10 dp gives 30 + 0.5 = 30.5, which truncates
   * to 30 px.
   */
  private static int dpToPx(Context context, float dp) {
    float scale = context.getResources().getDisplayMetrics().density;
    return (int) (dp * scale + 0.5f);
  }

  /**
   * The layout rules below depend on each key resolving to the same id that setId received for
   * that view.
   */
  private int resolveId(String key) throws IllegalAccessException, NoSuchFieldException {
    return ResoureExchange.getInstance(getContext()).getIdId(key);
  }

  private void initViews() throws IllegalAccessException, NoSuchFieldException {
    // Logo
    logoView = new ImageView(getContext());
    logoView.setId(resolveId("n2_t2_img"));
    LayoutParams layoutParams = new LayoutParams(dpToPx(getContext(), 64), dpToPx(getContext(), 64));
    int padding = dpToPx(getContext(), 10);
    // This 10 dp value is reused as the side and bottom margins of the picture and media views.
    layoutParams.setMargins(padding, padding, padding, padding);
    layoutParams.addRule(ALIGN_PARENT_TOP);
    layoutParams.addRule(ALIGN_PARENT_LEFT);
    addView(logoView, layoutParams);
    // Button
    buttonView = new TextView(getContext());
    buttonView.setId(resolveId("n2_t2_btn"));
    buttonView.setTextColor(Color.GRAY);
    buttonView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
    buttonView.setText("x");
    buttonView.setGravity(Gravity.CENTER);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      buttonView.setBackground(getDrawable());
    } else {
      buttonView.setBackgroundDrawable(getDrawable());
    }
    int size = dpToPx(getContext(), 30);
    LayoutParams layoutParams4 = new LayoutParams(size, size);
    // A 30 dp square pinned to the top-right corner. The title and description use LEFT_OF this
    // button so they never run under it.
    layoutParams4.addRule(ALIGN_PARENT_TOP);
    layoutParams4.addRule(ALIGN_PARENT_RIGHT);
    addView(buttonView, layoutParams4);
    // Title
    titleView = new TextView(getContext());
    titleView.setId(resolveId("n2_t2_title"));
    titleView.setTextColor(Color.parseColor("#000000"));
    titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    titleView.setMaxLines(1);
    titleView.setEllipsize(TextUtils.TruncateAt.END);
    LayoutParams lp4 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    // ALIGN_TOP and RIGHT_OF anchor the title to the logo and LEFT_OF bounds it by the button.
    // Long titles are cut to one line with an ellipsis.
    lp4.addRule(ALIGN_TOP, resolveId("n2_t2_img"));
    lp4.addRule(RIGHT_OF, resolveId("n2_t2_img"));
    lp4.addRule(LEFT_OF, resolveId("n2_t2_btn"));
    lp4.setMargins(0, dpToPx(getContext(), 5), 0, 0);
    addView(titleView, lp4);
    // Text
    descView = new TextView(getContext());
    descView.setId(resolveId("n2_t2_desc"));
    descView.setTextColor(Color.GRAY);
    descView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
    descView.setMaxLines(2);
    descView.setEllipsize(TextUtils.TruncateAt.END);
    LayoutParams lp5 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    lp5.addRule(ALIGN_LEFT, resolveId("n2_t2_title"));
    // The description's bottom is aligned with the logo's bottom and its left edge with the
    // title's. Title and description therefore share the logo's 64 dp band, inset 5 dp at top and
    // bottom.
    lp5.addRule(ALIGN_BOTTOM, resolveId("n2_t2_img"));
    lp5.addRule(LEFT_OF, resolveId("n2_t2_btn"));
    lp5.setMargins(0, 0, 0, dpToPx(getContext(), 5));
    addView(descView, lp5);
    // Pic
    imageView = new ImageView(getContext());
    imageView.setId(resolveId("n2_t2_img2"));
    imageView.setMinimumHeight(dpToPx(getContext(), 180));
    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    LayoutParams lp3 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    // The picture and the media view share the same BELOW rule, so they occupy the same slot under
    // the logo.
    lp3.addRule(BELOW, resolveId("n2_t2_img"));
    lp3.setMargins(padding, 0, padding, padding);
    lp3.height = dpToPx(getContext(), 180);
    addView(imageView, lp3);
    // GONE, unlike INVISIBLE, reserves no space, so the MediaView alone sets the slot's height
    // until the picture is shown.
    imageView.setVisibility(GONE);
    // Media
    mediaView = new MediaView(getContext());
    mediaView.setId(resolveId("n2_t2_gdt_media"));
    LayoutParams lp2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    lp2.addRule(BELOW, resolveId("n2_t2_img"));
    lp2.setMargins(padding, 0, padding, padding);
    addView(mediaView, lp2);
    // AQuery is created last, after every setId, because find() looks views up by id under this
    // root.
    query = new AQuery(this);
  }

  private GradientDrawable getDrawable() {
    GradientDrawable drawable = new GradientDrawable();
    drawable.setShape(GradientDrawable.OVAL);
    drawable.setColor(Color.parseColor("#00000000"));
    // The transparent oval means the button shows only its grey "x".
    drawable.setCornerRadius(dpToPx(getContext(), 15));
    return drawable;
  }

  /**
   * Only bindMediaView assigns this, and only for a video ad. While it is null, playResume and
   * playStop do nothing.
   */
  private NativeMediaADData mediaAd;
  private boolean autoPlay;
  private boolean useDefaultController;
  public MediaView mediaView;
  /**
   * Becomes true only when playStop stops a playing video. playResume requires it, so it never
   * starts a video this view did not stop.
   */
  private boolean paused;
  private final String logTag = "ADShow";

  @Override public void bindMediaView(NativeMediaADData ad, boolean autoPlay, boolean volumeOn,
      boolean useDefaultController) {
    this.autoPlay = autoPlay;
    this.useDefaultController = useDefaultController;
    // Only video ads are bound to the media view
    if (ad.getAdPatternType() == AdPatternType.NATIVE_VIDEO) {
      this.mediaAd = ad;
      imageView.setVisibility(GONE);
      mediaView.setVisibility(VISIBLE);
      ad.bindView(mediaView, useDefaultController);
      // Without autoPlay the video stays unstarted. playResume will not start it, since paused is
      // still false.
      if (autoPlay) {
        ad.play();
      }
      ad.setMediaListener(new MediaListener() {
        @Override public void onVideoReady(long videoDuration) {
          NSLog.i(logTag, "onVideoReady, videoDuration = " + videoDuration);
        }

        @Override public void onVideoStart() {
          NSLog.i(logTag, "onVideoStart");
          // Volume is reapplied on every start, using the volumeOn argument captured from this
          // call.
          mediaAd.setVolumeOn(volumeOn);
        }

        @Override public void onVideoPause() {
          NSLog.i(logTag, "onVideoPause");
        }

        @Override public void onVideoComplete() {
          NSLog.i(logTag, "onVideoComplete");
        }

        @Override public void onVideoError(AdError error) {
          Log.i(logTag, String.format("onVideoError, errorCode: %d, errorMsg: %s", error.getErrorCode(),
              error.getErrorMsg()));
        }

        @Override public void onReplayButtonClicked() {
          Log.i(logTag, "onReplayButtonClicked");
        }

        @Override public void onADButtonClicked() {
          Log.i(logTag, "onADButtonClicked");
        }

        @Override public void onFullScreenChanged(boolean fullScreen) {
          Log.i(logTag, "onFullScreenChanged, inFullScreen = " + fullScreen);
        }
      });
    }
  }

  @Override public void playResume() {
    // 视频播放
    if (mediaAd != null && mediaAd.isVideoAD() && paused) {
      mediaAd.play();
      paused = false;
    }
  }

  @Override public void playStop() {
    // 视频暂停
    if (mediaAd != null && mediaAd.isPlaying()) {
      mediaAd.stop();
      paused = true;
    }
  }

  private AQuery query;

  @Override public void setText(String text) {
    if (descView != null) {
      descView.setText(text);
    }
  }

  @Override public void setTitle(String title) {
    if (titleView != null) {
      titleView.setText(title);
    }
  }

  @Override public void setLogoImage(String url) {
    try {
      // The logo is visible from creation, so loading it needs no visibility change. The AQuery
      // flags skip the memory cache and use the file cache.
      query.find(resolveId("n2_t2_img")).image(url, false, true);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override public void setLogoImage(Bitmap bitmap) {
    try {
      query.find(resolveId("n2_t2_img")).image(bitmap);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override public void setImages(List<String> urls) {
    // Ignore
  }

  public ImageView imageView;
  private ImageView logoView;
  private TextView descView;
  public TextView buttonView;
  private TextView titleView;

  @Override public void setMediaImage(String url) {
    try {
      // The bitmap is applied only if the image is VISIBLE when the download finishes. The image
      // starts GONE and nothing in this class shows it, so results are dropped unless a caller has
      // made the public imageView visible.
      query.find(resolveId("n2_t2_img2")).image(url, false, true, 0, 0, new BitmapAjaxCallback() {
        @Override protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
          if (iv.getVisibility() == VISIBLE) {
            iv.setImageBitmap(bm);
          }
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override public void setBigImage(String url) {
    try {
      // With no callback, AQuery's default handling applies the image without the visibility check
      // used in setMediaImage.
      query.find(resolveId("n2_t2_img2")).image(url, false, true);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
