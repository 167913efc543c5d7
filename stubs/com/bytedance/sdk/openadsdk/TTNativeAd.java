// Stand-in for the Pangle SDK class TTNativeAd: a plain stand-in that lets the project's code run; no network, no real ads.
// Content comes from the code id and the ad's index in its batch; the image mode cycles 3, 4, 2, 5 (big, three, small, video).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class TTNativeAd {
    private static final int[] MODES = {3, 4, 2, 5};

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }

    private final String title;
    private final String description;
    private final int imageMode;
    private final TTImage icon;
    private final List<TTImage> images = new ArrayList<>();
    /**
     * A blank gray bitmap takes the place of the ad logo that the real SDK supplies.
     */
    private final Bitmap logo = Bitmap.createBitmap(24, 12, Bitmap.Config.ARGB_8888);
    private Activity downloadActivity;
    private TTAppDownloadListener downloadListener;

    TTNativeAd(String codeId, int index) {
        // Image URLs point into the app's own assets by code id and index, not to served
        // creatives; TTImage.isValid only checks that the URL is non-empty, so they count as valid
        // even when no such file exists.
        String base = "file:///android_asset/ad/" + codeId + "/" + index;
        title = "Stand-in ad " + (index + 1);
        description = "Pangle stand-in ad " + (index + 1) + " for code id " + codeId;
        imageMode = MODES[index % MODES.length];
        icon = new TTImage(base + "-icon.png");
        if (imageMode == 4) {
            for (int k = 0; k < 3; k++) {
                images.add(new TTImage(base + "-" + k + ".png"));
            }
        } else {
            images.add(new TTImage(base + ".png"));
        }
        logo.eraseColor(Color.GRAY);
    }

    public List<TTImage> getImageList() {
        return images;
    }

    public TTImage getIcon() {
        return icon;
    }

    public int getImageMode() {
        return imageMode;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public Bitmap getAdLogo() {
        return logo;
    }

    public int getInteractionType() {
        return 3;
    }

    public void setActivityForDownloadApp(Activity activity) {
        downloadActivity = activity;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, final List<View> creativeViews,
                                           final AdInteractionListener listener) {
        final TTNativeAd ad = this;
        TTAdNative.whenShown(container, new Runnable() {
            @Override
            public void run() {
                listener.onAdShow(ad);
            }
        });
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (creativeViews.contains(v)) {
                    listener.onAdCreativeClick(v, ad);
                } else {
                    listener.onAdClicked(v, ad);
                }
            }
        };
        for (View v : clickViews) {
            v.setOnClickListener(click);
        }
        for (View v : creativeViews) {
            v.setOnClickListener(click);
        }
    }
}
