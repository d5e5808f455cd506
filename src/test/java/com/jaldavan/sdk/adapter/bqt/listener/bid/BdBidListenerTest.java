/*
 * Runs BdBidListener, built from a price in cents, and BdBidTestListener, built from a test price
 * in yuan, through the same checks against one recording IBidding. Both must report 6.5 yuan and
 * send the same win and loss notices.
 */
package com.jaldavan.sdk.adapter.bqt.listener.bid;

import com.jaldavan.sdk.bid.ADXiluBidNotice;
import com.jaldavan.sdk.bid.ADXiluBidResponsed;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/**
 * The bqt bid listeners' prices and notices: a win sends the second price in cents (its own bid when it is the only
 * one), loss reason 1 sends "203", 2 and 3 send "900", any other nothing.
 */
public class BdBidListenerTest {
    private String mWin;
    private String mFail;

    private final IBidding mBidding = new IBidding() {
        @Override
        public int getEcpm() {
            return 0;
        }

        @Override
        public void biddingSuccess(String secondPrice) {
            mWin = secondPrice;
        }

        @Override
        public void biddingFail(String reason) {
            mFail = reason;
        }
    };

    @Test
    public void noticesSendSecondPriceInCentsAndMapLossReasons() {
        // Expected loss code for each reason from 0 to 4; null means nothing is sent.
        String[] lossCodes = {null, "203", "900", "900", null};
        for (ADXiluBidResponsed listener : new ADXiluBidResponsed[]{
                new BdBidListener(mBidding, 650, "p"), new BdBidTestListener(mBidding, 6.5, "p")}) {
            assertEquals(6.5, listener.getECPM(), 0);
            ADXiluBidNotice notice = listener.getNotice();
            // A second price of 0.29 yuan is sent as "29" cents.
            notice.sendWinNotice(new ArrayList<>(Arrays.asList(6.5, 0.29)));
            assertEquals("29", mWin);
            // With only its own 6.5 yuan bid, the win sends "650".
            notice.sendWinNotice(new ArrayList<>(Arrays.asList(6.5)));
            assertEquals("650", mWin);
            for (int reason = 0; reason < lossCodes.length; reason++) {
                // Reset first, so a reason that sends nothing reads as null.
                mFail = null;
                notice.sendLossNotice(reason, new ArrayList<>());
                assertEquals(lossCodes[reason], mFail);
            }
        }
    }
}
