package com.jaldavan.sdk.core.api;

import android.content.Context;

import com.jaldavan.sdk.ad.data.IBasePlatformPosInfo;
import com.jaldavan.sdk.ad.utils.ADXiluLogUtil;

import org.json.JSONObject;

/**
 * 广告请求上报（请求、结果、展示）
 *
 * <p>POSTs to {@link HttpUrl#API_REPORT_REQUEST} in the background; never blocks the caller.
 */
public class AdRequestReportApi {

    public static void reportQuick(Context context, String result, String posId, String adType,
                                   IBasePlatformPosInfo info) {
        reportQuick(context, result, posId, adType, info, null, null, 0);
    }

    /**
     * The platform position's own platform, id and ecpm are used when info is given; otherwise
     * platform, ch (the platform position id) and ecpm are taken as passed.
     */
    public static void reportQuick(Context context, String result, String posId, String adType,
                                   IBasePlatformPosInfo info, String platform, String ch, double ecpm) {
        try {
            JSONObject body = new JSONObject();
            body.put("result", result);
            body.put("posId", posId);
            body.put("adType", adType);
            if (info != null) {
                body.put("platform", info.getPlatform());
                body.put("platformPosId", info.getPlatformPosId());
                body.put("id", info.getId());
                body.put("ch", info.getPlatformPosId());
                body.put("ecpm", info.getECPM());
            } else {
                body.put("platform", platform);
                body.put("platformPosId", ch);
                body.put("ch", ch);
                body.put("ecpm", ecpm);
            }
            ApiClient.post(HttpUrl.API_REPORT_REQUEST, body);
        } catch (Exception e) {
            ADXiluLogUtil.e("AdRequestReportApi", "report request failed: " + e.getMessage());
        }
    }
}
