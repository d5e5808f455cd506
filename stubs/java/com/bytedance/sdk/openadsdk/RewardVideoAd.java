/** Stand-in for the csj network client SDK (not the real SDK): the reward video ad a load returns. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Showing posts onAdShow, onVideoComplete, onRewardArrived (only when the placement's reward is
 * granted) and onAdClose in order on the main looper. Win/loss notices are recorded.
 */
public class RewardVideoAd implements TTRewardVideoAd {

    private final String mCodeId;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private RewardAdInteractionListener mListener;
    private Double mWinPrice;
    private String mLossReason;

    RewardVideoAd(String codeId) {
        mCodeId = codeId;
    }

    @Override
    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        mListener = listener;
    }

    @Override
    public void showRewardVideoAd(Activity activity) {
        mHandler.post(() -> {
            if (mListener != null) {
                mListener.onAdShow();
            }
        });
        mHandler.post(() -> {
            if (mListener != null) {
                mListener.onVideoComplete();
            }
        });
        if (TTAdSdk.isRewardGranted(mCodeId)) {
            mHandler.post(() -> {
                if (mListener != null) {
                    mListener.onRewardArrived(true, 0, new Bundle());
                }
            });
        }
        mHandler.post(() -> {
            if (mListener != null) {
                mListener.onAdClose();
            }
        });
    }

    @Override
    public MediationManager getMediationManager() {
        return new MediationManager(mCodeId);
    }

    @Override
    public void win(Double auctionPrice) {
        mWinPrice = auctionPrice;
    }

    @Override
    public void loss(Double auctionPrice, String lossReason, String winBidder) {
        mLossReason = lossReason;
    }

    /** The placement price in cents. */
    public int getBidEcpm() {
        return TTAdSdk.getPrice(mCodeId);
    }

    public Double getWinPrice() {
        return mWinPrice;
    }

    public String getLossReason() {
        return mLossReason;
    }
}
