package com.qq.e.ads.nativ;

/**
 * Stand-in for the GDT express ad size: width and height in dp, -1 full width, -2 wrap content.
 */
public class ADSize {

    final int width;
    final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
