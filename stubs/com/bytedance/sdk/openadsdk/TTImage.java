// Stand-in for the Pangle SDK class TTImage: a plain stand-in that lets the project's code run; no network, no real ads.
package com.bytedance.sdk.openadsdk;

import android.text.TextUtils;

public class TTImage {
    private final String url;

    TTImage(String url) {
        this.url = url;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(url);
    }

    public String getImageUrl() {
        return url;
    }
}
