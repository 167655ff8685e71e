/*
 * Stand-in for ExoPlayer 2.8's API (called members only), written for running the app here.
 */
package com.google.android.exoplayer2.upstream;

/**
 * Told of each transfer from its data source's loading thread; source is the data source factory.
 */
public interface TransferListener {

    void onTransferStart(Object source, DataSpec dataSpec);

    void onBytesTransferred(Object source, int bytesTransferred);

    void onTransferEnd(Object source);
}
