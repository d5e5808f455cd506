/*
 * Turns a bz listener's load result into a bid response for ADXiluBidAdapterCallback. A load with
 * a positive price becomes an MsBidListener. In debug mode, a load with no price can use the ECPM
 * configured for the slot through MsBidTestListener instead. Failures are reported through
 * ErrorReportApi and then to the callback, and after release every result is ignored.
 */
package com.jaldavan.sdk.adapter.bz.strategy;

import com.jaldavan.sdk.ADXiluSdk;
import com.jaldavan.sdk.ad.data.IBasePlatformPosInfo;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.adapter.bz.bid.IBidding;
import com.jaldavan.sdk.adapter.bz.bid.MsBidListener;
import com.jaldavan.sdk.adapter.bz.bid.MsBidTestListener;
import com.jaldavan.sdk.bid.ADXiluBidAdapterCallback;
import com.jaldavan.sdk.core.api.ErrorReportApi;

/**
 * 竞价广告预加载处理类：把加载结果转成竞价结果交给竞价回调
 */
public class BidPreLoadAdStrategy implements PreLoadAdStrategy {

    private ADXiluBidAdapterCallback mAdapterCallback;
    private IBasePlatformPosInfo mPlatformPosInfo;
    private String mPosId;

    public BidPreLoadAdStrategy(ADXiluBidAdapterCallback adapterCallback, IBasePlatformPosInfo platformPosInfo, String posId) {
        mAdapterCallback = adapterCallback;
        mPlatformPosInfo = platformPosInfo;
        mPosId = posId;
    }

    @Override
    public void onSuccess(IBidding bidding) {
        if (mAdapterCallback == null) {
            return;
        }
        // An unknown slot is reported with an empty platform position ID.
        String platformPosId = mPlatformPosInfo != null ? mPlatformPosInfo.getPlatformPosId() : "";
        if (bidding == null) {
            mAdapterCallback.onFailed(platformPosId, "bz", new ADXiluError(-1, "Request AD is null").toString());
            return;
        }
        if (bidding.getEcpm() > 0) {
            mAdapterCallback.onSuccess(new MsBidListener(bidding, bidding.getEcpm(), platformPosId));
            return;
        }
        // 调试模式下没有出价时，使用配置的测试价格（元）
        if (ADXiluSdk.getInstance().isDebug()) {
            IBasePlatformPosInfo info = ADXiluSdk.getInstance().getPlatformPosInfo(platformPosId);
            if (info != null && info.getECPM() > 0) {
                mAdapterCallback.onSuccess(new MsBidTestListener(bidding, info.getECPM(), platformPosId));
                return;
            }
        }
        // Outside debug mode, or when no positive price is configured, the ad still counts as a
        // success at its own price, e.g. 0.
        mAdapterCallback.onSuccess(new MsBidListener(bidding, bidding.getEcpm(), platformPosId));
    }

    @Override
    public void onError(int code, String msg) {
        if (mAdapterCallback == null) {
            return;
        }
        String platformPosId = mPlatformPosInfo != null ? mPlatformPosInfo.getPlatformPosId() : "";
        String posId = mPosId != null ? mPosId : "";
        // The failure is reported under the "request" type before the callback is told, with a
        // null posId sent as an empty string.
        ErrorReportApi.reportErrorQuick(ADXiluSdk.getInstance().getContext(), "request", code, msg, "bz", posId, platformPosId, msg);
        mAdapterCallback.onFailed(platformPosId, "bz", msg);
    }

    @Override
    public void release() {
        // Only the callback is cleared; from then on onSuccess and onError return early.
        mAdapterCallback = null;
    }
}
