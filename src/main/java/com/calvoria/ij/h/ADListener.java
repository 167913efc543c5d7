/*
 * Callbacks for an ad's success, error and close.
 */
package com.calvoria.ij.h;

public interface ADListener {
    void onClose();

    void onError(ADError error);

    void onSuccess();
}
