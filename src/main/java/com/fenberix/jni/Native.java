package com.fenberix.jni;

/*
 * AMR-NB codec in libfenberix (src/main/c/native.c): one 20 ms frame of 160 samples at 8 kHz at a
 * time, encoded at 12.2 kbit/s, so 32 bytes a frame with its header.
 */
public class Native {
    static {
        System.loadLibrary("fenberix");
    }

    /** Decodes one frame into 160 samples; offset gets the bytes used and the samples made. The bytes used, or -1 for no whole frame. */
    public static native int codec_AmrDecoder_amr2pcm(byte[] frame, short[] pcm, int[] offset);

    /** Encodes 160 samples into frame; the bytes written. */
    public static native int codec_AmrEncoder_pcm2amr(short[] pcm, byte[] frame);
}
