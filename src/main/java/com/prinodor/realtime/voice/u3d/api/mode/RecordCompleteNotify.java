/*
 * What the game gets, as JSON, when a recording ends or fails.
 */
package com.prinodor.realtime.voice.u3d.api.mode;

public class RecordCompleteNotify {
    private int result;
    private String msg;
    private String filePath;
    private int voiceDuration;

    public void setResult(int result) {
        this.result = result;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setVoiceDuration(int voiceDuration) {
        this.voiceDuration = voiceDuration;
    }
}
