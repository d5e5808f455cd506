/*
 * Interstitial ad whose own code only chooses InterstitialAdLooper, driven by a main-looper
 * Handler; loading, listener and release come from BaseXiluAd.
 */
package com.jaldavan.sdk.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.jaldavan.sdk.ad.listener.ADXiluInterstitialAdListener;
import com.jaldavan.sdk.core.base.BaseAdLoadLooper;
import com.jaldavan.sdk.core.base.BaseXiluAd;
import com.jaldavan.sdk.core.looper.InterstitialAdLooper;

/**
 * 插屏广告：收到的 ADXiluInterstitialAdInfo 由应用调用 showInterstitial 展示
 */
public class ADXiluInterstitialAd extends BaseXiluAd<ADXiluInterstitialAdListener> {

    public ADXiluInterstitialAd(Activity activity) {
        super(activity);
    }

    @Override
    protected BaseAdLoadLooper createLooper() {
        return new InterstitialAdLooper(this, new Handler(Looper.getMainLooper()));
    }
}
