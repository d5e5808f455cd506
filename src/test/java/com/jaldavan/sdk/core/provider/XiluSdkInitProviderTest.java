/*
 * Checks that XiluSdkInitProvider, created the way Android creates a content provider, sends a
 * second startup report with the app id stored by Host's SDK init and sets SdkConstants.APP_NAME
 * from the app's label. The report count is checked before and after the provider runs.
 */
package com.jaldavan.sdk.core.provider;

import com.jaldavan.sdk.ADXiluSdkTest;
import com.jaldavan.sdk.core.config.SdkConstants;
import com.jaldavan.testing.Host;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * An app start with an app id stored by an earlier init: Android creates the provider, which reports the start.
 */
@RunWith(RobolectricTestRunner.class)
public class XiluSdkInitProviderTest {

    @Test
    public void appStartWithStoredAppIdReportsFromProvider() throws Exception {
        // Called both before and after Host.start, so the server holds exactly one startup report
        // before the provider runs.
        ADXiluSdkTest.waitStartupReportDone();
        Host host = Host.start();
        try {
            ADXiluSdkTest.waitStartupReportDone();
            assertEquals(1, host.server.reports("/report/startup").size());

            // Emptied so the assertion after setup shows the provider sets the name.
            SdkConstants.APP_NAME = "";
            Robolectric.setupContentProvider(XiluSdkInitProvider.class);
            assertEquals("XiluAd", SdkConstants.APP_NAME);
            // The provider's report is posted in the background, so this waits for the second
            // body.
            Host.waitUntil(() -> host.server.reports("/report/startup").size() == 2);
            JSONObject report = new JSONObject(host.server.reports("/report/startup").get(1));
            assertEquals("test_app", report.getString("appId"));
            assertEquals("XiluAd", report.getString("appName"));
            // The version object carries exactly two keys.
            assertEquals(2, report.getJSONObject("version").length());
        } finally {
            host.stop();
        }
    }
}
