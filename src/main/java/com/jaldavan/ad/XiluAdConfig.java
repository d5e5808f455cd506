/*
 * Holds the ad SDK's app ID and per-format ad-unit IDs as constants, with checks that report
 * whether placeholder values have been replaced.
 */
package com.jaldavan.ad;

/**
 * 喜鹿广告SDK配置类
 * 统一管理APP_ID和各种广告位ID
 */
public class XiluAdConfig {

    // 喜鹿广告平台 APP_ID
    public static final String APP_ID = "YOUR_APP_ID";

    // Splash 广告位ID
    public static final String SPLASH_AD_UNIT_ID = "YOUR_SPLASH_AD_UNIT_ID";

    // 开屏广告超时时间
    public static final int SPLASH_TIMEOUT = 3;

    // Interstitial 广告位ID - 插屏广告
    public static final String INTERSTITIAL_AD_UNIT_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";

    // Native 广告位ID - 原生广告
    public static final String NATIVE_AD_UNIT_ID = "YOUR_NATIVE_AD_UNIT_ID";

    // 其他广告位ID
    public static final String BANNER_AD_UNIT_ID = "your_banner_ad_unit_id";
    public static final String REWARD_VIDEO_AD_UNIT_ID = "your_reward_video_ad_unit_id";

    // 调试模式开关
    public static final boolean DEBUG_MODE = true;

    /**
     * 检查配置是否有效
     */
    public static boolean isConfigured() {
        // Only APP_ID and the splash unit are checked, each against its exact uppercase
        // placeholder; the other unit IDs never affect the result.
        return !APP_ID.equals("YOUR_APP_ID") && 
               !SPLASH_AD_UNIT_ID.equals("YOUR_SPLASH_AD_UNIT_ID");
    }

    /**
     * 检查Interstitial广告位是否配置
     */
    public static boolean isInterstitialAdConfigured() {
        // Case-sensitive comparisons against lowercase placeholders, plus a non-empty check on the
        // interstitial unit only.
        return !APP_ID.equals("your_app_id_here") && 
               !INTERSTITIAL_AD_UNIT_ID.equals("your_interstitial_ad_unit_id") &&
               !INTERSTITIAL_AD_UNIT_ID.isEmpty();
    }

    /**
     * 获取配置状态描述
     */
    public static String getConfigStatus() {
        // The status string follows isConfigured alone; the interstitial check is not consulted.
        if (isConfigured()) {
            return "喜鹿广告SDK配置完成";
        } else {
            return "警告：请在 XiluAdConfig.java 中设置 APP_ID 和广告位ID";
        }
    }
}
