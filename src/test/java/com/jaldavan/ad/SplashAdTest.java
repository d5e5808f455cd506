/*
 * Tests showSplashAd end to end. The module adds a splash container to the decor view and the bqt
 * splash fills it. The promise resolves when the user skips or the countdown ends, and rejects
 * when the placement fails or there is no activity. Each test counts the decor view's children
 * first, so it can check that the container was added and later removed. Display and click reports
 * are read back from the Host's server. The last test builds its own config with two bidding bqt
 * positions and reads each created SplashAd's win price and loss reason.
 */
package com.jaldavan.ad;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.SplashAd;
import com.facebook.react.bridge.ReactApplicationContext;
import com.jaldavan.testing.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * JS's showSplashAd through XiluAdPackage over the bqt splash: skip, countdown, failure, and bqt's test-price bids.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {
    /**
     * Null-checked in tearDown, since a test could fail before starting it.
     */
    private Host mHost;

    @After
    public void tearDown() {
        if (mHost != null) {
            mHost.stop();
        }
    }

    private XiluAdModule module(ReactApplicationContext context) {
        return (XiluAdModule) new XiluAdPackage().createNativeModules(context).get(0);
    }

    private ViewGroup root() {
        // The splash container is added as a direct child of this view, so the child count shows
        // whether it is present.
        return (ViewGroup) mHost.activity.getWindow().getDecorView().getRootView();
    }

    private String reports() {
        return mHost.server.reports("/report/request").toString();
    }

    @Test
    public void showSplashAdResolvesAfterSkipAndAfterCountdown() {
        mHost = Host.start();
        XiluAdModule module = module(mHost.reactContext);
        int children = root().getChildCount();

        Host.JsPromise skipped = new Host.JsPromise();
        module.showSplashAd(skipped);
        // After 1500 ms the splash is on screen, but the promise is still pending.
        Host.pump(1500);
        View skip = root().findViewWithTag("skip");
        assertEquals(children + 1, root().getChildCount());
        assertEquals(0, skipped.settled);
        ((ViewGroup) skip.getParent()).getChildAt(0).performClick(); // the bqt stand-in's ad view
        Host.pump(100);
        // Reports are sent asynchronously, so the test waits for the click before checking both
        // entries.
        Host.waitUntil(() -> reports().contains("\"click\""));
        assertTrue(reports().contains("\"display\""));
        assertTrue(reports().contains("\"click\""));
        // Clicking the ad does not settle the promise; only skip or the countdown does.
        assertEquals(0, skipped.settled);
        skip.performClick();
        Host.pump(100);
        // Skip resolves with its message and removes the container.
        assertEquals("广告展示结束", skipped.value);
        assertEquals(children, root().getChildCount());

        Host.JsPromise timedOut = new Host.JsPromise();
        module.showSplashAd(timedOut);
        // 5000 ms after the call the countdown is still running; by 6500 ms it has ended.
        Host.pump(5000);
        assertEquals(0, timedOut.settled);
        Host.pump(1500);
        assertEquals("广告展示时间已到", timedOut.value);
        assertEquals(1, timedOut.settled);
        // Each promise settles exactly once, and the earlier skip is not settled again.
        assertEquals(1, skipped.settled);
        assertEquals(children, root().getChildCount());
    }

    @Test
    public void showSplashAdRejectsWhenPlacementFailsOrNoActivity() {
        // Both the bid and the plain bqt placement ids are emptied, so every source fails.
        mHost = Host.start(Host.stubConfig().replace("bqt_splash_bid", "").replace("\"bqt_splash\"", "\"\""), false);
        int children = root().getChildCount();
        Host.JsPromise failed = new Host.JsPromise();
        module(mHost.reactContext).showSplashAd(failed);
        Host.pump(1500);
        assertEquals(children + 1, root().getChildCount());
        Host.pump(5500); // the failed bid is given up at the bid timeout, then the plain position fails
        assertEquals("AD_FAILED", failed.code);
        assertEquals(children, root().getChildCount());

        Host.JsPromise noActivity = new Host.JsPromise();
        // A ReactApplicationContext with no current activity makes showSplashAd reject at once
        // with ERROR, with no pump needed.
        module(new ReactApplicationContext(RuntimeEnvironment.getApplication())).showSplashAd(noActivity);
        assertEquals("ERROR", noActivity.code);
    }

    @Test
    public void debugBidOfZeroUsesConfiguredTestPrice() {
        mHost = Host.start("{\"platforms\":{\"bqt\":\"b\"},\"positions\":[{\"posId\":\"your_splash_ad_unit_id\","
                + "\"adType\":\"splash\",\"groupId\":\"g\",\"timeout\":5000,\"platformPositions\":["
                + "{\"id\":1,\"platform\":\"bqt\",\"platformPosId\":\"bqt_test\",\"bid\":true,\"ecpm\":6.5},"
                + "{\"id\":2,\"platform\":\"bqt\",\"platformPosId\":\"bqt_paid\",\"bid\":true,\"ecpm\":0}]}]}", true);
        // bqt_paid bids 300 cents, which is 3 yuan.
        SplashAd.setPrice("bqt_paid", 300);
        Host.JsPromise shown = new Host.JsPromise();
        module(mHost.reactContext).showSplashAd(shown);
        Host.pump(1500);
        // bqt_test bids 0 but wins at its test price of 6.5 yuan, and pays the second price in cents.
        SplashAd test = SplashAd.created().get(0);
        SplashAd paid = SplashAd.created().get(1);
        // 3 yuan is below the 6.5 test price, so bqt_test wins and gets 3 yuan as 300 cents.
        assertEquals(300.0, test.getWinPrice(), 0);
        assertNull(test.getLossReason());
        // The loser gets reason "203" and no win price.
        assertEquals("203", paid.getLossReason());
        assertNull(paid.getWinPrice());
        root().findViewWithTag("skip").performClick();
        Host.pump(100);
        assertEquals("广告展示结束", shown.value);
    }
}
