/*
 * Tests of the Intro splash screen under Robolectric, each on a fresh Host whose StandInServer
 * answers the app's requests. Each test launches Intro, lets Host run threads and the main looper
 * so queued intents and permission answers are delivered, and then checks which activity is in
 * front and what ended up in the app's key-value store read through CommonUtil. The server's
 * reply, the permission answer, the timing of leaving the screen and the device locale are varied
 * one per test.
 */
package com.obmetra.radio.c550s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.sylemex.module.common.CommonUtil;
import com.sylemex.module.common.Constants;
import com.sylemex.module.push.CyPushManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {

	private Host host;
	private Context app;

	@Before
	public void setUp() {
		// A new Host per test restarts the server with nothing stored and resets the static
		// singletons and RadioService fields, so no test sees another's state.
		host = new Host();
		app = host.app;
	}

	@Test
	public void startStoresDefaultsAndServerTabsThenOpensMain() {
		Intro intro = host.launch(Intro.class, new Intent(Intent.ACTION_MAIN));
		// The version label is read right after setup, before any thread or reply has run.
		assertEquals("Ver 1.0", ((TextView) intro.findViewById(R.id.txIntroAppVersion)).getText().toString());
		// Main2 only appears once Host.deliver takes the intent Intro starts off the queue, which
		// happens inside run; 3000 ms leaves room for the reply to arrive first.
		host.run(3000);

		assertTrue(host.front() instanceof Main2);
		assertTrue(intro.isFinishing());
		assertEquals("http://media-host.example/z_worldradio/web/favorite.html", CommonUtil.getKeyValue(app, "tab1", ""));
		assertEquals("http://media-host.example/z_worldradio/web/channel.html", CommonUtil.getKeyValue(app, "tab4", ""));
		assertEquals("http://media-host.example/z_worldradio/web/language.html", CommonUtil.getKeyValue(app, "lan_page", ""));
		assertEquals("1", CommonUtil.getKeyValue(app, "version", ""));
		// The stored init marker must equal the installed package version, not a fixed number.
		assertEquals(CommonUtil.PackageVersion(app), CommonUtil.getKeyValue(app, "PREF_KEY_RADIO_CONFIG_INIT", -1));
		assertTrue(CommonUtil.getKeyValue(app, "SETTING_3GLTE", false));
		assertTrue(CommonUtil.getKeyValue(app, "AUTO_RETRY", false));
		assertTrue(CyPushManager.getIsUsingPush(app));
		assertEquals("en", CommonUtil.getKeyValue(app, "SAVED_LOCALE", ""));
	}

	@Test
	public void badReplyShowsNetworkAlertThatClosesIntro() {
		// footer_url.json is served as an HTML page, so the app gets a reply in a shape other than
		// the one a normal start receives.
		StandInServer.setData("footer_url.json", "<html>maintenance</html>");
		Intro intro = host.launch(Intro.class, new Intent(Intent.ACTION_MAIN));
		host.run(2000);

		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.networkcheck), shadowOf(alert).getMessage().toString());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The short run lets the click's posted work finish the activity.
		host.run(100);
		assertTrue(intro.isFinishing());
		// An empty tab1 shows that nothing from the normal path was stored.
		assertEquals("", CommonUtil.getKeyValue(app, "tab1", ""));
	}

	@Test
	public void deniedPermissionLeadsToAppSettings() {
		// Host.deliver then answers the next permission request with PERMISSION_DENIED for every
		// requested permission instead of granting them.
		host.allowPermissions = false;
		Intro intro = host.launch(Intro.class, new Intent(Intent.ACTION_MAIN));
		host.run(500);

		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Only the main looper is idled, so Host.deliver does not run and the settings intent is
		// read here directly.
		shadowOf(Looper.getMainLooper()).idle();
		Intent settings = shadowOf(intro).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		assertTrue(intro.isFinishing());
		assertEquals("", CommonUtil.getKeyValue(app, "tab1", ""));
	}

	@Test
	public void replyArrivingAfterTheSplashIsLeftIsDropped() {
		Intro intro = host.launch(Intro.class, new Intent(Intent.ACTION_MAIN));
		// VerifyHomeBoy is called directly to send the request before the activity is taken down.
		intro.VerifyHomeBoy();
		host.activities.get(0).pause().stop().destroy();
		// The reply arrives only after Intro is destroyed; the empty tab1 below shows that it was
		// ignored.
		host.run(2000);
		assertEquals("", CommonUtil.getKeyValue(app, "tab1", ""));
	}

	@Test
	@Config(qualifiers = "zh-rTW")
	public void firstStartOnTaiwanDeviceTakesTraditionalChinese() {
		host.launch(Intro.class, new Intent(Intent.ACTION_MAIN));
		host.run(500);

		assertEquals("zh_rtw", CommonUtil.getKeyValue(app, "SAVED_LOCALE", ""));
		assertEquals("zh_TW", Constants.g_strlocale);
	}
}
