/*
 * Adapts Beizi interstitial callbacks to ADXiluInterstitialAdListener. A successful load stops the
 * timeout and wraps the SDK ad in an InterstitialAdInfo priced from its ECPM. It then either hands
 * itself to the bid strategy or delivers the ad at once, and failures and timeouts follow the same
 * split. Exposure, close and click go straight to the listener. As an IBidding it passes win and
 * loss notices back to the SDK ad.
 */
package com.jaldavan.sdk.adapter.bz.listener;

import com.beizi.fusion.InterstitialAd;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterBaseAdListener;
import com.jaldavan.sdk.ad.listener.ADXiluInterstitialAdListener;
import com.jaldavan.sdk.adapter.bz.bid.IBidding;
import com.jaldavan.sdk.adapter.bz.data.InterstitialAdInfo;
import com.jaldavan.sdk.adapter.bz.strategy.PreLoadAdStrategy;

/**
 * 倍孜插屏回调：有竞价策略时加载结果交给策略，否则直接转给监听；展示后的事件都转给监听
 */
public class InterstitialAdListener extends ADXiluAdapterBaseAdListener<ADXiluInterstitialAdListener>
        implements com.beizi.fusion.InterstitialAdListener, IBidding {

    private InterstitialAd mInterstitialAd;
    /**
     * Null until onAdLoaded; onAdReceive treats null as a failed load.
     */
    private InterstitialAdInfo mAdInfo;
    private PreLoadAdStrategy mPreLoadAdStrategy;

    public InterstitialAdListener(String platformPosId, ADXiluInterstitialAdListener listener, PreLoadAdStrategy strategy) {
        super(platformPosId, listener);
        mPreLoadAdStrategy = strategy;
    }

    @Override
    public String getPlatform() {
        return "bz";
    }

    public void setInterstitialAd(InterstitialAd interstitialAd) {
        mInterstitialAd = interstitialAd;
    }

    @Override
    public void onAdLoaded() {
        // Stops the timer started in InterstitialAdLoader.innerLoad before the result is reported.
        stopTimeoutRunnable();
        mAdInfo = new InterstitialAdInfo(getPlatformPosId());
        mAdInfo.setAdapterAdInfo(mInterstitialAd);
        mAdInfo.setAdListener(getAdListener());
        mAdInfo.setBidECPMCent(getEcpm());
        if (mPreLoadAdStrategy != null) {
            mPreLoadAdStrategy.onSuccess(this);
        } else {
            onAdReceive();
        }
    }

    /**
     * 把已加载的广告交给监听（展示时调用，预加载后不再重新请求）
     */
    public void onAdReceive() {
        // The failure below uses super.onAdFailed, which skips the override that would route it to
        // the strategy, so the listener itself is told.
        if (mAdInfo == null) {
            // 竞价时没有加载成功：按失败交给轮询器，轮到下一个平台
            super.onAdFailed(-20110, "插屏广告未加载");
            return;
        }
        if (getAdListener() != null) {
            getAdListener().onAdReceive(mAdInfo);
            getAdListener().onAdReady(mAdInfo);
        }
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // The SDK's code is passed on and also added to the message, e.g. code 3 gives a message
        // ending in 3.
        onAdFailed(errorCode, "插屏广告加载失败，错误码：" + errorCode);
    }

    /**
     * 加载失败和超时：有竞价策略时交给策略
     */
    @Override
    public void onAdFailed(int errorCode, String message) {
        if (mPreLoadAdStrategy != null) {
            // With a strategy, the timer is stopped here as well; without one, the base class
            // handles the failure.
            stopTimeoutRunnable();
            mPreLoadAdStrategy.onError(errorCode, message);
        } else {
            super.onAdFailed(errorCode, message);
        }
    }

    @Override
    public void onAdShown() {
        if (getAdListener() != null) {
            getAdListener().onAdExpose(mAdInfo);
        }
    }

    @Override
    public void onAdClosed() {
        if (getAdListener() != null) {
            getAdListener().onAdClose(mAdInfo);
        }
    }

    @Override
    public void onAdClick() {
        if (getAdListener() != null) {
            getAdListener().onAdClick(mAdInfo);
        }
    }

    @Override
    public int getEcpm() {
        return mInterstitialAd != null ? mInterstitialAd.getECPM() : 0;
    }

    @Override
    public void setEcpm(int ecpm) {
        if (mInterstitialAd != null) {
            // Forwards the settlement price only while the SDK ad is still held.
            mInterstitialAd.sendWinNotice(ecpm);
        }
    }

    @Override
    public void onFailed(int lossReason, String code) {
        if (mInterstitialAd != null) {
            // The loss notice sends this ad's own price with the reason code; lossReason itself is
            // not passed on.
            mInterstitialAd.sendLossNotice(getEcpm(), code);
        }
    }

    @Override
    public void release() {
        super.release();
        if (mAdInfo != null) {
            mAdInfo.release();
            mAdInfo = null;
        }
        mInterstitialAd = null;
        mPreLoadAdStrategy = null;
    }
}
