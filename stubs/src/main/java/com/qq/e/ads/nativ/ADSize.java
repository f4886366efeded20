package com.qq.e.ads.nativ;

/**
 * Stand-in for the GDT express ad size (width and height in dp, -1 full width, -2 wrap content).
 * The stand-in's placeholders take their own size, so nothing reads it.
 */
public class ADSize {

    public ADSize(int width, int height) {
    }
}
