/*
 * Starts a preload for one request id and reports through the callback.
 */
package com.jaldavan.sdk.parallel.interf;

/**
 * 支持并行预加载的适配器加载器
 */
public interface ParallelAdLoadController {

    void parallelLoad(ADXiluPreLoadParams preLoadParams, String reqId, ADXiluParallelCallback callback);
}
