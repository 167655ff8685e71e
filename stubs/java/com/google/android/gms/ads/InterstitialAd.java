/*
 * Stand-in for the AdMob SDK's InterstitialAd (com.google.android.gms.ads), written for running
 * the app here: plain, no network and no real ads. A load succeeds at once; show() of a loaded ad
 * opens and closes a blank placeholder (onAdOpened, then onAdClosed) and the ad must be loaded
 * again, so the app's own ad logic runs.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

	private AdListener adListener;
	private boolean loaded = false;

	public InterstitialAd(Context context) {}

	public void setAdUnitId(String adUnitId) {}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest adRequest) {
		loaded = true;
		if (adListener != null) adListener.onAdLoaded();
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (!loaded) return;
		loaded = false;
		if (adListener != null) {
			adListener.onAdOpened();
			adListener.onAdClosed();
		}
	}
}
