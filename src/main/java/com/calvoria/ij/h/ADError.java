/*
 * Carries an error code and message to listeners; both fields are set only by the constructor.
 */
package com.calvoria.ij.h;

/**
 * 广告错误信息
 */
public class ADError {
    private int errorCode;
    private String errorMsg;

    public ADError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
