package com.jaldavan.sdk.adapter.bz.bid;

import com.jaldavan.sdk.bid.ADXiluBidNotice;
import com.jaldavan.sdk.bid.ADXiluBidResponsed;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/**
 * The bz bid listeners' prices and notices: bids in cents read as yuan, a test price in yuan is kept in whole cents;
 * a win sends the second price in cents (its own bid when it is the only one or there is no list), loss reason 1
 * sends "203", 2 and 3 send "900", any other nothing.
 */
public class MsBidListenerTest {
    private Integer mWin;
    private String mFail;

    private final IBidding mBidding = new IBidding() {
        @Override
        public int getEcpm() {
            return 0;
        }

        @Override
        public void setEcpm(int ecpm) {
            mWin = ecpm;
        }

        @Override
        public void onFailed(int lossReason, String code) {
            mFail = lossReason + ":" + code;
        }
    };

    @Test
    public void pricesAndNotices() {
        String[] lossCodes = {null, "1:203", "2:900", "3:900", null};
        for (ADXiluBidResponsed listener : new ADXiluBidResponsed[]{
                new MsBidListener(mBidding, 345, "p"), new MsBidTestListener(mBidding, 3.456, "p")}) {
            assertEquals(3.45, listener.getECPM(), 0);
            ADXiluBidNotice notice = listener.getNotice();
            notice.sendWinNotice(new ArrayList<>(Arrays.asList(3.45, 0.29)));
            assertEquals(29, (int) mWin);
            notice.sendWinNotice(new ArrayList<>(Arrays.asList(3.45)));
            assertEquals(345, (int) mWin);
            mWin = null;
            notice.sendWinNotice(null);
            assertEquals(345, (int) mWin);
            for (int reason = 0; reason < lossCodes.length; reason++) {
                mFail = null;
                notice.sendLossNotice(reason, new ArrayList<>());
                assertEquals(lossCodes[reason], mFail);
            }
        }
    }
}
