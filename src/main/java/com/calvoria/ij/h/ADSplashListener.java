/*
 * Callbacks for a splash ad: click, dismissal, error, success and tick.
 */
package com.calvoria.ij.h;

public interface ADSplashListener {
    void onClicked();

    void onDismissed();

    void onError(ADError error);

    void onSuccess();

    void onTick(long msUntilFinished);
}
