/*
 * Preload strategy for parallel loading: it reports only whether the Baidu ad loaded, tagged
 * "bqt", to an ADXiluParallelCallback, and ignores the bid price.
 */
package com.jaldavan.sdk.adapter.bqt.strategy;

import com.jaldavan.sdk.adapter.bqt.listener.bid.AdError;
import com.jaldavan.sdk.adapter.bqt.listener.bid.IBidding;
import com.jaldavan.sdk.parallel.interf.ADXiluParallelCallback;

/**
 * 并行预加载策略：把结果转给并行回调
 */
public class ParallelPreLoadAdStrategy implements PreLoadAdStrategy {

    private ADXiluParallelCallback mCallback;

    public ParallelPreLoadAdStrategy(ADXiluParallelCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onSuccess(IBidding bidding) {
        if (mCallback != null) {
            mCallback.onSuccess("bqt");
        }
    }

    @Override
    public void onError(AdError adError) {
        if (mCallback != null) {
            // Only the message reaches the callback; the AdError's code is dropped.
            mCallback.onFailed("bqt", adError.getMsg());
        }
    }

    @Override
    public void release() {
        // Results that arrive after the callback is cleared are ignored.
        mCallback = null;
    }
}
