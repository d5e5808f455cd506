/*
 * Turns the outcome of a bid preload into calls on the host's bid callback. A loaded IBidding
 * becomes a bid response. An error is reported through ErrorReportApi and then passed on as a
 * failure. The position ids given at construction label both paths and fall back to empty strings
 * when null. After release the callback is gone, so later results are dropped.
 */
package com.jaldavan.sdk.adapter.bqt.strategy;

import com.jaldavan.sdk.ADXiluSdk;
import com.jaldavan.sdk.ad.data.IBasePlatformPosInfo;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.adapter.bqt.listener.bid.AdError;
import com.jaldavan.sdk.adapter.bqt.listener.bid.BdBidListener;
import com.jaldavan.sdk.adapter.bqt.listener.bid.BdBidTestListener;
import com.jaldavan.sdk.adapter.bqt.listener.bid.IBidding;
import com.jaldavan.sdk.adapter.bqt.utils.BidTestUtil;
import com.jaldavan.sdk.bid.ADXiluBidAdapterCallback;
import com.jaldavan.sdk.core.api.ErrorReportApi;

/**
 * 竞价广告预加载核心处理类
 */
public class BidPreLoadAdStrategy implements PreLoadAdStrategy {

    private ADXiluBidAdapterCallback mAdapterCallback;
    private String mAdFormat;
    private IBasePlatformPosInfo mPlatformPosInfo;
    private String mPosId;

    public BidPreLoadAdStrategy(ADXiluBidAdapterCallback adapterCallback, IBasePlatformPosInfo platformPosInfo, String posId, String adFormat) {
        mAdapterCallback = adapterCallback;
        mPlatformPosInfo = platformPosInfo;
        mPosId = posId;
        mAdFormat = adFormat == null ? "other" : adFormat;
    }

    /**
     * 预加载成功
     */
    @Override
    public void onSuccess(IBidding bidding) {
        // With no callback, because it was released or never given, the result is dropped.
        if (mAdapterCallback == null) {
            return;
        }
        String platformPosId = "";
        if (mPlatformPosInfo != null) {
            platformPosId = mPlatformPosInfo.getPlatformPosId();
        }
        if (bidding == null) {
            mAdapterCallback.onFailed(platformPosId, "bqt", new ADXiluError(-1, "Request AD is null").toString());
            return;
        }
        // A positive eCPM is bid as is. Otherwise, in a test environment, BidTestUtil may supply a
        // test listener. If it returns null, or outside test mode, the non-positive bid is still
        // sent as a BdBidListener rather than as a failure.
        if (bidding.getEcpm() > 0) {
            mAdapterCallback.onSuccess(new BdBidListener(bidding, bidding.getEcpm(), platformPosId));
            return;
        }
        if (BidTestUtil.isTestEnv()) {
            BdBidTestListener bidTestListener = BidTestUtil.getBidTestListener(bidding, platformPosId);
            if (bidTestListener != null) {
                mAdapterCallback.onSuccess(bidTestListener);
                return;
            }
        }
        mAdapterCallback.onSuccess(new BdBidListener(bidding, bidding.getEcpm(), platformPosId));
    }

    @Override
    public void onError(AdError adError) {
        if (mAdapterCallback == null) {
            return;
        }
        String platformPosId = "";
        if (mPlatformPosInfo != null) {
            platformPosId = mPlatformPosInfo.getPlatformPosId();
        }
        String posId = "";
        if (mPosId != null) {
            posId = mPosId;
        }
        // A null error gets fallback code -20110 and a fixed message, so neither the report nor
        // the failure carries nulls.
        int code = adError == null ? -20110 : adError.getCode();
        String msg = adError == null ? "返回的广告数据为空" : adError.getMsg();
        // The report is sent before the callback, and msg fills both of its message arguments.
        ErrorReportApi.reportErrorQuick(ADXiluSdk.getInstance().getContext(), "request", code, msg, "bqt", posId, platformPosId, msg);
        mAdapterCallback.onFailed(platformPosId, "bqt", new ADXiluError(code, msg).toString());
    }

    /**
     * 释放能力
     */
    @Override
    public void release() {
        mAdapterCallback = null;
    }
}
