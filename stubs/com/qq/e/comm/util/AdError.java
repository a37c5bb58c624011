package com.qq.e.comm.util;

/**
 * Stand-in for network G's SDK (com.qq.e): why there is no ad.
 */
public class AdError {
    private final int code;
    private final String msg;

    public AdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorMsg() {
        return msg;
    }
}
