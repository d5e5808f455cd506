/*
 * Builds a loader class name from the initializer's package and the ad type, then creates the
 * class by reflection.
 */
package com.jaldavan.sdk.core.util;

import com.jaldavan.sdk.ad.adapter.ADXiluAdapterIniter;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterLoader;
import com.jaldavan.sdk.ad.utils.ADXiluLogUtil;

import java.util.Locale;

/**
 * 按广告类型取适配器的加载器：适配器包.loader.类型AdLoader，如 splash -> loader.SplashAdLoader
 */
public class AdLoaderUtil {

    /**
     * 每次返回新的加载器，适配器不支持该类型时返回 null
     */
    public static ADXiluAdapterLoader getAdLoader(ADXiluAdapterIniter initer, String platform, String adType) {
        // A null initializer and a null or empty type return null before any reflection.
        if (initer == null || adType == null || adType.isEmpty()) {
            return null;
        }
        // Only the first letter is upper-cased: rewardVod gives loader.RewardVodAdLoader.
        // Locale.ROOT keeps that letter the same on any device locale.
        String className = initer.getClass().getPackage().getName() + ".loader."
                + adType.substring(0, 1).toUpperCase(Locale.ROOT) + adType.substring(1) + "AdLoader";
        try {
            // A missing class, wrong type or failing constructor is logged, and the method returns
            // null.
            return (ADXiluAdapterLoader) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            ADXiluLogUtil.d("AdLoaderUtil", platform + " 平台不支持 " + adType + " 广告");
            return null;
        }
    }
}
