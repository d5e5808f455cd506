/** Stand-in for the csj network client SDK (not the real SDK): the SDK entry point and the stand-in settings. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the last init config, starts when that config has an app id, and holds the per-placement
 * prices (cents, default 0) and reward settings (default granted) that hosts may set.
 */
public class TTAdSdk {

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    private static TTAdConfig sConfig;
    private static boolean sStarted;
    private static final Map<String, Integer> sPrices = new HashMap<>();
    private static final Map<String, Boolean> sRewardGranted = new HashMap<>();

    public static void init(Context context, TTAdConfig config) {
        sConfig = config;
    }

    /**
     * Posts success() when the init config has a non-empty app id, otherwise fail(4000, ...).
     */
    public static void start(Callback callback) {
        final TTAdConfig config = sConfig;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (config != null && !TextUtils.isEmpty(config.getAppId())) {
                sStarted = true;
                callback.success();
            } else {
                callback.fail(4000, "appId is empty");
            }
        });
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }

    public static TTAdConfig getConfig() {
        return sConfig;
    }

    public static boolean isStarted() {
        return sStarted;
    }

    public static void setPrice(String codeId, int cents) {
        sPrices.put(codeId, cents);
    }

    public static int getPrice(String codeId) {
        Integer cents = sPrices.get(codeId);
        return cents == null ? 0 : cents;
    }

    public static void setRewardGranted(String codeId, boolean granted) {
        sRewardGranted.put(codeId, granted);
    }

    static boolean isRewardGranted(String codeId) {
        Boolean granted = sRewardGranted.get(codeId);
        return granted == null || granted;
    }

    /**
     * Clears the prices and reward settings. The init config and started flag stay, as the hosting
     * SDK initializes only once per process.
     */
    public static void reset() {
        sPrices.clear();
        sRewardGranted.clear();
    }
}
