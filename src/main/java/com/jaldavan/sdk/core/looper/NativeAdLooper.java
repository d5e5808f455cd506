/*
 * Native-ad looper between the platform adapters and the app's ADXiluNativeAdListener. Receive,
 * expose and click first go to the base loop's bookkeeping, then on to the listener if one is set.
 * Close and render failure are only forwarded.
 */
package com.jaldavan.sdk.core.looper;

import android.os.Handler;

import com.jaldavan.sdk.ad.ADXiluNativeAd;
import com.jaldavan.sdk.ad.data.ADXiluNativeAdInfo;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.ad.listener.ADXiluNativeAdListener;
import com.jaldavan.sdk.core.base.BaseAdLoadLooper;
import com.jaldavan.sdk.core.base.BaseAdStatus;

import java.util.List;

/**
 * 原生广告轮询器
 */
public class NativeAdLooper extends BaseAdLoadLooper<BaseAdStatus, ADXiluNativeAdListener, ADXiluNativeAd>
        implements ADXiluNativeAdListener {

    public NativeAdLooper(ADXiluNativeAd ad, Handler handler) {
        super(ad, handler);
    }

    @Override
    public BaseAdStatus getAdStatus() {
        return new BaseAdStatus();
    }

    @Override
    public void onAdReceive(List<ADXiluNativeAdInfo> adInfoList) {
        // After release, or for a null list, the result is dropped before the bookkeeping or the
        // listener sees it.
        if (isReleased() || adInfoList == null) {
            return;
        }
        // Bookkeeping runs before the app is told about the ads.
        onPlatformReceive(adInfoList);
        if (getListener() != null) {
            getListener().onAdReceive(adInfoList);
        }
    }

    @Override
    public void onAdExpose(ADXiluNativeAdInfo adInfo) {
        if (adInfo != null) {
            // The info's hashCode is the key passed to the base loop, so exposes and clicks are
            // matched by that hash. A null info skips the bookkeeping but still reaches the
            // listener. Neither expose nor click checks for release.
            onPlatformExpose(adInfo.hashCode());
        }
        if (getListener() != null) {
            getListener().onAdExpose(adInfo);
        }
    }

    @Override
    public void onAdClick(ADXiluNativeAdInfo adInfo) {
        if (adInfo != null) {
            // Keyed by the same hashCode as the expose.
            onPlatformClick(adInfo.hashCode());
        }
        if (getListener() != null) {
            getListener().onAdClick(adInfo);
        }
    }

    @Override
    public void onAdClose(ADXiluNativeAdInfo adInfo) {
        if (getListener() != null) {
            getListener().onAdClose(adInfo);
        }
    }

    @Override
    public void onRenderFailed(ADXiluNativeAdInfo adInfo, ADXiluError error) {
        if (getListener() != null) {
            getListener().onRenderFailed(adInfo, error);
        }
    }
}
