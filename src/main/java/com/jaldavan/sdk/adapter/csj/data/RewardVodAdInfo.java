/*
 * Holds a loaded reward video ad; showRewardVod plays it on the given Activity and does nothing if
 * no ad has been attached.
 */
package com.jaldavan.sdk.adapter.csj.data;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.jaldavan.sdk.ad.data.ADXiluBaseAdInfo;
import com.jaldavan.sdk.ad.data.ADXiluRewardVodAdInfo;
import com.jaldavan.sdk.ad.listener.ADXiluRewardVodAdListener;

/**
 * 穿山甲激励视频广告信息，由应用调用 showRewardVod 展示
 */
public class RewardVodAdInfo extends ADXiluBaseAdInfo<TTRewardVideoAd, ADXiluRewardVodAdListener> implements ADXiluRewardVodAdInfo {

    public RewardVodAdInfo(String platformPosId) {
        super("csj", platformPosId);
    }

    @Override
    public void showRewardVod(Activity activity) {
        if (getAdapterAdInfo() != null) {
            // Playback events reach the app through the interaction listener set when the ad
            // loaded, not through this class.
            getAdapterAdInfo().showRewardVideoAd(activity);
        }
    }
}
