/*
 * Robolectric tests of RadioService driven through start commands (RADIO_SERVICE_COMMAND with its
 * data and extra), the bound interface, the player notification's buttons, alarms, and system
 * events such as call state, audio focus, Bluetooth and headset broadcasts. State is read from
 * RadioService's statics: iRadioStatus, radio, shutdownTimer, the locks and mCallbackRadio.
 * command sends one start intent, await polls for a status, and play is command 1 followed by
 * waiting for 4. shown inflates the last foreground notification, id 8409, so texts and buttons
 * are checked as displayed; sleepText reads notification 8400. In the assertions, 4 goes with
 * radio_service_playing, 5 with radio_service_pause, 6 follows a stop and 8 follows a parse error.
 */
package com.obmetra.radio.c550s.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brideria.radiostreams.core.radio.IcyMetadata;
import com.brideria.radiostreams.core.radio.Radio;
import com.obmetra.radio.c550s.Host;
import com.obmetra.radio.c550s.R;
import com.obmetra.radio.c550s.data.RadioData;
import com.sylemex.module.common.CommonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import standin.StandInServer;

/** Job 5: RadioService created as the host creates it, driven the ways the app and Android drive it. */
@RunWith(RobolectricTestRunner.class)
public class RadioServiceTest {

	/**
	 * A station with id 102 and no image, used where the picture does not matter.
	 */
	final RadioData PLS = new RadioData(102, null, "Stand-in PLS", "http://stream.example/live.pls");
	Host host;
	RadioService service;
	NotificationManager nm;
	final List<String> calls = new ArrayList<>();
	/**
	 * Each callback becomes a string in calls; for example, onRadioTitle(t, "Artist - Song") adds
	 * "title Artist - Song". tearDown unregisters it because mCallbackRadio is static and outlives
	 * the test.
	 */
	IRadioServiceCallback callback = new IRadioServiceCallback.Stub() {
		public void onFinishService() { calls.add("finish"); }
		public void onRadioTitle(String title, String subTitle) { calls.add("title " + subTitle); }
		public void onRadioInfo(RadioData data) { calls.add("info " + (data == null ? null : data.getSubject())); }
	};

	@Before
	public void setUp() {
		host = new Host();
		service = host.service.get();
		nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@After
	public void tearDown() throws Exception {
		RadioService.mCallbackRadio.unregister(callback);
		host.end();
	}

	void command(int cmd, RadioData data, int extra) {
		host.app.startService(new Intent(host.app, RadioService.class).putExtra("RADIO_SERVICE_COMMAND", cmd)
				.putExtra("RADIO_SERVICE_COMMAND_DATA", data).putExtra("RADIO_SERVICE_COMMAND_EXTRA", extra));
		host.run(100);
	}

	void await(int status) {
		// Polls up to 100 rounds of host.run(100), then asserts, so a status never reached fails
		// here.
		for (int i = 0; i < 100 && RadioService.iRadioStatus != status; i++) host.run(100);
		assertEquals(status, RadioService.iRadioStatus);
	}

	void play(RadioData data) {
		command(1, data, 0);
		await(4);
	}

	/** The player notification's content view as shown. */
	View shown() {
		Notification n = shadowOf(service).getLastForegroundNotification();
		assertEquals(8409, shadowOf(service).getLastForegroundNotificationId());
		// Applying the RemoteViews into a FrameLayout builds real views, so their visibility and
		// text can be read and their clicks sent.
		return n.contentView.apply(host.app, new FrameLayout(host.app));
	}

	String text(int id) {
		return ((TextView) shown().findViewById(id)).getText().toString();
	}

	void click(int button) {
		View b = shown().findViewById(button);
		// Asserting visibility first keeps a test from clicking a button the notification hides.
		assertEquals(View.VISIBLE, b.getVisibility());
		b.performClick();
		host.run(100);
	}

	void idle(long minutes, long seconds) {
		// Moves the main looper's clock forward by the given time, then lets the host run posted
		// work.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes).plusSeconds(seconds));
		host.run(100);
	}

	@Test
	public void playCommandPlaysStationInForegroundAndReportsIt() {
		play(new RadioData(102, "http://media-host.example/img/station102.png", "Stand-in PLS", PLS.getLink()));
		assertTrue(RadioService.radio.isPlaying());
		host.run(1000);
		// The notification opens Main2 on tab 3, the player tab. One report with code "200" for
		// channel 102 is sent even though playback succeeded.
		assertEquals(3, shadowOf(shadowOf(service).getLastForegroundNotification().contentIntent).getSavedIntent().getIntExtra("RADIO_TAB_CHANGE", 0));
		assertTrue(((ImageView) shown().findViewById(R.id.ivNotiChannel)).getDrawable() instanceof BitmapDrawable);
		assertEquals("Stand-in PLS", text(R.id.txNotiTitle));
		assertEquals(host.app.getString(R.string.radio_service_playing), text(R.id.txNotiStatus));
		assertEquals(View.GONE, shown().findViewById(R.id.btnNotiResume).getVisibility());
		List<Map<String, String>> reports = StandInServer.errorReports();
		assertEquals(1, reports.size());
		assertEquals("102", reports.get(0).get("channel"));
		assertEquals("200", reports.get(0).get("code"));
	}

	@Test
	public void notificationFollowsEveryStateWithLiveButtonsAndTheStationImage() {
		play(new RadioData(102, "http://media-host.example/img/station102.png", "Stand-in PLS", PLS.getLink()));
		host.run(1000);
		// Three pause and resume rounds check that the buttons and the station image survive each
		// rebuild of the notification.
		for (int round = 0; round < 3; round++) {
			click(R.id.btnNotiPause);
			await(5);
			assertEquals(host.app.getString(R.string.radio_service_pause), text(R.id.txNotiStatus));
			click(R.id.btnNotiResume);
			await(4);
			assertEquals(host.app.getString(R.string.radio_service_playing), text(R.id.txNotiStatus));
			assertTrue(((ImageView) shown().findViewById(R.id.ivNotiChannel)).getDrawable() instanceof BitmapDrawable);
		}
	}

	@Test
	public void aStationLeftWhileConnectingKeepsItsLaterFailureToItself() throws Exception {
		Radio left;
		Thread loader;
		try (ServerSocket stall = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
			// The first station connects to a listener that never answers, which holds it at
			// status 2. Its ExoPlayer loader thread is found by name before the switch to station
			// 111.
			command(1, new RadioData(110, null, "Stalled", "http://stream.example:" + stall.getLocalPort() + "/live.wav"), 0);
			await(2);
			left = RadioService.radio;
			Socket accepted = stall.accept();
			loader = Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("SimpleExoPlayer loader")).findFirst().get();
			command(1, new RadioData(111, null, "Stand-in WAV", "http://stream.example/live.wav"), 0);
			await(4);
			// The stalled socket closes only after 111 plays, so the old loader fails after being
			// released. Its error must not reach the old Radio or the current status.
			accepted.close();
		}
		// the released player's loader fails on the closed stream, and its failure is dropped
		loader.join(10000);
		assertFalse(loader.isAlive());
		host.run(500);
		assertEquals(Radio.RadioError.RADIO_ERROR_NONE, left.getRadioError());
		assertEquals(4, RadioService.iRadioStatus);
		assertEquals(host.app.getString(R.string.radio_service_playing), text(R.id.txNotiStatus));
	}

	@Test
	public void failedPlayListShowsErrorAndReportsIt() {
		// A playlist that cannot be parsed ends at status 8 with radio_service_error_parse, and is
		// reported with code "901".
		command(1, new RadioData(109, null, "Broken", "http://api.example/none.pls"), 0);
		await(8);
		assertEquals(host.app.getString(R.string.radio_service_error_parse), text(R.id.txNotiStatus));
		host.run(1000);
		assertEquals("901", StandInServer.errorReports().get(0).get("code"));
	}

	@Test
	public void notificationButtonsPauseResumeAndStop() {
		play(PLS);
		RadioService.mCallbackRadio.register(callback);
		click(R.id.btnNotiPause);
		await(5);
		assertFalse(RadioService.radio.isPlaying());
		click(R.id.btnNotiResume);
		await(4);
		assertTrue(RadioService.radio.isPlaying());
		host.run(1000);
		assertEquals("the same report again within 60 s is not sent", 1, StandInServer.errorReports().size());

		// Stop leads to status 6 with radio null. The finish callback runs, notification 8409 is
		// removed and the service stops itself.
		click(R.id.btnNotiStop);
		await(6);
		assertNull(RadioService.radio);
		assertTrue(calls.contains("finish"));
		assertNull(shadowOf(nm).getNotification(8409));
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	String sleepText() {
		Notification n = shadowOf(nm).getNotification(8400);
		return n == null ? null : n.extras.getString(Notification.EXTRA_TITLE);
	}

	@Test
	public void sleepTimerStopsPlaybackAndItsNotificationCancelsIt() throws Exception {
		play(PLS);
		// Command 6 with extra 2 starts a 2-minute sleep timer whose notification counts down each
		// minute. Tapping the notification cancels the timer, so playback is still at 4 three
		// minutes later.
		command(6, null, 2);
		assertEquals(host.app.getString(R.string.text_shutdown_remain_time, 2), sleepText());
		idle(1, 0);
		assertEquals(host.app.getString(R.string.text_shutdown_remain_time, 1), sleepText());
		shadowOf(nm).getNotification(8400).contentIntent.send();
		host.run(100);
		assertNull(sleepText());
		idle(3, 0);
		assertEquals(4, RadioService.iRadioStatus);

		// A 1-minute timer stops playback by 1 min 1 s and removes its notification.
		command(6, null, 1);
		idle(1, 1);
		assertEquals(6, RadioService.iRadioStatus);
		assertNull(RadioService.radio);
		assertNull(sleepText());
	}

	@Test
	public void alarmCountDownCountsStoredMinutesAndStopsAtZero() throws Exception {
		// The stored count of 2 drops by one each time the alarm fires. At 1 playback goes on; at
		// 0 it stops and no alarm stays scheduled.
		CommonUtil.setKeyValue(host.app, "RADIO_SERVICE_SHUTDOWN_REMAIN_TIME", 2);
		play(PLS);
		service.registerRepeatAlaram(System.currentTimeMillis(), service.getShutdownAlaramPendingIntent());
		ShadowAlarmManager alarms = shadowOf((AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE));

		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		host.run(100);
		assertEquals(1, CommonUtil.getKeyValue(host.app, "RADIO_SERVICE_SHUTDOWN_REMAIN_TIME", -1));
		assertEquals(host.app.getString(R.string.text_shutdown_remain_time, 1), sleepText());
		assertEquals(4, RadioService.iRadioStatus);

		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		host.run(100);
		assertEquals(0, CommonUtil.getKeyValue(host.app, "RADIO_SERVICE_SHUTDOWN_REMAIN_TIME", -1));
		assertEquals(6, RadioService.iRadioStatus);
		assertNull(sleepText());
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	/** The CPU and Wi-Fi locks, held while playing and released while paused. */
	void assertLocks(boolean held) {
		// A lock that was never created counts as not held.
		assertEquals(held, RadioService.wakeLock != null && RadioService.wakeLock.isHeld());
		assertEquals(held, RadioService.wifiLock != null && RadioService.wifiLock.isHeld());
	}

	@Test
	public void callsFocusLossBluetoothAndHeadsetPauseAndResume() {
		play(PLS);
		TelephonyManager tm = (TelephonyManager) host.app.getSystemService(Context.TELEPHONY_SERVICE);
		// Ringing pauses and releases both locks; going idle again resumes and takes them back.
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
		host.run(100);
		assertEquals(5, RadioService.iRadioStatus);
		assertLocks(false);
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
		await(4);
		assertTrue(RadioService.radio.isPlaying());
		assertLocks(true);

		AudioManager.OnAudioFocusChangeListener focus = shadowOf(
				(AudioManager) host.app.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest().listener;
		// A transient focus loss pauses and a focus gain resumes, with the locks following each
		// change.
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
		assertEquals(5, RadioService.iRadioStatus);
		assertLocks(false);
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		await(4);
		assertLocks(true);

		String bt = "android.bluetooth.adapter.action.CONNECTION_STATE_CHANGED";
		// Connection state 0 pauses and 2 resumes. Headset unplug (state 0) pauses with no resume.
		host.app.sendBroadcast(new Intent(bt).putExtra("android.bluetooth.adapter.extra.CONNECTION_STATE", 0));
		host.run(100);
		assertEquals(5, RadioService.iRadioStatus);
		host.app.sendBroadcast(new Intent(bt).putExtra("android.bluetooth.adapter.extra.CONNECTION_STATE", 2));
		await(4);

		host.app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
		host.run(100);
		assertEquals(5, RadioService.iRadioStatus);
		assertFalse(RadioService.radio.isPlaying());
		assertLocks(false);
	}

	@Test
	public void aClientRegistersWhileAStreamTitleGoesOut() throws Exception {
		// The slow callback signals the latch and then sleeps 300 ms inside onRadioTitle.
		// registerRadioCallback is called while that title is still going out, must return true,
		// and the new callback records exactly one call.
		CountDownLatch inTitle = new CountDownLatch(1);
		IRadioServiceCallback slow = new IRadioServiceCallback.Stub() {
			public void onFinishService() {}
			public void onRadioTitle(String title, String subTitle) {
				inTitle.countDown();
				try { Thread.sleep(300); } catch (InterruptedException e) {}
			}
			public void onRadioInfo(RadioData data) {}
		};
		RadioService.mCallbackRadio.register(slow);
		IcyMetadata meta = new IcyMetadata();
		meta.radioMetaMap = new HashMap<>(Map.of("StreamTitle", "Artist - Song"));
		Thread titles = new Thread(() -> service.radioMetadataChanged(meta));
		titles.start();
		try {
			inTitle.await();
			assertTrue(RadioService.mBinder.registerRadioCallback(callback));
			assertEquals(1, calls.size());
		} finally {
			// Joining before unregistering lets the title thread finish its broadcast first.
			titles.join();
			RadioService.mCallbackRadio.unregister(slow);
		}
	}

	@Test
	public void binderClientGetsInfoStateAndStreamTitles() throws Exception {
		IRadioService[] bound = new IRadioService[1];
		// Binding uses the package name plus ".service.radioservice" as the action, limited to the
		// app's own package.
		Intent intent = new Intent(host.app.getPackageName() + ".service.radioservice").setPackage(host.app.getPackageName());
		assertTrue(host.app.bindService(intent, new ServiceConnection() {
			public void onServiceConnected(ComponentName name, IBinder binder) { bound[0] = IRadioService.Stub.asInterface(binder); }
			public void onServiceDisconnected(ComponentName name) {}
		}, Context.BIND_AUTO_CREATE));
		host.run(100);
		IRadioService radio = bound[0];
		radio.play(PLS);
		await(4);
		assertTrue(radio.registerRadioCallback(callback));
		assertEquals(List.of("info Stand-in PLS"), calls);
		assertEquals(4, radio.getState());

		StandInServer.setStreamTitle("Artist - Song");
		radio.refreshTitle();
		for (int i = 0; i < 50 && !calls.contains("title Artist - Song"); i++) host.run(100);
		assertTrue(calls.contains("title Artist - Song"));
		// After 6 s the notification's status line shows the stream title instead of the state
		// text.
		idle(0, 6);
		assertEquals("Artist - Song", text(R.id.txNotiStatus));

		// Net stats are non-null only between startNetStats and stopNetStats.
		assertTrue(radio.startNetStats());
		host.run(100);
		assertNotNull(radio.getNetStats());
		radio.stopNetStats();
		host.run(100);
		assertNull(radio.getNetStats());
	}

	@Test
	public void longBufferingReconnectsWhenAutoRetryIsOn() {
		CommonUtil.setKeyValue(host.app, "AUTO_RETRY", true);
		play(PLS);
		Radio first = RadioService.radio;
		// Buffering sets status 1. With AUTO_RETRY on, the service has replaced the Radio with a
		// new one and is playing again by 12.5 s.
		service.radioStateChanged(Radio.RadioState.RADIO_STATE_BUFFERING);
		assertEquals(1, RadioService.iRadioStatus);
		host.run(12500);
		await(4);
		assertNotSame(first, RadioService.radio);
	}
}
