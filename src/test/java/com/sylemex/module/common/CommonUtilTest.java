/*
 * Checks CommonUtil's helpers with Robolectric's application context. The preference store keeps
 * strings encrypted and ints, booleans and longs plain. Also covered: network checks by connection
 * type, date and size formatting, the app's URL-safe Base64, the stored UUID, phone-number cleanup
 * and HTTP request-line building.
 */
package com.sylemex.module.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilTest {

	/**
	 * The application context whose SharedPreferences hold the values the getters and setters read
	 * and write.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void encryptedStoreRoundTripsAndPlainDefaultComesBackAsIs() {
		assertTrue(CommonUtil.setKeyValue(ctx, "USER_KEY_CODE", "서울 FM 95.1"));
		// Reading the raw preference file shows the saved value differs from the input, while the
		// getter returns the original, so strings are encrypted on save and decrypted on read.
		assertNotEquals("서울 FM 95.1", ctx.getSharedPreferences("WorldInternetRadio", 0).getString("USER_KEY_CODE", null));
		assertEquals("서울 FM 95.1", CommonUtil.getKeyValue(ctx, "USER_KEY_CODE"));
		assertEquals("서울 FM 95.1", CommonUtil.getKeyValue(ctx, "USER_KEY_CODE", "en"));
		// A key never written returns the given default unchanged, and the overload without a
		// default returns an empty string.
		assertEquals("en", CommonUtil.getKeyValue(ctx, "SAVED_LOCALE", "en"));
		assertEquals("", CommonUtil.getKeyValue(ctx, "SAVED_LOCALE"));
		// the other types share the store, unencrypted
		CommonUtil.setKeyValue(ctx, "n", 3);
		CommonUtil.setKeyValue(ctx, "b", true);
		CommonUtil.setKeyValue(ctx, "l", 5L);
		assertEquals(3, CommonUtil.getKeyValue(ctx, "n", -1));
		assertTrue(CommonUtil.getKeyValue(ctx, "b", false));
		assertEquals(5L, CommonUtil.getKeyValue(ctx, "l", 0L));
	}

	@Test
	public void networkCheckCountsConnectedWifiMobileOrWimax() {
		ShadowConnectivityManager cm = shadowOf(ctx.getSystemService(ConnectivityManager.class));
		// Wi-Fi absent and mobile only connecting: the general check counts connected links only,
		// so it fails.
		cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTING));
		assertFalse(CommonUtil.checkNetwork(ctx));
		// the typed check also takes a link that is still connecting
		assertTrue(CommonUtil.checkNetwork(ctx, ConnectivityManager.TYPE_MOBILE));
		// WiMAX has no info yet, so the typed check fails; once it is set connected, the general
		// check passes through WiMAX alone.
		assertFalse(CommonUtil.checkNetwork(ctx, ConnectivityManager.TYPE_WIMAX));
		cm.setNetworkInfo(ConnectivityManager.TYPE_WIMAX, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIMAX, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(CommonUtil.checkNetwork(ctx));
	}

	@Test
	public void datesFilesAndUrlSafeBase64() {
		// Parses and formats in the year-month-day hour:minute:second layout; a string in any
		// other layout, such as day/month/year, gives -1.
		long t = CommonUtil.getDateTime("2024-01-31 23:59:58");
		assertEquals("2024-01-31 23:59:58", CommonUtil.getDateTime(t));
		assertEquals("20240131_235958", CommonUtil.getDateTimeForFileName(t));
		assertEquals(-1, CommonUtil.getDateTime("31/01/2024"));
		assertTrue(CommonUtil.getToday().matches("\\d{4}-\\d\\d-\\d\\d"));

		assertEquals("a b.jpg", CommonUtil.getLastFileName("/sdcard/DCIM/a b.jpg"));
		assertEquals(ctx.getExternalCacheDir().getAbsolutePath() + "/profile/", CommonUtil.getExternalStorageCachePath(ctx, "profile"));
		// Sizes step by 1024: 2048 bytes is 2KB, and capacityFormatter2 adds a per-second suffix,
		// so 3*1024*1024 gives 3MB/s.
		assertEquals("0B", CommonUtil.capacityFormatter(0));
		assertEquals("2KB", CommonUtil.capacityFormatter(2048));
		assertEquals("3MB/s", CommonUtil.capacityFormatter2(3 * 1024 * 1024));

		// "Pz8+Pz8/eA==" in the app's URL-safe form
		assertEquals("Pz8-Pz8_eA,,", CommonUtil.Base64Encoding(ctx, "??>???x"));
		assertEquals("??>???x", CommonUtil.Base64Decoding("Pz8-Pz8_eA,,"));
		assertEquals("", CommonUtil.Base64Encoding(ctx, null));
		assertEquals("", CommonUtil.Base64Decoding(null));
	}

	@Test
	public void uuidIsMadeOnceAndKept() {
		String id = CommonUtil.getUuid(ctx);
		// Thirty-six characters is the usual UUID text form; the second call returns the same
		// value, so the first one is saved and reused.
		assertEquals(36, id.length());
		assertEquals(id, CommonUtil.getUuid(ctx));
	}

	@Test
	public void phoneNumberQueryAndUpperTrimText() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.READ_PHONE_NUMBERS);
		shadowOf(ctx.getSystemService(TelephonyManager.class)).setLine1Number("82 10-8282-5678");
		// The leading 82 becomes 0 and the spaces and dashes are dropped, leaving 11 digits.
		assertEquals("01082825678", CommonUtil.getPhoneNumber(ctx));
		// The parameter map is appended to the path as a query string, and the line ends with
		// HTTP/1.1 and CRLF.
		assertEquals("GET /f.php?a=1&b=2 HTTP/1.1\r\n", CommonUtil.genHttpHeader("GET", "/f.php", new HashMap<>(Map.of("a", "1", "b", "2")), "0"));
		assertEquals("FM 95.1", CommonUtil.getUpperTrimString(" fm 95.1 "));
	}
}
