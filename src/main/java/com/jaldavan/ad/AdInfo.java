package com.jaldavan.ad;

import com.facebook.react.bridge.ReadableMap;

/**
 * AdView 的广告信息：广告位ID，以及加载排队用的顺序 index
 */
public class AdInfo {
    private String mPosId;
    private int mIndex;

    /**
     * Reads the JS adInfo prop: posId, and index (0 when absent).
     */
    public static AdInfo createAdInfo(ReadableMap map) {
        AdInfo adInfo = new AdInfo();
        adInfo.mPosId = map.getString("posId");
        adInfo.mIndex = map.hasKey("index") ? map.getInt("index") : 0;
        return adInfo;
    }

    public String getPosId() {
        return mPosId;
    }

    public int getIndex() {
        return mIndex;
    }
}
