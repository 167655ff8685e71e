/*
 * Hosts five tab fragments in one container, creating each on its first selection and afterwards
 * only hiding and showing them, while iCurTab records the visible one. An intent chooses the tab,
 * may hand the player tab a bundle to play, and may carry a refresh URL. Refreshes of web tabs 1
 * and 2 are also requested through stored flags, and run when a tab is selected or fragments
 * resume. The back key goes first to the current tab, then stops the radio service, keeps it
 * running or asks the user. A language change rebuilds the activity on the same tab.
 */
package com.obmetra.radio.c550s;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.webkit.CookieSyncManager;

import com.google.android.gms.ads.AdListener;
import com.obmetra.radio.c550s.dialog.KeepPlayingPopupDialog;
import com.obmetra.radio.c550s.fragment.FragmentPlayer;
import com.obmetra.radio.c550s.fragment.FragmentSetting;
import com.obmetra.radio.c550s.fragment.FragmentWebView;
import com.obmetra.radio.c550s.fragment.listener.OnMainMenuListener;
import com.obmetra.radio.c550s.fragment.listener.OnPopupPlayingDialogListener;
import com.obmetra.radio.c550s.service.RadioService;
import com.sylemex.module.common.CommonUtil;
import com.sylemex.module.common.Constants;
import com.sylemex.module.common.LocaleHelper;

/**
 * 메인 화면
 * 탭 0 즐겨찾기, 1 TOP 100, 2 채널, 3 라디오, 4 설정
 */
public class Main2 extends FragmentActivity implements OnMainMenuListener, View.OnClickListener {

	/**
	 * Indexed by tab number, in step with TAB_BUTTONS; the tag is how an existing fragment is
	 * found again on later selections.
	 */
	private static final String[] TAB_TAGS = { FragmentWebView.FRAGMENT_TAG_FAVORITE, FragmentWebView.FRAGMENT_TAG,
			FragmentWebView.FRAGMENT_TAG_CHANNEL, FragmentPlayer.FRAGMENT_TAG, FragmentSetting.FRAGMENT_TAG };
	/**
	 * URL keys exist only for web tabs 0 to 2; newTab returns before indexing this array for tabs
	 * 3 and 4.
	 */
	private static final String[] TAB_URL_KEYS = { "tab1", "tab1_2", "tab4" };
	/**
	 * Stored refresh flag per tab; index 0 is null because refreshWebTab is only called for tabs 1
	 * and 2.
	 */
	private static final String[] REFRESH_KEYS = { null, "PREF_KEY_REFRESH_TOP100", "PREF_KEY_REFRESH_CHANNEL" };
	private static final int[] TAB_BUTTONS = { R.id.btnTabFavorite, R.id.btnTabTop100, R.id.btnTabChannel,
			R.id.btnTabRadio, R.id.btnTabSetting };

	/**
	 * Also the fallback in loadIntent, so an intent without RADIO_TAB_CHANGE keeps the current
	 * tab.
	 */
	private int iCurTab = 0;
	/** 인텐트로 받은 새로고침 URL (RADIO_REFRESH_URL) */
	private String refreshUrl = null;

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(LocaleHelper.setLocale(newBase, Constants.g_strlocale));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CookieSyncManager.createInstance(this);
		setContentView(R.layout.main2);
		for (int i = 0; i < TAB_BUTTONS.length; i++) {
			View btn = findViewById(TAB_BUTTONS[i]);
			// This index tag is what onClick passes to selectTab.
			btn.setTag(i);
			btn.setOnClickListener(this);
		}
		loadIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		loadIntent(intent);
	}

	/**
	 * RADIO_TAB_CHANGE 탭 선택, RADIO_PLAY_NOW 재생, RADIO_REFRESH_URL 새로고침
	 */
	private void loadIntent(Intent intent) {
		Bundle bundle = intent.getExtras();
		// Reset on every intent, so a URL from an earlier intent is never reused.
		refreshUrl = bundle == null ? null : bundle.getString("RADIO_REFRESH_URL");
		selectTab(intent.getIntExtra("RADIO_TAB_CHANGE", iCurTab), bundle);
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
		refreshWebTab(1, REFRESH_KEYS[1]);
		refreshWebTab(2, REFRESH_KEYS[2]);
		// Cleared after both calls, so an intent URL that neither web tab could use is dropped
		// instead of waiting.
		refreshUrl = null;
	}

	// 새로고침 요청된 웹 탭 다시 읽기
	private void refreshWebTab(int tab, String flagKey) {
		FragmentWebView web = (FragmentWebView) getSupportFragmentManager().findFragmentByTag(TAB_TAGS[tab]);
		boolean bRequested = CommonUtil.getKeyValue(this, flagKey, false) || (refreshUrl != null && tab == iCurTab);
		// Returns without clearing the flag when the fragment or its view does not exist yet, so
		// the request waits for a later selectTab or onResumeFragments.
		if (web == null || web.getView() == null || !bRequested) return;
		CommonUtil.setKeyValue(this, flagKey, false);
		// The intent URL wins over the stored one, and both are cleared so each is used once; with
		// both flags set and a stored URL, tab 1 reloads that URL and tab 2 finds it already
		// cleared.
		String url = refreshUrl != null ? refreshUrl : CommonUtil.getKeyValue(this, "PREF_KEY_REFRESH_URL", "");
		CommonUtil.setKeyValue(this, "PREF_KEY_REFRESH_URL", "");
		refreshUrl = null;
		if (CommonUtil.isEmpty(url)) web.LoadRefresh();
		else web.LoadRefresh(url);
	}

	private void selectTab(int tab, Bundle bundle) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		for (int i = 0; i < TAB_TAGS.length; i++) {
			Fragment fragment = fm.findFragmentByTag(TAB_TAGS[i]);
			if (i != tab) {
				if (fragment != null) ft.hide(fragment);
			} else if (fragment == null) {
				ft.add(R.id.layoutMainContents, newTab(i, bundle), TAB_TAGS[i]);
			} else {
				// A player tab created now gets the bundle through newInstance; an existing one
				// reloads only when RADIO_PLAY_NOW is true, so a tab click with a null bundle
				// leaves playback alone.
				if (i == 3 && bundle != null && bundle.getBoolean("RADIO_PLAY_NOW", false))
					((FragmentPlayer) fragment).loadBundle(bundle);
				ft.show(fragment);
			}
		}
		ft.commit();
		// Runs the add at once so refreshWebTab and getCurrentTab can find the new fragment by its
		// tag.
		fm.executePendingTransactions();
		// Must be set before refreshWebTab, whose intent URL check compares the tab with iCurTab.
		iCurTab = tab;
		for (int i = 0; i < TAB_BUTTONS.length; i++) findViewById(TAB_BUTTONS[i]).setSelected(i == tab);
		if (tab == 1 || tab == 2) refreshWebTab(tab, REFRESH_KEYS[tab]);
	}

	private Fragment newTab(int tab, Bundle bundle) {
		if (tab == 3) return FragmentPlayer.newInstance(bundle);
		if (tab == 4) return FragmentSetting.newInstance();
		Bundle webBundle = new Bundle();
		webBundle.putString(FragmentWebView.BUNDLE_LOAD_URL, CommonUtil.getKeyValue(this, TAB_URL_KEYS[tab], ""));
		return FragmentWebView.newInstance(webBundle, null, tab == 0);
	}

	private Fragment getCurrentTab() {
		return getSupportFragmentManager().findFragmentByTag(TAB_TAGS[iCurTab]);
	}

	@Override
	public void onClick(View v) {
		selectTab((Integer) v.getTag(), null);
	}

	@Override
	public void onBackPressed() {
		Fragment fragment = getCurrentTab();
		if (fragment instanceof FragmentWebView && ((FragmentWebView) fragment).allowBackPressed()) return;
		if (fragment instanceof FragmentSetting && ((FragmentSetting) fragment).allowBackPressed()) return;

		// Any status other than 4 stops the service and exits; with 4, a set KEEP_PLAYING_POPUP
		// reuses the stored KEEP_PLAYING answer, otherwise the dialog asks and stores the answer.
		if (RadioService.iRadioStatus != 4) {
			stopRadio();
			finish();
		} else if (CommonUtil.getKeyValue(this, "KEEP_PLAYING_POPUP", false)) {
			if (!CommonUtil.getKeyValue(this, "KEEP_PLAYING", false)) stopRadio();
			finish();
		} else {
			KeepPlayingPopupDialog.newInstance(null, new OnPopupPlayingDialogListener() {
				@Override
				public void onClickPositive(KeepPlayingPopupDialog dialog) {
					CommonUtil.setKeyValue(Main2.this, "KEEP_PLAYING", true);
					dialog.dismiss();
					finish();
				}

				@Override
				public void onClickNegative(KeepPlayingPopupDialog dialog) {
					CommonUtil.setKeyValue(Main2.this, "KEEP_PLAYING", false);
					dialog.dismiss();
					stopRadio();
					finish();
				}
			}).show(getSupportFragmentManager(), "KeepPlayingPopupDialog");
		}
	}

	// 라디오 서비스 종료 (명령 5)
	private void stopRadio() {
		Intent intent = new Intent(this, RadioService.class);
		intent.putExtra("RADIO_SERVICE_COMMAND", 5);
		startService(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Fragment fragment = getCurrentTab();
		// The settings tab forwards results to the web view it last opened; the player tab ignores
		// them.
		if (fragment instanceof FragmentSetting) fragment = ((FragmentSetting) fragment).getLastWebviewFragment();
		if (fragment instanceof FragmentWebView) fragment.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void updateConfiguration() {
		String savedLocale = CommonUtil.getKeyValue(this, "SAVED_LOCALE", Constants.g_strlocale);
		// Turns stored zh_rcn and zh_rtw into the zh_CN and zh_TW forms that
		// LocaleHelper.setLocale maps to country locales; other values pass through unchanged.
		Constants.g_strlocale = savedLocale.equals("zh_rcn") ? "zh_CN" : savedLocale.equals("zh_rtw") ? "zh_TW" : savedLocale;
		Intent intent = new Intent(this, Main2.class);
		intent.putExtra("RADIO_TAB_CHANGE", iCurTab);
		// Restarting makes attachBaseContext apply the new locale, and the RADIO_TAB_CHANGE extra
		// reopens the same tab.
		finish();
		startActivity(intent);
	}

	@Override
	public void showFullBanner(String bannerCheckCode) {
		RadioApplication.getGlobalApplicationContext().AdmobFullView(new AdListener() {
			@Override
			public void onAdClosed() {
				RadioApplication.getGlobalApplicationContext().AdmobFullViewLoadAD();
			}
		});
	}
}
