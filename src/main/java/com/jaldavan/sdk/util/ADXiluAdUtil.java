/*
 * Release check that also treats a null ad as released.
 */
package com.jaldavan.sdk.util;

import com.jaldavan.sdk.core.base.IBaseXiluAd;

/**
 * 广告对象工具
 */
public class ADXiluAdUtil {

    /**
     * 为空或已释放
     */
    public static boolean isReleased(IBaseXiluAd ad) {
        return ad == null || ad.isReleased();
    }
}
