/*
 * Receives an ad listener's load result when the ad is loaded ahead of display: success with the
 * IBidding ad, or an AdError.
 */
package com.jaldavan.sdk.adapter.bqt.strategy;

import com.jaldavan.sdk.adapter.bqt.listener.bid.AdError;
import com.jaldavan.sdk.adapter.bqt.listener.bid.IBidding;

/**
 * 预加载（竞价或并行）结果处理策略
 */
public interface PreLoadAdStrategy {

    void onSuccess(IBidding bidding);

    void onError(AdError adError);

    void release();
}
