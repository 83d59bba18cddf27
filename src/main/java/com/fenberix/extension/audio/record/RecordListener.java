/*
 * Progress of a voice recorded by YayaLiteIM; the codes of onRecordException are those of YayaLiteIM.
 */
package com.fenberix.extension.audio.record;

public interface RecordListener {
    void onRecordStart();

    void onRecordFinish(String filePath, long voiceDuration, String url, String text, String ext);

    void onRecordException(int code, String desc);
}
