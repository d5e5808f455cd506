/*
 * Server-configured ad position: its type, group, timeout, forced-refresh settings and the list of
 * platform slots that can fill it.
 */
package com.jaldavan.sdk.ad.data;

import java.util.List;

/**
 * 广告位信息（来自广告服务端配置）
 */
public interface IBasePosInfo {

    String getPosId();

    String getAdType();

    String getGroupId();

    /**
     * 广告位请求超时时间，毫秒
     */
    int getTimeout();

    /**
     * 1 表示强制刷新
     */
    int getCompelRefresh();

    /**
     * 强制刷新间隔，秒
     */
    int getCompelRefreshTime();

    List<IBasePlatformPosInfo> getPlatformPosInfoList();
}
