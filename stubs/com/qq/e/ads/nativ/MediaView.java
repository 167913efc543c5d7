// Stand-in for the Tencent GDT SDK class MediaView:
// a plain stand-in that lets the project's code run; no network, no real ads.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }
}
