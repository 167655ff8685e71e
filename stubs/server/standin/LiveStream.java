/*
 * Stand-in for the unreachable radio stream hosts, written for running and testing the app here:
 * a live WAV stream (RIFF/WAVE header, then a generated sine tone in real time) with optional
 * ICY metadata ("Icy-MetaData: 1" -> "icy-metaint: N" and a StreamTitle block every N bytes).
 */
package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.Supplier;

final class LiveStream {

    static final int SAMPLE_RATE = 8000;
    static final int CHANNELS = 1;
    static final int BITS = 16;
    static final int BYTE_RATE = SAMPLE_RATE * CHANNELS * BITS / 8;   // 16000 bytes per second

    private LiveStream() {
    }

    /** The 44-byte canonical RIFF/WAVE header for PCM data of dataBytes bytes. */
    static byte[] wavHeader(long dataBytes) {
        byte[] h = new byte[44];
        put(h, 0, "RIFF");
        le32(h, 4, 36 + dataBytes);
        put(h, 8, "WAVE");
        put(h, 12, "fmt ");
        le32(h, 16, 16);                           // fmt chunk size
        le16(h, 20, 1);                            // PCM
        le16(h, 22, CHANNELS);
        le32(h, 24, SAMPLE_RATE);
        le32(h, 28, BYTE_RATE);
        le16(h, 32, CHANNELS * BITS / 8);          // block align
        le16(h, 34, BITS);
        put(h, 36, "data");
        le32(h, 40, dataBytes);
        return h;
    }

    /**
     * One ICY metadata block: a length byte L, then L*16 bytes holding StreamTitle='...'; padded
     * with zeros. A null title gives the empty block (a single 0 byte).
     */
    static byte[] icyBlock(String title) {
        if (title == null) {
            return new byte[1];
        }
        byte[] text = ("StreamTitle='" + title + "';").getBytes(StandardCharsets.UTF_8);
        int len = Math.min(255, (text.length + 15) / 16);
        byte[] block = new byte[1 + len * 16];
        block[0] = (byte) len;
        System.arraycopy(text, 0, block, 1, Math.min(text.length, len * 16));
        return block;
    }

    /**
     * Writes the stream to out: header plus seconds of a toneHz sine, paced at real time, until
     * the time is up or the client goes away (IOException). metaInt 0 means no ICY metadata.
     * titles supplies the current title list; with several, they rotate every titleSeconds.
     */
    static void write(OutputStream out, int toneHz, int seconds, int metaInt,
                      Supplier<List<String>> titles, int titleSeconds) throws IOException {
        long dataBytes = (long) seconds * BYTE_RATE;
        IcyOut icy = new IcyOut(out, metaInt, titles, Math.max(1, titleSeconds));
        icy.write(wavHeader(dataBytes));

        int chunkSamples = SAMPLE_RATE / 10;              // 100 ms per chunk
        byte[] chunk = new byte[chunkSamples * 2];
        long start = System.nanoTime();
        long sample = 0;
        long totalSamples = (long) seconds * SAMPLE_RATE;
        double step = 2 * Math.PI * toneHz / SAMPLE_RATE;
        while (sample < totalSamples) {
            int n = (int) Math.min(chunkSamples, totalSamples - sample);
            for (int i = 0; i < n; i++) {
                short v = (short) Math.round(Math.sin(step * (sample + i)) * 0.3 * Short.MAX_VALUE);
                chunk[2 * i] = (byte) v;
                chunk[2 * i + 1] = (byte) (v >> 8);
            }
            sample += n;
            icy.elapsedMs = (System.nanoTime() - start) / 1_000_000;
            icy.write(chunk, 0, n * 2);
            out.flush();
            // Pace at real time: sample/SAMPLE_RATE seconds of audio should have been sent by now.
            long dueMs = sample * 1000 / SAMPLE_RATE - 500;   // keep about half a second ahead
            long sleepMs = dueMs - (System.nanoTime() - start) / 1_000_000;
            if (sleepMs > 0) {
                try {
                    Thread.sleep(sleepMs);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
        out.flush();
    }

    /** Counts audio bytes and inserts a metadata block after every metaInt of them. */
    private static final class IcyOut {
        final OutputStream out;
        final int metaInt;
        final Supplier<List<String>> titles;
        final int titleSeconds;
        int untilMeta;
        String lastSent;
        long elapsedMs;

        IcyOut(OutputStream out, int metaInt, Supplier<List<String>> titles, int titleSeconds) {
            this.out = out;
            this.metaInt = metaInt;
            this.titles = titles;
            this.titleSeconds = titleSeconds;
            this.untilMeta = metaInt;
        }

        void write(byte[] b) throws IOException {
            write(b, 0, b.length);
        }

        void write(byte[] b, int off, int len) throws IOException {
            if (metaInt <= 0) {
                out.write(b, off, len);
                return;
            }
            while (len > 0) {
                int n = Math.min(len, untilMeta);
                out.write(b, off, n);
                off += n;
                len -= n;
                untilMeta -= n;
                if (untilMeta == 0) {
                    String title = currentTitle();
                    // The title goes out in the first block and whenever it changes; other
                    // blocks are empty, as Icecast does.
                    out.write(icyBlock(title.equals(lastSent) ? null : title));
                    lastSent = title;
                    untilMeta = metaInt;
                }
            }
        }

        String currentTitle() {
            List<String> list = titles.get();
            if (list == null || list.isEmpty()) {
                return "";
            }
            int i = (int) ((elapsedMs / 1000 / titleSeconds) % list.size());
            return list.get(i);
        }
    }

    private static void put(byte[] b, int off, String s) {
        byte[] a = s.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(a, 0, b, off, a.length);
    }

    private static void le16(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
    }

    private static void le32(byte[] b, int off, long v) {
        for (int i = 0; i < 4; i++) {
            b[off + i] = (byte) (v >> (8 * i));
        }
    }
}
