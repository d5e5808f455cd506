/*
 * Adapts the underlying ad SDK's SplashAd to the host SDK as a direct loader, a bidder and a
 * parallel preloader. loadAd, bid and parallelLoad each fill or reuse the shared ad, params and
 * listener fields, then call load(), which validates them and passes on to innerLoad to build and
 * start the native request. bid reads params that init set earlier. bid and parallelLoad also
 * install a PreLoadAdStrategy that receives the request's result. release tears down the native
 * ad, its listener and the strategy, and clears every field.
 */
package com.jaldavan.sdk.adapter.bqt.loader;

import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.SplashAd;
import com.jaldavan.sdk.ad.ADXiluSplashAd;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterLoader;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterParams;
import com.jaldavan.sdk.ad.data.IBasePlatformPosInfo;
import com.jaldavan.sdk.ad.listener.ADXiluSplashAdListener;
import com.jaldavan.sdk.adapter.bqt.listener.SplashAdListener;
import com.jaldavan.sdk.adapter.bqt.listener.bid.AdError;
import com.jaldavan.sdk.adapter.bqt.strategy.BidPreLoadAdStrategy;
import com.jaldavan.sdk.adapter.bqt.strategy.ParallelPreLoadAdStrategy;
import com.jaldavan.sdk.adapter.bqt.strategy.PreLoadAdStrategy;
import com.jaldavan.sdk.adapter.bqt.utils.AdPositionUtil;
import com.jaldavan.sdk.bid.ADXiluBidAdapterCallback;
import com.jaldavan.sdk.bid.ADXiluBidParams;
import com.jaldavan.sdk.bid.manager.ADXiluBidManager;
import com.jaldavan.sdk.parallel.interf.ADXiluParallelCallback;
import com.jaldavan.sdk.parallel.interf.ADXiluPreLoadParams;
import com.jaldavan.sdk.parallel.interf.ParallelAdLoadController;
import com.jaldavan.sdk.util.ADXiluAdUtil;

/**
 * 开屏广告加载类
 */
public class SplashAdLoader implements ADXiluAdapterLoader<ADXiluSplashAd, ADXiluSplashAdListener>, ADXiluBidManager, ParallelAdLoadController {

    //SDK规定的入参类
    private ADXiluAdapterParams mAdapterParams;
    //SDK规定的广告类
    private ADXiluSplashAd mAd;
    //SDK规定的广告监听
    private ADXiluSplashAdListener mAdListener;
    //原生相关类
    private SplashAd mNativeAd;
    /**
     * Bridges native callbacks to the host listener and the strategy. When this is non-null and a
     * strategy exists, innerLoad treats the ad as already preloaded.
     */
    private SplashAdListener mNativeListener;

    //预加载广告策略管理类
    private PreLoadAdStrategy mPreLoadAdStrategy;

    /**
     * SDK内部广告初始化
     */
    @Override
    public void init(IBasePlatformPosInfo iBasePlatformPosInfo, String adFormat, ADXiluBidParams params) {
        // A null params object leaves every field unchanged. The instanceof checks keep a previous
        // ad or listener when the supplied one has the wrong type, but the adapter params are
        // always overwritten, even with null.
        if (params != null) {
            if (params.getXiluAd() instanceof ADXiluSplashAd) {
                mAd = (ADXiluSplashAd) params.getXiluAd();
            }
            mAdapterParams = params.getAdapterParams();
            if (params.getListener() instanceof ADXiluSplashAdListener) {
                mAdListener = (ADXiluSplashAdListener) params.getListener();
            }
        }
    }

    /**
     * 开屏广告加载
     */
    @Override
    public void loadAd(ADXiluSplashAd xiluAd, ADXiluAdapterParams adapterParams, ADXiluSplashAdListener listener) {
        // Overwrites whatever init or parallelLoad stored. After a bid or parallel preload, the
        // load call below takes the reuse path in innerLoad instead of sending a new request.
        mAd = xiluAd;
        mAdapterParams = adapterParams;
        mAdListener = listener;
        load();
    }

    /**
     * Pause and resume need no handling for splash ads here.
     */
    @Override
    public void onPaused() {

    }

    @Override
    public void onResumed() {

    }

    @Override
    public void release() {
        // destroy exceptions are printed and swallowed, so the listener and strategy below are
        // still released.
        if (mNativeAd != null) {
            try {
                mNativeAd.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mNativeAd = null;
        }
        if (mNativeListener != null) {
            mNativeListener.release();
            mNativeListener = null;
        }
        if (mPreLoadAdStrategy != null) {
            mPreLoadAdStrategy.release();
            mPreLoadAdStrategy = null;
        }
        mAd = null;
        mAdapterParams = null;
        mAdListener = null;
    }

    @Override
    public void bid(ADXiluBidAdapterCallback adapterCallback) {
        // If no params were supplied first, the strategy gets null values and load() stops at its
        // guard, reporting the failure to adapterCallback.
        IBasePlatformPosInfo platformPosInfo = null;
        String posId = null;
        if (mAdapterParams != null) {
            platformPosInfo = mAdapterParams.getPlatformPosInfo();
            posId = mAdapterParams.getPosId();
        }
        // Each bid call replaces any earlier strategy, so only the latest adapterCallback hears
        // the result.
        mPreLoadAdStrategy = new BidPreLoadAdStrategy(adapterCallback, platformPosInfo, posId, "splash");
        load();
    }

    @Override
    public void parallelLoad(ADXiluPreLoadParams preLoadParams, String reqId, ADXiluParallelCallback callback) {
        // When preLoadParams is null, the failure goes straight to the callback. No strategy is
        // created and the fields stay as they were.
        if (preLoadParams != null) {
            if (preLoadParams.getXiluAd() instanceof ADXiluSplashAd) {
                mAd = (ADXiluSplashAd) preLoadParams.getXiluAd();
            }
            mAdapterParams = preLoadParams.getAdapterParams();
            if (preLoadParams.getListener() instanceof ADXiluSplashAdListener) {
                mAdListener = (ADXiluSplashAdListener) preLoadParams.getListener();
            }
        } else {
            callback.onFailed("bqt", "并行请求参数错误");
            return;
        }
        // The strategy is set before load(), so any validation error in load() reaches this
        // callback.
        mPreLoadAdStrategy = new ParallelPreLoadAdStrategy(callback);
        load();
    }

    private void load() {
        // innerLoad needs both the ad and its container. A waiting bid or parallel request is told
        // of the failure.
        if (ADXiluAdUtil.isReleased(mAd) || mAd.getContainer() == null) {
            if (mPreLoadAdStrategy != null) {
                mPreLoadAdStrategy.onError(new AdError(-1, "广告已释放或容器为空"));
            }
            return;
        }
        // innerLoad dereferences the position info and the listener, so all four must be present
        // before any request is built.
        if (mAdapterParams == null || mAdapterParams.getPlatform() == null || mAdapterParams.getPlatformPosInfo() == null || mAdListener == null) {
            if (mPreLoadAdStrategy != null) {
                mPreLoadAdStrategy.onError(new AdError(-1, "广告参数错误"));
            }
            return;
        }
        innerLoad(mAd, mAdapterParams, mAdapterParams.getPlatformPosInfo(), mAdListener);
    }

    /**
     * 底层sdk广告加载请求
     */
    private void innerLoad(ADXiluSplashAd xiluAd, ADXiluAdapterParams adapterParams, IBasePlatformPosInfo posInfo, ADXiluSplashAdListener listener) {
        // A preload by bid or parallelLoad has already created the native listener and request. A
        // later loadAd therefore replays receipt through that listener instead of requesting a
        // second ad.
        if (mPreLoadAdStrategy != null && mNativeListener != null) {
            mNativeListener.onAdReceive();
            return;
        }
        //设置开屏广告的透传监听
        xiluAd.getContainer().setSplashAdListener(listener);
        // The strategy may be null for a plain loadAd. The listener uses it, when present, to
        // route the result to the bid or parallel callback.
        mNativeListener = new SplashAdListener(posInfo.getPlatformPosId(), listener, mPreLoadAdStrategy);
        RequestParameters.Builder builder = new RequestParameters.Builder();
        //开屏广告超时时长，单位为 ms
        builder.addExtra("timeout", String.valueOf(xiluAd.getPlatformTimeout(adapterParams.getPosId())));
        //是否显示SDK内置的下载信息条
        builder.addExtra("displayDownloadInfo", "true");
        //是否使用对话框样式来跳转landingpage
        builder.addExtra("use_dialog_frame", "true");
        //是否预加载广告
        builder.addExtra("loadAfterCacheEnd", "true");
        mNativeAd = new SplashAd(xiluAd.getActivity(), AdPositionUtil.parsePlatformPosId(posInfo.getPlatformPosId()), builder.build(), mNativeListener);
        // The listener is built before the ad because the ad's constructor needs it. The ad is
        // handed back to the listener afterwards.
        mNativeListener.setSplashAd(mNativeAd);
        // Started only after the container, listener and ad are all wired, so the first callback
        // finds them in place.
        mNativeAd.load();
    }
}
