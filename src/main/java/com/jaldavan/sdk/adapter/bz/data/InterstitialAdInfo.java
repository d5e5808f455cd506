/*
 * Wraps a Beizi InterstitialAd as the shared interstitial ad info under platform "bz";
 * showInterstitial shows it on the given activity.
 */
package com.jaldavan.sdk.adapter.bz.data;

import android.app.Activity;

import com.beizi.fusion.InterstitialAd;
import com.jaldavan.sdk.ad.data.ADXiluBaseAdInfo;
import com.jaldavan.sdk.ad.data.ADXiluInterstitialAdInfo;
import com.jaldavan.sdk.ad.listener.ADXiluInterstitialAdListener;

/**
 * 倍孜插屏广告信息
 */
public class InterstitialAdInfo extends ADXiluBaseAdInfo<InterstitialAd, ADXiluInterstitialAdListener> implements ADXiluInterstitialAdInfo {

    public InterstitialAdInfo(String platformPosId) {
        super("bz", platformPosId);
    }

    @Override
    public void showInterstitial(Activity activity) {
        // Does nothing before an ad object is set or after release has cleared it.
        if (getAdapterAdInfo() != null) {
            getAdapterAdInfo().showAd(activity);
        }
    }
}
