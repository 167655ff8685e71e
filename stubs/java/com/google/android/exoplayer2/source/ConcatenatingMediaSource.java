/*
 * Stand-in for ExoPlayer 2.8's API (called members only), written for running the app here.
 */
package com.google.android.exoplayer2.source;

import java.io.IOException;
import java.io.InputStream;

public final class ConcatenatingMediaSource implements MediaSource {

    private final MediaSource[] mediaSources;

    public ConcatenatingMediaSource(MediaSource... mediaSources) {
        this.mediaSources = mediaSources;
    }

    /**
     * The sources' bytes one after another, each source opened when the one before it ends; the
     * player reads the format from the first one's head only.
     */
    @Override
    public InputStream open() throws IOException {
        return new InputStream() {
            private int next = 1;
            private InputStream in = mediaSources[0].open();

            @Override
            public int read() throws IOException {
                byte[] b = new byte[1];
                return read(b, 0, 1) < 0 ? -1 : b[0] & 0xff;
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                int n;
                while ((n = in.read(b, off, len)) < 0 && next < mediaSources.length) {
                    in.close();
                    in = mediaSources[next++].open();
                }
                return n;
            }

            @Override
            public void close() throws IOException {
                in.close();
            }
        };
    }
}
