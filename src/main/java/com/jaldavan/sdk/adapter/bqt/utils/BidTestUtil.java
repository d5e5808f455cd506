/*
 * Debug-mode helpers for Baidu bidding: they check whether the SDK runs in debug mode and build a
 * test bid response from the ECPM configured for a platform slot.
 */
package com.jaldavan.sdk.adapter.bqt.utils;

import com.jaldavan.sdk.ADXiluSdk;
import com.jaldavan.sdk.ad.data.IBasePlatformPosInfo;
import com.jaldavan.sdk.adapter.bqt.listener.bid.BdBidTestListener;
import com.jaldavan.sdk.adapter.bqt.listener.bid.IBidding;

/**
 * 测试竞价：调试模式下按平台广告位配置的 ecpm 出价
 */
public class BidTestUtil {

    public static boolean isTestEnv() {
        return ADXiluSdk.getInstance().isDebug();
    }

    /**
     * 配置的测试价格（元）不大于 0 或没有配置时返回 null
     */
    public static BdBidTestListener getBidTestListener(IBidding bidding, String platformPosId) {
        // The slot's configuration comes from the SDK singleton; a configured ECPM of 5.0 gives a
        // response of 500 cents.
        IBasePlatformPosInfo info = ADXiluSdk.getInstance().getPlatformPosInfo(platformPosId);
        if (info == null || info.getECPM() <= 0) {
            return null;
        }
        return new BdBidTestListener(bidding, info.getECPM(), platformPosId);
    }
}
