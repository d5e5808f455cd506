/*
 * Static helpers that gather device facts. The identifier, model, vendor, user agent and OS
 * version come from the platform. The public IP and carrier come from an ad-server query. A
 * carrier code also comes from the SIM operator.
 */
package com.jaldavan.sdk.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.jaldavan.sdk.ad.utils.ADXiluLogUtil;
import com.jaldavan.sdk.core.api.ApiClient;
import com.jaldavan.sdk.core.api.HttpUrl;

import org.json.JSONObject;

import java.util.UUID;

/**
 * 设备信息
 */
public class DeviceInfo {

    /**
     * ANDROID_ID, or when there is none a random UUID kept in SP file "xilu_sdk_prefs".
     */
    public static String getStableDeviceId(Context context) {
        // ANDROID_ID is preferred. The UUID fallback is made once and read back from prefs on
        // later calls.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        SharedPreferences prefs = context.getSharedPreferences("xilu_sdk_prefs", Context.MODE_PRIVATE);
        String uuid = prefs.getString("device_uuid", "");
        if (uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString();
            // commit writes synchronously, so the new id is stored before it is returned.
            prefs.edit().putString("device_uuid", uuid).commit();
        }
        return uuid;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getVendor() {
        return Build.MANUFACTURER;
    }

    public static String getUserAgent(Context context) {
        // The VM's http.agent property is used when set. Otherwise a Dalvik-style string is built
        // from the build fields.
        String agent = System.getProperty("http.agent");
        if (!TextUtils.isEmpty(agent)) {
            return agent;
        }
        return "Dalvik/2.1.0 (Linux; U; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL
                + " Build/" + Build.ID + ")";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Asks the ad server (blocking, call off the main thread). Returns {ip, carrier}, or
     * {null, null} when the query fails.
     */
    public static String[] getPublicIpAndCarrier() {
        try {
            // Blocking network call. JSON without an ip key throws into the catch; a missing
            // carrier becomes "0".
            JSONObject json = new JSONObject(ApiClient.get(HttpUrl.API_IP));
            return new String[]{json.getString("ip"), json.optString("carrier", "0")};
        } catch (Exception e) {
            ADXiluLogUtil.e("DeviceInfo", "get public ip failed: " + e.getMessage());
            // Every failure gives two nulls, so callers must handle null entries.
            return new String[]{null, null};
        }
    }

    /**
     * 运营商：0 未知，1 移动，2 联通，3 电信（按 SIM 运营商代码）
     */
    public static int getNetworkCarrier(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // No telephony service means unknown, 0.
        if (tm == null) {
            return 0;
        }
        // The SIM operator code picks the carrier, e.g. "46001" returns 2.
        String operator = tm.getSimOperator();
        if (operator == null) {
            return 0;
        }
        switch (operator) {
            case "46000":
            case "46002":
            case "46007":
                return 1;
            case "46001":
            case "46006":
                return 2;
            case "46003":
            case "46005":
            case "46011":
                return 3;
            // Any code not listed, including an empty one, returns 0.
            default:
                return 0;
        }
    }
}
