/*
 * Keeps app-wide state for the radio app. onCreate stores the instance in a static field, and
 * getGlobalApplicationContext returns it or throws before then. onCreate also creates a
 * full-screen ad helper, which the three Admob methods use. A static slot holds whatever activity
 * callers pass to setCurrentActivity, and screens can share a playlist and a play position through
 * plain getters and setters. Its base context is wrapped with the locale in Constants.g_strlocale.
 */
package com.obmetra.radio.c550s;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.sylemex.module.common.AdsFull;
import com.sylemex.module.common.Constants;
import com.sylemex.module.common.LocaleHelper;
import com.google.android.gms.ads.AdListener;
import com.obmetra.radio.c550s.data.RadioData;

import java.util.ArrayList;

/**
 * Application Class
 * 공유 인스턴스 설정
 */
public class RadioApplication extends Application {

	//Instance
	private static volatile RadioApplication instance = null;
	/**
	 * Filled only through setCurrentActivity; volatile makes a new value visible to other threads.
	 */
	private static volatile Activity currentActivity = null;
	private AdsFull admobFull = null;

	/// Current Activity 
	public static Activity getCurrentActivity() {
		return currentActivity;
	}

	/// Instance
	public static RadioApplication getGlobalApplicationContext() {
		// instance is set in onCreate, so any call before the application is created throws here.
		if (instance == null)
			throw new IllegalStateException("this application does not inherit com.kakao.GlobalApplication");
		return instance;
	}

	/// Current Activity 
	public static void setCurrentActivity(Activity currentActivity) {
		RadioApplication.currentActivity = currentActivity;
	}

	/**
	 * Application 메모리 초기화 
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		// The instance is assigned first, so getGlobalApplicationContext works for anything
		// created during the rest of onCreate.
		instance = this;
		if(AdsFull.isAbsFull(  ) == false ) {
			// admobFull must be set before any of the Admob methods below run, because each one
			// dereferences it.
			admobFull = AdsFull.getInstance( this );
		} else {
			admobFull = AdsFull.getInstance( this );
		}
	}


	/**
	 * 지정한 언어셋
	 * 국가설정으로 변경
	 */
	@Override
	protected void attachBaseContext(Context base) {
		// The locale is read from Constants.g_strlocale when the base context is attached, the
		// same way Intro and Test do it.
		super.attachBaseContext(LocaleHelper.setLocale(base, Constants.g_strlocale));
	}

	/**
	 * ConfigurationChanged
	 * 국가 설정변경시
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	// ---------------------------------------------------------------
	//
	//		GET / SET
	//
	// ---------------------------------------------------------------

	public ArrayList<RadioData> getPlayList() {
		return playList;
	}

	/**
	 * The position and the list are set separately and are not checked against each other, so
	 * callers must keep the position inside the list.
	 */
	public int iPlayPosition ;

	public ArrayList<RadioData> playList ;
	public int getiPlayPosition() {
		return iPlayPosition;
	}

	public void setiPlayPosition( int nPosition ) {
		this.iPlayPosition = nPosition;
	}

	public void setPlayList(ArrayList<RadioData> list ) {
		this.playList = list;
	}



	//----------- admob 처리 ----------------//
	public boolean AdmobFullView( AdListener adListener ) {
		// Returns whatever AdsFull.Reshow reports for the listener passed in.
		return admobFull.Reshow(adListener);
	}

	public boolean AdmobIsLoding() {
		return admobFull.IsLoding();
	}

	public void AdmobFullViewLoadAD() {
		admobFull.AdmobFullViewLoadAD();
	}

}
