/*
 * Describes one platform's bid and gives access to its win and loss notices.
 */
package com.jaldavan.sdk.bid;

/**
 * 平台竞价结果
 */
public interface ADXiluBidResponsed {

    ADXiluBidNotice getNotice();

    String getPlatform();

    /**
     * 出价，元
     */
    double getECPM();

    String getToken();

    String getPlatformPosId();
}
