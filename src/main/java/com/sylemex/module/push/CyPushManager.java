/*
 * Keeps one boolean for push in its own preferences file; the two setters write true or false, and
 * getIsUsingPush reads it back.
 */
package com.sylemex.module.push;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 푸쉬 받기 설정 (ON/OFF 값만 저장, 저장된 값이 없으면 OFF)
 */
public class CyPushManager {

	private static final String PREF_NAME = "CyPushManager";
	private static final String PREF_KEY_USING_PUSH = "PREF_KEY_USING_PUSH";

	public static void setEnablePush(Context context) {
		setUsingPush(context, true);
	}

	public static void setDisablePush(Context context) {
		setUsingPush(context, false);
	}

	public static boolean getIsUsingPush(Context context) {
		// MODE_MULTI_PROCESS on both read and write lets a process read a value another process
		// wrote.
		return context.getSharedPreferences(PREF_NAME, Context.MODE_MULTI_PROCESS).getBoolean(PREF_KEY_USING_PUSH, false);
	}

	private static void setUsingPush(Context context, boolean bUsing) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_MULTI_PROCESS).edit();
		editor.putBoolean(PREF_KEY_USING_PUSH, bUsing);
		// commit writes synchronously, so the value is stored before the setter returns.
		editor.commit();
	}
}
