/*
 * Tests of DefaultPopupDialog hosted in a plain FragmentActivity. show builds a new activity,
 * fills the argument Bundle for a given control type and subtitle, passes a listener that records
 * each callback in calls, and idles the looper so the dialog's view exists. The tests check which
 * regions each type shows, that every button and the back key reach the listener, the progress
 * mode, and that a recreated activity drops the dialog.
 */
package com.obmetra.radio.c550s.dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.obmetra.radio.c550s.R;
import com.obmetra.radio.c550s.fragment.listener.OnPopupDefaultDialogListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DefaultPopupDialogTest {

	/**
	 * Callback names in the order the listener received them.
	 */
	final List<String> calls = new ArrayList<>();
	/**
	 * Kept as a field so a test can recreate the same activity after show.
	 */
	ActivityController<FragmentActivity> host;

	DefaultPopupDialog show(int type, String subTitle) {
		host = Robolectric.buildActivity(FragmentActivity.class).setup();
		FragmentActivity activity = host.get();
		Bundle args = new Bundle();
		args.putInt(DefaultPopupDialog.TYPE_CONTROL, type);
		args.putString(DefaultPopupDialog.TITLE, "Title");
		args.putString(DefaultPopupDialog.SUBTITLE, subTitle);
		args.putString(DefaultPopupDialog.POSITIVE, "Yes");
		args.putString(DefaultPopupDialog.NEGATIVE, "No");
		args.putString(DefaultPopupDialog.CONFIRMATIVE, "Check");
		args.putBoolean(DefaultPopupDialog.ENABLECONTENTS, true);
		DefaultPopupDialog d = DefaultPopupDialog.newInstance(args, new OnPopupDefaultDialogListener() {
			public void onKeyBack(DefaultPopupDialog dialog) { calls.add("back"); }
			public void onClickConfirm(DefaultPopupDialog dialog) { calls.add("confirm"); }
			public void onClickPositive(DefaultPopupDialog dialog) { calls.add("positive"); }
			public void onClickNegative(DefaultPopupDialog dialog) { calls.add("negative"); }
		});
		d.show(activity.getSupportFragmentManager(), "popup");
		// Idling runs the fragment transaction, without which getView would still be null.
		shadowOf(Looper.getMainLooper()).idle();
		return d;
	}

	static int visibility(DefaultPopupDialog d, int id) {
		// Fails if the view is missing from the dialog's layout for the chosen type.
		return d.getView().findViewById(id).getVisibility();
	}

	@Test
	public void twoButtonsConfirmAndBackReachTheListener() {
		DefaultPopupDialog d = show(DefaultPopupDialog.TYPE_CONTROL_TWO_BUTTON, "Sub");
		assertEquals(View.VISIBLE, visibility(d, R.id.layoutDiagTwoButton));
		assertEquals(View.VISIBLE, visibility(d, R.id.layoutDiagSubTitleRegion));
		assertEquals(View.GONE, visibility(d, R.id.ivDiagIcon));
		assertEquals("Title", ((TextView) d.getView().findViewById(R.id.txDiagTitle)).getText().toString());
		assertEquals(R.style.FragmentPopupDialog, d.getTheme());
		d.getView().findViewById(R.id.txPositive).performClick();
		d.getView().findViewById(R.id.txNegative).performClick();
		d.getView().findViewById(R.id.txConfirmative).performClick();
		// Both halves of one back press are sent, and a single "back" is expected, so one press
		// reports once.
		d.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		d.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("positive", "negative", "confirm", "back"), calls);
		// None of the clicks dismissed the dialog; closing it is left to the listener.
		assertTrue(d.getDialog().isShowing());
	}

	@Test
	public void oneButtonWithoutTitleAndTheProgressMode() {
		// A null subtitle hides the subtitle region.
		DefaultPopupDialog d = show(DefaultPopupDialog.TYPE_CONTROL_ONE_BUTTON_NOTITLE, null);
		assertEquals(View.GONE, visibility(d, R.id.layoutDiagMainTitleRegion));
		assertEquals(View.GONE, visibility(d, R.id.layoutDiagTwoButton));
		assertEquals(View.VISIBLE, visibility(d, R.id.layoutDiagOneButton));
		assertEquals(View.GONE, visibility(d, R.id.layoutDiagSubTitleRegion));
		d.getView().findViewById(R.id.txPositive).performClick();
		// The one-button layout reuses txPositive.
		assertEquals(List.of("positive"), calls);

		// showRunning swaps the button region for the running container and sets its message.
		d.showRunning("Working");
		assertEquals(View.GONE, visibility(d, R.id.layoutDiagControlRegion));
		assertEquals(View.VISIBLE, visibility(d, R.id.layoutDiagViewContainerRunning));
		assertEquals("Working", ((TextView) d.getView().findViewById(R.id.txDiagRunningMsg)).getText().toString());
	}

	@Test
	public void recreatedWithoutItsListenerItCloses() {
		show(DefaultPopupDialog.TYPE_CONTROL_TWO_BUTTON, "Sub");
		// The listener cannot be kept across recreation, so the restored dialog removes itself,
		// leaving no fragment under its tag.
		host.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(host.get().getSupportFragmentManager().findFragmentByTag("popup"));
	}
}
