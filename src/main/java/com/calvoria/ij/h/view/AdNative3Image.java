/*
 * Builds a native-ad card in code as a frame around a vertical column. The column holds a two-line
 * description, then a row of up to three images with a small logo on the row's bottom-right
 * corner, then a line with an ad label and a title. A 40dp close button sits at the frame's
 * bottom-right. The images and the logo start hidden, and the setters make them visible as content
 * arrives. View ids are resolved by name at runtime, and the AQuery instance uses those same ids
 * to find the children when loading images. The video-related methods have empty bodies here.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.calvoria.ij.h.util.ResoureExchange;
import com.qq.e.ads.nativ.NativeMediaADData;

import java.util.List;

public class AdNative3Image extends FrameLayout implements IAdNativeCustom {
    /**
     * Each image starts GONE and is made visible by setImages only when the list has a URL for it.
     */
    private ImageView firstImageView, secondImageView, thirdImageView;
    /**
     * Public so callers can reach the title and the ad label directly.
     */
    public TextView titleView, flagView;
    private TextView descView;
    /**
     * Starts INVISIBLE and is shown by either setLogoImage overload.
     */
    public ImageView logoView;
    public TextView buttonView;

    /**
     * Bound to this view in initViews; every setter below finds its target child through it by
     * resource id.
     */
    private AQuery aQuery;

    public AdNative3Image(Context context) {
        super(context);
        // If initViews throws, the exception is only printed, and views after the failing step
        // stay null; several setters check for null.
        try {
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public AdNative3Image(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public AdNative3Image(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        try {
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AdNative3Image(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        try {
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts dp to pixels with rounding: 13dp at density 3.0 gives 13*3+0.5 = 39.5, which
     * truncates to 39 px.
     */
    private static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Looks up an id resource by its name through ResoureExchange, which is why initViews and the
     * setters must handle the checked reflection exceptions.
     */
    private int getIdResId(String name) throws IllegalAccessException, NoSuchFieldException {
        return ResoureExchange.getInstance(getContext()).getIdId(name);
    }

    /**
     * Only the close button is added to the frame itself, on top of the padded column. Everything
     * else sits inside the column, which has 13dp padding on every side.
     */
    private void initViews() throws IllegalAccessException, NoSuchFieldException {
        int padding = dip2px(getContext(), 13);
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(padding, padding, padding, padding);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(linearLayout, layoutParams);

        descView = new TextView(getContext());
        descView.setId(getIdResId("n3_desc"));
        descView.setTextColor(Color.BLACK);
        descView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        descView.setMaxLines(2);
        descView.setEllipsize(TextUtils.TruncateAt.END);
        // Weight 1 lets the description take any spare height in the column; it is capped at two
        // lines with an ellipsis at the end.
        LinearLayout.LayoutParams descParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        linearLayout.addView(descView, descParams);

        RelativeLayout rLayout = new RelativeLayout(getContext());
        linearLayout.addView(rLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        final LinearLayout imageLayout = new LinearLayout(getContext());
        // The logo's ALIGN_BOTTOM rule looks up this same name, so the two lookups must resolve to
        // the same id or the logo loses its anchor.
        imageLayout.setId(getIdResId("n1_t2_flg"));
        RelativeLayout.LayoutParams imageLParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageLParams.topMargin = dip2px(getContext(), 6);
        rLayout.addView(imageLayout, imageLParams);
        // weightSum 3 with weight 1 on each image splits the row into thirds when all three are
        // showing.
        imageLayout.setWeightSum(3f);
        imageLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
        firstImageView = new ImageView(getContext());
        firstImageView.setId(getIdResId("n3_img1"));
        firstImageView.setAdjustViewBounds(true);
        firstImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageLayout.addView(firstImageView, imageParams);
        firstImageView.setVisibility(GONE);

        LinearLayout.LayoutParams imageParamsN = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
        secondImageView = new ImageView(getContext());
        secondImageView.setId(getIdResId("n3_img2"));
        secondImageView.setAdjustViewBounds(true);
        secondImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageLayout.addView(secondImageView, imageParamsN);
        secondImageView.setVisibility(GONE);

        LinearLayout.LayoutParams imageParamsL = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
        thirdImageView = new ImageView(getContext());
        thirdImageView.setId(getIdResId("n3_img3"));
        thirdImageView.setAdjustViewBounds(true);
        thirdImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageLayout.addView(thirdImageView, imageParamsL);
        thirdImageView.setVisibility(GONE);

        logoView = new ImageView(getContext());
        logoView.setId(getIdResId("n2_t2_img"));
        logoView.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(dip2px(getContext(), 20), dip2px(getContext(), 20));
        logoParams.addRule(RelativeLayout.ALIGN_BOTTOM, getIdResId("n1_t2_flg"));
        logoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rLayout.addView(logoView, logoParams);
        // INVISIBLE rather than GONE keeps the logo's 20dp slot in the layout before a logo is
        // loaded.
        logoView.setVisibility(INVISIBLE);

        LinearLayout llayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams llayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llayoutParams.topMargin = dip2px(getContext(), 5);
        llayoutParams.gravity = Gravity.TOP;
        linearLayout.addView(llayout, llayoutParams);

        flagView = new TextView(getContext());
        flagView.setId(getIdResId("n3_flg"));
        flagView.setTextColor(Color.WHITE);
        flagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        flagView.setText("广告");
        flagView.setGravity(Gravity.CENTER);
        // Horizontal padding only, so the label's height follows its text.
        flagView.setPadding(dip2px(getContext(), 6), 0, dip2px(getContext(), 6), 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            flagView.setBackground(getFlagDrawable());
        } else {
            flagView.setBackgroundDrawable(getFlagDrawable());
        }
        LinearLayout.LayoutParams flagParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llayout.addView(flagView, flagParams);

        titleView = new TextView(getContext());
        titleView.setId(getIdResId("n3_title"));
        titleView.setTextColor(Color.DKGRAY);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        titleView.setText("");
        titleView.setPadding(dip2px(getContext(), 10), 0, dip2px(getContext(), 10), 0);
        // Weight 1 lets the title take the rest of the line after the ad label.
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        llayout.addView(titleView, titleParams);

        buttonView = new TextView(getContext());
        buttonView.setId(getIdResId("n3_btn"));
        buttonView.setTextColor(Color.GRAY);
        buttonView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        buttonView.setText("x");
        buttonView.setGravity(Gravity.CENTER);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            buttonView.setBackground(getDrawable());
        } else {
            buttonView.setBackgroundDrawable(getDrawable());
        }
        int buttonViewWidth = dip2px(getContext(), 40);
        LayoutParams bParams = new LayoutParams(buttonViewWidth, buttonViewWidth);
        // The close button is placed directly in the frame at its bottom-right, overlapping the
        // column's bottom padding.
        bParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        addView(buttonView, bParams);

        aQuery = new AQuery(this);

    }

    /**
     * A fully transparent oval, so only the button's glyph shows.
     */
    private GradientDrawable getDrawable() {
        GradientDrawable bGradientDrawable = new GradientDrawable();
        bGradientDrawable.setShape(GradientDrawable.OVAL);
        bGradientDrawable.setColor(Color.parseColor("#00000000"));
        bGradientDrawable.setCornerRadius(dip2px(getContext(), 20));
        return bGradientDrawable;
    }

    /**
     * A semi-transparent black rectangle with 2dp rounded corners behind the white ad label.
     */
    private GradientDrawable getFlagDrawable() {
        GradientDrawable bGradientDrawable = new GradientDrawable();
        bGradientDrawable.setShape(GradientDrawable.RECTANGLE);
        bGradientDrawable.setColor(Color.parseColor("#80000000"));
        bGradientDrawable.setCornerRadius(dip2px(getContext(), 2));
        return bGradientDrawable;
    }

    @Override
    public void setText(String text) {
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

    /**
     * The first URL is required: an empty or null list throws inside the try, which is caught, and
     * no image is shown. For example, with two URLs the first two images become visible and the
     * third stays GONE. AQuery's image(url, false, true) skips the memory cache and uses the file
     * cache.
     */
    @Override
    public void setImages(List<String> imageUrl) {
        try {
            aQuery.find(getIdResId("n3_img1")).image(imageUrl.get(0), false, true);
            firstImageView.setVisibility(View.VISIBLE);

            if (imageUrl.size() > 1) {
                aQuery.find(getIdResId("n3_img2")).image(imageUrl.get(1), false, true);
                secondImageView.setVisibility(View.VISIBLE);
            }
            if (imageUrl.size() > 2) {
                aQuery.find(getIdResId("n3_img3")).image(imageUrl.get(2), false, true);
                thirdImageView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No-op; this layout shows only the image row.
     */
    @Override
    public void setBigImage(String imageUrl) {

    }

    @Override
    public void setLogoImage(Bitmap bitmap) {
        try {
            aQuery.find(getIdResId("n2_t2_img")).image(bitmap);
            if (logoView != null) {
                logoView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setLogoImage(String logoUrl) {
        try {
            aQuery.find(getIdResId("n2_t2_img")).image(logoUrl, false, true);
            if (logoView != null) {
                logoView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Video is not supported in this card, so this and the playback methods below do nothing.
     */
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
    public void setMediaImage(String mediaImage) {

    }

}
