/*
 * The voice kit on the device: records the microphone at 8 kHz into an AMR file ("#!AMR\n" and
 * 32-byte frames), plays AMR files and urls, and has the voice service (manifest meta-data
 * VOICE_URL) turn text into a voice url. Recording and playing each run on a thread of their own.
 */
package com.fenberix.extension;

import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

import com.fenberix.extension.audio.VolumeMeter;
import com.fenberix.extension.audio.play.PlayListener;
import com.fenberix.extension.audio.record.RecordListener;
import com.fenberix.extension.translate.VoiceFormatTransform;
import com.fenberix.jni.Native;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Records and plays voice through one shared instance, and two volatile flags are its only
 * control. startVoiceRecord sets recording, and a worker thread then reads 160-sample frames,
 * feeds each to the volume meter and writes the native AMR encoding after the header until
 * stopVoiceRecord clears the flag. Playing converts the AMR file to WAV through
 * VoiceFormatTransform and writes it in 3200-byte chunks while playing stays set; stopPlayVoice
 * and every new play request clear it. Listeners are called on these worker threads, not on the
 * caller's.
 */
public class YayaLiteIM extends LiteIm {
    /** The record file cannot be written. */
    public static final int RECORD_FILE_ERROR = -101;
    /** The microphone cannot be opened. */
    public static final int RECORD_MIC_ERROR = -106;
    /** The voice to play cannot be read or fetched. */
    public static final int PLAY_FILE_ERROR = -201;
    /**
     * The same rate is used for playback, so a voice recorded here plays back at the speed it was
     * spoken.
     */
    private static final int SAMPLE_RATE = 8000;
    /**
     * 160 samples at 8000 Hz make one 20 ms frame.
     */
    private static final int FRAME_SAMPLES = 160;
    private static final byte[] AMR_HEADER = "#!AMR\n".getBytes(StandardCharsets.US_ASCII);
    private static final YayaLiteIM instance = new YayaLiteIM();
    /**
     * volatile so that the worker thread sees a stop set on the caller's thread; the flag also
     * keeps a second recording from starting.
     */
    private volatile boolean recording;
    private volatile boolean playing;
    private VolumeNotifyListener volumeNotifyListener;

    public static LiteIm getInstance() {
        return instance;
    }

    @Override
    public VolumeNotifyListener getVolumeNotifyListener() {
        return volumeNotifyListener;
    }

    /**
     * Records with speech set to 1.
     */
    public boolean startVoiceRecord(String path, RecordListener listener, String ext) {
        return startVoiceRecord(path, 1, listener, ext);
    }

    /** Starts recording into path unless a recording runs; speech 1 asks for the text of the voice, which this kit leaves empty. */
    public synchronized boolean startVoiceRecord(String path, int speech, RecordListener listener, String ext) {
        // synchronized makes this check and the set below one step, so two callers cannot both
        // start a recording.
        if (recording) {
            return false;
        }
        // Set before the thread starts, so isRecording is true at once; a stop before the first
        // read skips the loop and reports a finish of 0 ms.
        recording = true;
        new Thread(() -> record(path, listener, ext)).start();
        return true;
    }

    private void record(String path, RecordListener listener, String ext) {
        // Example: a platform minimum under 320 bytes is raised to 320, so one frame of 16-bit
        // samples always fits.
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), FRAME_SAMPLES * 2);
        AudioRecord recorder = null;
        // The file is created or truncated before the microphone opens, so a microphone failure
        // still leaves a file at path.
        try (OutputStream out = new FileOutputStream(path)) {
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            // A refused microphone ends here with RECORD_MIC_ERROR and no onRecordStart.
            if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
                recording = false;
                listener.onRecordException(RECORD_MIC_ERROR, "microphone unavailable");
                return;
            }
            out.write(AMR_HEADER);
            recorder.startRecording();
            listener.onRecordStart();
            short[] pcm = new short[FRAME_SAMPLES];
            byte[] frame = new byte[32];
            long frames = 0;
            while (recording) {
                int read = 0;
                // Short reads are topped up until a whole frame is read, unless a stop comes
                // first.
                while (read < FRAME_SAMPLES && recording) {
                    int n = recorder.read(pcm, read, FRAME_SAMPLES - read);
                    // A negative count is an error code from AudioRecord, handled below as a
                    // microphone error.
                    if (n < 0) {
                        throw new IllegalStateException("microphone read " + n);
                    }
                    read += n;
                }
                // A stop in mid-frame drops the partial frame, so only whole frames reach the file
                // and the duration.
                if (read < FRAME_SAMPLES) {
                    break;
                }
                VolumeMeter.getInstance().computeVolume(pcm);
                // The encoder fills frame, and its return value is the number of frame bytes
                // written to the file.
                out.write(frame, 0, Native.codec_AmrEncoder_pcm2amr(pcm, frame));
                frames++;
            }
            // Closed before onRecordFinish so that the listener finds the whole file; the second
            // close from try-with-resources has no effect.
            out.close();
            // Duration in ms: 50 frames give 50 * 160 * 1000 / 8000 = 1000.
            listener.onRecordFinish(path, frames * FRAME_SAMPLES * 1000 / SAMPLE_RATE, "", "", ext);
        } catch (IllegalStateException e) {
            recording = false;
            listener.onRecordException(RECORD_MIC_ERROR, e.getMessage());
        } catch (Exception e) {
            recording = false;
            listener.onRecordException(RECORD_FILE_ERROR, String.valueOf(e.getMessage()));
        } finally {
            // Releases the microphone on every path, the early return included.
            if (recorder != null) {
                recorder.release();
            }
        }
    }

    /**
     * Returns whether a recording was running; the worker then ends its current frame and calls
     * onRecordFinish on its own thread.
     */
    public boolean stopVoiceRecord() {
        boolean wasRecording = recording;
        recording = false;
        return wasRecording;
    }

    public boolean isRecording() {
        return recording;
    }

    public void startPlayVoice(String path, PlayListener listener) {
        // Clears the flag so that any current playback stops at its next chunk; this call does not
        // wait for it.
        stopPlayVoice();
        new Thread(() -> play(path, listener)).start();
    }

    /** Fetches the voice at url, then plays it. */
    public void startPlayVoiceByUrl(String url, String ext, PlayListener listener) {
        stopPlayVoice();
        new Thread(() -> {
            try {
                // Saved to a temp file because play reads from a path; deleteOnExit only marks it
                // for deletion when the VM exits.
                File file = File.createTempFile("voice", ".amr");
                file.deleteOnExit();
                try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
                    in.transferTo(out);
                }
                play(file.getPath(), listener);
            } catch (Exception e) {
                // Reports PLAY_FILE_ERROR when the fetch fails; play reports its own errors.
                listener.onPlayException(PLAY_FILE_ERROR, String.valueOf(e.getMessage()));
            }
        }).start();
    }

    private void play(String path, PlayListener listener) {
        byte[] wav = new VoiceFormatTransform().convertAmrToWav(path);
        // null means the file could not be read or converted.
        if (wav == null) {
            listener.onPlayException(PLAY_FILE_ERROR, "cannot read " + path);
            return;
        }
        // The buffer holds at least one chunk: 3200 bytes of 16-bit mono at 8000 Hz is 200 ms.
        AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(AudioTrack.getMinBufferSize(SAMPLE_RATE,
                AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT), 3200), AudioTrack.MODE_STREAM);
        playing = true;
        track.play();
        listener.onPlayStart();
        // Starts at byte 44 to skip a canonical WAV header and checks playing before each chunk; a
        // 16044-byte WAV plays as five 3200-byte chunks.
        for (int offset = 44; offset < wav.length && playing; offset += 3200) {
            track.write(wav, offset, Math.min(3200, wav.length - offset));
        }
        // If playing is still set, no stop came, and only then is onPlayComplete called; a stopped
        // playback gets no callback.
        boolean completed = playing;
        playing = false;
        track.stop();
        track.release();
        if (completed) {
            listener.onPlayComplete();
        }
    }

    public void stopPlayVoice() {
        // The play thread stops writing at its next chunk, then stops and releases its track.
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Has the voice service speak text with voice per; the listener gets the voice's url. */
    public void TextSendind(String text, String per, OnMessageNotifyListener listener) {
        new Thread(() -> {
            try {
                // Read on every call from the current Unity activity; a missing VOICE_URL turns
                // the address into the text nulltts, which fails as a URL and reports -1.
                String service = UnityPlayer.currentActivity.getPackageManager().getApplicationInfo(
                        UnityPlayer.currentActivity.getPackageName(), PackageManager.GET_META_DATA)
                        .metaData.getString("VOICE_URL");
                HttpURLConnection connection = (HttpURLConnection) new URL(service + "tts").openConnection();
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream body = connection.getOutputStream()) {
                    // per goes through String.valueOf, so null is sent as the text null; a null
                    // text throws and reports -1.
                    body.write(("text=" + URLEncoder.encode(text, "UTF-8") + "&per=" + URLEncoder.encode(
                            String.valueOf(per), "UTF-8")).getBytes(StandardCharsets.UTF_8));
                }
                int code = connection.getResponseCode();
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                // On an error status the body comes from the error stream, which can be null,
                // hence the check below.
                try (InputStream in = code == HttpURLConnection.HTTP_OK
                        ? connection.getInputStream() : connection.getErrorStream()) {
                    if (in != null) {
                        in.transferTo(reply);
                    }
                }
                // Example: status 200 with body u gives ("0", "", u), and status 500 with body m
                // gives ("500", m, "").
                if (code == HttpURLConnection.HTTP_OK) {
                    listener.onTextVoiceMeassage("0", "", reply.toString("UTF-8"));
                } else {
                    listener.onTextVoiceMeassage(String.valueOf(code), reply.toString("UTF-8"), "");
                }
            } catch (Exception e) {
                // Any failure before a status is read, such as a bad address or no network,
                // reports code -1 with the exception's message.
                listener.onTextVoiceMeassage("-1", String.valueOf(e.getMessage()), "");
            }
        }).start();
    }
}
