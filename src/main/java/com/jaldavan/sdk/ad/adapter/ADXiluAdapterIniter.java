/*
 * ADXiluSdk.initPlatforms calls init with the platform's config value as appId.
 */
package com.jaldavan.sdk.ad.adapter;

import android.content.Context;

/**
 * 适配器初始化接口，每个适配器包内有一个 ADXiluIniter 实现它
 */
public interface ADXiluAdapterIniter {

    void init(Context context, String appId);
}
