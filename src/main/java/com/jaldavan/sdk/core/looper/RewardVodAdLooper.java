/*
 * Reward-video looper on the shared info-load loop. The cache, complete, error and reward
 * callbacks go straight to the listener when one is registered. They do no release check and keep
 * no bookkeeping of their own.
 */
package com.jaldavan.sdk.core.looper;

import android.os.Handler;

import com.jaldavan.sdk.ad.ADXiluRewardVodAd;
import com.jaldavan.sdk.ad.data.ADXiluRewardVodAdInfo;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.ad.listener.ADXiluRewardVodAdListener;
import com.jaldavan.sdk.core.base.BaseAdInfoLoadLooper;
import com.jaldavan.sdk.core.base.BaseAdStatus;

/**
 * 激励视频广告轮询器
 */
public class RewardVodAdLooper extends BaseAdInfoLoadLooper<BaseAdStatus, ADXiluRewardVodAdInfo,
        ADXiluRewardVodAdListener, ADXiluRewardVodAd> implements ADXiluRewardVodAdListener {

    public RewardVodAdLooper(ADXiluRewardVodAd ad, Handler handler) {
        super(ad, handler);
    }

    @Override
    public BaseAdStatus getAdStatus() {
        // Returns a new BaseAdStatus on each call.
        return new BaseAdStatus();
    }

    @Override
    public void onVideoCache(ADXiluRewardVodAdInfo adInfo) {
        // With no listener set, each video event is dropped, here and in the other callbacks.
        if (getListener() != null) {
            getListener().onVideoCache(adInfo);
        }
    }

    @Override
    public void onVideoComplete(ADXiluRewardVodAdInfo adInfo) {
        if (getListener() != null) {
            getListener().onVideoComplete(adInfo);
        }
    }

    @Override
    public void onVideoError(ADXiluRewardVodAdInfo adInfo, ADXiluError error) {
        if (getListener() != null) {
            getListener().onVideoError(adInfo, error);
        }
    }

    @Override
    public void onReward(ADXiluRewardVodAdInfo adInfo) {
        if (getListener() != null) {
            getListener().onReward(adInfo);
        }
    }
}
