/*
 * Interstitial looper on the shared info-load loop. It adds only onAdReady, which it forwards to
 * the registered listener when one is set.
 */
package com.jaldavan.sdk.core.looper;

import android.os.Handler;

import com.jaldavan.sdk.ad.ADXiluInterstitialAd;
import com.jaldavan.sdk.ad.data.ADXiluInterstitialAdInfo;
import com.jaldavan.sdk.ad.listener.ADXiluInterstitialAdListener;
import com.jaldavan.sdk.core.base.BaseAdInfoLoadLooper;
import com.jaldavan.sdk.core.base.BaseAdStatus;

/**
 * 插屏广告轮询器
 */
public class InterstitialAdLooper extends BaseAdInfoLoadLooper<BaseAdStatus, ADXiluInterstitialAdInfo,
        ADXiluInterstitialAdListener, ADXiluInterstitialAd> implements ADXiluInterstitialAdListener {

    public InterstitialAdLooper(ADXiluInterstitialAd ad, Handler handler) {
        super(ad, handler);
    }

    @Override
    public BaseAdStatus getAdStatus() {
        // Returns a new status object on each call.
        return new BaseAdStatus();
    }

    @Override
    public void onAdReady(ADXiluInterstitialAdInfo adInfo) {
        // With no listener set, the ready event is dropped.
        if (getListener() != null) {
            getListener().onAdReady(adInfo);
        }
    }
}
