/*
 * Same bid response as BdBidListener, but priced from a test price in yuan that the constructor
 * converts to cents once. getECPM converts back to yuan without checking the price or the bidding
 * ad.
 */
package com.jaldavan.sdk.adapter.bqt.listener.bid;

import com.jaldavan.sdk.bid.ADXiluBidNotice;
import com.jaldavan.sdk.bid.ADXiluBidResponsed;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * BdBidListener 的测试版：价格以元传入，按分保存
 */
public class BdBidTestListener implements ADXiluBidResponsed {

    private int ecpm;
    private String platformPosId;
    private IBidding bidding;

    public BdBidTestListener(IBidding bidding, double price, String platformPosId) {
        this.bidding = bidding;
        // e.g. 12.34 yuan becomes 1234 cents; intValue drops anything below one cent, so 0.005
        // becomes 0.
        this.ecpm = BigDecimal.valueOf(price).multiply(new BigDecimal(100)).intValue();
        this.platformPosId = platformPosId;
    }

    @Override
    public ADXiluBidNotice getNotice() {
        return new AdBidNotice();
    }

    @Override
    public String getPlatform() {
        return "bqt";
    }

    @Override
    public double getECPM() {
        // Reverses the constructor's conversion, e.g. 1234 cents gives 12.34.
        return BigDecimal.valueOf(ecpm).divide(BigDecimal.valueOf(100)).doubleValue();
    }

    @Override
    public String getToken() {
        return "";
    }

    @Override
    public String getPlatformPosId() {
        return platformPosId;
    }

    class AdBidNotice implements ADXiluBidNotice {

        @Override
        public void sendWinNotice(ArrayList<Double> prices) {
            if (bidding == null) {
                return;
            }
            if (prices != null && prices.size() > 1) {
                // As in BdBidListener, the second entry in yuan is sent as cents; otherwise this
                // listener's own cents are sent.
                int price = BigDecimal.valueOf(prices.get(1)).multiply(new BigDecimal(100)).intValue();
                bidding.biddingSuccess(String.valueOf(price));
            } else {
                bidding.biddingSuccess(String.valueOf(ecpm));
            }
        }

        @Override
        public void sendLossNotice(int lossReason, ArrayList<Double> prices) {
            if (bidding != null) {
                if (lossReason == 1) {
                    bidding.biddingFail("203");
                } else if (lossReason == 2 || lossReason == 3) {
                    // Any other reason sends nothing.
                    bidding.biddingFail("900");
                }
            }
        }
    }
}
