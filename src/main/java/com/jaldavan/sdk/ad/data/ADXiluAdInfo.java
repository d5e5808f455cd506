/*
 * Describes a loaded ad: its material, platform, placement, platform icon, the returned and bid
 * ECPM with its precision, and whether it has been released.
 */
package com.jaldavan.sdk.ad.data;

/**
 * ADXilu广告信息基类
 */
public interface ADXiluAdInfo extends IBaseRelease {

    /**
     * 获取广告材料id
     */
    String getMaterialId();

    /**
     * 获取广告平台
     */
    String getPlatform();

    /**
     * 获取广告平台placementId
     */
    String getPlatformPosId();

    /**
     * 获取广告平台ICON
     */
    int getPlatformIcon();

    /**
     * ADXilu返回的ECPM；
     */
    double getECPM();

    /**
     * 获取下游真实竞价，即客户端竞价返回的价格；
     */
    double getBidECPMYuan();

    /**
     * 获取ECPM精度信息
     */
    String getEcpmPrecision();

    boolean isReleased();

    @Override
    void release();

}
