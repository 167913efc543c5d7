/*
 * Receives a loaded list of NativeADDataRef items, or an error.
 */
package com.calvoria.ij.h;

import com.qq.e.ads.nativ.NativeADDataRef;

import java.util.List;

public interface ADNativeCustomListListener {
    void onLoaded(List<NativeADDataRef> list);

    void onError(ADError error);
}
