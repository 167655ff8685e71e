/*
 * Tests of two small activities built directly with Robolectric, without Host. FrameMove's panel
 * is toggled by clicks and its visibility and toast are checked. The Test activity is checked for
 * the store version request it starts, and for the receiver it registers for the store's reply,
 * which the test then sends.
 */
package com.obmetra.radio.c550s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OtherActivitiesTest {

	@org.junit.Test
	public void frameMoveSlidesTheSecondPanelInAndOut() {
		FrameMove activity = Robolectric.buildActivity(FrameMove.class).setup().get();
		View view2 = activity.findViewById(R.id.view2);
		assertEquals(View.GONE, view2.getVisibility());
		activity.findViewById(R.id.view1Btn).performClick();
		// Each click on view1Btn toggles view2: GONE becomes VISIBLE and back.
		assertEquals(View.VISIBLE, view2.getVisibility());
		activity.findViewById(R.id.view1Btn).performClick();
		assertEquals(View.GONE, view2.getVisibility());
		activity.findViewById(R.id.view1Btn).performClick();
		activity.findViewById(R.id.view2Btn).performClick();
		// view2Btn hides the panel that the click before opened, and shows a toast.
		assertEquals(View.GONE, view2.getVisibility());
		assertEquals("View2 Btn Clicked", ShadowToast.getTextOfLatestToast());
	}

	@org.junit.Test
	public void testAsksTheStoreForItsVersionAndListensForTheReply() {
		com.obmetra.radio.c550s.Test activity = Robolectric.buildActivity(com.obmetra.radio.c550s.Test.class).setup().get();
		Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals("onestore://uplusstore/versioncheck/korea.sumradio.sylemex.apps", request.getDataString());
		assertEquals("com.lguplus.appstore", request.getComponent().getPackageName());
		// A receiver registered for the reply action shows that the activity waits for the store's
		// answer.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("com.lguplus.appstore.VERSIONCHECK")));
		activity.sendBroadcast(new Intent("com.lguplus.appstore.VERSIONCHECK").putExtra("RESULT", "000"));
	}
}
