/*
 * Tests the voice kit through YvAudioToolsUnity3dExtension, whose results reach the game as
 * UnityPlayer messages of the form "Voice.<callback>(<json>)". Before each test an activity is
 * built, the kit is initialised on the object "Voice", and the shadow microphone is fed a 440 Hz
 * sine at 8000 samples per second. Recordings go to a temporary folder, and field pulls one member
 * out of a message's JSON.
 */
package net.galrania;

import static net.galrania.TestSupport.awaitMessage;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonParser;
import com.prinodor.realtime.voice.u3d.api.YvAudioToolsUnity3dExtension;
import com.unity3d.player.UnityPlayer;
import com.fenberix.extension.LiteIm;
import com.fenberix.extension.YayaLiteIM;
import com.fenberix.extension.translate.VoiceFormatTransform;

import net.galrania.xingjiwushuang.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.VoiceService;

@RunWith(RobolectricTestRunner.class)
public class VoiceTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final YvAudioToolsUnity3dExtension voice = YvAudioToolsUnity3dExtension.getInstance();

    /** The game runs, inits the kit on its object "Voice", and the microphone hears a 440 Hz tone. */
    @Before
    public void start() {
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        voice.audioTools_Init("Voice");
        UnityPlayer.messages.clear();
        // The counter sits in an array so the anonymous source can change it. It keeps counting
        // across reads, so the tone stays continuous from one buffer to the next.
        long[] sample = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample[0]++ / 8000));
                }
                return size;
            }
        });
    }

    private static String field(String json, String name) {
        // For "Voice.x({...})" this keeps the text between the first '(' and the final character,
        // so the message must end with ')'.
        return JsonParser.parseString(json.substring(json.indexOf('(') + 1, json.length() - 1))
                .getAsJsonObject().get(name).getAsString();
    }

    @Test
    public void recordWritesAmrFramesThatPlayBack() throws Exception {
        List<Float> levels = new CopyOnWriteArrayList<>();
        // Swaps in a listener that stores each average and max pair the kit reports.
        ReflectionHelpers.setField(YayaLiteIM.getInstance(), "volumeNotifyListener",
                (LiteIm.VolumeNotifyListener) (average, max) -> levels.addAll(List.of(average, max)));
        String path = new File(folder.getRoot(), "v.amr").getPath();
        assertTrue(voice.audioTools_startRecord(path));
        // A second start while one recording is running is refused.
        assertFalse(voice.audioTools_startRecord(path, 0));
        assertTrue(voice.audioTools_isRecording());
        Thread.sleep(300);
        voice.audioTools_stopRecord();
        String done = awaitMessage("Voice.onRecordCompleteNotify");
        assertEquals("0", field(done, "result"));
        byte[] amr = Files.readAllBytes(new File(path).toPath());
        assertEquals("#!AMR\n", new String(amr, 0, 6, StandardCharsets.US_ASCII));
        // The file is the 6-byte "#!AMR\n" header followed by whole 32-byte frames, matching the
        // frame size Native produces.
        assertTrue(amr.length > 6 && (amr.length - 6) % 32 == 0);
        // Each frame holds 20 ms. For example, 486 bytes give 15 frames, and 15 frames give 300
        // ms.
        assertEquals((amr.length - 6) / 32 * 20, Integer.parseInt(field(done, "voiceDuration")));
        // The first average and first max reported for the tone are about 0.75 and 0.78.
        assertEquals(0.75, levels.get(0), 0.01);
        assertEquals(0.78, levels.get(1), 0.01);
        assertEquals(0, voice.audioTools_playAudio(path));
        assertEquals("Voice.onPlayAudioCompleteNotify({\"result\":0,\"msg\":\"\"})", awaitMessage("Voice.onPlay"));
        assertFalse(voice.audioTools_isPlaying());
    }

    @Test
    public void failuresReachTheGameAsTheirCodes() throws Exception {
        voice.audioTools_startRecord(new File(folder.getRoot(), "missing/v.amr").getPath(), 0, 60000);
        // The parent directory does not exist, so recording fails with code 214 and stops.
        assertEquals("214", field(awaitMessage("Voice.onRecordCompleteNotify"), "result"));
        assertFalse(voice.audioTools_isRecording());
        voice.onRecordException(-5, "other");
        // Index 1 because the 214 failure is index 0; the game receives the code unchanged.
        assertEquals("-5", field(UnityPlayer.messages.get(1), "result"));
    }

    @Test
    public void aTruncatedFrameIsDroppedFromTheWav() throws Exception {
        File amr = folder.newFile("t.amr");
        // 106 bytes are the 6-byte header plus three whole 32-byte frames plus 4 bytes left over.
        // Each frame slot starts with the same header byte.
        byte[] bytes = Arrays.copyOf("#!AMR\n".getBytes(StandardCharsets.US_ASCII), 106);
        for (int i = 6; i < 106; i += 32) {
            bytes[i] = 0x3c;
        }
        Files.write(amr.toPath(), bytes);
        byte[] wav = new VoiceFormatTransform().convertAmrToWav(amr.getPath());
        // The 4 trailing bytes are dropped, so 3 frames × 160 samples × 2 bytes give 960 bytes
        // after the 44-byte WAV header.
        assertEquals(44 + 3 * 320, wav.length);
        assertArrayEquals("RIFF".getBytes(StandardCharsets.US_ASCII), Arrays.copyOf(wav, 4));
        ByteBuffer header = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size at offset 4 excludes the first 8 bytes. A byte rate of 16000 is 8000
        // samples × 2 bytes, and the data size at offset 40 is everything after the header.
        assertEquals(wav.length - 8, header.getInt(4));
        assertEquals(8000, header.getInt(24));
        assertEquals(16000, header.getInt(28));
        assertEquals(wav.length - 44, header.getInt(40));
    }

    @Test
    public void textBecomesSpeechThatPlaysOnline() throws Exception {
        // A local speech service on port 8766 runs only for this test and is stopped in finally.
        VoiceService service = new VoiceService(8766);
        try {
            voice.TextSendind("你好", "f3");
            String said = awaitMessage("Voice.SynthesizeSentenceEndResp");
            assertEquals("0", field(said, "result"));
            // The voiceUrl returned by synthesis plays online with result 0.
            assertEquals(0, voice.audioTools_playOnlineAudio(field(said, "voiceUrl")));
            assertTrue(awaitMessage("Voice.onPlay").contains("\"result\":0"));
        } finally {
            service.stop();
        }
    }
}
