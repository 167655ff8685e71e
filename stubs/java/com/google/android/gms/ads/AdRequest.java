/*
 * Stand-in for the AdMob SDK's AdRequest (com.google.android.gms.ads), written for running the
 * app here: plain, an empty request built through AdRequest.Builder.
 */
package com.google.android.gms.ads;

public final class AdRequest {

	private AdRequest() {}

	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
