/*
 * Carries the ad, adapter params and listener that a bid adapter's init reads; it adds nothing to
 * ADXiluPreLoadParams.
 */
package com.jaldavan.sdk.bid;

import com.jaldavan.sdk.ad.adapter.ADXiluAdapterParams;
import com.jaldavan.sdk.ad.listener.ADXiluAdListener;
import com.jaldavan.sdk.core.base.IBaseXiluAd;
import com.jaldavan.sdk.parallel.interf.ADXiluPreLoadParams;

/**
 * 竞价参数
 */
public class ADXiluBidParams extends ADXiluPreLoadParams {

    public ADXiluBidParams(IBaseXiluAd xiluAd, ADXiluAdapterParams adapterParams, ADXiluAdListener listener) {
        super(xiluAd, adapterParams, listener);
    }
}
