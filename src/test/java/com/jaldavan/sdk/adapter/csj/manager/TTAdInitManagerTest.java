/*
 * Checks the csj start path under Robolectric: the CustomController answers privacy questions from
 * the SDK's init config or from defaults, TTAdInitManager builds a TTAdConfig from the SDK
 * settings and hands it to TTAdSdk, and a failed start through ADXiluIniter clears its inited flag
 * and posts an error report. The tests share process-wide singletons, so setUp saves four fields
 * by reflection and tearDown writes them back and re-inits TTAdSdk. startManager clears the
 * manager singleton before each start so init runs again.
 */
package com.jaldavan.sdk.adapter.csj.manager;

import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.LocationProvider;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.jaldavan.sdk.ADXiluSdk;
import com.jaldavan.sdk.adapter.csj.ADXiluIniter;
import com.jaldavan.sdk.config.ADXiluInitConfig;
import com.jaldavan.testing.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The csj start: the TTAdConfig built from the SDK's settings, its privacy answers, and a failed start.
 */
@RunWith(RobolectricTestRunner.class)
public class TTAdInitManagerTest {
    /**
     * The singleton whose mContext and mConfig fields the tests overwrite by reflection.
     */
    private static final ADXiluSdk SDK = ADXiluSdk.getInstance();
    // These statics live for the whole JVM: each test puts them back.
    private static final Object[][] KEPT = {{SDK, "mContext"}, {SDK, "mConfig"},
            {TTAdInitManager.class, "mInstance"}, {ADXiluIniter.class, "sInited"}};
    /**
     * One saved value per KEPT row, at the same index, filled in setUp and written back in
     * tearDown.
     */
    private final Object[] mKept = new Object[KEPT.length];
    /**
     * JUnit builds a new test instance before setUp, so this holds the csj config from before this
     * test's starts.
     */
    private final TTAdConfig mKeptTtConfig = TTAdSdk.getConfig();
    private final Application mApp = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Each row is an owner and a field name; a Class owner gives a static field, whose get
        // ignores its argument.
        for (int i = 0; i < KEPT.length; i++) {
            mKept[i] = field(KEPT[i][0], (String) KEPT[i][1]).get(KEPT[i][0]);
        }
        set(SDK, "mContext", mApp);
    }

    @After
    public void tearDown() throws Exception {
        for (int i = 0; i < KEPT.length; i++) {
            set(KEPT[i][0], (String) KEPT[i][1], mKept[i]);
        }
        // Re-initialising with the saved config keeps a later test from seeing this test's app id.
        TTAdSdk.init(mApp, mKeptTtConfig);
    }

    @Test
    public void controllerAnswersFromInitConfigElseDefaults() throws Exception {
        // Built once, yet its answers change with mConfig below, so it reads the config at each
        // call.
        TTAdInitManager.CustomController controller = new TTAdInitManager.CustomController();
        set(SDK, "mConfig", null);
        // Order follows answers(): location, phone state, install list, wifi, write external,
        // android id; these are the answers with no init config.
        assertEquals("[true, true, false, true, false, true]", answers(controller));
        set(SDK, "mConfig", new ADXiluInitConfig.Builder().canUseLocation(false).canUsePhoneState(false)
                .canReadInstallList(true).canUseWifiState(false).canUseReadWriteExternal(true).build());
        // The five builder flags come back as set, and the android id answer, not set in the
        // builder, turns false once a config exists.
        assertEquals("[false, false, true, false, true, false]", answers(controller));

        // Taken before the location is set, so the longitude is read at call time, not when the
        // provider is made.
        LocationProvider location = controller.getTTLocation();
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLongitude(114.25);
        // The last known location is set on the application's LocationManager, which the provider
        // reaches through the SDK's stored context.
        shadowOf(mApp.getSystemService(LocationManager.class)).setLastKnownLocation(fix.getProvider(), fix);
        assertEquals(114.25, location.getLongitude(), 0);
        set(SDK, "mContext", null);
        // With no SDK context the provider answers 0 rather than throwing.
        assertEquals(0, location.getLongitude(), 0);
    }

    @Test
    public void ttConfigFollowsSdkSettings() throws Exception {
        // Indexed by downloadTip: tip 0 gives five network types, tip 1 gives {4}, tip 2 an empty
        // array.
        int[][] networkTypes = {{4, 2, 3, 5, 1}, {4}, {}};
        for (int tip = 0; tip < 3; tip++) {
            set(SDK, "mConfig", new ADXiluInitConfig.Builder().downloadTip(tip).build());
            // startManager clears the singleton each round, so every tip yields a freshly built
            // config.
            assertArrayEquals(networkTypes[tip], startManager("csj_app", "Named").getDirectDownloadNetworkType());
        }
        assertEquals("csj_app", TTAdSdk.getConfig().getAppId());
        assertTrue(TTAdSdk.getConfig().getCustomController() instanceof TTAdInitManager.CustomController);
        // No init config: wifi only; no app name: the app's label.
        set(SDK, "mConfig", null);
        TTAdConfig config = startManager("csj_none", "");
        assertArrayEquals(new int[]{4}, config.getDirectDownloadNetworkType());
        assertEquals("XiluAd", config.getAppName());
        // A started manager does not start again; nothing starts without the SDK's context.
        TTAdInitManager.getInstance().init("csj_again", "Named");
        // assertSame shows init built no new TTAdConfig for the second call.
        assertSame(config, TTAdSdk.getConfig());
        set(SDK, "mContext", null);
        // The singleton is cleared here too, yet with no context init hands TTAdSdk nothing new.
        assertSame(config, startManager("csj_no_context", "Named"));
    }

    @Test
    public void failedStartResetsIniterAndReportsError() throws Exception {
        Host host = Host.start();
        try {
            set(TTAdInitManager.class, "mInstance", null);
            ADXiluIniter.setInited(false);
            new ADXiluIniter().init(mApp, "");
            Field inited = field(ADXiluIniter.class, "sInited");
            // The flag turns true at once, before the start's result comes back.
            assertEquals(true, inited.get(null));
            // The failure arrives through the main looper; idling it is what resets the flag.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(false, inited.get(null));

            // The error report is posted in the background, so it is polled for.
            Host.waitUntil(() -> csjError(host) != null);
            assertTrue(csjError(host).contains("\"code\":4000"));
            // After a failed start the manager starts again.
            TTAdInitManager.getInstance().init("csj_retry", "Named");
            assertEquals("csj_retry", TTAdSdk.getConfig().getAppId());
        } finally {
            host.stop();
        }
    }

    /** Starts a new manager; gives the config the csj SDK got. */
    private static TTAdConfig startManager(String appId, String appName) throws Exception {
        set(TTAdInitManager.class, "mInstance", null);
        TTAdInitManager.getInstance().init(appId, appName);
        // Idling lets any part of the start posted to the main looper run before the config is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return TTAdSdk.getConfig();
    }

    /**
     * List.toString gives "[a, b, ...]", so all six answers compare as one string.
     */
    private static String answers(TTAdInitManager.CustomController c) {
        return Arrays.asList(c.isCanUseLocation(), c.isCanUsePhoneState(), c.alist(), c.isCanUseWifiState(),
                c.isCanUseWriteExternal(), c.isCanUseAndroidId()).toString();
    }

    private static String csjError(Host host) {
        // First error body tagged with platform csj and type init, or null while none has arrived.
        for (String body : host.server.reports("/report/error")) {
            if (body.contains("\"platform\":\"csj\"") && body.contains("\"type\":\"init\"")) {
                return body;
            }
        }
        return null;
    }

    /** A private field of the object, or a static one of the class. */
    private static Field field(Object owner, String name) throws Exception {
        // getDeclaredField sees only fields declared on that exact class, not inherited ones.
        Field field = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static void set(Object owner, String name, Object value) throws Exception {
        // For a static field the Class owner is passed and Field.set ignores it.
        field(owner, name).set(owner, value);
    }
}
