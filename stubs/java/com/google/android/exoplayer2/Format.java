/*
 * Stand-in for ExoPlayer 2.8's API (called members only), written for running the app here.
 */
package com.google.android.exoplayer2;

/**
 * The audio format read from the stream head.
 */
public final class Format {

    public final int channelCount;
    public final int sampleRate;
    /** Bits per second of the encoded stream. */
    final int bitrate;

    Format(int channelCount, int sampleRate, int bitrate) {
        this.channelCount = channelCount;
        this.sampleRate = sampleRate;
        this.bitrate = bitrate;
    }
}
