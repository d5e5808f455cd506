/*
 * Feeds hand-made TTClientBidding ads to BidPreLoadAdStrategy.onSuccess and records what reaches
 * the bid callback: mBid keeps the last success and mFailed the last failure text. The tests check
 * the price conversion from cents, the fallback from getBidEcpm to getEcpm, the failure on a null
 * ad, and that a released strategy passes nothing on.
 */
package com.jaldavan.sdk.adapter.csj.strategy;

import com.bytedance.sdk.openadsdk.TTClientBidding;
import com.jaldavan.sdk.bid.ADXiluBidAdapterCallback;
import com.jaldavan.sdk.bid.ADXiluBidResponsed;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The csj bid strategy reads the loaded ad's price (cents) by reflection and answers the bid round.
 */
public class BidPreLoadAdStrategyTest {
    private ADXiluBidResponsed mBid;
    private String mFailed;
    /**
     * Keeps only the latest outcome; each new call overwrites the earlier one.
     */
    private final ADXiluBidAdapterCallback mCallback = new ADXiluBidAdapterCallback() {
        @Override
        public void onSuccess(ADXiluBidResponsed response) {
            mBid = response;
        }

        @Override
        public void onFailed(String platformPosId, String platform, String errorMessage) {
            mFailed = platform + ": " + errorMessage;
        }
    };

    /** An ad whose getBidEcpm answers the given value. */
    public static class PricedAd implements TTClientBidding {
        /**
         * Object so tests can hand back an Integer, Double, String or null.
         */
        private final Object mPrice;

        public PricedAd(Object price) {
            mPrice = price;
        }

        /**
         * Not part of TTClientBidding, so the strategy can only find it by reflection.
         */
        public Object getBidEcpm() {
            return mPrice;
        }

        @Override
        public void win(Double auctionPrice) {
        }

        @Override
        public void loss(Double auctionPrice, String lossReason, String winBidder) {
        }
    }

    /** An ad whose getBidEcpm fails, so the older getEcpm is read. */
    public static class OldAd extends PricedAd {
        public OldAd() {
            super(null);
        }

        @Override
        public Object getBidEcpm() {
            throw new UnsupportedOperationException();
        }

        /**
         * int price read when getBidEcpm throws; 300 cents comes out as 3.0.
         */
        public int getEcpm() {
            return 300;
        }
    }

    private double bid(TTClientBidding ad) {
        // A new strategy per call, all sharing one callback, so mBid is always the latest answer.
        new BidPreLoadAdStrategy(mCallback, null, "your_reward_video_ad_unit_id", "reward").onSuccess(ad);
        return mBid.getECPM();
    }

    @Test
    public void readsThePriceFromTheAd() {
        // 1250 cents gives 12.5; 12.9 loses its fraction before the division, 12 / 100 = 0.12, and
        // the String form parses the same; -500 gives 0.
        assertEquals(12.5, bid(new PricedAd(1250)), 0);
        assertEquals(0.12, bid(new PricedAd(12.9)), 0);
        assertEquals(0.12, bid(new PricedAd("12.9")), 0);
        assertEquals(3.0, bid(new OldAd()), 0);
        assertEquals(0, bid(new PricedAd(-500)), 0);
        assertEquals("csj", mBid.getPlatform());
    }

    @Test
    public void noAdFailsAndReleasedStrategyStaysSilent() {
        new BidPreLoadAdStrategy(mCallback, null, "your_reward_video_ad_unit_id", "reward").onSuccess(null);
        assertEquals("csj: TTClientBidding is null", mFailed);
        BidPreLoadAdStrategy released = new BidPreLoadAdStrategy(mCallback, null, "your_reward_video_ad_unit_id", "reward");
        released.release();
        released.onSuccess(new PricedAd(1250));
        // JUnit makes a new test instance per test, so mBid stays null unless the released
        // strategy reported.
        assertNull(mBid);
    }
}
