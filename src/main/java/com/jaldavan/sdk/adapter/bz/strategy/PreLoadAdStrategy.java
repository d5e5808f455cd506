/*
 * Receives a preload request's outcome: the bid on success, or an error code and message.
 */
package com.jaldavan.sdk.adapter.bz.strategy;

import com.jaldavan.sdk.adapter.bz.bid.IBidding;

/**
 * 预加载（竞价）结果处理策略
 */
public interface PreLoadAdStrategy {

    void onSuccess(IBidding bidding);

    void onError(int code, String msg);

    void release();
}
