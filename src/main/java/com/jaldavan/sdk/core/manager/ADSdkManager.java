/*
 * Process-wide singleton that maps a platform name to its adapter initializer. It reads the
 * manifest meta-data once per platform, builds the initializer by reflection and caches it. The
 * method is synchronized, so concurrent callers share one map and one instance per platform.
 */
package com.jaldavan.sdk.core.manager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.jaldavan.sdk.ADXiluSdk;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterIniter;
import com.jaldavan.sdk.ad.utils.ADXiluLogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 按平台名找适配器：manifest 中 meta-data xilu_adapter_平台 给出适配器包名，包内的 ADXiluIniter 即初始化器
 */
public class ADSdkManager {
    private static final ADSdkManager sInstance = new ADSdkManager();
    /**
     * Holds only successful lookups. An unconfigured or failing platform is looked up again on
     * every call.
     */
    private final Map<String, ADXiluAdapterIniter> mIniters = new HashMap<>();

    public static ADSdkManager getInstance() {
        return sInstance;
    }

    /**
     * 没有配置或没有 ADXiluIniter 的平台返回 null
     */
    public synchronized ADXiluAdapterIniter getAdapterIniter(String platform) {
        ADXiluAdapterIniter initer = mIniters.get(platform);
        Context context = ADXiluSdk.getInstance().getContext();
        // A cache hit returns at once. A null platform, or no context yet, returns null without
        // touching the cache.
        if (initer != null || platform == null || context == null) {
            return initer;
        }
        try {
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // For platform bz the key read is xilu_adapter_bz.
            String pkg = ai.metaData != null ? ai.metaData.getString("xilu_adapter_" + platform) : null;
            if (pkg == null) {
                return null;
            }
            // Needs a no-arg constructor. A missing class, wrong type or failing constructor lands
            // in the catch, which logs the error and returns null.
            initer = (ADXiluAdapterIniter) Class.forName(pkg + ".ADXiluIniter").getDeclaredConstructor().newInstance();
            mIniters.put(platform, initer);
        } catch (Exception e) {
            ADXiluLogUtil.d("ADSdkManager", platform + " 平台适配器不可用: " + e);
        }
        return initer;
    }
}
