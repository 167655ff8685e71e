/*
 * Inflates the exit popup layout and looks up resource entry names, checking that the R ids used
 * by the popup classes resolve to the app's own resources under the expected names.
 */
package com.sylemex.module.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PopupResourcesTest {

	@Test
	public void handWrittenPopupIdsNameTheAppResources() {
		Context context = RuntimeEnvironment.getApplication();
		// A null parent is enough here, since only the layout's own views are looked up.
		View exit = LayoutInflater.from(context).inflate(R.layout.exit_popup, null);
		assertNotNull(exit.findViewById(R.id.lPopupAsm));
		assertNotNull(exit.findViewById(R.id.wvPopupContents));
		assertEquals("default_popup", context.getResources().getResourceEntryName(R.layout.default_popup));
		assertEquals("cypopup_backkey_toast", context.getResources().getResourceEntryName(R.string.cypopup_backkey_toast));
		assertEquals("PopupDialog", context.getResources().getResourceEntryName(R.style.PopupDialog));
	}
}
