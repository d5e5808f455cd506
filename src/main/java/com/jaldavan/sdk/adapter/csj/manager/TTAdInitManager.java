/*
 * Initializes TTAdSdk through a shared singleton and then creates TTAdNative objects for callers.
 * init builds a TTAdConfig from the caller's app id and name plus settings read from ADXiluSdk,
 * then calls TTAdSdk.init followed by TTAdSdk.start. The shared mInited flag blocks repeated
 * initialization and gates getAdNative. The nested CustomController and MyLocationProvider answer
 * the SDK's privacy and device questions by reading ADXiluSdk each time they are called. A start
 * failure clears both init flags and reports the error to the server.
 */
package com.jaldavan.sdk.adapter.csj.manager;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.LocationProvider;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.jaldavan.sdk.ADXiluSdk;
import com.jaldavan.sdk.ad.utils.ADXiluLogUtil;
import com.jaldavan.sdk.adapter.csj.ADXiluIniter;
import com.jaldavan.sdk.config.ADXiluInitConfig;
import com.jaldavan.sdk.core.api.ErrorReportApi;
import com.jaldavan.sdk.util.ADXiluPackageUtil;

/**
 * 头条广告适配器初始化管理Manager
 * <p>
 * 负责管理TTAdSdk的初始化和配置。
 *
 * @hide
 */
public class TTAdInitManager {

    /**
     * Creates the instance lazily; the second null check inside the class lock stops two threads
     * that both saw null from each creating one.
     */
    public static TTAdInitManager getInstance() {
        if (mInstance == null) {
            synchronized (TTAdInitManager.class) {
                if (mInstance == null) {
                    mInstance = new TTAdInitManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Shared by every caller of getInstance; null until the first call.
     */
    private static TTAdInitManager mInstance;

    /**
     * 初始化csj广告sdk
     */
    public void init(String ttAppId, String ttAppName) {
        // 检查Context是否可用
        if (ADXiluSdk.getInstance().getContext() == null) {
            // Returning here builds no config and leaves mInited as it was, so a later call can
            // still initialize.
            ADXiluLogUtil.e("TTAdInitManager: Context is null, skip TTAdSdk init");
            return;
        }
        // The config is rebuilt on every call, even after initialization. Only the first call that
        // gets a non-null config, or the first after a failed start, reaches TTAdSdk.init.
        mAdConfig = getAdConfig(ttAppId, ttAppName);
        if (!mInited && mAdConfig != null) {
            // The flag is set before init and start, and cleared again if start fails, so a later
            // call can try again.
            mInited = true;
            Context context = ADXiluSdk.getInstance().getContext();
            if (context == null) {
                ADXiluLogUtil.e("TTAdInitManager: Context is null, cannot init TTAdSdk");
                return;
            }
            // The config is registered with init before start is called, and start reports back
            // through the callback; until fail runs, mInited stays true, so getAdNative hands out
            // ad natives in the meantime.
            TTAdSdk.init(context,
                    mAdConfig);
            TTAdSdk.start(new TTAdSdk.Callback() {
                @Override
                public void success() {
                    ADXiluLogUtil.d("toutiaoadapter init success");
                }

                @Override
                public void fail(int code, String msg) {
                    ADXiluLogUtil.d("toutiaoadapter init fail code: " + code + " msg: " + msg);
                    // On failure both the adapter-wide flag in ADXiluIniter and mInited are reset,
                    // so getAdNative stops creating ad natives until a start succeeds.
                    mInited = false;
                    ADXiluIniter.setInited(false);
                    // The failure is reported with the "init" stage, the "csj" platform and empty
                    // position ids, because no ad position is involved yet.
                    ErrorReportApi.reportErrorQuick(
                            ADXiluSdk.getInstance().getContext(),
                            "init",
                            code,
                            msg,
                            "csj", "", "", null);
                }
            });
        }
    }

    /**
     * Result of the latest init call, which is null if that call found no context; it is
     * overwritten even after the SDK has started, when it is no longer passed on.
     */
    private TTAdConfig mAdConfig;
    /**
     * True from the moment init starts the SDK until start reports failure; getAdNative reads it.
     */
    private boolean mInited;

    /**
     * App id and name come from the caller and every other setting from ADXiluSdk; returning null
     * without a context makes init skip initialization.
     */
    private TTAdConfig getAdConfig(String ttAppId, String ttAppName) {
        ADXiluInitConfig adxiluInitConfig = ADXiluSdk.getInstance().getConfig();

        try {
            adxiluInitConfig.isTtUseTextureView();
        } catch (Exception exception) {
            ADXiluLogUtil.e("\u5f53\u524dADXilu\u7248\u672c\u4e0d\u652f\u6301TextureView\u63a7\u4ef6\u64ad\u653e\u89c6\u9891\u8bbe\u7f6e");
        }

        // 确保Context已初始化
        Context context = ADXiluSdk.getInstance().getContext();
        if (context == null) {
            ADXiluLogUtil.e("TTAdInitManager.getAdConfig: Context is null");
            return null;
        }
        
        // An empty or null ttAppName falls back to the app name read from the package.
        String appName = TextUtils.isEmpty(ttAppName) ? ADXiluPackageUtil.getAppName(context) : ttAppName;

        // Title bar theme, notifications, debug, multi-process and mediation are fixed for every
        // build; only the app id, the name and the download network list change between calls.
        return new TTAdConfig.Builder()
                .appId(ttAppId)
                .appName(appName)
                .titleBarTheme(0)
                .allowShowNotify(true)
                .debug(true)
                .directDownloadNetworkType(getDirectDownloadNetworkTypes())
                .supportMultiProcess(false)
                .customController(new CustomController())
                .useMediation(true)
                .build();
    }

    /**
     * Answers TTAdSdk's device and privacy questions; each permission method reads the current
     * ADXiluInitConfig on every call and falls back to a fixed default when it is null.
     */
    static class CustomController extends TTCustomController {
        /**
         * 是否允许SDK主动使用地理位置信息
         *
         * @return true可以获取，false禁止获取。未配置时为true
         */
        @Override
        public boolean isCanUseLocation() {
            ADXiluInitConfig adxiluInitConfig = ADXiluSdk.getInstance().getConfig();

            if (adxiluInitConfig == null) {
                return true;
            } else {
                return adxiluInitConfig.isCanUseLocation();
            }
        }

        /**
         * 当isCanUseLocation=false时，可传入地理位置信息，穿山甲sdk使用您传入的地理位置信息用于相关广告的推荐
         *
         * @return 地理位置参数
         */
        @Override
        public LocationProvider getTTLocation() {
            // Returns a new provider on each call; the location is read only when the SDK asks for
            // latitude or longitude.
            return new MyLocationProvider();
        }

        /**
         * 是否允许穿山甲sdk主动使用手机硬件参数，如：imei
         *
         * @return true可以使用，false禁止使用。未配置时为true
         */
        @Override
        public boolean isCanUsePhoneState() {
            ADXiluInitConfig adxiluInitConfig = ADXiluSdk.getInstance().getConfig();

            if (adxiluInitConfig == null) {
                return true;
            } else {
                return adxiluInitConfig.isCanUsePhoneState();
            }
        }

        /**
         * 当isCanUsePhoneState=false时，可传入imei信息，穿山甲sdk使用您传入的imei信息用于相关广告的推荐
         *
         * @return imei信息
         */
        @Override
        public String getDevImei() {
            if (ADXiluSdk.getInstance().getContext() != null) {
                // Returns whatever ADXiluSdk reports for this context, or null before a context
                // exists.
                return ADXiluSdk.getInstance().getImei(ADXiluSdk.getInstance().getContext());
            }

            return null;
        }

        /**
         * 是否允许穿山甲SDK通过 任何方式 请求应用安装列表
         *
         * @return true允许获取，false禁止获取。未配置时为false
         */
        @Override
        public boolean alist() {
            ADXiluInitConfig adxiluInitConfig = ADXiluSdk.getInstance().getConfig();

            if (adxiluInitConfig == null) {
                return false;
            } else {
                return adxiluInitConfig.isCanReadInstallList();
            }
        }

        /**
         * 穿山甲sdk使用您传入的oaid信息用于相关广告的推荐
         *
         * @return oaid信息
         */
        @Override
        public String getDevOaid() {
            // Unlike the other id getters here, this one does not check for a context first.
            return ADXiluSdk.getInstance().getOAID();
        }

        /**
         * 是否允许SDK主动使用ACCESS_WIFI_STATE权限
         *
         * @return true 允许，false禁止。未配置时为true
         */
        @Override
        public boolean isCanUseWifiState() {
            ADXiluInitConfig adxiluInitConfig = ADXiluSdk.getInstance().getConfig();

            if (adxiluInitConfig == null) {
                return true;
            } else {
                return adxiluInitConfig.isCanUseWifiState();
            }
        }

        /**
         * 是否允许穿山甲SDK使用WRITE_EXTERNAL_STORAGE权限
         *
         * @return true允许，false禁止。未配置时为false
         */
        @Override
        public boolean isCanUseWriteExternal() {
            ADXiluInitConfig adxiluInitConfig = ADXiluSdk.getInstance().getConfig();

            if (adxiluInitConfig == null) {
                return false;
            } else {
                return adxiluInitConfig.isCanUseReadWriteExternal();
            }
        }

        /**
         * 是否允许穿山甲SDK主动使用设备的androidId
         *
         * @return true允许，false禁止获取。未配置时为允许
         */
        @Override
        public boolean isCanUseAndroidId() {
            ADXiluInitConfig adxiluInitConfig = ADXiluSdk.getInstance().getConfig();

            if (adxiluInitConfig == null) {
                return true;
            } else {
                return adxiluInitConfig.isCanUsePhoneState();
            }
        }

        /**
         * 当isCanUseAndroidId=false时，可传入androidID信息，穿山甲sdk使用您传入的androidId信息用于相关广告的推荐
         *
         * @return androidId信息
         */
        @Override
        public String getAndroidId() {
            if (ADXiluSdk.getInstance().getContext() != null) {
                return ADXiluSdk.getInstance().getAndroidId(ADXiluSdk.getInstance().getContext());
            }

            return null;
        }

        /**
         * Returns the value from ADXiluSdk.getMac, or null when there is no context.
         */
        @Override
        public String getMacAddress() {
            if (ADXiluSdk.getInstance().getContext() != null) {
                return ADXiluSdk.getInstance().getMac(ADXiluSdk.getInstance().getContext());
            }

            return null;
        }

    }

    /**
     * Latitude and longitude each call getLocation separately, so the two values can come from
     * different location readings.
     */
    static class MyLocationProvider implements LocationProvider {
        @Override
        public double getLatitude() {
            if (ADXiluSdk.getInstance().getContext() != null) {
                Location location = ADXiluSdk.getInstance().getLocation(ADXiluSdk.getInstance().getContext());

                if (location != null) {
                    return location.getLatitude();
                }
            }

            // With no context or no location the SDK receives 0 rather than an absent value, for
            // example latitude 0 and longitude 0 before any location is known.
            return 0;
        }

        @Override
        public double getLongitude() {
            if (ADXiluSdk.getInstance().getContext() != null) {
                Location location = ADXiluSdk.getInstance().getLocation(ADXiluSdk.getInstance().getContext());

                if (location != null) {
                    return location.getLongitude();
                }
            }

            return 0;
        }
    }

    /**
     * Returns null whenever mInited is false: before init, after a start failure, or when init was
     * skipped for lack of a context or a config; callers must handle null.
     */
    public TTAdNative getAdNative(Context context) {
        if (mInited) {
            return TTAdSdk.getAdManager().createAdNative(context);
        } else {
            return null;
        }
    }

    /**
     * 返回有直接下载权限的网络，默认只返回wifi
     *
     * @return
     */
    private static int[] getDirectDownloadNetworkTypes() {
        // downloadTip selects the array: 0 gives the five-entry list, 2 gives an empty array, and
        // any other value, such as 1 or -1, gives only type 4.
        int downloadTip = ADXiluSdk.getInstance().getDownloadTip();
        if (downloadTip == 0) {
            return new int[]{4, 2, 3, 5, 1};
        } else if (downloadTip == 2) {
            return new int[]{};
        } else {
            return new int[]{4};
        }
    }
}
