package com.jaldavan.sdk.core.api;

import com.jaldavan.sdk.ad.utils.ADXiluLogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * 竞价上报
 *
 * <p>The events are copied into the JSON on the caller's thread (the caller may clear its list
 * afterwards), then POSTed to {@link HttpUrl#API_REPORT_BID} in the background.
 */
public class ReportBidApi {

    public static void report(List<ReportBidEvent> events, String posId, String groupId, String sceneId) {
        try {
            JSONArray array = new JSONArray();
            for (ReportBidEvent event : events) {
                JSONObject item = new JSONObject();
                item.put("action", event.getAction());
                item.put("entityId", event.getEntityId());
                item.put("ecpm", event.getEcpm());
                array.put(item);
            }
            JSONObject body = new JSONObject();
            body.put("posId", posId);
            body.put("groupId", groupId);
            body.put("sceneId", sceneId);
            body.put("events", array);
            ApiClient.post(HttpUrl.API_REPORT_BID, body);
        } catch (Exception e) {
            ADXiluLogUtil.e("ReportBidApi", "report bid failed: " + e.getMessage());
        }
    }
}
