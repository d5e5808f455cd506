/*
 * Interstitial ad that is shown over the given activity.
 */
package com.jaldavan.sdk.ad.data;

import android.app.Activity;

/**
 * 插屏广告信息
 */
public interface ADXiluInterstitialAdInfo extends ADXiluAdInfo {

    void showInterstitial(Activity activity);
}
