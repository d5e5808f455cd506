/*
 * Bid response for a Baidu ad, built from a price in cents and the IBidding ad that price came
 * from. getECPM reports the price in yuan to the bidding framework. getNotice returns a new notice
 * object whose win and loss calls are forwarded to that ad.
 */
package com.jaldavan.sdk.adapter.bqt.listener.bid;

import com.jaldavan.sdk.ad.utils.ADXiluLogUtil;
import com.jaldavan.sdk.bid.ADXiluBidNotice;
import com.jaldavan.sdk.bid.ADXiluBidResponsed;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 百青藤竞价结果，出价以分保存，对外以元返回
 */
public class BdBidListener implements ADXiluBidResponsed {

    /**
     * Price in cents as read from the ad.
     */
    private int ecpm;
    private String platformPosId;
    private IBidding bidding;

    public BdBidListener(IBidding bidding, int ecpm, String platformPosId) {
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
        return "bqt";
    }

    @Override
    public double getECPM() {
        double result = ecpm;
        if (bidding != null && ecpm > 0) {
            // BigDecimal keeps the division exact, e.g. 1234 cents gives 12.34.
            result = BigDecimal.valueOf(ecpm).divide(BigDecimal.valueOf(100)).doubleValue();
        } else if (ecpm <= 0) {
            // A zero or negative price is only logged and is returned unchanged.
            ADXiluLogUtil.d("百青藤渠道当前无竞价权限 ECPM : " + ecpm);
        }
        return result;
    }

    @Override
    public String getToken() {
        // This response carries no bid token.
        return "";
    }

    @Override
    public String getPlatformPosId() {
        return platformPosId;
    }

    class AdBidNotice implements ADXiluBidNotice {

        @Override
        public void sendWinNotice(ArrayList<Double> prices) {
            // 两个及以上出价时回传第二高价（分），否则回传自己的出价
            if (bidding == null) {
                return;
            }
            if (prices != null && prices.size() > 1) {
                // The second entry, in yuan, becomes cents, e.g. 8.5 gives 850; intValue drops any
                // fraction of a cent.
                int price = BigDecimal.valueOf(prices.get(1)).multiply(new BigDecimal(100)).intValue();
                bidding.biddingSuccess(String.valueOf(price));
            } else {
                bidding.biddingSuccess(String.valueOf(ecpm));
            }
        }

        @Override
        public void sendLossNotice(int lossReason, ArrayList<Double> prices) {
            if (bidding != null) {
                // Reasons other than 1, 2 and 3 send no notice.
                if (lossReason == 1) {
                    //竞胜失败, 价格没有参与竞价返回，给归因值为：203
                    bidding.biddingFail("203");
                } else if (lossReason == 2 || lossReason == 3) {
                    //竞价失败或其他异常，给归因值为：900
                    bidding.biddingFail("900");
                }
            }
        }
    }
}
