package com.sylemex.module.common;

import java.util.Locale;

/**
 * 앱 전역 상수 및 공유 값
 */
public class Constants {

	// 현재 언어 (Locale.toString() 형식: en, ko, zh_CN, zh_TW ...). Intro 가 정하기 전에는 폰의 언어.
	public static String g_strlocale = Locale.getDefault().getLanguage();

	// 사용자 고유 코드 (설정 전에는 "")
	public static String USER_UNQ_CODE = "";

	// 최초 설치 여부
	public static boolean isFasetInstall = false;

	// 라디오를 아직 한번도 재생하지 않았는지 여부
	public static boolean isNotPlayRadioStart = false;

	// 전면광고 노출 막음 (노출 후 true, Intro 에서 60분 지나면 false)
	public static boolean isNotAdmobFullPop = false;
}
