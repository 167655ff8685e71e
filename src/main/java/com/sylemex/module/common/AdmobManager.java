package com.sylemex.module.common;

import com.google.android.gms.ads.AdRequest;

/**
 * 애드몹 광고 요청 및 광고 단위 ID
 */
public class AdmobManager {

	// 전면광고 단위 ID (AdMob 테스트용 전면광고 ID)
	private static final String ADMOB_INTERSTITIAL_ID = "ca-app-pub-3940256099942544/1033173712";

	public static AdRequest getAdRequest() {
		return new AdRequest.Builder().build();
	}

	public static String getAdmobInterstitialId() {
		return ADMOB_INTERSTITIAL_ID;
	}
}
