/*
 * Callbacks for success, error, and closing the view at an index.
 */
package com.calvoria.ij.h;

import android.view.ViewGroup;

public interface ADNativeCustomListener {
    void onSuccess();

    void onError(ADError error);

    void onClose(int index, ViewGroup view);
}
