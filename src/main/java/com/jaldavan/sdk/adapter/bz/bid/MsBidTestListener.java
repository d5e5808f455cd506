/*
 * Test bid response for the "bz" platform. It takes a price rather than an integer eCPM, stores it
 * multiplied by 100, and returns it divided by 100 from getECPM. Its inner notice passes win
 * prices and loss codes to the IBidding.
 */
package com.jaldavan.sdk.adapter.bz.bid;

import com.jaldavan.sdk.bid.ADXiluBidNotice;
import com.jaldavan.sdk.bid.ADXiluBidResponsed;

import java.math.BigDecimal;
import java.util.ArrayList;

public class MsBidTestListener implements ADXiluBidResponsed {

    private int ecpm;
    private String platformPosId;
    private IBidding bidding;

    public MsBidTestListener(IBidding bidding, double price, String platformPosId) {
        this.bidding = bidding;
        // intValue truncates. A price of 8.888 gives 888.8, which is stored as 888, so getECPM
        // later returns 8.88.
        this.ecpm = BigDecimal.valueOf(price).multiply(new BigDecimal(100)).intValue();
        this.platformPosId = platformPosId;
    }

    @Override
    public ADXiluBidNotice getNotice() {
        return new AdBidNotice();
    }

    @Override
    public String getPlatform() {
        return "bz";
    }

    @Override
    public double getECPM() {
        // Divides for any sign, and there is no bidding check here.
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
            if (prices != null) {
                if (prices.size() > 1) {
                    if (bidding != null) {
                        BigDecimal price = BigDecimal.valueOf(prices.get(1)).multiply(new BigDecimal(100));
                        if (price != null) {
                            bidding.setEcpm(price.intValue());
                        } else {
                            bidding.setEcpm(ecpm);
                        }
                    }
                } else if (prices.size() == 1) {
                    if (bidding != null) {
                        bidding.setEcpm(ecpm);
                    }
                }
            } else {
                if (bidding != null) {
                    bidding.setEcpm(ecpm);
                }
            }
        }

        @Override
        public void sendLossNotice(final int lossReason, ArrayList<Double> prices) {
            if (bidding != null) {
                if (lossReason == 1) {
                    //竞胜失败, 价格没有参与竞价返回，给归因值为：203
                    bidding.onFailed(lossReason, "203");
                } else if (lossReason == 2) {
                    //竞价失败, 其他不可抗力原因，给归因值为：900(竞价失败)
                    bidding.onFailed(lossReason, "900");
                } else if (lossReason == 3) {
                    //其他异常错误，给归因值为：900(竞价失败)
                    bidding.onFailed(lossReason, "900");
                }
            }
        }
    }
}
