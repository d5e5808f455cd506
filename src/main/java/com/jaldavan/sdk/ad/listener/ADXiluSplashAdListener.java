/*
 * Splash callbacks add skip, reward and a countdown tick to the per-ad lifecycle.
 */
package com.jaldavan.sdk.ad.listener;

import com.jaldavan.sdk.ad.data.ADXiluAdInfo;

/**
 * 开屏广告监听
 */
public interface ADXiluSplashAdListener extends ADXiluAdInfoListener<ADXiluAdInfo> {

    void onAdSkip(ADXiluAdInfo adInfo);

    void onReward(ADXiluAdInfo adInfo);

    /**
     * 倒计时，最后一次为 0
     */
    void onADTick(long tick);
}
