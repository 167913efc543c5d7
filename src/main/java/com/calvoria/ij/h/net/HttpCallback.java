/*
 * Receives the outcome of an asynchronous request: either the Response on completion or the
 * Throwable that stopped it.
 */
package com.calvoria.ij.h.net;

public interface HttpCallback {
    void onComplete(Response response);

    void onError(Throwable error);
}
