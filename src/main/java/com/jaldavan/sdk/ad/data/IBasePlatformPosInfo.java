/*
 * One platform slot under an ad position, with its ID, its bid type, a settable ECPM, a request
 * flag and a bid token.
 */
package com.jaldavan.sdk.ad.data;

/**
 * 广告位下的第三方平台广告位信息
 */
public interface IBasePlatformPosInfo {

    long getId();

    String getPlatform();

    String getPlatformPosId();

    /**
     * 是否为竞价类型
     */
    boolean isBidType();

    double getECPM();

    void setECPM(double ecpm);

    boolean isRequest();

    void setRequest(boolean request);

    String getBidToken();

    void setBidToken(String bidToken);
}
