/*
 * Runs BidSortOrder.sortList directly on a position's platform list and moves Android's clock past
 * the round's timeout. In the first test one bidder answers, one with an empty placement never
 * does, and a waterfall entry sits beside them; the round succeeds once at the timeout, keeps the
 * winner and the waterfall entry, and a late answer fed through the round's AdBidAdapterCallback
 * only gets a loss notice. The second test has just an unanswered bidder and a waterfall entry,
 * and checks the bidder is dropped.
 */
package com.jaldavan.sdk.core.looper.bid;

import android.widget.FrameLayout;

import com.baidu.mobads.sdk.api.SplashAd;
import com.jaldavan.sdk.ADXiluSdk;
import com.jaldavan.sdk.ad.ADXiluSplashAd;
import com.jaldavan.sdk.ad.data.IBasePlatformPosInfo;
import com.jaldavan.sdk.ad.data.IBasePosInfo;
import com.jaldavan.sdk.bid.ADXiluBidNotice;
import com.jaldavan.sdk.bid.ADXiluBidResponsed;
import com.jaldavan.sdk.core.looper.SplashAdLooper;
import com.jaldavan.testing.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * A bidding round that times out: answers so far decide it, and a later answer only hears its loss.
 */
@RunWith(RobolectricTestRunner.class)
public class BidSortOrderTest {

    @Test
    public void answerAfterTimeoutLosesWithReasonTwo() {
        // an empty placement fails with no id to match, so that slot stays unanswered until the timeout
        Host host = Host.start(("{'platforms':{'bqt':'t2'},'positions':[{'posId':'t2_late','adType':'splash',"
                + "'timeout':1000,'platformPositions':[{'id':1,'platform':'bqt','platformPosId':'t2_w','bid':true},"
                + "{'id':2,'platform':'bqt','platformPosId':'','bid':true},"
                + "{'id':3,'platform':'bqt','platformPosId':'t2_n','ecpm':1.0}]}]}").replace('\'', '"'), false);
        try {
            // Only the answering bidder gets a price; at 300 its ecpm is below the late answer's
            // 9.0.
            SplashAd.setPrice("t2_w", 300);
            IBasePosInfo pos = ADXiluSdk.getInstance().getPosInfo("t2_late");
            List<IBasePlatformPosInfo> list = pos.getPlatformPosInfoList();
            // Index 1 in config order is the empty placement that never answers.
            IBasePlatformPosInfo pending = list.get(1);
            // Index 0 counts onSucceed, index 1 onFailed.
            int[] results = new int[2];
            BidSortOrder order = sort(host, pos, list, results);
            // At 800 ms t2_w has answered, but the pending slot keeps the round open until the
            // 1000 ms timeout.
            Host.pump(800);
            assertEquals(0, results[0]);
            // Crossing 1000 ms ends the round with one success.
            Host.pump(400);
            assertEquals(1, results[0]);
            // The list is changed in place: the unanswered slot is gone, leaving the winner then
            // the waterfall entry.
            assertEquals(Arrays.asList("t2_w", "t2_n"), ids(list));
            // With one answer, the winner is told its own price, 300.
            assertEquals(300.0, SplashAd.created().get(0).getWinPrice(), 0);

            List<Integer> losses = new ArrayList<>();
            // An inner-class callback bound to this finished round, standing for the pending
            // slot's late answer.
            order.new AdBidAdapterCallback(pending).onSuccess(new ADXiluBidResponsed() {
                @Override
                public ADXiluBidNotice getNotice() {
                    return new ADXiluBidNotice() {
                        @Override
                        public void sendWinNotice(ArrayList<Double> prices) {
                            losses.add(0);
                        }

                        @Override
                        public void sendLossNotice(int lossReason, ArrayList<Double> prices) {
                            losses.add(lossReason);
                        }
                    };
                }

                @Override
                public String getPlatform() {
                    return "bqt";
                }

                @Override
                public double getECPM() {
                    return 9.0;
                }

                @Override
                public String getToken() {
                    return "";
                }

                @Override
                public String getPlatformPosId() {
                    return "";
                }
            });
            // Gives any notice posted to the main looper time to run.
            Host.pump(2000);
            // One loss notice with reason 2 and no win notice, even though 9.0 is the highest ecpm
            // seen.
            assertEquals(Arrays.asList(2), losses);
            // The late answer fires neither onSucceed nor onFailed again.
            assertEquals(1, results[0] + results[1]);
            assertEquals(Arrays.asList("t2_w", "t2_n"), ids(list));
        } finally {
            host.stop();
        }
    }

    @Test
    public void slotThatNeverAnsweredIsDroppedAtTimeout() {
        Host host = Host.start(("{'platforms':{'bqt':'t3'},'positions':[{'posId':'t3_none','adType':'splash',"
                + "'timeout':1000,'platformPositions':[{'id':1,'platform':'bqt','platformPosId':'','bid':true},"
                + "{'id':2,'platform':'bqt','platformPosId':'t3_n','ecpm':1.0}]}]}").replace('\'', '"'), false);
        try {
            IBasePosInfo pos = ADXiluSdk.getInstance().getPosInfo("t3_none");
            List<IBasePlatformPosInfo> list = pos.getPlatformPosInfoList();
            int[] results = new int[2];
            sort(host, pos, list, results);
            // 1200 ms passes the 1000 ms timeout.
            Host.pump(1200);
            // The round still reports success, not failure, with the waterfall entry left.
            assertEquals("1 0", results[0] + " " + results[1]);
            assertEquals(Arrays.asList("t3_n"), ids(list));
        } finally {
            host.stop();
        }
    }

    /** Starts a bidding round over the position's list; results count onSucceed and onFailed. */
    private static BidSortOrder sort(Host host, IBasePosInfo pos, List<IBasePlatformPosInfo> list, int[] results) {
        // The ad and the looper made from it are passed to sortList for the bidder's load.
        ADXiluSplashAd ad = new ADXiluSplashAd(host.activity, new FrameLayout(host.activity));
        BidSortOrder order = new BidSortOrder(null, "splash", new BidSortOrderCallback() {
            @Override
            public void onSucceed() {
                results[0]++;
            }

            @Override
            public void onFailed() {
                results[1]++;
            }
        }, pos.getTimeout());
        // sortList edits this same list, which is why the tests read ids(list) afterwards.
        order.sortList(pos, list, null, ad, new SplashAdLooper(ad, null));
        return order;
    }

    /**
     * Platform position ids in the list's current order.
     */
    private static List<String> ids(List<IBasePlatformPosInfo> list) {
        List<String> ids = new ArrayList<>();
        for (IBasePlatformPosInfo info : list) {
            ids.add(info.getPlatformPosId());
        }
        return ids;
    }
}
