/*
 * Checks what XiluAdPackage registers and the module's synchronous JS methods. Nothing pumps the
 * looper here, so each promise must already be settled, exactly once, when its call returns.
 * Resolved maps are checked by their string form through assertResolved. The test also sends a log
 * event and reads it back as the last entry in the context's JS event list.
 */
package com.jaldavan.ad;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ViewManager;
import com.jaldavan.testing.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The module's plain JS methods, called as a host calls them through XiluAdPackage.
 */
@RunWith(RobolectricTestRunner.class)
public class XiluAdModuleTest {

    @Test
    public void packageGivesModuleAndManagers_plainCallsSettle_logEventReachesJs() {
        // The try/finally stops the host even when an assertion fails.
        Host host = Host.start();
        try {
            List<NativeModule> modules = new XiluAdPackage().createNativeModules(host.reactContext);
            assertEquals(1, modules.size());
            XiluAdModule module = (XiluAdModule) modules.get(0);
            assertEquals("XiluAdModule", module.getName());
            List<ViewManager> managers = new XiluAdPackage().createViewManagers(host.reactContext);
            assertEquals(2, managers.size());
            assertEquals("AdView", managers.get(0).getName());
            assertEquals("XiluNativeAdView", managers.get(1).getName());

            Host.JsPromise p = new Host.JsPromise();
            module.initSDK("any_app", p);
            // The appId in the result is not the "any_app" that was passed in, and isConfigured is
            // false.
            assertResolved(p, "success=true", "appId=your_app_id", "splashAdUnitId=your_splash_ad_unit_id",
                    "nativeAdUnitId=your_native_ad_unit_id", "interstitialAdUnitId=your_interstitial_ad_unit_id",
                    "isConfigured=false");
            module.preloadSplashAd("your_splash_ad_unit_id", p = new Host.JsPromise());
            assertResolved(p, "success=true");
            module.getSDKVersion(p = new Host.JsPromise());
            assertResolved(p, "version=1.0.1", "sdkName=XiluAdSDK");
            module.setDebugMode(true, p = new Host.JsPromise());
            assertResolved(p, "success=true");
            // Reporting debugMode=true here shows the earlier setDebugMode call was stored.
            module.getAdConfig(p = new Host.JsPromise());
            assertResolved(p, "appId=your_app_id", "splashAdUnitId=your_splash_ad_unit_id",
                    "bannerAdUnitId=your_banner_ad_unit_id", "interstitialAdUnitId=your_interstitial_ad_unit_id",
                    "rewardVideoAdUnitId=your_reward_video_ad_unit_id", "nativeAdUnitId=your_native_ad_unit_id",
                    "debugMode=true", "splashTimeout=3");

            // Before any load.
            module.getNativeAdData(0, p = new Host.JsPromise());
            // settled and code are joined into one string so a failure shows both; 1 means the
            // promise settled exactly once.
            assertEquals("1 ERROR", p.settled + " " + p.code);
            module.showInterstitialAd(p = new Host.JsPromise());
            assertEquals("1 ERROR", p.settled + " " + p.code);

            // The method is static and takes the context to send through.
            XiluAdModule.sendLogEvent(host.reactContext, "SdkTag", "hello");
            List<ReactContext.JSEvent> events = host.reactContext.getJSEvents();
            // The last event is read because earlier ones may already be in the list.
            ReactContext.JSEvent event = events.get(events.size() - 1);
            assertEquals("XiluAdLog", event.getName());
            WritableMap payload = (WritableMap) event.getPayload();
            assertEquals("SdkTag", payload.getString("tag"));
            assertEquals("hello", payload.getString("message"));
            // Epoch milliseconds, as a double.
            assertTrue(payload.toString(), payload.toString().matches(".*timestamp=1\\.\\d+E12.*"));
        } finally {
            host.stop();
        }
    }

    /** The promise resolved once with a map holding each "key=value" entry. */
    private static void assertResolved(Host.JsPromise p, String... entries) {
        assertEquals(1, p.settled);
        assertNull(p.code);
        String map = p.value.toString();
        for (String entry : entries) {
            // Each entry must be followed by "," or "}", which stops prefix matches:
            // "version=1.0.1" would not match a map holding "version=1.0.10".
            assertTrue(map, map.contains(entry + ",") || map.contains(entry + "}"));
        }
    }
}
