/*
 * Local extra options for an ad request, built once through the nested Builder and read-only
 * afterwards: a requested ad size and whether native video plays muted.
 */
package com.jaldavan.sdk.ad.entity;

/**
 * 广告本地扩展参数
 */
public class ADXiluExtraParams {
    private ADXiluAdSize mAdSize;
    private boolean mNativeAdPlayWithMute;

    /**
     * Private, so instances come only from Builder.build, which copies the builder's current
     * values.
     */
    private ADXiluExtraParams(Builder builder) {
        mAdSize = builder.mAdSize;
        mNativeAdPlayWithMute = builder.mNativeAdPlayWithMute;
    }

    public ADXiluAdSize getAdSize() {
        return mAdSize;
    }

    public boolean isNativeAdPlayWithMute() {
        return mNativeAdPlayWithMute;
    }

    public static class Builder {
        /**
         * Stays null when adSize is never called; mute defaults to false.
         */
        private ADXiluAdSize mAdSize;
        private boolean mNativeAdPlayWithMute;

        public Builder adSize(ADXiluAdSize adSize) {
            mAdSize = adSize;
            return this;
        }

        public Builder nativeAdPlayWithMute(boolean mute) {
            mNativeAdPlayWithMute = mute;
            return this;
        }

        public ADXiluExtraParams build() {
            return new ADXiluExtraParams(this);
        }
    }
}
