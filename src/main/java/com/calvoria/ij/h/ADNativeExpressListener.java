/*
 * Callbacks for success, error, and closing a NativeExpressADView.
 */
package com.calvoria.ij.h;

import com.qq.e.ads.nativ.NativeExpressADView;

public interface ADNativeExpressListener {
    void onSuccess();

    void onError(ADError error);

    void onClose(NativeExpressADView view);
}
