/*
 * Shared base for platform ad info: it holds the platform name, the platform position ID, the
 * platform SDK's ad object, its listener and the bid price in cents, and turns that price into
 * yuan and a precision label. Adapters fill it through the setters after a load succeeds, and
 * release marks it released and drops the SDK object and the listener.
 */
package com.jaldavan.sdk.ad.data;

import com.jaldavan.sdk.ad.listener.ADXiluAdListener;

/**
 * 适配器广告信息基类
 *
 * @param <T> 平台SDK的广告对象
 * @param <L> 广告监听
 */
public abstract class ADXiluBaseAdInfo<T, L extends ADXiluAdListener> implements ADXiluAdInfo {
    private String mPlatform;
    private String mPlatformPosId;
    private T mAdapterAdInfo;
    private L mAdListener;
    /**
     * Price in cents, 0 until setBidECPMCent is called, so getEcpmPrecision reports an estimate
     * until then.
     */
    private int mBidECPMCent;
    private boolean mReleased;

    public ADXiluBaseAdInfo(String platform, String platformPosId) {
        mPlatform = platform;
        mPlatformPosId = platformPosId;
    }

    public T getAdapterAdInfo() {
        return mAdapterAdInfo;
    }

    public void setAdapterAdInfo(T adapterAdInfo) {
        mAdapterAdInfo = adapterAdInfo;
    }

    public L getAdListener() {
        return mAdListener;
    }

    public void setAdListener(L adListener) {
        mAdListener = adListener;
    }

    /**
     * 平台返回的价格，分
     */
    public void setBidECPMCent(int cent) {
        mBidECPMCent = cent;
    }

    @Override
    public String getMaterialId() {
        return mPlatformPosId;
    }

    @Override
    public String getPlatform() {
        return mPlatform;
    }

    @Override
    public String getPlatformPosId() {
        return mPlatformPosId;
    }

    @Override
    public int getPlatformIcon() {
        return 0;
    }

    @Override
    public double getECPM() {
        return getBidECPMYuan();
    }

    @Override
    public double getBidECPMYuan() {
        // Cents become yuan as a double, e.g. 1234 gives 12.34.
        return mBidECPMCent / 100.0;
    }

    @Override
    public String getEcpmPrecision() {
        return mBidECPMCent > 0 ? "accurate" : "estimate";
    }

    @Override
    public boolean isReleased() {
        return mReleased;
    }

    @Override
    public void release() {
        // Only the flag is kept after release; getAdapterAdInfo and getAdListener return null from
        // then on.
        mReleased = true;
        mAdListener = null;
        mAdapterAdInfo = null;
    }
}
