package com.altavel.adsdk;

public final class AdSize {
    public static final int INTERSTITIAL_300X250 = 0;

    // width and height in dp, indexed by the size constants
    private static final int[][] SIZES = {{300, 250}};

    public static int getAdWidth(int size) {
        return SIZES[size][0];
    }

    public static int getAdHeight(int size) {
        return SIZES[size][1];
    }
}
