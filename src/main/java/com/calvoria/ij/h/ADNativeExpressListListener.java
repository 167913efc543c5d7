/*
 * Receives loaded ad views, each closed NativeExpressADView, or an error.
 */
package com.calvoria.ij.h;

import android.view.View;

import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.List;

public interface ADNativeExpressListListener {
    void onLoaded(List<View> views);

    void onClosed(NativeExpressADView view);

    void onError(ADError error);
}
