package com.obmetra.radio.c550s.audio;

/**
 * Receives the focus events that AudioFocusHelper maps from AudioManager codes.
 */
public interface AudioFocusable {
    /**
     * Called when the audio focus is gained.
     */
    void onGainedAudioFocus();

    /**
     * Called when this application loses audio focus.
     * canDuck is true if the loss is transient and playback may continue
     * at a lowered volume; otherwise playback should stop.
     */
    void onLostAudioFocus(boolean canDuck);
}
