package com.sylemex.module.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * 저장된 언어를 Context 에 적용
 */
public class LocaleHelper {

	// attachBaseContext 에서 호출
	public static Context setLocale(Context context, String strLocale) {
		Locale locale;
		// zh_CN, zh_TW 는 국가까지 있는 Locale 로 바꾼다.
		if(strLocale.equals("zh_CN"))
			locale = Locale.SIMPLIFIED_CHINESE;
		else if(strLocale.equals("zh_TW"))
			locale = Locale.TRADITIONAL_CHINESE;
		else
			locale = new Locale(strLocale);
		Locale.setDefault(locale);

		Configuration config = new Configuration();
		config.locale = locale;
		context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
		return context;
	}

	// Fragment.onAttach 에서 호출
	public static void onAttach(Activity activity, String strLocale) {
		setLocale(activity, strLocale);
	}
}
