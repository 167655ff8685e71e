/*
 * Stand-in for the AdMob SDK's AdListener (com.google.android.gms.ads), written for running the
 * app here: plain, only the callbacks the app overrides, each empty by default.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {}
	public void onAdFailedToLoad(int errorCode) {}
	public void onAdOpened() {}
	public void onAdLeftApplication() {}
	public void onAdClosed() {}
}
