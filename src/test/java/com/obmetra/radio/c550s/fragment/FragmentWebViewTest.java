/*
 * Robolectric tests for FragmentWebView tabs and their "Android" JavaScript bridge. setUp stores
 * the tab URLs, locale zh_rtw, mobile-data permission and the first-install flag, then launches
 * Main2. Helpers find tab fragments by tag, read the last URL their WebView loaded, and fetch the
 * bridge object the favourite tab registered. Tests call bridge methods and WebViewClient or
 * WebChromeClient callbacks directly. They then check the prefs, intents, dialogs, and what
 * StandInServer recorded. tearDown resets the static Constants flags that setUp and the tests
 * change.
 */
package com.obmetra.radio.c550s.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.obmetra.radio.c550s.Host;
import com.obmetra.radio.c550s.Main2;
import com.obmetra.radio.c550s.R;
import com.obmetra.radio.c550s.service.RadioService;
import com.sylemex.module.common.CommonUtil;
import com.sylemex.module.common.Constants;
import com.sylemex.module.popup.PopupDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowJsResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FragmentWebViewTest {

	static final String WEB = "http://media-host.example/z_worldradio/web/";
	private Host host;
	private Context app;
	private Main2 main;

	@Before
	public void setUp() {
		host = new Host();
		app = host.app;
		CommonUtil.setKeyValue(app, "tab1", WEB + "favorite.html");
		CommonUtil.setKeyValue(app, "tab1_2", WEB + "top100.html");
		CommonUtil.setKeyValue(app, "tab4", WEB + "channel.html?lang=ko");
		CommonUtil.setKeyValue(app, "SAVED_LOCALE", "zh_rtw");
		// Mobile data is allowed up front, so playRadio is not held at the mobile-data question.
		CommonUtil.setKeyValue(app, "SETTING_3GLTE", true);
		// The install flag adds first=true to the favourite URL; showChannel is expected to clear
		// it.
		Constants.isFasetInstall = true;
		main = host.launch(Main2.class, new Intent(app, Main2.class));
		host.run(100);
	}

	@After
	public void tearDown() throws Exception {
		Constants.isFasetInstall = false;
		Constants.isNotAdmobFullPop = false;
		host.end();
	}

	private FragmentWebView web(String tag) {
		return (FragmentWebView) main.getSupportFragmentManager().findFragmentByTag(tag);
	}

	private String url(String tag) {
		return shadowOf(web(tag).myWebView).getLastLoadedUrl();
	}

	/** The page's "Android" object, as the fragment registered it. */
	private FragmentWebView.JavaScriptInterface js() {
		return (FragmentWebView.JavaScriptInterface) shadowOf(web(FragmentWebView.FRAGMENT_TAG_FAVORITE).myWebView)
				.getJavascriptInterface("Android");
	}

	@Test
	public void tabsLoadTheirUrlWithLanguage() {
		// "first=true" comes from the install flag and "lang=zh" from zh_rtw. The channel URL
		// already has lang=ko and loads unchanged.
		assertEquals(WEB + "favorite.html?first=true&lang=zh", url(FragmentWebView.FRAGMENT_TAG_FAVORITE));
		main.findViewById(R.id.btnTabChannel).performClick();
		host.run(100);
		assertEquals(WEB + "channel.html?lang=ko", url(FragmentWebView.FRAGMENT_TAG_CHANNEL));
	}

	@Test
	public void playRadioStoresListAndOpensPlayerPlaying() throws Exception {
		// The page passes the list Base64-encoded, so the test encodes it the same way. The stored
		// JSON must equal the decoded text, and position 2 is stored as 1.
		String json = Files.readString(StandInServer.dataDir().resolve("stations.json"));
		RadioService.iRadioStatus = 12;
		js().playRadio(CommonUtil.Base64Encoding(app, json), 2);
		// This waits up to 200 rounds for status 4. The stop command at the end keeps the service
		// from playing into tearDown.
		for (int i = 0; i < 200 && RadioService.iRadioStatus != 4; i++) host.run(100);

		assertEquals(json, CommonUtil.getKeyValue(app, "SUMRADIO_RADIO_DATA_JSON"));
		assertEquals(1, CommonUtil.getKeyValue(app, "SUMRADIO_RADIO_DATA_POSITION", -1));
		assertTrue(main.getSupportFragmentManager().findFragmentByTag(FragmentPlayer.FRAGMENT_TAG).isVisible());
		assertEquals(4, RadioService.iRadioStatus);
		main.startService(new Intent(main, RadioService.class).putExtra("RADIO_SERVICE_COMMAND", 5));
		host.run(300);
	}

	@Test
	public void showChannelAndRefreshTabReloadTheirTab() {
		// refreshTab loads its URL into the FRAGMENT_TAG fragment and clears
		// PREF_KEY_REFRESH_TOP100.
		js().refreshTab(WEB + "top100.html?genre=jazz", "top100");
		host.run(300);
		assertEquals(WEB + "top100.html?genre=jazz", url(FragmentWebView.FRAGMENT_TAG));
		assertFalse(CommonUtil.getKeyValue(app, "PREF_KEY_REFRESH_TOP100", true));

		// showChannel loads the channel tab and clears the refresh flag. It also clears the
		// install flag in both Constants and FASET_INSTALL_KEY.
		js().showChannel(WEB + "channel.html?media=jazz");
		host.run(300);
		assertEquals(WEB + "channel.html?media=jazz", url(FragmentWebView.FRAGMENT_TAG_CHANNEL));
		assertFalse(CommonUtil.getKeyValue(app, "PREF_KEY_REFRESH_CHANNEL", true));
		assertFalse(Constants.isFasetInstall);
		assertFalse(CommonUtil.getKeyValue(app, "FASET_INSTALL_KEY", true));
	}

	@Test
	public void bridgeMessagesClipboardPopupsAndAppInfo() {
		FragmentWebView.JavaScriptInterface js = js();
		js.showToastL("long");
		assertEquals("long", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
		js.showAlertDialog("Title", "Message");
		ShadowAlertDialog alert = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Title", alert.getTitle().toString());
		assertEquals("Message", alert.getMessage().toString());

		// A real JsResult is used, so its shadow can record that the dialog's negative button
		// cancelled it.
		JsResult confirm = new JsResult(null);
		shadowOf(web(FragmentWebView.FRAGMENT_TAG_FAVORITE).myWebView).getWebChromeClient()
				.onJsConfirm(null, "", "Sure?", confirm);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		host.run(50);
		assertTrue(((ShadowJsResult) Shadow.extract(confirm)).wasCancelled());

		assertTrue(js.ClipBoardText("copied"));
		assertEquals("copied", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
				.getPrimaryClip().getItemAt(0).getText().toString());
		// Empty text is not copied: the call returns false and shows toast_nocopy.
		assertFalse(js.ClipBoardText(""));
		assertEquals(app.getString(R.string.toast_nocopy), ShadowToast.getTextOfLatestToast());

		assertTrue(js.OpenBrowser("http://other.example/news"));
		Intent browser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://other.example/news", browser.getDataString());

		js.showPopupDialog(WEB + "popup.html", true);
		PopupDialog popup = (PopupDialog) ShadowDialog.getLatestDialog();
		assertTrue(popup.isShowing());
		assertEquals(WEB + "popup.html", shadowOf(popup.myWebView).getLastLoadedUrl());

		// The flag is reset first, so only showFullBanner can make it true.
		Constants.isNotAdmobFullPop = false;
		js.showFullBanner("main");
		assertTrue(Constants.isNotAdmobFullPop);

		// With USER_UNQ_CODE emptied, AppUUID returns the stored USER_KEY_CODE, Base64-encoded.
		Constants.USER_UNQ_CODE = "";
		CommonUtil.setKeyValue(app, "USER_KEY_CODE", "user-7");
		assertEquals("user-7", CommonUtil.Base64Decoding(js.AppUUID()));
		assertEquals("1.0", CommonUtil.Base64Decoding(js.AppVersion()));
		assertEquals("com.obmetra.radio.c550s", CommonUtil.Base64Decoding(js.AppPackageName()));
		// The language comes back as "zh", taken from the stored zh_rtw.
		assertEquals("zh", js.getLanguage());
	}

	@Test
	public void uploadImagePicksCropsUploadsAndAnswersPage() throws Exception {
		FragmentWebView fav = web(FragmentWebView.FRAGMENT_TAG_FAVORITE);
		ShadowActivity shadow = shadowOf(main);
		// A cancelled pick is answered to the page as javascript:UploadImage('cancel').
		js().UploadImage();
		Intent pick = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadow.receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertEquals("javascript:UploadImage('cancel')", shadowOf(fav.myWebView).getLastLoadedUrl());

		js().UploadImage();
		pick = shadow.getNextStartedActivityForResult().intent;
		File photo = File.createTempFile("face", ".png");
		photo.deleteOnExit();
		// A picked file leads to a crop request, and the cropped 8x8 bitmap comes back in "data".
		// The loop waits until the page is answered, which is marked by the '|' separator.
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Intent crop = shadow.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap cropped = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		for (int i = 0; i < 100 && !shadowOf(fav.myWebView).getLastLoadedUrl().contains("|"); i++) host.run(100);

		// The upload's key ends with the picked file's name. The page gets 'ok|uploaded N
		// bytes|<base URL>|<key>', where N is the upload's byte count.
		Map.Entry<String, byte[]> upload = StandInServer.uploads().entrySet().iterator().next();
		assertTrue(upload.getKey().endsWith(photo.getName()));
		assertTrue(upload.getValue().length > 0);
		assertEquals("javascript:UploadImage('ok|uploaded " + upload.getValue().length
				+ " bytes|http://upload.media-host.example/data/channel/|" + upload.getKey() + "')",
				shadowOf(fav.myWebView).getLastLoadedUrl());
	}

	@Test
	public void linksRouteInsideOrOutAndSessionCookieIsKept() {
		WebView view = web(FragmentWebView.FRAGMENT_TAG_FAVORITE).myWebView;
		WebViewClient client = shadowOf(view).getWebViewClient();
		ShadowActivity shadow = shadowOf(main);
		// The site's own pages, the upload host over https and about:blank load in the WebView
		// (false) and start no activity.
		assertFalse(client.shouldOverrideUrlLoading(view, WEB + "next.html"));
		assertFalse(client.shouldOverrideUrlLoading(view, "https://upload.media-host.example/a.php"));
		assertFalse(client.shouldOverrideUrlLoading(view, "about:blank"));
		assertNull(shadow.getNextStartedActivity());

		String[][] outside = { { "http://evilmedia-host.example/x.html", null }, { "market://details?id=x", null },
				{ "http://media-host.example/a.mp3", "audio/*" }, { "http://media-host.example/a.3gp", "video/*" },
				{ "rtsp://stream.example/live", null } };
		for (String[] link : outside) {
			assertTrue(client.shouldOverrideUrlLoading(view, link[0]));
			Intent intent = shadow.getNextStartedActivity();
			assertEquals(link[0], intent.getDataString());
			assertEquals(link[1], intent.getType());
		}
		// This scheme is consumed (true) without starting any activity.
		assertTrue(client.shouldOverrideUrlLoading(view, "kakaolink://send"));
		assertNull(shadow.getNextStartedActivity());

		// When the page finishes, the mb_session_id cookie for WEB is saved to prefs; the lang
		// cookie beside it is ignored.
		CookieManager.getInstance().setCookie(WEB, "lang=zh");
		CookieManager.getInstance().setCookie(WEB, "mb_session_id=s3ss10n");
		client.onPageFinished(view, WEB + "favorite.html");
		assertEquals("s3ss10n", CommonUtil.getKeyValue(app, "SUMRADIO_RADIO_MB_SESSION_ID"));
	}
}
