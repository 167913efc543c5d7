/*
 * Builds a native ad card in code and fills it through the IAdNativeCustom setters. The card is a
 * padded column holding a description, a picture area and a flag-and-title row, with an "x" button
 * drawn over the bottom-right corner. Each constructor runs initViews, which creates every child,
 * gives it an id resolved from a string key, and creates the AQuery helper that the later setters
 * use to find views by those same ids. In the picture area a still image with a small logo shares
 * one frame with a MediaView. bindMediaView switches to the video for video ads, and playStop and
 * playResume stop and restart it through the shared paused flag.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class AdNative2Image2Text extends FrameLayout implements IAdNativeCustom {

  public AdNative2Image2Text(Context context) {
    super(context);
    // A failure in initViews, such as a key that cannot be resolved, is printed rather than
    // thrown. The view can therefore exist with only some children built, which is why the setters
    // null-check their views or catch exceptions.
    try {
      initViews();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public AdNative2Image2Text(Context context, AttributeSet attrs) {
    super(context, attrs);
    try {
      initViews();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public AdNative2Image2Text(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    try {
      initViews();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP) public AdNative2Image2Text(Context context,
      AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    try {
      initViews();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Rounds to the nearest whole pixel. At density 2.75, 13 dp gives 13 × 2.75 + 0.5 = 36.25, which
   * truncates to 36 px.
   */
  private static int dpToPx(Context context, float dp) {
    float scale = context.getResources().getDisplayMetrics().density;
    return (int) (dp * scale + 0.5f);
  }

  /**
   * Every use of a key must resolve to the same id, because the id set on a view is the one later
   * passed to AQuery.find and to RelativeLayout rules. A lookup failure surfaces as one of the
   * declared checked exceptions.
   */
  private int resolveId(String key) throws IllegalAccessException, NoSuchFieldException {
    return ResoureExchange.getInstance(getContext()).getIdId(key);
  }

  private void initViews() throws IllegalAccessException, NoSuchFieldException {
    int margin = dpToPx(getContext(), 13);
    LinearLayout linearLayout = new LinearLayout(getContext());
    linearLayout.setOrientation(LinearLayout.VERTICAL);
    linearLayout.setPadding(margin, margin, margin, margin);
    // The column fills the frame's width. The "x" button is added to the frame afterwards, so it
    // draws on top of the column.
    addView(linearLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    // Text
    descView = new TextView(getContext());
    descView.setId(resolveId("n2_t2_desc"));
    descView.setTextColor(Color.parseColor("#000000"));
    descView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    descView.setMaxLines(2);
    // A description longer than two lines is cut with an ellipsis at its end.
    descView.setEllipsize(TextUtils.TruncateAt.END);
    LinearLayout.LayoutParams layoutParams =
        new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
    linearLayout.addView(descView, layoutParams);
    // Media or pic
    FrameLayout mediaImageLayout = new FrameLayout(getContext());
    LinearLayout.LayoutParams mediaLayoutParams =
        new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    mediaLayoutParams.topMargin = dpToPx(getContext(), 6f);
    // This frame stacks the picture layer and the MediaView in the same place, so visibility alone
    // decides which one is seen.
    linearLayout.addView(mediaImageLayout, mediaLayoutParams);
    // Pic
    RelativeLayout paddingLayout = new RelativeLayout(getContext());
    mediaImageLayout.addView(paddingLayout,
        new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    imageView = new ImageView(getContext());
    imageView.setId(resolveId("n2_t2_img2"));
    imageView.setMinimumHeight(dpToPx(getContext(), 180));
    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    RelativeLayout.LayoutParams bigImageViewParams =
        new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    bigImageViewParams.height = dpToPx(getContext(), 180);
    paddingLayout.addView(imageView, bigImageViewParams);
    // INVISIBLE, unlike GONE, keeps the 180 dp picture space reserved, so the card keeps its
    // height while the picture is hidden.
    imageView.setVisibility(INVISIBLE);
    logoView = new ImageView(getContext());
    logoView.setId(resolveId("n2_t2_img"));
    logoView.setScaleType(ImageView.ScaleType.FIT_XY);
    RelativeLayout.LayoutParams smallImageViewLayoutParams =
        new RelativeLayout.LayoutParams(dpToPx(getContext(), 20), dpToPx(getContext(), 20));
    // Both rules name the big image by the same key used in its setId. This pins the 20 dp logo to
    // the big image's bottom-right corner.
    smallImageViewLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, resolveId("n2_t2_img2"));
    smallImageViewLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, resolveId("n2_t2_img2"));
    paddingLayout.addView(logoView, smallImageViewLayoutParams);
    // The logo stays hidden until setLogoImage makes it visible.
    logoView.setVisibility(INVISIBLE);
    // Media
    mediaView = new MediaView(getContext());
    mediaView.setId(resolveId("n2_t2_gdt_media"));
    FrameLayout.LayoutParams mediaViewParams =
        new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    // The MediaView is added after the picture layer, so when both are visible it draws over the
    // picture.
    mediaImageLayout.addView(mediaView, mediaViewParams);
    // Flag + title + button
    LinearLayout subLinearLayout = new LinearLayout(getContext());
    FrameLayout.LayoutParams layoutParams2 =
        new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    layoutParams2.topMargin = dpToPx(getContext(), 5f);
    layoutParams2.gravity = Gravity.TOP;
    linearLayout.addView(subLinearLayout, layoutParams2);
    // flag
    flagView = new TextView(getContext());
    flagView.setId(resolveId("n2_t2_flg"));
    flagView.setTextColor(Color.parseColor("#FFFFFF"));
    flagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
    flagView.setText("广告");
    flagView.setGravity(Gravity.CENTER);
    // The fixed white label gets 6 dp of side padding and sits on the half-transparent rounded
    // background from getFlagDrawable.
    flagView.setPadding(dpToPx(getContext(), 6f), 0, dpToPx(getContext(), 6f), 0);
    // setBackground exists only from API 16 (JELLY_BEAN). Older versions get the same drawable
    // through setBackgroundDrawable.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      flagView.setBackground(getFlagDrawable());
    } else {
      flagView.setBackgroundDrawable(getFlagDrawable());
    }
    subLinearLayout.addView(flagView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    titleView = new TextView(getContext());
    titleView.setId(resolveId("n2_t2_title"));
    titleView.setTextColor(Color.parseColor("#444444"));
    titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    titleView.setText("");
    titleView.setPadding(dpToPx(getContext(), 10f), 0, dpToPx(getContext(), 10f), 0);
    LinearLayout.LayoutParams layoutParams3 =
        new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
    subLinearLayout.addView(titleView, layoutParams3);

    buttonView = new TextView(getContext());
    buttonView.setId(resolveId("n2_t2_btn"));
    buttonView.setTextColor(Color.GRAY);
    buttonView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
    buttonView.setText("x");
    buttonView.setGravity(Gravity.CENTER);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      buttonView.setBackground(getDrawable());
    } else {
      buttonView.setBackgroundDrawable(getDrawable());
    }
    int size = dpToPx(getContext(), 40);
    LayoutParams layoutParams4 = new LayoutParams(size, size);
    // This 40 dp square is pinned to the bottom-right of the whole frame, so it overlaps the end
    // of the flag-and-title row.
    layoutParams4.gravity = Gravity.BOTTOM | Gravity.RIGHT;
    addView(buttonView, layoutParams4);
    // AQuery is created last, after every setId, because find() looks views up under this root by
    // their ids.
    query = new AQuery(this);
  }

  public ImageView logoView;
  public TextView buttonView;
  public ImageView imageView;

  /**
   * The transparent oval means the button shows only its grey "x".
   */
  private GradientDrawable getDrawable() {
    GradientDrawable drawable = new GradientDrawable();
    drawable.setShape(GradientDrawable.OVAL);
    drawable.setColor(Color.parseColor("#00000000"));
    drawable.setCornerRadius(dpToPx(getContext(), 20));
    return drawable;
  }

  private GradientDrawable getFlagDrawable() {
    GradientDrawable drawable = new GradientDrawable();
    drawable.setShape(GradientDrawable.RECTANGLE);
    // An alpha of 0x80 is 128 of 255, so the fill is roughly half-opaque black behind the white
    // label.
    drawable.setColor(Color.parseColor("#80000000"));
    drawable.setCornerRadius(dpToPx(getContext(), 2));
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
   * Becomes true only when playStop stops a playing video, and playResume requires it. Resuming
   * therefore restarts only a video this view stopped.
   */
  private boolean paused;
  private final String logTag = "ADShow";

  /**
   * A non-video ad changes nothing here: the picture and media layers keep their visibility, and
   * any ad bound earlier stays in mediaAd.
   */
  @Override public void bindMediaView(NativeMediaADData ad, boolean autoPlay, boolean volumeOn,
      boolean useDefaultController) {
    this.autoPlay = autoPlay;
    this.useDefaultController = useDefaultController;
    // Only video ads are bound to the media view
    if (ad.getAdPatternType() == AdPatternType.NATIVE_VIDEO) {
      this.mediaAd = ad;
      imageView.setVisibility(INVISIBLE);
      mediaView.setVisibility(VISIBLE);
      ad.bindView(mediaView, useDefaultController);
      // Without autoPlay, playback does not start here. playResume cannot start it either, because
      // paused becomes true only in playStop.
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
          // bindMediaView call.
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
    // The logo is shown as soon as the load is requested, before the bitmap arrives. The AQuery
    // flags skip the memory cache and use the file cache.
    try {
      query.find(resolveId("n2_t2_img")).image(url, false, true);
      if (logoView != null) {
        logoView.setVisibility(VISIBLE);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override public void setLogoImage(Bitmap bitmap) {
    try {
      query.find(resolveId("n2_t2_img")).image(bitmap);
      if (logoView != null) {
        logoView.setVisibility(VISIBLE);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override public void setImages(List<String> urls) {
    // Ignore
  }

  private TextView descView;
  public TextView flagView;
  public TextView titleView;

  @Override public void setMediaImage(String url) {
    try {
      // This custom callback applies the bitmap only if the image is VISIBLE when the download
      // finishes. The image starts INVISIBLE and nothing in this class shows it, so the result is
      // dropped unless a caller has made the public imageView visible.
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
      // With no callback, AQuery applies the image with its default handling, without the
      // visibility check used in setMediaImage.
      query.find(resolveId("n2_t2_img2")).image(url, false, true);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
