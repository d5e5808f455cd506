/** Stand-in for the csj network client SDK (not the real SDK): the init config. */
package com.bytedance.sdk.openadsdk;

/**
 * Init config. The stand-in keeps only the values it exposes through getters.
 */
public class TTAdConfig {

    private String mAppId;
    private String mAppName;
    private int[] mDirectDownloadNetworkType;
    private TTCustomController mCustomController;

    public String getAppId() {
        return mAppId;
    }

    public String getAppName() {
        return mAppName;
    }

    public int[] getDirectDownloadNetworkType() {
        return mDirectDownloadNetworkType;
    }

    public TTCustomController getCustomController() {
        return mCustomController;
    }

    public static class Builder {
        private final TTAdConfig mConfig = new TTAdConfig();

        public Builder appId(String appId) {
            mConfig.mAppId = appId;
            return this;
        }

        public Builder appName(String appName) {
            mConfig.mAppName = appName;
            return this;
        }

        /**
         * titleBarTheme, allowShowNotify, debug, supportMultiProcess and useMediation drop their
         * argument in this stub, unlike the real builder, which keeps these settings in the
         * config.
         */
        public Builder titleBarTheme(int theme) {
            return this;
        }

        public Builder allowShowNotify(boolean allow) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder directDownloadNetworkType(int... types) {
            mConfig.mDirectDownloadNetworkType = types;
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            return this;
        }

        public Builder customController(TTCustomController controller) {
            mConfig.mCustomController = controller;
            return this;
        }

        public Builder useMediation(boolean use) {
            return this;
        }

        public TTAdConfig build() {
            return mConfig;
        }
    }
}
