/*
 * Contract for a per-platform loader: load an ad for a Xilu ad with its params and listener,
 * follow pause and resume, and release through IBaseRelease.
 */
package com.jaldavan.sdk.ad.adapter;

import com.jaldavan.sdk.ad.data.IBaseRelease;
import com.jaldavan.sdk.ad.listener.ADXiluAdListener;
import com.jaldavan.sdk.core.base.IBaseXiluAd;

/**
 * 适配器广告加载接口，实现类位于 适配器包.loader.类型AdLoader
 */
public interface ADXiluAdapterLoader<A extends IBaseXiluAd, L extends ADXiluAdListener> extends IBaseRelease {

    void loadAd(A xiluAd, ADXiluAdapterParams adapterParams, L listener);

    void onPaused();

    void onResumed();

    @Override
    void release();
}
