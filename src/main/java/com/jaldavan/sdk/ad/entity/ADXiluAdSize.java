/*
 * Width and height in pixels, set once in the constructor; there are no setters, so a size never
 * changes after it is created.
 */
package com.jaldavan.sdk.ad.entity;

/**
 * 广告尺寸，像素；0 表示自适应
 */
public class ADXiluAdSize {
    private int mWidth;
    private int mHeight;

    public ADXiluAdSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
