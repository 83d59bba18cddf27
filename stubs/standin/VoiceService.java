/*
 * Stand-in for the voice cloud (a server that can't be had), on this machine: /tts speaks the text
 * with espeak-ng (Mandarin; per 1 a male voice, else a female one), resamples it with sox to 8 kHz,
 * encodes it to AMR and answers the url under /voice/ where the voice is served.
 */
package standin;

import com.fenberix.jni.Native;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class VoiceService {
    private final Map<String, byte[]> voices = new ConcurrentHashMap<>();
    private final AtomicInteger nextVoice = new AtomicInteger(1);
    private final HttpServer server;

    public VoiceService(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/tts", exchange -> {
            Map<String, String> form = UsdkBackend.form(exchange);
            String text = form.getOrDefault("text", "");
            if (text.isEmpty()) {
                UsdkBackend.reply(exchange, 400, "no text", "text/plain");
                return;
            }
            try {
                String name = nextVoice.getAndIncrement() + ".amr";
                voices.put(name, amr(speak(text, "1".equals(form.get("per")) ? "cmn+m3" : "cmn+f3")));
                UsdkBackend.reply(exchange, 200, "http://localhost:" + port + "/voice/" + name, "text/plain");
            } catch (Exception e) {
                UsdkBackend.reply(exchange, 500, String.valueOf(e.getMessage()), "text/plain");
            }
        });
        server.createContext("/voice/", exchange -> {
            byte[] voice = voices.get(exchange.getRequestURI().getPath().substring("/voice/".length()));
            UsdkBackend.reply(exchange, voice == null ? 404 : 200, voice == null ? "no such voice" : voice, "audio/amr");
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** 8 kHz mono 16-bit little-endian samples of the text spoken. */
    private static byte[] speak(String text, String voice) throws IOException, InterruptedException {
        Process process = new ProcessBuilder("sh", "-c",
                "espeak-ng -v \"$0\" --stdout \"$1\" | sox -t wav - -t raw -r 8000 -c 1 -b 16 -e signed -L -",
                voice, text).start();
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        try (InputStream in = process.getInputStream()) {
            in.transferTo(pcm);
        }
        String error = new String(process.getErrorStream().readAllBytes(), StandardCharsets.UTF_8);
        if (process.waitFor() != 0 || pcm.size() == 0) {
            throw new IOException("speech failed: " + error);
        }
        return pcm.toByteArray();
    }

    private static byte[] amr(byte[] pcm) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes("#!AMR\n".getBytes(StandardCharsets.US_ASCII));
        ByteBuffer samples = ByteBuffer.wrap(pcm).order(ByteOrder.LITTLE_ENDIAN);
        short[] frame = new short[160];
        byte[] encoded = new byte[32];
        while (samples.remaining() >= 2) {
            java.util.Arrays.fill(frame, (short) 0);
            for (int i = 0; i < frame.length && samples.remaining() >= 2; i++) {
                frame[i] = samples.getShort();
            }
            out.write(encoded, 0, Native.codec_AmrEncoder_pcm2amr(frame, encoded));
        }
        return out.toByteArray();
    }
}
