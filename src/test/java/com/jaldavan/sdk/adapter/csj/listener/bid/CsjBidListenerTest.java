/*
 * Tests CsjBidListener over a TTClientBidding that records each win and loss call as text. The
 * price is given in cents and read back in yuan. Notices take lists of yuan prices and call the ad
 * with cents.
 */
package com.jaldavan.sdk.adapter.csj.listener.bid;

import com.bytedance.sdk.openadsdk.TTClientBidding;
import com.jaldavan.sdk.bid.ADXiluBidNotice;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The csj bid result: its price in yuan, and the win/loss notices it passes back to the ad in cents.
 */
public class CsjBidListenerTest {
    private final List<String> mCalls = new ArrayList<>();
    private final TTClientBidding mAd = new TTClientBidding() {
        @Override
        public void win(Double auctionPrice) {
            mCalls.add("win " + auctionPrice);
        }

        @Override
        public void loss(Double auctionPrice, String lossReason, String winBidder) {
            mCalls.add("loss " + auctionPrice + " " + lossReason);
        }
    };

    private static ArrayList<Double> yuan(Double... prices) {
        // Returns a mutable list, and an empty one when called with no prices.
        return new ArrayList<>(Arrays.asList(prices));
    }

    @Test
    public void winSendsSecondPriceOrOwnBidInCents() {
        // 1250 cents reads back as 12.5 yuan.
        CsjBidListener bid = new CsjBidListener(mAd, 1250, "csj_reward_bid");
        assertEquals(12.5, bid.getECPM(), 0);
        // A second price of 8.888 yuan is recorded as 888.0, so the fraction of a cent is dropped.
        // With no second price, the own 12.5 yuan bid is sent as 1250.0.
        bid.getNotice().sendWinNotice(yuan(12.5, 8.888));
        bid.getNotice().sendWinNotice(yuan(12.5));
        assertEquals(Arrays.asList("win 888.0", "win 1250.0"), mCalls);
    }

    @Test
    public void lossMapsReasonAndSendsHighestPriceInCents() {
        ADXiluBidNotice notice = new CsjBidListener(mAd, 100, "csj_reward_bid").getNotice();
        // Reason 1 sends the highest price, 3.5 yuan, as 350.0 with reason "102".
        notice.sendLossNotice(1, yuan(3.5, 2.0));
        notice.sendLossNotice(2, yuan());
        notice.sendLossNotice(3, null);
        notice.sendLossNotice(4, yuan(3.5));
        // An empty list (reason 2) and a null list (reason 3) send a null price with reasons "2"
        // and "1". Reason 4 sends nothing.
        assertEquals(Arrays.asList("loss 350.0 102", "loss null 2", "loss null 1"), mCalls);
    }
}
