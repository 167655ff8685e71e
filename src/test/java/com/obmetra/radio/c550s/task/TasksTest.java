/*
 * Exercises the app's background tasks under Robolectric against the StandInServer: the stream
 * resolver, the store-version updater and the activity-result chain that follows it, the state
 * report and the phone-number verifier. Each task is built as an anonymous subclass whose
 * callbacks only append a label to the shared calls list. run() executes the task and pumps the
 * main looper until a label appears. setUp resets and restarts the server and builds a fresh
 * Activity before every test, so server replies set in one test do not carry into the next.
 */
package com.obmetra.radio.c550s.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.obmetra.radio.c550s.R;
import com.obmetra.radio.c550s.data.RadioData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TasksTest {

	/**
	 * Labels recorded by task callbacks; run() clears it before executing, so index 0 is the first
	 * callback of the latest run.
	 */
	private final List<String> calls = new ArrayList<>();
	private Activity activity;

	@Before
	public void setUp() {
		StandInServer.reset();
		StandInServer.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Polls up to 200 times at 50 ms, about ten seconds, idling the main looper each pass so
	 * callbacks posted to the main thread get to run. It returns on the first recorded label, or
	 * quietly on timeout with calls empty, so the caller's get(0) then throws.
	 */
	private void run(AsyncTask<Void, Void, ?> task) {
		calls.clear();
		task.execute();
		for (int i = 0; i < 200 && calls.isEmpty(); i++) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// Wrapping the checked exception keeps run() and the test methods free of throws
				// clauses.
				throw new RuntimeException(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private taskRadioResolver resolver(String url) {
		// Each outcome only records a label: the failure as "failed", a success as the resolved
		// address itself.
		return new taskRadioResolver(activity, url, true) {
			@Override
			public void onReceiveFailed() {
				calls.add("failed");
			}

			@Override
			public void onReceiveSuccess(String url) {
				calls.add(url);
			}
		};
	}

	private taskPackageUpdater updater() {
		// Every failure and result callback maps to a fixed label; onUpdate also calls
		// continueUpdate(), so the flow goes on past the version check to the offer dialog the
		// first updater test inspects.
		return new taskPackageUpdater(activity, "0000000001", false) {
			public void onFailedUnknown() { calls.add("unknown"); }
			public void onFailedNetwork() { calls.add("network"); }
			public void onFailedNoRespone() { calls.add("no response"); }
			public void onFailedParsing() { calls.add("parsing"); }
			public void onFailedMessage(String message, boolean finish) { calls.add(message); }
			public void onNoUpdate() { calls.add("no update"); }
			public void onUpdateCancel(boolean result) { calls.add("cancel"); }

			public void onUpdate(int newVersionCode) {
				calls.add("update " + newVersionCode);
				continueUpdate();
			}
		};
	}

	private taskVerifyHomeBoy verifier() {
		return new taskVerifyHomeBoy(activity) {
			public void onRecvSuccess(int result, String msg) { calls.add("ok"); }
			public void onRecvError(int errorCode, String errMsg) { calls.add("error " + errorCode); }
		};
	}

	@Test
	public void radioResolverGivesTheResolvedStreamOrFails() {
		// The server maps this locate path to a stream address, which must reach onReceiveSuccess;
		// by then the progress dialog exists but is no longer showing.
		run(resolver("http://misc-api.useronestudio.com/locate/jazz"));
		assertEquals("http://stream.example/jazz.wav", calls.get(0));
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// A missing file on the media host must end in onReceiveFailed.
		run(resolver("http://media-host.example/missing.txt"));
		assertEquals("failed", calls.get(0));
	}

	@Test
	public void packageUpdaterOffersNewerStoreVersionAndHandlesStoreResults() {
		// The server reports store version 7, so onUpdate fires with 7 and the update dialog
		// follows.
		StandInServer.setOneStoreVersion("{\"verCd\":\"7\",\"verNm\":\"1.7\"}");
		run(updater());
		assertEquals("update 7", calls.get(0));
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.text_updater_dialog_title_update), shadowOf(offer).getTitle().toString());
		// Accepting the offer starts the store for result with the MARKET code and finishes the
		// activity; idling lets any work the click posts run before the started intent is read.
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		IntentForResult store = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("ozstore://STORE/PID=0000000001", store.intent.getDataString());
		assertEquals(taskPackageUpdater.MARKET, store.requestCode);
		assertTrue(activity.isFinishing());

		// A second activity receives the store's result: an UPDATE_PACKAGE OK result with a
		// download path starts the package installer without finishing, and a cancelled
		// APP_INSTALL result then finishes it.
		Activity intro = Robolectric.buildActivity(Activity.class).setup().get();
		taskPackageUpdater.onActivityResult(intro, taskPackageUpdater.UPDATE_PACKAGE, taskPackageUpdater.RESULT_OK,
				new Intent().putExtra("apkDownloadPath", "/sdcard/update.apk"));
		IntentForResult install = shadowOf(intro).getNextStartedActivityForResult();
		assertEquals("application/vnd.android.package-archive", install.intent.getType());
		assertEquals(taskPackageUpdater.APP_INSTALL, install.requestCode);
		assertFalse(intro.isFinishing());
		taskPackageUpdater.onActivityResult(intro, taskPackageUpdater.APP_INSTALL, Activity.RESULT_CANCELED, null);
		assertTrue(intro.isFinishing());
	}

	@Test
	public void packageUpdaterReportsSameVersionBadReplyAndNoNetwork() {
		// Each pair is a server reply and the expected label: null, the server's default reply,
		// gives no update; an HTML page gives parsing; an empty body gives no response.
		String[][] replies = { { null, "no update" }, { "<html>busy</html>", "parsing" }, { "", "no response" } };
		for (String[] reply : replies) {
			StandInServer.setOneStoreVersion(reply[0]);
			run(updater());
			assertEquals(reply[1], calls.get(0));
		}
		// With both Wi-Fi and mobile info cleared, the updater fails with the network label.
		ShadowConnectivityManager network = shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE));
		network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		run(updater());
		assertEquals("network", calls.get(0));
	}

	@Test
	public void stateReportSendsCodeAndDataWhole() throws InterruptedException {
		// The report data holds spaces, a colon and an ampersand, yet the server must receive it
		// as one unbroken data field, so the & must not split the form.
		new StateReportTask(activity, new RadioData(7, "", "Jazz", "http://stream.example/jazz.wav"),
				StateReportTask.FAIL_CODE, "903", "open failed: 404 & retry").execute();
		// No callback reports completion here, so the test polls the server's error reports for up
		// to five seconds instead of using run().
		for (int i = 0; i < 100 && StandInServer.errorReports().isEmpty(); i++) Thread.sleep(50);
		assertEquals("open failed: 404 & retry", StandInServer.errorReports().get(0).get("data"));
	}

	@Test
	public void verifyHomeBoyRefusesMissingOrOverlongNumber() {
		// With both phone permissions granted but no line number set, the verifier reports
		// ERROR_EMPTY_PHONENUMBER.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.READ_PHONE_NUMBERS);
		run(verifier());
		assertEquals("error " + taskVerifyHomeBoy.ERROR_EMPTY_PHONENUMBER, calls.get(0));

		// This number has more digits than the verifier accepts, giving
		// ERROR_UNKOWN_LENGTH_PHONENUMBER.
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("+82 10-1234-567890");
		run(verifier());
		assertEquals("error " + taskVerifyHomeBoy.ERROR_UNKOWN_LENGTH_PHONENUMBER, calls.get(0));
	}
}
