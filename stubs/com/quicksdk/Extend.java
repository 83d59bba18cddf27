/*
 * Stand-in for the Quick channel SDK (sign-in is not rebuilt): no sub-channel.
 */
package com.quicksdk;

public class Extend {
    private static final Extend instance = new Extend();

    public static Extend getInstance() {
        return instance;
    }

    public int getChannelType() {
        return 0;
    }
}
