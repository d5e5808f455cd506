/*
 * Lets an adapter report its parallel type as an int.
 */
package com.jaldavan.sdk.parallel.interf;

/**
 * 适配器声明并行类型：1 表示并行
 */
public interface ADXiluParallelType {

    int getParallelType();
}
