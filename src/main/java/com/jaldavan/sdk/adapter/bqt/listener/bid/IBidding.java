package com.jaldavan.sdk.adapter.bqt.listener.bid;

/**
 * 竞价广告：出价（分）及竞价结果通知
 */
public interface IBidding {

    /**
     * 出价，分
     */
    int getEcpm();

    /**
     * 竞胜，secondPrice 为第二高价（分）
     */
    void biddingSuccess(String secondPrice);

    /**
     * 竞败，reason 为归因值
     */
    void biddingFail(String reason);
}
