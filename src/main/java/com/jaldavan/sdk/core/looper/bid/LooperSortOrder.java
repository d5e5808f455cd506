package com.jaldavan.sdk.core.looper.bid;

import com.jaldavan.sdk.ad.data.IBasePlatformPosInfo;
import com.jaldavan.sdk.ad.data.IBasePosInfo;
import com.jaldavan.sdk.ad.listener.ADXiluAdListener;
import com.jaldavan.sdk.core.base.IBaseXiluAd;

import java.util.List;

/**
 * 平台广告位排序
 */
public interface LooperSortOrder {

    /**
     * 就地排序 list，结果通过构造时传入的 BidSortOrderCallback 返回
     */
    void sortList(IBasePosInfo posInfo, List<IBasePlatformPosInfo> list, String sceneId, IBaseXiluAd ad, ADXiluAdListener listener);
}
