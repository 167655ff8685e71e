/*
 * Holds the playback state of a streamed radio and decides when playback must buffer. initWithURI
 * sets the defaults (stopped, paused, buffering, gain 0.5, 16-second buffer). play marks the
 * player as playing and zeroes the byte counters. run then loops until pause or an error state
 * clears the playing flag. bufferingNeeded compares bytes counted by AudioPacket since the last
 * reset against two thresholds, and state changes and new metadata are pushed to an optional
 * RadioChangeListener. PlayerState and the static AudioPacket byte count are shared by all these
 * calls without locking.
 */
package com.brideria.radiostreams.core.radio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioTrack;

import com.sylemex.module.common.LOG;

import java.net.URI;

public class Radio implements Runnable {

    /**
     * setState notifies the listener only when the state differs from the current one, and
     * entering RADIO_STATE_ERROR also resets the player flags.
     */
    public enum RadioState {

        RADIO_STATE_CONNECTING,        // Connecting to MediaStream
        RADIO_STATE_RECONNECTING,      // Reconnecting to MediaStream
        RADIO_STATE_BUFFERING,         // Buffering
        RADIO_STATE_PLAYING,           // Playing
        RADIO_STATE_PAUSE,             // Paused
        RADIO_STATE_STOPPED,           // Stopped
        RADIO_STATE_ERROR,             // Error happens
    }

    /**
     * Error types
     */
    public enum RadioError {
        RADIO_ERROR_NONE,              // Default value
        RADIO_ERROR_PLAYLIST_PARSING,  // Playlist file cannot parsed
        RADIO_ERROR_FILE_STREAM_OPEN,  // Media stream files cannot open
        RADIO_ERROR_DECODING,          // Decode error
        RADIO_ERROR_NETWORK_ERROR,     // Network related error
    }

    public enum RadioConnectionType {
        RADIO_CONNECTION_TYPE_NONE,
        RADIO_CONNECTION_TYPE_WWAN,
        RADIO_CONNECTION_TYPE_WIFI,
    }

    /**
     * Radio state
     */

    protected RadioState radioState;

    /**
     * Radio error
     */

    protected RadioError radioError;

    /**
     *  Shutdown flag
     */

    protected boolean shutdown_;

    /**
     * Flag to determine if a connection has been established
     */

    protected boolean connected;

    protected boolean connectionError;

    /**
     * Flag to determine if a decoding error has occurred
     */

    protected boolean decodeError;

    /**
     * Count of failures while trying to fill audio buffer
     */

    protected int bufferFailures;

    /**
     * Reset to RADIO_CONNECTION_TYPE_NONE by initWithURI.
     */
    protected RadioConnectionType connectionType;

    /**
     * Cleared by initWithURI.
     */
    protected boolean waitingForReconnection;

    /**
     * Metadata for stream
     */

    protected IcyMetadata icyMetadata = new IcyMetadata();

    /**
     * radioStateChanged receives the new state while radioState still holds the old one, because
     * setState notifies before assigning.
     */
    public interface RadioChangeListener {

        public void radioStateChanged(RadioState state);
        public void radioMetadataChanged(IcyMetadata metadata);
    }


    /**
     * sampleRate times channelsPerFrame is the divisor in bufferingNeeded, and sampleRate is also
     * passed to AudioTrack.getMinBufferSize in play.
     */
    public class StreamInfo {
        int bitsPerChannel;
        int channelsPerFrame;
        int bytesPerFrame;
        int bytesPerPacket;
        int framesPerPacket;
        int sampleRate;
    }

    /**
     * Only playing is volatile, so the run loop sees pause or an error state clearing it from
     * another thread; the other flags have no such guarantee.
     */
    public class PlayerState {
        boolean started;
        boolean paused;
        volatile boolean playing;
        boolean buffering;
        int bufferSize;

        StreamInfo streamInfo = new StreamInfo();
        float gain;
        /**
         * Baseline subtracted from AudioPacket.getTotalBytes(); set to 0 by play, pause and the
         * error reset.
         */
        long totalBytes;
    }

    protected PlayerState playerState = new PlayerState();



    /**
     * URI for media stream
     */

    protected URI uri;


    /**
     * Buffered amount needed to leave buffering, always kept within 3..30 by setBufferInSeconds.
     */
    protected int bufferInSeconds;

    private RadioChangeListener listener = null;

    protected int audioStreamID;

    public final String TAG = "Radio";
    public Context context;

    public Radio(Context context) {
        this.context = context;
    }

    public boolean isPlaying()
    {
        return playerState.playing;
    }

    public boolean isPaused()
    {
        return playerState.paused;
    }
    public boolean isBuffering()
    {
        return playerState.buffering;
    }
    /**
     * Clamps to 3..30; for example 45 becomes 30, 1 becomes 3, and 16 stays 16.
     */
    public void setBufferInSeconds(int bufferInSeconds)
    {
        this.bufferInSeconds = bufferInSeconds > 30 ? 30 : bufferInSeconds;
        this.bufferInSeconds = this.bufferInSeconds < 3 ? 3: this.bufferInSeconds;
    }

    /**
     * Clamps to 0..1 before storing, so 1.4 becomes 1 and -0.2 becomes 0.
     */
    public void setVolume(float volume)
    {
        volume = volume<0 ? 0 :volume;
        volume = volume>1?1:volume;

        playerState.gain = volume;
    }
    public void setTimeout(int timeout)
    {

    }

    public void setRadioChangeListener(RadioChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Must run before play, because it sets playing false and paused true, which is what lets play
     * act.
     */
    protected void initWithURI(URI uri) {
        this.uri = uri;
        playerState.started = false;
        playerState.playing = false;
        playerState.buffering = true;
        playerState.paused = true;
        playerState.gain = 0.5f;
        playerState.totalBytes = 0;

        setBufferInSeconds(16);

        radioState = RadioState.RADIO_STATE_STOPPED;
        radioError = RadioError.RADIO_ERROR_NONE;

        shutdown_ = false;
        waitingForReconnection = false;
        connectionError = false;
        bufferFailures = 0;
        connectionType = RadioConnectionType.RADIO_CONNECTION_TYPE_NONE;
    }

    public void shutDown() {
        shutdown_ = true;
    }

    /**
     * Repeated calls with the same state do nothing, so callers may set a state on every loop pass
     * without flooding the listener.
     */
    protected void setState(RadioState state) {
        if (state != this.radioState) {
            if (listener != null)
                listener.radioStateChanged(state);

            radioState = state;

            if (this.radioState == RadioState.RADIO_STATE_ERROR) {
                playerState.playing = false;
                playerState.paused = true;
                playerState.buffering = false;
                playerState.started = false;
                playerState.totalBytes = 0;
            }
        }
    }
    public RadioError getRadioError() {
        return this.radioError;
    }

    /**
     * Uses two thresholds so the flag does not flicker: buffering ends once the amount reaches
     * bufferInSeconds and restarts only below 0.025. With 44100 Hz and 2 channels the divisor is
     * 88200, so 1,411,200 bytes gives 16.0 and ends buffering at the default, while fewer than
     * 2205 bytes restarts it.
     */
    public boolean bufferingNeeded() {
        long bytesPlayed = AudioPacket.getTotalBytes() - playerState.totalBytes;

        int bytesReceived = (int)(bytesPlayed);
        float bufferSize = (float)bytesReceived / (playerState.streamInfo.sampleRate * playerState.streamInfo.channelsPerFrame);

        if (playerState.buffering) {
            if (Float.compare(bufferSize, bufferInSeconds) != -1) {
                playerState.buffering = false;
            }
        } else if (Float.compare(bufferSize, 0.025f) == -1) {
            playerState.buffering = true;
        }

        return playerState.buffering;
    }

    public void handleAudioData(byte[] data, int size) {

    }

    /**
     * setState(ERROR) clears the flags first, and pause then sets the shutdown flag and zeroes
     * AudioPacket's counter.
     */
    public void handleDecodeError() {
        decodeError = true;
        radioError = RadioError.RADIO_ERROR_DECODING;
        setState(RadioState.RADIO_STATE_ERROR);
        pause();
    }

    public void handleMetadata(IcyMetadata metadata) {
        this.icyMetadata = metadata;
        if (listener != null)
            listener.radioMetadataChanged(metadata);
    }

    protected void startDecoding() {

    }

    protected void setupQueue() {

    }

    /**
     * Clearing playing ends the run loop. Zeroing both counters makes the next bufferingNeeded
     * call measure from zero, so buffering restarts from empty.
     */
    public void pause() {
        shutDown();
        LOG.d(TAG, "Pause Start");
        playerState.paused = true;
        playerState.playing = false;
        playerState.buffering = true;
        playerState.totalBytes = 0;
        AudioPacket.resetTotalBytes();

    }

    public void play()
    {
        // Acts when stopped or paused, as after initWithURI or pause.
        if(playerState.playing == false || playerState.paused == true)
        {
            // Needs streamInfo.sampleRate set beforehand, since the minimum buffer size is derived
            // from it.
            playerState.bufferSize = AudioTrack.getMinBufferSize(playerState.streamInfo.sampleRate, AudioFormat.CHANNEL_CONFIGURATION_STEREO, AudioFormat.ENCODING_PCM_16BIT);
            AudioPacket.resetTotalBytes();
            playerState.totalBytes = 0;

            playerState.playing = true;
            playerState.paused = false;
        }
    }

    public void updateMetaData()
    {

    }

    /**
     * Frees what the radio holds for playback; a later play starts anew.
     */
    public void release()
    {

    }

    /**
     * The loop body notifies the listener only on its first pass, since later setState calls
     * repeat the same state. It ends when pause or an error state clears playing, and then marks
     * the player paused.
     */
    @Override
    public void run() {
        while(playerState.playing)
        {
            this.setState(RadioState.RADIO_STATE_PLAYING);
        }
        playerState.paused = true;
    }
}
