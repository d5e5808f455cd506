package com.jaldavan.sdk.adapter.bz.bid;

/**
 * 竞价广告：出价（分）及竞价结果通知
 */
public interface IBidding {

    /**
     * 出价，分
     */
    int getEcpm();

    /**
     * 竞胜通知，ecpm 为结算价（分）
     */
    void setEcpm(int ecpm);

    /**
     * 竞败通知，code 为归因值
     */
    void onFailed(int lossReason, String code);
}
