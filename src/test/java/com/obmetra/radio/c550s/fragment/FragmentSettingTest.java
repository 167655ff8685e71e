/*
 * Robolectric tests of the settings tab. setUp pins the locale to "en", stores the language page
 * URL and a server version of "1.1", and opens Main2 on tab 4. Tests click rows of
 * FragmentSettingMain, which is nested in FragmentSetting under the same tag. They then check
 * prefs, started intents, the web subpages and the shared back button. tearDown restores
 * Constants.g_strlocale and the default Locale, because the language test changes both.
 */
package com.obmetra.radio.c550s.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.obmetra.radio.c550s.Host;
import com.obmetra.radio.c550s.Main2;
import com.obmetra.radio.c550s.R;
import com.obmetra.radio.c550s.dialog.ShutdownPopupDialog;
import com.obmetra.radio.c550s.service.RadioService;
import com.sylemex.module.common.CommonUtil;
import com.sylemex.module.common.Constants;
import com.sylemex.module.common.TimerUtil2;
import com.sylemex.module.push.CyPushManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Locale;


@RunWith(RobolectricTestRunner.class)
public class FragmentSettingTest {

	static final String BOARD = "http://board.example/bbs/";
	static final String LANGUAGE_PAGE = "http://media-host.example/z_worldradio/web/language.html";
	/**
	 * These are captured when the test object is built, before setUp overwrites g_strlocale.
	 */
	private final String savedLocale = Constants.g_strlocale;
	private final Locale savedDefault = Locale.getDefault();
	private Host host;
	private Context app;
	private Main2 main;

	@Before
	public void setUp() {
		host = new Host();
		app = host.app;
		Constants.g_strlocale = "en";
		CommonUtil.setKeyValue(app, "SAVED_LOCALE", "en");
		CommonUtil.setKeyValue(app, "lan_page", LANGUAGE_PAGE);
		// Stored version "1.1" is compared with the installed "1.0", which is what makes the
		// new-version label show.
		CommonUtil.setKeyValue(app, "version", "1.1");
		main = host.launch(Main2.class, new Intent(app, Main2.class).putExtra("RADIO_TAB_CHANGE", 4));
		host.run(100);
	}

	@After
	public void tearDown() {
		Constants.g_strlocale = savedLocale;
		Locale.setDefault(savedDefault);
	}

	private FragmentSetting setting() {
		return (FragmentSetting) main.getSupportFragmentManager().findFragmentByTag(FragmentSetting.FRAGMENT_TAG);
	}

	private FragmentSettingMain rows() {
		// The row fragment sits in FragmentSetting's child manager under the same tag as its
		// parent.
		return (FragmentSettingMain) setting().getChildFragmentManager().findFragmentByTag(FragmentSetting.FRAGMENT_TAG);
	}

	/**
	 * Idling after the click lets posted fragment changes finish before the checks.
	 */
	private void click(int rowId) {
		rows().getView().findViewById(rowId).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String subPageUrl() {
		// Returns null when no web subpage is open, which is how a closed page is detected.
		FragmentWebView page = setting().getLastWebviewFragment();
		return page == null ? null : shadowOf(page.myWebView).getLastLoadedUrl();
	}

	private View backButton() {
		// The back button is found by its view id, 1.
		return setting().getView().findViewById(1);
	}

	@Test
	public void rowsToggleSettingsRateAndVersion() {
		// Push is toggled through CyPushManager, not through a plain pref key like the other rows.
		boolean push = CyPushManager.getIsUsingPush(app);
		click(FragmentSettingMain.ID_PUSH);
		assertEquals(!push, CyPushManager.getIsUsingPush(app));
		String[] keys = { "SETTING_3GLTE", "KEEP_PLAYING", "AUTO_RETRY", "SETTING_ALARM" };
		int[] ids = { FragmentSettingMain.ID_3GLTE, FragmentSettingMain.ID_KEEP_PLAYING, FragmentSettingMain.ID_AUTO_RETRY,
				FragmentSettingMain.ID_TOGGLE_ALARM };
		for (int i = 0; i < keys.length; i++) {
			boolean before = CommonUtil.getKeyValue(app, keys[i], false);
			click(ids[i]);
			assertEquals(keys[i], !before, CommonUtil.getKeyValue(app, keys[i], false));
		}
		// The alarm row's icon must follow the toggled SETTING_ALARM value: push_on when it is
		// true, push_off when it is false.
		int alarmIcon = CommonUtil.getKeyValue(app, "SETTING_ALARM", false) ? R.drawable.push_on : R.drawable.push_off;
		assertEquals(alarmIcon, shadowOf(rows().ivAlarmOnOff.getDrawable()).getCreatedFromResId());

		click(FragmentSettingMain.ID_EVALUATION);
		assertEquals("market://details?id=com.obmetra.radio.c550s", shadowOf(main).getNextStartedActivity().getDataString());

		assertEquals("1.0", rows().txVersion.getText().toString());
		assertEquals("1.1", rows().txNewVersion.getText().toString());
		assertEquals(View.VISIBLE, rows().txNewVersion.getVisibility());
		click(FragmentSettingMain.ID_VERSION);
		// Confirming the update dialog opens the same market page as the rating row.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=com.obmetra.radio.c550s", shadowOf(main).getNextStartedActivity().getDataString());
	}

	@Test
	public void rowsOpenSubPagesThatBackCloses() throws Exception {
		int[] ids = { FragmentSettingMain.ID_LANGUAGE, FragmentSettingMain.ID_ADD_BROADCAST,
				FragmentSettingMain.ID_MISS_TRANSLATION, FragmentSettingMain.ID_NOTIFICATION };
		String[] urls = { LANGUAGE_PAGE, BOARD + "write.php?bo_table=streaming", BOARD + "write.php?bo_table=qna",
				BOARD + "board.php?bo_table=notice" };
		for (int i = 0; i < ids.length; i++) {
			click(ids[i]);
			// The language page has no query, so "?" joins the parameters; the board URLs already
			// have one, so they get "&". For example, language.html becomes
			// language.html?service=homeboy&lang=en.
			assertEquals(urls[i] + (i == 0 ? "?" : "&") + "service=homeboy&lang=en", subPageUrl());
			assertEquals(View.VISIBLE, backButton().getVisibility());
			backButton().performClick();
			// After the back press and 400 ms, the subpage is gone and the back button is
			// INVISIBLE again.
			host.run(400);
			assertNull(subPageUrl());
			assertEquals(View.INVISIBLE, backButton().getVisibility());
		}

		click(FragmentSettingMain.ID_LANGUAGE);
		FragmentWebView page = setting().getLastWebviewFragment();
		// The page's own WebViewClose call closes the subpage too, and returns true.
		assertTrue(((FragmentWebView.JavaScriptInterface) shadowOf(page.myWebView).getJavascriptInterface("Android"))
				.WebViewClose());
		host.run(400);
		assertNull(subPageUrl());

		click(FragmentSettingMain.ID_OPEN_LICENSE);
		TextView title = setting().getView().findViewById(R.id.txTitle);
		assertEquals(app.getString(R.string.setting_license), title.getText().toString());
		FragmentSettingLicense license = (FragmentSettingLicense) setting().getChildFragmentManager()
				.findFragmentByTag("FragmentWebView");
		// The license view ends with a newline, so the file text gets one added if it lacks it.
		String text = Files.readString(Paths.get("src/main/assets/license.txt"));
		assertEquals(text.endsWith("\n") ? text : text + "\n", license.txLicense.getText().toString());

		// The first back press only closes the license page and restores the tab title. With
		// status 12, the second back press finishes Main2.
		main.onBackPressed();
		host.run(400);
		assertFalse(main.isFinishing());
		assertEquals(app.getString(R.string.tab_setting), title.getText().toString());
		RadioService.iRadioStatus = 12;
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void languagePageChoiceRestartsMainInThatLanguage() {
		click(FragmentSettingMain.ID_LANGUAGE);
		FragmentWebView page = setting().getLastWebviewFragment();
		((FragmentWebView.JavaScriptInterface) shadowOf(page.myWebView).getJavascriptInterface("Android"))
				.getLanguage("zh", "Chinese");
		host.run(200);

		assertEquals("zh_rcn", CommonUtil.getKeyValue(app, "SAVED_LOCALE"));
		assertEquals("zh_CN", Constants.g_strlocale);
		assertTrue(main.isFinishing());
		assertNotSame(main, host.front());
		main = (Main2) host.front();
		assertEquals("Chinese-Simplified", rows().txLanguageSelect.getText().toString());
	}

	@Test
	public void shutdownRowStartsServiceSleepTimer() {
		TimerUtil2 before = RadioService.shutdownTimer;
		click(FragmentSettingMain.ID_SHUTDOWN);
		ShutdownPopupDialog dialog = (ShutdownPopupDialog) rows().getChildFragmentManager().findFragmentByTag("popupDialog");
		// Item 5 shows "01:30" and replaces the service's timer object. The timer is cancelled at
		// the end so it does not fire during later tests.
		dialog.layoutShutdownItem5.performClick();
		dialog.txPositive.performClick();
		host.run(200);

		assertNotSame(before, RadioService.shutdownTimer);
		assertTrue(RadioService.shutdownTimer.isRunning());
		assertEquals("01:30", rows().txShutdownTime.getText().toString());
		RadioService.shutdownTimer.cancel();
	}
}
