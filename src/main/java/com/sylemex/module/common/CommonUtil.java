/*
 * Static helpers for an Android app. They launch browser, store, install and uninstall intents,
 * read manifest meta-data and package info, and build device identifiers from telephony, Wi-Fi and
 * settings values. They also check connectivity, format dates, sizes and version strings, map
 * paths under external storage and the cache directory, and show toasts, dialogs and
 * notifications. Most key/value helpers share one preferences file named "WorldInternetRadio";
 * string values there pass through CryptUtil, so a string must be written with setKeyValue to be
 * read back by getKeyValue. getNetworkName caches its result in that same store. Every helper that
 * casts its Context to Activity needs an Activity.
 */
package com.sylemex.module.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

import org.apache.commons.codec.binary.Base64;

/**
 * 공통 함수를 모아놓은 클래스입니다.
 */
public final class CommonUtil {

	/**
	 * Serves as both the preferences file name and the key inside it, so getUuid keeps its
	 * generated id apart from the shared "WorldInternetRadio" store.
	 */
	private static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";
	public static final String TAG = "###" + CommonUtil.class.getSimpleName() + "###";

	/**
	 * Reads a string from the application's manifest meta-data bundle. Returns null when the
	 * bundle is absent, when the key is missing, or when the package lookup throws
	 * NameNotFoundException.
	 */
	public static String getStringMetaData(Context context, String key) {

		String strReVal = null;
		try {
			Bundle bundle = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			if (bundle != null) {
				strReVal = bundle.getString(key);
			}

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return strReVal;
	}

	/**
	 * Asks the system package installer to open the file at apkfile. The result arrives in the
	 * calling Activity's onActivityResult under reqCode. The cast is outside any try, so a Context
	 * that is not an Activity throws ClassCastException to the caller.
	 */
	public static void installPackage(Context context, String apkfile, int reqCode) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkfile)), "application/vnd.android.package-archive");
		((Activity) context).startActivityForResult(intent, reqCode);
	}

	/**
	 * 패키지 삭제시 결과는 onActivityResult에서 처리함
	 * 
	 * @param context
	 * @param packageId
	 * @param reqCode
	 */
	public static void uninstallPackage(Context context, String packageId, int reqCode) {
		// The "package:" scheme followed by the package id is the form ACTION_DELETE expects for
		// naming the app to remove.
		Uri packageURI = Uri.parse("package:" + packageId);
		Intent intent = new Intent(Intent.ACTION_DELETE, packageURI);

		((Activity) context).startActivityForResult(intent, reqCode);
	}

	/**
	 * Returns true when either launch attempt starts an activity and false when context is null or
	 * both attempts throw.
	 */
	public static boolean openBrowser(Context context, String url) {
		boolean result = false;
		
		if (context != null) {
			try {
				//여기선 패키지명을 명시적으로 표시해 줘야 인튠과 같은 웹뷰를 강제로 사용하는 어플에서 동작함.
				Intent mBrowserIntent = new Intent(Intent.ACTION_VIEW);
				mBrowserIntent.setData(Uri.parse(url));
		
				// NEW_TASK is needed because context may not be an Activity, and starting an
				// activity from a non-Activity context without it throws.
				mBrowserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_FROM_BACKGROUND);
				// Pinning the package makes startActivity throw when that browser is not
				// installed, which sends control to the catch block's generic retry.
				mBrowserIntent.setPackage("com.android.chrome");
				mBrowserIntent.putExtra("com.android.browser.application_id", "com.android.chrome");
				context.startActivity(mBrowserIntent);
				result = true;

			} catch (Exception e) {
				LOG.printStackTrace(e);
				try {
					// Fallback: the same VIEW intent without a package, so the system picks any
					// handler for the URL. A failure here is swallowed and result stays false.
					Intent intent = new Intent(Intent.ACTION_VIEW); intent.setData(Uri.parse(url));
					context.startActivity(intent); result = true;
				}catch(Exception e1){

				}
			}
		}
		
		return result;
	}

	public static void openMarket(Context context, String packageId, int reqCode) {

		try {
			final String base_url = "market://details?id=";
			String url = base_url + packageId;
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

			((Activity) context).startActivityForResult(intent, reqCode);
		} catch (Exception e) {
			LOG.printStackTrace(e);
		}

	}
	
	/**
	 * Targets a fixed component in a third-party store app with a custom action. The product
	 * reference travels as bytes of "PRODUCT_VIEW/" + PID + "/0". The cast and the launch share
	 * the try block, so a missing store app or a non-Activity Context both end in the toast.
	 */
	public static void openTStoreMarket(Context context, String PID, int reqCode) {
 
	      Intent intent = new Intent();
	      // SINGLE_TOP reuses the store activity if it is already on top instead of stacking
	      // another copy.
	      intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	      intent.setClassName("com.skt.skaf.A000Z00040", 
	 
	      "com.skt.skaf.A000Z00040.A000Z00040");
	      intent.setAction("COLLAB_ACTION");
	      intent.putExtra ("com.skt.skaf.COL.URI",("PRODUCT_VIEW/"+PID+"/0").getBytes());
	      intent.putExtra ("com.skt.skaf.COL.REQUESTER", "A000Z00040");

	      try
	      {
	    	  ((Activity) context).startActivityForResult(intent, reqCode);
	      }
	      catch (Exception e)
	      {
	         Toast.makeText(context, "T Store가 설치되어 있는지 확인해 주세요.", Toast.LENGTH_SHORT).show();
	      }
	}

	/**
	 * Resolves the store by MIME type rather than by component. The extras carry the content kind,
	 * the product id and an update flag, and the two category extras are sent as empty strings.
	 */
	public static void openOlleMarket(Context context, String PID, int reqCode) {
	
      Intent intent = new Intent(Intent.ACTION_VIEW);

      intent.setType("vnd.kt.olleh.storefront/detail.kt.olleh.storefront");
      // 컨텐츠 구분값
      intent.putExtra("CONTENT_TYPE", "APPLICATION");
      intent.putExtra("P_TYPE", "c");
      // 컨텐츠 ID
      intent.putExtra("P_ID", PID);
      // 값을 주지 않음
      intent.putExtra("IS_ADULT", "");
      // 값을 주지 않음
      intent.putExtra("CAT_TYPE", "");
      // Sent as a boolean, while every other extra here is a string.
      intent.putExtra("IS_UPDATE", true);

      try
      {
    	  ((Activity) context).startActivityForResult(intent, reqCode);
      }
      catch (Exception e)
      {
    	  Toast.makeText(context, "Olleh 마켓이 설치되어 있는지 확인해 주세요.", Toast.LENGTH_SHORT).show();
      }
	}
	
	/**
	 * Uses a custom action plus a store-specific URI with the product id in the path. A failure to
	 * resolve or to cast the Context falls into the toast.
	 */
	public static void openUPlusMarket(Context context, String PID, int reqCode) {
		Intent intent = new Intent("ozstore.external.linked");
		String uri = "ozstore://STORE/PID=" + PID;

		intent.setData(Uri.parse(uri));
		try
		{
			((Activity) context).startActivityForResult(intent, reqCode);
		}
		catch (Exception e)
		{
			Toast.makeText(context, "U+스토어가 설치되어 있는지 확인해 주세요.", Toast.LENGTH_SHORT).show();
		}
	}
	public static void openNaverMarket(Context context, String appID, int reqCode) {
		Uri uri = Uri.parse("appstore://store?originalProductId=" + appID);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		
		try
		{
			((Activity) context).startActivityForResult(intent, reqCode);
		}
		catch (Exception e)
		{
			Toast.makeText(context, "네이버 앱스토어가 설치되어 있는지 확인해 주세요.", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * viewType is appended straight after a fixed product path, so the caller supplies any
	 * separator it needs. Unlike the other store helpers this one uses startActivity, so no result
	 * comes back.
	 */
	public static void openOneMarket(Context context, String viewType) {

		Intent intent = new Intent("ozstore.external.linked");
		String uri = "onestore://uplusstore/product/0000706990" + viewType;
		intent.setData(Uri.parse(uri));

		try{
			((Activity)context).startActivity(intent);
		}catch (Exception e) {
			Toast.makeText(context, "마켓으로 이동할 수 없습니다.", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 메타 데이터 값을 이용
	 */
	public static boolean getBooleanMetaData(Context context, String key) {

		// Stays false when the lookup fails, and Bundle.getBoolean also yields false for a missing
		// key, so callers cannot tell false from absent.
		boolean bReVal = false;
		try {
			Bundle bundle = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			if (bundle != null) {
				bReVal = bundle.getBoolean(key);
			}

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return bReVal;
	}

	/**
	 * 메타 데이터 값을 이용
	 */
	public static int getIntMetaData(Context context, String key) {

		// -1 marks a failed lookup or a missing bundle. A present bundle without the key yields
		// Bundle.getInt's default of 0, not -1.
		int iReVal = -1;
		try {
			Bundle bundle = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			if (bundle != null) {
				iReVal = bundle.getInt(key);
			}

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return iReVal;
	}

	// 랜덤함수 (n1~n2 범위)
	public static int randomRange(int n1, int n2) {
		// Inclusive on both ends. For n1 = 3 and n2 = 5, Math.random() * 3 lies in [0, 3), the
		// cast gives 0, 1 or 2, and adding 3 gives 3 to 5.
		return (int) (Math.random() * (n2 - n1 + 1)) + n1;
	}

	// 값 추가(string)
	public static synchronized boolean setKeyValue(Context ctx, String key, String value) {
		LOG.w("setKeyValue key : " + key);
		String encValue = "";
		try {

			if (!isEmpty(value)) {
				encValue = CryptUtil.encryptData(value);
			}

		} catch (Exception ignore) {
		}
		// MODE_MULTI_PROCESS makes the framework reload the file from disk when it is fetched, so
		// separate processes see each other's writes. Every accessor below except the
		// four-argument getter uses this same file.
		SharedPreferences shrdPref = ctx.getSharedPreferences("WorldInternetRadio", Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = shrdPref.edit();
		editor.putString(key, encValue);
		// commit writes synchronously and reports success, unlike apply. Together with the
		// synchronized methods this orders writes within the process.
		return editor.commit();
	}

	// 값 추가(int)
	public static synchronized boolean setKeyValue(Context ctx, String key, int value) {
		SharedPreferences shrdPref = ctx.getSharedPreferences("WorldInternetRadio", Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = shrdPref.edit();
		editor.putInt(key, value);
		return editor.commit();
	}

	// 값 추가(boolean)
	public static synchronized boolean setKeyValue(Context ctx, String key, boolean value) {
		SharedPreferences shrdPref = ctx.getSharedPreferences("WorldInternetRadio", Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = shrdPref.edit();
		editor.putBoolean(key, value);
		return editor.commit();
	}

	// 값 추가(long)
	public synchronized static void setKeyValue(Context ctx, String key, long value) {
		SharedPreferences shrdPref = ctx.getSharedPreferences("WorldInternetRadio", Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = shrdPref.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	// 가져오기(String)
	public static synchronized String getKeyValue(Context ctx, String key) {
		String value = ctx.getSharedPreferences("WorldInternetRadio",
				Context.MODE_MULTI_PROCESS).getString(key, null);
		String decValue = "";
		try {
			if (!isEmpty(value)) {
				decValue = CryptUtil.decryptData(value);
			}
		} catch (Exception ignore) {
			
		}
		return decValue;
	}

	// 가져오기(String) -value는 기본값
	public synchronized static String getKeyValue(Context ctx, String key, String value) {
		SharedPreferences shrdPref = ctx.getSharedPreferences("WorldInternetRadio", Context.MODE_MULTI_PROCESS);
		value = shrdPref.getString(key, value);
		String decValue = "";
		try {
			if (!isEmpty(value)) {
				decValue = CryptUtil.decryptData(value);
			}
			// Reached only when decryption did not throw. An empty stored value or empty default
			// therefore returns "", while a thrown exception skips this and returns the raw
			// string.
			value = decValue;
		} catch (Exception ignore) {
		}

		return value;
	}

	// 가져오기(Int) - value는 기본값
	public static synchronized int getKeyValue(Context ctx, String key, int value) {
		SharedPreferences shrdPref = ctx.getSharedPreferences("WorldInternetRadio", Context.MODE_MULTI_PROCESS);
		return shrdPref.getInt(key, value);
	}

	// 가져오기(Boolean)
	public synchronized static Boolean getKeyValue(Context ctx, String key, boolean value) {
		SharedPreferences shrdPref = ctx.getSharedPreferences("WorldInternetRadio", Context.MODE_MULTI_PROCESS);
		return shrdPref.getBoolean(key, value);
	}

	/**
	 * Reads from a caller-named file instead of the shared one, and is not synchronized like the
	 * other accessors.
	 */
	public static Boolean getKeyValue(Context ctx, String prefFileName, String key, boolean value) {
		SharedPreferences shrdPref = ctx.getSharedPreferences(prefFileName, Context.MODE_MULTI_PROCESS);
		return shrdPref.getBoolean(key, value);
	}

	// 가져오기(long)
	public static synchronized long getKeyValue(Context ctx, String key, long value) {
		SharedPreferences shrdPref = ctx.getSharedPreferences("WorldInternetRadio", Context.MODE_MULTI_PROCESS);
		return shrdPref.getLong(key, value);
	}
	
	/**
	 * Application Package 이름을 가져온다.
	 */
	public static String PackageName(Context context) {
		// The package name is read back through PackageManager; a lookup failure leaves null,
		// which is logged and returned.
		String packageName = null;
		try {
			packageName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;

		} catch (PackageManager.NameNotFoundException e) {
		}

		LOG.w("test", "GetPackage Name : " + packageName);
		return packageName;
	}

	/**
	 * Application Version Number 를 가져온다.
	 */
	public static int PackageVersion(Context context) {
		// Any exception yields 0, which callers can treat as "unknown version".
		int version = 0;
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;

		} catch (Exception e) {
		}

		return version;
	}

	public static String PackageVersionName(Context context) {
		// Falls back to "" on any exception. getAppVersionName below uses "1.0.0" as its fallback
		// instead.
		String version = "";
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;

		} catch (Exception e) {
		}
		return version;
	}

	/**
	 * Returns the ANDROID_ID setting, or "" if reading it throws. The setting itself may come back
	 * null.
	 */
	public static String getDeviceUniqueID(Context mContext) {
		String device_unique_id = "";
		try {
			device_unique_id = Settings.Secure.getString(mContext.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
		}
		return device_unique_id;
	}


	/**
	 * Creates a random UUID once and persists it with commit, so later calls return the same value
	 * until app data is cleared.
	 */
	public static String getUuid(Context context) {
		String sID = null;
		if (sID == null) {
			SharedPreferences sharedPrefs = context.getSharedPreferences(PREF_UNIQUE_ID, Context.MODE_PRIVATE);
			sID = sharedPrefs.getString(PREF_UNIQUE_ID, null);
			if (sID == null) {
				sID = UUID.randomUUID().toString();
				SharedPreferences.Editor editor = sharedPrefs.edit();
				editor.putString(PREF_UNIQUE_ID, sID);
				editor.commit();
			}
		}
		return sID;
	}

	/**
	 * Tries the telephony device id first. Only a thrown exception, not a null result, switches to
	 * the stored random UUID from getUuid.
	 */
	public static String getID(Context context) {
		String strIMEI = "";

		try{
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			strIMEI = tm.getDeviceId();
		}catch (Exception e) {
			strIMEI = getUuid(context);
		}


		return strIMEI;
	}

	/**
	 * Builds an id string from device values: tablets combine ANDROID_ID and the Wi-Fi MAC, other
	 * devices combine the device id, SIM serial and ANDROID_ID. Returns "" for a null context or
	 * when the chosen branch throws.
	 */
	public static String getUniqueID(Context context) {
		String uniqueId = "";
		if(context == null){
			return uniqueId;
		}

			if (isTablet(context)) {
				try {

					WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
					WifiInfo wifiInfo = wifiManager.getConnectionInfo();
					String macAddr = wifiInfo.getMacAddress();
					String androidId = "" + Settings.Secure.getString(context.getContentResolver(),
							Settings.Secure.ANDROID_ID);

					// Each int hashCode is widened with sign extension to fill one 64-bit half of
					// the UUID. ANDROID_ID gives the most significant half and the MAC gives the
					// least.
					UUID deviceUuid = new UUID(androidId.hashCode(), macAddr.hashCode());
					uniqueId = deviceUuid.toString();
				} catch (Exception e) {
				}
			} else {
				try {
					TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
					// Prefixing "" turns a null result into the string "null", so its hashCode is
					// still defined and the UUID can be built.
					String tmDevice = "" + getID(context);
					String tmSerial = "" + tm.getSimSerialNumber();
					String androidId = "" + getDeviceUniqueID(context);

					// The device-id hash is shifted into the upper 32 bits and the SIM-serial hash
					// is masked to 32 unsigned bits for the lower half; this prevents sign
					// extension from overwriting the upper half.
					UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32)
							| (tmSerial.hashCode() & 0xffffffffL));

					uniqueId = deviceUuid.toString();

				} catch (Exception e) {

				}
			}

		return uniqueId;
	}


	/**
	 * mac address 값을 가져오는 함수
	 *
	 * @param context Context
	 * @return String
	 */
	public static String getMacAddress(Context context) {
		// Returns the connected Wi-Fi MAC in lower case, or "" when the context, the manager or
		// the address is missing or any call throws.
		try {
			if (context != null) {

				WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				if (wifiManager != null) {
					WifiInfo wifiInfo = wifiManager.getConnectionInfo();

					String macAddress = wifiInfo.getMacAddress();
					if (macAddress != null && !macAddress.equals("")) {
						return macAddress.toLowerCase();
					}
				}
			}

			return "";
		} catch (Exception e) {
			LOG.printStackTrace(e);
			return "";
		}

	}

	/*
	 * CPU wakelock 생성
	 * */
	public static PowerManager.WakeLock getPowerManager(Context context) {
		// The wake lock is created but not acquired; the caller must acquire and later release it.
		PowerManager manager = ((PowerManager) context.getSystemService(Context.POWER_SERVICE));
		return manager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE | PowerManager.PARTIAL_WAKE_LOCK,
				"hello");

	}
	
	
	/**
	 * Concatenates year, month and day as plain integers with no padding or separators. A
	 * single-digit month or day adds one digit instead of two, so results vary in length.
	 */
	public static String getDate() {
	      
	      Calendar calendar = Calendar.getInstance();
	      StringBuffer sbDate = new StringBuffer();
	      
	      int nYear = calendar.get(Calendar.YEAR);
	      // Calendar.MONTH counts from 0, hence the + 1.
	      int nMonth = calendar.get(Calendar.MONTH) + 1;
	      int nDay = calendar.get(Calendar.DAY_OF_MONTH);
	      
	      
	      sbDate.append(nYear);
	      sbDate.append(nMonth);
	      sbDate.append(nDay);
	      
	      LOG.w("test", "current Date:" + sbDate.toString());
	      
	      return sbDate.toString();
	      
	}
	/**
	 * 이동통신사 정보를 가져오는 함수이다.
	 * @param context
	 * @return
	 */
	public static String getNetworkName(Context context) {

		// Looks first in the encrypted preference cache. Only a missing or empty cached value
		// triggers a telephony lookup.
		String phoneNetwork = CommonUtil.getKeyValue(context, "PHONE_NETWORK");

		if( (phoneNetwork == null) || ("".equals(phoneNetwork)) ){
			try {
			TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			phoneNetwork = "";

				String network = telManager.getNetworkOperatorName();
				// The operator name is matched by prefix only. Any other operator maps to "", and
				// that "" is cached, so the lookup repeats on every later call.
				if (network.startsWith("SK")) {
					phoneNetwork = "SK";
				} else if (network.startsWith("LG")) {
					phoneNetwork = "LG";
				} else if (network.startsWith("KT") || network.startsWith("oll")) {
					phoneNetwork = "KT";
				}

				CommonUtil.setKeyValue(context, "PHONE_NETWORK", phoneNetwork);
			} catch (Exception e) {
				LOG.e("test", "통신사 정보를 가져오는데 실패.");
				phoneNetwork = "";
			}
		}
		return phoneNetwork;
	}

	/**
	 * 
	 * 현재 네트워크 접속이 가능 한지를 체크 - 비행기 모드나 네트워크 연결이 되지 않을 시
	 */
	
	
	public static boolean checkNetwork(Context context) {
		
		// Counts the device as online when the Wi-Fi, mobile or WiMAX network reports connected.
		// Being in the middle of connecting does not count here.
		boolean connected = false;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (cm != null) {
			boolean isWifiConn = false;
			// getNetworkInfo returns null for a type the device lacks, hence the null checks
			// before each read.
			NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (ni != null) {
				isWifiConn |= ni.isConnected();
			}

			boolean is3GConn = false;
			ni = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (ni != null) {
				is3GConn |= ni.isConnected();
			}

            boolean isLTEConn = false;
            ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
            if (ni != null) {
                isLTEConn |= ni.isConnected();
            }
			if (isWifiConn || is3GConn || isLTEConn) {
                connected = true;
            }

		}
		return connected;
	}
    
	/**
	 * 
	 *  Phone Number 가져오는 함수.
	 *
	 */
	public static String getPhoneNumber(Context context) {
		

		// Returns the line number in national form with spaces and dashes removed, or null when
		// telephony is unavailable or reports no number, since toString on null throws into the
		// catch.
		String data = null;

		try {
			TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			data = telManager.getLine1Number().toString();

			if (data.startsWith("+82")) {
				// A "+82" prefix becomes "0"; for example "+82 10-xxxx-xxxx" becomes "0
				// 10-xxxx-xxxx" here and "010xxxxxxxx" after the next strip.
				data = data.replace("+82", "0");
			} else if (data.startsWith("82")) {
				// replaceFirst removes only the leading "82" that startsWith just confirmed,
				// leaving later digits intact.
				data = data.replaceFirst("82", "0");
			}

			data = data.replace(" ", "").replace("-", "");

		} catch (Exception e) {
			data = null;
		}
		return data;
	}

	// 현재 접속된 네트워크 타입을 파악한다.
	public static boolean checkNetwork(Context mContext, int netType) {
		boolean isNetworkValid = false;

		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getNetworkInfo(netType);

		if (networkInfo != null) {
			isNetworkValid = networkInfo.isConnectedOrConnecting();
		}

		return isNetworkValid;
	}

	/**
	 * 시간 가져오기(파일 생성용)
	 */
	public static String getDateTimeForFileName(long time) {

		// A new formatter per call, since SimpleDateFormat is not thread-safe. The pattern uses
		// the default time zone and has no characters that are awkward in file names.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
		return formatter.format(new Date(time));
	}

	/**
	 * 시간 가져오기(millisec -> 날짜포맷으로 바꿈)
	 */
	public static String getDateTime(long time) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return formatter.format(new Date(time));
	}

	/**
	 * 시간 가져오기
	 */
	public static String getDateTime() {
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return formatter.format(calendar.getTime());
	}

	/**
	 * yyyy-MM-dd HH:mm:ss 시간을 millisecond 로 변환
	 */
	public static long getDateTime(String str) {
		// Returns -1 for null, empty or unparsable input. The string is read in the default time
		// zone and must match "yyyy-MM-dd HH:mm:ss".
		long time = -1;

		if ((str != null) && !"".equals(str)) {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				Date date = formatter.parse(str);
				time = date.getTime();
			} catch (Exception ignore) {
			}
		}
		return time;
	}
	/**
	 * yyyy-MM-dd HH:mm:ss 시간을 Date 클래스로 변환
	 */
	public static Date getDateObject(String str) {
		// Same parsing as getDateTime(String) but returns the Date itself, or null on empty or
		// unparsable input.
		Date date = null;

		if ((str != null) && !"".equals(str)) {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				date = formatter.parse(str);
			} catch (Exception ignore) {
			}
		}
		return date;
	}

	

	/**
	 * today - return string(yyyy-MM-dd)
	 */
	public static String getToday() {
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		return formatter.format(calendar.getTime());
	}

	/**
	 * 연도 가져오기
	 */
	public static String getYear() {
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
		return formatter.format(calendar.getTime());
	}

	/**
	 * 월 가져오기
	 */
	public static String getMonth() {
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat formatter = new SimpleDateFormat("MM");
		return formatter.format(calendar.getTime());
	}

	/**
	 * 시간 가져오기
	 */
	public static String getHour() {
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat formatter = new SimpleDateFormat("HH");
		return formatter.format(calendar.getTime());
	}

	/**
	 * 시간 가져오기
	 */
	public static String getTime() {
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat formatter = new SimpleDateFormat("HHmmss");
		return formatter.format(calendar.getTime());
	}

	/**
	 * 요일 번호 가져오기 (월요일 1 ~ 일요일 7)
	 */
	public static String getNumberOfDay() {
		// Converts Calendar's Sunday-first numbering (Sunday = 1 ... Saturday = 7) to a
		// Monday-first one, so Monday = 1 and Sunday = 7.
		int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		int nday = 1;
		switch (dayOfWeek) {
			case Calendar.SUNDAY:
				nday = 7;
				break;
			case Calendar.MONDAY:
				nday = 1;
				break;
			case Calendar.TUESDAY:
				nday = 2;
				break;
			case Calendar.WEDNESDAY:
				nday = 3;
				break;
			case Calendar.THURSDAY:
				nday = 4;
				break;
			case Calendar.FRIDAY:
				nday = 5;
				break;
			case Calendar.SATURDAY:
				nday = 6;
				break;
			default:
				nday = 1;
				break;
		}
		
		return String.valueOf(nday);
	}

	/**
	 * 콤마 붙인 텍스트 가져오는 함수.
	 */
	public static String getCommaData(int num) {

		// Grouping separators follow the default locale, so 1234567 becomes "1,234,567" where the
		// comma is the grouping mark. The fraction-digit limit has no effect on an int.
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(3);

		return nf.format(num);
	}

	/**
	 * Masks all but the first two characters, so "abcdef" becomes "ab****". Strings of one or two
	 * characters come back unmasked, and null or empty gives "".
	 */
	public static String getDecodePasswordString(String ps) {

		String re_password = "";
		if (ps != null && ps.length() > 0) {
			StringBuffer sb = new StringBuffer();

			for (int i = 0; i < ps.length(); i++) {

				if (i == 0 || i == 1) {
					sb.append(ps.charAt(i));
				} else {
					sb.append("*");
				}

			}

			re_password = sb.toString();
		}
		return re_password;
	}

	public static String getUTF8String(String orgString) {
		String re_string = "";

		if (orgString != null && orgString.length() > 0) {

			try {
				// Each ISO-8859-1 character maps to exactly one byte, so this recovers the raw
				// bytes of a string that was decoded with the wrong charset, then reads them as
				// UTF-8.
				byte[] arr = orgString.getBytes("iso-8859-1");
				re_string = new String(arr, "UTF-8");
			} catch (Exception e) {
				LOG.e("test", "Character UTF8 Encoding failed.");
			}

		}

		return re_string;
	}

	/**
	 * content provider Uri에서 디렉토리 경로만 생성하도록 하는 함수.
	 * 
	 * @param fullPath Uri 로 부터 생성된 전체 PATH
	 * @return fullPath에서 마지막 path segement, 즉 파일명을 제외시킨 경로정보 return String
	 */
	public static String getDirPathOnly(String fullPath) {
		String strReVal = null;

		try {
			Uri uri = Uri.parse(fullPath);
			List<String> pathSegment = uri.getPathSegments();
			StringBuffer pathBuffer = new StringBuffer();

			final int size = pathSegment.size();
			for (int i = 0; i < size - 1; i++) {
				pathBuffer.append("/" + pathSegment.get(i));
			}
			strReVal = pathBuffer.toString();

		} catch (Exception e) {
			LOG.printStackTrace(e);
		}

		return strReVal;

	}

	/**
	 * URL에서 마지막 "/" 앞까지의 경로만 반환하는 함수.
	 * 
	 * @param fullPath 전체 URL
	 * @return fullPath에서 마지막 path segement, 즉 파일명을 제외시킨 경로정보 return String
	 */
	public static String getDirPathOnlyForUrl(String fullPath) {
		String strReVal = null;

		try {
			strReVal = fullPath.substring(0, fullPath.lastIndexOf("/"));

		} catch (Exception e) {
			LOG.printStackTrace(e);
		}
		return strReVal;

	}

	/**
	 * sd 카드 사용가능 여부를 확인하는 함수
	 */
	public static boolean availableSDCard() {

		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 특정 어플리케이션 구동 여부 체크
	 * 
	 * @param context
	 * @param strPackageName 패키지명
	 * @return boolean - 실행여부
	 */
	public static boolean getAppRunCheck(Context context, String strPackageName) {
		// Reports whether the given package is the base of any of the 20 most recent tasks,
		// passing the flag argument as given.
		if (context == null || strPackageName == null || strPackageName.equals("")) {
			return false;
		}

		PackageManager pkgMgr = context.getPackageManager();
		List<ActivityManager.RecentTaskInfo> task_list = null;
		boolean isExist = false;
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

		task_list = manager.getRecentTasks(20, 268435456);
		if (task_list == null) {
			return false;
		}

		for (int i = 0; i < task_list.size(); i++) {
			ActivityManager.RecentTaskInfo recent = task_list.get(i);
			Intent intent = recent.baseIntent;
			ComponentName cn = intent.getComponent();

			// Matches by package name only, so any activity of that package in the recent list
			// counts.
			if (cn.getPackageName().equals(strPackageName)) {
				isExist = true;
				break;
			}
		}
		return isExist;
	}

	/**
	 * 키패드 숨기기
	 */
	public static void hideSoftKeyboard(Activity activity) {
		InputMethodManager inputMethodManager = (InputMethodManager) activity
				.getSystemService(Activity.INPUT_METHOD_SERVICE);

		// getCurrentFocus must not be null, so this overload works only while some view in the
		// Activity holds focus. Otherwise the other overload with an explicit token applies.
		inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
	}

	public static void hideSoftKeyboard(Context context, IBinder windowToken) {
		InputMethodManager inputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(windowToken, 0);
	}

	public static void showSoftKeyboard(Context context, IBinder windowToken) {
		InputMethodManager inputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		// SHOW_FORCED keeps the keyboard up until it is explicitly hidden.
		inputMethodManager.showSoftInputFromInputMethod(windowToken, InputMethodManager.SHOW_FORCED);
	}

	/**
	 * dip 값을 pixel 값으로 변환하는 함수.
	 * 
	 * @param context
	 * @param number
	 * @return
	 */

	public static int dipToint(Context context, float number) {

		// applyDimension multiplies by display density and the cast truncates. At density 1.5,
		// 10.5dp gives 15.75 and returns 15, while DipToPixel rounds the same input to 16.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, number, context.getResources()
				.getDisplayMetrics());
	}

	public static int dipToint(Context context, int number) {

		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, number, context.getResources()
				.getDisplayMetrics());
	}

	/**
	 * dip 값을 Pixel 값으로 계산하는 함수.
	 * 
	 * @param context
	 * @param dips
	 * @return
	 */
	public static int DipToPixel(Context context, float dips) {
		// density is the scale factor against a 160 dpi baseline, so 10dp at density 2.0 gives 20
		// pixels; Math.round picks the nearest integer.
		float scale = context.getResources().getDisplayMetrics().density;

		return Math.round(dips * scale);
	}

	public static float getFloatDipToPixel(Context context, float dips) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (dips * scale);
	}

	public static boolean isAlarmActivated(Context context, int requestCode, Intent intent) {
		// FLAG_NO_CREATE returns an existing matching PendingIntent or null without creating one.
		// The match uses the request code and an intent equal under Intent.filterEquals, so the
		// caller must pass the same values used when scheduling.
		PendingIntent pIntent = PendingIntent.getService(context, requestCode, intent,
				PendingIntent.FLAG_NO_CREATE);
		boolean bWasActivated = (pIntent != null);
		LOG.d(TAG, "[isAlarmActivated] " + bWasActivated + " - " + pIntent);
		return bWasActivated;
	}

	/**
	 * 웹 URL에 존재하는 도메인 이름을 추출하는 함수
	 * @param url
	 * @return
	 */
	public static String GetDomainNameFromUrl(String url){

		String strDomainName = null;
		if (url.startsWith("http://")) {
			strDomainName = url.substring(7).split("/")[0];
		} else if (url.startsWith("https://")) {
			strDomainName = url.substring(8).split("/")[0];
		}

		// URL에서 도메인이 추출되면 수집을 제외할 도메인 URL인지 확인
		if (strDomainName != null) {
			// contains matches anywhere in the host, so subdomains of these portals, and hosts
			// that merely embed the text, are excluded too and null is returned.
			if(	strDomainName.contains("daum.net") ||
			strDomainName.contains("naver.com") ||
			strDomainName.contains("google.co.kr") ||
			strDomainName.contains("google.com") ||
			strDomainName.contains("nate.com")
			){
				LOG.e(TAG, "해당 도메인 " + strDomainName + "은 제외합니다.");
				strDomainName = null;
			}
		}
		return strDomainName;
	}
	
	/**
	 * 주어진 문자열의 charset을 반환 
	 * @param encodedString
	 * @return 
	 */
	public static String getDetectedCharset(String encodedString) {
		// Tries UTF-8, then EUC-KR, and returns the first charset whose decode-then-encode round
		// trip gives back the input exactly. Returns null when neither does or decoding throws.
		String detectedCharset = null;
		
		String[] charType = {
				"UTF-8", 
				"EUC-KR"
		};
		
		try {
			for(int i = 0; i < charType.length; i++) {
				String decodeData = URLDecoder.decode(encodedString, charType[i]);
				String encodeData = URLEncoder.encode(decodeData, charType[i]);
				
				// URLEncoder writes upper-case hex and encodes a space as "+", so input with
				// lower-case escapes or "%20" never matches exactly. Plain ASCII such as "abc"
				// matches UTF-8 at once.
				if( encodeData != null && encodeData.equals(encodedString) ) 
					return charType[i];
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return detectedCharset;
	}
	
	public static boolean isTablet(Context context) {
		  // Size values are small integers and only the xlarge value has this bit set, so only
		  // xlarge screens count as tablets; large screens do not.
		  return ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_XLARGE) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
	}

	public static boolean isEmpty(String str) {

		return ( (str == null) || ("".equals(str)) || (str.length() == 0) );
	}

	public static boolean isEmpty(String[] strArray) {
		return ( (strArray == null) || (strArray.length == 0) );
	}


	/*
	 * 파일의 크기를 가져오는 함수
	 * */
	public static long getFileLength(String pathPlusFileName) {
		// -1 marks an empty path, a missing file or a directory. An existing empty file returns 0.
		long fileSize = -1;

		if (!isEmpty(pathPlusFileName)) {
			File _file = new File(pathPlusFileName);
			if (_file.exists() && !(_file.isDirectory())) {
				fileSize = _file.length();
			}
		}

		return fileSize;
	}

	/**
	 * Walks the tree recursively and sums the lengths of regular files. A missing directory
	 * returns 0.
	 */
	public static long getDirSize(File dir) {
		long size = 0;
		if (dir.exists()) {
			File[] fileList = dir.listFiles();

			for (int i = 0; i < fileList.length; i++) {
				if (fileList[i].isDirectory()) {
					size += getDirSize(fileList[i]);
				} else {
					size += fileList[i].length();
				}
			}
		}
		return size;
	}


	/**
	 * 해당 파일의 경로를 확인하고, 실체가 있는지 없는지 판별하는 함수이다.
	 * @param path
	 * @return
	 */
	public static boolean existFile(String path) {

		// True only for an existing regular file. Directories, missing paths and empty input all
		// log an error and return false.
		boolean isExist = false;
		try {
			if (isEmpty(path)) {
				LOG.e(  "파일 패스가 비었습니다." );
				isExist = false;
			}
			else {
				File file = new File(path);
				if ( (file.exists()) && (file.isFile()) ) {
					isExist = true;
				}
				else {
					LOG.e( path + "파일이 존재하지 않거나 파일이 아닙니다." );
				}
			}

		}
		catch (Exception e) {
			LOG.printStackTrace(e);
			LOG.e(  "파일의 경로를 확인할 수 없습니다." );
		}

		return isExist;
	}

	/**
	 * Only logs the absolute path of each app-specific external files directory; nothing is
	 * returned.
	 */
	public static void getExternalStoragePath(Context context) {

		File[] list = ContextCompat.getExternalFilesDirs(context, null);

		for (File file : list) {
			LOG.e(TAG, "FILE : " + file.getAbsolutePath());
		}


	}

	/**
	 * 상대경로를 반환해주는 함수이다.
	 * @param rootPath - 기준이 되는 경로
	 * @param absolutePath - 절대 경로
	 * @return - 상대경로 반환 -> 입력 경로가 잘못되었을 때는 null을 반환
	 */
	public static String transRelativePath(String rootPath, String absolutePath) {

		// null is returned for empty input, for a path outside the root, or when an exception
		// occurs; an exact match returns "".
		String relativePath = null;

		try {
			if ( (!isEmpty(rootPath)) && (!isEmpty(absolutePath)) ) {
				String trimmedRoot = rootPath.trim();
				String trimmedPath = absolutePath.trim();

				if (trimmedRoot.equals(trimmedPath)) {
					relativePath = "";
				}
				else if ( trimmedPath.startsWith(trimmedRoot) ) {
					int rootPathLength = trimmedRoot.length();
					relativePath = trimmedPath.substring(rootPathLength);

					// Removes the separator left after the root, so root "/x/app" with
					// "/x/app/music/a.mp3" returns "music/a.mp3".
					if ( relativePath.charAt(0) == '/' ) {
						relativePath = relativePath.substring(1);
					}
				}
				else {
					LOG.e( TAG, "rootPath : " + trimmedRoot + "와 들어온 값 : " + trimmedPath + "값이 상이함." );
				}
			}
		}
		catch (Exception e) {
			LOG.printStackTrace(e);
			relativePath = null;
		}

		return relativePath;
	}

	/**
	 * Strips the external storage root. A path outside that root comes back trimmed but otherwise
	 * unchanged.
	 */
	public static String transRelativePath(String absolutePath, boolean erasePrefix) {

		String relativePath = null;

		try {
			if (isEmpty(absolutePath)) {
				relativePath = null;
			}
			else {
				String storageDir = Environment.getExternalStorageDirectory().getAbsolutePath();
				relativePath = absolutePath.trim();
				if ( relativePath.startsWith(storageDir) ) {
					int storageDirLength = storageDir.length();
					relativePath = relativePath.substring(storageDirLength);

					if ( erasePrefix ) {
						// A path equal to the storage root leaves "" here, so charAt throws and
						// the catch returns null.
						if ( relativePath.charAt(0) == '/' ) {
							relativePath = relativePath.substring(1);
						}
					}
				}
			}
		}
		catch (Exception e) {
			relativePath = null;
		}

		return relativePath;
	}

	/**
	 * 상대경로를 전달하면 전체 경로를 반환해주는 함수
	 * @param relativePath - 예제 : /WorldInternetRadio/download/updateBin.apk
	 * @return
	 */
	public static String transAsolutePath(String relativePath) {

		// Inverse of transRelativePath for external storage. A path already under the root is
		// returned trimmed.
		String strAbsolutePath = null;

		try {
			if (isEmpty(relativePath)) {
				strAbsolutePath = null;
			}
			else {
				String storageDir = Environment.getExternalStorageDirectory().getAbsolutePath();

				relativePath = relativePath.trim();
				strAbsolutePath = relativePath;
				if ( !relativePath.startsWith(storageDir) ) {
					// Plain concatenation, so the relative path must start with "/", as in the
					// documented example.
					strAbsolutePath = storageDir + relativePath;
				}
			}
		}
		catch (Exception e) {
			strAbsolutePath = null;
		}

		return strAbsolutePath;
	}

	/**
	 * 현재 설정된 로케일이 한글인지 판별하는 함수
	 * @param context - activity context
	 * @return - true - 한글 , false 한글이 아닌 기타언어임.
	 */
	public static boolean isKoreanLocale(Context context) {

		boolean bIsMatched = false;

		Locale systemLocale = context.getResources().getConfiguration().locale;
		String strDisplayCountry = systemLocale.getDisplayCountry();
		String strCountry = systemLocale.getCountry();
		String strLanguage = systemLocale.getLanguage();

		LOG.i(TAG, "strDisplayCountry :" + strDisplayCountry);
		LOG.i(TAG, "strCountry :" + strCountry);
		LOG.i(TAG, "strLanguage :" + strLanguage);

		// Only the language code decides; the country is logged but ignored, so any "ko" locale
		// counts regardless of region.
		if ( strLanguage.equals("ko") ) {
			LOG.w(TAG,  "지원가능한 언어입니다. 언어:" + strLanguage);
			bIsMatched = true;
		}
		else {
			LOG.e( TAG,"현재 설정된 로케일에 지원하지 않는 언어입니다. 언어:" +  strLanguage );
			bIsMatched = false;
		}

		return bIsMatched;
	}


	/**
	 * 스트링을 번호로 바꿔줌
	 */
	public static int getStringToNumber(String num) {
		// -1 stands for null or unparsable input, which callers cannot tell apart from a real
		// "-1".
		int result = -1;
		try {
			result  = Integer.parseInt(num);
		} catch (Exception e) {
			result = -1;
		}
		return result;
	}

	/**
	 * Builds only the request line plus an optional Content-Length line. For GET, "/a" and {x=1}
	 * the result is "GET /a?x=1 HTTP/1.1\r\n". Keys follow HashMap iteration order, values are not
	 * URL-encoded, and no closing blank line is added.
	 */
	public static String genHttpHeader(String method, String uri, HashMap<String, String> reqData, String len) {
		StringBuffer buf = new StringBuffer();

		buf.append(method);
		// The "?" is always appended, so an empty map leaves a bare "?" before " HTTP/1.1".
		buf.append(" " + uri + "?");
		Iterator<String> itor = reqData.keySet().iterator();
		while (itor.hasNext()) {
			String key = itor.next();
			buf.append(key + "=" + String.valueOf(reqData.get(key)));
			if (itor.hasNext())
				buf.append("&");
		}
		buf.append(" HTTP/1.1\r\n");
		if("POST".equals(method)) {
			buf.append("Content-Length: " + len + "\r\n");
		}
		LOG.w("WorldInternetRadio", "generated http header : " + buf.toString());
		return buf.toString();
	}

	/**
	 * Returns the app's external cache directory plus "/" + append + "/". When no cache dir is
	 * available it builds the conventional Android/data/<package>/cache path under the storage
	 * root. Returns null for a null context or an exception.
	 */
	public static String getExternalStorageCachePath(Context context, String append) {
		String path = null;
		try {
			if (context != null) {
				File cacheDir = context.getExternalCacheDir();
				path = (cacheDir == null) ? null : cacheDir.getAbsolutePath();
				if (path != null) {
					path = path + "/" + append + "/";
				} else {
					path = Environment.getExternalStorageDirectory().getAbsolutePath();

					path = ((path == null) ? null : (path + "/Android/data/" + context.getPackageName()
							+ "/cache/" + append + "/"));

				}
			}
		}catch(Exception e) {
			LOG.printStackTrace(e);
		}
		return path;
	}

	public static String getExternalStoragePath() {
		String path = null;
		try {
			path = Environment.getExternalStorageDirectory().getAbsolutePath();
		}catch(Exception e) {}
		return path;
	}

	/**
	 * digitGroups is floor(log base 1024 of bytes). For 1536 the ratio is about 1.06, giving group
	 * 1, and 1536 / 1024 = 1.5 formats as "1.5KB". 1023 stays in group 0 as "1,023B".
	 */
	public static String capacityFormatter(long bytes) {
		if (bytes <= 0) return "0B";
		final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
		int digitGroups = (int) (Math.log10(bytes) / Math.log10(1024));
		return new DecimalFormat("#,##0.#").format(bytes / Math.pow(1024, digitGroups))
				+ units[digitGroups];
	}

	/**
	 * Same scaling as capacityFormatter with per-second unit labels, for transfer rates.
	 */
	public static String capacityFormatter2(long bytes) {

		if (bytes <= 0) return "0B";
		final String[] units = new String[]{"B/s", "KB/s", "MB/s", "GB/s", "TB/s"};
		int digitGroups = (int) (Math.log10(bytes) / Math.log10(1024));
		return new DecimalFormat("#,##0.#").format(bytes / Math.pow(1024, digitGroups))
				+ units[digitGroups];
	}

	/**
	 * The last path segment from Uri parsing, so "/dir/song.mp3" gives "song.mp3". A path ending
	 * in "/" yields the segment before it.
	 */
	public static String getLastFileName(String fullPath) {
		String filename = null;
		try {
			Uri uri = Uri.parse(fullPath);
			filename = uri.getLastPathSegment();

		} catch (Exception e) {
			LOG.printStackTrace(e);
		}
		return filename;
	}

	public static String getLastFileNameWithoutExt(String fullPath) {
		String filename = "";

		try {
			if( isEmpty(fullPath) ) {
				filename = "";
			}
			else {
				filename = fullPath;
				// The last dot anywhere in the string counts, so "a.b/file" becomes "a" and
				// "x.tar.gz" becomes "x.tar".
				int index = fullPath.lastIndexOf(".");
				if ( index != -1 ) {
					filename = fullPath.substring(0, index);
				}
			}

		} catch (Exception e) {
			LOG.printStackTrace(e);
			filename = "";
		}

		return filename;
	}

	public static String getFileExtension(String filename) {
		String[] value = null;
		String strReturn = "";

		if ( isEmpty(filename) ) {
			strReturn = "";
		}
		else {
			// The lookahead splits only at a dot followed by non-dot characters to the end, so
			// "a.tar.gz" gives ["a.tar", "gz"]. "file." and "noext" produce one part and return
			// "".
			value = filename.split("\\.(?=[^\\.]+$)");

			if (value.length != 2) {
				strReturn = "";
			}
			else {
				strReturn = value[1];
			}
		}
		return strReturn;
	}

	/**
	 * Everything after the last dot: "file." gives "", no dot gives "", and null gives null.
	 */
	public static String getFileExtension2(String filename) {

		if (filename == null) {
			return null;
		}

		int dot = filename.lastIndexOf(".");
		return (dot >= 0) ? filename.substring(dot + 1) : "";
	}

	public static boolean isNumeric(String s) {
		boolean bResult = true;

		try {
			// Double.parseDouble also accepts forms such as "1e3", "2.5f" and "NaN", so these
			// count as numeric.
			double d = Double.parseDouble(s);
		} catch (NumberFormatException nfe) {
			bResult = false;
		}

		return bResult;
	}

	/**
	 * 유효한 파일 이름인지 검사하는 함수이다.
	 * @param fullPath
	 * @return
	 */
	public static boolean validFileName(String fullPath) {
		// Rejects null, empty, a lone "." and any name containing one of the reserved characters.
		// The name is trimmed first, so leading or trailing spaces do not invalidate it.
		boolean bvalid = false;
		char reservedChars[] =  {'|', '/', '\\' , '?' , '*' ,'<', '\"', ':' ,'>' ,'#', '$' ,'&' ,'\'', '+' , '!', '=', '@', ',', ';'};

		char notAllowSingleChars[] ={'.'};
		StringBuffer cleanStr = new StringBuffer();

		if( fullPath == null || fullPath.length() == 0 ) {
			return bvalid;
		}

		String srcFileName = fullPath.trim();

		if ( srcFileName.length() ==1 ) {
			char c = srcFileName.charAt(0);
			for (int i = 0; i < notAllowSingleChars.length; i++) {
				if ( c ==  notAllowSingleChars[i] ) {
					return bvalid;
				}
			}
		}

		for (int i = 0; i < srcFileName.length(); i++) {
			char c = srcFileName.charAt(i);
			for (int j = 0; j < reservedChars.length; j++) {
				if (c == reservedChars[j]) {
					LOG.e(TAG,"파일이름에 사용할 수 없는 문자열이 포함되어 있습니다. : " + c );
					return bvalid;

				}
			}
		}

		LOG.w(TAG,"파일이름 적합성 검사완료 : " + cleanStr.toString() );
		bvalid = true;
		return bvalid;
	}

	/**
	 * Same lookup as getExternalStorageCachePath but without a trailing "/", so an empty dirname
	 * gives the cache directory followed by a single "/".
	 */
	public static String getMyCachePath(Context context, String dirname) {
		String path = null;
		try {
			if ( context != null ) {
				File cacheDir = context.getExternalCacheDir();
				path = (cacheDir == null) ? null : cacheDir.getAbsolutePath();
				if ( path != null ) {
					path = path + "/" + dirname;
				}
				else {
					path = Environment.getExternalStorageDirectory().getAbsolutePath();

					path = ((path == null) ? null : (path + "/Android/data/" + context.getPackageName()
							+ "/cache/" + dirname));
				}
			}
		}
		catch (Exception e) {
		}

		return path;
	}

	public static boolean clearCacheDir(Context context) {
		boolean bReturn = false;

		if ( Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED) ) {
			// With "" as the dirname the path ends in "/", which lets the concatenation below
			// produce ".../cache/.nomedia".
			String cachePath = CommonUtil.getMyCachePath(context, "");
			File file = new File(cachePath);
			File nomediaFile = new File(cachePath + ".nomedia");

			if ( file.exists() ) {
				File[] childFileList = file.listFiles();
				// Top-level files are deleted. For each subdirectory only its direct files are
				// removed before it is deleted, so a subdirectory that still holds nested folders
				// stays in place because File.delete fails on non-empty directories.
				for (File childFile : childFileList) {
					if (childFile.isDirectory()) {

						//클리어 대상경로에 디렉토리는 전부 지워버림
						File[] grandChildFileList = childFile.listFiles();
						for (File grandChildFile : grandChildFileList) {

							if (grandChildFile.isFile()) {
								grandChildFile.delete();
							}
						}
						childFile.delete();
					}
					else {
						childFile.delete();
					}
					LOG.i("WorldInternetRadio", String.valueOf(childFile.getAbsoluteFile()));
				}
			}

			// Recreates the cache directory if needed and makes sure a .nomedia file exists, so
			// media scanners skip cached files. Returns false only when storage is unmounted or
			// creating that file throws.
			if (!nomediaFile.exists() ) {

				if ( file.exists() ) {
					try {
						nomediaFile.createNewFile();
					} catch (IOException e) {
						LOG.e("WorldInternetRadio", "cache 디렉토리에 .nomedia 파일을 만드는데 실패");
						return bReturn;
					}
					LOG.w("WorldInternetRadio", "cache 디렉토리에 .nomedia 파일을 만들었습니다.");
				}
				else {
					file.mkdirs();
					try {
						nomediaFile.createNewFile();
					} catch (IOException e) {
						LOG.e("WorldInternetRadio", "cache 디렉토리에 .nomedia 파일을 만드는데 실패");
						return bReturn;
					}
					LOG.w("WorldInternetRadio", "cache 디렉토리에 .nomedia 파일을 만들었습니다.");
				}
			}

			bReturn = true;
		}

		return bReturn;
	}

	/**
	 * 포로비저닝을 위한 버전값을 표시 180이 설정되어 있으면 1.8.0과 같이 표시한다.
	 * @param version
	 * @return
	 */
	public static String convertVersionToVersionName(int version) {
		String strVersion = String.valueOf(version);
		StringBuffer strVersionName = new StringBuffer();
		
		for(int i = 0; i < strVersion.length(); i++) {
			if(i != 0) strVersionName.append(".");
			strVersionName.append( strVersion.charAt(i) );
		}
		
		return strVersionName.toString();
	}
	
	/**
	 * Toast View
	 * 토스트 메세지 출력
	 * @param context
	 * @param toastMsg Toast메세지 내용
	 * @param isDurationLong TRUE 긴시간 , false 짧은 시간
	 */
	public static void viewToast(Context context, String toastMsg, boolean isDurationLong) {
		if(isDurationLong)
			Toast.makeText( context, toastMsg, Toast.LENGTH_LONG ).show();
		else
			Toast.makeText( context, toastMsg, Toast.LENGTH_SHORT ).show();
	}

	public static AlertDialog.Builder getAlertDialogBuilder(Context context,boolean dark) {

		// Holo themes exist from Honeycomb on; older releases get the default builder and the dark
		// flag is ignored.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if (dark) {
				return new AlertDialog.Builder(context,
						AlertDialog.THEME_HOLO_DARK);
			} else {
				return new AlertDialog.Builder(context,
						AlertDialog.THEME_HOLO_LIGHT);
			}
		} else {
			return new AlertDialog.Builder(context);
		}

	}


	/**
	 * Posts a maximum-priority notification under iNotiID. Posting again with the same id replaces
	 * the earlier one, and cancelNotification removes it by that id.
	 */
	public static void showNotification(Context context, int iIconId, String strTitle, String strSubTitle,
									  String strTickerMsg, boolean isAutoCancel, boolean isOnGoing, int iNotiID, PendingIntent pendingIntent) {
		if(context != null) {
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

			NotificationCompat.Builder notiBuilder = new NotificationCompat.Builder(context);
			notiBuilder.setSmallIcon(iIconId);

			notiBuilder.setContentTitle(strTitle);
			notiBuilder.setContentText(strSubTitle);
			notiBuilder.setTicker(strTickerMsg);

			notiBuilder.setAutoCancel(isAutoCancel);
			notiBuilder.setOngoing(isOnGoing);
			notiBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
			notiBuilder.setContentIntent(pendingIntent);

			manager.notify(iNotiID, notiBuilder.build());
		}
	}

	public static void cancelNotification(Context context, int iNotiID) {
		if(context != null) {
			NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.cancel(iNotiID);
		}
	}

	public static int getNotifyRandomID() {

		int iNotiID = 9999;
		try {
			Random generator= new Random(System.currentTimeMillis());

			// nextInt(9999) gives 0..9998, so ids run 1..9999. Seeding with the current
			// millisecond makes two calls in the same millisecond return the same id.
			iNotiID = generator.nextInt(9999)+1;
			System.out.println("notiID : " + iNotiID);


		} catch (Exception e) {

			e.printStackTrace();
		}

		return iNotiID;
	}
	
	/**
	 * 대문자로 변경하는 함수 
	 * @param str
	 * @return String
	 */
	public static String getUpperTrimString(String str) {
		String rtnStr = "";
		
		if( str == null || str.equals("") )
			return rtnStr;
		
		str = str.trim();
		// toUpperCase without an argument uses the default locale.
		return str.toUpperCase();
	}
	
	/**
	 * 문자열이 null이거나 빈문자열이면 true를 리턴
	 * @param str
	 * @return
	 */
	public static boolean strIsEmpty(String str) {
		boolean rtn = true;
		
		// Same test as isEmpty(String): only null or "" count; whitespace does not.
		if( str == null || "".equals(str) ) {
			rtn = true;
		} else {
			rtn = false;
		}
		
		return rtn;
	}

	/**
	 * sd 카드 사용가능 여부를 확인하는 함수
	 */
	public static boolean availableSDCard( Context context ) {

		// The context argument is unused; the result depends only on the external storage state.
		return Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED);
	}
	public static Activity getActivityFromContext(Context context) {

		return (Activity) context;
	}
	
	/**
	    * Get the value of the data column for this Uri. This is useful for
	    * MediaStore Uris, and other file-based ContentProviders.
	    *
	    * @param context The context.
	    * @param uri The Uri to query.
	    * @param selection (Optional) Filter used in the query.
	    * @param selectionArgs (Optional) Selection arguments used in the query.
	    * @return The value of the _data column, which is typically a file path.
	    */
	    public static String getDataColumn( Context context, Uri uri, String selection, String[] selectionArgs ) {

	        // Reads the "_data" column of the first row. The finally block closes the cursor on
	        // every path, including the early return and a thrown exception.
	        Cursor cursor = null;
	        final String column = "_data";
	        final String[] projection = {
	                column
	        };

	        try {
	            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null );
	            if (cursor != null && cursor.moveToFirst()) {
	                final int column_index = cursor.getColumnIndexOrThrow(column);
	                return cursor.getString(column_index);
	            }
	        } finally {
	            if (cursor != null)
	                cursor.close();
	        }
	        return null;
	    }
	    
	    /**
	     * 입력받은 문자를 Base64 인코딩 후 URL에 안전한 문자로 치환하여 리턴한다.
	     * @param text
	     * @return
	     */
	    public static String Base64Encoding(Context context, String text) {
	    	String encoded = "";
	    	
	    	if(text == null) {
	    		return encoded;
	    	}
	    	
	    	try {
		    	 // getBytes uses the platform default charset, and the three replacements make the
		    	 // output safe in URLs; "a" encodes to "YQ==" and becomes "YQ,,".
		    	 encoded = new String( Base64.encodeBase64(text.getBytes()) );
		    	 encoded = encoded.replace('+', '-').replace('/', '_').replace('=', ',');
	    	 } catch(Exception e) {
	    		 encoded = "";
	    	 }
	    	 
	    	return encoded;   	
	    }
	    
	    /**
	     * Base64Encoding으로 만든 문자열을 디코딩한다.
	     * @param text
	     * @return
	     */
	    public static String Base64Decoding(String text) {
	    	String decoded = "";
	    	
	    	try {
	    		// Undoes the character mapping of Base64Encoding before decoding. Any failure,
	    		// including null input, yields "".
	    		decoded = text.replace('-', '+').replace('_', '/').replace(',', '=');
	    		decoded = new String( Base64.decodeBase64(decoded.getBytes("UTF-8")) );
	    	} catch(Exception ignored) {
	    		decoded = "";
	    	}
	    	
	    	return decoded;
	    }

	public static ProgressDialog getProgressDialog(Context context) {



		// The default dialog shows a fixed message and cannot be dismissed by the user, so the
		// caller must dismiss it itself.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ProgressDialog diag = new ProgressDialog(context,ProgressDialog.THEME_HOLO_LIGHT);
			diag.setMessage("please wait..");
			diag.setCancelable(false);
			return diag;
		} else {
			ProgressDialog diag = new ProgressDialog(context);
			diag.setMessage("please wait..");
			diag.setCancelable(false);

			return diag;
		}

	}

	/**
	 * Order matters: the alarm must be registered before the process exits, so the launch intent
	 * fires about two seconds later and starts the app afresh.
	 */
	public static void restartApp(Activity activity) {
		Intent mStartActivity = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName() );
		PendingIntent mPendingIntent = PendingIntent.getActivity(activity.getBaseContext(), 0, mStartActivity,0);

		AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC, System.currentTimeMillis()+2000, mPendingIntent);
		activity.finish();
		System.exit(0);
	}

	/**
	 * Unlike the one-argument overload, this dialog has no message and the user can cancel it.
	 */
	public static ProgressDialog getProgressDialog(Context context, boolean isDark) {



		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ProgressDialog diag;
			if(isDark) {
				diag = new ProgressDialog(context, ProgressDialog.THEME_HOLO_DARK);
			} else {
				diag = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
			}
			diag.setCancelable(true);
			return diag;
		} else {
			ProgressDialog diag = new ProgressDialog(context);
			diag.setCancelable(true);

			return diag;
		}

	}


	public static String getAppVersionName(Context context) {

		// "1.0.0" is returned only when the package lookup throws NameNotFoundException.
		String _version = "1.0.0";
		try {
			_version = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}

		return _version;
	}


	public static String getAppVersionCode(Context context) {

		// The version code is returned as a string, with "100" only on lookup failure.
		String _version = "100";
		try {
			_version = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode+"";
		} catch (PackageManager.NameNotFoundException e) {
		}

		return _version;
	}

	/**
	 * String form of convertVersionToVersionName: each character is separated by a dot, so "180"
	 * becomes "1.8.0"; empty or null gives "".
	 */
	public static String getAppVersionToAppVersionName(String ver) {

		String version = "";
		try {
			if(isEmpty(ver)) {
				version = "";
			} else {
				StringBuffer buffer = new StringBuffer();

				for (int i = 0; i < ver.length(); i++) {
					buffer.append(ver.charAt(i));
					if (i < ver.length() - 1) {
						buffer.append(".");
					}
				}
				version = buffer.toString();
			}
		} catch (Exception e) {
		}

		return version;
	}

	public static String getAppModelName(Context context) {


		// The context argument is unused; this is the device model from Build, not anything about
		// the app.
		return Build.MODEL;
	}

	public static String getAppPackageName(Context context) {

		String package_name = "";

		try {
			package_name = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).packageName;
		} catch (PackageManager.NameNotFoundException e) {
		}

		return package_name;
	}

}
