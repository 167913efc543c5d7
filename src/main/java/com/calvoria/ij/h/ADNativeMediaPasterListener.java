/*
 * Playback callbacks; NativeMediaPasterSource reports load and ad failures through onPlayError.
 */
package com.calvoria.ij.h;

public interface ADNativeMediaPasterListener {
    void onPlayStart();

    void onPlayStop();

    void onPlayComplete();

    void onPlayError(ADError error);
}
