/*
 * Failure passed from an ad listener to its preload strategy: an error code and a message, fixed
 * at construction.
 */
package com.jaldavan.sdk.adapter.bqt.listener.bid;

/**
 * 预加载失败信息
 */
public class AdError {

    private int mCode;
    private String mMsg;

    public AdError(int code, String msg) {
        mCode = code;
        mMsg = msg;
    }

    public int getCode() {
        return mCode;
    }

    public String getMsg() {
        return mMsg;
    }
}
