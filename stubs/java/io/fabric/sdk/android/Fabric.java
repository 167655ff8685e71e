/*
 * Stand-in for Fabric (io.fabric.sdk.android), the crash-reporting SDK's entry point, written for
 * running the app here: plain, it starts nothing and reports nothing.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
	public static void with(Context context, Object... kits) {}
}
