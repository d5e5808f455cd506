/*
 * Value holder passed to parallelLoad: the ad object, its adapter parameters and its listener. All
 * three are set once in the constructor, and there are no setters.
 */
package com.jaldavan.sdk.parallel.interf;

import com.jaldavan.sdk.ad.adapter.ADXiluAdapterParams;
import com.jaldavan.sdk.ad.listener.ADXiluAdListener;
import com.jaldavan.sdk.core.base.IBaseXiluAd;

/**
 * 预加载参数
 */
public class ADXiluPreLoadParams {
    private IBaseXiluAd mXiluAd;
    private ADXiluAdapterParams mAdapterParams;
    private ADXiluAdListener mListener;

    /**
     * Arguments are stored as given, with no null checks.
     */
    public ADXiluPreLoadParams(IBaseXiluAd xiluAd, ADXiluAdapterParams adapterParams, ADXiluAdListener listener) {
        mXiluAd = xiluAd;
        mAdapterParams = adapterParams;
        mListener = listener;
    }

    public IBaseXiluAd getXiluAd() {
        return mXiluAd;
    }

    public ADXiluAdapterParams getAdapterParams() {
        return mAdapterParams;
    }

    public ADXiluAdListener getListener() {
        return mListener;
    }
}
