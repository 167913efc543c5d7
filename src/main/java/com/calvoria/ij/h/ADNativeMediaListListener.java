/*
 * Receives a loaded list of NativeMediaADData items, or an error.
 */
package com.calvoria.ij.h;

import com.qq.e.ads.nativ.NativeMediaADData;

import java.util.List;

public interface ADNativeMediaListListener {
    void onLoaded(List<NativeMediaADData> list);

    void onError(ADError error);
}
