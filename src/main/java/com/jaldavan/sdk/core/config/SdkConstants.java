package com.jaldavan.sdk.core.config;

/**
 * SDK 常量
 */
public class SdkConstants {

    // 应用名称，由 XiluSdkInitProvider 在启动时缓存
    public static String APP_NAME = "";
}
