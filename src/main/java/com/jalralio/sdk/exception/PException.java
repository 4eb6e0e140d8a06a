/*
 * Checked exception with an optional integer error code. Each constructor logs the message (and
 * the code, when given) at debug level as soon as the exception is created.
 */
package com.jalralio.sdk.exception;

import com.jalralio.sdk.utils.LogUtils;

/**
 * 异常类。
 */
public class PException extends Exception{
    private static final String TAG = "ec";
    private int errorCode;

    public PException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
        LogUtils.d(TAG, "ERROR, errorCode :" + errorCode + ";message :" + message);
    }

    /**
     * errorCode stays at its default 0, so getErrorCode cannot tell this case from an explicit
     * code of 0.
     */
    public PException(String message) {
        super(message);
        LogUtils.d(TAG, "ERROR, message :" + message);
    }

    public int getErrorCode() {
        return errorCode;
    }
}
