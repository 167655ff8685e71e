/*
 * Tests of Main2, the tabbed main screen, under Robolectric and Host. setUp fills the key-value
 * store with the tab URLs, locale, mobile-data setting and a two-station list, so Main2 starts
 * without Intro's network step. Tests drive the screen by tab clicks, by intents shaped like those
 * FragmentWebView's bridge sends, by lifecycle steps on the controller and by the keep-playing
 * dialog. They then check the visible tab, the URL each WebView last loaded, RadioService's static
 * fields and the stored keys. tearDown calls Host.end so the service and threads stop before the
 * next test.
 */
package com.obmetra.radio.c550s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.obmetra.radio.c550s.dialog.KeepPlayingPopupDialog;
import com.obmetra.radio.c550s.fragment.FragmentPlayer;
import com.obmetra.radio.c550s.fragment.FragmentSetting;
import com.obmetra.radio.c550s.fragment.FragmentWebView;
import com.obmetra.radio.c550s.service.RadioService;
import com.sylemex.module.common.CommonUtil;
import com.sylemex.module.common.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class Main2Test {

	/**
	 * Parallel arrays indexed by station position: position 0 is "One" and position 1 is "Two",
	 * each with its own link.
	 */
	static final String STATIONS = "{\"id\":[1,2],\"image\":[\"\",\"\"],\"subject\":[\"One\",\"Two\"],\"station\":[\"a\",\"b\"],"
			+ "\"link\":[\"http://stream.example/live.wav\",\"http://stream.example/live.pls\"]}";
	static final String TOP100 = "http://media-host.example/z_worldradio/web/top100.html";

	private Host host;

	@Before
	public void setUp() {
		host = new Host();
		// The static flag is cleared because statics persist across tests in the same process.
		Constants.isFasetInstall = false;
		CommonUtil.setKeyValue(host.app, "tab1", "http://media-host.example/z_worldradio/web/favorite.html");
		CommonUtil.setKeyValue(host.app, "tab1_2", TOP100);
		CommonUtil.setKeyValue(host.app, "tab4", "http://media-host.example/z_worldradio/web/channel.html");
		CommonUtil.setKeyValue(host.app, "SAVED_LOCALE", "en");
		CommonUtil.setKeyValue(host.app, "SETTING_3GLTE", true);
		CommonUtil.setKeyValue(host.app, "SUMRADIO_RADIO_DATA_JSON", STATIONS);
	}

	@After
	public void tearDown() throws Exception {
		// Destroys the service and waits for the app's threads, so no playback or image load runs
		// into the next test's setup.
		host.end();
	}

	private Fragment tab(String tag) {
		// Looks the fragment up in the front activity's manager; the cast fails if the front
		// activity is not a Main2.
		return ((Main2) host.front()).getSupportFragmentManager().findFragmentByTag(tag);
	}

	private String loadedUrl(String tag) {
		// Robolectric records the last URL passed to loadUrl, so an explicit
		// loadUrl("about:blank") also counts and can mark a view to show whether a later reload
		// happened.
		return shadowOf((WebView) tab(tag).getView().findViewById(R.id.wvPopupContents)).getLastLoadedUrl();
	}

	/** The intent FragmentWebView's bridge sends (playRadio, showChannel, refreshTab). */
	private void sendBridgeIntent(int tab, String key, Object value) {
		Intent intent = new Intent(host.app, Main2.class);
		// With SINGLE_TOP, Host.deliver sees that Main2 is in front, pauses it, passes the intent
		// to onNewIntent and resumes it instead of launching a second Main2.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("RADIO_TAB_CHANGE", tab);
		// A String value goes in as that extra; any other value is cast to Integer as a play
		// position, which is also stored and paired with RADIO_PLAY_NOW.
		if (value instanceof String) intent.putExtra(key, (String) value);
		else { // playRadio stores the position first
			CommonUtil.setKeyValue(host.app, "SUMRADIO_RADIO_DATA_POSITION", (Integer) value);
			intent.putExtra("RADIO_PLAY_NOW", true);
			intent.putExtra(key, (Integer) value);
		}
		// startActivity only queues the intent; the next host.run delivers it.
		host.front().startActivity(intent);
	}

	@Test
	public void tabsShowFavouritesFirstAndSwitchByTheTabBar() {
		Main2 main = host.launch(Main2.class, new Intent(host.app, Main2.class));
		host.run(200);
		// The "?lang=en" suffix comes from SAVED_LOCALE being "en".
		assertEquals("http://media-host.example/z_worldradio/web/favorite.html?lang=en", loadedUrl(FragmentWebView.FRAGMENT_TAG_FAVORITE));

		main.findViewById(R.id.btnTabTop100).performClick();
		host.run(200);
		assertEquals(TOP100 + "?lang=en", loadedUrl(FragmentWebView.FRAGMENT_TAG));
		assertTrue(tab(FragmentWebView.FRAGMENT_TAG_FAVORITE).isHidden());
		assertTrue(main.findViewById(R.id.btnTabTop100).isSelected());
		assertFalse(main.findViewById(R.id.btnTabFavorite).isSelected());

		main.findViewById(R.id.btnTabSetting).performClick();
		host.run(200);
		assertTrue(tab(FragmentSetting.FRAGMENT_TAG).isVisible());
		assertTrue(tab(FragmentWebView.FRAGMENT_TAG).isHidden());
	}

	@Test
	public void playIntentsPlayTheChosenStationAndTheNotificationReturnsToThePlayer() throws Exception {
		host.launch(Main2.class, new Intent(host.app, Main2.class));
		// Position 1 selects "Two"; 4000 ms gives the service time to start playing and reach
		// status 4.
		sendBridgeIntent(3, "RADIO_PLAY_POSITION", 1);
		host.run(4000);
		assertTrue(tab(FragmentPlayer.FRAGMENT_TAG).isVisible());
		assertTrue(host.front().findViewById(R.id.btnTabRadio).isSelected());
		assertEquals(4, RadioService.iRadioStatus);
		assertEquals("Two", RadioService.radioData.getSubject());

		// Leaving the player tab first shows that a play intent brings it back.
		host.front().findViewById(R.id.btnTabFavorite).performClick();
		sendBridgeIntent(3, "RADIO_PLAY_POSITION", 0);
		host.run(4000);
		assertEquals("One", RadioService.radioData.getSubject());
		assertEquals(4, RadioService.iRadioStatus);

		host.front().findViewById(R.id.btnTabFavorite).performClick();
		host.run(100);
		// The content intent of the service's last foreground notification; send only queues it,
		// and the following run routes it through Host.deliver.
		PendingIntent open = shadowOf(host.service.get()).getLastForegroundNotification().contentIntent;
		open.send();
		host.run(300);
		assertTrue(tab(FragmentPlayer.FRAGMENT_TAG).isVisible());
		// A single activity shows that the notification reused the running Main2 instead of
		// launching another.
		assertEquals(1, host.activities.size());
	}

	@Test
	public void refreshRequestsReloadTheMatchingTabOnce() {
		host.launch(Main2.class, new Intent(host.app, Main2.class));
		host.run(200);

		// refreshTab(url, "top100") from a page
		CommonUtil.setKeyValue(host.app, "PREF_KEY_REFRESH_URL", TOP100 + "?page=2");
		CommonUtil.setKeyValue(host.app, "PREF_KEY_REFRESH_TOP100", true);
		sendBridgeIntent(1, "RADIO_REFRESH_URL", TOP100 + "?page=2");
		host.run(300);
		assertEquals(TOP100 + "?page=2", loadedUrl(FragmentWebView.FRAGMENT_TAG));
		// The refresh flag is cleared once the reload has happened, so the next visit does not
		// reload again.
		assertFalse(CommonUtil.getKeyValue(host.app, "PREF_KEY_REFRESH_TOP100", false));

		// the player's favourite toggle: the channel tab, new or shown before, reloads its page once when tapped
		String channel = "http://media-host.example/z_worldradio/web/channel.html?lang=en";
		CommonUtil.setKeyValue(host.app, "PREF_KEY_REFRESH_CHANNEL", true);
		host.front().findViewById(R.id.btnTabChannel).performClick();
		// The flag is read and cleared during the click itself, without running the looper.
		assertFalse(CommonUtil.getKeyValue(host.app, "PREF_KEY_REFRESH_CHANNEL", false));
		WebView channelView = (WebView) tab(FragmentWebView.FRAGMENT_TAG_CHANNEL).getView().findViewById(R.id.wvPopupContents);
		channelView.loadUrl("about:blank");
		host.front().findViewById(R.id.btnTabFavorite).performClick();
		host.front().findViewById(R.id.btnTabChannel).performClick();
		// With the flag already cleared, the second visit keeps the marker URL, so no reload
		// happened.
		assertEquals("about:blank", loadedUrl(FragmentWebView.FRAGMENT_TAG_CHANNEL));
		CommonUtil.setKeyValue(host.app, "PREF_KEY_REFRESH_CHANNEL", true);
		host.front().findViewById(R.id.btnTabFavorite).performClick();
		host.front().findViewById(R.id.btnTabChannel).performClick();
		assertEquals(channel, loadedUrl(FragmentWebView.FRAGMENT_TAG_CHANNEL));

		// a flag set while the tab is shown is applied on resume
		channelView.loadUrl("about:blank");
		CommonUtil.setKeyValue(host.app, "PREF_KEY_REFRESH_CHANNEL", true);
		// Pausing and resuming with the tab shown applies a flag set meanwhile.
		host.activities.get(0).pause().resume();
		assertEquals(channel, loadedUrl(FragmentWebView.FRAGMENT_TAG_CHANNEL));
	}

	@Test
	public void backLeavesThroughTheKeepPlayingChoice() {
		Main2 main = host.launch(Main2.class, new Intent(host.app, Main2.class));
		// With status 12, back finishes at once and queues a service start carrying command 5.
		RadioService.iRadioStatus = 12;
		main.onBackPressed();
		assertTrue(main.isFinishing());
		assertEquals(5, shadowOf(host.app).peekNextStartedService().getIntExtra("RADIO_SERVICE_COMMAND", -1));

		main = host.launch(Main2.class, new Intent(host.app, Main2.class));
		// Status 4 is the value the play test reaches while playing; here back shows
		// KeepPlayingPopupDialog, which the idle below commits.
		RadioService.iRadioStatus = 4;
		main.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		KeepPlayingPopupDialog dialog = (KeepPlayingPopupDialog) main.getSupportFragmentManager().findFragmentByTag("KeepPlayingPopupDialog");
		assertNotNull(dialog);
		dialog.cbDoNotShow.setChecked(true);
		dialog.onClickPositive();
		assertTrue(main.isFinishing());
		// Checking the box and choosing positive stores KEEP_PLAYING as true.
		assertTrue(CommonUtil.getKeyValue(host.app, "KEEP_PLAYING", false));

		// "Don't ask again": the answer given is kept
		shadowOf(host.app).clearStartedServices();
		main = host.launch(Main2.class, new Intent(host.app, Main2.class));
		main.onBackPressed();
		assertTrue(main.isFinishing());
		// The stored answer is applied without a dialog and without starting a service.
		assertNull(shadowOf(host.app).peekNextStartedService());

		// Resetting KEEP_PLAYING_POPUP to false makes the dialog appear again.
		CommonUtil.setKeyValue(host.app, "KEEP_PLAYING_POPUP", false);
		main = host.launch(Main2.class, new Intent(host.app, Main2.class));
		main.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		dialog = (KeepPlayingPopupDialog) main.getSupportFragmentManager().findFragmentByTag("KeepPlayingPopupDialog");
		dialog.cbDoNotShow.setChecked(true);
		dialog.onClickNegative();
		// Choosing negative with the box checked stores KEEP_PLAYING as false.
		assertFalse(CommonUtil.getKeyValue(host.app, "KEEP_PLAYING", true));
		shadowOf(host.app).clearStartedServices();
		main = host.launch(Main2.class, new Intent(host.app, Main2.class));
		main.onBackPressed();
		assertTrue(main.isFinishing());
		// With that answer stored, back finishes and queues command 5 again.
		assertEquals(5, shadowOf(host.app).peekNextStartedService().getIntExtra("RADIO_SERVICE_COMMAND", -1));
	}

	@Test
	public void languageChangeRebuildsTheScreenOnTheSameTab() {
		// RADIO_TAB_CHANGE 4 opens the settings tab, which must still be the one shown after the
		// rebuild.
		Main2 main = host.launch(Main2.class, new Intent(host.app, Main2.class).putExtra("RADIO_TAB_CHANGE", 4));
		CommonUtil.setKeyValue(host.app, "SAVED_LOCALE", "zh_rcn");
		try {
			// The stored "zh_rcn" is applied as "zh_CN"; the old Main2 finishes and the new one it
			// starts is launched by host.run.
			main.updateConfiguration();
			host.run(200);
			assertEquals("zh_CN", Constants.g_strlocale);
			assertTrue(main.isFinishing());
			assertTrue(host.front() instanceof Main2);
			assertTrue(tab(FragmentSetting.FRAGMENT_TAG).isVisible());
		} finally {
			// g_strlocale is static and would outlive this test, so it is restored even when an
			// assertion fails.
			Constants.g_strlocale = "en";
		}
	}
}
