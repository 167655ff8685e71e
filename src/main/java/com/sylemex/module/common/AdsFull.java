package com.sylemex.module.common;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

/**
 * 애드몹 전면광고 (앱에 하나)
 * 한번 노출하면 Constants.isNotAdmobFullPop 으로 막고 노출 시각을 admobsettime 에 저장한다.
 * (Intro 에서 60분이 지나면 다시 풀어준다.)
 */
public class AdsFull {

	private static AdsFull instance = null;

	private Context context;
	private InterstitialAd interstitialAd;

	private AdsFull(Context context) {
		this.context = context;
		interstitialAd = new InterstitialAd(context);
		interstitialAd.setAdUnitId(AdmobManager.getAdmobInterstitialId());
		AdmobFullViewLoadAD();
	}

	// 인스턴스가 만들어져 있는지
	public static boolean isAbsFull() {
		return instance != null;
	}

	public static synchronized AdsFull getInstance(Context context) {
		if(instance == null) {
			instance = new AdsFull(context);
		}
		return instance;
	}

	// 전면광고 로드
	public void AdmobFullViewLoadAD() {
		interstitialAd.loadAd(AdmobManager.getAdRequest());
	}

	// 광고가 로드되어 보여줄 수 있는지
	public boolean IsLoding() {
		return interstitialAd.isLoaded();
	}

	// 전면광고 노출, 노출했으면 true
	public boolean Reshow(AdListener listener) {
		if(Constants.isNotAdmobFullPop || !interstitialAd.isLoaded()) {
			return false;
		}
		Constants.isNotAdmobFullPop = true;
		CommonUtil.setKeyValue(context, "admobsettime", Long.toString(System.currentTimeMillis()));
		interstitialAd.setAdListener(listener);
		interstitialAd.show();
		return true;
	}
}
