/*
 * Builds an ad card in code as a RelativeLayout. A 64dp image sits at the top left, a text close
 * button sits at the top right, and a one-line title and a two-line description sit beside the
 * image. A 20dp logo stays hidden until a logo is supplied. Child ids are looked up by name
 * through ResoureExchange, and both the relative layout rules and the AQuery lookups in the
 * setters depend on them. The video-related interface methods do nothing here. Text and image
 * content arrive through the setters after construction.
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
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.calvoria.ij.h.util.ResoureExchange;
import com.qq.e.ads.nativ.NativeMediaADData;

import java.util.List;

public class AdNative1Image2Text extends RelativeLayout implements IAdNativeCustom {
    /**
     * Bound to this view so that find() locates children by the ids set in initView. It is created
     * last, so if initView throws earlier it stays null, and the image setters then fail inside
     * their try blocks and only print the error.
     */
    private AQuery aQuery;

    public TextView buttonView;
    private TextView titleView;
    private TextView descView;
    private ImageView imageView;
    public ImageView logoView;

    public AdNative1Image2Text(Context context) {
        super(context);
        // An id lookup failure is printed and swallowed, so the view can end up partly built, with
        // later children never added and their fields left null.
        try {
            initView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public AdNative1Image2Text(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            initView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public AdNative1Image2Text(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        try {
            initView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AdNative1Image2Text(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        try {
            initView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static int  dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel. For example,
        // 5dp at density 1.5 gives 7.5 + 0.5 = 8.0, so the result is 8px rather than 7.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Resolves an id by its resource name, so the names used here must exist as id resources or
     * the lookup throws.
     */
    private int getResId(String identifier) throws IllegalAccessException, NoSuchFieldException {
        return ResoureExchange.getInstance(getContext()).getIdId(identifier);
    }

    private void initView() throws IllegalAccessException, NoSuchFieldException {
        imageView = new ImageView(getContext());
        // The id must be set before the title, description and logo rules refer to it, because
        // RelativeLayout anchors siblings by id.
        imageView.setId(getResId("n1_t2_img"));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        int imgMargin = dip2px(getContext(), 10);
        // The image is a fixed 64dp square with 10dp on every side, so the card's content row is
        // about 84dp tall.
        LayoutParams params = new LayoutParams(dip2px(getContext(), 64), dip2px(getContext(), 64));
        params.setMargins(imgMargin,imgMargin,imgMargin,imgMargin);
        params.addRule(ALIGN_PARENT_TOP);
        params.addRule(ALIGN_PARENT_LEFT);
        addView(imageView, params);

        buttonView = new TextView(getContext());
        buttonView.setId(getResId("n1_t2_btn"));
        buttonView.setTextColor(Color.GRAY);
        buttonView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        buttonView.setText("x");
        buttonView.setGravity(Gravity.CENTER);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // setBackground exists only from API 16, so older devices use the deprecated
            // setBackgroundDrawable with the same drawable.
            buttonView.setBackground(getDrawable());
        } else {
            buttonView.setBackgroundDrawable(getDrawable());
        }

        int buttonSize = dip2px(getContext(), 40);
        LayoutParams params2 = new LayoutParams(buttonSize, buttonSize);
        params2.setMargins(0,0,0,0);
        // No vertical rule is added, so the 40dp button sits in the top-right corner with no
        // margin.
        params2.addRule(ALIGN_PARENT_RIGHT);
        addView(buttonView, params2);

        titleView = new TextView(getContext());
        titleView.setId(getResId("n1_t2_title"));
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams params3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The title shares the image's top edge and is squeezed between the image and the close
        // button, so long titles end in an ellipsis on one line.
        params3.addRule(ALIGN_TOP, getResId("n1_t2_img"));
        params3.addRule(RIGHT_OF, getResId("n1_t2_img"));
        params3.addRule(LEFT_OF, getResId("n1_t2_btn"));
        params3.setMargins(0,dip2px(getContext(), 1),0,0);
        addView(titleView, params3);


        descView = new TextView(getContext());
        descView.setId(getResId("n1_t2_desc"));
        descView.setTextColor(Color.GRAY);
        descView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        descView.setMaxLines(2);
        descView.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams params4 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params4.addRule(ALIGN_LEFT, getResId("n1_t2_title"));
        // The description is anchored to the image's bottom edge rather than under the title, so
        // up to two lines grow upward from there, ending 10dp from the right edge.
        params4.addRule(ALIGN_BOTTOM, getResId("n1_t2_img"));
        params4.addRule(ALIGN_PARENT_RIGHT);
        params4.setMargins(0,0,imgMargin,dip2px(getContext(), 2));
        addView(descView, params4);


        logoView = new ImageView(getContext());
        logoView.setId(getResId("n2_t2_img"));
        logoView.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams params5 = new LayoutParams(dip2px(getContext(), 20), dip2px(getContext(), 20));
        params5.addRule(ALIGN_BOTTOM, getResId("n1_t2_img"));
        params5.addRule(ALIGN_PARENT_RIGHT);
        // The negative bottom margin moves the logo's bottom 10dp below the image's bottom edge,
        // which lines it up with the outer edge of the image's own 10dp margin.
        params5.setMargins(0,0,0,-dip2px(getContext(), 10));
        addView(logoView, params5);
        // The logo stays hidden until one of the setLogoImage overloads supplies content.
        logoView.setVisibility(INVISIBLE);

        aQuery = new AQuery(this);
    }

    // transparent oval background for the close button
    private GradientDrawable getDrawable(){
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(Color.parseColor("#00000000"));
        drawable.setCornerRadius(dip2px(getContext(), 20));
        return drawable;
    }

    @Override
    public void bindMediaView(NativeMediaADData adData, boolean autoPlay, boolean volumeOn, boolean useDefaultController) {

    }

    @Override
    public void playResume() {

    }

    @Override
    public void playStop() {

    }

    @Override
    public void setBigImage(String url) {
        try {
            // In AQuery the flags are memory cache off and file cache on, so each load may reuse a
            // disk copy but not an in-memory one.
            aQuery.find(getResId("n1_t2_img")).image(url, false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setImages(List<String> urls) {

    }

    @Override
    public void setLogoImage(String url) {
        try {
            aQuery.find(getResId("n2_t2_img")).image(url, false, true);
            // The logo becomes visible as soon as the load is requested, before the image has
            // actually arrived.
            if (logoView!=null){
                logoView.setVisibility(VISIBLE);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    @Override
    public void setLogoImage(Bitmap bitmap) {
        try {
            aQuery.find(getResId("n2_t2_img")).image(bitmap);
            if (logoView!=null){
                logoView.setVisibility(VISIBLE);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    @Override
    public void setMediaImage(String url) {

    }


    @Override
    public void setText(String text) {
        // These fields are null only when initView stopped early, and then the text is silently
        // dropped.
        if (descView != null) {
            descView.setText(text);
        }
    }

    @Override
    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }
}
