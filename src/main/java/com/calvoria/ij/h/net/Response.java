/*
 * Immutable result of Request.execute holding the status code, the body decoded as UTF-8, and the
 * status message. Only this package can construct it.
 */
package com.calvoria.ij.h.net;

public class Response {
    private final int code;
    private final String body;
    private final String message;

    Response(int code, String body, String message) {
        this.code = code;
        this.body = body;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getBody() {
        return body;
    }

    public String getMessage() {
        return message;
    }
}
