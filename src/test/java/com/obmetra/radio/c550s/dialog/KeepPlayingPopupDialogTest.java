/*
 * Tests KeepPlayingPopupDialog in a plain FragmentActivity. The listener records "keep" or "stop"
 * and checks that it received this same dialog. The test checks that the dialog cannot be
 * cancelled, that each tap on the checkbox writes KEEP_PLAYING_POPUP at once, that both buttons
 * reach the listener, and that the dialog is gone after the activity is recreated.
 */
package com.obmetra.radio.c550s.dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.obmetra.radio.c550s.fragment.listener.OnPopupPlayingDialogListener;
import com.sylemex.module.common.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KeepPlayingPopupDialogTest {

	final List<String> calls = new ArrayList<>();
	KeepPlayingPopupDialog d;

	@Test
	public void buttonsReachTheListenerAndTheCheckboxIsStored() {
		ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
		FragmentActivity activity = host.get();
		d = KeepPlayingPopupDialog.newInstance(null, new OnPopupPlayingDialogListener() {
			@Override
			public void onClickPositive(KeepPlayingPopupDialog dialog) {
				// "?" would show that a different dialog object was passed to the callback.
				calls.add(dialog == d ? "keep" : "?");
			}

			@Override
			public void onClickNegative(KeepPlayingPopupDialog dialog) {
				calls.add(dialog == d ? "stop" : "?");
			}
		});
		d.show(activity.getSupportFragmentManager(), "keep");
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(d.isCancelable());

		// The tap toggles the checkbox on and stores true immediately, before any button is
		// pressed.
		d.cbDoNotShow.performClick();
		assertTrue(CommonUtil.getKeyValue(activity, "KEEP_PLAYING_POPUP", false));
		d.txPositive.performClick();
		// A second tap toggles it off and stores false.
		d.cbDoNotShow.performClick();
		assertFalse(CommonUtil.getKeyValue(activity, "KEEP_PLAYING_POPUP", true));
		d.txNegative.performClick();
		assertEquals(List.of("keep", "stop"), calls);

		// recreated (rotation), the dialog has lost its listener and closes
		host.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(host.get().getSupportFragmentManager().findFragmentByTag("keep"));
	}
}
