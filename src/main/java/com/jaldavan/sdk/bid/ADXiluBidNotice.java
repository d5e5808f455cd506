package com.jaldavan.sdk.bid;

import java.util.ArrayList;

/**
 * 竞价结果通知
 */
public interface ADXiluBidNotice {

    /**
     * @param prices 本轮出价，从高到低
     */
    void sendWinNotice(ArrayList<Double> prices);

    /**
     * @param lossReason 1 价格竞败，2 超时，3 其他
     */
    void sendLossNotice(int lossReason, ArrayList<Double> prices);
}
