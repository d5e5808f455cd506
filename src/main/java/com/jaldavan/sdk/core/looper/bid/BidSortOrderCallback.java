/*
 * Reports whether sorting the platform positions succeeded or failed.
 */
package com.jaldavan.sdk.core.looper.bid;

/**
 * 排序结果回调
 */
public interface BidSortOrderCallback {

    void onSucceed();

    void onFailed();
}
