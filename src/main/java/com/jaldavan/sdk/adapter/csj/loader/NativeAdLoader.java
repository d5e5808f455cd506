/*
 * Requests native template ads: the count comes from the adapter params, and the accepted size
 * comes from the ad's local extra params when present. The result goes to a NativeAdListener whose
 * timeout is started just before the request. The listener is kept until release, which drops it
 * together with every ad info it created.
 */
package com.jaldavan.sdk.adapter.csj.loader;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.jaldavan.sdk.ad.ADXiluNativeAd;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterLoader;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterParams;
import com.jaldavan.sdk.ad.entity.ADXiluAdSize;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.ad.listener.ADXiluNativeAdListener;
import com.jaldavan.sdk.adapter.csj.listener.NativeAdListener;
import com.jaldavan.sdk.adapter.csj.manager.TTAdInitManager;
import com.jaldavan.sdk.util.ADXiluAdUtil;

/**
 * 穿山甲原生模板广告加载类，尺寸取广告的本地扩展参数
 */
public class NativeAdLoader implements ADXiluAdapterLoader<ADXiluNativeAd, ADXiluNativeAdListener> {

    private NativeAdListener mNativeAdListener;

    @Override
    public void loadAd(ADXiluNativeAd xiluAd, ADXiluAdapterParams adapterParams, ADXiluNativeAdListener listener) {
        if (ADXiluAdUtil.isReleased(xiluAd)) {
            return;
        }
        String platformPosId = adapterParams.getPlatformPosInfo().getPlatformPosId();
        TTAdNative adNative = TTAdInitManager.getInstance().getAdNative(xiluAd.getActivity());
        if (adNative == null) {
            // No listener is created on this path, so no timeout is started.
            listener.onAdFailed(ADXiluError.createError("csj", platformPosId, -20102, "穿山甲SDK未初始化"));
            return;
        }
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(platformPosId)
                .setAdCount(adapterParams.getCount());
        // Without local extras or a size, the slot is built with no accepted size.
        ADXiluAdSize adSize = xiluAd.getLocalExtraParams() != null ? xiluAd.getLocalExtraParams().getAdSize() : null;
        if (adSize != null) {
            builder.setExpressViewAcceptedSize(adSize.getWidth(), adSize.getHeight());
        }
        mNativeAdListener = new NativeAdListener(xiluAd, adapterParams.getPosId(), platformPosId, listener);
        // Started before the request so a callback that arrives at once can stop it.
        mNativeAdListener.startTimeoutRunnable(xiluAd.getPlatformTimeout(adapterParams.getPosId()));
        adNative.loadNativeExpressAd(builder.build(), mNativeAdListener);
    }

    @Override
    public void onPaused() {

    }

    @Override
    public void onResumed() {

    }

    @Override
    public void release() {
        if (mNativeAdListener != null) {
            mNativeAdListener.release();
            mNativeAdListener = null;
        }
    }
}
