package com.jaldavan.testing;

import android.app.Activity;
import android.os.Looper;

import com.baidu.mobads.sdk.api.SplashAd;
import com.beizi.fusion.InterstitialAd;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.jaldavan.sdk.ADXiluSdk;
import com.jaldavan.sdk.config.ADXiluInitConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import adserver.AdServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the host app in tests: the ad server stand-in, the SDK's init, an Activity with a React context, and the
 * main looper run on Android's clock while background requests finish.
 */
public class Host {
    public final AdServer server;
    public final Activity activity;
    public final ReactApplicationContext reactContext;

    private Host(String configJson, boolean debug) {
        // Frames come only as the clock is moved, so a view that re-posts itself every frame cannot spin.
        ShadowChoreographer.setPaused(true);
        SplashAd.reset();
        InterstitialAd.reset();
        TTAdSdk.reset();
        server = AdServer.start(configJson);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ADXiluSdk.getInstance().init(RuntimeEnvironment.getApplication(),
                new ADXiluInitConfig.Builder().appId("test_app").debug(debug).build());
        // The SDK is a process-wide singleton that keeps an earlier test's positions until this fetch ends.
        waitUntil(() -> server.count("/config") > 0 && ADXiluSdk.getInstance().getPosInfo(firstPosId(configJson)) != null
                && Thread.getAllStackTraces().keySet().stream().noneMatch(t -> "XiluSdkConfig".equals(t.getName())));
        pump(100);
        reactContext = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        reactContext.onHostResume(activity);
    }

    /** Starts the server with stubs/config.json and initialises the SDK. */
    public static Host start() {
        return start(stubConfig(), false);
    }

    public static Host start(String configJson, boolean debug) {
        return new Host(configJson, debug);
    }

    public static String stubConfig() {
        try {
            return new String(Files.readAllBytes(new File("stubs/config.json").toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String firstPosId(String configJson) {
        int at = configJson.indexOf("\"posId\"");
        int start = configJson.indexOf('"', configJson.indexOf(':', at) + 1) + 1;
        return configJson.substring(start, configJson.indexOf('"', start));
    }

    public void stop() {
        server.stop();
    }

    /** Runs the main looper for the given milliseconds of Android's clock. */
    public static void pump(long millis) {
        for (long done = 0; done < millis; done += 50) {
            sleep(2);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Runs the main looper until the condition holds (at most 10 s of real time). */
    public static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Names of the events JavaScript received, in order. */
    public List<String> eventNames() {
        List<String> names = new ArrayList<>();
        for (ReactContext.JSEvent event : reactContext.getJSEvents()) {
            names.add(event.getName());
        }
        return names;
    }

    /** A JavaScript promise that keeps how it was settled. */
    public static class JsPromise implements Promise {
        public Object value;
        public String code;
        public String message;
        public int settled;

        @Override
        public void resolve(Object value) {
            this.value = value;
            settled++;
        }

        @Override
        public void reject(String code, String message) {
            this.code = code;
            this.message = message;
            settled++;
        }
    }
}
