/*
 * Adapters report a bid result or a failure message here.
 */
package com.jaldavan.sdk.bid;

/**
 * 适配器竞价回调
 */
public interface ADXiluBidAdapterCallback {

    void onSuccess(ADXiluBidResponsed response);

    void onFailed(String platformPosId, String platform, String errorMessage);
}
