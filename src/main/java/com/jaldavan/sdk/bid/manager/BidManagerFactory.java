/*
 * Finds the platform's adapter loader. If it can bid, it is initialised and cached under the
 * listener and platform position id; otherwise null is returned. A single shared instance serves
 * all callers.
 */
package com.jaldavan.sdk.bid.manager;

import com.jaldavan.sdk.ad.adapter.ADXiluAdapterIniter;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterLoader;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterParams;
import com.jaldavan.sdk.ad.data.IBasePlatformPosInfo;
import com.jaldavan.sdk.ad.data.IBasePosInfo;
import com.jaldavan.sdk.ad.listener.ADXiluAdListener;
import com.jaldavan.sdk.bid.ADXiluBidParams;
import com.jaldavan.sdk.core.base.IBaseXiluAd;
import com.jaldavan.sdk.core.manager.ADSdkManager;
import com.jaldavan.sdk.core.util.AdLoaderUtil;

/**
 * 取平台的竞价加载器：适配器加载器实现了 ADXiluBidManager 时初始化后返回，并缓存给轮询器展示
 */
public class BidManagerFactory {
    private static final BidManagerFactory sInstance = new BidManagerFactory();

    public static BidManagerFactory getInstance() {
        return sInstance;
    }

    /**
     * @param listener 轮询器，也是缓存加载器的归属
     */
    public ADXiluBidManager getBidManager(IBasePlatformPosInfo info, String adType, IBaseXiluAd ad,
                                         ADXiluAdListener listener, IBasePosInfo posInfo) {
        ADXiluAdapterIniter initer = ADSdkManager.getInstance().getAdapterIniter(info.getPlatform());
        ADXiluAdapterLoader loader = AdLoaderUtil.getAdLoader(initer, info.getPlatform(), adType);
        // Also covers a null loader, so a platform without bidding returns null.
        if (!(loader instanceof ADXiluBidManager)) {
            return null;
        }
        ADXiluBidManager bidManager = (ADXiluBidManager) loader;
        // Init runs before caching, so the cached loader already holds the ad and the listener.
        bidManager.init(info, adType, new ADXiluBidParams(ad, new ADXiluAdapterParams(posInfo.getPosId(), info, 1), listener));
        // Cached so the same loader, with its preloaded ad, is reused later instead of a fresh
        // one.
        PreLoaderCacheManager.getInstance().addTheLatestPreAdapterLoader(listener, info.getPlatformPosId(), loader);
        return bidManager;
    }
}
