/*
 * What the game gets, as JSON, when a voice has played.
 */
package com.prinodor.realtime.voice.u3d.api.mode;

public class PlayAudioCompleteNotify {
    private int result;
    private String msg;

    public void setResult(int result) {
        this.result = result;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
