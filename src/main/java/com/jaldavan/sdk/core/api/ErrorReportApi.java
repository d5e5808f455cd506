/*
 * Builds one JSON error report from a type, code, message, platform, position ids and extra text,
 * and hands it to ApiClient.post. That method stamps the app id and time and sends the report in
 * the background. Any exception while building the body is caught and only logged, so a caller
 * never sees a failure.
 */
package com.jaldavan.sdk.core.api;

import android.content.Context;

import com.jaldavan.sdk.ad.utils.ADXiluLogUtil;

import org.json.JSONObject;

/**
 * 异常上报
 *
 * <p>POSTs one error to {@link HttpUrl#API_REPORT_ERROR} in the background; never blocks the caller.
 */
public class ErrorReportApi {

    public static void reportErrorQuick(Context context, String type, int code, String msg, String platform,
                                        String posId, String platformPosId, String extra) {
        try {
            // JSONObject.put with a null value removes the key, so a null msg, platform, id or
            // extra is simply absent from the body.
            JSONObject body = new JSONObject();
            body.put("type", type);
            body.put("code", code);
            body.put("msg", msg);
            body.put("platform", platform);
            body.put("posId", posId);
            body.put("platformPosId", platformPosId);
            body.put("extra", extra);
            ApiClient.post(HttpUrl.API_REPORT_ERROR, body);
        } catch (Exception e) {
            ADXiluLogUtil.e("ErrorReportApi", "report error failed: " + e.getMessage());
        }
    }
}
