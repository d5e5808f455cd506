/*
 * Runs Host through JUnitCore and prints the trace of each failure. Host.run does the whole script
 * in one fixed order: server, provider, Activity and SDK init first, then the React context, then
 * module calls and views. The SDK must be initialised before the module and views are used,
 * because they read the SDK's position table. Between steps, pump advances Robolectric's paused
 * main-looper clock and prints the JavaScript events that have arrived. promise builds the
 * printing callbacks. mReactContext and mPrinted are the only state the test method and pump
 * share.
 */
package com.jaldavan.example;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.LinearLayout;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.jaldavan.ad.AdView;
import com.jaldavan.ad.AdViewManager;
import com.jaldavan.ad.XiluAdConfig;
import com.jaldavan.ad.XiluAdModule;
import com.jaldavan.ad.XiluAdPackage;
import com.jaldavan.ad.XiluNativeAdView;
import com.jaldavan.ad.XiluNativeAdViewManager;
import com.jaldavan.sdk.ADXiluSdk;
import com.jaldavan.sdk.config.ADXiluInitConfig;
import com.jaldavan.sdk.core.provider.XiluSdkInitProvider;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.time.Duration;
import java.util.List;

import adserver.AdServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: plays the host app around the module. It starts the ad server stand-in with stubs/config.json,
 * brings up an Activity under Robolectric, initialises the SDK as an Application would, registers
 * XiluAdPackage in a React context, calls each JavaScript-facing method and mounts each component once,
 * printing each promise's result and each event JavaScript receives.
 */
public class ExampleApp {

    public static void main(String[] args) {
        // Robolectric needs a JUnit runner to build its Android sandbox; Host is that one run.
        JUnitCore.runClasses(Host.class).getFailures().forEach(f -> System.out.println("example failed: " + f.getTrace()));
        // Ends the process with status 0 after the failures are printed, whether or not the run
        // failed.
        System.exit(0);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Host {
        /**
         * Index of the next JS event to print, so each event in the context's list is printed once
         * across all pump calls.
         */
        private int mPrinted;
        /**
         * Stays null until the React context is built, so the pump calls that wait for the SDK
         * print no events.
         */
        private ReactApplicationContext mReactContext;

        @Test
        public void run() throws Exception {
            // Started before anything else so the SDK's config fetch has a server to reach; the
            // finally block stops it even when a step throws.
            AdServer server = AdServer.start(new File("stubs/config.json"));
            // Frames come only as the clock is moved, so a view that re-posts itself every frame cannot spin.
            ShadowChoreographer.setPaused(true);
            try {
                // What Android does at the app's start: the manifest's provider, then the Activity.
                Robolectric.setupContentProvider(XiluSdkInitProvider.class);
                Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
                Application app = RuntimeEnvironment.getApplication();
                // ADXiluSdk.init keeps the application context, registers lifecycle callbacks on
                // it and starts the config fetch on a thread of its own, so the position table is
                // not there when init returns.
                ADXiluSdk.getInstance().init(app, new ADXiluInitConfig.Builder()
                        .appId(XiluAdConfig.APP_ID).debug(XiluAdConfig.DEBUG_MODE).build());
                // Waits for the background fetch to fill the position map, at most 100 × 100 ms =
                // 10 s of looper time, stopping as soon as the splash position is known.
                for (int i = 0; i < 100 && ADXiluSdk.getInstance().getPosInfo("your_splash_ad_unit_id") == null; i++) {
                    pump(100);
                }
                // fetchConfig posts initPlatforms to the main looper after swapping in the map, so
                // one more pump lets that posted work run.
                pump(500);

                mReactContext = new ReactApplicationContext(app);
                // Resumes the context with the Activity as its host before any module is created,
                // as a running app would be when JavaScript first calls in.
                mReactContext.onHostResume(activity);
                XiluAdPackage xiluAdPackage = new XiluAdPackage();
                List<NativeModule> modules = xiluAdPackage.createNativeModules(mReactContext);
                // Index 0 is XiluAdModule because createNativeModules adds only that one module.
                XiluAdModule module = (XiluAdModule) modules.get(0);

                module.initSDK(XiluAdConfig.APP_ID, promise("initSDK"));
                module.preloadSplashAd("your_splash_ad_unit_id", promise("preloadSplashAd"));
                module.getSDKVersion(promise("getSDKVersion"));
                module.setDebugMode(true, promise("setDebugMode"));
                module.getAdConfig(promise("getAdConfig"));
                XiluAdModule.sendLogEvent(mReactContext, "example", "hello from the host");

                module.showSplashAd(promise("showSplashAd"));
                // 3000 ms falls inside the splash's 5000 ms countdown, so the skip label added by
                // startCountdown is still on screen.
                pump(3000);
                // Finds the label by the tag SplashContainer gives it; clicking it cancels the
                // countdown and reports onAdSkip.
                activity.getWindow().getDecorView().getRootView().findViewWithTag("skip").performClick();
                pump(500);

                module.loadInterstitialAd(promise("loadInterstitialAd"));
                pump(1000);
                // Asked only after a pump, so the answer reflects a load that had a second of
                // looper time to finish.
                module.isInterstitialAdLoaded(promise("isInterstitialAdLoaded"));
                module.showInterstitialAd(promise("showInterstitialAd"));
                pump(1000);

                module.loadRewardAd(promise("loadRewardAd"));
                pump(1000);
                module.isRewardAdLoaded(promise("isRewardAdLoaded"));
                module.showRewardAd(promise("showRewardAd"));
                pump(1000);

                module.loadNativeAds("your_native_ad_unit_id", 3, promise("loadNativeAds"));
                pump(1000);
                // Asks for index 4 after requesting 3 ads, which prints how an index past the
                // loaded ones is answered.
                module.getNativeAdData(4, promise("getNativeAdData(4)"));
                module.getAllNativeAdData(promise("getAllNativeAdData"));
                module.onNativeAdClick("1");
                module.onNativeAdExposure("1");
                module.onNativeAdClose("1");
                module.clearNativeAdCache();
                // Repeats a lookup after the cache is cleared, to print what the module answers
                // once the cache is empty.
                module.getNativeAdData(0, promise("getNativeAdData after clearNativeAdCache"));

                List<ViewManager> managers = xiluAdPackage.createViewManagers(mReactContext);
                ThemedReactContext themed = new ThemedReactContext(mReactContext, activity);
                // Index 0 is AdViewManager and index 1 is XiluNativeAdViewManager, in the order
                // createViewManagers adds them.
                AdViewManager adViewManager = (AdViewManager) managers.get(0);
                AdView adView = adViewManager.createView(themed);
                LinearLayout root = new LinearLayout(activity);
                root.setOrientation(LinearLayout.VERTICAL);
                activity.setContentView(root);
                // Height 0 with weight 1 gives the banner whatever height is left after the fixed
                // 300 px native view is added below it.
                root.addView(adView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
                // Passes the prop as the map JavaScript would send; AdInfo.createAdInfo reads
                // posId, and index defaults to 0.
                adViewManager.setAdInfo(adView, JavaOnlyMap.of("posId", "your_banner_ad_unit_id", "index", 0));
                pump(2000);

                XiluNativeAdViewManager nativeManager = (XiluNativeAdViewManager) managers.get(1);
                XiluNativeAdView nativeView = nativeManager.createView(themed);
                root.addView(nativeView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 300));
                nativeManager.setAdUnitId(nativeView, "your_native_ad_unit_id");
                pump(5000);

                // Dropping the views as React does on unmount; the pump that follows lets any
                // posted release work run.
                adViewManager.onDropViewInstance(adView);
                nativeManager.onDropViewInstance(nativeView);
                pump(500);
            } finally {
                server.stop();
            }
        }

        /**
         * Runs the main looper for the given time of Android's clock, letting background requests finish, and
         * prints the JavaScript events that arrived meanwhile.
         */
        private void pump(long millis) throws InterruptedException {
            // Moves the clock in 50 ms steps: pump(3000) makes 60 steps with 5 ms of real sleep
            // each (300 ms), and pump(120) makes 3 steps, moving 150 ms.
            for (long done = 0; done < millis; done += 50) {
                // The real sleep gives background threads such as the config fetch time to
                // progress, while the looper clock stays paused.
                Thread.sleep(5);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            if (mReactContext != null) {
                List<ReactContext.JSEvent> events = mReactContext.getJSEvents();
                for (; mPrinted < events.size(); mPrinted++) {
                    System.out.println("JS event: " + events.get(mPrinted));
                }
            }
        }

        /**
         * Each promise prints its resolve value or reject code and message under the given label,
         * so output lines can be matched to calls.
         */
        private static Promise promise(final String method) {
            return new Promise() {
                @Override
                public void resolve(Object value) {
                    System.out.println(method + " resolved: " + value);
                }

                @Override
                public void reject(String code, String message) {
                    System.out.println(method + " rejected: " + code + " " + message);
                }
            };
        }
    }
}
