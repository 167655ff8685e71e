/*
 * A support-library fragment that shows a web page in a WebView, builds the start URL from the
 * bundle it was given, and connects the page's JavaScript to native features. newInstance stores
 * the bundle, the listener and the favorite flag. onCreateView then runs loadLayout and loadInit,
 * and loadInit reads the bundle and calls onWebDisplay, which sets up the clients, the settings
 * and the "Android" bridge before loading the URL. MyWebViewClient decides which links stay in the
 * view and which go to other apps, and ProgressBarWebChromeClient drives the progress bar and
 * shows page dialogs natively. Image upload is a chain: UploadImage, PickImage, the pick result,
 * CropImage, the crop result, a file write, URLConn2.SendFile, then handler, which reports back to
 * the page's own UploadImage function.
 */
package com.obmetra.radio.c550s.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.sylemex.module.common.AdmobManager;
import com.sylemex.module.common.CommonUtil;
import com.sylemex.module.common.Constants;
import com.sylemex.module.common.LOG;
import com.sylemex.module.common.LocaleHelper;
import com.sylemex.module.common.URLConn2;
import com.sylemex.module.popup.PopupDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.obmetra.radio.c550s.Main2;
import com.obmetra.radio.c550s.R;
import com.obmetra.radio.c550s.fragment.listener.OnMainMenuListener;
import com.obmetra.radio.c550s.fragment.listener.OnMoreTabMenuListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class FragmentWebView extends Fragment {

	private static final String TAG = "###" + FragmentWebView.class.getSimpleName() + "###";
	public static final String FRAGMENT_TAG  = "FragmentWebView";
	public static final String FRAGMENT_TAG_CHANNEL  = "FragmentWebViewChannel";
	public static final String FRAGMENT_TAG_FAVORITE  = "FragmentWebViewFavorite";
	public static final String FRAGMENT_TAG_COUNTRY = "FragmentWebViewCountry";
	
	public static final String BUNDLE_ACTIONBAR_TITLE = "BUNDLE_ACTIONBAR_TITLE";
	public static final String BUNDLE_LOAD_URL = "BUNDLE_LOAD_URL";
	public static final String BUNDLE_LOAD_PARAM = "BUNDLE_LOAD_PARAM";
	public static final int REQUEST_PICK_IMAGE = 10;
	public static final int REQUEST_CROP_IMAGE = 20;
	public static final int REQUEST_SAVED_IMAGE = 30;
	/**
	 * Set in onAttach; every bridge method, dialog and intent in this class uses it, so none of
	 * them can run before the fragment is attached.
	 */
	public Activity context;
	private String strActionBarTitle;
	/**
	 * Typed as Object so it can hold either the legacy or the content ClipboardManager, chosen by
	 * SDK level in loadInit; ClipBoardText repeats the same SDK test so its cast matches the
	 * stored type.
	 */
	public Object clipboard;
	private String loadUrl;
	private String loadParam;
	public WebView myWebView;
	public ProgressBar pbarWebLoading;
	private Bundle bundle;
	/**
	 * Last non-empty session id read from the page cookies in onPageFinished; it is also persisted
	 * under SUMRADIO_RADIO_MB_SESSION_ID.
	 */
	private String mb_session_id;
	/**
	 * Set only through newInstance; when true, the first=true query parameter is managed on the
	 * start URL and on refreshes.
	 */
	private boolean isFavorite;
	/**
	 * Written by the pick result and read by the crop result, so the crop step names its output
	 * file after the image picked earlier in this same instance.
	 */
	private String uploadFileName;
	private InterstitialAd interstitialAd;
	private OnMainMenuListener onMainMenuListener;
	private OnMoreTabMenuListener onMoreTabMenuListener;
	/**
	 * The bundle is kept in a field rather than passed through setArguments, so a fragment
	 * recreated by the system through the no-argument constructor has a null bundle; loadInit then
	 * only logs and loads no page.
	 */
	public static FragmentWebView newInstance(Bundle bundle, OnMoreTabMenuListener onMoreTabMenuListener, boolean isFavorite) {
		
		FragmentWebView fragment = new FragmentWebView();
		fragment.setBundle(bundle);
		fragment.setListener(onMoreTabMenuListener);
		fragment.isFavorite = isFavorite;
		return fragment;
	}
	
	public void setBundle(Bundle bundle) {
		this.bundle = bundle;
	}
	
	public void setListener(OnMoreTabMenuListener onMoreTabMenuListener) {
		this.onMoreTabMenuListener = onMoreTabMenuListener;
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onAttach(Activity activity) {
		LocaleHelper.onAttach(activity, Constants.g_strlocale); // 언어설정
		
		super.onAttach(activity);
		this.context = activity;
		
		try {
			// The cast fails when the activity does not implement OnMainMenuListener; the
			// exception is swallowed and the listener stays null, which showFullBanner checks
			// before use.
			onMainMenuListener = (OnMainMenuListener)activity;
		}catch(Exception e) { }
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		Locale locale;
		// The two Chinese tags map to Locale constants because new Locale("zh_CN") would treat the
		// whole string as a language code; any other value is used as a bare language code.
		if(Constants.g_strlocale.equals("zh_CN")) {
			locale = Locale.SIMPLIFIED_CHINESE;
		}
		else if(Constants.g_strlocale.equals("zh_TW")) {
			locale = Locale.TRADITIONAL_CHINESE;
		}
		else {
			locale = new Locale(Constants.g_strlocale);
		}
		
		// Sets both the JVM default and the activity's resource configuration, so strings loaded
		// after this point resolve in the chosen language.
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getActivity().getResources().updateConfiguration(config,  getActivity().getResources().getDisplayMetrics());
	}
	
	@Override
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {

		LOG.e(TAG, "FragmentWebView onCreateView");
		// loadLayout must run before loadInit because onWebDisplay, reached from loadInit, uses
		// myWebView and relies on the progress bar set here.
		View view = inflater.inflate(R.layout.fragment_webview, null);
		loadLayout(view);                     // 레이아웃 세팅 
		loadInit();                           // 설정 처리 
		return view;
	}
	
	@Override
	public void onStart() {
		
		super.onStart();
	}
	
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public void loadLayout(View view) {
		
		// WebView Setup 
		myWebView = (WebView)view.findViewById(R.id.wvPopupContents);
		pbarWebLoading = (ProgressBar)view.findViewById(R.id.pbarWebLoading);
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@SuppressWarnings("deprecation")
	public void loadInit() {
		
		// Clipboard 처리 
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		}
		else{
			clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		}
		
		// Without a bundle nothing is loaded and the WebView stays blank; the title, URL and
		// parameter fields all remain null.
		if(this.bundle != null) {
			strActionBarTitle = bundle.getString(BUNDLE_ACTIONBAR_TITLE);
			loadUrl = bundle.getString(BUNDLE_LOAD_URL);
			loadParam = bundle.getString(BUNDLE_LOAD_PARAM);
			
			LOG.e(TAG, "FragmentWebView loadUrl = " + this.loadUrl);
			LOG.e(TAG, "FragmentWebView loadParam = " + this.loadParam);
			onWebDisplay();
		}
		else {
			LOG.e(TAG, "bundle 값이 없습니다.");
		}
	}
	
	@SuppressWarnings("deprecation")
	@SuppressLint("JavascriptInterface") 
	public void onWebDisplay() {
		// Webview Client 설정  
		MyWebViewClient webViewClient = new MyWebViewClient() {
		
		  @Override
		  public void onPageStarted(WebView view, String url, Bitmap favicon) {
		   super.onPageStarted(view, url, favicon);
		   
		   LOG.i(TAG, "onPageStarted : " + url);
		  }
		  
		  @Override
		  public void onPageFinished(WebView view, String url) {
			  super.onPageFinished(view, url);
			  LOG.i(TAG, "onPageFinished : " + url);
			  
			  // Session 값 가져오기
			  try {
				  String mb_session_id = "";
				  // Example: cookies "a=1; mb_session_id=XYZ; b=2" split on "; " into three pairs,
				  // and the pair starting with mb_session_id yields "XYZ" from index 1 of its "="
				  // split. A pair with no "=" throws, and the catch below absorbs it. When several
				  // pairs match the prefix, the last one wins.
				  String cookies = CookieManager.getInstance().getCookie(url);
				  if (!CommonUtil.isEmpty(cookies)) {
					  String[] cookiePairs = cookies.split("; ");
					  for (int i = 0; i < cookiePairs.length; i++) {
						  if (cookiePairs[i].startsWith("mb_session_id")) {
							  mb_session_id = cookiePairs[i].split("=")[1];
					      }
						  LOG.i(TAG, i + " : " + cookiePairs[i]);
					  }
					  LOG.i(TAG, "추출 세션아이디 : " + mb_session_id);
					  
					  // Only a non-empty id overwrites the field and the stored key, so a page
					  // without the cookie keeps the previous session id.
					  if (!CommonUtil.isEmpty(mb_session_id)) {
						  FragmentWebView.this.mb_session_id = mb_session_id;
						  CommonUtil.setKeyValue(context, "SUMRADIO_RADIO_MB_SESSION_ID", mb_session_id);
					  }	
				  }
			  }catch(Exception e) { LOG.printStackTrace(e); }
			  
			  // Runs after every finished page, even when parsing failed, to flush the cookie
			  // store to persistent storage.
			  CookieSyncManager.getInstance().sync();
		  }

		  @Override
		  public void onReceivedError(WebView view, int errorCode,
		    String description, String failingUrl) {
			  super.onReceivedError(view, errorCode, description, failingUrl);
		  
		  }
		};
		 
		 
		myWebView.setWebViewClient(webViewClient);
		myWebView.setNetworkAvailable(true);
		myWebView.setVerticalScrollBarEnabled(false);
		myWebView.setHorizontalScrollBarEnabled(false);
			
		// Chrome 설정   
		myWebView.setWebChromeClient(new ProgressBarWebChromeClient());
		 
		WebSettings webSettings = myWebView.getSettings();	
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLightTouchEnabled(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setSupportMultipleWindows(false);   // 멀티윈도 비활성화
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		
		// Page scripts reach JavaScriptInterface as window.Android; from API 17 on, only its
		// @JavascriptInterface methods are callable.
		myWebView.addJavascriptInterface(new JavaScriptInterface(), "Android");
		
		// 즐겨찾기 웹뷰이고 최초 실행인 경우에만 first=true 파라미터를 붙여서 호출함
		if(isFavorite && Constants.isFasetInstall) {
			
			if(loadUrl.contains("?")) {
				loadUrl += "&first=true"; 
			}
			else {
				loadUrl += "?first=true"; 
			}
		}
		
		// 파라미터가 있을경우 파라미터 정보 url에 붙일 수 있도록
		String url = "";
		if(!CommonUtil.isEmpty(loadUrl)) {
			if(!CommonUtil.isEmpty(loadParam)) {
				if(loadUrl.contains("?")) {
					url = loadUrl + "&" + loadParam;
				}
				else {
					url = loadUrl + "?" + loadParam;
				}
			}
			else {
				url = loadUrl;
			}
			
			
			// 파라미터 정보에 lang 이 없을 경우 lang값을 붙임
			if(url.contains("?")) {
				if(!url.contains("lang=")) {
					String lang = CommonUtil.getKeyValue(context, "SAVED_LOCALE");
					if(lang.contains("zh_")) {
						lang = "zh";
					}
					url += "&lang=" + lang;
				} 
			}
			else {
				if(!url.contains("lang=")) {
					String lang = CommonUtil.getKeyValue(context, "SAVED_LOCALE");
					if(lang.contains("zh_")) {
						lang = "zh";
					}
					url += "?lang=" + lang;
				}
			}
		}
		
		LOG.e(TAG, "loadInit() URL 셋팅됨 : " + url);
		myWebView.loadUrl(url);
		myWebView.clearView();
	}
	
	public void LoadRefresh() {
		
		if(loadUrl != null) {
			
			LOG.e(TAG, "LoadRefresh() 호출됨");
			String url = "";
			//최초/재실행 구분하는 파라미터 적용
			if(isFavorite) {
				if(Constants.isFasetInstall && !loadUrl.contains("first=true")) {
					if(loadUrl.contains("?")) {
						loadUrl += "&first=true";
					}
					else {
						loadUrl += "?first=true";
					}
				}
				else if(!Constants.isFasetInstall) {
					loadUrl = loadUrl.replace("&first=true", "");
					loadUrl = loadUrl.replace("?first=true", "");
				}
			}
			
			// 파라미터가 있을경우 파라미터 정보 url에 붙일 수 있도록
			if(!CommonUtil.isEmpty(loadUrl)) {
				if(!CommonUtil.isEmpty(loadParam)) {
					if(loadUrl.contains("?")) {
						url = loadUrl + "&" + loadParam;
					}
					else {
						url = loadUrl + "?" + loadParam;
					}
				}
				else {
					url = loadUrl;
				}
				
				LOG.e(TAG, "LoadRefresh() - LoadFullUrl step1 : " + url);
				
				if(url.contains("?")) {
					if(!url.contains("lang=")) {
						String lang = CommonUtil.getKeyValue(context, "SAVED_LOCALE");
						if(lang.contains("zh_")) {
							lang = "zh";
						}
						url += "&lang=" + lang;
					} 
				}
				else {
					if(!url.contains("lang=")) {
						String lang = CommonUtil.getKeyValue(context, "SAVED_LOCALE");
						if(lang.contains("zh_")) {
							lang = "zh";
						}
						url += "?lang=" + lang;
					}
				}
				
				LOG.e(TAG, "LoadRefresh() - LoadFullUrl step2 : " + url);
			}
			
			myWebView.loadUrl(url);
			myWebView.clearView();
			LOG.e(TAG, "LoadRefresh() - PAGE LOAD : " + url);
		}
	} 
	
	/**
	 * Loads the given URL unchanged, with no loadParam, lang or first parameter added.
	 */
	public void LoadRefresh(String clickUrl) {
		
		myWebView.loadUrl(clickUrl);
		myWebView.clearView();
		LOG.e(TAG, "LoadRefresh() - PAGE DIRECT LOAD : " + clickUrl);
	} 
	
	/**
	 * Returns true when the WebView consumed the back press by stepping back in its history; false
	 * tells the caller to handle it, for example by closing the screen.
	 */
	public boolean allowBackPressed() {
		 
		if(myWebView != null&&myWebView.canGoBack()) {
			
			myWebView.goBack();             // 웹뷰 BACK PRESSED
			return true;
		}
		
		return false;
	} 
	
	// 라디오 메인 이동
	private void goRadioMain(Bundle bundle) {
		int tab_index = 3; // 라디오 화면
		Intent mainactivity = new Intent(context, Main2.class);
		mainactivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mainactivity.putExtra("RADIO_TAB_CHANGE", tab_index);// 라디오 탭 인덱스 전송
		mainactivity.putExtras(bundle);
		context.startActivity(mainactivity);
	}

	private void initAdMobInterstitial() {
		AdRequest adRequest = AdmobManager.getAdRequest();
		interstitialAd  = new InterstitialAd(getContext());
		interstitialAd .setAdUnitId(AdmobManager.getAdmobInterstitialId());
		interstitialAd.loadAd(adRequest);
	}
	
	// 전면 광고 실행
	private boolean callAdmobInterstitial(final Bundle bundle) {
		
		boolean isSuccess = false;
		// Set the AdListener.
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
			}

			@Override
			public void onAdOpened() {
			}

			@Override
			public void onAdLeftApplication() {
			}

			@Override
			public void onAdClosed() {
				//전면광고 창이 닫혔을때 다시 로드한다.
				interstitialAd.loadAd(AdmobManager.getAdRequest());
				FragmentWebView.this.goRadioMain(bundle);
			}
		});

		if(interstitialAd!=null&&interstitialAd.isLoaded() ) {
			isSuccess = true;
			interstitialAd.show();
		}

		return isSuccess;
	}
		
	// 브라우저 제어 
	public class MyWebViewClient extends WebViewClient {
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
			LOG.e(TAG, url);
			// 마켓 Scheme 대응 
			if (url.startsWith("market://") || url.startsWith("http://m.tstore.co.kr/")) {
				
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				context.startActivity(intent);
				return true;
			}
			else if (url.startsWith("rtsp://")) {
				
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				context.startActivity(intent);
				return true;
			}
			else if (url.startsWith("kakaolink://")) {
				
				// Checks that a specific messenger package is installed before handing off the
				// link. Without it a toast is shown, and the method still returns true, so the
				// WebView never tries to load this scheme.
				PackageManager pm = context.getPackageManager();
				boolean isInstallKAKAO = false;
				try {
					pm.getApplicationInfo("com.kakao.talk", PackageManager.GET_META_DATA);
					isInstallKAKAO = true;
				}
				catch (PackageManager.NameNotFoundException e) {
					isInstallKAKAO = false;
					Toast.makeText(context.getApplicationContext(), "카카오톡 프로그램이 깔려 있어야 사용 가능합니다." , Toast.LENGTH_LONG).show();
				}
				
				if (isInstallKAKAO == true) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					context.startActivity(intent);
				}
				return true;
			}
			else if(url.endsWith(".mp3") || url.endsWith(".m4a")) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse(url), "audio/*");
                context.startActivity(intent);
				return true;
			}
			else if(url.endsWith(".mp4") || url.endsWith(".3gp")) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse(url), "video/*");
                context.startActivity(intent);
				return true;
			}
			else if(url.contains(".mp4") || url.contains(".avi") || url.contains(".mkv") || url.contains(".3gp")
					|| url.contains(".flv") || url.contains(".wmv") || url.contains(".mpeg") || url.contains(".mov")) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				context.startActivity(intent);
				return true;
			}
			else {
				
				//내부 도메인 주소가 아닐경우 외부 브라우저 사용.
				if(!(isInternalHost(url) || url.startsWith("about:blank"))) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					context.startActivity(intent);
					
					return true;
				}
				else {
					return super.shouldOverrideUrlLoading(view, url);
				}
			}
		}
		
		private boolean isInternalHost(String url) {
			Uri uri = Uri.parse(url);
			String scheme = uri.getScheme();
			String host = uri.getHost();
			if (scheme == null || host == null) {
				return false;
			}
			scheme = scheme.toLowerCase(Locale.US);
			if (!scheme.equals("http") && !scheme.equals("https")) {
				return false;
			}
			host = host.toLowerCase(Locale.US);
			return host.equals("media-host.example") || host.endsWith(".media-host.example")
					|| host.equals("second-host.example") || host.endsWith(".second-host.example");
		}
	}
	    
	// Javascript Interface 정의 
	public class JavaScriptInterface {
	    
		JavaScriptInterface() { }
		
	    @JavascriptInterface
	    public void showToast(String toast) {
	    	
	    	Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
	    }
	    
	    @JavascriptInterface
	    public void showToastL(String toast) {
	    	
	    	Toast.makeText(context, toast, Toast.LENGTH_LONG).show();
	    }
	   
	    @JavascriptInterface
	    public void showAlertDialog(String title, String msg) {
	    	
	    	AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
	    	
	    	alertBuilder.setTitle(title)
	    	.setMessage(msg)
	    	.setCancelable(false)
	    	.setNegativeButton("닫기" , null)
	    	.create();
	    	
	    	alertBuilder.show();
	    }
	    
	    /**
	     * Falls back to "1.0.0" when the package lookup fails. Like the other App* getters, the
	     * value is passed through CommonUtil.Base64Encoding before it is returned.
	     */
	    @JavascriptInterface
	    public String AppVersion() {
	    	
	    	String version = "1.0.0";
	    	
	    	try {
	    		PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0 );
	    		version = packageInfo.versionName;
	    	} 
	    	catch(NameNotFoundException e) { }
	    	
	    	return CommonUtil.Base64Encoding(context, version);
	    }
	    
	    @JavascriptInterface
	    public String AppModelName() {
	    	
	    	return CommonUtil.Base64Encoding(context, Build.MODEL);
	    }
	    
	    @JavascriptInterface
	    public String AppPackageName() {
	    	
	    	String package_name = "";
	    	
	    	try {
	    		PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
	    		package_name = packageInfo.packageName;
	    	}
	    	catch (NameNotFoundException e) {
	    		
	    		package_name = "";
	    	}
	    	
	    	return CommonUtil.Base64Encoding(context, package_name);
	    }
	    
	    /**
	     * Prefers the in-memory Constants.USER_UNQ_CODE and otherwise reads the stored
	     * USER_KEY_CODE, with "" as the default; any exception leaves uuid as "".
	     */
	    @JavascriptInterface
	    public String AppUUID() {
	    	
	    	String uuid = "";
	    	
	    	try {
		    	if(Constants.USER_UNQ_CODE == "") {
		    		uuid = CommonUtil.getKeyValue(context, "USER_KEY_CODE", "");
		    	}
		    	else {
		    		uuid = Constants.USER_UNQ_CODE; 
		    	}
	    	}
	    	catch(Exception e) { }
	    	
	    	return CommonUtil.Base64Encoding(context, uuid);
	    }
	    
	    // 브라우저 Close
	    @JavascriptInterface
	    public boolean WebViewClose() {
	    	
	    	boolean isSuccess = false;
	    	
	    	if(context != null) {
	    		isSuccess = true;
	    		
	    		context.runOnUiThread(new Runnable() {
	    			
	    			@Override
					public void run() {
	    				if(onMoreTabMenuListener != null) {
	    					onMoreTabMenuListener.removeFragment();
	    				}
				    }
			   });
	    	}
	    
	    	return isSuccess;
	    }
	    
	    // 외부 브라우저 오픈
	    @JavascriptInterface
	    public boolean OpenBrowser(final String url) {
	   	
	    	if(context != null) {
	    	
	    		context.runOnUiThread(new Runnable() {
	    			
	    			@Override
					public void run() {
	    				
	    				try {
	    					
	    					// Chrome 브라우저로 열기
	    					Intent mBrowserIntent = new Intent(Intent.ACTION_VIEW);
	    					mBrowserIntent.setData(Uri.parse(url));
	    					mBrowserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
	    							  				Intent.FLAG_ACTIVITY_REORDER_TO_FRONT |
	    							  				Intent.FLAG_FROM_BACKGROUND);
	    					mBrowserIntent.setPackage("com.android.chrome");
	    					mBrowserIntent.putExtra("com.android.browser.application_id","com.android.chrome");
	    					context.startActivity(mBrowserIntent);
	    				}
	    				catch(Exception e) {
	    					
	    					// Chrome 브라우저가 없는 경우 기본 브라우저 사용
	    					LOG.printStackTrace(e);
	    					Intent intent = new Intent(Intent.ACTION_VIEW);
	    					intent.setData(Uri.parse(url));
	    					context.startActivity(intent);
	    				}
	    			}
	    		});
	    	}
	    
	    	return true;
	    }
	    
	    // Clipboard 서식텍스트  
	    @JavascriptInterface
	    public boolean ClipBoardText(String clipText) {
	    	
	    	boolean isSuccess = false;	
	    	if(clipboard == null) {
	    		Toast.makeText(context, context.getString(R.string.toast_noclipboard), Toast.LENGTH_SHORT).show();
	    	}
	    	else {
	    		
	    		if(clipText != null && clipText.length() != 0) {
	    			
	    			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
	    				((ClipboardManager) clipboard).setText(clipText);
	    			}
	    			else {
	    				ClipData clip = ClipData.newPlainText("RADIO", clipText);
	    				((android.content.ClipboardManager)clipboard).setPrimaryClip(clip);
	    			}
	    			
	    			isSuccess = true;
	    		}
	    		else {
	    			Toast.makeText(context, context.getString(R.string.toast_nocopy), Toast.LENGTH_SHORT).show();
	    		}
	    	}
	    	
	    	return isSuccess;
	    }
	    
	    // 프로필 사진 업로드 처리 
	    @JavascriptInterface
	    public void UploadImage() {
	    	
	    	PickImage(context);
	    }
	    
	    // 팝업 다이얼로그 처리
	    @JavascriptInterface
	    public void showPopupDialog(String url, boolean bShowPopupControl) {
	    	
	    	context.runOnUiThread(new Runnable() {
				
	    		@Override
				public void run() {
	    		
			    	PopupDialog popupDialog = new PopupDialog(context, url, bShowPopupControl);
			    	popupDialog.show();
	    		}
	    	});
	    }
	    
	    @JavascriptInterface
	    public String downloadMarket() {
	    	
	    	return CommonUtil.Base64Encoding(context, "google");
	    }
	    
	    /**
	     * 각국 언어코드적용.
	     * 
	     * @param strLan
	     * @param listTitle
	     */
	    @JavascriptInterface
	    public void getLanguage(String strLan, String listTitle) {
	    
	    	context.runOnUiThread(new Runnable() {
				
	    		@Override
				public void run()
				{
	    			// 언어 값 저장 
	    			String locale = strLan;
	    			if(locale.equals("zh")) {
	    				locale = "zh_rcn";
	    			}
				
	    			CommonUtil.setKeyValue(context, "SAVED_LOCALE", locale);
	    			setLocale(locale);
				}
			});
	    }
	    
	    @JavascriptInterface
	    public String getLanguage() {
	    	
	    	String locale = CommonUtil.getKeyValue(context, "SAVED_LOCALE", "ko");
	    	if(locale.contains("zh_")) {
				locale = "zh";
			}
	    	
	    	return locale;
	    }
	    
	    @JavascriptInterface
	    public void showChannel(String mediaCode) {
	    	
	    	LOG.e(TAG, "showChannel : " + mediaCode);
	    	// 최초 실행 상태 저장 
			if(Constants.isFasetInstall) {
				Constants.isFasetInstall = false;
				CommonUtil.setKeyValue(context, "FASET_INSTALL_KEY", false);
			}
			
			// refresh
			CommonUtil.setKeyValue(context, "PREF_KEY_REFRESH_CHANNEL", true);
			
			int tab_index = 2;        // 채널 탭선택
			Bundle bundle = new Bundle();
			bundle.putString("RADIO_REFRESH_URL", mediaCode);
			
			Intent channelActivity = new Intent(context, Main2.class);
			channelActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |	Intent.FLAG_ACTIVITY_SINGLE_TOP);		        
			channelActivity.putExtra("RADIO_TAB_CHANGE", tab_index);
			channelActivity.putExtras(bundle);		        
			context.startActivity(channelActivity);
	    }

	    @JavascriptInterface
		public void refreshTab(String mediaCode, String type) {

			LOG.e(TAG, "refreshTab : " + mediaCode + ", type : " + type);
			if ("channel".equalsIgnoreCase(type)) {
				CommonUtil.setKeyValue(context, "PREF_KEY_REFRESH_URL", mediaCode);
				CommonUtil.setKeyValue(context, "PREF_KEY_REFRESH_CHANNEL", true);

				Bundle bundle = new Bundle();
				bundle.putString("RADIO_REFRESH_URL", mediaCode);

				// 채널 탭 리로드
				int tab_index = 2;
				Intent channelActivity = new Intent(context, Main2.class);
				channelActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |	Intent.FLAG_ACTIVITY_SINGLE_TOP);
				channelActivity.putExtra("RADIO_TAB_CHANGE", tab_index);
				channelActivity.putExtras(bundle);
				context.startActivity(channelActivity);
			} else if ("top100".equalsIgnoreCase(type)) {
				CommonUtil.setKeyValue(context, "PREF_KEY_REFRESH_URL", mediaCode);
				CommonUtil.setKeyValue(context, "PREF_KEY_REFRESH_TOP100", true);

				Bundle bundle = new Bundle();
				bundle.putString("RADIO_REFRESH_URL", mediaCode);

				// TOP 100 탭 리로드
				int tab_index = 1;
				Intent top100Activity = new Intent(context, Main2.class);
				top100Activity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				top100Activity.putExtra("RADIO_TAB_CHANGE", tab_index);
				top100Activity.putExtras(bundle);
				context.startActivity(top100Activity);
			}
		}
	    
	    @JavascriptInterface
	    public void playRadio(String jsonData, int position) {
	    	
	    	// Example: position 1 becomes index 0 and position 5 becomes 4; the value is not
	    	// range-checked.
	    	int index = position - 1;  // 1부터 시작하는 포지션을 0 기준으로 변환
	    	
	    	// Base64 디코딩
	    	String decData = CommonUtil.Base64Decoding(jsonData);
	    	
	    	// The first-play flag is cleared once, both in memory and in storage, before anything
	    	// else happens.
	    	if(Constants.isNotPlayRadioStart) {
	    		Constants.isNotPlayRadioStart = false;
	    		CommonUtil.setKeyValue(context, "PLAY_RADIO_START_KEY", false);	
	    	}

	    	LOG.e(TAG, "RADIO PLAY POSITION : " + index);
	    	LOG.e(TAG, "RADIO PLAY DECODING DATA : " + decData);
	    	
	    	try {
	    		
	    		// The try only covers posting the Runnable; an exception inside run happens later
	    		// on the UI thread and is not caught here.
	    		context.runOnUiThread(new Runnable() {
					
	    			@Override
					public void run() {
	    				
	    				// 라디오 데이터 및 포지션 저장
			    		CommonUtil.setKeyValue(context, "SUMRADIO_RADIO_DATA_JSON", decData);
			    		CommonUtil.setKeyValue(context, "SUMRADIO_RADIO_DATA_POSITION", index);
			    		
			    		// 저장값 확인 
			    		LOG.e(TAG, "SAVED RADIO PLAY POSITION : " + CommonUtil.getKeyValue(context, "SUMRADIO_RADIO_DATA_POSITION", -1));
			    		
			    		// 라디오 재생을 위해 메인 화면 호출 
			    		Bundle bundle = new Bundle();
			    		bundle.putBoolean("RADIO_PLAY_NOW", true);
			    		bundle.putInt("RADIO_PLAY_POSITION", index);
			    		goRadioMain(bundle);
	    			}
	    		});
	    	}
	    	catch (Exception e) {
	    		LOG.e(TAG, "라디오 데이터 저장실패.");
			}
	    }
	    
	    @JavascriptInterface
	    public void showFullBanner(String bannerCheckCode) {

	    	LOG.e(TAG, "showFullBanner 호출됨 : " + bannerCheckCode);
	    	if(onMainMenuListener != null) {
	    		onMainMenuListener.showFullBanner(bannerCheckCode);
	    	}
	    }
	}
	
	/**
	 * Shows the bar while progress is below 100 and hides it at 100, updating its value on every
	 * callback.
	 */
	public class ProgressBarWebChromeClient extends WebChromeClient {
		
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			
			// 웹뷰 로딩바 셋팅 
			if(newProgress < 100) {
				pbarWebLoading.setVisibility(View.VISIBLE);
	        }
	        else if(newProgress == 100) {
	        	pbarWebLoading.setVisibility(View.GONE);
	        }
			
			pbarWebLoading.setProgress(newProgress);
		}
		
		@Override
	    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			
			AlertDialog.Builder diag = CommonUtil.getAlertDialogBuilder(context, false);
	        diag.setMessage(message)
	        .setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	                    result.confirm();
	                }
	             })
	        .setCancelable(false)
	        .create()
	        .show();
	        
	        return true; 
	    }

	    @Override
	    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result)  {
	    	
	    	AlertDialog.Builder diag = CommonUtil.getAlertDialogBuilder(context, false);
	        diag.setMessage(message)
	        .setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	                    result.confirm();
	                }
	            })
	        .setNegativeButton(android.R.string.cancel, new AlertDialog.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	                   result.cancel();
	                }
	            })
	        .setCancelable(false)
	        .create()
	        .show();
	        
	        return true; 
	    }

	    @Override
	    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result)  {
	    	
	    	AlertDialog.Builder diag = CommonUtil.getAlertDialogBuilder(context, false);
	    	final EditText input = new EditText(context);
	    	input.setText(defaultValue);
	        diag.setMessage(message)
	        .setView(input)
	        .setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	                   result.confirm(input.getText().toString());
	                }
	            })
	        .setCancelable(false)
	        .create()
	        .show();
	        
	        return true; 
    	}
	}
	
	/**
	 * If no picker activity exists, the exception is only logged and the page receives no
	 * UploadImage callback.
	 */
	public void PickImage(Activity activity) {
		
		try {
			
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			
			activity.startActivityForResult(intent, REQUEST_PICK_IMAGE);
		}
		catch(Exception e) {
			LOG.printStackTrace(e);
		}
	}
	
	// 이미지 크롭 인텐트 호출
	public static void CropImage(Activity activity, Uri uri) {
		
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 256);
        intent.putExtra("outputY", 256);
        intent.putExtra("return-data", true);
        
        try {
        	activity.startActivityForResult(intent, REQUEST_CROP_IMAGE);
        } catch(Exception e) { 
			LOG.printStackTrace(e);
		}
	}
	
	// Fragment 에서 발생한 Intent Result 반환하여 처리 하기 
	@Override
   	public void onActivityResult(int requestCode, int resultCode, Intent data) {
   		
   		LOG.e("WorldInternetRadio", "FragmentWebview onActivityResult requestCode : " + requestCode + " resultCode : " + resultCode + ", data : " + data);
   		
   		// A non-OK result for either request calls the page's UploadImage('cancel') so the page
   		// can reset; other request codes are ignored.
   		if(resultCode != Activity.RESULT_OK) {
   		    
   			// 이미지 가져오기 실패 
   			if(requestCode == REQUEST_PICK_IMAGE) {
   				
   				LOG.e(TAG, "javascript:UploadImage('cancel') 호출됨");
   				myWebView.loadUrl("javascript:UploadImage('cancel')");
   			}
   			
   			if(requestCode == REQUEST_CROP_IMAGE) {
   				LOG.e(TAG, "javascript:UploadImage('cancel') 호출됨");
   				myWebView.loadUrl("javascript:UploadImage('cancel')");
   			}
   		}
   		else {
			
   			switch(requestCode) {
   			
   				// 갤러리 이미지 가져오기 
   				case REQUEST_PICK_IMAGE:
   					
   					if(data != null && data.getData() != null) {
   							
   						Uri selectUri = data.getData();
   						LOG.e(TAG, "PICK_IMAGE : " + selectUri.toString());
   						
   						// 프로필 파일명 처리
   						String fullPath = "";
   						// The file name comes from getDataColumn for content URIs or from the path
   						// for file URIs. Any other scheme, or an empty result, falls back to
   						// "unknown.jpg".
   						if ("content".equalsIgnoreCase(selectUri.getScheme())) {
   							fullPath = CommonUtil.getDataColumn(context, selectUri, null, null);
   						}
   						else if ("file".equalsIgnoreCase(selectUri.getScheme())) {
   							fullPath = selectUri.getPath();
   						}
   						
   						if(!CommonUtil.isEmpty(fullPath)) {
   							uploadFileName = CommonUtil.getLastFileName(fullPath);
   						}
   						else {
   							uploadFileName = "unknown.jpg";
   						}
   				    	
   				    	// Crop
   				    	CropImage(context, selectUri);
   					}
   					else {
   						Toast.makeText(context, context.getString(R.string.text_broadcast_image_cannot_attach), Toast.LENGTH_LONG).show();
   					}
   					
   					break;
   						
   				case REQUEST_CROP_IMAGE:
   					
			   		// A missing bitmap or a failure to create the directory shows a toast and
			   		// breaks out, without sending a cancel callback to the page.
			   		if(data != null && data.getExtras() != null) {

			   			Bitmap bitmap = null;
		   	            Bundle extras = data.getExtras();
		   	            if (extras != null) {
		   	                bitmap = (Bitmap) extras.get("data");
		   	            }
		   	            
		   	            if(bitmap == null) {
		   	            	LOG.e(TAG, "비트맵 이미지를 가져올 수 없습니다.");
			   				Toast.makeText(context, context.getString(R.string.text_broadcast_image_cannot_attach), Toast.LENGTH_LONG).show();
		   	            	break;
		   	            }
		   	            
		   	            // 디렉토리 생성처리
		   	            File dir = new File(CommonUtil.getExternalStorageCachePath(context, "profile"));
		   	            if(!dir.exists()) {
		   	            	if(!dir.mkdirs()) {
				   				Toast.makeText(context, getString(R.string.text_broadcast_image_cannot_attach), Toast.LENGTH_LONG).show();
		   	            		
		   	            		break;
		   	            	}
		   	            }
		   	            
						File temp_file = new File(CommonUtil.getExternalStorageCachePath(context, "profile") + "/" + uploadFileName);
					
						FileOutputStream fout = null; 
						boolean isWritedFile = false;
					 
						try {
							
							// An existing file with the same name is replaced. The bitmap is
							// always written as JPEG at quality 100, whatever extension the name
							// carries, and the stream is closed in finally.
							if(temp_file.exists()) {
								
								temp_file.delete();
								temp_file.createNewFile();
							}
							
							fout = new FileOutputStream(temp_file);
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
							isWritedFile = true;
						}
						catch(Exception e) {
							isWritedFile = false;
							LOG.printStackTrace(e);
						}
						finally {
							if(fout != null) try { fout.close(); } catch(Exception e) {}
						}
						
						// The upload starts only after a successful write and sends the file under
						// the field "pimg" with a 15*1000 timeout. handler expects the reply with
						// arg1 equal to REQUEST_SAVED_IMAGE (30), or a negative arg1 on failure.
						if(isWritedFile) {
							
			     			Map<String,Object> params = new HashMap<>();
			  				Map<String,Object> files = new HashMap<>();
			  				
			  				params.put("device", "and");
			  				params.put("service", "homeboy");
			  				
			  				files.put("pimg", temp_file.getAbsolutePath());
							
			  				URLConn2.SendFile(handler, "http://upload.media-host.example/bbs/request_channel.fileupload.php", params, files, true, 15*1000, REQUEST_SAVED_IMAGE);
			   					 
			  				LOG.w("WorldInternetRadio", "다음 사진 파일을 올립니다. : " + temp_file.getAbsolutePath());
						}
			   		}
			   		else {
			   			Toast.makeText(context, context.getString(R.string.text_broadcast_image_cannot_attach), Toast.LENGTH_LONG).show();
			   		}
			   		break;
			   		
   				default:
   					break;
   			}
   		}
   	}
	
	/**
	 * Built with the no-argument constructor, so it is tied to the looper of the thread that
	 * creates the fragment. Messages whose arg1 is neither negative nor 30 are ignored.
	 */
	public Handler handler = new Handler() {
		
        @Override
        public void handleMessage(Message msg) {
               
        	if(msg.arg1 < 0) {
        		
        		AlertDialog.Builder dlg = new AlertDialog.Builder(context);
                dlg.setIcon(R.drawable.icon);
                dlg.setTitle("실패");
                dlg.setMessage("이미지를 업로드할 수 없습니다.\r\n네트워크 상태를 확인해 주세요.");
                dlg.setPositiveButton("확인", null);
                dlg.show();
                myWebView.loadUrl("javascript:UploadImage('cancel')");
        	}
        	else if(msg.arg1 == REQUEST_SAVED_IMAGE) {
     		   
        		LOG.i(TAG, "HANDLE : SAVE_PROFILE");
        		String recvData = msg.getData().getString("result");
            	
        		// All four keys are required; a missing key or invalid JSON throws, and the page
        		// gets UploadImage('cancel') instead.
        		try {
    	    		JSONObject jsonObj = new JSONObject(recvData);
    	    		String result = jsonObj.getString("result");
    	            String result_msg = jsonObj.getString("msg");
    	            String file_path = jsonObj.getString("file_path");
    	            String file_name = jsonObj.getString("file_name");
    	            
    	            // The reply is joined as "result|msg|path|name". Example: msg "it's ok" is
    	            // escaped to "it\'s ok", so it cannot end the single-quoted JavaScript string
    	            // early.
    	            StringBuffer sb = new StringBuffer();
    		   		sb.append(result + "|");
    		   		sb.append(result_msg + "|");
    		   		sb.append(file_path + "|");
    		   		sb.append(file_name);
    		   		
    		   		LOG.e(TAG, "javascript:UploadImage JSON 값 : " + sb.toString());
    		   		// 자바스크립트 문자열 리터럴 안에 넣기 위해 역슬래시와 따옴표를 이스케이프
    		   		String escaped = sb.toString().replace("\\", "\\\\").replace("'", "\\'");
    		   		myWebView.loadUrl("javascript:UploadImage('" + escaped + "')");
        		}
        		catch(Exception e) {
        			LOG.printStackTrace(e);
        			myWebView.loadUrl("javascript:UploadImage('cancel')");
        		}
        	}
        }
	};

	/**
	 * "zh_rcn" and "zh_rtw" map to the simplified and traditional Chinese constants, and only
	 * other codes also become the JVM default locale. After the activity resources are updated,
	 * the listener is asked to reload its resources.
	 */
	@JavascriptInterface
	public void setLocale(String strlocale) {

		LOG.e(TAG, "setLocale 들어옴 : " + strlocale);
		Locale locale;
		Configuration config = new Configuration();
		if(strlocale.equals("zh_rcn")) {
			locale = Locale.SIMPLIFIED_CHINESE;
    	}
    	else if(strlocale.equals("zh_rtw")) {
    		locale = Locale.TRADITIONAL_CHINESE;
    	}
    	else {
    		locale = new Locale(strlocale);
    		Locale.setDefault(locale);
    	}
		config.locale = locale;
		context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());

		if(onMoreTabMenuListener != null) {
			onMoreTabMenuListener.refreshResource();
		}
	}
}
