/*
 * The voice kit: records and plays voices and turns text into voice. YayaLiteIM is its implementation.
 */
package com.fenberix.extension;

import com.fenberix.extension.bean.RichMessage;
import com.fenberix.extension.bean.TextMessage;
import com.fenberix.extension.bean.VoiceMessage;

public abstract class LiteIm {
    public interface OnMessageNotifyListener {
        void onTextMessage(TextMessage textMessage);

        void onVoiceMessage(VoiceMessage voiceMessage);

        /** A text turned into voice: code 0 and the voice's url, or an error code and its desc. */
        void onTextVoiceMeassage(String code, String desc, String url);

        void onRichMessage(RichMessage richMessage);
    }

    public interface VolumeNotifyListener {
        void onIMRecordVolumeNotify(float averageVolume, float maxVolume);
    }

    public abstract VolumeNotifyListener getVolumeNotifyListener();
}
