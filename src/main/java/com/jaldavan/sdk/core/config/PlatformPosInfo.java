/*
 * Holds one platform ad position read from a server config JSON object. The id, platform, position
 * id and bid flag are fixed at construction. eCPM, the request flag and the bid token have
 * setters, so a bidding round can write its results onto the object.
 */
package com.jaldavan.sdk.core.config;

import com.jaldavan.sdk.ad.data.IBasePlatformPosInfo;

import org.json.JSONObject;

/**
 * 服务端配置中的平台广告位
 */
public class PlatformPosInfo implements IBasePlatformPosInfo {
    private long mId;
    private String mPlatform;
    private String mPlatformPosId;
    private boolean mBidType;
    private double mEcpm;
    /**
     * Not read from JSON: false until setRequest is called.
     */
    private boolean mRequest;
    /**
     * Not read from JSON: null until setBidToken is called.
     */
    private String mBidToken;

    /**
     * Package-private, so only code in this package builds it. A missing key gives 0, "" or false;
     * a missing or non-numeric ecpm gives 0.
     */
    PlatformPosInfo(JSONObject json) {
        mId = json.optLong("id");
        mPlatform = json.optString("platform");
        mPlatformPosId = json.optString("platformPosId");
        mBidType = json.optBoolean("bid");
        mEcpm = json.optDouble("ecpm", 0);
    }

    @Override
    public long getId() {
        return mId;
    }

    @Override
    public String getPlatform() {
        return mPlatform;
    }

    @Override
    public String getPlatformPosId() {
        return mPlatformPosId;
    }

    @Override
    public boolean isBidType() {
        return mBidType;
    }

    @Override
    public double getECPM() {
        return mEcpm;
    }

    @Override
    public void setECPM(double ecpm) {
        mEcpm = ecpm;
    }

    @Override
    public boolean isRequest() {
        return mRequest;
    }

    @Override
    public void setRequest(boolean request) {
        mRequest = request;
    }

    @Override
    public String getBidToken() {
        return mBidToken;
    }

    @Override
    public void setBidToken(String bidToken) {
        mBidToken = bidToken;
    }
}
