/*
 * Reports one platform's parallel preload result, with an error message on failure.
 */
package com.jaldavan.sdk.parallel.interf;

/**
 * 并行预加载结果回调
 */
public interface ADXiluParallelCallback {

    void onSuccess(String platform);

    void onFailed(String platform, String errorMessage);
}
