// Stand-in for the GDT ad SDK (com.qq.e): the error an ad load answers with.
package com.qq.e.comm.util;

/**
 * Error code and message of a failed ad request.
 */
public class AdError {

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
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
