/*
 * Splash looper on the shared info-load loop. After the base receive handling, a splash info is
 * shown in the ad's container and the container's countdown starts. Skip, reward and tick events
 * are forwarded to the listener when one is set.
 */
package com.jaldavan.sdk.core.looper;

import android.os.Handler;

import com.jaldavan.sdk.ad.ADXiluSplashAd;
import com.jaldavan.sdk.ad.data.ADXiluAdInfo;
import com.jaldavan.sdk.ad.data.ADXiluSplashAdInfo;
import com.jaldavan.sdk.ad.listener.ADXiluSplashAdListener;
import com.jaldavan.sdk.core.base.BaseAdInfoLoadLooper;
import com.jaldavan.sdk.core.base.BaseAdStatus;

/**
 * 开屏广告轮询器：收到广告后展示在开屏容器中并开始倒计时
 */
public class SplashAdLooper extends BaseAdInfoLoadLooper<BaseAdStatus, ADXiluAdInfo, ADXiluSplashAdListener,
        ADXiluSplashAd> implements ADXiluSplashAdListener {

    public SplashAdLooper(ADXiluSplashAd ad, Handler handler) {
        super(ad, handler);
    }

    @Override
    public BaseAdStatus getAdStatus() {
        return new BaseAdStatus();
    }

    @Override
    public void onAdReceive(ADXiluAdInfo adInfo) {
        // The base handling runs first. The release check comes after it, so an ad released by
        // then is not shown.
        super.onAdReceive(adInfo);
        // Infos of other ADXiluAdInfo types get only the base handling.
        if (adInfo instanceof ADXiluSplashAdInfo && !isReleased()) {
            ((ADXiluSplashAdInfo) adInfo).showSplash(getAd().getContainer());
            // The countdown starts only after the splash view is placed in the same container.
            getAd().getContainer().startCountdown(adInfo);
        }
    }

    @Override
    public void onAdSkip(ADXiluAdInfo adInfo) {
        if (getListener() != null) {
            getListener().onAdSkip(adInfo);
        }
    }

    @Override
    public void onReward(ADXiluAdInfo adInfo) {
        if (getListener() != null) {
            getListener().onReward(adInfo);
        }
    }

    @Override
    public void onADTick(long tick) {
        if (getListener() != null) {
            getListener().onADTick(tick);
        }
    }
}
