/*
 * Exits on a second back press within two seconds; an earlier press only records the time and
 * shows a toast.
 */
package com.sylemex.module.popup;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.Toast;

/**
 * 뒤로가기 두번으로 종료 (2초 안에 한번 더 누르면 종료)
 */
public class FinishUtil {

	private static long backKeyPressedTime = 0;

	public static void Finish(Activity activity, int keyCode, KeyEvent event) {
		// Example: a press at 10000 stores it; one at 11500 is not past 12000 and finishes.
		if(System.currentTimeMillis() > backKeyPressedTime + 2000) {
			backKeyPressedTime = System.currentTimeMillis();
			Toast.makeText(activity, activity.getString(R.string.cypopup_backkey_toast), Toast.LENGTH_SHORT).show();
		} else {
			activity.finish();
		}
	}
}
