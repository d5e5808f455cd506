/*
 * Tests rewarded video through XiluAdModule's promise methods and, one level down, through
 * ADXiluRewardVodAd and its CSJ listener. The call helper runs a module method and pumps the main
 * looper until its promise settles, so asynchronous loads and shows read like blocking calls. Bid
 * prices and reward outcomes are set on TTAdSdk per placement id before loading. Bid reports are
 * read back from the Host's server. The last test records listener callback names through a
 * dynamic proxy to check their order.
 */
package com.jaldavan.ad;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.facebook.react.bridge.Promise;
import com.jaldavan.sdk.ad.ADXiluRewardVodAd;
import com.jaldavan.sdk.ad.data.ADXiluRewardVodAdInfo;
import com.jaldavan.sdk.ad.listener.ADXiluRewardVodAdListener;
import com.jaldavan.sdk.adapter.csj.listener.RewardVideoAdListener;
import com.jaldavan.sdk.core.looper.RewardVodAdLooper;
import com.jaldavan.testing.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rewarded video: XiluAdModule over XiluRewardAdManager, and the SDK listener it rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardAdTest {
    private Host host;

    @After
    public void stop() {
        host.stop();
    }

    private static Host.JsPromise call(Consumer<Promise> method) {
        Host.JsPromise promise = new Host.JsPromise();
        method.accept(promise);
        // Pumps in 100 ms steps for at most 100 rounds, about 10 s of looper time. A promise that
        // never settles comes back unsettled instead of hanging the test.
        for (int i = 0; i < 100 && promise.settled == 0; i++) {
            Host.pump(100);
        }
        return promise;
    }

    private XiluAdModule module() {
        return (XiluAdModule) new XiluAdPackage().createNativeModules(host.reactContext).get(0);
    }

    @Test
    public void loadsWinningCsjBidAndResolvesRewardOrSkip() {
        host = Host.start();
        // The price is in cents: the bid report later shows ecpm 12.5 (1250 / 100).
        TTAdSdk.setPrice("csj_reward_bid", 1250);
        XiluAdModule module = module();
        // Showing before any load rejects.
        assertEquals("ERROR", call(module::showRewardAd).code);

        Host.JsPromise load = call(module::loadRewardAd);
        // The rejection code is the failure message, so a failed load shows why.
        assertNull(load.message, load.code);
        assertEquals(true, call(module::isRewardAdLoaded).value);
        // Reporting is asynchronous, so the test waits for the price to appear before checking the
        // whole entry.
        Host.waitUntil(() -> host.server.reports("/report/bid").toString().contains("12.5"));
        assertTrue(host.server.reports("/report/bid").toString().contains("\"hbSuccess\",\"entityId\":\"4\",\"ecpm\":12.5"));
        // A granted reward resolves "reward", and showing uses up the loaded ad.
        assertEquals("reward", call(module::showRewardAd).value);
        assertEquals(false, call(module::isRewardAdLoaded).value);

        // With the reward not granted, the next show resolves "skip" and also uses up the ad.
        TTAdSdk.setRewardGranted("csj_reward_bid", false);
        call(module::loadRewardAd);
        assertEquals("skip", call(module::showRewardAd).value);
        assertEquals(false, call(module::isRewardAdLoaded).value);
    }

    @Test
    public void failingPlacementRejectsLoad() {
        // The csj stand-in fails a request for an empty placement id.
        host = Host.start(Host.stubConfig().replace("csj_reward_bid", ""), false);
        XiluAdModule module = module();
        // An empty placement rejects the load with AD_LOAD_FAILED and leaves nothing loaded.
        assertEquals("AD_LOAD_FAILED", call(module::loadRewardAd).code);
        assertEquals(false, call(module::isRewardAdLoaded).value);
    }

    @Test
    public void cacheCompletionRewardAndErrorsReachTheListener() {
        host = Host.start();
        List<String> events = new ArrayList<>();
        ADXiluRewardVodAdInfo[] received = new ADXiluRewardVodAdInfo[1];
        // The proxy records every callback name in order and keeps the info from any callback
        // whose first argument is an ADXiluRewardVodAdInfo; that info is the handle used to show
        // the ad.
        ADXiluRewardVodAdListener listener = (ADXiluRewardVodAdListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{ADXiluRewardVodAdListener.class}, (proxy, method, args) -> {
                    events.add(method.getName());
                    if (args != null && args[0] instanceof ADXiluRewardVodAdInfo) {
                        received[0] = (ADXiluRewardVodAdInfo) args[0];
                    }
                    return null;
                });
        ADXiluRewardVodAd ad = new ADXiluRewardVodAd(host.activity);
        ad.setListener(listener);
        ad.loadAd("your_reward_video_ad_unit_id");
        Host.pump(500);
        // received[0] was set by onAdReceive during the 500 ms pump. Showing it drives expose,
        // completion, reward and close.
        received[0].showRewardVod(host.activity);
        Host.pump(500);
        // A fresh CSJ listener, looping back to the same ad, fires onVideoError so that a platform
        // error can be seen reaching the same app listener.
        new RewardVideoAdListener("your_reward_video_ad_unit_id", "csj_reward_bid",
                new RewardVodAdLooper(ad, new Handler(Looper.getMainLooper())), null).onVideoError();
        Host.pump(100);
        assertEquals(Arrays.asList("onAdReceive", "onVideoCache", "onAdExpose", "onVideoComplete", "onReward",
                "onAdClose", "onVideoError"), events);
    }
}
