/*
 * Drives ADXiluSplashAd loads against Host's config server and Baidu's SplashAd test class,
 * recording listener calls in Rec and reading the report bodies the server kept. One test runs a
 * bidding round beside a waterfall entry, one a waterfall that moves past failing entries plus a
 * position whose entries all fail, and one destroys the Activity to check the ad is released.
 * Host.pump moves Android's clock, so the position timeouts fire without waiting in real time.
 */
package com.jaldavan.sdk.core.looper;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mobads.sdk.api.SplashAd;
import com.jaldavan.sdk.ad.ADXiluSplashAd;
import com.jaldavan.sdk.ad.data.ADXiluAdInfo;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.ad.listener.ADXiluSplashAdListener;
import com.jaldavan.testing.Host;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Splash loads through SplashAdLooper: bidding round, waterfall and Activity destroy.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashAdLooperTest {
    /**
     * Started inside each test and stopped in tearDown even when an assertion fails.
     */
    private Host mHost;

    /** Config JSON written with single quotes. */
    static String config(String positions) {
        // Every single quote becomes a double quote, so no value in the config may hold an
        // apostrophe.
        return ("{'platforms':{'bqt':'t2'},'positions':[" + positions + "]}").replace('\'', '"');
    }

    /**
     * A new container per load; the listener is set before loadAd so no early callback is missed.
     */
    private Rec load(String posId) {
        Rec rec = new Rec();
        ADXiluSplashAd ad = new ADXiluSplashAd(mHost.activity, new FrameLayout(mHost.activity));
        ad.setListener(rec);
        ad.loadAd(posId);
        return rec;
    }

    /** (result:platformPosId) of the position's /report/request bodies. */
    private List<String> requests(String posId, int count) throws Exception {
        // Matched as a substring of the raw JSON body, not parsed.
        String key = "\"posId\":\"" + posId + "\"";
        // Reports are posted in the background, so this waits for at least count matching bodies
        // first.
        Host.waitUntil(() -> mHost.server.reports("/report/request").stream().filter(b -> b.contains(key)).count() >= count);
        List<String> list = new ArrayList<>();
        for (String body : mHost.server.reports("/report/request")) {
            if (body.contains(key)) {
                JSONObject json = new JSONObject(body);
                list.add(json.getString("result") + ":" + json.getString("platformPosId"));
            }
        }
        return list;
    }

    @After
    public void tearDown() {
        // mHost stays null if Host.start threw.
        if (mHost != null) {
            mHost.stop();
        }
    }

    @Test
    public void bidWinnerIsPresentedAndLoserHearsLoss() throws Exception {
        // Three bidders, one of them ks, and one waterfall entry with a fixed ecpm of 5.0.
        mHost = Host.start(config("{'posId':'t2_bid','adType':'splash','groupId':'g1','timeout':5000,'platformPositions':["
                + "{'id':1,'platform':'bqt','platformPosId':'t2_a','bid':true},"
                + "{'id':2,'platform':'bqt','platformPosId':'t2_b','bid':true},"
                + "{'id':3,'platform':'ks','platformPosId':'t2_k','bid':true},"
                + "{'id':4,'platform':'bqt','platformPosId':'t2_c','bid':false,'ecpm':5.0}]}"), false);
        // Prices in cents: 200 and 600 show up in the bid report as ecpm 2.0 and 6.0; ks gets
        // none.
        SplashAd.setPrice("t2_a", 200);
        SplashAd.setPrice("t2_b", 600);
        Rec rec = load("t2_bid");
        // ks has no adapter and must not hold the round until its 5 s timeout
        Host.pump(1000);

        // b's 6.0 beats both a's 2.0 and the waterfall's 5.0, so only b is received and exposed.
        assertEquals(Arrays.asList("receive:t2_b", "expose"), rec.events);
        List<SplashAd> created = SplashAd.created();
        // a, b bid; c is preloaded in parallel; b is shown by the loader that bid
        assertEquals(3, created.size());
        // The winner b is told 200, a's price, as its win price.
        assertEquals(200.0, created.get(1).getWinPrice(), 0);
        assertNull(created.get(1).getLossReason());
        // The losing bidder a gets loss reason 203 and no win price; c, outside the bidding, gets
        // no loss notice.
        assertEquals("203", created.get(0).getLossReason());
        assertNull(created.get(0).getWinPrice());
        assertNull(created.get(2).getLossReason());

        // All three bqt entries are requested, but only b is reported as success and display; ks
        // never appears.
        assertEquals(Arrays.asList("request:t2_a", "request:t2_b", "request:t2_c", "success:t2_b", "display:t2_b"),
                requests("t2_bid", 5));
        Host.waitUntil(() -> !mHost.server.reports("/report/bid").isEmpty());
        List<String> bids = mHost.server.reports("/report/bid");
        assertEquals(1, bids.size());
        JSONObject bid = new JSONObject(bids.get(0));
        assertEquals("g1", bid.getString("groupId"));
        List<String> events = new ArrayList<>();
        JSONArray array = bid.getJSONArray("events");
        for (int i = 0; i < array.length(); i++) {
            JSONObject e = array.getJSONObject(i);
            events.add(e.getString("action") + ":" + e.getString("entityId") + ":" + e.getDouble("ecpm"));
        }
        // Requests report ecpm 0.0, successes report price / 100, and the group win goes to id 2;
        // ids 3 and 4 are absent.
        assertEquals(Arrays.asList("hbRequest:1:0.0", "hbRequest:2:0.0", "hbSuccess:1:2.0", "hbSuccess:2:6.0",
                "hbGroupWin:2:6.0"), events);
    }

    @Test
    public void waterfallMovesOnAndFailsOnceWhenAllFail() throws Exception {
        // t2_wf is tried by ecpm 9, 8, 1: the empty placement fails, gdt is skipped, t2_ok shows;
        // t2_none has only a bidder with an empty placement and a ks entry, with a 1000 ms
        // timeout.
        mHost = Host.start(config("{'posId':'t2_wf','adType':'splash','timeout':5000,'platformPositions':["
                + "{'id':1,'platform':'bqt','platformPosId':'','ecpm':9},"
                + "{'id':2,'platform':'gdt','platformPosId':'t2_g','ecpm':8},"
                + "{'id':3,'platform':'bqt','platformPosId':'t2_ok','ecpm':1}]},"
                + "{'posId':'t2_none','adType':'splash','timeout':1000,'platformPositions':["
                + "{'id':4,'platform':'bqt','platformPosId':'','bid':true},"
                + "{'id':5,'platform':'ks','platformPosId':'t2_k','ecpm':3}]}"), false);
        Rec ok = load("t2_wf");
        Rec none = load("t2_none");
        // 8000 ms of Android's clock covers the 5000 ms and 1000 ms timeouts of both positions.
        Host.pump(8000);

        assertEquals(Arrays.asList("receive:t2_ok", "expose"), ok.events);
        // With every entry failed the listener hears one failure, code -20003, and no receive.
        assertEquals(Arrays.asList("failed:-20003"), none.events);
        // gdt gets no request line; the order is both requests, then the empty placement's
        // failure, then t2_ok's success and display.
        assertEquals(Arrays.asList("request:", "request:t2_ok", "fail:", "success:t2_ok", "display:t2_ok"),
                requests("t2_wf", 5));
        // gdt is reported on the error path with -20002 instead.
        Host.waitUntil(() -> mHost.server.reports("/report/error").stream().anyMatch(b -> b.contains("\"gdt\"")));
        assertTrue(mHost.server.reports("/report/error").stream()
                .anyMatch(b -> b.contains("\"gdt\"") && b.contains("-20002")));
    }

    @Test
    public void activityDestroyReleasesTheAd() {
        mHost = Host.start(config("{'posId':'t2_life','adType':'splash','platformPositions':["
                + "{'id':1,'platform':'bqt','platformPosId':'t2_l','ecpm':1}]}"), false);
        // A separate controller so the test can take the Activity through pause, stop and destroy.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        FrameLayout root = new FrameLayout(controller.get());
        ADXiluSplashAd ad = new ADXiluSplashAd(controller.get(), root);
        Rec rec = new Rec();
        ad.setListener(rec);
        ad.loadAd("t2_life");
        Host.pump(500);
        // The load put a splash container as the root's first child.
        ViewGroup splash = (ViewGroup) root.getChildAt(0);
        assertEquals(Arrays.asList("receive:t2_l", "expose"), rec.events);
        // the network's ad view and the skip button
        assertEquals(2, splash.getChildCount());

        controller.pause().stop().destroy();
        assertTrue(ad.isReleased());
        // Destroy marks the ad released and takes one of the container's two children away.
        assertEquals(1, splash.getChildCount());
    }

    /**
     * Records only failure, receive and expose; the other callbacks are left empty.
     */
    static class Rec implements ADXiluSplashAdListener {
        final List<String> events = new ArrayList<>();

        @Override
        public void onAdFailed(ADXiluError error) {
            events.add("failed:" + error.getCode());
        }

        @Override
        public void onAdReceive(ADXiluAdInfo adInfo) {
            events.add("receive:" + adInfo.getPlatformPosId());
        }

        @Override
        public void onAdExpose(ADXiluAdInfo adInfo) {
            events.add("expose");
        }

        @Override
        public void onAdClick(ADXiluAdInfo adInfo) {
        }

        @Override
        public void onAdClose(ADXiluAdInfo adInfo) {
        }

        @Override
        public void onAdSkip(ADXiluAdInfo adInfo) {
        }

        @Override
        public void onReward(ADXiluAdInfo adInfo) {
        }

        @Override
        public void onADTick(long tick) {
        }
    }
}
