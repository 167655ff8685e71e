/*
 * Stand-in for ExoPlayer 2.8's API (called members only), written for running the app here.
 */
package com.google.android.exoplayer2.ext.rtmp;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;
import java.io.InputStream;

/**
 * No RTMP (or RTSP) client exists here, so every open fails.
 */
public final class RtmpDataSourceFactory implements DataSource.Factory {

    @Override
    public InputStream open(Uri uri) throws IOException {
        throw new IOException("No RTMP client to open " + uri);
    }
}
