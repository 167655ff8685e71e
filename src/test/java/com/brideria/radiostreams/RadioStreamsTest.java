/*
 * Robolectric tests for the radio stream library. Playlist parsers get their input directly, while
 * ExoplayerRadio instances are driven through play, pause and release. A shared listener records
 * every state change and stream title in events. StandInServer is started once before all tests,
 * and serve opens a local socket for scripted replies such as a truncated body or a redirect. Each
 * test waits with waitFor, which lets real threads run and the main looper deliver their
 * callbacks, before checking what was recorded.
 */
package com.brideria.radiostreams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brideria.radiostreams.core.parsers.ASHXParser;
import com.brideria.radiostreams.core.parsers.ASXParser;
import com.brideria.radiostreams.core.parsers.PLSParser;
import com.brideria.radiostreams.core.parsers.WAXParser;
import com.brideria.radiostreams.core.parsers.XSPFParser;
import com.brideria.radiostreams.core.radio.ExoplayerRadio;
import com.brideria.radiostreams.core.radio.IcyMetadata;
import com.brideria.radiostreams.core.radio.Radio;
import com.brideria.radiostreams.core.radio.Radio.RadioError;
import com.brideria.radiostreams.core.radio.Radio.RadioState;
import com.google.android.exoplayer2.SimpleExoPlayer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RadioStreamsTest {

	private static final String WAV = "http://stream.example/live.wav";
	/**
	 * JUnit builds a new instance per test method, so each test starts empty; copy-on-write lets
	 * the test thread read while callbacks append.
	 */
	private final List<Object> events = new CopyOnWriteArrayList<>();

	@BeforeClass
	public static void server() {
		StandInServer.start();
	}

	@Test
	public void parsersFindTheStreamOrNull() throws Exception {
		// String.valueOf turns a null URL into the text "null", so found and missing cases compare
		// the same way.
		assertEquals(WAV, String.valueOf(new PLSParser().parseStreamUrl("[playlist]\r\nNumberOfEntries=1\r\nFile1=" + WAV + "\r\nTitle1=x\r\n")));
		assertEquals("null", String.valueOf(new PLSParser().parseStreamUrl("[playlist]\nNumberOfEntries=0\n")));
		// Upper-case ASX tags and attributes must still match.
		assertEquals(WAV, String.valueOf(new ASXParser().parseStreamUrl("<ASX version=\"3.0\"><ENTRY><REF HREF=\"" + WAV + "\"/></ENTRY></ASX>")));
		assertEquals("null", String.valueOf(new ASXParser().parseStreamUrl("<asx><entry><title>x</title></entry></asx>")));
		// The leading space must be trimmed and the entity decoded to a plain ampersand.
		assertEquals(WAV + "?a=1&b=2", String.valueOf(new XSPFParser().parseStreamUrl(
				"<playlist><trackList><track><location> " + WAV + "?a=1&amp;b=2</location></track></trackList></playlist>")));
		assertEquals("null", String.valueOf(new XSPFParser().parseStreamUrl("<playlist><trackList/></playlist>")));
		assertEquals(WAV, String.valueOf(new ASHXParser().parseStreamUrl(WAV + "\n")));
		assertEquals("null", String.valueOf(new ASHXParser().parseStreamUrl("<html>not found</html>")));
		// WAXParser takes a file URI rather than the text and returns a String; these cases expect
		// the mms href, even after an http ref or a ref without href, and null when only an http
		// ref exists.
		File wax = File.createTempFile("radio", ".wax");
		Files.write(wax.toPath(), ("<asx><entry><ref href=\"" + WAV + "\"/><ref href=\"mms://stream.example/live\"/></entry></asx>").getBytes());
		assertEquals("mms://stream.example/live", new WAXParser().parseStreamUrl(wax.toURI().toString()));
		Files.write(wax.toPath(), ("<asx><entry><ref href=\"" + WAV + "\"/></entry></asx>").getBytes());
		assertEquals(null, new WAXParser().parseStreamUrl(wax.toURI().toString()));
		Files.write(wax.toPath(), "<asx><entry><ref/><ref href=\"mms://stream.example/live\"/></entry></asx>".getBytes());
		assertEquals("mms://stream.example/live", new WAXParser().parseStreamUrl(wax.toURI().toString()));
		wax.delete();
	}

	@Test
	public void plsPlaysAndResumesAfterPause() throws Exception {
		// Loader threads already alive before this test, so the release check ignores other tests'
		// threads.
		long held = loaders();
		ExoplayerRadio radio = radio("http://stream.example/live.pls");
		radio.play();
		waitFor(() -> position(radio) > 0);
		assertEquals(Arrays.asList(RadioState.RADIO_STATE_CONNECTING, RadioState.RADIO_STATE_PLAYING), events);
		radio.pause();
		assertTrue(radio.isPaused());
		radio.play();
		waitFor(() -> position(radio) > 0);
		// Pause and play add two state events in all, the last being PLAYING.
		assertEquals(4, events.size());
		assertEquals(RadioState.RADIO_STATE_PLAYING, events.get(3));
		assertTrue(radio.isPlaying() && position(radio) > 0);
		radio.pause();
		radio.release();
		// After release, the loader threads this radio started must have ended.
		waitFor(() -> loaders() <= held);
		assertTrue(loaders() <= held);
		// The base Radio must keep its state flags right without any player.
		Radio base = new Radio(RuntimeEnvironment.getApplication());
		base.pause();
		base.play();
		assertTrue(base.isPlaying() && !base.isPaused());
	}

	@Test
	public void aPauseWhileConnectingHoldsPlaybackUntilPlay() throws Exception {
		ExoplayerRadio radio = radio("http://stream.example/live.pls");
		radio.play();
		radio.pause();
		waitFor(() -> ShadowLog.getLogsForTag("RadioStreams").stream().anyMatch(log -> log.msg.equals("Shutting down")));
		// Pausing while connecting must stop the connection before playback starts; the second
		// play then emits only PLAYING, with no second CONNECTING.
		assertFalse(events.contains(RadioState.RADIO_STATE_PLAYING) || radio.isPlaying());
		radio.play();
		waitFor(() -> position(radio) > 0);
		assertEquals(Arrays.asList(RadioState.RADIO_STATE_CONNECTING, RadioState.RADIO_STATE_PLAYING), events);
		radio.pause();
	}

	@Test
	public void aStreamDroppedWhilePlayingPlaysAgainOnPlay() throws Exception {
		// Standard 44-byte WAV header for mono 16-bit PCM at 8000 Hz, then 16000 data bytes, one
		// second of audio.
		ByteBuffer wav = ByteBuffer.allocate(44 + 16000).order(ByteOrder.LITTLE_ENDIAN);
		wav.put("RIFF".getBytes()).putInt(36 + 16000).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
				.putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(16000);
		// The header promises 1000000 bytes but only 16044 are sent before the socket closes, so
		// each connection ends early.
		try (ServerSocket server = serve("HTTP/1.1 200 OK\r\nContent-Length: 1000000\r\n\r\n", wav.array())) {
			ExoplayerRadio radio = radio("http://localhost:" + server.getLocalPort() + "/live.wav");
			radio.play();
			waitFor(() -> events.contains(RadioState.RADIO_STATE_ERROR));
			radio.play();
			// Each play must yield CONNECTING, PLAYING, ERROR; six events in all.
			waitFor(() -> events.size() == 6);
			assertEquals(Arrays.asList(RadioState.RADIO_STATE_CONNECTING, RadioState.RADIO_STATE_PLAYING, RadioState.RADIO_STATE_ERROR,
					RadioState.RADIO_STATE_CONNECTING, RadioState.RADIO_STATE_PLAYING, RadioState.RADIO_STATE_ERROR), events);
		}
	}

	@Test
	public void badPlayListStreamOrHostEndsInError() throws Exception {
		// Each case checks which RadioError a failing URL sets once ERROR is the last state.
		assertEquals(RadioError.RADIO_ERROR_PLAYLIST_PARSING, error("http://api.example/none.pls"));
		assertEquals(RadioError.RADIO_ERROR_FILE_STREAM_OPEN, error("http://stream.example/missing.mp3"));
		assertEquals(RadioError.RADIO_ERROR_NETWORK_ERROR, error("http://unknown-host.example/live.pls"));
	}

	@Test
	public void aPlayListRedirectFollowsItsLocationHeader() throws Exception {
		// Content-Location points at a playlist that fails to parse, while the lower-case location
		// header points at a playing one; reaching PLAYING shows the redirect follows location,
		// matched without regard to case.
		try (ServerSocket server = serve("HTTP/1.1 302 Found\r\nContent-Location: http://api.example/none.pls\r\n"
				+ "location: http://stream.example/live.pls\r\nContent-Length: 0\r\n\r\n", new byte[0])) {
			ExoplayerRadio radio = radio("http://localhost:" + server.getLocalPort() + "/moved.pls");
			radio.play();
			waitFor(() -> position(radio) > 0 || events.contains(RadioState.RADIO_STATE_ERROR));
			assertEquals(Arrays.asList(RadioState.RADIO_STATE_CONNECTING, RadioState.RADIO_STATE_PLAYING), events);
			radio.pause();
		}
	}

	@Test
	public void icyTitleReachesTheListener() throws Exception {
		// A non-ASCII title with quotes checks that the text reaches radioMetadataChanged
		// unchanged; finally clears it for other tests.
		StandInServer.setStreamTitle("가수 - 노래 'live'");
		try {
			radio(WAV).updateMetaData();
			waitFor(() -> !events.isEmpty());
			assertEquals(Arrays.asList("가수 - 노래 'live'"), events);
		} finally {
			StandInServer.setStreamTitle(null);
		}
	}

	private RadioError error(String url) throws Exception {
		// Cleared first because several calls in one test share the list.
		events.clear();
		ExoplayerRadio radio = radio(url);
		radio.play();
		waitFor(() -> events.contains(RadioState.RADIO_STATE_ERROR));
		assertEquals(RadioState.RADIO_STATE_ERROR, events.get(events.size() - 1));
		return radio.getRadioError();
	}

	private ExoplayerRadio radio(String url) throws Exception {
		ExoplayerRadio radio = new ExoplayerRadio(RuntimeEnvironment.getApplication(), new URI(url));
		// States and stream titles land in the same list, so tests compare mixed lists in arrival
		// order.
		radio.setRadioChangeListener(new Radio.RadioChangeListener() {
			public void radioStateChanged(RadioState state) {
				events.add(state);
			}

			public void radioMetadataChanged(IcyMetadata metadata) {
				events.add(metadata.radioMetaMap.get("StreamTitle"));
			}
		});
		return radio;
	}

	private static long position(ExoplayerRadio radio) {
		try {
			// Reads the private exoPlayer field; a position above 0 shows audio has advanced, and
			// 0 means no player yet.
			Field player = ExoplayerRadio.class.getDeclaredField("exoPlayer");
			player.setAccessible(true);
			return player.get(radio) == null ? 0 : ((SimpleExoPlayer) player.get(radio)).getCurrentPosition();
		} catch (ReflectiveOperationException e) {
			// A renamed field fails the test instead of reading as position 0.
			throw new AssertionError(e);
		}
	}

	/** Loader threads of the stand-in player that are still alive. */
	private static long loaders() {
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("SimpleExoPlayer loader")).count();
	}

	/** A local server that answers every request with head and body, then closes the connection. */
	private static ServerSocket serve(String head, byte[] body) throws IOException {
		// Port 0 lets the system choose a free port, bound to loopback only.
		ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread thread = new Thread(() -> {
			while (true) {
				try (Socket socket = server.accept()) {
					BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
					// Reads and discards request headers up to the blank line before answering.
					for (String line = request.readLine(); line != null && !line.isEmpty(); line = request.readLine()) ;
					socket.getOutputStream().write(head.getBytes());
					socket.getOutputStream().write(body);
				} catch (IOException e) {
					// An accept failure after close ends the loop; other failures just wait for
					// the next connection.
					if (server.isClosed()) return;
				}
			}
		});
		// Daemon, so a server left open never keeps the JVM alive.
		thread.setDaemon(true);
		thread.start();
		return server;
	}

	/** Lets the loader threads run and the main looper deliver their callbacks, up to 10 s. */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Returns quietly on timeout; the assertions that follow report the failure.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			// Real sleep lets loader threads work, and idleFor then runs main looper callbacks due
			// in that span.
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}
}
