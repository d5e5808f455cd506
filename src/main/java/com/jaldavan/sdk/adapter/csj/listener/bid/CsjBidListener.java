/*
 * Reports a finished bid to the bidding code: the platform tag, the price and the position id,
 * plus a notice whose win and loss calls go back to the bidding ad. The token is always empty.
 * Each getNotice call creates a new notice bound to this result's ad and price.
 */
package com.jaldavan.sdk.adapter.csj.listener.bid;

import com.bytedance.sdk.openadsdk.TTClientBidding;
import com.jaldavan.sdk.bid.ADXiluBidNotice;
import com.jaldavan.sdk.bid.ADXiluBidResponsed;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 穿山甲竞价结果。出价以分保存，getECPM 返回元，例如 1250 为 12.5；竞胜、竞败通知以分回传给广告
 */
public class CsjBidListener implements ADXiluBidResponsed {

    private TTClientBidding ad;
    private int ecpm;
    private String platformPosId;

    public CsjBidListener(TTClientBidding ad, int ecpm, String platformPosId) {
        this.ad = ad;
        this.ecpm = ecpm;
        this.platformPosId = platformPosId;
    }

    @Override
    public ADXiluBidNotice getNotice() {
        return new AdBidNotice();
    }

    @Override
    public String getPlatform() {
        return "csj";
    }

    @Override
    public double getECPM() {
        // BigDecimal divides exactly, so 1999 becomes 19.99.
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

    /**
     * 元转分，多余的小数舍去，例如 8.888 为 888
     */
    private static double toCent(Double yuan) {
        return BigDecimal.valueOf(yuan).multiply(new BigDecimal(100)).intValue();
    }

    class AdBidNotice implements ADXiluBidNotice {

        @Override
        public void sendWinNotice(ArrayList<Double> prices) {
            // 有两个及以上出价时回传第二高价，否则回传自己的出价
            if (ad != null) {
                if (prices != null && prices.size() > 1) {
                    // The list runs high to low, so index 1 is the second price; for example
                    // [15.0, 12.34] reports 1234.
                    ad.win(toCent(prices.get(1)));
                } else {
                    // With a single bid, its own price is sent back, already in cents.
                    ad.win((double) ecpm);
                }
            }
        }

        @Override
        public void sendLossNotice(int lossReason, ArrayList<Double> prices) {
            // 1 价格竞败 -> "102"，2 超时 -> "2"，3 其他 -> "1"；其他原因不回传
            if (ad != null) {
                // Index 0 is the winning price, converted to cents; null when no prices were
                // given.
                Double price = (prices != null && !prices.isEmpty()) ? toCent(prices.get(0)) : null;
                if (lossReason == 1) {
                    ad.loss(price, "102", "");
                } else if (lossReason == 2) {
                    ad.loss(price, "2", "");
                } else if (lossReason == 3) {
                    ad.loss(price, "1", "");
                }
            }
        }
    }
}
