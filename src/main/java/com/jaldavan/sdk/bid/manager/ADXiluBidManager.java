/*
 * Adapter loaders that can bid implement it: init stores the inputs first, then bid requests and
 * reports to the callback.
 */
package com.jaldavan.sdk.bid.manager;

import com.jaldavan.sdk.ad.data.IBasePlatformPosInfo;
import com.jaldavan.sdk.bid.ADXiluBidAdapterCallback;
import com.jaldavan.sdk.bid.ADXiluBidParams;

/**
 * 适配器竞价接口
 */
public interface ADXiluBidManager {

    void init(IBasePlatformPosInfo platformPosInfo, String adFormat, ADXiluBidParams params);

    void bid(ADXiluBidAdapterCallback adapterCallback);
}
