/** Stand-in for the csj network client SDK (not the real SDK): client bidding notices. */
package com.bytedance.sdk.openadsdk;

/**
 * Win and loss notices the app sends back for a loaded ad.
 */
public interface TTClientBidding {
    void win(Double auctionPrice);

    void loss(Double auctionPrice, String lossReason, String winBidder);
}
