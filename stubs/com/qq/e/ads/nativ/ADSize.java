package com.qq.e.ads.nativ;

/**
 * Stand-in for network G's SDK (com.qq.e): an ad's size in dp (-1 full width, -2 auto height).
 */
public class ADSize {
    /**
     * Width and height are dropped here, unlike the com.qq.e SDK, whose ADSize keeps them.
     */
    public ADSize(int width, int height) {
    }
}
