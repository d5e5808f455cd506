/*
 * Anything that frees its resources through a single release call.
 */
package com.jaldavan.sdk.ad.data;

/**
 * 可释放资源的对象
 */
public interface IBaseRelease {

    void release();
}
