/*
 * Native ad whose own code chooses NativeAdLooper on a main-looper Handler. Its loadAd takes a
 * count of ads and passes both arguments unchanged to the base class.
 */
package com.jaldavan.sdk.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.jaldavan.sdk.ad.listener.ADXiluNativeAdListener;
import com.jaldavan.sdk.core.base.BaseAdLoadLooper;
import com.jaldavan.sdk.core.base.BaseXiluAd;
import com.jaldavan.sdk.core.looper.NativeAdLooper;

/**
 * 原生广告：一次请求多条，收到的广告由应用渲染
 */
public class ADXiluNativeAd extends BaseXiluAd<ADXiluNativeAdListener> {

    public ADXiluNativeAd(Activity activity) {
        super(activity);
    }

    @Override
    protected BaseAdLoadLooper createLooper() {
        return new NativeAdLooper(this, new Handler(Looper.getMainLooper()));
    }

    @Override
    public void loadAd(String posId, int count) {
        super.loadAd(posId, count);
    }
}
