package com.obmetra.radio.c550s.audio;

import android.media.AudioManager;

/**
 * Relays system audio-focus changes to an AudioFocusable. The helper itself is the listener
 * registered with AudioManager, so the same instance must later abandon focus.
 */
public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
    private AudioManager mAM;
    private AudioFocusable mFocusable;

    /**
     * Constructs an AudioFocusHelper object.
     *
     * @param am the AudioManager object (which you can obtain by calling
     *           via Context.getSystemService(Context.AUDIO_SERVICE)).
     * @param focusable an object that implements our AudioFocusable interface.
     *        We will call the methods on that interface when we gain or
     *        lose audio focus.
     */
    public AudioFocusHelper(AudioManager am, AudioFocusable focusable) {
        mAM = am;
        mFocusable = focusable;
    }
    
    /** Requests audio focus. Returns whether request was successful or not. */
    public boolean requestFocus() {
        // Asks for lasting focus on the music stream. It returns false when the system refuses,
        // and playback should not start then.
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED ==
            mAM.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
    }

    /** Abandons audio focus. Returns whether request was successful or not. */
    public boolean abandonFocus() {
        // AudioManager matches the abandon call by listener, so call it on the helper that made
        // the request.
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAM.abandonAudioFocus(this);
    }

    /**
     * Called when the audio focus of the system changes.
     *
     * @param focusChange One of: AUDIOFOCUS_GAIN, AUDIOFOCUS_LOSS,
     *   AUDIOFOCUS_LOSS_TRANSIENT, or AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        // With no focusable, focus changes are ignored.
        if (mFocusable != null) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    mFocusable.onLostAudioFocus(true);
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // Transient loss and permanent loss both report canDuck false. The receiver cannot
                // tell them apart.
                case AudioManager.AUDIOFOCUS_LOSS:
                    mFocusable.onLostAudioFocus(false);
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                    mFocusable.onGainedAudioFocus();
                    break;
                // Other codes, such as the transient gain variants, are ignored.
                default:
            }
        }
    }    
}
