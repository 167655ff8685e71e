/*
 * Gathers device and app facts such as network state, phone number, carrier, app version, model,
 * package name and a device identifier, and returns most of them through Base64Encoding. It also
 * provides date formatting, SHA-256 hex hashing, SharedPreferences read/write overloads and URL
 * origin comparison. The popup code uses getToday, encryptHash and the preference helpers to build
 * per-day keys that decide whether a popup is shown. Every method is static and the class holds no
 * state, so calls can come in any order.
 */
package com.sylemex.module.popup;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import org.apache.commons.codec.binary.Base64;

public class CommonUtil {

	/**
	 * 
	 * 네트워크 연결 체크
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetworkCheck(Context context)
	{
		// Stays false when the ConnectivityManager is missing; otherwise it becomes true if any
		// one of mobile, Wi-Fi or WiMAX reports connected, and a null NetworkInfo counts as not
		// connected.
		boolean result = false;
		
		ConnectivityManager connMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		if(connMgr != null)
		{
			// 모바일 네트워크 체크
			NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			boolean is3GConn = false;
			if(mobile != null)
			{
				mobile.isAvailable();
				is3GConn = mobile.isConnected();
			}
			// wifi 네트워크 체크
			NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			boolean isWifiConn = false;
			if(wifi != null)
			{
				wifi.isAvailable();
				isWifiConn = wifi.isConnected();
			}
			// 4G(WiMAX) 네트워크 체크
			NetworkInfo lte = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
			boolean isLTEConn = false;
			if(lte != null)
			{
				lte.isAvailable();
				isLTEConn = lte.isConnected();
			}
			
			if ( isWifiConn || is3GConn || isLTEConn )
				result = true;
			
		}
		
		return result;
	}	
	
	
	/**
	 * 단말정보에서 전화번호를 얻는다.
	 * @param context
	 * @return
	 */
	public static String getPhoneNumber(Context context)
	{
		// Any failure, including a null line number making toString throw, is swallowed, so
		// callers get "" rather than an exception.
		String result = "";
		
		try
		{
			TelephonyManager telManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);  
			String data = telManager.getLine1Number().toString();
			
			// 국가번호(82)로 시작하면 앞자리만 0으로 바꾼다.
			if ( data.startsWith("+82") )
			{
				// "+82" is tested before "82" because a string starting with "+" never starts with
				// "82"; e.g. "+8210..." becomes "010...".
				data = "0" + data.substring(3);  
			}
			else if ( data.startsWith("82") )
			{
				data = "0" + data.substring(2);
			}
			
			// Separators are stripped after the prefix swap, so "82 10-..." becomes "0 10-..." and
			// then "010...".
			data = data.replace(" ", "").replace("-", "");
			
			result = Base64Encoding(data);
		}
		catch ( Exception ex )
		{
			
		}
		
		return result;		
	}
	
	
	/**
	 * 사용자의 이동통신사 정보를 얻는다.
	 * @param context
	 * @return
	 */
	public static String getOperatorCode(Context context)
	{
		
		TelephonyManager telManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);  
		
		String m_strMCCMNC = telManager.getSimOperator();
		
		int m_int_OperatorCode = 0;
		
		// Exact matches on the SIM's operator string map to 1, 2 or 3 and anything else falls to
		// 9; the digit is then encoded, e.g. 9 gives "OQ==" and then "OQ,,".
		if (m_strMCCMNC.compareTo("45005")==0)
		{	
			//Service Provider Name = SKT
			m_int_OperatorCode = 1;
		}
		else if (m_strMCCMNC.compareTo("45002")==0) 
		{	
			//Service Provider Name = KT
			m_int_OperatorCode = 2;
		}
		else if (m_strMCCMNC.compareTo("45004")==0)
		{	
			//Service Provider Name = KT
			m_int_OperatorCode = 2;
		}
		else if (m_strMCCMNC.compareTo("45008")==0)
		{	
			//Service Provider Name = KT
			m_int_OperatorCode = 2;
		}
		else if (m_strMCCMNC.compareTo("45006")==0)
		{	
			//Service Provider Name = LG U+
			m_int_OperatorCode = 3;
		}
		else 
		{ 
			m_int_OperatorCode = 9; 
		}
		
		return Base64Encoding(String.valueOf(m_int_OperatorCode));
	}
	
	
	/**
	 * 사용자의 이동통신사 정보를 얻는다.
	 * @param context
	 * @return
	 */
	public static String getPhoneNetworkName(Context context)
	{
		String result = "";
		
		try
		{
			TelephonyManager telManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);  
			String data = telManager.getNetworkOperatorName();
			
			// Names starting with "SK", "LG", "KT" or "oll" collapse to a two-letter code; any
			// other name is encoded unchanged, and a failure returns "".
			if ( data.startsWith("SK"))// SKT
			{
				data = "SK";
			}
			else if ( data.startsWith("LG") ) // LG U+
			{
				data = "LG";
			}
			else if ( data.startsWith("KT") || data.startsWith("oll") ) // KT
			{
				data = "KT";
			}
			
			result = Base64Encoding(data);
			
		}
		catch ( Exception ex )
		{
			
		}
		
		return result;
	}
	
	
	/**
	 * 앱버전을 알아낸다.
	 * @param context
	 * @return
	 */
	public static String getAppVersion(Context context)
    {
        // Kept when the package lookup throws; if versionName is null, Base64Encoding returns "".
        String version = "1.0.0";		//기본값을 설정한다.
        
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {}
        
        // Base64 인코딩을 시킨다.
        return Base64Encoding(version);
    }
	
	/**
	 * 앱모델명을 알아낸다.
	 */
	public static String getAppModelName(Context context)
	{
		String model_name = android.os.Build.MODEL;
		
		// Base64 인코딩을 시킨다.
        return Base64Encoding(model_name + "");
	}
	
	/**
	 * 앱 패키지명을 알아낸다.
	 * @param context
	 * @return
	 */
	public static String getAppPackageName(Context context)
	{
		String package_name = "";
        
        try {
        	package_name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {}
        
        // Base64 인코딩을 시킨다.
        return Base64Encoding(package_name);
	}
	
	/**
	 * Builds a UUID string from hashes of device identifiers, choosing the source by isTablet;
	 * returns "" for a null context or when any step throws.
	 */
	public static String getUniqueID(Context context)
    {
    	if(context == null) return "";
        
        String deviceid = "";

        if(isTablet(context))
        {
        	try
        	{
        		WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        		String wlanMAC = wifiInfo.getMacAddress();

        		// Prefixing with "" makes a null ANDROID_ID the text "null", so hashCode cannot
        		// throw here.
        		String androidId = "" + android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

        		// The ANDROID_ID hash becomes the high 64 bits and the Wi-Fi address hash the low
        		// 64; a null address throws and the catch leaves deviceid as "".
        		UUID deviceUuid = new UUID(androidId.hashCode(), wlanMAC.hashCode());

        		deviceid = deviceUuid.toString();
        	}
        	catch(Exception e)
        	{
        	}
        }
        else
        {
        	try
        	{
        		final TelephonyManager tm = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);

    	    	final String tmDevice = "" + tm.getDeviceId();
    	    	final String tmSerial = "" + tm.getSimSerialNumber();

    	    	final String androidId = "" + android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

    	    	// The mask keeps the serial hash in the low 32 bits; without it a negative int
    	    	// hash would sign-extend and overwrite the device hash with all ones in the high
    	    	// half.
    	    	UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL));

    	    	deviceid = deviceUuid.toString();

    	    	return deviceid;
        	}
        	catch(Exception e)
        	{
        	}
        }
        
        return deviceid;
    }
	
	
	/**
     * 태블릿인지 스마트폰인지 여부
     * @param context
     * @return
     */
    public static boolean isTablet(Context context)
    {
    	// Only the XLARGE size class matches: size values 1 to 3 share no bit with 4, so large
    	// screens count as phones here.
    	int xlargeBit = Configuration.SCREENLAYOUT_SIZE_XLARGE;
        Configuration config = context.getResources().getConfiguration();
        return (config.screenLayout & xlargeBit) == xlargeBit;
    }
	
	
	
	/**
	 * 오늘날짜를 알아낸다.
	 * @return
	 */
	public static String getToday()
	{
		Calendar calendar = Calendar.getInstance();  
        // Produces "yyyy-MM-dd" in the default time zone; popup keys use it so a stored choice
        // applies to one calendar day only.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");  
        return dateFormat.format(calendar.getTime());
	}
	
	public static void setKeyValue(Context ctx, String key, String value) {
		
		SharedPreferences shrdPref = PreferenceManager.getDefaultSharedPreferences(ctx);
		
		SharedPreferences.Editor editor = shrdPref.edit();
    	editor.putString(key, value);
    	// commit writes synchronously, so a following getKeyValue on the default preferences sees
    	// the value.
    	editor.commit();
	}

	public static void setKeyValue(Context ctx, String key, int value) {
		
		SharedPreferences shrdPref = PreferenceManager.getDefaultSharedPreferences(ctx);
		
		SharedPreferences.Editor editor = shrdPref.edit();
    	editor.putInt(key, value);
    	editor.commit();
	}

	public static void setKeyValue(Context ctx, String key, boolean value) {

		SharedPreferences shrdPref = PreferenceManager.getDefaultSharedPreferences(ctx);
		
		SharedPreferences.Editor editor = shrdPref.edit();
    	editor.putBoolean(key, value);
    	editor.commit();
	}
	
	/**
	 * Writes to the named private file rather than the default preferences, so the getKeyValue
	 * overloads, which read only the defaults, do not see this value.
	 */
	public static void setKeyValue(Context ctx, String prefFileName, String key, boolean defValue) { 
		SharedPreferences pref = ctx.getSharedPreferences(prefFileName, 
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = pref.edit();
		ed.putBoolean(key, defValue);
		ed.commit();
	}

	public static String getKeyValue(Context ctx, String key) {
		
		// Returns null when the key is absent.
		return PreferenceManager.getDefaultSharedPreferences(ctx).getString(key, null);
    }
	
	public static String getKeyValue(Context ctx, String key, String defValue) { 
		SharedPreferences shrdPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        return shrdPref.getString(key, defValue);
    } 
	
	public static Boolean getKeyValue(Context ctx, String key, boolean defValue) { 
		SharedPreferences shrdPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        return shrdPref.getBoolean(key, defValue);
    } 
	
	public static int getKeyValue(Context ctx, String key, int defValue) { 
		SharedPreferences shrdPref = PreferenceManager.getDefaultSharedPreferences(ctx);
		return shrdPref.getInt(key, defValue);
    } 
	
	public static boolean isEmpty(String value) {
		// True for null or a zero-length string.
		return (value == null || "".equals(value) || value.length() == 0) ? true
				: false;
	}
	
	public static String getDateTime(long timestamp) {

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return dateFormat.format(new Date(timestamp));
	}
	
	/**
	 * Returns lowercase hex SHA-256, 64 characters, or null if the algorithm cannot be obtained;
	 * value must be non-null, since getBytes on null throws NullPointerException, which neither
	 * catch handles.
	 */
	public static String encryptHash(String value) {

		String result = null;

		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("SHA-256");
		} catch (Exception e) {
			return result;
		}

		md.reset();

		try {
			md.update(value.getBytes("UTF-8")); // Change this to "UTF-16" if
												// needed
			byte[] digest = md.digest();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// The returned hex is built from this digest of the default-charset bytes.
		byte[] byteData = md.digest(value.getBytes());
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < byteData.length; i++) {
			// Adding 0x100 forces three hex digits so substring(1) keeps a leading zero, e.g. byte
			// 0x0a gives 266, then "10a", then "0a".
			sb.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16)
					.substring(1));
		}

		result = sb.toString();

		return result;
	}
	
	// Base64 Encoding
	public static String Base64Encoding(String plainText)
	{
		String result = "";
		
		// Null maps to "" so the device getters never return null.
		if ( plainText == null)
		{
			return "";
		}
		
		try
		{
			byte[] encodedBytes = Base64.encodeBase64(plainText.getBytes());
			result = new String(encodedBytes);
			// Swaps '+', '/' and '=' for '-', '_' and ',', e.g. "1" encodes to "MQ==" and returns
			// "MQ,,".
			result = result.replace('+', '-').replace('/', '_').replace('=', ',');
		}
		catch ( Exception e )
		{
			result = "";
		}
		
		return result;
	}
	
	/**
	 * True when both URLs have the same scheme, host and port.
	 */
	public static boolean isSameOrigin(String url, String otherUrl)
	{
		Uri uri = Uri.parse("" + url), other = Uri.parse("" + otherUrl);
		// A null host on the first URL is never a match.
		return uri.getHost() != null && uri.getHost().equalsIgnoreCase(other.getHost())
				&& ("" + uri.getScheme()).equalsIgnoreCase(other.getScheme()) && uri.getPort() == other.getPort();
	}
	
	/**
	 * Starts the intent. False when no app on the device takes it.
	 */
	public static boolean startActivity(Context context, Intent intent)
	{
		try
		{
			context.startActivity(intent);
		}
		catch ( ActivityNotFoundException e )
		{
			// Only ActivityNotFoundException becomes false; any other exception from startActivity
			// propagates.
			return false;
		}
		return true;
	}
	
	
}
