/*
 * Progress of a voice played by YayaLiteIM.
 */
package com.fenberix.extension.audio.play;

public interface PlayListener {
    void onPlayStart();

    void onPlayComplete();

    void onPlayException(int code, String desc);
}
