/*
 * Rewarded-video ad whose own code only chooses RewardVodAdLooper, driven by a main-looper
 * Handler; the rest comes from BaseXiluAd.
 */
package com.jaldavan.sdk.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.jaldavan.sdk.ad.listener.ADXiluRewardVodAdListener;
import com.jaldavan.sdk.core.base.BaseAdLoadLooper;
import com.jaldavan.sdk.core.base.BaseXiluAd;
import com.jaldavan.sdk.core.looper.RewardVodAdLooper;

/**
 * 激励视频广告：收到的 ADXiluRewardVodAdInfo 由应用调用 showRewardVod 展示
 */
public class ADXiluRewardVodAd extends BaseXiluAd<ADXiluRewardVodAdListener> {

    public ADXiluRewardVodAd(Activity activity) {
        super(activity);
    }

    @Override
    protected BaseAdLoadLooper createLooper() {
        return new RewardVodAdLooper(this, new Handler(Looper.getMainLooper()));
    }
}
