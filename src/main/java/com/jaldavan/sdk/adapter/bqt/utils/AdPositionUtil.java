/*
 * Normalizes platform position IDs, e.g. " 123 " becomes "123".
 */
package com.jaldavan.sdk.adapter.bqt.utils;

/**
 * 平台广告位ID解析
 */
public class AdPositionUtil {

    /**
     * 百青藤广告位ID：去掉首尾空白，null 返回 ""
     */
    public static String parsePlatformPosId(String platformPosId) {
        return platformPosId == null ? "" : platformPosId.trim();
    }
}
