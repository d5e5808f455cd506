/*
 * init keeps the appId in a field and ignores the context; no platform SDK call is made.
 */
package com.jaldavan.sdk.adapter.bz;

import android.content.Context;

import com.jaldavan.sdk.ad.adapter.ADXiluAdapterIniter;

/**
 * 倍孜适配器初始化：平台SDK无需单独初始化，只保存应用ID
 */
public class ADXiluIniter implements ADXiluAdapterIniter {

    private String mAppId;

    @Override
    public void init(Context context, String appId) {
        mAppId = appId;
    }
}
