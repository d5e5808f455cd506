/*
 * Bundle handed to an adapter loader: the Xilu position id, the chosen platform position and the
 * requested ad count, fixed at construction.
 */
package com.jaldavan.sdk.ad.adapter;

import com.jaldavan.sdk.ad.data.IBasePlatformPosInfo;

/**
 * 适配器加载参数
 */
public class ADXiluAdapterParams {
    private String mPosId;
    private IBasePlatformPosInfo mPlatformPosInfo;
    private int mCount;

    public ADXiluAdapterParams(String posId, IBasePlatformPosInfo platformPosInfo, int count) {
        mPosId = posId;
        mPlatformPosInfo = platformPosInfo;
        mCount = count;
    }

    public String getPosId() {
        return mPosId;
    }

    public String getPlatform() {
        // Null when no platform position was given, instead of throwing.
        return mPlatformPosInfo != null ? mPlatformPosInfo.getPlatform() : null;
    }

    public IBasePlatformPosInfo getPlatformPosInfo() {
        return mPlatformPosInfo;
    }

    /**
     * 请求的广告数量（原生广告）
     */
    public int getCount() {
        return mCount;
    }
}
