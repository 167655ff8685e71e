/*
 * Tests ShutdownPopupDialog in a plain FragmentActivity. The listener logs each callback, checking
 * that the first argument is this dialog and recording the remaining arguments for positive and
 * their count for negative. The test checks the default choice, choosing a preset item, how typed
 * minutes are accepted or refused, and that the dialog is gone after recreation.
 */
package com.obmetra.radio.c550s.dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.obmetra.radio.c550s.R;
import com.obmetra.radio.c550s.fragment.listener.OnPopupDialogSelectListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShutdownPopupDialogTest {

	final List<String> calls = new ArrayList<>();
	ShutdownPopupDialog d;

	@Test
	public void okPassesTheDialogAndTheChosenMinutes() {
		ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
		FragmentActivity activity = host.get();
		d = ShutdownPopupDialog.newInstance(null, new OnPopupDialogSelectListener() {
			@Override
			public void onClickPositive(Object... args) {
				// Positive logs the arguments after the dialog as a list, so one chosen value
				// gives "ok [120]".
				calls.add((args[0] == d ? "ok " : "? ") + Arrays.asList(args).subList(1, args.length));
			}

			@Override
			public void onClickNegative(Object... args) {
				// Negative logs how many arguments follow the dialog; the expected "cancel 0"
				// means none.
				calls.add((args[0] == d ? "cancel " : "? ") + (args.length - 1));
			}
		});
		d.show(activity.getSupportFragmentManager(), "sleep");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.style.FragmentPopupDialog, d.getTheme());
		assertTrue(d.btnShutdownItem1.isSelected());
		// Item 1 starts selected and the custom field starts at "15".
		assertEquals("15", d.etShutdownCustom.getText().toString());

		// Tapping the row selects its button, clears item 1, and the label shows 120 with the
		// minute suffix.
		d.layoutShutdownItem6.performClick();
		assertTrue(d.btnShutdownItem6.isSelected());
		assertFalse(d.btnShutdownItem1.isSelected());
		assertEquals("120 " + activity.getString(R.string.text_turnoff_minute), d.txShutdownItem6.getText().toString());
		d.txPositive.performClick();
		// typed minutes: digits only, at most three; empty or 0 is refused
		d.etShutdownCustom.setText("7a");
		d.txPositive.performClick();
		d.etShutdownCustom.setText("0");
		d.txPositive.performClick();
		d.etShutdownCustom.setText("1234");
		d.txPositive.performClick();
		d.txNegative.performClick();
		assertEquals(List.of("ok [120]", "ok [123]", "cancel 0"), calls);

		// recreated (rotation), the dialog has lost its listener and closes
		host.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(host.get().getSupportFragmentManager().findFragmentByTag("sleep"));
	}
}
