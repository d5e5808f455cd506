/*
 * Interstitial callbacks add onAdReady; the bz adapter calls it right after onAdReceive.
 */
package com.jaldavan.sdk.ad.listener;

import com.jaldavan.sdk.ad.data.ADXiluInterstitialAdInfo;

/**
 * 插屏广告监听
 */
public interface ADXiluInterstitialAdListener extends ADXiluAdInfoListener<ADXiluInterstitialAdInfo> {

    void onAdReady(ADXiluInterstitialAdInfo adInfo);
}
