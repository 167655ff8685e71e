/*
 * Tests the HTTP helpers against the StandInServer: URLConn3's blocking form post, URLConn2's
 * multipart upload that answers through a Handler, and the RequestSendData task with its data and
 * error callbacks. Asynchronous results land in the shared replies list. await() idles the main
 * looper until that list reaches a running total, so each call passes the cumulative count, not a
 * per-request one.
 */
package com.sylemex.module.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sylemex.module.common.task.RequestSendData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

/** URLConn2, URLConn3 and RequestSendData against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class URLConnTest {

	static final String FAVOURITE = "http://api.example/z_worldradio/api/android/init/appCheck_favorite.php";
	static final String UPLOAD = "http://upload.media-host.example/bbs/request_channel.fileupload.php";
	private final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * Filled by the Handler and the request callbacks; an error adds null so the count still
	 * advances.
	 */
	private final List<String> replies = new ArrayList<>();

	@Before
	public void server() {
		StandInServer.start();
	}

	/**
	 * Up to 300 polls at 50 ms, about fifteen seconds; it returns once count replies exist, or
	 * quietly on timeout.
	 */
	private void await(int count) throws InterruptedException {
		for (int i = 0; i < 300 && replies.size() < count; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void urlConn3PostsFormAndQueryAndGivesNullOnFailure() {
		// Surrounding spaces in the form body make no difference, and parameters in the query
		// string work as well as in the body.
		assertEquals("on", URLConn3.SendData(FAVOURITE, " session=c3&id=7&check=true ", 5000));
		assertEquals("on", URLConn3.SendData(FAVOURITE + "?session=c3&id=7", "", 5000));
		// An unknown host, a missing path and a null address each give null rather than an
		// exception.
		assertNull(URLConn3.SendData("http://nohost.invalid/x.php", "a=1", 5000));
		assertNull(URLConn3.SendData("http://api.example/missing.txt", "a=1", 5000));
		assertNull(URLConn3.SendData(null, "a=1", 5000));
	}

	@Test
	public void urlConn2SendFileUploadsMultipartAndReportsFailure() throws Exception {
		File image = File.createTempFile("profile", ".jpg");
		// 2500 bytes with a non-zero last byte, so a truncated upload fails the byte comparison.
		byte[] bytes = new byte[2500];
		bytes[2499] = 7;
		Files.write(image.toPath(), bytes);
		List<Integer> codes = new ArrayList<>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				codes.add(msg.arg1);
				replies.add(msg.getData().getString("result"));
			}
		};
		int before = StandInServer.uploads().size();
		// Two file fields point at the same image, so the server stores two uploads; 77 comes back
		// as arg1 on success.
		URLConn2.SendFile(handler, UPLOAD, Map.of("device", "and", "title", "서울 FM"),
				Map.of("pimg", image.getAbsolutePath(), "pimg2", image.getAbsolutePath()), true, 15000, 77);
		await(1);
		assertEquals(List.of(77), codes);
		assertTrue(replies.get(0), replies.get(0).contains("\"result\":\"ok\""));
		// The stored name is pulled from the reply's file_name field to look up the saved bytes.
		String stored = replies.get(0).replaceAll(".*\"file_name\":\"([^\"]+)\".*", "$1");
		assertArrayEquals(bytes, StandInServer.uploads().get(stored));
		assertEquals(before + 2, StandInServer.uploads().size());
		assertEquals("서울 FM", StandInServer.uploadFields().get("title"));

		// An unknown host makes SendFile post -1 as arg1 instead of the request code.
		URLConn2.SendFile(handler, "http://nohost.invalid/up.php", Map.of("device", "and"), Map.of(), false, 1000, 77);
		await(2);
		assertEquals(List.of(77, -1), codes);
	}

	@Test
	public void requestSendDataRepliesOrReportsTheError() throws Exception {
		List<Integer> errors = new ArrayList<>();
		class Request extends RequestSendData {
			Request(String url) {
				super(ctx, url);
			}

			@Override
			public void RecvData(String recvData) {
				replies.add(recvData);
			}

			@Override
			public void RecvError(int errCode, String errMsg) {
				errors.add(errCode);
				replies.add(null);
			}
		}
		// The varargs become the form parameters, one of them with a leading &; the server answers
		// on.
		new Request(FAVOURITE).execute("&session=rsd", "id=9", "check=true");
		await(1);
		new Request("http://nohost.invalid/x.php").execute("a=1");
		await(2);
		new Request(FAVOURITE).execute();
		await(3);
		shadowOf(ctx.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		new Request(FAVOURITE).execute("&session=rsd&id=9");
		await(4);
		assertEquals("on", replies.get(0));
		// Errors arrive in call order: -4 for the unknown host, -3 for the call with no
		// parameters, and 1 after mobile info is cleared.
		assertEquals(List.of(-4, -3, 1), errors);
	}
}
