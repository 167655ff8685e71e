/*
 * Shows a web page in a dimmed dialog and gives that page a JavaScript bridge named Android for
 * toasts, alerts, device and app data, the clipboard, opening links and closing the popup. A
 * constructor stores the context, URL and flags, and show() then runs onCreate. onCreate finds the
 * views, wires the close button and the checkbox, and calls onWebDisplay to configure the WebView
 * and load loadUrl. The web client records each page start in pageUrl, and the bridge methods that
 * read phone data or open links compare it with loadUrl through CommonUtil.isSameOrigin.
 * PopupDialogListener.onClose is called only from the close button and from PopupClose.
 */
package com.sylemex.module.popup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;
import com.sylemex.module.common.LOG;

public class PopupDialog extends Dialog{

	/**
	 * Callback for the two close paths that notify; dismissals from DoNotShowPopup or OpenPremium
	 * do not call it.
	 */
	public interface PopupDialogListener{
		void onClose();
	}
	/**
	 * Used for system services, toasts and starting activities; onCreate reads it, so a
	 * constructor must set it before show().
	 */
	public Context context;
	public PopupDialogListener listener;
	public WebView myWebView;
	/**
	 * The first URL loaded; it is the origin the bridge compares against and the source of the
	 * hashed storage keys.
	 */
	public	String loadUrl;
	// The page now shown. The bridge gives device data and opens apps only for the popup's own site.
	public volatile String pageUrl;
	public LinearLayout lPopupClose;
	public CheckBox cbNoMoreShowToday;
	/**
	 * Read once in onCreate, so changing it later does not toggle the control tab.
	 */
	public boolean bShowPopupControl;
	public ProgressBar pbarWebLoading;
	public LinearLayout layoutPopupControlTab;
	public LinearLayout layoutMainPopup;
	/**
	 * Old text-only clipboard API; it is obtained in onCreate, so it is null until the dialog has
	 * been shown.
	 */
	public ClipboardManager clipboard;
	/**
	 * Set only by the third constructor; OpenPremium calls it when present.
	 */
	public CyPopup.CyPopupListener cyPopupListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    // A fresh LayoutParams replaces the window's attributes wholesale and then dims what lies
	    // behind at half strength, on a scale of 0 to 1.
	    WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
	    lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
	    lpWindow.dimAmount = 0.5f;
	    getWindow().setAttributes(lpWindow);
	    
	    
	    setContentView(R.layout.default_popup);
	    
	    clipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE); 
	    
	    // The sync manager must exist before onPageFinished calls getInstance().sync().
	    CookieSyncManager.createInstance(context);
	    
	    cbNoMoreShowToday = (CheckBox) findViewById(R.id.cbNoMoreShowToday);
	    // Writes a flag under a key built from today's date and a hash of loadUrl: checked stores
	    // false and unchecked stores true, each toggle overwriting the same key. With a null or
	    // empty loadUrl nothing is stored.
	    cbNoMoreShowToday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)
				{
					if(!(loadUrl == null || "".equals(loadUrl)))
					{
						String popupKey = CommonUtil.getToday() + "-" + CommonUtil.encryptHash(loadUrl);
				        CommonUtil.setKeyValue(context, popupKey, false);
					}
					
				}
				else
				{
					if(!(loadUrl == null || "".equals(loadUrl)))
					{
						String popupKey = CommonUtil.getToday() + "-" + CommonUtil.encryptHash(loadUrl);
				        CommonUtil.setKeyValue(context, popupKey, true);
					}
				}
			}
	    });
		
	    lPopupClose = (LinearLayout) findViewById(R.id.lPopupClose);
	    // Dismisses first, then notifies the listener if one was given.
	    lPopupClose.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view) {
				dismiss();
				if(listener != null) listener.onClose();
			}
	    });
	    
	    myWebView = (WebView) findViewById(R.id.wvPopupContents); 
	    
	    pbarWebLoading = (ProgressBar) findViewById(R.id.pbarWebLoading);
	    
	    layoutMainPopup = (LinearLayout) findViewById(R.id.layoutMainPopup);
	    layoutPopupControlTab = (LinearLayout) findViewById(R.id.layoutPopupControlTab);
	    
	    if(!bShowPopupControl)
	    	layoutPopupControlTab.setVisibility(View.GONE);
	    else
	    	layoutPopupControlTab.setVisibility(View.VISIBLE);
	    
	    layoutPopupControlTab.invalidate();
	    layoutMainPopup.invalidate();
	    
	    // Runs last because the web setup and the progress client use myWebView and
	    // pbarWebLoading, which are found just above.
	    onWebDisplay();
	    
	}    
	
	/**
	 * The three constructors differ only in which callback they keep: none, a PopupDialogListener
	 * or a CyPopupListener. All three use the PopupDialog style.
	 */
	public PopupDialog(Context context, String loadUrl, boolean bShowPopupControl ) {
		super(context, R.style.PopupDialog);
			
		this.context = context;
		this.loadUrl = loadUrl;
		this.bShowPopupControl = bShowPopupControl;
		this.listener = null;
		
	}
	
	public PopupDialog(Context context, String loadUrl, boolean bShowPopupControl, PopupDialogListener listener ) {
		super(context, R.style.PopupDialog);
		
		this.context = context;
		this.loadUrl = loadUrl;
		this.bShowPopupControl = bShowPopupControl;
		this.listener = listener;
	}
	
	public PopupDialog(Context context, String loadUrl, boolean bShowPopupControl, CyPopup.CyPopupListener cyPopupListener ) {
		super(context, R.style.PopupDialog);
			
		this.context = context;
		this.loadUrl = loadUrl;
		this.bShowPopupControl = bShowPopupControl;
		this.listener = null;
		this.cyPopupListener = cyPopupListener;
	}

	// Swallows every key, including back, so the popup can only be closed from its own controls
	@Override 
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
	 	return true;
    }


    /**
     * Configures myWebView and starts loading; it works only after onCreate has found the WebView.
     */
    public void onWebDisplay()
    {
    	// The anonymous subclass keeps MyWebViewClient's URL routing and adds page tracking and
    	// cookie syncing.
    	WebViewClient mWebViewClient = new MyWebViewClient() {          
			@Override   
            public void onPageStarted(WebView view, String url, Bitmap favicon)   
            {   
                super.onPageStarted(view, url, favicon);  
                // Updated on each navigation start, so the bridge checks follow the page actually
                // shown rather than only the first URL.
                pageUrl = url;
            }   
    
            @Override   
            public void onPageFinished(WebView view, String url) 
			{
				super.onPageFinished(view, url);  
				// Flushes cookies after every finished page.
				CookieSyncManager.getInstance().sync();
            }
				
            @Override   
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)  {   
				super.onReceivedError(view, errorCode, description, failingUrl);  
            }   
        };
        
        myWebView.setWebViewClient(mWebViewClient);  
	    myWebView.setNetworkAvailable(true);
	    myWebView.setVerticalScrollBarEnabled(false);
	    myWebView.setHorizontalScrollBarEnabled(false);
	    
	    myWebView.setWebChromeClient(new ProgressBarWebChromeClient());
	    
	    WebSettings webSettings = myWebView.getSettings();     
	    
	    // JavaScript must be on for the Android bridge and for the page's alert, confirm and
	    // prompt calls.
	    webSettings.setJavaScriptEnabled(true); 
	    webSettings.setLoadsImagesAutomatically(true);
	    webSettings.setAllowFileAccess(true);
	    webSettings.setSavePassword(false);
	    webSettings.setSaveFormData(false);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLightTouchEnabled( true );
		webSettings.setPluginState( WebSettings.PluginState.ON );
		// With multiple windows off, window.open and new-window links navigate this same WebView.
		webSettings.setSupportMultipleWindows( false );
		
	
		// Never reads from the cache, so each show fetches the page fresh.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		
	    // Exposes the inner class to page scripts as window.Android; each method annotated with
	    // @JavascriptInterface becomes callable.
	    myWebView.addJavascriptInterface(new JavaScriptInterface(), "Android");
	    
		// Set before loadUrl so bridge calls made during the first load pass the origin check even
		// if they run before onPageStarted.
		pageUrl = loadUrl;
		myWebView.loadUrl(loadUrl);
		myWebView.clearView();
		
    }

    /**
     * Page scripts invoke these methods on a WebView background thread rather than the UI thread,
     * which is why pageUrl is volatile. The data getters return CommonUtil.Base64Encoding output,
     * and the gated ones return "" when the origin check or a lookup fails.
     */
    public class JavaScriptInterface {   
        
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
        	// The dialog cannot be cancelled and has one close button that only dismisses it;
        	// nothing is returned to the page.
        	AlertDialog.Builder showAlertDialog = new AlertDialog.Builder(context);
    		showAlertDialog.setTitle(title)
    		.setMessage(msg)
    		.setCancelable(false)
    		.setNegativeButton(context.getString(R.string.layout_default_close), null).create();
    		showAlertDialog.show();
        }
        
        @JavascriptInterface 
        public String PhoneNumber(){
        	// Returns "" unless the current page shares an origin with loadUrl.
        	if (!CommonUtil.isSameOrigin(loadUrl, pageUrl)) return "";
        	String result = "";
        	String m_strLineNumber;
        	try
			{
				String strRemoveInternational = "+82";
        		String strRemoveInternational2 = "82";
        		String strInternationalChangeNumber = "0";
        		// A null number from getLine1Number fails in toString(), and like any other
        		// exception it lands in the catch, which returns "".
        		TelephonyManager telManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        		m_strLineNumber = telManager.getLine1Number().toString();
        		
				// Example: "+82 10-1234-5678" becomes "0 10-1234-5678", and stripping spaces and
				// dashes then gives "01012345678" before encoding. A number that already starts
				// with "0" only loses its spaces and dashes.
				if( m_strLineNumber.startsWith(strRemoveInternational) == true )
					m_strLineNumber = m_strLineNumber.replace(strRemoveInternational, strInternationalChangeNumber);
				else if( m_strLineNumber.startsWith(strRemoveInternational2) == true )
				{
					// Only the leading country code is replaced
					m_strLineNumber = strInternationalChangeNumber + m_strLineNumber.substring(strRemoveInternational2.length());
				}
				
				m_strLineNumber = m_strLineNumber.replace(" ", "");
				m_strLineNumber = m_strLineNumber.replace("-", "");
				
			}
			catch (Exception e)
			{
				return result;
			}
			
			result = CommonUtil.Base64Encoding( m_strLineNumber );
        	return result;
        }
        
        @JavascriptInterface 
        public String PhoneNetworkName(){
        	// Same origin gate as PhoneNumber.
        	if (!CommonUtil.isSameOrigin(loadUrl, pageUrl)) return "";
        	String result = "";
        	String m_strNetworkOperatorName;
        	try
			{
        		TelephonyManager telManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        		m_strNetworkOperatorName = telManager.getNetworkOperatorName();
        		
        		String strSKName = "SK";
				String strLGName = "LG";
        		String strKTName = "KT";
				String strOllehName = "oll";
        		
				
				// Names starting with one of the listed prefixes are cut to a two-letter label,
				// and the "oll" prefix also maps to "KT". Any other name, such as "Foo Mobile", is
				// encoded unchanged. A null name throws in startsWith and yields "".
				if( m_strNetworkOperatorName.startsWith(strSKName) == true )
					m_strNetworkOperatorName = "SK";
				else if( m_strNetworkOperatorName.startsWith(strLGName) == true )
					m_strNetworkOperatorName = "LG";
				else if( m_strNetworkOperatorName.startsWith(strKTName) == true || m_strNetworkOperatorName.startsWith(strOllehName) == true)
					m_strNetworkOperatorName = "KT";
				
			}
			catch (Exception e)
			{
				return result;
			}
			
			result = CommonUtil.Base64Encoding( m_strNetworkOperatorName );
        	return result;
        } 
        
        @JavascriptInterface 
        public String PhoneNetworkCode(){
        	if (!CommonUtil.isSameOrigin(loadUrl, pageUrl)) return "";
        	TelephonyManager telManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			String m_strMCCMNC = telManager.getSimOperator();
			// The default 9 means none of the listed codes matched; every branch below assigns it
			// again.
			int m_nNetworkType = 9;
			
			// Compares the whole SIM operator string: "45004" gives 2, which is encoded as the
			// text "2". Any unlisted code, or a string of another length, gives 9.
			if(m_strMCCMNC.compareTo("45005") == 0)
				m_nNetworkType = 1;
			else if(m_strMCCMNC.compareTo("45002") == 0
					|| m_strMCCMNC.compareTo("45004") == 0
					|| m_strMCCMNC.compareTo("45008") == 0)
				m_nNetworkType = 2;
			else if(m_strMCCMNC.compareTo("45006") == 0)
				m_nNetworkType = 3;
			else
				m_nNetworkType = 9;
			
			return CommonUtil.Base64Encoding( String.valueOf(m_nNetworkType) );
        } 
        
        @JavascriptInterface 
        public String AppVersion(){
        	// Returned when the package lookup fails.
        	String appSwVersion = "1.0.0";
    		try {
    			PackageInfo p = context.getPackageManager().getPackageInfo(context.getPackageName(),0);
    			appSwVersion = p.versionName;
    		} catch (PackageManager.NameNotFoundException e) {
    			
    		}
    		return CommonUtil.Base64Encoding(appSwVersion);
        }
        
        @JavascriptInterface
		public String AppModelName() {

			String model_name = Build.MODEL;
			
			// The concatenation turns a null MODEL into the text "null" instead of passing null
			// on.
			model_name = "" + model_name;
			return CommonUtil.Base64Encoding( model_name );
			
		}
        
        @JavascriptInterface
		public String AppPackageName() {

        	// Stays "" if the lookup fails.
        	String package_name = "";
    		try {
    			PackageInfo p = context.getPackageManager().getPackageInfo(context.getPackageName(),0);
    			package_name = p.packageName;
    		} catch (PackageManager.NameNotFoundException e) {
    			
    		}
    		return CommonUtil.Base64Encoding(package_name);
			
		}
        
        @JavascriptInterface
		public boolean OpenBrowser(String value) {

			boolean bResult = false;
			// Opens nothing for a page from another origin; otherwise the result is whatever
			// CommonUtil.startActivity reports.
			if (!CommonUtil.isSameOrigin(loadUrl, pageUrl)) return bResult;

			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(value));
			bResult = CommonUtil.startActivity(context, i);

			return bResult;
		}
        
        @JavascriptInterface
		public boolean ClipBoardText( String strToClipboard ) {

			boolean bResult = false;
			// clipboard is null until onCreate has run, so this branch only shows a toast and
			// returns false.
			if( clipboard == null )
			{
			    Toast.makeText(context, context.getString(R.string.cypopup_javascript_noclipboard), Toast.LENGTH_SHORT).show();
				
			}
			else
			{
			    // Null or empty text is not copied and shows a toast instead; true is returned
			    // only when text was set.
			    if( strToClipboard != null && strToClipboard.length() != 0 )
			    {    
			        clipboard.setText( strToClipboard );
			        bResult = true;
			    }
			    else
			    {
			    	Toast.makeText(context, context.getString(R.string.cypopup_javascript_nocopy), Toast.LENGTH_SHORT).show();
			    }
			}
			
			return bResult;

			
		}
        
        @JavascriptInterface
		public void PopupClose() {
        	LOG.w("PopupClose called.");
        	// Same effect as the close button: dismiss, then notify the listener.
        	dismiss();
        	if(listener != null) listener.onClose();
		}
        
        @JavascriptInterface
        public void DoNotShowPopup(String aDays){
        	
        	LOG.w("DoNotShowPopup called");
			try
			{
				// aDays must parse as a whole number of days: "3" gives expireTime = now + 3 ×
				// 86,400,000 ms = now + 259,200,000 ms. A non-numeric value throws, the exception
				// is swallowed and nothing is stored, but the popup is still dismissed.
				if(!CommonUtil.isEmpty(aDays))
				{
					LOG.e("다음 일수 동안 팝업을 노출하지 않습니다. : " + aDays);
					long currentTime = System.currentTimeMillis();
					long day = Long.parseLong(aDays);
					long onedayTime = 1000 * 60 * 60 * 24; //하루
					long expireTime = currentTime + (onedayTime * day); //만료시간
					String expireDate = CommonUtil.getDateTime(expireTime);
					
					//프로모션 팝업
					String popupKey = "PromotionPopup-" + CommonUtil.encryptHash(loadUrl);
			        // The expiry is stored in milliseconds under a "PromotionPopup-" key, separate
			        // from the per-day key the checkbox writes.
			        CommonUtil.setKeyValue(context, popupKey, String.valueOf(expireTime));
					
			        LOG.e("프로모션 팝업을 다음시간 동안 노출하지 않습니다. " + expireDate + "(" + expireTime + ")");	        
				}
			}
			catch(Exception e)
			{
			}
			
			// Runs whether or not a key was stored; the PopupDialogListener is not notified on
			// this path.
			dismiss();
		}
		
        @JavascriptInterface
		public void OpenPremium() {
        	
        	// Without a CyPopupListener this only dismisses.
        	if(cyPopupListener != null)
        	{
        		cyPopupListener.onOpenPremium();
        	}
        	
        	dismiss();
		}
        
    }
    
    /**
     * Returning true stops the WebView from loading the URL itself; each special branch hands the
     * URL to another app instead.
     */
    public class MyWebViewClient extends WebViewClient {          
    	@Override   
	    public boolean shouldOverrideUrlLoading(WebView view, String url)   
	    {   
	    	
	    	boolean bResult = true;
	    	
	    	if( url.startsWith("market://") )
			{
		    	Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				CommonUtil.startActivity(context, intent);
			}
			else if(url.startsWith("rtsp://"))
			{
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				CommonUtil.startActivity(context, i);
				bResult = true;
			}
			else if(url.startsWith("kakaolink://"))
			{
			    // If the app is missing, a long toast is shown and the URL is still blocked,
			    // because bResult stays true.
			    PackageManager pm = context.getPackageManager();
			    try {
			         // Throws when KakaoTalk is not installed
			         pm.getApplicationInfo("com.kakao.talk", PackageManager.GET_META_DATA);

			         Intent intent = new Intent(Intent.ACTION_VIEW);
			         intent.setData(Uri.parse(url));
			         context.startActivity(intent);
			         bResult = true;
			     }
			     catch(PackageManager.NameNotFoundException e){
					 Toast.makeText(context.getApplicationContext(), context.getString(R.string.cypopup_javascript_nokakao), Toast.LENGTH_LONG).show();
				}
			    
			}
			else if(url.endsWith(".mp3") || url.endsWith(".m4a"))
			{
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), "audio/*"); 
                CommonUtil.startActivity(context, intent);
                bResult = true;
			}	
			else if(url.endsWith(".mp4") || url.endsWith(".3gp"))
			{
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), "video/*"); 
                CommonUtil.startActivity(context, intent);
                bResult = true;
			}	
			else if(url.contains(".mp4") ||
					url.contains(".avi") ||
					url.contains(".mkv") ||
					url.contains(".3gp") ||
					url.contains(".flv") ||
					url.contains(".wmv") ||
					url.contains(".mpeg") ||
					url.contains(".mov"))
			{	
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url)); 
                CommonUtil.startActivity(context, intent);
                bResult = true;
			}
			else
			{
				// Other URLs get the default WebViewClient answer, which lets the WebView load
				// them in place.
				bResult = super.shouldOverrideUrlLoading(view, url);
	    	}
			   
	    	return bResult;  
	    }   
    }
    
    public class ProgressBarWebChromeClient extends WebChromeClient
	{
    	@Override
    	public void onProgressChanged(WebView view, int newProgress) {
    		// Shows the bar while loading and hides it at 100; the progress value is set in both
    		// cases.
    		if( newProgress < 100 )
    			pbarWebLoading.setVisibility(ProgressBar.VISIBLE);
    		else if( newProgress == 100 )
    			pbarWebLoading.setVisibility(ProgressBar.GONE);
    		pbarWebLoading.setProgress(newProgress);
    	}

    	@Override
    	public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
    				
    		
    		// Returning true makes the page's alert wait for this dialog. Because the dialog
    		// cannot be cancelled, OK is the only way out, so confirm() always runs and releases
    		// the script.
    		new AlertDialog.Builder(context)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					result.confirm();
				}
    		  })
                   
              .setCancelable(false)
              .create()
              .show();
    	  
    		return true;
    	};
    	    	  
    	@Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {    	  		

    	  // OK maps to confirm(), which is true in the page, and Cancel maps to cancel(), which is
    	  // false. Cancelling by back or outside touch is off, so one of the two buttons must be
    	  // tapped.
    	  new AlertDialog.Builder(context)
    		  .setMessage(message)
    		  .setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					result.confirm();
				}
	  		  })
	  		  .setNegativeButton(android.R.string.cancel,  new DialogInterface.OnClickListener() {
	  			public void onClick(DialogInterface dialog, int which) {
	  				result.cancel();
	  			}
	  		  })
	  		  .setCancelable(false)
	  		  .create()
	  		  .show();
    	  return true;
      };

      @Override
      public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {

    	  // The input is prefilled with defaultValue, and OK returns the edited text. There is no
    	  // cancel button and cancelling is disabled, so the page always receives a string.
    	  final EditText input = new EditText(context);
    	  input.setText(defaultValue);
    	  new AlertDialog.Builder(context)
          .setMessage(message)
          .setView(input)
          .setPositiveButton(android.R.string.ok,
                  new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					result.confirm(input.getText().toString());
				}
  		  })
                         
                    .setCancelable(false)
                    .create()
                    .show();

    	  return true;
      };
	}
    
}
