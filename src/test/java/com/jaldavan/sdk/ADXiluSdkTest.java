/*
 * Tests ADXiluSdk startup against the local AdServer. The first test checks that init stores the
 * app id, fetches the config once, starts CSJ and sends one startup report with platform versions.
 * The second test makes the server fail and checks that a config kept in shared preferences still
 * supplies positions and that the startup error is reported. Both first wait for any startup
 * report still running, because the reporting flag is static and shared by every test in the
 * process. Reflection resets static state so the first test can see CSJ being started.
 */
package com.jaldavan.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.jaldavan.sdk.ad.callback.CustomActivityLifecycleCallbacks;
import com.jaldavan.sdk.adapter.csj.ADXiluIniter;
import com.jaldavan.sdk.adapter.csj.manager.TTAdInitManager;
import com.jaldavan.sdk.config.ADXiluInitConfig;
import com.jaldavan.sdk.core.provider.XiluSdkInitProvider;
import com.jaldavan.testing.Host;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

import adserver.AdServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

/**
 * The SDK start: init, the startup report, the config and the platforms' start.
 */
@RunWith(RobolectricTestRunner.class)
public class ADXiluSdkTest {

    @Test
    public void initFetchesConfigReportsStartupAndStartsCsj() throws Exception {
        waitStartupReportDone();
        // csj starts once per process: let this init be that start.
        Field manager = TTAdInitManager.class.getDeclaredField("mInstance");
        manager.setAccessible(true);
        // Field.set with a null target writes the static singleton.
        manager.set(null, null);
        ADXiluIniter.setInited(false);
        TTAdSdk.init(null, null);
        // Host.start runs init with the app id "test_app" against its own server.
        Host host = Host.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            ADXiluSdk sdk = ADXiluSdk.getInstance();
            assertSame(app, sdk.getContext());
            assertEquals("test_app", sdk.getConfig().getAppId());
            // The app id is also stored in the xilu_sdk_config preferences.
            assertEquals("test_app", app.getSharedPreferences("xilu_sdk_config", Context.MODE_PRIVATE)
                    .getString("app_id", null));

            // The config is fetched exactly once.
            assertEquals(1, host.server.count("/config?appId=test_app"));
            assertNotNull(sdk.getPosInfo("your_banner_ad_unit_id"));
            // The CSJ app id comes from the fetched config.
            assertEquals("csj_app_demo", TTAdSdk.getConfig().getAppId());

            // The report is sent asynchronously, so wait for it before reading.
            waitStartupReportDone();
            List<String> reports = host.server.reports("/report/startup");
            assertEquals(1, reports.size());
            JSONObject report = new JSONObject(reports.get(0));
            assertEquals("test_app", report.getString("appId"));
            assertEquals("XiluAd", report.getString("appName"));
            assertEquals("127.0.0.1", report.getString("ipv4"));
            JSONObject versions = report.getJSONObject("version");
            // Exactly two platforms' versions are listed.
            assertEquals(2, versions.length());
            assertEquals("4.662.1532", versions.getJSONObject("gdt").getString("sysVersion"));
            assertEquals("5.2.1.21", versions.getJSONObject("bz").getString("sysVersion"));

            // The SDK's lifecycle callbacks are registered on the Application.
            StringBuilder seen = new StringBuilder();
            CustomActivityLifecycleCallbacks.ActivityLifecycleCallback callback =
                    new CustomActivityLifecycleCallbacks.ActivityLifecycleCallback() {
                        @Override public void onActivityResumed(Activity a) { seen.append("r"); }
                        @Override public void onActivityPaused(Activity a) { seen.append("p"); }
                        @Override public void onActivityDestroyed(Activity a) { seen.append("d"); }
                    };
            sdk.getLifecycleCallbacks().add(callback);
            // setup() runs create, start and resume, followed by pause, stop and destroy. Only the
            // three overridden hooks append, in order, giving "rpd".
            Robolectric.buildActivity(Activity.class).setup().pause().stop().destroy();
            // The callback is removed before asserting, so it stays registered no longer than this
            // block.
            sdk.getLifecycleCallbacks().remove(callback);
            assertEquals("rpd", seen.toString());
        } finally {
            host.stop();
        }
    }

    @Test
    public void serverErrors_configFromStore_startupFailureReported() throws Exception {
        waitStartupReportDone();
        Application app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the stored config is in place before init reads it.
        app.getSharedPreferences("xilu_sdk_config", Context.MODE_PRIVATE).edit().putString("config",
                "{\"platforms\":{},\"positions\":[{\"posId\":\"stored_pos\",\"adType\":\"banner\"}]}").commit();
        AdServer server = AdServer.start(Host.stubConfig());
        try {
            server.setStatus("/config", 500);
            // Both the config fetch and the startup report answer 500.
            server.setStatus("/report/startup", 500);
            ADXiluSdk.getInstance().init(app, new ADXiluInitConfig.Builder().appId("app_500").build());
            // Waits for both asynchronous outcomes, the error report and the stored position.
            Host.waitUntil(() -> startupError(server) != null && ADXiluSdk.getInstance().getPosInfo("stored_pos") != null);
            assertNotNull(ADXiluSdk.getInstance().getPosInfo("stored_pos"));
            JSONObject error = new JSONObject(startupError(server));
            // The error carries the HTTP status and the app id passed to init.
            assertEquals(500, error.getInt("code"));
            assertEquals("app_500", error.getString("appId"));
        } finally {
            server.stop();
        }
    }

    private static String startupError(AdServer server) {
        // Returns the first error report of type startup, or null while none has arrived.
        for (String body : server.reports("/report/error")) {
            if (body.contains("\"type\":\"startup\"")) {
                return body;
            }
        }
        return null;
    }

    /** Waits until no startup report runs (an earlier test's may). */
    public static void waitStartupReportDone() throws Exception {
        Field reporting = XiluSdkInitProvider.class.getDeclaredField("isReporting");
        reporting.setAccessible(true);
        Host.waitUntil(() -> {
            try {
                // The private static flag is read with a null target.
                return !reporting.getBoolean(null);
            } catch (IllegalAccessException e) {
                // The checked exception is wrapped because the lambda cannot throw it.
                throw new IllegalStateException(e);
            }
        });
    }
}
