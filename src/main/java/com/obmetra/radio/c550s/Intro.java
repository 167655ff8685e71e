/*
 * Runs the splash screen: it shows the app version, writes or migrates saved defaults, and on
 * Android M and later asks for the phone-state permission if it is missing. Once permissions are
 * settled, from onStart or from the permission result, VerifyHomeBoy applies the UI locale and
 * starts GetUrlDataTask to fetch a JSON config from the server. A good reply is saved to
 * preferences and Main2 is started in place of this activity. An empty or unparseable reply leads
 * to a network dialog whose OK button finishes the activity. The context and alert fields are
 * shared with the task, and onDestroy clears context so late callbacks can detect a destroyed
 * activity.
 */
package com.obmetra.radio.c550s;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.sylemex.module.common.CommonUtil;
import com.sylemex.module.common.Constants;
import com.sylemex.module.common.LOG;
import com.sylemex.module.common.LocaleHelper;
import com.sylemex.module.common.URLConn3;
import com.sylemex.module.push.CyPushManager;
import com.obmetra.radio.c550s.task.taskPackageUpdater;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 인트로 화면 (splash Activity)
 */
public class Intro extends Activity {
    private String TAG = "Intro";

	/**
	 * Request code that onRequestPermissionsResult matches to recognize the answer to the
	 * phone-state request made in initCreate.
	 */
	public static final int REQUEST_SUMRADIO_PERMISSION = 100;
	// application intro View
    public TextView txAppVersionName;

	/**
	 * Builder for the network-error dialog. While it is non-null, alertNetwork shows nothing more.
	 * Each GetUrlDataTask constructor resets it to null, so every new check can show one dialog.
	 */
	AlertDialog.Builder alert;
	/**
	 * Set in initCreate and nulled in onDestroy. VerifyHomeBoy and alertNetwork test it to avoid
	 * acting on a destroyed activity.
	 */
	public Context context;

	public taskPackageUpdater packageUpdater;
	public taskPackageUpdater oneStoreUpdater;
	/**
	 * These hold the values parsed from the server JSON in onPostExecute, which saves them to
	 * preferences under the same key names.
	 */
	String tab1 = "";
	String tab1_2 = "";
	String tab2 = "";
	String tab4 = "";
	String lan_page = "";
	String version = "";
	String location = "";

    Locale systemLocale;
    String strLanguage;
	boolean isShowHuvleNoti = false;

	boolean isShowUpdatePopup = false;
	/**
	 * Gate that onStart checks on Android M and later. It becomes true when nothing had to be
	 * requested, or when onRequestPermissionsResult sees every requested permission granted.
	 */
	boolean isAllGrantedPermissions = false;


    public AlertDialog.Builder diagVerifyHomeboy = null;
	/**
	 * The last server check started. onDestroy cancels it, so its reply never reaches a destroyed
	 * activity.
	 */
	GetUrlDataTask getUrlDataTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.intro); // 화면공간에 출력할 레이아웃 파일 설정
        initCreate();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.setLocale(newBase, Constants.g_strlocale));
    }

    /**
     * 각종 변수 및 기본값 설정
     */
    private void initCreate() {
    	context = this;
        txAppVersionName = (TextView) findViewById(R.id.txIntroAppVersion);
        txAppVersionName.setText("Ver " + CommonUtil.PackageVersionName(context));
        // Defaults are written before the permission check, so the user code and flags exist
        // whatever the permission outcome.
        InitDefaultConfig();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			ArrayList<String> requestPermissionList  = CheckAndroidPermissions();
			// When something is missing, the answer arrives in onRequestPermissionsResult. onStart
			// skips the server check meanwhile because the flag stays false.
			if( requestPermissionList.size() > 0){
				isAllGrantedPermissions = false;
				//권한이 없는게 있다고 리턴을 하면 권한 획득 루틴 시작
				ActivityCompat.requestPermissions(this, requestPermissionList.toArray(new String[requestPermissionList.size()]), REQUEST_SUMRADIO_PERMISSION);
			} else {
				isAllGrantedPermissions = true;
			}
		} else {
			// Below Android M, permissions are granted at install time, so there is nothing to
			// ask.
			isAllGrantedPermissions = true;
		}
    }



	/**
	 * 홈보이 인증
	 */
	public void VerifyHomeBoy() {
		// context is null only after onDestroy, so a destroyed activity just finishes instead of
		// starting a request.
		if (context == null) {
			finish();
		} else {
			// The locale is applied before the task starts, so Main2, launched from onPostExecute,
			// sees the updated Constants.g_strlocale.
			setting();
			getUrlDataTask = new GetUrlDataTask(context);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// On Honeycomb and later, the serial executor runs queued tasks one at a time;
				// older versions use plain execute.
				getUrlDataTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
			} else {
				getUrlDataTask.execute();
			}
		}
	}

	public  void StartPackageUpdater(){

	}

	@Override
	protected void onStart() {
		super.onStart();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// onStart runs each time the activity becomes visible, so each visible start with the
			// flag set begins a new server check.
			if( isAllGrantedPermissions ){
				VerifyHomeBoy();
			}
		} else {
			if(CommonUtil.isKoreanLocale(context)){

				VerifyHomeBoy();
			}else{
				VerifyHomeBoy();
			}
		}
	}

	// 체크해야할 권한 체크하기.

	private ArrayList<String> CheckAndroidPermissions() {
		ArrayList<String> requestPermissionList = new ArrayList<String>();

		// READ_PHONE_STATE is the only permission checked, so the returned list holds either that
		// permission or nothing.
		int iPermissionReadPhoneState = ActivityCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE");

		if( iPermissionReadPhoneState != PackageManager.PERMISSION_GRANTED ){
			requestPermissionList.add("android.permission.READ_PHONE_STATE");
		}
		for (int i=0;i<requestPermissionList.size();i++) {

			LOG.i(TAG, "권한 없는 퍼미션 : " + requestPermissionList.get(i)
					+ " shouldShowRequestPermissionRationale : "
					+ ActivityCompat.shouldShowRequestPermissionRationale(this, requestPermissionList.get(i)));
		}

		return requestPermissionList;
	}

    /**
     * 기본값 설정
     */
    public void InitDefaultConfig() {
		// The default of -1 marks an install that was never initialized. The stored value is the
		// package version code written by the first two branches below.
		int iSaveVersion = CommonUtil.getKeyValue(context, "PREF_KEY_RADIO_CONFIG_INIT", -1);
		int iCurVersion = CommonUtil.PackageVersion(context);

		//admobset == true
		CommonUtil.setKeyValue(context, "admobset", true);

		try {
			// The saved timestamp is in milliseconds. For example, saved 1,000,000 and now
			// 4,660,000 give 3,660,000 ms, which is 61 minutes. That is over 60, so the
			// full-screen ad flag is cleared and the timestamp is moved to now. A saved "0" or a
			// parse error leaves everything as it was.
			Double newsec = Double.parseDouble(CommonUtil.getKeyValue(context, "admobsettime", "0"));
			if (newsec > 0) {
				long now = System.currentTimeMillis();
				if (now > newsec) {
					newsec = Double.valueOf(now - newsec);
					if (newsec > 0) {
						newsec = Double.valueOf(newsec / 60000.0);
						if (newsec > 60) {
							Constants.isNotAdmobFullPop = false;
							CommonUtil.setKeyValue(context, "admobsettime", Long.toString(now));
						}
					}
				}
			}
		} catch (Exception e) {
		}

    	//USER_KEY_CODE
    	Constants.USER_UNQ_CODE = CommonUtil.getKeyValue(context, "USER_KEY_CODE", "");
    	if(Constants.USER_UNQ_CODE == ""){
    		// The generated ID is stored under USER_KEY_CODE so later launches read it back
    		// instead of making a new one.
    		String userCode = CommonUtil.getUniqueID(context);
    		Constants.USER_UNQ_CODE = userCode;
			CommonUtil.setKeyValue(context, "USER_KEY_CODE", userCode);
    	}

		// There are three cases: no saved version (first install), a different saved version
		// (upgrade), or the same version (normal launch).
		if (iSaveVersion == -1) {
			/*
			  기본설정값 첫 설치일때
			*/
			LOG.w(TAG, "디폴트 환경설정값을 지정합니다.");
			Constants.isNotPlayRadioStart = true;

			Constants.isFasetInstall = true;

			CommonUtil.setKeyValue(context, "SETTING_3GLTE", true);
			CommonUtil.setKeyValue(context, "SETTING_NETSTATS", true);
			CommonUtil.setKeyValue(context, "AUTO_RETRY", true);

			// Saving the current version makes later launches take the same-version branch, so
			// this first-install setup runs once.
			CommonUtil.setKeyValue(context, "PREF_KEY_RADIO_CONFIG_INIT", iCurVersion);
			/**
			 * 푸쉬 받기 설정.
			 */
			CyPushManager.setEnablePush(context);

		} else if (iSaveVersion != iCurVersion ) {
			/*
			  기본설정값 업그레이드
			*/
			switch (iSaveVersion) {
				// An upgrade from 102 writes false for both keys to preferences only. The
				// Constants flags keep their static values for this run.
				case 102:
					CommonUtil.setKeyValue(context, "FASET_INSTALL_KEY", false);
					CommonUtil.setKeyValue(context, "PLAY_RADIO_START_KEY", false);
					break;
				default:
					// Any other upgrade reloads both flags, defaulting to true when a key was
					// never written.
					Constants.isFasetInstall = CommonUtil.getKeyValue(context, "FASET_INSTALL_KEY", true);
					Constants.isNotPlayRadioStart = CommonUtil.getKeyValue(context, "PLAY_RADIO_START_KEY", true);
					break;
			} // end of switch


			CommonUtil.setKeyValue(context, "PREF_KEY_RADIO_CONFIG_INIT", iCurVersion);
		} else if(iCurVersion >= 103){
			/*
			기본값 불러 오기.
			 */
			Constants.isFasetInstall = CommonUtil.getKeyValue(context, "FASET_INSTALL_KEY", true);
			// On a same-version launch the flags are reloaded only for versions 103 and above;
			// below that they keep their static defaults.
			Constants.isNotPlayRadioStart = CommonUtil.getKeyValue(context, "PLAY_RADIO_START_KEY", true);
		}
    }

    /**
     * 실행언어 세팅
     */
    public void setting() {

		// The locale is read from the system resources, so it is the device language rather than
		// any override already applied to this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			systemLocale = Resources.getSystem().getConfiguration().getLocales().get(0);
		} else{
			systemLocale = Resources.getSystem().getConfiguration().locale;
		}
		// 폰의 언어셋을 구한다.
		strLanguage = systemLocale.getLanguage();

    	// 설정값이 중국어(zh)면 기존에 쓰던 zh_rcn 으로 바꿔 저장한다.
		String savedLocale = CommonUtil.getKeyValue(context,"SAVED_LOCALE", "");
        // A saved "zh" is rewritten to "zh_rcn", which setLocale maps to simplified Chinese.
        if(savedLocale.equals("zh")) {
			savedLocale = "zh_rcn";
        	CommonUtil.setKeyValue(context, "SAVED_LOCALE", savedLocale);
        }
        
    	/** 
		 * 저장된 언어셋이 없다면! 
		 * 최초 설치일거다.
		 **/
		if(CommonUtil.isEmpty(savedLocale) == true) {
			/** 설치된 폰의 언어셋을 한벌 저장한다. **/
			CommonUtil.setKeyValue(context, "FIRST_LOCALE", strLanguage);
			// Each supported language code is followed by "-,". For example "ko" is searched as
			// "ko-," and matches, while a code not listed such as "fil" becomes "fil-," and falls
			// back to English.
			String setLanguage 
				= "af-,am-,ar-,az-,be-,bg-,bn-,ca-,co-,cs-,cy-,da-,de-,"
				+ "el-,en-,eo-,es-,et-,eu-,fa-,fi-,fr-,fy-,ga-,gd-,gl-,"
				+ "gu-,ha-,hi-,hr-,hu-,hy-,in-,is-,it-,iw-,ja-,ji-,jw-,"
				+ "ka-,kk-,km-,kn-,ko-,ku-,ky-,la-,lo-,lt-,lv-,mg-,mi-,"
				+ "mk-,ml-,mn-,mr-,ms-,mt-,ne-,nl-,no-,pa-,pl-,ps-,pt-,"
				+ "ro-,ru-,si-,sk-,sl-,sm-,sn-,so-,sq-,sr-,st-,su-,sv-,"
				+ "sw-,ta-,te-,tg-,th-,tl-,tr-,uk-,ur-,uz-,vi-,xh-,yo-,"
				+ "zh-,zh-cn-,zh-tw-,zu-,";

			String findLanguage = strLanguage+"-,";
			// The chosen value is saved to SAVED_LOCALE, so the next launch takes the saved-locale
			// branch and skips detection.
			if(setLanguage.contains(findLanguage) == false) {
				// 서비스 되지 않는 언어들은 모두 영어로 셋팅

				CommonUtil.setKeyValue(context, "SAVED_LOCALE", "en");
				Locale locale = new Locale("en");
				Locale.setDefault(locale);
				Configuration config = new Configuration();
				Constants.g_strlocale = "en";
				config.locale = locale;
				getBaseContext().getResources().updateConfiguration(config,
						getBaseContext().getResources().getDisplayMetrics());
				
			} else {
				// 서비스 되는 언어
				CommonUtil.setKeyValue(context, "SAVED_LOCALE", strLanguage);
				Locale locale;
				Configuration config;
				//중국어면 국가에 따라서..
				if(strLanguage.equals("zh"))
				{	
					// Chinese is split by country: TW gets traditional and CN gets simplified,
					// each saved as zh_rtw or zh_rcn. Any other country falls back to English.
					if(systemLocale.getCountry().equals("TW")){
						LOG.d(TAG, "==TW==");
						//Taiwan::대만..번체
						CommonUtil.setKeyValue(context,"SAVED_LOCALE", "zh_rtw");

						locale= Locale.TRADITIONAL_CHINESE;
						Constants.g_strlocale = locale.toString();
						config = new Configuration();
						config.locale = locale;
						getBaseContext().getResources().updateConfiguration(config,
								getBaseContext().getResources().getDisplayMetrics());
					} else if(systemLocale.getCountry().equals("CN")) {
						LOG.d(TAG, "==CN==");
						//simpliflied_chinese::중국::zh_rcn
						CommonUtil.setKeyValue(context,"SAVED_LOCALE", "zh_rcn");
						locale= Locale.SIMPLIFIED_CHINESE;
						Constants.g_strlocale = locale.toString();
						config = new Configuration();
						config.locale = locale;
						getBaseContext().getResources().updateConfiguration(config,
								getBaseContext().getResources().getDisplayMetrics());
					
					} else {
						CommonUtil.setKeyValue(context, "SAVED_LOCALE", "en");
						 locale = new Locale("en");
						Locale.setDefault(locale);
						config = new Configuration();
						Constants.g_strlocale = locale.toString();
						config.locale = locale;
						getBaseContext().getResources().updateConfiguration(config,
								getBaseContext().getResources().getDisplayMetrics());
					}
                } else {
                    // A supported non-Chinese language is applied as it is; the value saved above
                    // is the plain language code.
                    setLocale(strLanguage); 
				}
				
			}
		} else {
			// 이전저장이 존재한다.
			setLocale(savedLocale);
		}
    }

    public void setLocale(String strlocale) {
		Configuration config = new Configuration();
	    Locale locale;
	    // The two Chinese keys map to fixed locales and leave the JVM default unchanged. Every
	    // other key becomes a new Locale and is also set as the default.
	    if(strlocale.equals("zh_rcn")) {
		     locale = Locale.SIMPLIFIED_CHINESE;  //zh_CN
		} else if(strlocale.equals("zh_rtw")) {
		     locale = Locale.TRADITIONAL_CHINESE; //zh_TW
		} else { 
		     locale = new Locale(strlocale);
	         Locale.setDefault(locale);
		}	
		// toString gives the form LocaleHelper reads later. For example "zh_rcn" becomes "zh_CN",
		// and "ko" stays "ko".
		Constants.g_strlocale = locale.toString();
	    config.locale = locale;
		// This updates the resources of the current base context, so strings loaded afterwards in
		// this activity use the new locale without recreating it.
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());
	    
    }

    // 네트워크 에러 표시 
    public void alertNetwork() {
        LOG.e(TAG, "alertNetwork 호출됨");
		// Both checks must pass: a dialog already built by this task is not shown again, and none
		// is shown once onDestroy has cleared context.
		if (alert == null && context != null) {
			alert = new AlertDialog.Builder(context);
        	alert.setIcon(R.drawable.icon)
	        .setTitle(getString(R.string.notice))
	        .setMessage(getString(R.string.networkcheck))
	        .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
	           
	        	@Override
				public void onClick(DialogInterface dialog, int which) {
        		   // This is the only way out of the dialog, because it is not cancelable.
        		   finish();
	           }
	        })
	        .setCancelable(false).show();
		}
    }

    public void startMain() {

		Intent intent = new Intent( context , Main2.class);
		startActivity(intent);
		// Finishing removes the splash from the back stack, so Back from Main2 does not return
		// here.
		finish();
    }



    /**
     * 홈보이 체크 태스크
     */
    public class GetUrlDataTask extends AsyncTask<Void, Void, JSONObject> {
        /**
         * This shadows the outer context. The preference writes in onPostExecute use it, while
         * alertNetwork and startMain use the outer field.
         */
        Context context = null;
        String jsonResult = "";

        public GetUrlDataTask(Context taskContext) {
            context = taskContext;
            alert = null;

        }

        @Override
        protected JSONObject doInBackground(Void... params) {

            JSONObject jsonObject = null;

            jsonResult = URLConn3.SendData(
                    "https://service-host.example/z_worldradio/api/android/footer_url.json",
                    "", 10000);

            // An empty or missing reply, or invalid JSON, cancels the task. The task then returns
            // null and onCancelled shows the network dialog instead of running onPostExecute.
            if (jsonResult == null || jsonResult.equals("")) {
                cancel(false);
            } else {
                try {
                    jsonObject = new JSONObject(jsonResult);
                } catch (JSONException je) {
                    cancel(false);
                }
            }

            return jsonObject;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // alertNetwork checks the outer context. When onDestroy's cancel brings the task here,
            // context is already null, so no dialog appears.
            alertNetwork();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            LOG.d("데이터 파싱에러");
            // The five tab fields are cleared first. The version field is not cleared, so it keeps
            // its previous value until getString overwrites it.
            if (jsonObject != null && !isCancelled()) {
                LOG.d("데이터 파싱 시작에러");
                tab1 = "";
                tab1_2 = "";
                tab2 = "";
                tab4 = "";
                lan_page = "";

                try {

                    // getString throws if any key but the optional tab2 is missing. In that case
                    // nothing is saved and Main2 is not started.
                    tab1 = jsonObject.getString("tab1").trim();
                    tab1_2 = jsonObject.getString("tab1_2").trim();
                    tab2 = jsonObject.optString("tab2").trim();
                    tab4 = jsonObject.getString("tab4").trim();
                    lan_page = jsonObject.getString("lan_page").trim();

                    version = jsonObject.getString("version").trim();

                    LOG.d("데이터 파싱 완료에러");
                    // Values are saved only after every required key has parsed, and Main2 starts
                    // only after all six writes.
                    CommonUtil.setKeyValue(context, "tab1", tab1);
                    CommonUtil.setKeyValue(context, "tab1_2", tab1_2);
                    CommonUtil.setKeyValue(context, "tab2", tab2);
                    CommonUtil.setKeyValue(context, "tab4", tab4);
                    CommonUtil.setKeyValue(context, "lan_page", lan_page);
                    CommonUtil.setKeyValue(context, "version", version);
                    startMain();

                } catch (Exception je) {
                    LOG.printStackTrace(je);
                    cancel(false);
                }

            }

        }

    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result is forwarded to the static handler on taskPackageUpdater, but only while a
		// packageUpdater instance is held.
		if(packageUpdater != null) taskPackageUpdater.onActivityResult(this , requestCode,resultCode,data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if(packageUpdater != null){
			// A task that is still running is cancelled, and then the reference is dropped either
			// way.
			if (packageUpdater.getStatus() != AsyncTask.Status.FINISHED){
				packageUpdater.taskCancle();
			}

			packageUpdater = null;
		}
		// cancel(false) does not interrupt the request thread. It sends the task's ending to
		// onCancelled, so onPostExecute, which would save the values and start Main2, does not
		// run.
		if (getUrlDataTask != null) getUrlDataTask.cancel(false);


		// Clearing context lets VerifyHomeBoy and alertNetwork detect that this activity is
		// destroyed.
		context = null;
	}


	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[],
										   int[] grantResults) {

		switch (requestCode) {
			case REQUEST_SUMRADIO_PERMISSION:

				boolean isNotGranted = false;
				// permissions and grantResults are matched by index. A single denied entry is
				// enough to mark the whole request as not granted.
				for( int i=0;i<permissions.length;i++ ){
					String permission = permissions[i];
					int grantResult = grantResults[i];

					LOG.e("onRequestPermissionsResult() 퍼미션 상태값 들어옴 : " + permission + " : " + grantResult
							+ " rationale : "
							+ ActivityCompat.shouldShowRequestPermissionRationale(this, permission)
					);

					// 권한이 승인되지 않았음
					if (grantResult != PackageManager.PERMISSION_GRANTED && isNotGranted == false) {
						isNotGranted = true;
					}

				}

				// After a denial, both dialog buttons finish the activity. The next launch checks
				// the permission again in initCreate.
				if( isNotGranted ){
					//전화 권한이 처리가 안되면 무조건 리턴 에러 권한 관련
					isAllGrantedPermissions = false;
					AlertDialog.Builder diag = CommonUtil.getAlertDialogBuilder(context, false);
					diag.setTitle("퍼미션 확인");
					diag.setCancelable(false);
					diag.setMessage("앱의 원활한 동작을 위해서 퍼미션 허용이 필요합니다. 퍼미션 설정을 눌러 권한을 허용해 주세요.");
					diag.setPositiveButton("퍼미션 설정", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {

							try {
								// This opens the app's details settings page. If no activity
								// handles that, it falls back to the general application list.
								Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
										.setData(Uri.parse("package:" + getPackageName()));
								startActivity(intent);
							} catch (ActivityNotFoundException ex) {
								LOG.printStackTrace(ex);
								Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
								startActivity(intent);
							}

							finish();
						}
					});
					diag.setNegativeButton("닫기", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
					diag.show();

				}else{
					// The check starts here directly, because onStart skipped VerifyHomeBoy while
					// the flag was false.
					isAllGrantedPermissions = true;
					VerifyHomeBoy();

				}



			default:
				break;
		}

	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Every orientation loads the same layout. setContentView replaces the views, so the
		// version label must be looked up and filled again below.
		if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
			//세로방향로 변경
			setContentView(R.layout.intro); // 화면공간에 출력할 레이아웃 파일 설정
		}else if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
			//가로방향으로 변경
			setContentView(R.layout.intro); // 화면공간에 출력할 레이아웃 파일 설정
		}else{
			setContentView(R.layout.intro); // 화면공간에 출력할 레이아웃 파일 설정
		}

		// application intro View
		txAppVersionName = (TextView) findViewById(R.id.txIntroAppVersion);
		txAppVersionName.setText("Ver " + CommonUtil.PackageVersionName(context));
	}

}
