/*
 * Starts the ad SDK once through TTAdInitManager; a static flag skips later calls, and
 * setInited(false) lets the next init run again.
 */
package com.jaldavan.sdk.adapter.csj;

import android.content.Context;

import com.jaldavan.sdk.ad.adapter.ADXiluAdapterIniter;
import com.jaldavan.sdk.adapter.csj.manager.TTAdInitManager;
import com.jaldavan.sdk.core.config.SdkConstants;

/**
 * 穿山甲适配器初始化，只初始化一次；TTAdInitManager 在启动失败时清除标记
 */
public class ADXiluIniter implements ADXiluAdapterIniter {

    private static boolean sInited;

    public static void setInited(boolean inited) {
        sInited = inited;
    }

    @Override
    public void init(Context context, String appId) {
        if (sInited) {
            return;
        }
        // Raised before starting, so calls made while init is running also return early.
        sInited = true;
        TTAdInitManager.getInstance().init(appId, SdkConstants.APP_NAME);
    }
}
