/*
 * Stand-in for ExoPlayer 2.8's API (called members only), written for running the app here.
 */
package com.google.android.exoplayer2.ext.okhttp;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * GETs with the given client and user agent, and tells the listener of each transfer.
 */
public final class OkHttpDataSourceFactory implements DataSource.Factory {

    private final OkHttpClient callFactory;
    private final String userAgent;
    private final TransferListener listener;

    public OkHttpDataSourceFactory(OkHttpClient callFactory, String userAgent,
                                   TransferListener listener) {
        this.callFactory = callFactory;
        this.userAgent = userAgent;
        this.listener = listener;
    }

    /**
     * An HTTP error status fails the open. Bytes count as transferred when read through the
     * array read methods; closing the stream ends the transfer.
     */
    @Override
    public InputStream open(Uri uri) throws IOException {
        Request.Builder request = new Request.Builder().url(uri.toString());
        if (userAgent != null) {
            request.header("User-Agent", userAgent);
        }
        Response response = callFactory.newCall(request.build()).execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("HTTP " + response.code() + " for " + uri);
        }
        listener.onTransferStart(this, new DataSpec(uri));
        return new FilterInputStream(response.body().byteStream()) {
            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                int n = super.read(b, off, len);
                if (n > 0) {
                    listener.onBytesTransferred(OkHttpDataSourceFactory.this, n);
                }
                return n;
            }

            @Override
            public void close() throws IOException {
                super.close();
                listener.onTransferEnd(OkHttpDataSourceFactory.this);
            }
        };
    }
}
