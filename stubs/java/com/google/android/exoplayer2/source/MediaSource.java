/*
 * Stand-in for ExoPlayer 2.8's API (called members only), written for running the app here.
 */
package com.google.android.exoplayer2.source;

import java.io.IOException;
import java.io.InputStream;

public interface MediaSource {

    /**
     * Opens the media as one byte stream; blocks, so call it off the main thread. Stand-in
     * plumbing for the player, not ExoPlayer's API.
     */
    InputStream open() throws IOException;
}
