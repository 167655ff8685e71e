/*
 * Stand-in for ExoPlayer 2.8's API (called members only), written for running the app here.
 */
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.TrackSelector;

public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    /**
     * The player's callbacks run on the calling thread's looper, or the main looper when it has
     * none. Nothing is rendered, so the track selector and load control are not used.
     */
    public static SimpleExoPlayer newSimpleInstance(Context context, TrackSelector trackSelector,
                                                    LoadControl loadControl) {
        return new SimpleExoPlayer();
    }
}
