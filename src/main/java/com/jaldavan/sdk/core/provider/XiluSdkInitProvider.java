/*
 * Collects device, app and adapter details when the process starts and posts them as JSON to a
 * startup report endpoint. onCreate caches the app label, initializes SPManager, then runs
 * collectAndReportAppInfo on a short-lived HandlerThread; triggerStartupReport starts the same
 * work for later callers. Both routes share the static isReporting flag under STARTUP_REPORT_LOCK,
 * so only one report runs at a time. collectAndReportAppInfoInternal builds a parameter map, and
 * collectPluginVersions adds per-adapter version and update-time JSON found through manifest
 * meta-data and each adapter's BuildConfig. convertAppInfoToJson then serializes the map and
 * reportStartupInfo sends it. The xilu_sdk_prefs SharedPreferences file keeps the last seen
 * versions, so each run can detect upgrades and stamp update times.
 */
package com.jaldavan.sdk.core.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;

import com.jaldavan.sdk.ad.utils.ADXiluLogUtil;
import com.jaldavan.sdk.core.api.ErrorReportApi;
import com.jaldavan.sdk.core.api.HttpUrl;
import com.jaldavan.sdk.core.config.SdkConstants;
import com.jaldavan.sdk.core.manager.SPManager;
import com.jaldavan.sdk.core.util.DeviceInfo;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * SDK 初始化 Provider
 * 
 * <p>在 onCreate() 中缓存应用名称、初始化 SPManager，并在后台线程采集并上报启动信息。
 */
public class XiluSdkInitProvider extends ContentProvider {

    // 启动上报锁，防止重复上报
    private static final Object STARTUP_REPORT_LOCK = new Object();

    /**
     * Set true when a report is claimed and cleared in a finally block afterwards; every read and
     * write happens under STARTUP_REPORT_LOCK, and volatile keeps the value visible across the
     * HandlerThreads.
     */
    private static volatile boolean isReporting = false;

    /**
     * Always returns true; the only work done on the calling thread is the label lookup and
     * SPManager init, and the report itself is posted to a background thread.
     */
    @Override
    public boolean onCreate() {
        // ContentProvider 的 onCreate() 在 Application.onCreate() 之前调用
        // 此时可以安全获取 Context
        Context context = getContext();
        // Without a Context nothing is cached or reported, yet returning true still lets the
        // provider count as loaded.
        if (context == null) {
            return true;
        }

        // 缓存应用名称并初始化 SPManager
        initAppName(context);
        // Runs before the handler post, so SPManager is initialized by the time the background
        // task reads app_id through SPManager.getInstance().
        SPManager.init(context);

        // 在后台线程执行网络操作，避免阻塞主线程
        HandlerThread thread = new HandlerThread("XiluSdkInit");
        thread.start();
        Handler handler = new Handler(thread.getLooper());
        handler.post(() -> {
            // 采集并上报应用信息
            collectAndReportAppInfo(context);
            thread.quitSafely();
        });

        return true;
    }

    /**
     * 初始化应用名称
     */
    private void initAppName(Context context) {
        // Any exception, such as a PackageManager failure, leaves SdkConstants.APP_NAME unchanged
        // and writes no cached value.
        try {
            android.content.pm.ApplicationInfo applicationInfo = context.getApplicationInfo();
            android.content.pm.PackageManager packageManager = context.getPackageManager();
            CharSequence appName = packageManager.getApplicationLabel(applicationInfo);
            if (appName != null) {
                // The label goes both into the static SdkConstants.APP_NAME and into the
                // cached_app_name preference; apply writes to disk asynchronously.
                SdkConstants.APP_NAME = appName.toString();
                // 持久化 appName
                SharedPreferences prefs = context.getSharedPreferences("xilu_sdk_prefs", Context.MODE_PRIVATE);
                prefs.edit().putString("cached_app_name", SdkConstants.APP_NAME).apply();
            }
        } catch (Exception e) {
            // 忽略异常
        }
    }



    /**
     * 自动发现 adapter 包名
     * 
     * <p>通过 AndroidManifest.xml 中的 meta-data 配置自动发现 adapter 包名。
     * <p>匹配规则：META_KEY 以 "xilu_adapter_" 开头
     * 
     * @param context 应用上下文
     * @return 包名数组
     */
    private String[] discoverAdapterPackages(Context context) {
        // Returns an empty array when there is no meta-data, no matching key or a lookup error;
        // the order follows metaData.keySet().
        java.util.List<String> packages = new java.util.ArrayList<>();
        try {
            android.content.pm.ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), android.content.pm.PackageManager.GET_META_DATA);
            if (ai.metaData != null) {
                for (String key : ai.metaData.keySet()) {
                    if (key.startsWith("xilu_adapter_")) {
                        // Bundle.getString gives null for a value that is not a string; null and
                        // empty values are dropped, and the same package listed under two keys is
                        // added twice.
                        String pkg = ai.metaData.getString(key);
                        if (pkg != null && !pkg.isEmpty()) {
                            packages.add(pkg);
                        }
                    }
                }
            }
        } catch (Exception e) {
            com.jaldavan.sdk.ad.utils.ADXiluLogUtil.e("XiluSdkInitProvider", "Error discovering adapters: " + e.getMessage());
        }
        return packages.toArray(new String[0]);
    }
    /**
     * 采集并上报应用信息
     */
    private void collectAndReportAppInfo(Context context) {
        // The app_id check and the flag claim share one synchronized block, so two callers cannot
        // both pass the isReporting test.
        synchronized (STARTUP_REPORT_LOCK){
            // 1. appId 存在且不为空
            String appId = SPManager.getInstance().getStringByFile("xilu_sdk_config", "app_id");
            
            // An empty app_id returns before isReporting is set, so the finally block below never
            // runs for this case.
            if (appId == null || appId.isEmpty()) {
                ADXiluLogUtil.d("XiluSdkInitProvider", "[Provider] appId empty, skip");
                return;
            }
            if (isReporting) {
                ADXiluLogUtil.d("XiluSdkInitProvider", "[Provider] is reporting, skip");
                return;
            }
            isReporting = true;
        }

        SharedPreferences prefs = context.getSharedPreferences("xilu_sdk_prefs", Context.MODE_PRIVATE);
        // The slow network work runs outside the lock, so other callers only wait for the flag
        // check; finally clears the flag even if the internal method throws.
        try {
            ADXiluLogUtil.d("XiluSdkInitProvider", "[Provider] ====== START REPORT ======");
            collectAndReportAppInfoInternal(context, prefs);
            ADXiluLogUtil.d("XiluSdkInitProvider", "[Provider] ====== END REPORT ======");
        } finally {
            synchronized (STARTUP_REPORT_LOCK) {
                isReporting = false;
            }
        }
    }

    /**
     * 内部启动上报方法
     * @param context
     * @param prefs
     */
    private void collectAndReportAppInfoInternal(Context context,SharedPreferences prefs) {
        // Any exception in a step abandons the rest of the report, including the POST and the
        // startup_reported flag, and is only logged.
        try {
            java.util.HashMap<String, Object> params = new java.util.HashMap<>();

            params.put("appId", SPManager.getInstance().getStringByFile("xilu_sdk_config", "app_id")); // 应用ID（标签）
            params.put("androidId", DeviceInfo.getStableDeviceId(context)); // 设备标识
            params.put("coreBaseVersion", "1.0.7"); // 核心版本
            // Empty defaults mark a first run: with no cached version, the stored update time
            // stays empty.
            String cachedCoreVersion = prefs.getString("core_base_version", "");
            String coreUpdateTime = prefs.getString("core_update_time", "");

              // 检测 coreBaseVersion 是否更新（已缓存版本且与当前版本不同视为更新）
            String currentCoreVersion = "1.0.7";
            // Example: cached version differs from the current one, so the update time becomes
            // now; cached empty (first run) or equal, so the previously stored time is kept, which
            // is empty until a change has been seen.
            if (!cachedCoreVersion.isEmpty() && !cachedCoreVersion.equals(currentCoreVersion)) {
                // 版本升级，更新时间取当前时间
                coreUpdateTime = formatTime(System.currentTimeMillis());
                ADXiluLogUtil.d("XiluSdkInitProvider", "CoreBaseVersion changed: old=" + cachedCoreVersion + " new=" + currentCoreVersion);
            }

            // 始终保存版本号，确保下次启动时 cachedCoreVersion 是最新的
            prefs.edit().putString("core_base_version", currentCoreVersion)
                         .putString("core_update_time", coreUpdateTime).apply();

            // sdkUpdateTime is therefore empty until at least one core version change has been
            // seen on this install.
            params.put("sdkUpdateTime", coreUpdateTime); // SDK更新时间
            ADXiluLogUtil.d("XiluSdkInitProvider", "coreBaseVersion: " + currentCoreVersion);
            params.put("modeCode", DeviceInfo.getDeviceModel()); // 设备型号
            params.put("vendor", DeviceInfo.getVendor()); // 设备厂商
            params.put("userAgent", DeviceInfo.getUserAgent(context)); // 用户代理
            params.put("systemVersion", "android" + DeviceInfo.getOsVersion()); // 系统版本
            // 获取公网 IP 和运营商，缓存 IP
            String[] ipCarrier = DeviceInfo.getPublicIpAndCarrier();
            // Element 0 is the IP and element 1 the carrier code as a string; a null IP is
            // reported and cached as an empty string.
            String ipv4 = ipCarrier[0] != null ? ipCarrier[0] : "";
            params.put("ipv4", ipv4);
            prefs.edit().putString("cached_ipv4", ipv4).apply();
            params.put("networkType", getNetworkTypeCode(context)); // 网络类型
            int networkCarrier;
            // The carrier from the IP lookup is used only when an IP came back, otherwise
            // DeviceInfo.getNetworkCarrier is asked; parseInt throws on a non-numeric value, which
            // the outer catch turns into an abandoned report.
            if (ipCarrier[0] != null) {
                // 如果成功从网络接口获取到了缓存数据，则使用缓存的运营商数据
                networkCarrier = Integer.parseInt(ipCarrier[1]);
            } else {
                // 如果未能获取（即缓存IP为空或获取失败），则执行原有的同步获取逻辑
                networkCarrier = DeviceInfo.getNetworkCarrier(context);
            }
            params.put("networkCarrier", networkCarrier); // 运营商标识（整数）
            String packageName = context.getPackageName();
            params.put("packageName", packageName); // 应用包名
            // 获取应用名称并缓存
            android.content.pm.ApplicationInfo applicationInfo = context.getApplicationInfo();
            android.content.pm.PackageManager packageManager = context.getPackageManager();
            // The label is read again rather than taken from SdkConstants and re-cached under the
            // same key initAppName uses.
            String appNameStr = packageManager.getApplicationLabel(applicationInfo).toString();
            params.put("appName", appNameStr); // 应用名称
            prefs.edit().putString("cached_app_name", appNameStr).apply();
            android.content.pm.PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            params.put("appVersion", packageInfo.versionName); // 应用版本
            // 正确获取 versionCode（根据 Android 版本处理）
            long versionCode;
            // getLongVersionCode exists from API 28 (P); older releases read the deprecated int
            // field. The value is sent as a string, unlike networkCarrier.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                versionCode = packageInfo.getLongVersionCode();
            } else {
                versionCode = packageInfo.versionCode;
            }
            params.put("appVersionCode", String.valueOf(versionCode)); // 应用版本号
            // 获取屏幕分辨率（Android 11+ 使用新 API）
            android.util.DisplayMetrics dm = new android.util.DisplayMetrics();
            // Aims at the full display size including system bars: API 30+ uses the maximum window
            // bounds plus the density from resources, older releases use getRealMetrics, and
            // without a WindowManager the resources' DisplayMetrics are used as they are.
            android.view.WindowManager wm = (android.view.WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                    // Android 11+ 使用 getMaximumWindowMetrics
                    android.view.WindowMetrics metrics = wm.getMaximumWindowMetrics();
                    android.graphics.Rect bounds = metrics.getBounds();
                    dm.widthPixels = bounds.width();
                    dm.heightPixels = bounds.height();
                    dm.densityDpi = context.getResources().getDisplayMetrics().densityDpi;
                } else {
                    // Android 10 及以下使用 Display API（getRealMetrics 包含状态栏和导航栏区域）
@SuppressWarnings("deprecation")
                    android.view.Display display = wm.getDefaultDisplay();
                    display.getRealMetrics(dm);
                }
            } else {
                dm = context.getResources().getDisplayMetrics();
            }
            params.put("screenResolution", dm.widthPixels + "x" + dm.heightPixels); // 屏幕分辨率
            params.put("screenDensity", dm.densityDpi + "dpi"); // 屏幕密度

            // 首次安装时间
            long firstInstallTime = packageInfo.firstInstallTime;
            // Both install-time fields carry the app's first install time, so both are empty if
            // formatting fails.
            String appInstallTime = formatTime(firstInstallTime);
            params.put("appInstallTime", appInstallTime); // 应用安装时间
            params.put("sdkinstallTime", appInstallTime); // SDK 安装时间（与 appInstallTime 统一）
            String appUpdateTime = formatTime(packageInfo.lastUpdateTime);
            params.put("appUpdateTime", appUpdateTime); // 应用更新时间
            // Locale.toString yields forms such as en_US, not a BCP 47 tag.
            String lang = Locale.getDefault().toString();
            params.put("language", lang); // 设备语言
            // modeCode 已在上面设置
            // vendor 已在上面设置
            // networkCarrier 已在上面设置
            params.put("osType", 1); // 操作系统类型，1=Android
            params.put("timestamp", String.valueOf(System.currentTimeMillis())); // 时间戳

            // 构建 version 参数
            // 1. 核心库版本已在 params 中单独存在
            // 2. 三方库版本
            // 3. 适配器版本
            collectPluginVersions(context, params);

            // 转换为 JSON
            String json = convertAppInfoToJson(params);
            System.out.println("XiluSdkInitProvider: " + json);

            // 发送到服务器
            reportStartupInfo(json);
            // Set even when the server answered with an error code, because reportStartupInfo
            // handles its own failures and does not throw.
            prefs.edit().putBoolean("startup_reported", true).apply();
            ADXiluLogUtil.d("XiluSdkInitProvider", "Startup report completed and marked");
        } catch (Exception e) {
            ADXiluLogUtil.e("XiluSdkInitProvider", "Error collecting app info: " + e.getMessage());
        }
    }

    /**
     * 上报启动信息到服务器
     */
    private void reportStartupInfo(String json) {
        try {
            // Ten-second connect and read timeouts bound how long the background thread can block
            // on the server.
            URL url = new URL(HttpUrl.API_REPORT_STARTUP);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("Accept", "application/json");
            conn.setDoOutput(true);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);

            // The body is written as UTF-8 and the stream closed before getResponseCode, which
            // completes the request and waits for the status.
            try (OutputStream os = conn.getOutputStream()) {
                byte[] input = json.getBytes("utf-8");
                os.write(input, 0, input.length);
            }

            int code = conn.getResponseCode();
            conn.disconnect();
            ADXiluLogUtil.d("XiluSdkInitProvider", "Startup report response code: " + code);
            
            // Only exactly 200 counts as success; any other code, including other 2xx codes, is
            // passed to ErrorReportApi with that code, while exceptions are passed with -1.
            if (code == 200) {
                ADXiluLogUtil.d("XiluSdkInitProvider", "Startup report success");
            } else {
                ADXiluLogUtil.e("XiluSdkInitProvider", "Startup report failed, code: " + code);
                // 异常上传
                ErrorReportApi.reportErrorQuick(getContext(), "startup", code, "启动上报失败，响应码: " + code, "xilu", "", "", null);
            }
        } catch (Exception e) {
            ADXiluLogUtil.e("XiluSdkInitProvider", "Startup report error: " + e.getMessage());
            // 异常上传
            ErrorReportApi.reportErrorQuick(getContext(), "startup", -1, "启动上报异常: " + e.getMessage(), "xilu", "", "", null);
        }
    }

    /**
     * 手动触发启动上报
     */
    public static void triggerStartupReport(Context context) {
        // Unlike the onCreate path, this one does not check app_id first; it claims isReporting
        // and returns at once if a report is already running.
        if (context == null) {
            return;
        }
        synchronized (STARTUP_REPORT_LOCK) {
            if (isReporting) {
                ADXiluLogUtil.d("XiluSdkInitProvider", "[Init] is reporting, skip");
                return;
            }
            isReporting = true;
        }

        // 在后台线程执行网络操作，避免阻塞主线程
        HandlerThread thread = new HandlerThread("XiluSdkStartup");
        thread.start();
        Handler handler = new Handler(thread.getLooper());
        handler.post(() -> {
            try {
                SharedPreferences prefs = context.getSharedPreferences("xilu_sdk_prefs", Context.MODE_PRIVATE);
                // A new instance is built only to reach the instance helpers; every lookup inside
                // uses the Context passed in here.
                XiluSdkInitProvider provider = new XiluSdkInitProvider();
                ADXiluLogUtil.d("XiluSdkInitProvider", "[Init] ====== START REPORT ======");
                provider.collectAndReportAppInfoInternal(context, prefs);
                ADXiluLogUtil.d("XiluSdkInitProvider", "[Init] ====== END REPORT ======");
            } finally {
                // Clears the flag and quits the thread even if an error escapes the collection
                // step.
                synchronized (STARTUP_REPORT_LOCK) {
                    isReporting = false;
                }
                thread.quitSafely();
            }
        });
    }

    /**
     * 将 appInfo Map 转换为 JSON 字符串
     */
    private String convertAppInfoToJson(java.util.HashMap<String, Object> appInfo) {
        // Field order follows HashMap iteration and is unspecified. Keys are written unescaped.
        // The version and updateTime strings, already built as JSON, go in verbatim, and other
        // strings are quoted and escaped, even when they begin with "[" or "{". Integer and Long
        // are written as bare numbers, and any other type is quoted via toString.
        StringBuilder json = new StringBuilder("{");
        // Suppresses the comma before the first entry; an empty map yields {}.
        boolean first = true;
        for (java.util.Map.Entry<String, Object> entry : appInfo.entrySet()) {
            if (!first) {
                json.append(",");
            }
            first = false;
            
            json.append("\"").append(entry.getKey()).append("\":");
            
            Object value = entry.getValue();
            // A null value, such as a null versionName, becomes JSON null without quotes.
            if (value == null) {
                json.append("null");
            } else if (value instanceof String) {
                String strValue = (String) value;
                if (entry.getKey().equals("version") || entry.getKey().equals("updateTime")) {
                    // 已经是 JSON 格式
                    json.append(strValue);
                } else {
                    json.append("\"").append(escapeJson(strValue)).append("\"");
                }
            } else if (value instanceof Integer || value instanceof Long) {
                json.append(value);
            } else {
                json.append("\"").append(escapeJson(value.toString())).append("\"");
            }
        }
        json.append("}");
        return json.toString();
    }

    /**
     * 获取网络类型代码
     * 
     * @param context 应用上下文
     * @return 网络类型代码（0=NA, 1=WIFI, 2=2G, 3=3G, 4=4G, 5=5G）
     */
    private int getNetworkTypeCode(Context context) {
        // Missing service, network or capabilities, a transport other than Wi-Fi or cellular, or
        // an exception all give 0; Wi-Fi is checked first, so it wins when both transports are
        // present.
        try {
            android.net.ConnectivityManager connectivityManager = 
                (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return 0; // NA
            }
            
            android.net.Network network = connectivityManager.getActiveNetwork();
            if (network == null) {
                return 0; // NA
            }
            
            android.net.NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
            if (capabilities == null) {
                return 0; // NA
            }
            
            if (capabilities.hasTransport(android.net.NetworkCapabilities.TRANSPORT_WIFI)) {
                return 1; // WIFI
            } else if (capabilities.hasTransport(android.net.NetworkCapabilities.TRANSPORT_CELLULAR)) {
                // The cellular helper only returns 2 to 5, so a cellular network never reports 0
                // or 1.
                return getCellularNetworkTypeSafe(context);
            }
            
            return 0; // NA
        } catch (Exception e) {
            System.out.println("XiluSdkInitProvider Error getting network type: " + e.getMessage());
            return 0; // NA
        }
    }
    
    /**
     * 安全地获取蜂窝网络类型
     * getDataNetworkType() 抛出异常时回退到 getNetworkType()
     * 
     * @param context 应用上下文
     * @return 网络类型代码（2=2G, 3=3G, 4=4G, 5=5G）
     */
    private int getCellularNetworkTypeSafe(Context context) {
        try {
            android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) 
                context.getSystemService(Context.TELEPHONY_SERVICE);
            
            // A missing TelephonyManager reports 4, the same as an unrecognized type.
            if (tm == null) {
                return 4; // 默认4G
            }
            
            int mobileNetwork;
            try {
                // getDataNetworkType can throw SecurityException without READ_PHONE_STATE;
                // getNetworkType is then tried, and if that also throws, the outer catch returns
                // 4.
                mobileNetwork = tm.getDataNetworkType();
            } catch (Exception e) {
                // 获取失败时使用 getNetworkType() 作为备用
                mobileNetwork = tm.getNetworkType();
            }
            
            // Example: NETWORK_TYPE_HSPAP maps to 3 and NETWORK_TYPE_NR to 5, while
            // NETWORK_TYPE_UNKNOWN, GSM and any other unlisted value fall to the default 4.
            switch (mobileNetwork) {
                case android.telephony.TelephonyManager.NETWORK_TYPE_GPRS:
                case android.telephony.TelephonyManager.NETWORK_TYPE_EDGE:
                case android.telephony.TelephonyManager.NETWORK_TYPE_CDMA:
                case android.telephony.TelephonyManager.NETWORK_TYPE_1xRTT:
                case android.telephony.TelephonyManager.NETWORK_TYPE_IDEN:
                    return 2; // 2G
                case android.telephony.TelephonyManager.NETWORK_TYPE_UMTS:
                case android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_0:
                case android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_A:
                case android.telephony.TelephonyManager.NETWORK_TYPE_HSDPA:
                case android.telephony.TelephonyManager.NETWORK_TYPE_HSUPA:
                case android.telephony.TelephonyManager.NETWORK_TYPE_HSPA:
                case android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_B:
                case android.telephony.TelephonyManager.NETWORK_TYPE_EHRPD:
                case android.telephony.TelephonyManager.NETWORK_TYPE_HSPAP:
                    return 3; // 3G
                case android.telephony.TelephonyManager.NETWORK_TYPE_NR:
                    return 5; // 5G
                case android.telephony.TelephonyManager.NETWORK_TYPE_LTE:
                    return 4; // 4G
                default:
                    return 4; // 默认4G
            }
        } catch (Exception e) {
            // 如果获取失败，返回默认 4G
            return 4;
        }
    }

    /**
     * 格式化时间戳
     */
    private String formatTime(long timestamp) {
        try {
            // A new SimpleDateFormat is made per call because the class is not thread-safe; the
            // output uses the device time zone in the form yyyy-MM-dd HH:mm:ss.
            java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.getDefault());
            return sdf.format(new java.util.Date(timestamp));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * JSON 转义
     */
    private String escapeJson(String str) {
        // Null gives an empty string. Backslashes are doubled first, so the backslashes added by
        // later replacements are not doubled again: a"b becomes a\"b. Control characters other
        // than the five listed pass through unchanged.
        if (str == null) return "";
        return str.replace("\\", "\\\\")
                  .replace("\"", "\\\"")
                  .replace("\b", "\\b")
                  .replace("\f", "\\f")
                  .replace("\n", "\\n")
                  .replace("\r", "\\r")
                  .replace("\t", "\\t");
    }

    /**
     * 收集所有三方库和适配器版本，持久化到 SharedPreferences。
     * 当检测到三方库版本更新时，将对应的 updateTime 设为当前时间。
     * 
     * @param context 应用上下文
     * @return 有版本更新的三方库名称集合
     */
    private Set<String> collectAndPersistThirdPartyVersions(Context context) {
        // Returns the adapter names whose cached SDK version differs from the current one; the set
        // is also empty when nothing is found or an exception ends the scan.
        Set<String> updatedThirdPartyNames = new HashSet<>();
        try {
            // thirdPartyName -> Map<sdkName, sdkVersion>
            Map<String, Map<String, String>> thirdPartyVersions = new LinkedHashMap<>();
            String[] packageNames = discoverAdapterPackages(context);

            for (String packageName : packageNames) {
                // Each adapter package needs a BuildConfig with public static ADAPTER_NAME,
                // SDK_NAME and SDK_VERSION_FIELD, the last naming another public static field that
                // holds the SDK version string.
                String fullClassName = packageName + ".BuildConfig";
                try {
                    Class<?> clazz = Class.forName(fullClassName);
                    String adapterName = (String) clazz.getField("ADAPTER_NAME").get(null);
                    String sdkName = (String) clazz.getField("SDK_NAME").get(null);

                    String versionFieldName = (String) clazz.getField("SDK_VERSION_FIELD").get(null);
                    Field versionField = clazz.getField(versionFieldName);
                    String sdkVersion = (String) versionField.get(null);

                    if (adapterName != null && !adapterName.isEmpty()
                            && sdkVersion != null && !sdkVersion.isEmpty()) {
                        Map<String, String> thirdPartyMap = new LinkedHashMap<>();
                        thirdPartyMap.put(sdkName != null ? sdkName : "", sdkVersion);
                        // Keyed by adapter name, so a later package with the same ADAPTER_NAME
                        // replaces the earlier entry while keeping its first position.
                        thirdPartyVersions.put(adapterName, thirdPartyMap);
                    }
                } catch (ClassNotFoundException e1) {
                    continue;
                } catch (NoSuchFieldException e2) {
                    continue;
                }
            }

            // 对比缓存，检测三方库版本是否更新，更新 updateTime
            SharedPreferences prefs = context.getSharedPreferences("xilu_sdk_prefs", Context.MODE_PRIVATE);
            if (!thirdPartyVersions.isEmpty()) {
                android.content.SharedPreferences.Editor editor = prefs.edit();
                StringBuilder tpLog = new StringBuilder("Third party versions:");
                for (java.util.Map.Entry<String, Map<String, String>> entry : thirdPartyVersions.entrySet()) {
                    String thirdPartyName = entry.getKey();
                    Map<String, String> verMap = entry.getValue();
                    tpLog.append("\n  ").append(thirdPartyName).append(":");
                    for (java.util.Map.Entry<String, String> verEntry : verMap.entrySet()) {
                        // Prefs keys come from the adapter name: adapter X stores X_third_lib and
                        // X_third_lib_update_time; each inner map has one entry, so each adapter
                        // writes one pair.
                        String thirdPartyVersionKey = thirdPartyName + "_third_lib";
                        String thirdPartyUpdateTimeKey = thirdPartyName + "_third_lib_update_time";
                        String currentVer = verEntry.getValue();
                        String cachedVer = prefs.getString(thirdPartyVersionKey, "");
                        String thirdPartyUpdateTime = prefs.getString(thirdPartyUpdateTimeKey, "");
                        
                        // 检测版本是否更新
                        if (!cachedVer.isEmpty() && !cachedVer.equals(currentVer)) {
                            updatedThirdPartyNames.add(thirdPartyName);
                            thirdPartyUpdateTime = formatTime(System.currentTimeMillis());
                            ADXiluLogUtil.d("XiluSdkInitProvider", 
                                "Third party SDK version changed: " + thirdPartyName + " old=" + cachedVer + " new=" + currentVer);
                        }
                        // 持久化
                        editor.putString(thirdPartyVersionKey, currentVer);
                        editor.putString(thirdPartyUpdateTimeKey, thirdPartyUpdateTime);
                        tpLog.append(" ").append(verEntry.getKey()).append("=").append(currentVer);
                    }
                }
                // A single apply commits all entries together after the loop.
                editor.apply();
                ADXiluLogUtil.d("XiluSdkInitProvider", tpLog.toString());
            }
        } catch (Exception e) {
            ADXiluLogUtil.e("XiluSdkInitProvider", "Error collecting third party versions: " + e.getMessage());
        }
        return updatedThirdPartyNames;
    }

    /**
     * 收集版本信息
     */
    private void collectPluginVersions(Context context, HashMap<String, Object> params) {
        // appInstallTime stays empty if the package lookup fails.
        String appInstallTime = "";
        try {
            android.content.pm.PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appInstallTime = formatTime(pi.firstInstallTime);
        } catch (Exception ignored) {}

        // 收集所有三方库版本并持久化（含 updateTime 更新检测）
        collectAndPersistThirdPartyVersions(context);

        // thirdPartyName -> its version fields
        Map<String, Map<String, String>> versionMap = new LinkedHashMap<>();
        // thirdPartyName -> thirdPartyOSUpdateTime
        Map<String, String> updateTimeMap = new LinkedHashMap<>();
        SharedPreferences prefs = context.getSharedPreferences("xilu_sdk_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // Discovery and BuildConfig reads are repeated here, separately from the step above.
        String[] packageNames = discoverAdapterPackages(context);

        for (String packageName : packageNames) {
            String fullClassName = packageName + ".BuildConfig";
            try {
                Class<?> clazz = Class.forName(fullClassName);
                String adapterName = (String) clazz.getField("ADAPTER_NAME").get(null);
                String versionFieldName = (String) clazz.getField("SDK_VERSION_FIELD").get(null);
                Field versionField = clazz.getField(versionFieldName);
                String sdkVersion = (String) versionField.get(null);
                // ADAPTER_VERSION is also required; a missing field or a failed cast skips only
                // this package, because the catch sits inside the loop.
                String adapterVersion = (String) clazz.getField("ADAPTER_VERSION").get(null);

                // 读取已缓存的三方库 updateTime
                String thirdPartyUpdateTimeKey = adapterName + "_third_lib_update_time";
                String sdkUpdateTime = prefs.getString(thirdPartyUpdateTimeKey, "");

                // 检测 adapter 版本变化以更新 adapter updateTime
                String adapterVersionKey = adapterName + "_adapter_version";
                String adapterUpdateTimeKey = adapterName + "_adapter_update_time";

                String adapterUpdateTime = prefs.getString(adapterUpdateTimeKey, "");
                String savedAdapterVersion = prefs.getString(adapterVersionKey, "");

                // Adapter changes follow the same rule, keyed on X_adapter_version and
                // X_adapter_update_time.
                if (!savedAdapterVersion.isEmpty() && !savedAdapterVersion.equals(adapterVersion)) {
                    // adapter 版本变化了，更新 adapterUpdateTime
                    adapterUpdateTime = formatTime(System.currentTimeMillis());
                    ADXiluLogUtil.d("XiluSdkInitProvider", "Adapter version changed: " + adapterName
                        + " old=" + savedAdapterVersion + " new=" + adapterVersion);
                }
                // 保存当前 adapter 版本
                editor.putString(adapterVersionKey, adapterVersion);
                editor.putString(adapterUpdateTimeKey, adapterUpdateTime);

                Map<String, String> thirdPartyMap = new LinkedHashMap<>();
                // In the payload, sdkVersion holds the adapter's own version and sysVersion the
                // third-party SDK version.
                thirdPartyMap.put("sdkVersion", adapterVersion);
                thirdPartyMap.put("sysVersion", sdkVersion != null ? sdkVersion : "");
                thirdPartyMap.put("sdkinstallTime", appInstallTime);
                thirdPartyMap.put("sdkUpdateTime", sdkUpdateTime);
                versionMap.put(adapterName, thirdPartyMap);

                // An adapter appears in updateTime only after its version has changed at least
                // once; otherwise the object leaves it out.
                if (!adapterUpdateTime.isEmpty()) {
                    updateTimeMap.put(adapterName, adapterUpdateTime);
                }
            } catch (Exception e) {
                // Adapter 不存在或无法读取版本号，跳过
            }
        }

        // All adapter entries are written with one apply, which still runs when no package was
        // found.
        editor.apply();

        // 转换为 JSON
        params.put("version", convertVersionMapToJson(versionMap));
        params.put("updateTime", convertUpdateTimeMapToJson(updateTimeMap));
    }

    /**
     * 将版本 Map 转换为 JSON 字符串
     */
    private String convertVersionMapToJson(Map<String, Map<String, String>> versionMap) {
        // Builds nested objects in discovery order, such as
        // {"X":{"sdkVersion":"2","sysVersion":"5","sdkinstallTime":"...","sdkUpdateTime":""}};
        // keys are not escaped, values go through escapeJson, and an empty map gives {}.
        StringBuilder json = new StringBuilder("{");
        boolean firstSource = true;
        for (java.util.Map.Entry<String, Map<String, String>> entry : versionMap.entrySet()) {
            if (!firstSource) {
                json.append(",");
            }
            firstSource = false;
            json.append("\"").append(entry.getKey()).append("\":{");
            boolean firstKey = true;
            for (java.util.Map.Entry<String, String> subEntry : entry.getValue().entrySet()) {
                if (!firstKey) {
                    json.append(",");
                }
                firstKey = false;
                json.append("\"").append(subEntry.getKey()).append("\":\"")
                    .append(escapeJson(subEntry.getValue())).append("\"");
            }
            json.append("}");
        }
        json.append("}");
        return json.toString();
    }

    /**
     * 将 updateTime Map 转换为 JSON 字符串
     */
    private String convertUpdateTimeMapToJson(Map<String, String> updateTimeMap) {
        // Builds a flat object from adapter name to time string; an empty map gives {}, which is
        // what is sent when no adapter version has changed.
        StringBuilder json = new StringBuilder("{");
        boolean first = true;
        for (java.util.Map.Entry<String, String> entry : updateTimeMap.entrySet()) {
            if (!first) {
                json.append(",");
            }
            first = false;
            json.append("\"").append(entry.getKey()).append("\":\"")
                .append(escapeJson(entry.getValue())).append("\"");
        }
        json.append("}");
        return json.toString();
    }

    /**
     * The provider is used only for its onCreate hook; every data operation is a no-op returning 0
     * or null.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                       String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                     String[] selectionArgs) {
        return 0;
    }
}
