/*
 * Drives CyPopup the way a calling app would. Each test builds it over a fully set-up activity and
 * waits for the listener to report. It then checks the dialogs recorded by Robolectric's shadows
 * and works their WebView bridges, clients and buttons. StandInServer supplies the popup answer;
 * it is started before each test and reset after it. Each listener callback is appended to heard,
 * and the tests compare that whole list, so both the order and the count of callbacks matter.
 */
package com.sylemex.module.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebViewClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** The popup module as a calling app uses it, against the stand-in server's popup answer. */
@RunWith(RobolectricTestRunner.class)
public class CyPopupTest {

	/**
	 * The popup check address that load points CyPopup at; the pages it shows are expected under
	 * PAGES, while OTHER lies outside that site.
	 */
	static final String URL = "http://api.example/z_worldradio/api/android/init/popup_check.php";
	static final String PAGES = "http://media-host.example/z_worldradio/popup/";
	static final String OTHER = "http://second-host.example/news.html";
	/**
	 * An ACTION_UP back event, because the tests pass it to onKeyUp.
	 */
	static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * Every listener callback, in the order it arrived.
	 */
	private final List<String> heard = new ArrayList<>();
	private final CyPopup.CyPopupListener listener = new CyPopup.CyPopupListener() {
		public void onSuccess() { heard.add("success"); }
		public void onFail() { heard.add("fail"); }
		public void onOpenTab(String tabTitle, String url) { heard.add("tab " + tabTitle); }
		public void onOpenPremium() { heard.add("premium"); }
	};

	@Before
	public void server() {
		StandInServer.start();
	}

	@After
	public void restore() {
		// Clears any popup.json override a test set, so the next test gets the default answer
		// again.
		StandInServer.setData("popup.json", null);
	}

	/**
	 * Polls up to 300 times at 50 ms, about 15 s, idling the main looper each round so results
	 * posted to it run. It stops as soon as heard has grown. On timeout it returns without failing
	 * and leaves the asserts to catch the silence.
	 */
	private CyPopup load(String url) throws InterruptedException {
		int before = heard.size();
		CyPopup popup = new CyPopup(activity, url, "google", "com.obmetra.radio.c550s",
				new ExtraData("1", "2", "3", "4", "5"), false, listener);
		for (int i = 0; i < 300 && heard.size() == before; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return popup;
	}

	@Test
	public void startPopupNotTodayThenEndPopupOnBack() throws Exception {
		load(URL);
		assertEquals(List.of("success"), heard);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		PopupDialog start = (PopupDialog) ShadowDialog.getLatestDialog();
		assertEquals(PAGES + "start.html", shadowOf(start.myWebView).getLastLoadedUrl());
		assertEquals(View.VISIBLE, start.layoutPopupControlTab.getVisibility());
		// Ticking not-today before closing is what keeps the start popup from showing again on the
		// reload below.
		start.cbNoMoreShowToday.performClick();
		start.lPopupClose.performClick();
		assertFalse(start.isShowing());
		CyPopup popup = load(URL);
		// Still one shown dialog: the reload reported success but showed no new start popup.
		assertEquals(1, ShadowDialog.getShownDialogs().size());

		// back: the end popup; its page opens a tab, then rate and exit on a second back
		assertTrue(popup.onKeyUp(activity, KeyEvent.KEYCODE_BACK, BACK));
		PopupExitDialog end = (PopupExitDialog) ShadowDialog.getLatestDialog();
		assertEquals(PAGES + "end.html", shadowOf(end.myWebView).getLastLoadedUrl());
		((PopupExitDialog.JavaScriptInterface) shadowOf(end.myWebView).getJavascriptInterface("Android")).OpenTab("news", PAGES);
		assertFalse(end.isShowing());
		// A second back opens the end popup again. Its rate button starts a store link built from
		// the package name given to CyPopup, and only its close button finishes the activity.
		assertTrue(popup.onKeyUp(activity, KeyEvent.KEYCODE_BACK, BACK));
		end = (PopupExitDialog) ShadowDialog.getLatestDialog();
		end.lPopupAsm.performClick();
		assertEquals("market://details?id=com.obmetra.radio.c550s", shadowOf(activity).getNextStartedActivity().getDataString());
		assertFalse(activity.isFinishing());
		end.lPopupClose.performClick();
		assertTrue(activity.isFinishing());
		assertEquals(List.of("success", "success", "tab news"), heard);
	}

	@Test
	public void popupPagesGetDeviceDataOnlyOnTheirOwnSiteAndLinksWithoutAnAppKeepTheAppUp() throws Exception {
		CyPopup popup = load(URL);
		PopupDialog start = (PopupDialog) ShadowDialog.getLatestDialog();
		PopupDialog.JavaScriptInterface startPage = (PopupDialog.JavaScriptInterface) shadowOf(start.myWebView).getJavascriptInterface("Android");
		assertEquals(CommonUtil.Base64Encoding("9"), startPage.PhoneNetworkCode());
		// Moving the start page to OTHER turns its bridge off: device data comes back empty and
		// OpenBrowser refuses even a PAGES link.
		shadowOf(start.myWebView).getWebViewClient().onPageStarted(start.myWebView, OTHER, null);
		assertEquals("", startPage.PhoneNetworkCode());
		assertFalse(startPage.OpenBrowser(PAGES));
		assertTrue(popup.onKeyUp(activity, KeyEvent.KEYCODE_BACK, BACK));
		PopupExitDialog end = (PopupExitDialog) ShadowDialog.getLatestDialog();
		PopupExitDialog.JavaScriptInterface endPage = (PopupExitDialog.JavaScriptInterface) shadowOf(end.myWebView).getJavascriptInterface("Android");
		WebViewClient endClient = shadowOf(end.myWebView).getWebViewClient();
		// The end page's bridge behaves the same way off its site: OpenTab returns false, no
		// activity starts and no tab callback is heard.
		endClient.onPageStarted(end.myWebView, OTHER, null);
		assertEquals("", endPage.PhoneNetworkCode());
		assertFalse(endPage.OpenTab("news", OTHER));
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(List.of("success"), heard);

		// no app on this device takes store or stream links
		shadowOf(activity.getApplication()).checkActivities(true);
		// With checkActivities on, Robolectric throws when no activity resolves an intent. Both
		// clients still return true for store and stream links, so the WebView does not load them.
		assertTrue(endClient.shouldOverrideUrlLoading(end.myWebView, "market://details?id=com.obmetra.radio.c550s"));
		assertTrue(shadowOf(start.myWebView).getWebViewClient().shouldOverrideUrlLoading(start.myWebView, "rtsp://stream.example/live"));
		// Back on its own page, OpenBrowser returns false for a store link no app takes, and the
		// end popup stays up.
		endClient.onPageStarted(end.myWebView, PAGES + "end.html", null);
		assertFalse(endPage.OpenBrowser("market://details?id=com.obmetra.radio.c550s"));
		assertTrue(end.isShowing());
	}

	@Test
	public void promotionPopupStaysHiddenForTheDaysThePageAsks() throws Exception {
		// A promotion-only answer; restore clears it after the test.
		StandInServer.setData("popup.json", "{\"promotion_popup_state\":true,\"promotion_popup_url\":\"" + PAGES + "promotion.html\"}");
		load(URL);
		PopupDialog promotion = (PopupDialog) ShadowDialog.getLatestDialog();
		assertEquals(PAGES + "promotion.html", shadowOf(promotion.myWebView).getLastLoadedUrl());
		// The promotion popup hides the control tab that the start popup shows.
		assertEquals(View.GONE, promotion.layoutPopupControlTab.getVisibility());
		PopupDialog.JavaScriptInterface page = (PopupDialog.JavaScriptInterface) shadowOf(promotion.myWebView).getJavascriptInterface("Android");
		page.OpenPremium();
		// Asking to hide for one day closes the popup; the next load still reports success but
		// shows no new dialog.
		page.DoNotShowPopup("1");
		assertFalse(promotion.isShowing());
		load(URL);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertEquals(List.of("success", "premium", "success"), heard);
	}

	@Test
	public void withoutPopupDataBackAsksToPressAgainAndParseKeepsItsDefaults() throws Exception {
		// An .invalid host never resolves, so the check fails and CyPopup has no popup data.
		CyPopup popup = load("http://nohost.invalid/popup_check.php");
		assertEquals(List.of("fail"), heard);
		// Only the back key is consumed: the first back shows a toast and the second finishes the
		// activity.
		assertFalse(popup.onKeyUp(activity, KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU)));
		assertTrue(popup.onKeyUp(activity, KeyEvent.KEYCODE_BACK, BACK));
		assertEquals(activity.getString(R.string.cypopup_backkey_toast), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		assertTrue(popup.onKeyUp(activity, KeyEvent.KEYCODE_BACK, BACK));
		assertTrue(activity.isFinishing());

		ChkPopupNpromotion chk = new ChkPopupNpromotion(activity, URL, "google");
		// Text that is not JSON parses to null.
		assertNull(chk.Parse("<html>"));
		// Blank start URLs are dropped, leaving just a. The agreement and end popup fields are
		// expected at their defaults (false, false, and true for isbEndPopupType), whatever the
		// input says.
		ChkPopupNpromotion.PopupData data = chk.Parse("{start_popup_state:true,start_popup_url:['', 'a'],"
				+ "promotion_popup_state:true,promotion_popup_url:'',end_popup_state:true,end_popup_type:false}");
		assertEquals(List.of("a"), data.getArrStartPopup());
		assertTrue(data.isbStartPopup());
		assertFalse(data.isbAgreementPopup());
		assertFalse(data.isbEndPopup());
		assertTrue(data.isbEndPopupType());
	}
}
