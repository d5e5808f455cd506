/*
 * Error value passed to ad listeners: a code and a message, optionally tagged with the platform
 * and platform position ID through createError.
 */
package com.jaldavan.sdk.ad.error;

/**
 * 广告错误信息
 */
public class ADXiluError {
    private int mCode;
    private String mError;
    private String mPlatform;
    private String mPlatformPosId;

    public ADXiluError(int code, String error) {
        mCode = code;
        mError = error;
    }

    public static ADXiluError createError(String platform, String platformPosId, int code, String error) {
        ADXiluError adError = new ADXiluError(code, error);
        adError.mPlatform = platform;
        adError.mPlatformPosId = platformPosId;
        return adError;
    }

    public int getCode() {
        return mCode;
    }

    public String getPlatform() {
        return mPlatform;
    }

    public String getPlatformPosId() {
        return mPlatformPosId;
    }

    @Override
    public String toString() {
        // Platform fields are printed only when mPlatform is set, e.g. {code: -1, error: x}
        // without them and {code: -1, error: x, platform: bz, platformPosId: p1} with them.
        return "{code: " + mCode + ", error: " + mError
                + (mPlatform != null ? ", platform: " + mPlatform + ", platformPosId: " + mPlatformPosId : "") + "}";
    }
}
