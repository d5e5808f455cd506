/*
 * Process-wide holder of the app context, the init config and the position table from the config
 * API. init saves the app id and registers lifecycle callbacks. It fires the startup report and
 * starts a thread. That thread fetches the config, falling back to the saved copy, and parses the
 * positions into a posId map. It swaps the map in with one volatile write, then posts
 * initPlatforms to the main looper. initPlatforms gives each platform that has an initer its
 * config value. Until the swap, getPosInfo and getPlatformPosInfo see an empty map. The
 * device-info getters answer null on any failure.
 */
package com.jaldavan.sdk;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.jaldavan.sdk.ad.adapter.ADXiluAdapterIniter;
import com.jaldavan.sdk.ad.callback.CustomActivityLifecycleCallbacks;
import com.jaldavan.sdk.ad.data.IBasePlatformPosInfo;
import com.jaldavan.sdk.ad.data.IBasePosInfo;
import com.jaldavan.sdk.ad.utils.ADXiluLogUtil;
import com.jaldavan.sdk.config.ADXiluInitConfig;
import com.jaldavan.sdk.core.api.ApiClient;
import com.jaldavan.sdk.core.api.HttpUrl;
import com.jaldavan.sdk.core.config.PosInfo;
import com.jaldavan.sdk.core.manager.ADSdkManager;
import com.jaldavan.sdk.core.manager.SPManager;
import com.jaldavan.sdk.core.provider.XiluSdkInitProvider;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * ADXilu 广告SDK入口
 */
public class ADXiluSdk {
    private static final String SP_FILE = "xilu_sdk_config";
    private static final ADXiluSdk sInstance = new ADXiluSdk();

    private Context mContext;
    private ADXiluInitConfig mConfig;
    private final CustomActivityLifecycleCallbacks mLifecycleCallbacks = new CustomActivityLifecycleCallbacks();
    /**
     * Replaced whole and never mutated after publishing, so readers on other threads see either
     * the old map or a complete new one.
     */
    private volatile Map<String, IBasePosInfo> mPosInfoMap = new HashMap<>();

    public static ADXiluSdk getInstance() {
        return sInstance;
    }

    /**
     * 保存配置和appId，注册生命周期回调，触发启动上报，后台拉取广告位配置后初始化配置中的各平台
     */
    public void init(Context context, ADXiluInitConfig config) {
        // Keeps the application context, so no Activity is held by the singleton.
        mContext = context.getApplicationContext();
        mConfig = config;
        SPManager.init(mContext);
        SPManager.getInstance().putStringByFile(SP_FILE, "app_id", config.getAppId());
        // Unregistering first means a second init does not register the same callbacks twice.
        if (mContext instanceof Application) {
            ((Application) mContext).unregisterActivityLifecycleCallbacks(mLifecycleCallbacks);
            ((Application) mContext).registerActivityLifecycleCallbacks(mLifecycleCallbacks);
        }
        XiluSdkInitProvider.triggerStartupReport(mContext);
        final String appId = config.getAppId();
        // The request runs off the main thread, where Android does not allow network calls.
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetchConfig(appId);
            }
        }, "XiluSdkConfig").start();
    }

    private void fetchConfig(String appId) {
        String json = null;
        try {
            // A null appId is sent as an empty value; URLEncoder turns "a b" into "a+b".
            json = ApiClient.get(HttpUrl.API_CONFIG + "?appId=" + URLEncoder.encode(appId == null ? "" : appId, "UTF-8"));
        } catch (Exception e) {
            ADXiluLogUtil.e("ADXiluSdk", "config request error: " + e.getMessage());
        }
        if (json != null) {
            // A fresh response is saved so the next start can use it if its request fails.
            SPManager.getInstance().putStringByFile(SP_FILE, "config", json);
        } else {
            // 请求失败时使用上次保存的配置
            json = SPManager.getInstance().getStringByFile(SP_FILE, "config");
        }
        try {
            // If neither the request nor the saved copy gave JSON, json is null and this throws
            // inside the try, so it is only logged and the map and platforms stay untouched.
            JSONObject root = new JSONObject(json);
            Map<String, IBasePosInfo> posInfoMap = new HashMap<>();
            JSONArray positions = root.optJSONArray("positions");
            for (int i = 0; positions != null && i < positions.length(); i++) {
                PosInfo posInfo = new PosInfo(positions.getJSONObject(i));
                // Two positions with the same posId leave only the later one in the map.
                posInfoMap.put(posInfo.getPosId(), posInfo);
            }
            // A config without platforms gives an empty object, so no initer runs.
            final JSONObject platforms = root.optJSONObject("platforms") != null ? root.optJSONObject("platforms") : new JSONObject();
            // The map is swapped in only after every position parsed; a parse error partway keeps
            // the previous map.
            mPosInfoMap = posInfoMap;
            // Platform initers run on the main thread, after the new map is already visible.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    initPlatforms(platforms);
                }
            });
        } catch (Exception e) {
            ADXiluLogUtil.e("ADXiluSdk", "config parse error: " + e.getMessage());
        }
    }

    private void initPlatforms(JSONObject platforms) {
        Iterator<String> keys = platforms.keys();
        while (keys.hasNext()) {
            String platform = keys.next();
            ADXiluAdapterIniter initer = ADSdkManager.getInstance().getAdapterIniter(platform);
            // Platform keys with no registered initer are skipped.
            if (initer != null) {
                // The platform's value is passed as a string; for a nested object optString gives
                // its JSON text.
                initer.init(mContext, platforms.optString(platform));
            }
        }
    }

    public Context getContext() {
        return mContext;
    }

    public ADXiluInitConfig getConfig() {
        return mConfig;
    }

    public boolean isDebug() {
        return mConfig != null && mConfig.isDebug();
    }

    /**
     * 广告位配置，未知广告位或配置未获取时为 null
     */
    public IBasePosInfo getPosInfo(String posId) {
        return mPosInfoMap.get(posId);
    }

    /**
     * 按平台广告位ID查配置中的平台广告位（新对象，带配置的 eCPM），没有时为 null
     */
    public IBasePlatformPosInfo getPlatformPosInfo(String platformPosId) {
        // Returns the first match in HashMap iteration order, which is unspecified, so with two
        // positions sharing a platform position id the one returned is not fixed.
        for (IBasePosInfo posInfo : mPosInfoMap.values()) {
            for (IBasePlatformPosInfo info : posInfo.getPlatformPosInfoList()) {
                if (info.getPlatformPosId().equals(platformPosId)) {
                    return info;
                }
            }
        }
        return null;
    }

    public CustomActivityLifecycleCallbacks getLifecycleCallbacks() {
        return mLifecycleCallbacks;
    }

    public int getDownloadTip() {
        // 1 is the value before init has stored a config.
        return mConfig != null ? mConfig.getDownloadTip() : 1;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without the phone permission getImei can throw a SecurityException, which the catch
            // turns into null.
            return tm != null ? tm.getImei() : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 未接入OAID
     */
    public String getOAID() {
        return null;
    }

    @SuppressLint("HardwareIds")
    public String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getMac(Context context) {
        try {
            NetworkInterface networkInterface = NetworkInterface.getByName("wlan0");
            byte[] mac = networkInterface != null ? networkInterface.getHardwareAddress() : null;
            if (mac == null) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            // Each byte becomes two uppercase hex digits joined by colons: {0x0A, (byte) 0xFF}
            // gives "0A:FF".
            for (byte b : mac) {
                sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    @SuppressLint("MissingPermission")
    public Location getLocation(Context context) {
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Only the network provider's last cached fix is read; it can be null when there is
            // none.
            return lm != null ? lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
