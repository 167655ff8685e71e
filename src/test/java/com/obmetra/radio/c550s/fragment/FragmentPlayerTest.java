/*
 * Robolectric tests for FragmentPlayer as it runs inside Main2. Each test stores a station list
 * and a position in CommonUtil prefs, then launches Main2 with the tab-3 and play-now extras. It
 * then presses the fragment's buttons and dialogs and checks its text views against RadioService's
 * static status and station. open fills host, main and p, which every other helper and assertion
 * reads, and network must run before open because the player checks the connection when it starts.
 * until polls a condition while host.run steps the app forward. tearDown closes the stalling
 * socket and the sockets it accepted before calling host.end.
 */
package com.obmetra.radio.c550s.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.obmetra.radio.c550s.Host;
import com.obmetra.radio.c550s.Main2;
import com.obmetra.radio.c550s.R;
import com.obmetra.radio.c550s.dialog.ShutdownPopupDialog;
import com.obmetra.radio.c550s.service.RadioService;
import com.sylemex.module.common.CommonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** The player tab as the web bridge's playRadio opens it: list and position in prefs, Main2 on tab 3. */
@RunWith(RobolectricTestRunner.class)
public class FragmentPlayerTest {

	/**
	 * The only link the tests expect to play through; a station opened with it is awaited at
	 * status 4.
	 */
	static final String WAV = "http://stream.example/live.wav";
	Host host;
	Main2 main;
	FragmentPlayer p;
	/**
	 * A loopback listener that accepts connections and never replies; only
	 * connectingRefusesStepsAndLongBufferingAsksIgnoreOrRetry creates it, so tearDown checks it
	 * for null.
	 */
	ServerSocket stall;
	/**
	 * The accept thread adds sockets while the test thread reads the size, so a copy-on-write list
	 * lets both use it without locking.
	 */
	final List<Socket> accepted = new CopyOnWriteArrayList<>();

	@Before
	public void setUp() throws Exception {
		host = new Host();
		// By default Wi-Fi is connected and mobile is not, so the player starts without the
		// mobile-data question; mobileDataAsksFirstUntilAllowed calls network again with the two
		// types swapped.
		network(ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE);
	}

	@After
	public void tearDown() throws Exception {
		if (stall != null) stall.close();
		for (Socket s : accepted) s.close();
		host.end();
	}

	/**
	 * Marks type on as connected and active and type off as disconnected, so the argument order
	 * decides which network the player sees.
	 */
	void network(int on, int off) {
		ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(on, ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, on, 0, true, State.CONNECTED));
		shadowOf(cm).setNetworkInfo(off, ShadowNetworkInfo.newInstance(DetailedState.DISCONNECTED, off, 0, true, State.DISCONNECTED));
		shadowOf(cm).setActiveNetworkInfo(cm.getNetworkInfo(on));
	}

	/** Stores a list of stations 101.. ("Subject i" / "Station i") and opens the player at position. */
	void open(int position, String... links) {
		// List.toString writes "[a, b]", so text values are quoted here while ids stay bare
		// numbers; two links give "id":[101, 102] and "link":["…", "…"]. Station i gets id 101+i,
		// so position 1 plays id 102.
		List<String> ids = new ArrayList<>(), imgs = new ArrayList<>(), subjects = new ArrayList<>(), stations = new ArrayList<>(), ls = new ArrayList<>();
		for (int i = 0; i < links.length; i++) {
			ids.add(String.valueOf(101 + i));
			imgs.add("\"http://media-host.example/img/s" + i + ".png\"");
			subjects.add("\"Subject " + i + "\"");
			stations.add("\"Station " + i + "\"");
			ls.add("\"" + links[i] + "\"");
		}
		CommonUtil.setKeyValue(host.app, "SUMRADIO_RADIO_DATA_JSON", "{\"id\":" + ids + ",\"image\":" + imgs + ",\"subject\":"
				+ subjects + ",\"station\":" + stations + ",\"link\":" + ls + "}");
		// The position goes into prefs and into the intent as well, and the player is shown both.
		CommonUtil.setKeyValue(host.app, "SUMRADIO_RADIO_DATA_POSITION", position);
		main = host.launch(Main2.class, playIntent(position));
		host.run(100);
		// The fragment is looked up only after host.run, so that Main2 has attached it under its
		// tag.
		p = (FragmentPlayer) main.getSupportFragmentManager().findFragmentByTag(FragmentPlayer.FRAGMENT_TAG);
	}

	Intent playIntent(int position) {
		return new Intent(host.app, Main2.class).putExtra("RADIO_TAB_CHANGE", 3).putExtra("RADIO_PLAY_NOW", true)
				.putExtra("RADIO_PLAY_POSITION", position);
	}

	/**
	 * Checks the condition up to 100 times with host.run(100) between checks, then asserts it, so
	 * a condition that never comes true fails here and not later.
	 */
	void until(BooleanSupplier condition) {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) host.run(100);
		assertTrue(condition.getAsBoolean());
	}

	/** The service plays station id and the 1 s polling has shown it. */
	boolean playing(int id) {
		// Status 4 with the matching station counts as playing only once the fragment's state
		// title also reads radio_service_playing, which the player's polling sets.
		return RadioService.iRadioStatus == 4 && RadioService.radioData != null && RadioService.radioData.getNo() == id && text(p.txStateTitle.getText(), R.string.radio_service_playing);
	}

	boolean text(CharSequence shown, int res) {
		return shown.toString().equals(p.getString(res));
	}

	static boolean placeholder(ImageView v) {
		// The neighbour thumbnails start as player_bg05, so a different resource means a station
		// image has replaced it.
		return shadowOf(v.getDrawable()).getCreatedFromResId() == R.drawable.player_bg05;
	}

	static AlertDialog dialog() {
		// Takes the latest AlertDialog shown anywhere in the app, so each check reads whichever
		// dialog came last.
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	static void click(int button) {
		dialog().getButton(button).performClick();
		// Idling the main looper runs the work the click posted before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void playsTheStoredStationThenPausesAndSteps() {
		// Position 1 of three has a station on each side, so both the previous and the next
		// thumbnail should load.
		open(1, WAV, WAV, WAV);
		assertEquals("Subject 1", p.txMainTitle.getText().toString());
		assertEquals("Station 1", p.txSubTitle.getText().toString());
		until(() -> playing(102) && !placeholder(p.ivPlayerPrev) && !placeholder(p.ivPlayerNext));
		assertEquals(View.VISIBLE, p.btnPlayerPause.getVisibility());

		p.btnPlayerPause.performClick();
		// The tests treat status 5 as paused, matching the radio_service_pause text.
		until(() -> RadioService.iRadioStatus == 5 && text(p.txStateTitle.getText(), R.string.radio_service_pause));
		assertEquals(View.VISIBLE, p.btnPlayerPlay.getVisibility());
		p.btnPlayerPlay.performClick();
		until(() -> playing(102));

		// next shows the station at once and asks the service 1.5 s later
		p.btnPlayerNext.performClick();
		// Next moves the titles and the stored position at once. Position 2 is the last station,
		// so the next thumbnail drops back to the placeholder.
		assertEquals("Subject 2", p.txMainTitle.getText().toString());
		assertEquals(2, CommonUtil.getKeyValue(host.app, "SUMRADIO_RADIO_DATA_POSITION", -1));
		assertTrue(placeholder(p.ivPlayerNext));
		// After 1200 ms the service still has station 102, which shows that the request has not
		// gone out yet.
		host.run(1200);
		assertEquals(102, RadioService.radioData.getNo());
		until(() -> playing(103));
		// At the last position, Next does not move and only shows the player_toast_backward toast.
		p.btnPlayerNext.performClick();
		assertEquals(p.getString(R.string.player_toast_backward), ShadowToast.getTextOfLatestToast());
		p.ivPlayerPrev.performClick();
		assertEquals("Subject 1", p.txMainTitle.getText().toString());
		until(() -> playing(102));
	}

	@Test
	public void aBrokenStoredListShowsTheOverlayAndBindsNothing() {
		// The image array is empty while the other arrays each hold one entry, so the list does
		// not line up. The player shows its overlay, never binds, and the service posts no
		// foreground notification.
		CommonUtil.setKeyValue(host.app, "SUMRADIO_RADIO_DATA_JSON", "{\"id\":[1],\"image\":[],\"subject\":[\"A\"],\"station\":[\"B\"],\"link\":[\"" + WAV + "\"]}");
		CommonUtil.setKeyValue(host.app, "SUMRADIO_RADIO_DATA_POSITION", 0);
		main = host.launch(Main2.class, playIntent(0));
		host.run(1500);
		p = (FragmentPlayer) main.getSupportFragmentManager().findFragmentByTag(FragmentPlayer.FRAGMENT_TAG);
		assertEquals(View.VISIBLE, p.layoutOverlay.getVisibility());
		assertFalse(p.bBinded);
		assertNull(shadowOf(host.service.get()).getLastForegroundNotification());
	}

	@Test
	public void aStopFromTheServiceUnbindsUntilPlayIsPressed() {
		open(0, WAV);
		until(() -> playing(101));
		// Command 5 sent as a start intent stops the service, and the fragment reacts by unbinding
		// and showing the stopped text.
		host.app.startService(new Intent(host.app, RadioService.class).putExtra("RADIO_SERVICE_COMMAND", 5));
		until(() -> !p.bBinded && text(p.txStateTitle.getText(), R.string.radio_service_stopped));
		// the press binds again and plays through the service's start command
		p.btnPlayerPlay.performClick();
		until(() -> p.mBinder != null && playing(101));
	}

	@Test
	public void playRadioAgainFromAnotherTabReusesThePlayer() {
		open(0, WAV, WAV, WAV);
		until(() -> playing(101));
		// Switching to another tab hides the player and unbinds it from the service.
		main.findViewById(R.id.btnTabFavorite).performClick();
		host.run(200);
		assertTrue(p.isHidden());
		assertFalse(p.bBinded);

		CommonUtil.setKeyValue(host.app, "SUMRADIO_RADIO_DATA_POSITION", 2);
		// With CLEAR_TOP and SINGLE_TOP the intent reaches the existing Main2. One activity
		// remains, the same fragment p is shown again, and it plays position 2, which is id 103.
		host.app.startActivity(playIntent(2).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP));
		until(() -> playing(103));
		assertEquals(1, host.activities.size());
		assertFalse(p.isHidden());
		assertEquals("Subject 2", p.txMainTitle.getText().toString());
	}

	@Test
	public void streamTitlesAndTheTitleDialog() {
		// The stream title is set before playing, so the first refresh already reads "Song X".
		StandInServer.setStreamTitle("Song X");
		open(0, WAV);
		until(() -> playing(101));
		p.txMainTitle.performClick();
		// The neutral button refreshes the title. The stream title then takes the main line and
		// the station's subject moves to the subtitle.
		click(DialogInterface.BUTTON_NEUTRAL); // refresh title
		until(() -> p.txMainTitle.getText().toString().equals("Song X"));
		assertEquals("Subject 0", p.txSubTitle.getText().toString());
		StandInServer.setStreamTitle("Song Y");
		p.txMainTitle.performClick();
		click(DialogInterface.BUTTON_NEUTRAL);
		until(() -> p.txMainTitle.getText().toString().equals("Song Y"));
		assertEquals("Subject 0", p.txSubTitle.getText().toString());

		p.txMainTitle.performClick();
		// The positive button copies the main title, which is the stream title at this point, to
		// the clipboard.
		click(DialogInterface.BUTTON_POSITIVE); // copy
		ClipboardManager clipboard = (ClipboardManager) host.app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("Song Y", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(p.getString(R.string.text_copy_to_clipboard_complete), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sleepTimerShareAndAlarm() {
		open(0, WAV);
		p.btnPlayerShutdown.performClick();
		// Before playback starts, the sleep button only shows the text_player_isnot_playing
		// message.
		assertEquals(p.getString(R.string.text_player_isnot_playing), shadowOf(dialog()).getMessage().toString());
		until(() -> playing(101));
		p.btnPlayerShutdown.performClick();
		host.run(100);
		ShutdownPopupDialog sleep = (ShutdownPopupDialog) p.getChildFragmentManager().findFragmentByTag("popupDialog");
		// Item 2 is the 30-minute choice, as the toast checked below shows. Confirming closes the
		// dialog and starts RadioService.shutdownTimer.
		sleep.layoutShutdownItem2.performClick();
		sleep.txPositive.performClick();
		host.run(200);
		assertNull(p.getChildFragmentManager().findFragmentByTag("popupDialog"));
		assertEquals(String.format(p.getString(R.string.text_shutdown_remain_time), 30), ShadowToast.getTextOfLatestToast());
		assertTrue(RadioService.shutdownTimer.isRunning());

		p.btnPlayerShare.performClick();
		// Share starts a chooser that wraps an ACTION_SEND intent whose text ends with the short
		// domain string.
		Intent chooser = shadowOf(host.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(p.getString(R.string.setting_install_shortdomain)));

		p.btnPlayerAlarm.performClick();
		assertEquals("Comming soon.", shadowOf(dialog()).getMessage().toString());
	}

	@Test
	public void favouriteTrafficStatsAndVolume() {
		open(0, WAV);
		until(() -> playing(101));
		p.btnPlayerFavorite.performClick();
		// Selecting the favourite saves ["101"] through StandInServer and sets
		// PREF_KEY_REFRESH_CHANNEL. Deselecting it leaves an empty list.
		until(() -> p.btnPlayerFavorite.isSelected());
		assertEquals(List.of(List.of("101")), new ArrayList<>(StandInServer.favourites().values()));
		assertTrue(CommonUtil.getKeyValue(host.app, "PREF_KEY_REFRESH_CHANNEL", false));
		p.btnPlayerFavorite.performClick();
		until(() -> !p.btnPlayerFavorite.isSelected());
		assertEquals(List.of(List.of()), new ArrayList<>(StandInServer.favourites().values()));

		p.ivPlayerAnim.performClick();
		// Accepting the dialog stores SETTING_NETSTATS and shows txTrafficStats. Its text must
		// reach the form "<rate> [Total: <amount>]" with no '-' placeholder inside the brackets.
		click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(CommonUtil.getKeyValue(host.app, "SETTING_NETSTATS", false));
		assertEquals(View.VISIBLE, p.getView().findViewById(R.id.txTrafficStats).getVisibility());
		until(() -> p.getView().<android.widget.TextView>findViewById(R.id.txTrafficStats).getText().toString().matches("\\S+ \\[Total: [^-]+\\]"));
		p.ivPlayerAnim.performClick();
		click(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(CommonUtil.getKeyValue(host.app, "SETTING_NETSTATS", true));
		assertEquals(View.GONE, p.getView().findViewById(R.id.txTrafficStats).getVisibility());

		p.btnPlayerVolume.performClick();
		assertEquals(View.VISIBLE, p.flVolumeBar.getVisibility());
		// Moving the bar sets the STREAM_MUSIC volume at once; tapping the frame hides the bar
		// again.
		p.sb_volume.setProgress(3);
		assertEquals(3, ((AudioManager) host.app.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
		p.flVolumeBar.performClick();
		assertEquals(View.GONE, p.flVolumeBar.getVisibility());
	}

	@Test
	public void mobileDataAsksFirstUntilAllowed() {
		network(ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI);
		open(0, WAV, WAV);
		// With mobile data active and not yet allowed, open asks first. Refusing leaves the
		// service without a foreground notification even after 1500 ms.
		assertEquals(p.getString(R.string.text_player_3g_connection_title), shadowOf(dialog()).getTitle().toString());
		click(DialogInterface.BUTTON_NEGATIVE);
		host.run(1500);
		assertNull(shadowOf(host.service.get()).getLastForegroundNotification());

		p.btnPlayerPlay.performClick();
		// Allowing plays the station and stores SETTING_3GLTE. Later steps ask no more, so the
		// latest dialog stays the same object after Next.
		click(DialogInterface.BUTTON_POSITIVE);
		until(() -> playing(101));
		assertTrue(CommonUtil.getKeyValue(host.app, "SETTING_3GLTE", false));
		AlertDialog last = dialog();
		p.btnPlayerNext.performClick();
		assertSame(last, dialog());
		until(() -> playing(102));
	}

	@Test
	public void connectingRefusesStepsAndLongBufferingAsksIgnoreOrRetry() throws Exception {
		// a stream host that accepts and never answers
		stall = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		// The accept loop ends when tearDown closes the socket and accept throws; as a daemon
		// thread it cannot keep the test JVM alive.
		Thread t = new Thread(() -> {
			try {
				while (true) accepted.add(stall.accept());
			} catch (Exception e) {
			}
		});
		t.setDaemon(true);
		t.start();
		// Station 0's link carries the stalled listener's port, and the first wait checks that
		// exactly one connection reached it.
		open(0, "http://stream.example:" + stall.getLocalPort() + "/live.wav", WAV);
		until(() -> accepted.size() == 1 && text(p.txStateTitle.getText(), R.string.radio_service_connecting));
		// While connecting, Next is refused with text_player_wait_connecting and the title stays
		// on station 0.
		p.btnPlayerNext.performClick(); // refused while connecting
		assertEquals(p.getString(R.string.text_player_wait_connecting), shadowOf(dialog()).getMessage().toString());
		assertEquals("Subject 0", p.txMainTitle.getText().toString());
		// Within 25 s of connecting without data, the player asks about long buffering.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
		AlertDialog first = dialog();
		assertEquals(p.getString(R.string.text_player_longtime_buffering), shadowOf(first).getMessage().toString());
		// Choosing to wait restarts the count. No new dialog appears 15 s after the click, but a
		// new one does by 25 s.
		click(DialogInterface.BUTTON_NEGATIVE); // keep waiting: counts again from zero
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		assertSame(first, dialog());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertNotSame(first, dialog());
		// Retry reopens the same station, which shows up as a second accepted connection.
		click(DialogInterface.BUTTON_NEUTRAL); // retry the station
		until(() -> accepted.size() == 2);
	}
}
