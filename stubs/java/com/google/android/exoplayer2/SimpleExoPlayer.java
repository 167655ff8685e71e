/*
 * Stand-in for ExoPlayer 2.8's API (called members only), written for running the app here.
 */
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays without an audio device: prepare opens the source on a new loader thread, reads the
 * format from the stream head (a WAV header, or an MP3 frame header after an optional ID3v2 tag)
 * and reports READY, then consumes the stream while playWhenReady is set; the end of the stream
 * reports ENDED. A failed open, an HTTP error or an unknown format reports onPlayerError.
 * Callbacks run on the looper of the thread that created the player, or the main looper; a
 * later prepare or release stops the earlier loader and drops its pending callbacks.
 */
public class SimpleExoPlayer implements ExoPlayer {

    private static final int[] MP3_KBPS_V1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final int[] MP3_KBPS_V2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};

    /** Live streams have no known duration. */
    private static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private final Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean playWhenReady;
    private volatile Thread loader;
    private volatile Format audioFormat;
    private volatile long positionMs;

    SimpleExoPlayer() {
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public synchronized void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        notifyAll();
    }

    public Format getAudioFormat() {
        return audioFormat;
    }

    /** Milliseconds of audio consumed since the stream head, by the format's bitrate. */
    public long getCurrentPosition() {
        return positionMs;
    }

    public long getDuration() {
        return TIME_UNSET;
    }

    public synchronized void prepare(final MediaSource mediaSource) {
        audioFormat = null;
        positionMs = 0;
        loader = new Thread("SimpleExoPlayer loader") {
            @Override
            public void run() {
                load(this, mediaSource);
            }
        };
        // Wakes an earlier loader waiting for playWhenReady, so that it stops.
        notifyAll();
        reportState(loader, STATE_BUFFERING);
        // A dropped player's loader waits for playWhenReady forever; it must not keep the JVM up.
        loader.setDaemon(true);
        loader.start();
    }

    private void load(Thread self, MediaSource mediaSource) {
        try (InputStream in = mediaSource.open()) {
            final Format format = readFormat(new DataInputStream(in));
            post(self, () -> audioFormat = format);
            reportState(self, STATE_READY);
            byte[] buffer = new byte[4096];
            long bytes = 0;
            while (waitForPlay(self)) {
                int n = in.read(buffer);
                if (n < 0) {
                    reportState(self, STATE_ENDED);
                    return;
                }
                bytes += n;
                setPosition(self, bytes * 8000 / format.bitrate);
            }
        } catch (Exception e) {
            final ExoPlaybackException error = new ExoPlaybackException(e);
            post(self, () -> {
                for (EventListener listener : listeners) {
                    listener.onPlayerError(error);
                }
            });
        }
    }

    /** Stops the loader and drops its pending callbacks. */
    public synchronized void release() {
        loader = null;
        notifyAll();
    }

    /** Waits while playWhenReady is off; false once a later prepare or release has replaced this loader. */
    private synchronized boolean waitForPlay(Thread self) throws InterruptedException {
        while (loader == self && !playWhenReady) {
            wait();
        }
        return loader == self;
    }

    /** Only the current loader moves the position; a replaced one may still finish a read. */
    private synchronized void setPosition(Thread self, long ms) {
        if (loader == self) {
            positionMs = ms;
        }
    }

    private void reportState(Thread from, final int state) {
        post(from, () -> {
            for (EventListener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, state);
            }
        });
    }

    /** Runs r on the player's looper unless a later prepare has replaced the loader by then. */
    private void post(final Thread from, final Runnable r) {
        handler.post(() -> {
            if (loader == from) {
                r.run();
            }
        });
    }

    /**
     * Reads a WAV header up to its data chunk, or an MPEG audio Layer III frame header (after an
     * optional ID3v2 tag), leaving the stream at the audio data or the frame.
     */
    static Format readFormat(DataInputStream in) throws IOException {
        byte[] h = new byte[10];
        in.readFully(h, 0, 4);
        if (new String(h, 0, 4, "ISO-8859-1").equals("RIFF")) {
            in.readFully(h, 0, 8);
            if (!new String(h, 4, 4, "ISO-8859-1").equals("WAVE")) {
                throw new IOException("RIFF file that is not WAVE");
            }
            Format format = null;
            while (true) {
                in.readFully(h, 0, 8);
                String id = new String(h, 0, 4, "ISO-8859-1");
                if (id.equals("data")) {
                    if (format == null) {
                        throw new IOException("WAV data before its fmt chunk");
                    }
                    return format;
                }
                int size = le(h, 4, 4);
                byte[] chunk = new byte[size + (size & 1)];
                in.readFully(chunk);
                if (id.equals("fmt ")) {
                    format = new Format(le(chunk, 2, 2), le(chunk, 4, 4), le(chunk, 8, 4) * 8);
                }
            }
        }
        if (new String(h, 0, 3, "ISO-8859-1").equals("ID3")) {
            in.readFully(h, 4, 6);
            in.readFully(new byte[(h[6] & 0x7f) << 21 | (h[7] & 0x7f) << 14 | (h[8] & 0x7f) << 7 | (h[9] & 0x7f)]);
            in.readFully(h, 0, 4);
        }
        // Version 3 is MPEG 1, 2 is MPEG 2, 0 is MPEG 2.5; layer 1 is Layer III.
        int version = (h[1] >> 3) & 3;
        int layer = (h[1] >> 1) & 3;
        int bitrateIndex = (h[2] >> 4) & 15;
        int rateIndex = (h[2] >> 2) & 3;
        if ((h[0] & 0xff) != 0xff || (h[1] & 0xe0) != 0xe0 || version == 1 || layer != 1
                || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
            throw new IOException("Unknown audio format");
        }
        int sampleRate = new int[] {44100, 48000, 32000}[rateIndex] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
        int kbps = (version == 3 ? MP3_KBPS_V1 : MP3_KBPS_V2)[bitrateIndex];
        return new Format(((h[3] >> 6) & 3) == 3 ? 1 : 2, sampleRate, kbps * 1000);
    }

    /** The little-endian number of length bytes at off. */
    private static int le(byte[] b, int off, int length) {
        int v = 0;
        for (int i = length - 1; i >= 0; i--) {
            v = v << 8 | (b[off + i] & 0xff);
        }
        return v;
    }
}
