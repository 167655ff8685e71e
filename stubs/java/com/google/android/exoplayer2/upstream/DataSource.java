/*
 * Stand-in for ExoPlayer 2.8's API (called members only), written for running the app here.
 */
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public interface DataSource {

    interface Factory {

        /**
         * Opens uri for reading; blocks, so call it off the main thread. Stand-in plumbing
         * between media sources and their data, not ExoPlayer's API.
         */
        InputStream open(Uri uri) throws IOException;
    }
}
