/*
 * Rewarded video callbacks on top of the per-ad lifecycle: caching, completion, playback errors
 * and the reward grant itself.
 */
package com.jaldavan.sdk.ad.listener;

import com.jaldavan.sdk.ad.data.ADXiluRewardVodAdInfo;
import com.jaldavan.sdk.ad.error.ADXiluError;

/**
 * 激励视频广告监听
 */
public interface ADXiluRewardVodAdListener extends ADXiluAdInfoListener<ADXiluRewardVodAdInfo> {

    void onVideoCache(ADXiluRewardVodAdInfo adInfo);

    void onVideoComplete(ADXiluRewardVodAdInfo adInfo);

    void onVideoError(ADXiluRewardVodAdInfo adInfo, ADXiluError error);

    void onReward(ADXiluRewardVodAdInfo adInfo);
}
