package com.jaldavan.sdk.core.api;

import com.jaldavan.sdk.ad.utils.ADXiluLogUtil;
import com.jaldavan.sdk.core.manager.SPManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 服务端请求
 *
 * <p>get runs on the caller's thread; post runs on one shared background thread and never blocks
 * the caller. Failures are only logged.
 */
public class ApiClient {

    private static final String TAG = "ApiClient";

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "XiluReport");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Returns the body of a 200 answer, or null on any other answer or failure.
     */
    public static String get(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Accept", "application/json");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            int code = conn.getResponseCode();
            if (code != 200) {
                ADXiluLogUtil.e(TAG, "GET " + url + " failed, code: " + code);
                return null;
            }
            try (InputStream is = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = is.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            ADXiluLogUtil.e(TAG, "GET " + url + " error: " + e.getMessage());
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Stamps the body with the app id and the current time, then POSTs it as JSON on the
     * background thread (fire-and-forget).
     */
    static void post(final String url, JSONObject body) throws JSONException {
        body.put("appId", appId());
        body.put("timestamp", String.valueOf(System.currentTimeMillis()));
        final byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        EXECUTOR.execute(() -> {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("Accept", "application/json");
                conn.setDoOutput(true);
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                try (OutputStream os = conn.getOutputStream()) {
                    os.write(bytes);
                }
                int code = conn.getResponseCode();
                if (code != 200) {
                    ADXiluLogUtil.e(TAG, "POST " + url + " failed, code: " + code);
                }
            } catch (Exception e) {
                ADXiluLogUtil.e(TAG, "POST " + url + " error: " + e.getMessage());
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        });
    }

    /**
     * The app id kept by the SDK init (SP file "xilu_sdk_config", key "app_id"); "" before any init.
     */
    private static String appId() {
        SPManager spManager = SPManager.getInstance();
        return spManager != null ? spManager.getStringByFile("xilu_sdk_config", "app_id") : "";
    }
}
