/*
 * Builds and drives the settings screen. It inflates the settings layout, gives each clickable row
 * and switch one of the integer ids declared below, and sends every click through a single onClick
 * switch. Boolean options live in key-value preferences through CommonUtil, while push state lives
 * in CyPushManager. Each toggle reads the current value, writes the inverse and calls updateUI,
 * which redraws every switch, the sleep time, the version badge and the language label from
 * storage. Rows that open sub-screens pass a Bundle to the OnMoreTabMenuListener set through
 * newInstance. A store version check keeps its receiver and progress dialog in static fields,
 * which are created on request and released in onStop.
 */
package com.obmetra.radio.c550s.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylemex.module.common.CommonUtil;
import com.sylemex.module.common.Constants;
import com.sylemex.module.common.LOG;
import com.sylemex.module.common.LocaleHelper;
import com.sylemex.module.push.CyPushManager;
import com.obmetra.radio.c550s.R;
import com.obmetra.radio.c550s.dialog.ShutdownPopupDialog;
import com.obmetra.radio.c550s.fragment.listener.OnMoreTabMenuListener;
import com.obmetra.radio.c550s.fragment.listener.OnPopupDialogSelectListener;
import com.obmetra.radio.c550s.service.RadioService;
import com.obmetra.radio.c550s.task.taskPackageUpdater;

import java.util.Locale;

public class FragmentSettingMain extends Fragment implements View.OnClickListener
{
	public static final String FRAGMENT_TAG = "FragmentSettingMain";
	/**
	 * Ids that loadLayout gives the rows in place of their layout ids, so onClick can switch on
	 * these constants. The values from 100 up go to the switch images. Every value must stay
	 * distinct, since duplicate case labels in onClick's switch would not compile.
	 */
	public static final int ID_LANGUAGE							= 10;
	public static final int ID_PUSH								= 20;
	public static final int ID_3GLTE							= 30;
	public static final int ID_ALARM							= 40;
	public static final int ID_SHUTDOWN							= 50;
	public static final int ID_ADD_BROADCAST					= 60;
	public static final int ID_MISS_TRANSLATION					= 70;
	public static final int ID_EVALUATION						= 80;
	public static final int ID_VERSION							= 90;
	public static final int ID_KEEP_PLAYING						= 91;
	public static final int ID_AUTO_RETRY						= 92;
	public static final int ID_HUVLE_NOTI						= 93; //Huvle Noti
	public static final int ID_OPEN_LICENSE						= 94;
	public static final int ID_NOTIFICATION						= 95;

	/********************************************************************************/
	public static final int ID_TOGGLE_PUSH						= 100;
	public static final int ID_TOGGLE_3G						= 110;
	public static final int ID_TOGGLE_ALARM						= 120;
	public static final int ID_TOGGLE_KEEP_PLAYING				= 130;
	public static final int ID_TOGGLE_AUTO_RETRY				= 131;
	public static final int ID_TOGGLE_HUVLE_NOTI				= 132; //Huvle Noti

	/******************************************************/
	public RelativeLayout layoutLanguage;
	/**
	 * Row containers found in loadLayout. Each one is also a click target whose id is one of the
	 * constants above.
	 */
	public RelativeLayout layoutPush;
	public RelativeLayout layout3glte;
	public RelativeLayout layoutAlarm;
	public RelativeLayout layoutShutdown;
	public RelativeLayout layoutAddBroadCast;
	public RelativeLayout layoutMissTranslation;
	public RelativeLayout layoutEvaluation;
	public RelativeLayout layoutVersion;
	public RelativeLayout layoutKeepPlaying;
	public RelativeLayout layoutAutoRetry;
	public RelativeLayout layoutHuvleNoti;	//Huvle Noti
	public RelativeLayout layoutOpenLicense;
	public RelativeLayout layoutNotification;

	/**********************************************************/
	public ImageView ivPushOnOff;
	/**
	 * Switch images. updateUI shows push_on or push_off in each according to its stored flag, and
	 * clicking one (or, for most, its row) flips that flag.
	 */
	public ImageView iv3glteOnOff;
	public ImageView ivAlarmOnOff;
	public ImageView ivKeepPlayingOnOff;
	public ImageView ivAutoRetryOnOff;
	public ImageView ivHuvleNotiOnOff;	 //Huvle Noti

	/**
	 * Version widgets. txVersion shows the installed version name. ivNewVersion and txNewVersion
	 * are made visible only when a stored or reported version number is higher than the installed
	 * one.
	 */
	public ImageView ivVersion;
	public ImageView ivNewVersion;

	/**
	 * Labels that updateUI fills with the English name of the saved language and the saved sleep
	 * time.
	 */
	public TextView txLanguageSelect;
	public TextView txShutdownTime;
	public TextView txNewVersion;
	public TextView txVersion;

	public Button btnLanguageArrow;
	public Button btnAddBroadCastArrow;
	public Button btnMissTranslationArrow;
	public Button btnEvaluationArrow;
	public Button btnVersionArrow;

	/**
	 * Receives sub-screen requests and the action bar title. It can be null, and every use in this
	 * class is guarded by a null check.
	 */
	private OnMoreTabMenuListener onMoreTabMenuListener;
	/**
	 * Set to the hosting activity in onAttach. Preference reads, dialogs, toasts and service
	 * intents in this class go through it, so those methods need the fragment attached.
	 */
	public Context context;

	// 업데이트 체크
	public boolean isUpdateCheck = false;
	public boolean isUpdateChecked = false;
	
	/* 앱스토어 업데이트 체크 */
	public boolean isExistNewUpdate;
	public taskPackageUpdater oneStoreUpdater = null;
	/**
	 * Static, so every instance of this fragment shares this progress dialog and the receiver
	 * below. Their null state is what show/hide and register/unregister test to decide whether to
	 * create or release them.
	 */
	public static ProgressDialog diagUpdateProgress = null;
	public static BroadcastReceiver versionCheckBroadcastReceiver = null;
	public static AlertDialog updateDiag = null;

	/**
	 * Sets the listener as a plain field rather than through fragment arguments. Only instances
	 * built here carry it; any other instance sees null, which the guarded calls tolerate.
	 */
	public static FragmentSettingMain newInstance(OnMoreTabMenuListener listener) {
		FragmentSettingMain fragment = new FragmentSettingMain();
		fragment.setListener(listener);
		return fragment;
	}

	public void setListener(OnMoreTabMenuListener listener) {
		this.onMoreTabMenuListener = listener;
	}

	@Override
	public void onAttach(Activity activity) {
		// Applies the stored locale to the activity before super.onAttach, then keeps the activity
		// as the context for all later calls.
		LocaleHelper.onAttach(activity, Constants.g_strlocale);
		super.onAttach(activity);

		this.context = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 언어 설정하기 ///////////////////////////////////////////////////
		Locale locale = null;
		// Maps the global locale code to a Locale. The two Chinese codes select the predefined
		// simplified and traditional locales. Any other code is used as a bare language, e.g. "ko"
		// gives new Locale("ko") with no country.
		if(Constants.g_strlocale.equals("zh_CN"))
		{
			locale = Locale.SIMPLIFIED_CHINESE;
		}
		else if(Constants.g_strlocale.equals("zh_TW"))
		{
			locale = Locale.TRADITIONAL_CHINESE;
		}
		else
		{
			locale = new Locale(Constants.g_strlocale);	
		}

		// Makes the locale the JVM default and pushes it into the activity's resources. Strings
		// looked up afterwards, such as the title set in onStart, then come from that language.
		Locale.setDefault(locale);
		// A fresh Configuration carries only the locale. updateConfiguration merges it with the
		// display metrics passed alongside.
		Configuration config = new Configuration();
		config.locale = locale;
		getActivity().getResources().updateConfiguration(config, getActivity().getResources().getDisplayMetrics());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
		// Inflated with no parent, so no layout parameters from the container are applied. The
		// fragment manager attaches the returned view itself.
		View view = inflater.inflate(R.layout.fragment_setting_main, null);

		loadLayout(view);

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Sets the action bar title to the settings tab name on every start, but only when a
		// listener was supplied.
		if(onMoreTabMenuListener != null) onMoreTabMenuListener.setActionBarTitle(context.getString(R.string.tab_setting));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws from storage on every resume, so values changed on sub-screens opened from here
		// show up when the user returns.
		updateUI();
		LOG.e(FRAGMENT_TAG, "onResume()");
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		LOG.e(FRAGMENT_TAG, "onStop()");
		// Releases the version-check receiver whenever the screen stops. Nothing here registers it
		// again, so a new check needs another call to registerVerseionCheckReceiver.
		unregisterLatestVersionReceiver();
	}

	public void loadLayout(View view) {

		// Does nothing for a null view, leaving every widget field unset.
		if (view != null) {
			///////////////////////////////////////////////////////////////
			layoutLanguage = (RelativeLayout)view.findViewById(R.id.layoutLanguage);
			// setId replaces the layout id with the class constant, so onClick matches on
			// ID_LANGUAGE. Each view must be looked up by its R.id before this call, because
			// findViewById with that R.id no longer finds the view afterwards.
			layoutLanguage.setId(ID_LANGUAGE);
			layoutLanguage.setOnClickListener(this);

			layoutPush = (RelativeLayout)view.findViewById(R.id.layoutPush);
			layoutPush.setId(ID_PUSH);
			layoutPush.setOnClickListener(this);

			layout3glte = (RelativeLayout)view.findViewById(R.id.layout3glte);
			layout3glte.setId(ID_3GLTE);
			layout3glte.setOnClickListener(this);

			////////////////////////////////////////// Huvle Noti //////////////////////////////////////////
			layoutHuvleNoti = (RelativeLayout)view.findViewById(R.id.layoutHuvleNoti);
			layoutHuvleNoti.setId(ID_HUVLE_NOTI);
			layoutHuvleNoti.setOnClickListener(this);

			// The row is set to GONE unless the context's locale is Korean. Its switch further
			// down is still found and wired either way.
			if(!CommonUtil.isKoreanLocale(context))
			{
				layoutHuvleNoti.setVisibility(View.GONE);
			}

			///////////////////////////////////////////////////////////////
			layoutAlarm = (RelativeLayout)view.findViewById(R.id.layoutAlarm);
			layoutAlarm.setId(ID_ALARM);
			layoutAlarm.setOnClickListener(this);

			///////////////////////////////////////////////////////////////
			layoutShutdown = (RelativeLayout)view.findViewById(R.id.layoutShutdown);
			layoutShutdown.setId(ID_SHUTDOWN);
			layoutShutdown.setOnClickListener(this);

			///////////////////////////////////////////////////////////////
			layoutAddBroadCast = (RelativeLayout)view.findViewById(R.id.layoutAddBroadCast);
			layoutAddBroadCast.setId(ID_ADD_BROADCAST);
			layoutAddBroadCast.setOnClickListener(this);

			///////////////////////////////////////////////////////////////
			layoutMissTranslation = (RelativeLayout)view.findViewById(R.id.layoutMissTranslation);
			layoutMissTranslation.setId(ID_MISS_TRANSLATION);
			layoutMissTranslation.setOnClickListener(this);

			///////////////////////////////////////////////////////////////
			layoutEvaluation = (RelativeLayout)view.findViewById(R.id.layoutEvaluation);
			layoutEvaluation.setId(ID_EVALUATION);
			layoutEvaluation.setOnClickListener(this);

			///////////////////////////////////////////////////////////////
			layoutVersion = (RelativeLayout)view.findViewById(R.id.layoutVersion);
			layoutVersion.setId(ID_VERSION);
			layoutVersion.setOnClickListener(this);

			///////////////////////////////////////////////////////////////
			layoutKeepPlaying = (RelativeLayout)view.findViewById(R.id.layoutKeepPlaying);
			layoutKeepPlaying.setId(ID_KEEP_PLAYING);
			layoutKeepPlaying.setOnClickListener(this);

			layoutAutoRetry = (RelativeLayout)view.findViewById(R.id.layoutAutoRetry);
			layoutAutoRetry.setId(ID_AUTO_RETRY);
			layoutAutoRetry.setOnClickListener(this);

			layoutOpenLicense = (RelativeLayout)view.findViewById(R.id.layoutOpenLicense);
			layoutOpenLicense.setId(ID_OPEN_LICENSE);
			layoutOpenLicense.setOnClickListener(this);

			layoutNotification = (RelativeLayout)view.findViewById(R.id.layoutNotification);
			layoutNotification.setId(ID_NOTIFICATION);
			layoutNotification.setOnClickListener(this);

			///////////////////////////////////////////////////////////////
			ivPushOnOff = (ImageView)view.findViewById(R.id.ivPushOnOff);
			// Switch images get their own ids in the 100 range. Most share a case with their row
			// in onClick, so tapping either the row or the switch flips the same setting. The
			// alarm switch is handled apart from its row.
			ivPushOnOff.setId(ID_TOGGLE_PUSH);
			ivPushOnOff.setOnClickListener(this);

			////////////////////////////////////////////////////////
			iv3glteOnOff = (ImageView)view.findViewById(R.id.iv3glteOnOff);
			iv3glteOnOff.setId(ID_TOGGLE_3G);
			iv3glteOnOff.setOnClickListener(this);

			////////////////////////////////////////////////////////
			ivAlarmOnOff = (ImageView)view.findViewById(R.id.ivAlarmOnOff);
			ivAlarmOnOff.setId(ID_TOGGLE_ALARM);
			ivAlarmOnOff.setOnClickListener(this);

			ivKeepPlayingOnOff = (ImageView)view.findViewById(R.id.ivKeepPlayingOnOff);
			ivKeepPlayingOnOff.setId(ID_TOGGLE_KEEP_PLAYING);
			ivKeepPlayingOnOff.setOnClickListener(this);

			ivAutoRetryOnOff = (ImageView)view.findViewById(R.id.ivAutoRetryOnOff);
			ivAutoRetryOnOff.setId(ID_TOGGLE_AUTO_RETRY);
			ivAutoRetryOnOff.setOnClickListener(this);

			//Huvle Noti
			ivHuvleNotiOnOff = (ImageView)view.findViewById(R.id.ivHuvleNotiOnOff);
			ivHuvleNotiOnOff.setId(ID_TOGGLE_HUVLE_NOTI);
			ivHuvleNotiOnOff.setOnClickListener(this);

			/********************************************************************/
			ivVersion = (ImageView)view.findViewById(R.id.ivVersion);
			// Display-only widgets. They get no ids or listeners here and are written only by
			// updateUI and the version receiver.
			ivNewVersion = (ImageView)view.findViewById(R.id.ivNewVersion);

			txLanguageSelect = (TextView)view.findViewById(R.id.txLanguageSelect);
			txShutdownTime = (TextView)view.findViewById(R.id.txShutdownTime);
			txNewVersion = (TextView)view.findViewById(R.id.txNewVersion);
			txVersion = (TextView)view.findViewById(R.id.txVersion);

			btnLanguageArrow = (Button)view.findViewById(R.id.btnLanguageArrow);
			btnAddBroadCastArrow = (Button)view.findViewById(R.id.btnAddBroadCastArrow);
			btnMissTranslationArrow = (Button)view.findViewById(R.id.btnMissTranslationArrow);
			btnEvaluationArrow = (Button)view.findViewById(R.id.btnEvaluationArrow);
			btnVersionArrow = (Button)view.findViewById(R.id.btnVersionArrow);
		}
	}


	/*******************************************************************/
	public void updateUI()
	{
		/* Push */
		boolean bPush = CyPushManager.getIsUsingPush(context);

		// Push is the one switch whose state comes from the push manager instead of preferences,
		// so it always mirrors what CyPushManager reports at this moment.
		if(bPush)ivPushOnOff.setImageResource(R.drawable.push_on);
		else ivPushOnOff.setImageResource(R.drawable.push_off);
		
		ivPushOnOff.invalidate();

		/********************************************************************/
		boolean b3glte = CommonUtil.getKeyValue(context, "SETTING_3GLTE", false);

		// A missing key reads as false, so on a fresh install each preference-backed switch shows
		// off until first tapped.
		if(b3glte)iv3glteOnOff.setImageResource(R.drawable.push_on);
		else iv3glteOnOff.setImageResource(R.drawable.push_off);
		
		iv3glteOnOff.invalidate();

		/********************************************************************/
		boolean bKeepPlaying = CommonUtil.getKeyValue(context, "KEEP_PLAYING", false);
		if(bKeepPlaying)ivKeepPlayingOnOff.setImageResource(R.drawable.push_on);
		else ivKeepPlayingOnOff.setImageResource(R.drawable.push_off);
		ivKeepPlayingOnOff.invalidate();

		/********************************************************************/
		boolean bAutoRetry = CommonUtil.getKeyValue(context, "AUTO_RETRY", false);
		if(bAutoRetry)ivAutoRetryOnOff.setImageResource(R.drawable.push_on);
		else ivAutoRetryOnOff.setImageResource(R.drawable.push_off);
		ivAutoRetryOnOff.invalidate();

		/********************************************************************/
		boolean bAlarm = CommonUtil.getKeyValue(context, "SETTING_ALARM", false);

		if(bAlarm)ivAlarmOnOff.setImageResource(R.drawable.push_on);
		else ivAlarmOnOff.setImageResource(R.drawable.push_off);
		
		ivAlarmOnOff.invalidate();

		/********************************************************************/
		String savedShutdownTime = CommonUtil.getKeyValue(context, "PREF_KEY_SETTING_SHUTDOWN_TIME", null);

		// An absent or empty saved time shows 00:00. A saved value is shown exactly as stored, in
		// the hh:mm form written by the sleep dialog.
		if(CommonUtil.isEmpty(savedShutdownTime)){
			txShutdownTime.setText("00:00");
		} else {
			txShutdownTime.setText(savedShutdownTime);
		}

		txShutdownTime.invalidate();

		/********************************************************************/
		txVersion.setText(CommonUtil.PackageVersionName(context));

		// An empty or missing stored version name hides both parts of the new-version badge.
		String savedNewVersion = CommonUtil.getKeyValue(context, "version", null);
		if(CommonUtil.isEmpty(savedNewVersion)){
			ivNewVersion.setVisibility(View.INVISIBLE);
			txNewVersion.setVisibility(View.INVISIBLE);
			ivNewVersion.invalidate();
			txNewVersion.invalidate();
		}
		else {

			//NEW Version 저장되어 있음 ==> 설치된 Version 비교
			int iCurVersion = CommonUtil.PackageVersion(context);
			// Dots are stripped and the rest is compared as one integer against the installed
			// version code. For example, stored "1.2.5" becomes 125, which shows the badge when
			// the installed code is 124 and hides it at 125 or above. The stored name must
			// therefore hold only digits and dots.
			int iNewVersion = Integer.parseInt(savedNewVersion.replace(".", ""));

			if (iNewVersion > iCurVersion) {
				txNewVersion.setText(savedNewVersion);
				txNewVersion.setVisibility(View.VISIBLE);
				ivNewVersion.setVisibility(View.VISIBLE);
				// Set here and by the version receiver. The ID_VERSION click reads it to choose
				// between the update prompt and the up-to-date notice.
				isExistNewUpdate = true;
			} else {
				ivNewVersion.setVisibility(View.INVISIBLE);
				txNewVersion.setVisibility(View.INVISIBLE);
			}

			ivNewVersion.invalidate();
			txNewVersion.invalidate();
		}

		/********************************************************************/
		String savedLanguage = CommonUtil.getKeyValue(context, "SAVED_LOCALE");

		// Maps the saved locale code to an English display name, and any code not listed shows
		// Unknown. The Chinese codes are matched as zh_rcn and zh_rtw, the same strings setLocale
		// tests, not the zh_CN form used in onCreate.
		if(savedLanguage.equals("ko")){
			txLanguageSelect.setText("Korean");
		} else if(savedLanguage.equals("en")){
			txLanguageSelect.setText("English");
		} else if(savedLanguage.equals("ja")){
			txLanguageSelect.setText("Japanese");
		} else if(savedLanguage.equals("zh_rcn")){
			txLanguageSelect.setText("Chinese-Simplified");
		} else if(savedLanguage.equals("zh_rtw")){
			txLanguageSelect.setText("Chinese-Traditional");
		} else if(savedLanguage.equals("ru")){
			txLanguageSelect.setText("Russian");
		} else if(savedLanguage.equals("es")){
			txLanguageSelect.setText("Spanish");
		} else if(savedLanguage.equals("fr")){
			txLanguageSelect.setText("French");
		} else if(savedLanguage.equals("de")){
			txLanguageSelect.setText("German");
		} else if(savedLanguage.equals("hi")){
			txLanguageSelect.setText("Hindi");
		} else if(savedLanguage.equals("el")){
			txLanguageSelect.setText("Greek");
		} else if(savedLanguage.equals("pt")){
			txLanguageSelect.setText("Portuguese");
		} else if(savedLanguage.equals("nl")){
			txLanguageSelect.setText("Netherlandic");
		} else if(savedLanguage.equals("it")){
			txLanguageSelect.setText("Italian");
		} else if(savedLanguage.equals("af")){
            txLanguageSelect.setText("Afrikaans");
        } else if(savedLanguage.equals("sq")){
            txLanguageSelect.setText("Albanian");
        } else if(savedLanguage.equals("am")){
            txLanguageSelect.setText("Amharic");
        } else if(savedLanguage.equals("ar")){
            txLanguageSelect.setText("Arabic");
        } else if(savedLanguage.equals("hy")){
            txLanguageSelect.setText("Armenian");
        } else if(savedLanguage.equals("az")){
            txLanguageSelect.setText("Azerbaijani");
        } else if(savedLanguage.equals("eu")){
            txLanguageSelect.setText("Basque");
        } else if(savedLanguage.equals("bn")){
            txLanguageSelect.setText("Bengali, Bangla");
        } else if(savedLanguage.equals("bg")){
            txLanguageSelect.setText("Bulgarian");
        } else if(savedLanguage.equals("be")){
            txLanguageSelect.setText("Byelorussian");
        } else if(savedLanguage.equals("km")){
            txLanguageSelect.setText("Cambodian");
        } else if(savedLanguage.equals("ca")){
            txLanguageSelect.setText("Catalan");
        } else if(savedLanguage.equals("co")){
            txLanguageSelect.setText("Corsican");
        } else if(savedLanguage.equals("hr")){
            txLanguageSelect.setText("Croatian");
        } else if(savedLanguage.equals("cs")){
            txLanguageSelect.setText("Czech");
        } else if(savedLanguage.equals("da")){
            txLanguageSelect.setText("Danish");
        } else if(savedLanguage.equals("eo")){
            txLanguageSelect.setText("Esperanto");
        } else if(savedLanguage.equals("et")){
            txLanguageSelect.setText("Estonian");
        } else if(savedLanguage.equals("fi")){
            txLanguageSelect.setText("Finnish");
        } else if(savedLanguage.equals("fy")){
            txLanguageSelect.setText("Frisian");
        } else if(savedLanguage.equals("gd")){
            txLanguageSelect.setText("Gaelic (Scots Gaelic)");
        } else if(savedLanguage.equals("gl")){
            txLanguageSelect.setText("Galician");
        } else if(savedLanguage.equals("ka")){
            txLanguageSelect.setText("Georgian");
        } else if(savedLanguage.equals("gu")){
            txLanguageSelect.setText("Gujarati");
        } else if(savedLanguage.equals("ha")){
            txLanguageSelect.setText("Hausa");
        } else if(savedLanguage.equals("iw")){
            txLanguageSelect.setText("Hebrew");
        } else if(savedLanguage.equals("hu")){
            txLanguageSelect.setText("Hungarian");
        } else if(savedLanguage.equals("is")){
            txLanguageSelect.setText("Icelandic");
        } else if(savedLanguage.equals("in")){
            txLanguageSelect.setText("Indonesian");
        } else if(savedLanguage.equals("ga")){
            txLanguageSelect.setText("Irish");
        } else if(savedLanguage.equals("jw")){
            txLanguageSelect.setText("Javanese");
        } else if(savedLanguage.equals("kn")){
            txLanguageSelect.setText("Kannada");
        } else if(savedLanguage.equals("kk")){
            txLanguageSelect.setText("Kazakh");
        } else if(savedLanguage.equals("ky")){
            txLanguageSelect.setText("Kirghiz");
        } else if(savedLanguage.equals("ku")){
            txLanguageSelect.setText("Kurdish");
        } else if(savedLanguage.equals("lo")){
            txLanguageSelect.setText("Laothian");
        } else if(savedLanguage.equals("la")){
            txLanguageSelect.setText("Latin");
        } else if(savedLanguage.equals("lv")){
            txLanguageSelect.setText("Latvian, Lettish");
        } else if(savedLanguage.equals("lt")){
            txLanguageSelect.setText("Lithuanian");
        } else if(savedLanguage.equals("mk")){
            txLanguageSelect.setText("Macedonian");
        } else if(savedLanguage.equals("mg")){
            txLanguageSelect.setText("Malagasy");
        } else if(savedLanguage.equals("ms")){
            txLanguageSelect.setText("Malay");
        } else if(savedLanguage.equals("ml")){
            txLanguageSelect.setText("Malayalam");
        } else if(savedLanguage.equals("mt")){
            txLanguageSelect.setText("Maltese");
        } else if(savedLanguage.equals("mi")){
            txLanguageSelect.setText("Maori");
        } else if(savedLanguage.equals("mr")){
            txLanguageSelect.setText("Marathi");
        } else if(savedLanguage.equals("mn")){
            txLanguageSelect.setText("Mongolian");
        } else if(savedLanguage.equals("ne")){
            txLanguageSelect.setText("Nepali");
        } else if(savedLanguage.equals("no")){
            txLanguageSelect.setText("Norwegian");
        } else if(savedLanguage.equals("ps")){
            txLanguageSelect.setText("Pashto, Pushto");
        } else if(savedLanguage.equals("fa")){
            txLanguageSelect.setText("Persian");
        } else if(savedLanguage.equals("pl")){
            txLanguageSelect.setText("Polish");
        } else if(savedLanguage.equals("pa")){
            txLanguageSelect.setText("Punjabi");
        } else if(savedLanguage.equals("ro")){
            txLanguageSelect.setText("Romanian");
        } else if(savedLanguage.equals("sm")){
            txLanguageSelect.setText("Samoan");
        } else if(savedLanguage.equals("sr")){
            txLanguageSelect.setText("Serbian");
        } else if(savedLanguage.equals("st")){
            txLanguageSelect.setText("Sesotho");
        } else if(savedLanguage.equals("sn")){
            txLanguageSelect.setText("Shona");
        } else if(savedLanguage.equals("si")){
            txLanguageSelect.setText("Singhalese");
        } else if(savedLanguage.equals("sk")){
            txLanguageSelect.setText("Slovak");
        } else if(savedLanguage.equals("sl")){
            txLanguageSelect.setText("Slovenian");
        } else if(savedLanguage.equals("so")){
            txLanguageSelect.setText("Somali");
        } else if(savedLanguage.equals("su")){
            txLanguageSelect.setText("Sudanese");
        } else if(savedLanguage.equals("sw")){
            txLanguageSelect.setText("Swahili");
        } else if(savedLanguage.equals("sv")){
            txLanguageSelect.setText("Swedish");
        } else if(savedLanguage.equals("tl")){
            txLanguageSelect.setText("Tagalog");
        } else if(savedLanguage.equals("tg")){
            txLanguageSelect.setText("Tajik");
        } else if(savedLanguage.equals("ta")){
            txLanguageSelect.setText("Tamil");
        } else if(savedLanguage.equals("te")){
            txLanguageSelect.setText("Tegulu");
        } else if(savedLanguage.equals("th")){
            txLanguageSelect.setText("Thai");
        } else if(savedLanguage.equals("tr")){
            txLanguageSelect.setText("Turkish");
        } else if(savedLanguage.equals("uk")){
            txLanguageSelect.setText("Ukrainian");
        } else if(savedLanguage.equals("ur")){
            txLanguageSelect.setText("Urdu");
        } else if(savedLanguage.equals("uz")){
            txLanguageSelect.setText("Uzbek");
        } else if(savedLanguage.equals("vi")){
            txLanguageSelect.setText("Vietnamese");
        } else if(savedLanguage.equals("cy")){
            txLanguageSelect.setText("Welsh");
        } else if(savedLanguage.equals("xh")){
            txLanguageSelect.setText("Xhosa");
        } else if(savedLanguage.equals("ji")){
            txLanguageSelect.setText("Yiddish");
        } else if(savedLanguage.equals("yo")){
            txLanguageSelect.setText("Yoruba");
        } else if(savedLanguage.equals("zu")){
            txLanguageSelect.setText("Zulu");
		} else {
			txLanguageSelect.setText("Unknown");
		}

		txLanguageSelect.invalidate();
	}

	/**
	 * Applies a locale code to the resources reached through context. zh_rcn and zh_rtw pick the
	 * predefined Chinese locales; any other code becomes a bare-language Locale and is also made
	 * the JVM default. Only the resource configuration changes, so text already on screen keeps
	 * its language until it is loaded again.
	 */
	public void setLocale(String strlocale)
	{
		// language change
		Configuration config = new Configuration();
		Locale locale = null;
		if(strlocale.equals("zh_rcn"))
		{
			locale = Locale.SIMPLIFIED_CHINESE;
		}
		else if(strlocale.equals("zh_rtw"))
		{
			locale = Locale.TRADITIONAL_CHINESE;
		}
		else
		{
			locale = new Locale(strlocale);
			Locale.setDefault(locale);	
		}

		config.locale = locale;
		context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());	
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the ids set in loadLayout. Ids with no case here fall to default and do
		// nothing.
		switch(v.getId()){

		/********************************************************************/

			//Language
			case ID_LANGUAGE:
				// The language page address comes from preferences, defaulting to an empty string.
				// It is handed to the sub-screen as extra data together with the language menu
				// type.
				String loadUrl = CommonUtil.getKeyValue(context, "lan_page", "");
				Bundle bundle = new Bundle();
				bundle.putInt(FragmentSetting.MENU_TYPE, FragmentSetting.ID_MENU_LANGUAGE);
				bundle.putString(FragmentSetting.EXTRA_DATA, loadUrl);

				if(onMoreTabMenuListener != null) onMoreTabMenuListener.addFragment(bundle);
				break;

			//Push
			case ID_PUSH:
			case ID_TOGGLE_PUSH:
				// Flips push by reading the push manager's current state and calling the opposite
				// enable or disable. Nothing is written to preferences; updateUI reads the new
				// state back from the manager, and the log shows the value from before the change.
				boolean bPush = CyPushManager.getIsUsingPush(context);

				if(bPush==true)CyPushManager.setDisablePush(context);//버튼 ON/OFF 동시에 설정
				else CyPushManager.setEnablePush(context);
				
				LOG.i(FRAGMENT_TAG, "PUSH : "+bPush);

				//해당 값 저장하지 않음.
				updateUI();
				break;

			case ID_3GLTE:
			case ID_TOGGLE_3G:
				// Reads, inverts and writes back the stored flag, then redraws. The log prints the
				// old value, e.g. "3G : false" just before the flag becomes true. The alarm,
				// keep-playing and auto-retry toggles follow the same pattern with their own keys.
				boolean b3glte = CommonUtil.getKeyValue(context, "SETTING_3GLTE", false);

				if(b3glte)CommonUtil.setKeyValue(context, "SETTING_3GLTE", false);
				else CommonUtil.setKeyValue(context, "SETTING_3GLTE", true);

				LOG.i(FRAGMENT_TAG, "3G : "+b3glte);

				updateUI();

				break;

			/*********************************************************/
			//Alarm(예약)
			case ID_ALARM:
				// The alarm row only opens the alarm sub-screen. Its switch, handled under
				// ID_TOGGLE_ALARM, only flips the stored flag.
				Bundle bundleAlarm = new Bundle();
				bundleAlarm.putInt(FragmentSetting.MENU_TYPE, FragmentSetting.ID_MENU_WAKEUP_ALARM);

				if(onMoreTabMenuListener != null) onMoreTabMenuListener.addFragment(bundleAlarm);
				break;

			case ID_TOGGLE_ALARM:
				boolean bAlarm = CommonUtil.getKeyValue(context, "SETTING_ALARM", false);

				if(bAlarm)CommonUtil.setKeyValue(context, "SETTING_ALARM", false);
				else CommonUtil.setKeyValue(context, "SETTING_ALARM", true);

				LOG.i(FRAGMENT_TAG, "Alarm : "+bAlarm);

				updateUI();

				break;

			/************************************************************/
			//Shutdown
			case ID_SHUTDOWN:
				// Confirm starts the service's sleep timer (command 6) and saves the time as "hh:mm".
				final ShutdownPopupDialog popupDialog = ShutdownPopupDialog.newInstance(null, new OnPopupDialogSelectListener() {

					@Override
					public void onClickPositive(Object... params) {
						// The dialog passes itself as params[0] and the chosen minutes as an
						// Integer in params[1]. It is dismissed before the service is started.
						ShutdownPopupDialog diag = (ShutdownPopupDialog) params[0];
						diag.dismiss();
						int shutdownMin = (Integer) params[1];
						Intent intent = new Intent(context, RadioService.class);
						intent.putExtra("RADIO_SERVICE_COMMAND", 6);
						intent.putExtra("RADIO_SERVICE_COMMAND_EXTRA", shutdownMin);
						context.startService(intent);
						// The minutes are stored as hh:mm for updateUI to show, e.g. 90 gives
						// "01:30" and 5 gives "00:05".
						CommonUtil.setKeyValue(context, "PREF_KEY_SETTING_SHUTDOWN_TIME", String.format("%02d:%02d", shutdownMin / 60, shutdownMin % 60));
						updateUI();
					}

					@Override
					public void onClickNegative(Object... params) {
						ShutdownPopupDialog diag = (ShutdownPopupDialog) params[0];
						diag.dismiss();
					}
				});

				// Shown through the child fragment manager, so the dialog is tied to this fragment
				// rather than to the activity.
				popupDialog.show(getChildFragmentManager(), "popupDialog");
				break;

			case ID_KEEP_PLAYING:
			case ID_TOGGLE_KEEP_PLAYING:
				boolean bKeepPlaying = CommonUtil.getKeyValue(context, "KEEP_PLAYING", false);

				if(bKeepPlaying)CommonUtil.setKeyValue(context, "KEEP_PLAYING", false);
				else CommonUtil.setKeyValue(context, "KEEP_PLAYING", true);

				LOG.i(FRAGMENT_TAG, "KeepPlaying : "+bKeepPlaying);
				updateUI();
				break;

			case ID_AUTO_RETRY:
			case ID_TOGGLE_AUTO_RETRY:
				boolean bAutoRetry = CommonUtil.getKeyValue(context, "AUTO_RETRY", false);

				if(bAutoRetry)CommonUtil.setKeyValue(context, "AUTO_RETRY", false);
				else CommonUtil.setKeyValue(context, "AUTO_RETRY", true);

				LOG.i(FRAGMENT_TAG, "AutoRetry : "+bAutoRetry);
				updateUI();
				break;

			/////////////// 오픈소스 라이센스 ///////////////
			case ID_OPEN_LICENSE:
				// Rows that open sub-screens build a Bundle with a FragmentSetting menu type and,
				// for web pages, a fixed address as extra data. The listener decides how to show
				// it; with no listener the tap does nothing.
				Bundle bundleOpenLicense = new Bundle();
				bundleOpenLicense.putInt(FragmentSetting.MENU_TYPE, FragmentSetting.ID_MENU_OPEN_LICENSE);

				if(onMoreTabMenuListener != null) onMoreTabMenuListener.addFragment(bundleOpenLicense);
				break;

			/////////////// 공지사항 ///////////////
			case ID_NOTIFICATION:
				Bundle bundleNotification = new Bundle();
				bundleNotification.putInt(FragmentSetting.MENU_TYPE, FragmentSetting.ID_MENU_NOTIFICATION);
				bundleNotification.putString(FragmentSetting.EXTRA_DATA, "http://board.example/bbs/board.php?bo_table=notice");

				if(onMoreTabMenuListener != null) onMoreTabMenuListener.addFragment(bundleNotification);
				break;

			///////////////////////////////////////////////////
			//방송국 신청
			case ID_ADD_BROADCAST:
				Bundle bundleAddBroadcast = new Bundle();
				bundleAddBroadcast.putInt(FragmentSetting.MENU_TYPE, FragmentSetting.ID_MENU_REQ_ADD_BROADCAST);
				bundleAddBroadcast.putString(FragmentSetting.EXTRA_DATA, "http://board.example/bbs/write.php?bo_table=streaming");

				if(onMoreTabMenuListener != null) onMoreTabMenuListener.addFragment(bundleAddBroadcast);
				break;

			///////////////////////////////////////////////////
			//빠진 번역 추가 요청
			case ID_MISS_TRANSLATION:
				Bundle bundleMissTranslation = new Bundle();
				bundleMissTranslation.putInt(FragmentSetting.MENU_TYPE, FragmentSetting.ID_MENU_QNA);
				bundleMissTranslation.putString(FragmentSetting.EXTRA_DATA, "http://board.example/bbs/write.php?bo_table=qna");

				if(onMoreTabMenuListener != null) onMoreTabMenuListener.addFragment(bundleMissTranslation);
				break;

			/********************************************************************/
			/* Evaluaton（평가) 좋아요 */
			case ID_EVALUATION:
				String uri;
				Intent marketLaunch = new Intent(Intent.ACTION_VIEW);

				// The store is chosen by comparing a fixed literal that, once uppercased, matches
				// the first test, so the market details URI is the one used. The later branches
				// are taken only if that literal changes. One of them opens its store through
				// CommonUtil and returns from onClick before reaching startActivity.
				if ("google".toUpperCase().equals("GOOGLE")) {
					uri = "market://details?id=com.obmetra.radio.c550s";
				} else if ("google".toUpperCase().equals("TSTORE")) {
					uri = "tstore://PRODUCT_VIEW/com.obmetra.radio.c550s";
				} else if ("google".toUpperCase().equals("OLLEH")) {
					uri = "cstore://detail?CONTENT_TYPE=APPLICATION&P_TYPE=ccom.world.radio.c550s";
				} else if ("google".toUpperCase().equals("UPLUS")) {
					CommonUtil.openUPlusMarket(context, "com.obmetra.radio.c550s", -1);
					return;
				} else if ("google".toUpperCase().equals("NAVER")) {
					uri = "appstore://store?originalProductId=com.obmetra.radio.c550s";
				} else {
					uri = "market://details?id=com.obmetra.radio.c550s";
				}

				marketLaunch.setData(Uri.parse(uri));

				// startActivity throws when no installed app handles the URI. The exception is
				// caught, and a toast picked by the same literal comparison is shown instead.
				try {
					context.startActivity(marketLaunch);
				} catch (Exception e) {
					if ("google".toUpperCase().equals("GOOGLE")) {
						Toast.makeText(context, context.getString(R.string.toast_exit_nogoogle), Toast.LENGTH_SHORT).show();
					} else if ("google".toUpperCase().equals("TSTORE")) {
						Toast.makeText(context, context.getString(R.string.toast_exit_notstore), Toast.LENGTH_SHORT).show();
					} else if ("google".toUpperCase().equals("OLLEH")) {
						Toast.makeText(context, context.getString(R.string.toast_exit_noolleh), Toast.LENGTH_SHORT).show();
					} else if ("google".toUpperCase().equals("UPLUS")) {
						Toast.makeText(context, context.getString(R.string.toast_exit_nouplus), Toast.LENGTH_SHORT).show();
					} else if ("google".toUpperCase().equals("NAVER")) {
						Toast.makeText(context, context.getString(R.string.toast_exit_nonaver), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context, context.getString(R.string.toast_exit_nogoogle), Toast.LENGTH_SHORT).show();
					}
				}
				break;

		/********************************************************************/
			/* Version */
			case ID_VERSION:
				// isExistNewUpdate selects an update prompt with cancel and update buttons;
				// otherwise a notice says the installed version is current.
				if(isExistNewUpdate){
					AlertDialog.Builder alertBuilder = CommonUtil.getAlertDialogBuilder(context, false);
					alertBuilder.setMessage(getString(R.string.setting_install_newversion)).setCancelable(false).setNegativeButton(context.getString(R.string.cancel), null).setPositiveButton(context.getString(R.string.update),
							new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							// Runs only when the update button is pressed. It uses the same store
							// choice and the same toast fallback as the evaluation case.
							Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
							String uri;

							if ("google".toUpperCase().equals("GOOGLE")) {
								uri = "market://details?id=com.obmetra.radio.c550s";
							} else if ("google".toUpperCase().equals("TSTORE")) {
								uri = "tstore://PRODUCT_VIEW/com.obmetra.radio.c550s";
							} else if ("google".toUpperCase().equals("OLLEH")) {
								uri = "cstore://detail?CONTENT_TYPE=APPLICATION&P_TYPE=ccom.world.radio.c550s";
							} else if ("google".toUpperCase().equals("UPLUS")) {
								CommonUtil.openUPlusMarket(context, "com.obmetra.radio.c550s", -1);
								return;
							} else if ("google".toUpperCase().equals("NAVER")) {
								uri = "appstore://store?originalProductId=com.obmetra.radio.c550s";
							} else {
								uri = "market://details?id=com.obmetra.radio.c550s";
							}

							marketLaunch.setData(Uri.parse(uri));

							try {
								context.startActivity(marketLaunch);
							} catch (Exception e) {
								if ("google".toUpperCase().equals("GOOGLE")) {
									Toast.makeText(context, context.getString(R.string.toast_exit_nogoogle), Toast.LENGTH_SHORT).show();
								} else if ("google".toUpperCase().equals("TSTORE")) {
									Toast.makeText(context, context.getString(R.string.toast_exit_notstore), Toast.LENGTH_SHORT).show();
								} else if ("google".toUpperCase().equals("OLLEH")) {
									Toast.makeText(context, context.getString(R.string.toast_exit_noolleh), Toast.LENGTH_SHORT).show();
								} else if ("google".toUpperCase().equals("UPLUS")) {
									Toast.makeText(context, context.getString(R.string.toast_exit_nouplus), Toast.LENGTH_SHORT).show();
								} else if ("google".toUpperCase().equals("NAVER")) {
									Toast.makeText(context, context.getString(R.string.toast_exit_nonaver), Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(context, context.getString(R.string.toast_exit_nogoogle), Toast.LENGTH_SHORT).show();
								}
							}
						}
					}).show();
				} else {
					AlertDialog.Builder alertBuilder = CommonUtil.getAlertDialogBuilder(context, false);
					// Informational dialog with only a close button. setCancelable(false) keeps
					// the back key from dismissing it.
					alertBuilder.setMessage(getString(R.string.setting_currentversion)).setCancelable(false).setPositiveButton(context.getString(R.string.close), null).show();
				}
				break;

			default:
				break;
		}
	}

	/* 앱스토어 업데이트 */
	public void registerVerseionCheckReceiver() {
		// 백그라운드의 업데이트 체크시 호출되는 실시간 브로드캐스트 수신자 등록한다.
		// BackgroundService를 실행한다.
		if (versionCheckBroadcastReceiver == null) {
			// Created only while the static field is null, so repeated calls before
			// unregisterLatestVersionReceiver neither register twice nor start the service again.
			// The receiver stays in that field until onStop releases it.
			versionCheckBroadcastReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent)
				{
					// Every reply first closes the progress dialog, whether or not it carries a
					// usable result.
					hideUpdateProgressDiag();

					Bundle bundle = intent.getExtras();
					String action = intent.getAction();

					String prodId = null;
					String newVersionName = null;

					LOG.e("VersionCheck", "action : "+action);

					// Reads only the expected action with a non-null extras bundle and a RESULT
					// equal to the code checked. Any other reply ends after the dialog is closed.
					if ("com.lguplus.appstore.VERSIONCHECK".equals(action)) {
						if (bundle != null) {
							String result = bundle.getString("RESULT");
							if ("000".equals(result)) {
								prodId = bundle.getString("PRODID");
								newVersionName = bundle.getString("VERSION_NAME");

								LOG.e("VersionCheck", "prodId : "+prodId);
								LOG.e("VersionCheck", "newVersionName : "+newVersionName);

								try {
									if (!CommonUtil.isEmpty(newVersionName)) {
										// Dots are stripped, the rest is parsed as an integer and
										// compared with the installed version code parsed from its
										// string form. For example, "2.0.1" gives 201 and shows
										// the badge when the installed code is 200. A name that is
										// not purely digits and dots throws, is caught below, and
										// leaves the views unchanged.
										String removeDotVersion = newVersionName.replaceAll("\\.", "");
										LOG.e("VersionCheck", "remove dots version name: "+removeDotVersion);
										int latestVersionCode = Integer.parseInt(removeDotVersion);
										int curVersionCode = Integer.parseInt(CommonUtil.getAppVersionCode(context));
										LOG.e("VersionCheck", "newVersionCode : "+newVersionName);
										LOG.e("VersionCheck", "curVersionCode : "+curVersionCode);
										if (latestVersionCode > curVersionCode) {

											// Writes the fragment's views directly. A receiver
											// registered without a handler runs on the main
											// thread, so no thread hop is needed.
											txNewVersion.setText(newVersionName);
											txNewVersion.setVisibility(View.VISIBLE);
											ivNewVersion.setVisibility(View.VISIBLE);
											ivNewVersion.invalidate();
											txNewVersion.invalidate();

											isExistNewUpdate = true;
										}
									}
								} catch (Exception e) {
									// Parse failures are only logged; the badge and
									// isExistNewUpdate are left as they were.
									LOG.printStackTrace(e);
								}
							}
						}
					}
				}
			};

			// The filter matches only that one action, so the receiver ignores other broadcasts.
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.lguplus.appstore.VERSIONCHECK");
			getActivity().registerReceiver(versionCheckBroadcastReceiver, intentFilter);

			Intent intent = new Intent();

			// Addresses the background service explicitly by package and class name. The data URI
			// carries this app's package name so the check is made for this app.
			intent.setData(Uri.parse("onestore://uplusstore/versioncheck/" + getActivity().getPackageName()));
			intent.setClassName("com.lguplus.appstore", "com.lguplus.appstore.datamanager.service.BackgroundService");
			getActivity().startService(intent);
		}
	}

	/**
	 * Unregisters through the current activity and clears the static field, so a later register
	 * call builds and registers a fresh receiver. A second call in a row does nothing.
	 */
	public void unregisterLatestVersionReceiver() {
		if (versionCheckBroadcastReceiver != null) {
			getActivity().unregisterReceiver(versionCheckBroadcastReceiver);
			versionCheckBroadcastReceiver = null;
		}
	}
	/* End 앱스토어 업데이트 */

	/* 버전체크 */
	public void showUpdateProgressDiag() {
		// If a dialog already exists, it is torn down and the method calls itself once. Because
		// hide leaves the field null, that recursive call takes the first branch and builds a
		// fresh, cancelable dialog.
		if (diagUpdateProgress == null) {
			diagUpdateProgress = CommonUtil.getProgressDialog(context, false);
			diagUpdateProgress.setCancelable(true);
			diagUpdateProgress.setMessage("업데이트를 확인중입니다.");

			diagUpdateProgress.show();
		} else {
			hideUpdateProgressDiag();
			showUpdateProgressDiag();
		}
	}

	/**
	 * Dismisses the dialog only if it is showing, but always clears the field, so the next show
	 * creates a new one.
	 */
	public void hideUpdateProgressDiag() {
		if (diagUpdateProgress != null) {
			if (diagUpdateProgress.isShowing()) {
				diagUpdateProgress.dismiss();
			}
			diagUpdateProgress = null;
		}
	}
}
