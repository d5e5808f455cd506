/*
 * Takes the end of a preload or bid: the loaded ad on success, an AdError on failure.
 */
package com.jaldavan.sdk.adapter.csj.strategy;

import com.bytedance.sdk.openadsdk.TTClientBidding;

/**
 * 预加载广告策略：预加载（竞价）请求的结果交给它，而不是广告监听
 */
public interface PreLoadAdStrategy {

    void onSuccess(TTClientBidding ad);

    void onError(AdError error);

    void release();

    /**
     * 预加载失败的错误码和信息
     */
    class AdError {
        /**
         * Code as reported by the SDK or the adapter, for example -20110 for an empty result.
         */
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
}
