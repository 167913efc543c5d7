/*
 * Builds a native-ad banner entirely in code: a full-size image in the background, a square icon
 * at the left centred vertically, a small round button with a cross at the top-left, a title and a
 * description beside the icon, and a logo at the bottom-right. Every child except the button
 * starts hidden and becomes visible only when its setter supplies content. Each child gets its id
 * from ResoureExchange by name, and the image setters find their target through AQuery using the
 * same names, so the names in initViews and in the setters must stay equal. The video-related
 * interface methods do nothing in this banner.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.calvoria.ij.h.util.DeUtil;
import com.calvoria.ij.h.util.ResoureExchange;
import com.qq.e.ads.nativ.NativeMediaADData;

import java.util.List;

public class AdNativeBanner extends RelativeLayout implements IAdNativeCustom {
    /**
     * Created last in initViews, so if an id lookup fails partway it stays null; the image setters
     * then fail inside their try blocks and only print the error.
     */
    private AQuery aQuery;
    public ImageView bigView;
    public TextView buttonView;
    private ImageView iconView;
    /**
     * Stored by setHeight and read only there, as the basis for icon size and text scaling.
     */
    private int height;
    private ImageView logoView;
    public TextView descView;
    public TextView titleView;

    /**
     * Each constructor runs initViews and only prints a failure, so a failed id lookup leaves a
     * partly built banner rather than throwing; this is why the setters check the view fields for
     * null.
     */
    public AdNativeBanner(Context context) {
        super(context);
        try {
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public AdNativeBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public AdNativeBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        try {
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The four-argument super constructor exists only from API 21.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AdNativeBanner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        try {
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds 0.5 before truncating to round to the nearest pixel, e.g. 10dp at density 2.75 gives
     * 27.5 + 0.5 = 28 px.
     */
    private static int dipToPx(Context context, float dip) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dip * scale + 0.5f);
    }

    private int getResId(String name) throws IllegalAccessException, NoSuchFieldException {
        return ResoureExchange.getInstance(getContext()).getIdId(name);
    }

    private void initViews() throws IllegalAccessException, NoSuchFieldException {
        bigView = new ImageView(getContext());
        bigView.setId(getResId("n3_img1"));
        // FIT_START keeps the aspect ratio and pins the scaled image to the top-left corner.
        bigView.setScaleType(ImageView.ScaleType.FIT_START);
        RelativeLayout.LayoutParams rlp_image = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(bigView, rlp_image);
        // GONE, so it takes no layout space until setBigImage shows it.
        bigView.setVisibility(View.GONE);
        //icon
        iconView = new ImageView(getContext());
        iconView.setId(getResId("n1_t2_img"));
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        // padding is reused with different values: 10dp here, 4dp for the button, then 10dp again
        // for the title and description.
        int padding = dipToPx(getContext(), 10);
        // Default 40dp square; setHeight later replaces both sides.
        LayoutParams rlp_icon = new LayoutParams(dipToPx(getContext(), 40), dipToPx(getContext(), 40));
        rlp_icon.leftMargin = padding;
        rlp_icon.addRule(ALIGN_PARENT_LEFT);
        rlp_icon.addRule(CENTER_VERTICAL);
        addView(iconView, rlp_icon);
        // INVISIBLE rather than GONE so the icon still occupies its box, which the title and
        // description are positioned against before any icon loads.
        iconView.setVisibility(View.INVISIBLE);
        //button
        buttonView = new TextView(getContext());
        buttonView.setId(getResId("n1_t2_btn"));
        buttonView.setTextColor(Color.parseColor("#99ffffff"));
        buttonView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        buttonView.setText("✕");
        buttonView.setGravity(Gravity.CENTER);
        // setBackground exists from API 16; older devices use the deprecated
        // setBackgroundDrawable. Each call builds its own drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            buttonView.setBackground(getDrawable());
        } else {
            buttonView.setBackgroundDrawable(getDrawable());
        }
        // 18dp square with an oval background, so the button draws as a circle.
        int buttonSize = dipToPx(getContext(), 18);
        padding = dipToPx(getContext(), 4);
        LayoutParams rlp_btn = new LayoutParams(buttonSize, buttonSize);
        rlp_btn.setMargins(padding, padding, 0, 0);
        rlp_btn.addRule(ALIGN_PARENT_TOP);
        rlp_btn.addRule(ALIGN_PARENT_LEFT);
        // The button is visible from the start; this class sets no click listener on it, and the
        // field is public so callers can.
        addView(buttonView, rlp_btn);
        //title
        titleView = new TextView(getContext());
        titleView.setId(getResId("n1_t2_title"));
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A repeat limit of -1 scrolls forever; the marquee only runs while the view is selected,
        // which setTitle arranges.
        titleView.setMarqueeRepeatLimit(-1);
        titleView.setHorizontallyScrolling(true);
        // Reset to 10dp because the button block left padding at 4dp.
        padding = dipToPx(getContext(), 10);
        LayoutParams rlp_title = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Title aligns to the icon's top and description to its bottom, so the two lines together
        // span the icon's height; setHeight changes that height.
        rlp_title.addRule(ALIGN_TOP, getResId("n1_t2_img"));
        rlp_title.addRule(RIGHT_OF, getResId("n1_t2_img"));
        rlp_title.setMargins(padding, 0, padding, 0);
        addView(titleView, rlp_title);
        titleView.setVisibility(View.INVISIBLE);
        //desc
        descView = new TextView(getContext());
        descView.setId(getResId("n1_t2_desc"));
        descView.setTextColor(Color.WHITE);
        descView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        descView.setSingleLine(true);
        descView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        descView.setMarqueeRepeatLimit(-1);
        descView.setHorizontallyScrolling(true);
        LayoutParams rlp_subTitle = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rlp_subTitle.addRule(RIGHT_OF, getResId("n1_t2_img"));
        rlp_subTitle.addRule(ALIGN_BOTTOM, getResId("n1_t2_img"));
        // Still 10dp from the title block.
        rlp_subTitle.setMargins(padding, 0, padding, 0);
        addView(descView, rlp_subTitle);
        descView.setVisibility(View.INVISIBLE);
        //logo
        logoView = new ImageView(getContext());
        logoView.setId(getResId("n2_t2_img"));
        RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        logoParams.addRule(ALIGN_PARENT_BOTTOM);
        logoParams.addRule(ALIGN_PARENT_RIGHT);
        addView(logoView, logoParams);
        logoView.setVisibility(View.INVISIBLE);

        // Rooted at this layout so find(id) searches this banner's children.
        aQuery = new AQuery(this);
    }

    /**
     * Translucent dark oval used as the button background.
     */
    private GradientDrawable getDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(Color.parseColor("#80000000"));
        drawable.setCornerRadius(dipToPx(getContext(), 9));
        return drawable;
    }

    /**
     * Video playback is not supported by this banner; the three media methods are no-ops.
     */
    @Override
    public void bindMediaView(NativeMediaADData data, boolean autoPlay, boolean volumeOn, boolean useDefaultController) {

    }

    @Override
    public void playResume() {

    }

    @Override
    public void playStop() {

    }

    /**
     * Loads a drawable resource into the background image and switches it from GONE to VISIBLE.
     */
    public void setBigImage(int resId) {
        try {
            aQuery.find(getResId("n3_img1")).image(resId);
            if (bigView != null) {
                bigView.setVisibility(VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setBigImage(String url) {
        try {
            // AQuery's image(url, memCache, fileCache): no memory cache, file cache on; the load
            // runs asynchronously while the view is shown at once.
            aQuery.find(getResId("n3_img1")).image(url, false, true);
            if (bigView != null) {
                bigView.setVisibility(VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Icon side is height minus 10dp and text scales against a 50dp baseline. At density 2 with
     * height 150 px: icon 150 - 20 = 130 px, scale 150 / 100 = 1.5, title 22.5sp, description
     * 19.5sp. It overwrites sizes from setTitleFontSize and setSubtitleFontSize, so call those
     * afterwards to keep them. It has no null checks and needs the views from initViews.
     */
    public void setHeight(int height) {
        this.height = height;

        RelativeLayout.LayoutParams rlp = (LayoutParams) iconView.getLayoutParams();
        rlp.width = this.height - dipToPx(getContext(), 10);
        rlp.height = rlp.width;
        iconView.setLayoutParams(rlp);

        float scale = (float) this.height / dipToPx(getContext(), 50);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * scale);
        descView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13 * scale);
    }

    /**
     * Only the first URL is used, as the icon; an empty or null list throws inside the try, is
     * printed, and the icon stays invisible.
     */
    @Override
    public void setImages(List<String> urlList) {
        try {
            aQuery.find(getResId("n1_t2_img")).image(urlList.get(0), false, true);
            if (iconView != null) {
                iconView.setVisibility(VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the URL overload, which keeps WRAP_CONTENT, this one fixes the logo to a square whose
     * side is DeUtil.dip2px for 20.
     */
    @Override
    public void setLogoImage(Bitmap bitmap) {
        try {
            aQuery.find(getResId("n2_t2_img")).image(bitmap);
            if (logoView != null) {
                logoView.setVisibility(VISIBLE);
                RelativeLayout.LayoutParams rlp = (LayoutParams) logoView.getLayoutParams();
                rlp.width = DeUtil.dip2px(getContext(), 20);
                rlp.height = rlp.width;
                logoView.setLayoutParams(rlp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setLogoImage(String url) {
        try {
            aQuery.find(getResId("n2_t2_img")).image(url, false, true);
            if (logoView != null) {
                logoView.setVisibility(VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setMediaImage(String url) {

    }

    /**
     * Color.parseColor rejects unknown strings; any failure is ignored and the current colour
     * stays.
     */
    public void setSubtitleColor(String color) {
        if (descView != null) {
            try {
                descView.setTextColor(Color.parseColor(color));
            } catch (Exception e) {
            }
        }
    }

    public void setSubtitleFontSize(float sp) {
        if (descView != null) {
            descView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        }
    }

    /**
     * Selecting the view starts its marquee; without it a long description would stay truncated.
     */
    @Override
    public void setText(String content) {
        if (descView != null) {
            descView.setText(content);
            descView.setVisibility(VISIBLE);
            descView.setSelected(true);
        }
    }

    @Override
    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
            titleView.setVisibility(VISIBLE);
            titleView.setSelected(true);
        }
    }

    public void setTitleColor(String color) {
        if (titleView != null) {
            try {
                titleView.setTextColor(Color.parseColor(color));
            } catch (Exception e) {
            }
        }
    }

    public void setTitleFontSize(float sp) {
        if (titleView != null) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        }
    }
}
