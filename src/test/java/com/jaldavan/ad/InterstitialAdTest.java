/*
 * Robolectric tests that call XiluAdModule's interstitial methods the way JS would, against a stub
 * config and report server and the bz InterstitialAd class. That class takes prices per placement
 * id and records each created ad's win price and loss reason. Host.JsPromise captures a promise's
 * resolved value, its reject code and how many times it settled.
 */
package com.jaldavan.ad;

import com.beizi.fusion.InterstitialAd;
import com.jaldavan.testing.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * JS's interstitial calls through XiluAdPackage over the bz bid interstitial: load, show, close, failure, test price.
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {
    private Host mHost;

    @After
    public void tearDown() {
        // Null when Host.start threw, so there is nothing to stop.
        if (mHost != null) {
            mHost.stop();
        }
    }

    private XiluAdModule module() {
        // Takes the first native module the package creates as the XiluAdModule.
        return (XiluAdModule) new XiluAdPackage().createNativeModules(mHost.reactContext).get(0);
    }

    private Object loaded(XiluAdModule module) {
        // The value is read right after the call, so the promise must settle synchronously.
        Host.JsPromise loaded = new Host.JsPromise();
        module.isInterstitialAdLoaded(loaded);
        return loaded.value;
    }

    @Test
    public void loadShowAndCloseInterstitial() {
        mHost = Host.start();
        // Price 500 on bz_interstitial_bid makes that placement win. The first created ad then
        // records 500 as its win price.
        InterstitialAd.setPrice("bz_interstitial_bid", 500);
        XiluAdModule module = module();
        Host.JsPromise load = new Host.JsPromise();
        module.loadInterstitialAd(load);
        Host.pump(500);
        assertEquals("插屏广告加载成功", load.value);
        assertEquals(true, loaded(module));
        assertEquals(500.0, InterstitialAd.created().get(0).getWinPrice(), 0);

        Host.JsPromise show = new Host.JsPromise();
        module.showInterstitialAd(show);
        Host.pump(500);
        assertEquals("插屏广告展示成功", show.value);
        // The display report arrives asynchronously, so the test waits until the server has it.
        Host.waitUntil(() -> mHost.server.reports("/report/request").toString().contains("\"display\""));
        assertTrue(mHost.server.reports("/report/request").toString().contains("\"display\""));
        // Showing uses up the ad: loaded turns false, and a second show rejects with NOT_READY.
        assertEquals(false, loaded(module));
        Host.JsPromise again = new Host.JsPromise();
        module.showInterstitialAd(again);
        assertEquals("NOT_READY", again.code);
    }

    @Test
    public void failingPlacementRejects() {
        // An empty placement id in the stub config makes the bid fail.
        mHost = Host.start(Host.stubConfig().replace("bz_interstitial_bid", ""), false);
        Host.JsPromise load = new Host.JsPromise();
        module().loadInterstitialAd(load);
        Host.pump(6000); // the failed bid is given up at the bid timeout (5 s), well before the module's 15 s timeout
        assertEquals("AD_LOAD_FAILED", load.code);

        // One manager loading again while its first load's 15 s timeout is still pending: each promise settles once.
        XiluInterstitialAdManager manager = new XiluInterstitialAdManager(mHost.activity);
        Host.JsPromise first = new Host.JsPromise();
        Host.JsPromise second = new Host.JsPromise();
        manager.loadInterstitialAd("your_app_id", "your_interstitial_ad_unit_id", first);
        // Twelve seconds in, the first load's 15 s timeout is still pending when the second load
        // starts.
        Host.pump(12000);
        manager.loadInterstitialAd("your_app_id", "your_interstitial_ad_unit_id", second);
        // Six seconds more passes the first timeout; each promise must have settled exactly once,
        // with AD_LOAD_FAILED.
        Host.pump(6000);
        assertEquals("1 AD_LOAD_FAILED 1 AD_LOAD_FAILED",
                first.settled + " " + first.code + " " + second.settled + " " + second.code);
    }

    @Test
    public void debugBidOfZeroUsesConfiguredTestPrice() {
        // One position with two bid placements: bz_test is configured with ecpm 7.5, bz_paid with
        // ecpm 0.
        mHost = Host.start("{\"platforms\":{\"bz\":\"z\"},\"positions\":[{\"posId\":\"your_interstitial_ad_unit_id\","
                + "\"adType\":\"interstitial\",\"groupId\":\"g\",\"timeout\":5000,\"platformPositions\":["
                + "{\"id\":1,\"platform\":\"bz\",\"platformPosId\":\"bz_test\",\"bid\":true,\"ecpm\":7.5},"
                + "{\"id\":2,\"platform\":\"bz\",\"platformPosId\":\"bz_paid\",\"bid\":true,\"ecpm\":0}]}]}", true);
        // Only bz_paid gets a price, 300, so bz_test bids 0.
        InterstitialAd.setPrice("bz_paid", 300);
        Host.JsPromise load = new Host.JsPromise();
        module().loadInterstitialAd(load);
        Host.pump(500);
        assertEquals("插屏广告加载成功", load.value);
        // bz_test bids 0 but wins at its test price of 7.5 yuan, and pays the second price in cents.
        InterstitialAd test = InterstitialAd.created().get(0);
        InterstitialAd paid = InterstitialAd.created().get(1);
        assertEquals(300.0, test.getWinPrice(), 0);
        assertNull(test.getLossReason());
        // The loser gets loss reason "203" and no win price.
        assertEquals("203", paid.getLossReason());
        assertNull(paid.getWinPrice());
    }
}
