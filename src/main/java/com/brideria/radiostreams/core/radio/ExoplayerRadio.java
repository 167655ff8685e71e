/*
 * Plays an internet radio stream with ExoPlayer and, when needed, first resolves a playlist file
 * to the real stream URI. The constructor sorts the URI into a RADIOTYPE and an HTTPState. play
 * then either fetches the playlist through HttpGetRequest, whose callbacks buffer the body and
 * parse it in onFinishLoading, or goes straight to doPlay. doPlay calls connect, which builds a
 * MediaSource for the type and prepares the player; the READY event marks the stream connected and
 * calls doPlay again to start output. The inherited connected, shutdown_ and playerState fields
 * are shared by the player events, the HTTP callbacks and pause.
 */
package com.brideria.radiostreams.core.radio;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory;
import com.google.android.exoplayer2.ext.rtmp.RtmpDataSourceFactory;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.brideria.radiostreams.core.parsers.ASHXParser;
import com.brideria.radiostreams.core.parsers.ASXParser;
import com.brideria.radiostreams.core.parsers.IParser;
import com.brideria.radiostreams.core.parsers.PLSParser;
import com.brideria.radiostreams.core.parsers.XSPFParser;
import com.brideria.radiostreams.http.HttpGetRequest;
import com.brideria.radiostreams.http.HttpRequestCallback;

import java.io.ByteArrayOutputStream;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSource;

import org.apache.http.HttpResponse;
import org.apache.http.protocol.HttpContext;

public class ExoplayerRadio extends Radio implements HttpRequestCallback {

    /**
     * Chosen from the URI scheme, host or path suffix, it decides the source that connect builds.
     * RTSP and RTMP use the RTMP data source, M3U and M3U8 use HLS, and every other type uses the
     * progressive extractor. TYPE_LOCAT makes the fetched body itself the stream URI and turns off
     * redirects.
     */
    public enum RADIOTYPE {
        YPE_RTSP, TYPE_RTMP, TYPE_M3U8, TYPE_M3U, TYPE_PLS, TYPE_ETC_PAS, TYPE_ETC, TYPE_LOCAT
    }

    /**
     * In the parsing state, play fetches a playlist first and the HTTP callbacks buffer and parse
     * it. In the streaming state, the URI goes straight to the player and the callbacks only
     * change the radio state.
     */
    public enum HTTPState {
        HTTP_PLAYLIST_PARSING_STATE,
        HTTP_AUDIO_STREAMING_STATE
    }

    /**
     * Created by the first connect and reused by later ones, which only prepare a new source on
     * it; release sets it back to null.
     */
    private SimpleExoPlayer exoPlayer;

    /**
     * Collects the playlist body across onReceiveData calls; onReceiveResponse clears it, and it
     * grows past 4096 bytes when needed.
     */
    private ByteArrayOutputStream playListData = new ByteArrayOutputStream(4096);

    /**
     * Sent with the playlist request and the metadata request, but not with player connections,
     * which use the http.agent system property. A null value leaves the header off metadata
     * requests.
     */
    private String httpUserAgent;

    /**
     * Set only for pls, xspf, asx and the matching ashx URIs; TYPE_LOCAT and the directly played
     * types leave it unset.
     */
    private IParser playListParser;
    private RADIOTYPE radiotype;
    public HTTPState httpState;
    /**
     * Passed only to the playlist HttpGetRequest.
     */
    private int httpTimeout = 30000;

    private int nBufferingCnt = 0;

    private TransferListener transferListener = new TransferListener() {
        @Override
        public void onTransferStart(Object source, DataSpec dataSpec) {
        }

        @Override
        public void onBytesTransferred(Object source, int bytesTransferred) {
        }

        @Override
        public void onTransferEnd(Object source) {
        }

    };

    /**
     * Added once, when connect creates the player. Only the ended, ready and error events change
     * state; the others just log.
     */
    private ExoPlayer.EventListener eventListener = new ExoPlayer.EventListener() {

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            Log.i("Radio", "onPlaybackParametersChanged");
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            Log.i("Radio", "onShuffleModeEnabledChanged");
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
            Log.i("Radio", "onRepeatModeChanged");
        }
        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            Log.i("Radio", "onTracksChanged");
        }

        @Override
        public void onSeekProcessed() {
            Log.i("Radio", "onSeekProcessed");
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            Log.i("Radio", "onLoadingChanged");
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            Log.i("Radio", "onPlayerStateChanged: playWhenReady = " + String.valueOf(playWhenReady)
                    + " playbackState = " + playbackState);
            switch (playbackState) {
                case ExoPlayer.STATE_ENDED:
                    // Clearing connected makes the next doPlay call connect and prepare the source
                    // again instead of only resuming output.
                    playerState.playing = false;
                    connected = false;
                    Log.i("Radio", "Playback ended!");
                    break;
                case ExoPlayer.STATE_READY:
                    Log.i("Radio", "ExoPlayer ready! pos: " + exoPlayer.getCurrentPosition()
                            + " max: " + stringForTime((int) exoPlayer.getDuration()));
                    // READY fires again after every rebuffer; only the first one since connect()
                    // starts playback, unless a pause came in between. connected is set before
                    // doPlay so doPlay takes its playing branch instead of reconnecting.
                    if (!connected && !shutdown_) {
                        connected = true;
                        nBufferingCnt = 0;
                        // The stream's channel count and sample rate are copied into streamInfo
                        // before output starts.
                        Format fmt = exoPlayer.getAudioFormat();
                        playerState.streamInfo.channelsPerFrame = fmt.channelCount;
                        playerState.streamInfo.sampleRate = fmt.sampleRate;
                        doPlay();
                        setState(RadioState.RADIO_STATE_PLAYING);
                    }
                    break;
                case ExoPlayer.STATE_BUFFERING:
                    Log.i("Radio", "Playback buffering!");
                    break;
                case ExoPlayer.STATE_IDLE:
                    Log.i("Radio", "ExoPlayer idle!");
                    break;
            }
        }

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            Log.i("Radio", "onTimelineChanged ");
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            Log.i("Radio", "onPlaybackError: " + error.getMessage());
            // Any player error is reported as a stream open failure; the next play prepares the
            // source again.
            connected = false;
            radioError = RadioError.RADIO_ERROR_FILE_STREAM_OPEN;
            setState(RadioState.RADIO_STATE_ERROR);
        }

        @Override
        public void onPositionDiscontinuity(int pos) {
            Log.i("Radio", "onPositionDiscontinuity");
        }

    };

    public ExoplayerRadio(Context ctx, URI radioURI) throws ProtocolException {
        super(ctx);
        initWithURI(radioURI);
        // The parsing state is the default. TYPE_LOCAT, pls, xspf, asx and the matching ashx keep
        // it; every other branch switches to streaming.
        httpState = HTTPState.HTTP_PLAYLIST_PARSING_STATE;
        String url = radioURI.getPath();
        int pos = url.lastIndexOf("/");
        if (pos > 0) {
            String folder = radioURI.getScheme();
            folder += "://";
            folder += radioURI.getHost();
            folder += url.substring(0, pos);
        }
        radiotype = RADIOTYPE.TYPE_ETC;
        if (radioURI.getScheme().startsWith("rtmp")) {
            radiotype = RADIOTYPE.TYPE_RTMP;
            httpState = HTTPState.HTTP_AUDIO_STREAMING_STATE;
        } else if (radioURI.getScheme().startsWith("rtsp")) {
            radiotype = RADIOTYPE.YPE_RTSP;
            httpState = HTTPState.HTTP_AUDIO_STREAMING_STATE;
        }else if (radioURI.getHost().contains("misc-api.useronestudio.com")) {
            radiotype = RADIOTYPE.TYPE_LOCAT;
        }else if (radioURI.getPath().endsWith(".m3u")) {
            radiotype = RADIOTYPE.TYPE_M3U;
            httpState = HTTPState.HTTP_AUDIO_STREAMING_STATE;
        }else if (radioURI.getPath().endsWith(".m3u8")) {
            radiotype = RADIOTYPE.TYPE_M3U8;
            httpState = HTTPState.HTTP_AUDIO_STREAMING_STATE;
        } else if (radioURI.getPath().endsWith(".pls")) {
            playListParser = new PLSParser();
            radiotype = RADIOTYPE.TYPE_PLS;
        } else if (radioURI.getPath().endsWith(".xspf")) {
            playListParser = new XSPFParser();
            radiotype = RADIOTYPE.TYPE_ETC_PAS;
        } else if (radioURI.getPath().endsWith(".asx")) {
            playListParser = new ASXParser();
            radiotype = RADIOTYPE.TYPE_ETC_PAS;
        } else if (radioURI.getPath().endsWith(".ashx") && radioURI.getHost().contains("miniplay.imbc.com")) {
            playListParser = new ASHXParser();
            radiotype = RADIOTYPE.TYPE_ETC_PAS;
        } else {
            radiotype = RADIOTYPE.TYPE_ETC;
            httpState = HTTPState.HTTP_AUDIO_STREAMING_STATE;
        }
        uri = radioURI;
    }

    /**
     * Results come back through onReceiveResponse, onReceiveData and onFinishLoading, or through
     * onFailWithError. If the URI cannot become a URL, the request never starts and only a stack
     * trace is printed, leaving the radio state as it was.
     */
    public void requestPlayList() {
        HttpGetRequest httpRequest = new HttpGetRequest(this);
        httpRequest.setHttpTimeout(httpTimeout);
        httpRequest.setHttpUserAgent(httpUserAgent);
        try {
            httpRequest.execute(new URL[] {uri.toURL()});
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both branches pick the same source for the type. One reuses the existing player; the other
     * first creates a player with the default track selector and load control and adds
     * eventListener. Any exception while building or preparing is reported as
     * RADIO_ERROR_FILE_STREAM_OPEN.
     */
    private void connect() {
        try {
            // Cleared first so the READY event for the new source counts as a fresh connection and
            // calls doPlay.
            connected = false;
            if (exoPlayer != null) {
                // Stops output so the newly prepared source stays silent until READY calls doPlay,
                // which turns playWhenReady back on.
                exoPlayer.setPlayWhenReady(false);
                Uri exoUri = Uri.parse(uri.toString());
                MediaSource mediaSource;
                if (radiotype == RADIOTYPE.YPE_RTSP || radiotype == RADIOTYPE.TYPE_RTMP) {
                    RtmpDataSourceFactory rtmpDataSourceFactory = new RtmpDataSourceFactory();
                    mediaSource = new ExtractorMediaSource.Factory(rtmpDataSourceFactory).createMediaSource(exoUri);
                } else if (radiotype == RADIOTYPE.TYPE_M3U8 || radiotype == RADIOTYPE.TYPE_M3U) {
                    DataSource.Factory manifestDataSourceFactory = new OkHttpDataSourceFactory(new OkHttpClient(), System.getProperty("http.agent"), transferListener);
                    HlsMediaSource hlsMediaSource = new HlsMediaSource.Factory(manifestDataSourceFactory).createMediaSource(exoUri);
                    // The single source is wrapped in a ConcatenatingMediaSource.
                    mediaSource = new ConcatenatingMediaSource(hlsMediaSource);
                } else {
                    DataSource.Factory manifestDataSourceFactory = new OkHttpDataSourceFactory(new OkHttpClient(), System.getProperty("http.agent"), transferListener);
                    ExtractorMediaSource.Factory extractorFactory = new ExtractorMediaSource.Factory(manifestDataSourceFactory);
                    MediaSource extractorMediaSource = extractorFactory.createMediaSource(exoUri);
                    mediaSource = new ConcatenatingMediaSource(extractorMediaSource);
                }
                // Prepare the player with the source.
                exoPlayer.prepare(mediaSource);
            } else {
                Uri exoUri = Uri.parse(uri.toString());

                // 1. Create a default TrackSelector
                TrackSelector trackSelector = new DefaultTrackSelector();

                // 2. Create the player
                LoadControl loadControl = new DefaultLoadControl();
                exoPlayer = ExoPlayerFactory.newSimpleInstance(context, trackSelector, loadControl);
                exoPlayer.addListener(eventListener);

                MediaSource mediaSource;
                if (radiotype == RADIOTYPE.YPE_RTSP || radiotype == RADIOTYPE.TYPE_RTMP) {
                    RtmpDataSourceFactory rtmpDataSourceFactory = new RtmpDataSourceFactory();
                    mediaSource = new ExtractorMediaSource.Factory(rtmpDataSourceFactory).createMediaSource(exoUri);
                } else if (radiotype == RADIOTYPE.TYPE_M3U8 || radiotype == RADIOTYPE.TYPE_M3U) {
                    DataSource.Factory manifestDataSourceFactory = new OkHttpDataSourceFactory(new OkHttpClient(), System.getProperty("http.agent"), transferListener);
                    HlsMediaSource hlsMediaSource = new HlsMediaSource.Factory(manifestDataSourceFactory).createMediaSource(exoUri);
                    mediaSource = new ConcatenatingMediaSource(hlsMediaSource);
                } else {
                    DataSource.Factory manifestDataSourceFactory = new OkHttpDataSourceFactory(new OkHttpClient(), System.getProperty("http.agent"), transferListener);
                    ExtractorMediaSource.Factory extractorFactory = new ExtractorMediaSource.Factory(manifestDataSourceFactory);
                    MediaSource extractorMediaSource = extractorFactory.createMediaSource(exoUri);
                    mediaSource = new ConcatenatingMediaSource(extractorMediaSource);
                }
                // Prepare the player with the source.
                exoPlayer.prepare(mediaSource);
            }
        }
        catch (Exception e) {
            radioError = RadioError.RADIO_ERROR_FILE_STREAM_OPEN;
            setState(RadioState.RADIO_STATE_ERROR);
        }
    }

    /**
     * Clears the error flags, then either connects or, once connected, starts output; after a
     * pause it does neither until play is called. A connect ends with the READY callback calling
     * back in here.
     */
    public void doPlay() {

        nBufferingCnt = 0;

        decodeError = false;
        connectionError = false;
        bufferFailures = 0;
        waitingForReconnection = false;

        // While unconnected, this only starts preparing and returns. Output begins when READY sets
        // connected and calls back into the last branch.
        if (!connected && !shutdown_) {
            setState(RadioState.RADIO_STATE_CONNECTING);
            connect();
        } else if (shutdown_) {
            Log.i("RadioStreams", "Shutting down");
        } else {
            playerState.paused = false;
            playerState.playing = true;
            // Output is turned on before setupQueue and the base play run.
            exoPlayer.setPlayWhenReady(true);
            setupQueue();
            super.play();
        }
    }

    @Override
    public void play() {
        // A new play request lifts an earlier pause's shutdown, so the next READY starts output.
        shutdown_ = false;
        // After a playlist resolves, onFinishLoading switches to the streaming state, so later
        // play calls go straight to doPlay without fetching the playlist again.
        if (httpState == HTTPState.HTTP_PLAYLIST_PARSING_STATE) {
            Log.i("RadioStreams", "Parsing State: " + uri.getPath());
            requestPlayList();
        } else {
            doPlay();
        }
    }

    @Override
    public void pause() {

        // The base pause runs before the local flags are cleared.
        super.pause();

        playerState.playing = false;
        // Clearing connected means the next doPlay prepares the source again instead of resuming
        // the paused player.
        connected = false;

        // The player may not exist yet, before the first connect, or any more, after release.
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(false);
        }

        // The byte count is zeroed only when a started stream is stopped.
        if (playerState.started) {
            playerState.started = false;
            playerState.totalBytes = 0;
        }
    }

    /**
     * Pauses and frees the player; a later play builds a new one.
     */
    @Override
    public void release() {
        pause();
        if (exoPlayer != null) {
            exoPlayer.release();
            exoPlayer = null;
        }
    }

    public int getHttpTimeout() {
        return httpTimeout;
    }

    public void setHttpTimeout(int httpTimeout) {
        this.httpTimeout = httpTimeout;
    }

    public String getHttpUserAgent() {
        return httpUserAgent;
    }

    public void setHttpUserAgent(String httpUserAgent) {
        this.httpUserAgent = httpUserAgent;
    }

    @Override
    public boolean isRedirectRequested(HttpResponse httpResponse,
                                       HttpContext httpContext) {
        // Redirects are followed for every type except TYPE_LOCAT, whose first response body is
        // read as the stream URI.
        return (radiotype == RADIOTYPE.TYPE_LOCAT ? false : true);
    }

    @Override
    public void onReceiveResponse(HttpResponse response) {
        if (httpState == HTTPState.HTTP_AUDIO_STREAMING_STATE) {
            setState(RadioState.RADIO_STATE_BUFFERING);
        } else {
            setState(RadioState.RADIO_STATE_CONNECTING);
            // Clearing the buffer keeps bytes from an earlier fetch out of this parse.
            playListData.reset();
        }
    }

    @Override
    public void onReceiveData(byte[] data, int length) {
        if (httpState == HTTPState.HTTP_PLAYLIST_PARSING_STATE) {
            // Streamed audio bytes are ignored here; only playlist text is kept.
            playListData.write(data, 0, length);
        }
    }

    @Override
    public void onFinishLoading() {
        // When a direct stream's HTTP transfer ends, playback is paused, but only if it is
        // playing.
        if (httpState == HTTPState.HTTP_AUDIO_STREAMING_STATE) {
            if (isPlaying()) {
                pause();
            }
        } else {
            URI streamUri = null;
            if (radiotype == RADIOTYPE.TYPE_LOCAT) {
                try {
                    // The whole body must be a valid URI; surrounding whitespace such as a
                    // trailing newline makes the URI constructor throw, which leaves streamUri
                    // null.
                    streamUri = new URI(playListData.toString());
                } catch (Exception e) {
                }
            } else {
                try {
                    // A null result from the parser throws on toURI; like any other failure it
                    // leaves streamUri null and reports a playlist parsing error.
                    streamUri = playListParser.parseStreamUrl(playListData.toString())
                            .toURI();
                } catch (URISyntaxException e) {
                } catch (Exception e) {
                }
            }
            if (streamUri != null) {
                uri = streamUri;

                if (uri.getScheme().startsWith("rtmp")) {
                    radiotype = RADIOTYPE.TYPE_RTMP;
                    httpState = HTTPState.HTTP_AUDIO_STREAMING_STATE;
                } else if (uri.getScheme().startsWith("rtsp")) {
                    radiotype = RADIOTYPE.YPE_RTSP;
                    httpState = HTTPState.HTTP_AUDIO_STREAMING_STATE;
                } else if (uri.getPath().endsWith(".m3u")) {
                    radiotype = RADIOTYPE.TYPE_M3U;
                    httpState = HTTPState.HTTP_AUDIO_STREAMING_STATE;
                } else if (uri.getPath().endsWith(".m3u8")) {
                    radiotype = RADIOTYPE.TYPE_M3U8;
                    httpState = HTTPState.HTTP_AUDIO_STREAMING_STATE;
                } else if (uri.getPath().endsWith(".pls")) {
                    playListParser = new PLSParser();
                    radiotype = RADIOTYPE.TYPE_PLS;
                } else if (uri.getPath().endsWith(".xspf")) {
                    playListParser = new XSPFParser();
                    radiotype = RADIOTYPE.TYPE_ETC_PAS;
                } else if (uri.getPath().endsWith(".asx")) {
                    playListParser = new ASXParser();
                    radiotype = RADIOTYPE.TYPE_ETC_PAS;
                } else {
                    radiotype = RADIOTYPE.TYPE_ETC;
                    httpState = HTTPState.HTTP_AUDIO_STREAMING_STATE;
                }

                // Streaming is forced whatever branch matched, so a playlist that points to
                // another playlist goes to the player unparsed; the parser set above is then
                // unused.
                httpState = HTTPState.HTTP_AUDIO_STREAMING_STATE;
                doPlay();
            } else {
                // Reached when the body is not a URI, the parser finds no URL, or parsing throws.
                radioError = RadioError.RADIO_ERROR_PLAYLIST_PARSING;
                setState(RadioState.RADIO_STATE_ERROR);
            }
        }
    }

    @Override
    public void onFailWithError(Throwable error) {
        // During streaming, an error matters only while playing: it sets connectionError and
        // pauses. Otherwise it is ignored. A failed playlist fetch is a network error.
        if (httpState == HTTPState.HTTP_AUDIO_STREAMING_STATE) {
            if (isPlaying()) {
                connectionError = true;
                pause();
            }
        } else {
            radioError = RadioError.RADIO_ERROR_NETWORK_ERROR;
            setState(RadioState.RADIO_STATE_ERROR);
        }
    }

    /**
     * On a new thread, requests the current stream with Icy-MetaData: 1, skips icy-metaint audio
     * bytes and hands the fields of the metadata block that follows (e.g. StreamTitle) to
     * handleMetadata on that thread. A stream without icy-metaint or a failed request gives
     * nothing.
     */
    @Override
    public void updateMetaData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // uri is read when the thread runs, so it is the resolved stream URI if a playlist
                // has already been parsed.
                Request.Builder request = new Request.Builder().url(uri.toString()).header("Icy-MetaData", "1");
                if (httpUserAgent != null) {
                    request.header("User-Agent", httpUserAgent);
                }
                // Closing the response after one block drops the rest of the stream.
                try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
                    String metaInt = response.header("icy-metaint");
                    if (!response.isSuccessful() || metaInt == null) {
                        Log.i("Radio", "updateMetaData: no ICY metadata, HTTP " + response.code());
                        return;
                    }
                    BufferedSource body = response.body().source();
                    // The metadata block starts right after icy-metaint audio bytes.
                    body.skip(Integer.parseInt(metaInt.trim()));
                    // The length byte counts 16-byte units and is read as unsigned. For example,
                    // 0x03 reads 48 bytes and 0x80 reads 2048; 0 gives an empty block and an empty
                    // map.
                    byte[] block = body.readByteArray((body.readByte() & 0xff) * 16);
                    IcyMetadata metadata = new IcyMetadata();
                    metadata.radioMetaMap = new HashMap<String, String>();
                    // Fields look like StreamTitle='Artist - Song'; and the block is padded with
                    // zero bytes, which trim removes.
                    for (String field : metadataText(block).trim().split("';")) {
                        // For example, StreamTitle='A - B';StreamUrl=''; splits into
                        // StreamTitle='A - B and StreamUrl=', which give StreamTitle to A - B and
                        // StreamUrl to an empty value. pos > 0 drops pieces with no key.
                        int pos = field.indexOf("='");
                        if (pos > 0) {
                            metadata.radioMetaMap.put(field.substring(0, pos).trim(), field.substring(pos + 2));
                        }
                    }
                    handleMetadata(metadata);
                } catch (Exception e) {
                    Log.i("Radio", "updateMetaData: " + e);
                }
            }
        }).start();
    }

    /**
     * UTF-8 text as is; anything else is taken as KSC5601, which Korean stations send.
     */
    private static String metadataText(byte[] block) throws Exception {
        // A fresh decoder reports malformed input instead of replacing it, so any invalid UTF-8
        // sequence throws and falls through to KSC5601.
        try {
            return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(block)).toString();
        } catch (CharacterCodingException e) {
            // If the conversion fails it returns null, the String constructor throws, and the
            // exception reaches the log call in updateMetaData.
            return new String(IcyMetadata.ksc5601ToUtf8(block), "UTF-8");
        }
    }

    /**
     * Formats milliseconds as m:ss text, adding hours only when there are any. For example, 65000
     * gives 01:05 and 3725000 gives 1:02:05.
     */
    private String stringForTime(int timeMs) {
        StringBuilder formatBuilder = new StringBuilder();
        Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        formatBuilder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes,
                seconds).toString() : formatter.format("%02d:%02d", minutes,
                seconds).toString();
    }
}
