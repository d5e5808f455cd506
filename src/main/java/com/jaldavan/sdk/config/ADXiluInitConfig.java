/*
 * SDK init settings. A Builder collects the app id, a debug flag, a TextureView flag, five
 * permission-style switches and a download-tip mode, and build copies them into the config. The
 * config has only getters, so its values cannot change after it is built.
 */
package com.jaldavan.sdk.config;

/**
 * SDK初始化配置
 */
public class ADXiluInitConfig {
    private String mAppId;
    private boolean mDebug;
    private boolean mTtUseTextureView;
    private boolean mCanUseLocation;
    private boolean mCanUsePhoneState;
    private boolean mCanReadInstallList;
    private boolean mCanUseWifiState;
    private boolean mCanUseReadWriteExternal;
    /**
     * Download-tip mode. Nothing checks its range here, so any int set on the builder is passed
     * through as is.
     */
    private int mDownloadTip;

    /**
     * Private, so a config can only be made through Builder.build. Every field is copied, so later
     * changes to the builder do not affect a config that was already built.
     */
    private ADXiluInitConfig(Builder builder) {
        mAppId = builder.mAppId;
        mDebug = builder.mDebug;
        mTtUseTextureView = builder.mTtUseTextureView;
        mCanUseLocation = builder.mCanUseLocation;
        mCanUsePhoneState = builder.mCanUsePhoneState;
        mCanReadInstallList = builder.mCanReadInstallList;
        mCanUseWifiState = builder.mCanUseWifiState;
        mCanUseReadWriteExternal = builder.mCanUseReadWriteExternal;
        mDownloadTip = builder.mDownloadTip;
    }

    public String getAppId() {
        return mAppId;
    }

    /**
     * 调试模式，竞价使用测试价格
     */
    public boolean isDebug() {
        return mDebug;
    }

    public boolean isTtUseTextureView() {
        return mTtUseTextureView;
    }

    public boolean isCanUseLocation() {
        return mCanUseLocation;
    }

    public boolean isCanUsePhoneState() {
        return mCanUsePhoneState;
    }

    public boolean isCanReadInstallList() {
        return mCanReadInstallList;
    }

    public boolean isCanUseWifiState() {
        return mCanUseWifiState;
    }

    public boolean isCanUseReadWriteExternal() {
        return mCanUseReadWriteExternal;
    }

    /**
     * 下载提示：0 所有网络直接下载，1 仅wifi直接下载，2 均需确认
     */
    public int getDownloadTip() {
        return mDownloadTip;
    }

    /**
     * 默认值与未配置时相同：允许位置、手机状态、wifi，不允许读取安装列表和外部存储，仅wifi直接下载
     */
    public static class Builder {
        private String mAppId;
        private boolean mDebug;
        private boolean mTtUseTextureView;
        /**
         * Location, phone state and wifi default to allowed; the other booleans default to false,
         * the Java default for fields.
         */
        private boolean mCanUseLocation = true;
        private boolean mCanUsePhoneState = true;
        private boolean mCanReadInstallList;
        private boolean mCanUseWifiState = true;
        private boolean mCanUseReadWriteExternal;
        /**
         * Defaults to 1, which per the getter's comment means direct download only on wifi.
         */
        private int mDownloadTip = 1;

        /**
         * Not validated; a null app id is stored as given.
         */
        public Builder appId(String appId) {
            mAppId = appId;
            return this;
        }

        public Builder debug(boolean debug) {
            mDebug = debug;
            return this;
        }

        public Builder ttUseTextureView(boolean use) {
            mTtUseTextureView = use;
            return this;
        }

        public Builder canUseLocation(boolean can) {
            mCanUseLocation = can;
            return this;
        }

        public Builder canUsePhoneState(boolean can) {
            mCanUsePhoneState = can;
            return this;
        }

        public Builder canReadInstallList(boolean can) {
            mCanReadInstallList = can;
            return this;
        }

        public Builder canUseWifiState(boolean can) {
            mCanUseWifiState = can;
            return this;
        }

        public Builder canUseReadWriteExternal(boolean can) {
            mCanUseReadWriteExternal = can;
            return this;
        }

        public Builder downloadTip(int downloadTip) {
            mDownloadTip = downloadTip;
            return this;
        }

        /**
         * Can be called more than once; each call returns a new config holding the builder's
         * current values.
         */
        public ADXiluInitConfig build() {
            return new ADXiluInitConfig(this);
        }
    }
}
