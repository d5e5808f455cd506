/*
 * Wraps one ad position's server config JSON and reads each field from it again on every getter
 * call, caching nothing. getPlatformPosInfoList builds new PlatformPosInfo objects from the
 * platformPositions array on each call.
 */
package com.jaldavan.sdk.core.config;

import com.jaldavan.sdk.ad.data.IBasePlatformPosInfo;
import com.jaldavan.sdk.ad.data.IBasePosInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务端配置中的广告位
 */
public class PosInfo implements IBasePosInfo {
    private JSONObject mJson;

    public PosInfo(JSONObject json) {
        mJson = json;
    }

    @Override
    public String getPosId() {
        return mJson.optString("posId");
    }

    @Override
    public String getAdType() {
        return mJson.optString("adType");
    }

    @Override
    public String getGroupId() {
        return mJson.optString("groupId");
    }

    @Override
    public int getTimeout() {
        // Falls back to 5000 when timeout is missing or not a number.
        return mJson.optInt("timeout", 5000);
    }

    @Override
    public int getCompelRefresh() {
        // Missing keys read as 0, here and in getCompelRefreshTime.
        return mJson.optInt("compelRefresh");
    }

    @Override
    public int getCompelRefreshTime() {
        return mJson.optInt("compelRefreshTime");
    }

    /**
     * 每次返回新的列表和对象，排序和出价不会影响下一次请求
     */
    @Override
    public List<IBasePlatformPosInfo> getPlatformPosInfoList() {
        List<IBasePlatformPosInfo> list = new ArrayList<>();
        JSONArray array = mJson.optJSONArray("platformPositions");
        // A missing or non-array platformPositions value gives an empty list.
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(new PlatformPosInfo(array.optJSONObject(i)));
        }
        return list;
    }
}
