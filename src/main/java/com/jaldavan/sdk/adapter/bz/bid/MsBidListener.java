/*
 * Wraps an IBidding and its integer eCPM as the host's bid response for the "bz" platform. getECPM
 * turns the stored integer into a price by dividing by 100. The inner notice feeds auction
 * outcomes back to the IBidding: a win sets a price on it, and a loss maps the reason to a code
 * passed to onFailed. getToken returns an empty string.
 */
package com.jaldavan.sdk.adapter.bz.bid;

import com.jaldavan.sdk.ad.utils.ADXiluLogUtil;
import com.jaldavan.sdk.bid.ADXiluBidNotice;
import com.jaldavan.sdk.bid.ADXiluBidResponsed;

import java.math.BigDecimal;
import java.util.ArrayList;

public class MsBidListener implements ADXiluBidResponsed {

    private int ecpm;
    private String platformPosId;
    private IBidding bidding;

    public MsBidListener(IBidding bidding, int ecpm, String platformPosId) {
        this.bidding = bidding;
        this.ecpm = ecpm;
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
        // A positive eCPM with a bidding present is divided by 100, so 1550 becomes 15.5. A zero
        // or negative value is only logged and returned unchanged.
        double result = ecpm;
        if (bidding != null && ecpm > 0) {
            result = BigDecimal.valueOf(ecpm).divide(BigDecimal.valueOf(100)).doubleValue();
        } else if (ecpm <= 0) {
            ADXiluLogUtil.d("美数渠道当前无竞价权限 ECPM : " + ecpm);
        }
        return result;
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
