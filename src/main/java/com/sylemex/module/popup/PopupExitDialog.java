/*
 * Shows a dimmed dialog around a WebView page. It has buttons to open the app's store listing, to
 * cancel and to close, plus a JavaScript bridge named "Android" that lets the page read device and
 * app data and drive the dialog. onCreate wires the buttons and the optional control tab, then
 * calls onWebDisplay. onWebDisplay installs the URL-routing client, the progress-bar chrome client
 * and the bridge before loading loadUrl. The client's onPageStarted keeps pageUrl current, and
 * several bridge methods, such as PhoneNumber and OpenTab, first compare pageUrl's origin with
 * loadUrl through CommonUtil.isSameOrigin.
 */
package com.sylemex.module.popup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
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
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;
import com.sylemex.module.common.LOG;

/**
 * Dialog styled by R.style.PopupDialog; every view field is looked up in onCreate, so those fields
 * stay null until the dialog is created.
 */
public class PopupExitDialog extends Dialog {
    /**
     * Host callbacks: onClose runs after the close button has dismissed the dialog, and OpenTab
     * runs when the page asks through the bridge and the origin check passes, after which the
     * dialog dismisses itself.
     */
    public interface PopupDialogListener {
        public void onClose();
        public void OpenTab(String tabName, String tabUrl);
    }

    public LinearLayout layoutPopupControlTab;
    public LinearLayout layoutMainPopup;
    public LinearLayout lPopupClose;
    public LinearLayout lPopupAsm;
    public LinearLayout lPopupCancel;
    public WebView myWebView;
    public ProgressBar pbarWebLoading;
    public CheckBox cbNoMoreShowToday;

    /**
     * Legacy android.text clipboard, set in onCreate; ClipBoardText shows a toast and returns
     * false while it is null.
     */
    public ClipboardManager clipboard;
    public Context context;
    public String loadUrl;
    // The page now shown. The bridge gives device data and opens apps only for the popup's own site.
    public volatile String pageUrl;
    /**
     * Store key, upper-cased before each comparison in the store button handler, so "google" and
     * "GOOGLE" match alike; isMarketName hands it to the page unchanged.
     */
    public String market;
    public String marketAppCode;
    /**
     * Read once in onCreate to make layoutPopupControlTab VISIBLE or GONE.
     */
    public boolean bShowPopupControl;

    public PopupDialogListener listener;

    /**
     * Without a listener, the close button only dismisses, and the page's OpenTab call returns
     * false.
     */
    public PopupExitDialog(Context context, String loadUrl, String market, String marketAppCode, boolean bShowPopupControl) {
        super(context, R.style.PopupDialog);
        this.context = context;
        this.loadUrl = loadUrl;
        this.market = market;
        this.marketAppCode = marketAppCode;
        this.bShowPopupControl = bShowPopupControl;
        this.listener = null;
    }

    public PopupExitDialog(Context context, String loadUrl, String market, String marketAppCode, boolean bShowPopupControl, PopupDialogListener listener) {
        super(context, R.style.PopupDialog);
        this.context = context;
        this.loadUrl = loadUrl;
        this.market = market;
        this.marketAppCode = marketAppCode;
        this.bShowPopupControl = bShowPopupControl;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh LayoutParams is applied, setting FLAG_DIM_BEHIND with dimAmount 0.5 so what lies
        // behind the dialog is darkened to half.
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.5f;

        getWindow().setAttributes(lpWindow);

        // 다이얼로그에 exit_popup.xml 레이아웃을 셋팅한다.
        setContentView(R.layout.exit_popup);

        // The system clipboard service is cast to the legacy text ClipboardManager type held by
        // the clipboard field.
        clipboard = (ClipboardManager)context.getSystemService(context.CLIPBOARD_SERVICE);

        // Must run before any page finishes loading, because onPageFinished calls
        // CookieSyncManager.getInstance(), which throws if createInstance was never called.
        CookieSyncManager.createInstance(context);

        lPopupAsm = (LinearLayout) findViewById(R.id.lPopupAsm);
        lPopupAsm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            String uri = "";

            Intent intent = new Intent("android.intent.action.VIEW");

            if(market.toUpperCase().equals("GOOGLE")){
                uri = "market://details?id=" + marketAppCode;
            }else if(market.toUpperCase().equals("TSTORE")){
                uri = "tstore://PRODUCT_VIEW/" + marketAppCode;
            }else if(market.toUpperCase().equals("OLLEH")){
                uri = "cstore://detail?CONTENT_TYPE=APPLICATION&P_TYPE=c" + marketAppCode;
            }else if(market.toUpperCase().equals("UPLUS")){
                uri = "ozstore://STORE/PID=" + marketAppCode;
            }else if(market.toUpperCase().equals("NAVER")){
                uri = "appstore://store?originalProductId=" + marketAppCode;
            }else{
                // default
                uri = "market://details?id=" + marketAppCode;
            }

            intent.setData(Uri.parse(uri));
            // When no installed activity handles the link's scheme, startActivity throws and a
            // toast for that store is shown; the unmatched case reuses the first branch's message.
            try{
                context.startActivity(intent);
            }catch (Exception e) {
                if(market.toUpperCase().equals("GOOGLE")){
                    Toast.makeText(context, context.getString(R.string.toast_exit_nogoogle), Toast.LENGTH_SHORT).show();
                }else if(market.toUpperCase().equals("TSTORE")){
                    Toast.makeText(context, context.getString(R.string.toast_exit_notstore), Toast.LENGTH_SHORT).show();
                }else if(market.toUpperCase().equals("OLLEH")){
                    Toast.makeText(context, context.getString(R.string.toast_exit_noolleh), Toast.LENGTH_SHORT).show();
                }else if(market.toUpperCase().equals("UPLUS")){
                    Toast.makeText(context, context.getString(R.string.toast_exit_nouplus), Toast.LENGTH_SHORT).show();
                }else if(market.toUpperCase().equals("NAVER")){
                    Toast.makeText(context, context.getString(R.string.toast_exit_nonaver), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, context.getString(R.string.toast_exit_nogoogle), Toast.LENGTH_SHORT).show();
                }
            }
            }
        });

        lPopupCancel = (LinearLayout) findViewById(R.id.lPopupCancel);
        lPopupCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel dismisses without telling the listener, unlike the close button below.
                dismiss();
            }
        });

        lPopupClose = (LinearLayout) findViewById(R.id.lPopupClose);
        lPopupClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then notifies the listener when there is one.
                dismiss();

                if (listener != null) {
                    listener.onClose();
                }
            }
        });

        myWebView = (WebView) findViewById(R.id.wvPopupContents);
        pbarWebLoading = (ProgressBar) findViewById(R.id.pbarWebLoading);
        layoutMainPopup = (LinearLayout) findViewById(R.id.layoutMainPopup);
        layoutPopupControlTab = (LinearLayout) findViewById(R.id.layoutPopupControlTab);
        if (!bShowPopupControl) {
            layoutPopupControlTab.setVisibility(View.GONE);
        }
        else{
            layoutPopupControlTab.setVisibility(View.VISIBLE);
        }
        layoutPopupControlTab.invalidate();
        layoutMainPopup.invalidate();
        // Must follow the findViewById calls, since onWebDisplay configures myWebView and the
        // chrome client writes to pbarWebLoading.
        onWebDisplay();
    }

    /**
     * Swallows every key without calling super, so Back never starts the Dialog's cancel handling;
     * the dialog leaves through its buttons or the page's PopupClose call.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }

    public void onWebDisplay() {
        // Anonymous subclass keeps MyWebViewClient's URL routing and adds pageUrl tracking and
        // cookie syncing.
        WebViewClient wclient = new MyWebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Recording each started URL lets the bridge's origin checks follow navigation
                // away from loadUrl.
                pageUrl = url;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Flushes cookies to storage once each page finishes.
                CookieSyncManager.getInstance().sync();
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        };

        myWebView.setWebViewClient(wclient);
        myWebView.setNetworkAvailable(true);
        myWebView.setVerticalScrollBarEnabled(false);
        myWebView.setHorizontalScrollBarEnabled(false);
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
        webSettings.setSupportMultipleWindows(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // The bridge is reachable from any page this WebView loads, which is why its device-data
        // and navigation methods check pageUrl first.
        myWebView.addJavascriptInterface ( new JavaScriptInterface(), "Android" );
        // Set before loading so bridge calls made before the first onPageStarted compare against
        // the start page.
        pageUrl = loadUrl;
        myWebView.loadUrl(loadUrl);
        myWebView.clearView();
    }

    /**
     * Page script calls these as Android.name(...); bridge calls arrive off the UI thread, and
     * pageUrl being volatile makes onPageStarted's writes visible here. Most string results pass
     * through CommonUtil.Base64Encoding; isMarketName and getUUID return raw text, and failed
     * origin checks return unencoded empty strings.
     */
    public class JavaScriptInterface{
        JavaScriptInterface(){

        }
        @JavascriptInterface
        public void showToast( String toast ) {
            Toast.makeText( context, toast, Toast.LENGTH_SHORT ).show();
        }
        @JavascriptInterface
        public void showToastL( String toast ) {
            Toast.makeText( context, toast, Toast.LENGTH_LONG ).show();
        }
        @JavascriptInterface
        public void showAlertDialog( String title, String msg ) {
            // Non-cancelable alert whose only button, the close label, dismisses it.
            AlertDialog.Builder alertDlg = new AlertDialog.Builder(context);
            alertDlg.setTitle(title)
                    .setMessage(msg)
                    .setCancelable(false)
                    .setNegativeButton(context.getString(R.string.layout_default_close), null)
                    .create();

            alertDlg.show();
        }

        @JavascriptInterface
        public String PhoneNumber() {
            // Example: "+82 10-1234-5678" becomes "0 10-1234-5678" after the prefix swap, then
            // "01012345678" once spaces and dashes are removed, before Base64 encoding. A null
            // number or a missing permission throws inside the try, and the method returns "".
            if (!CommonUtil.isSameOrigin(loadUrl, pageUrl)) return "";
            String strPhone = "";
            try{
                TelephonyManager telManager = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
                strPhone = telManager.getLine1Number().toString();

                if (strPhone.startsWith("+82")) {
                    strPhone = strPhone.replace("+82", "0");
                } else if (strPhone.startsWith("82")) {
                    // only the leading country code is replaced
                    strPhone = "0" + strPhone.substring(2);
                }

                strPhone = strPhone.replace(" ", "");
                strPhone = strPhone.replace("-", "");
            }catch(Exception e){
                return "";
            }
            return CommonUtil.Base64Encoding(strPhone);
        }
        @JavascriptInterface
        public String PhoneNetworkName() {
            if (!CommonUtil.isSameOrigin(loadUrl, pageUrl)) return "";
            String networkName = "";
            try{
                TelephonyManager telManager = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
                networkName = telManager.getNetworkOperatorName();

                // Operator names with a known prefix collapse to a two-letter code, so a name
                // beginning "SK" returns "SK"; names that match no prefix pass through unchanged.
                if( networkName.startsWith("SK") ){
                    networkName = "SK";
                } else if( networkName.startsWith("LG") ){
                    networkName = "LG";
                } else if( networkName.startsWith("KT") || networkName.startsWith("oll") ){
                    networkName = "KT";
                }
            }catch(Exception e){
                return "";
            }
            return CommonUtil.Base64Encoding(networkName);
        }

        @JavascriptInterface
        public String PhoneNetworkCode() {
            if (!CommonUtil.isSameOrigin(loadUrl, pageUrl)) return "";
            // Unlike its neighbours this lookup has no try, and the result is always the Base64 of
            // one digit; for example, an unlisted SIM operator yields "9" before encoding.
            TelephonyManager telManager = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
            String m_strMCCMNC = telManager.getSimOperator();
            int m_NetworkCode = 9;

            // SIM operator MCC/MNC -> 1: SKT, 2: KT, 3: LG U+, 9: unknown
            if( m_strMCCMNC.compareTo("45005") == 0 ){

                m_NetworkCode = 1;

            }else if( (m_strMCCMNC.compareTo("45002") == 0) ||
                    (m_strMCCMNC.compareTo("45004") == 0) ||
                    (m_strMCCMNC.compareTo("45008") == 0) ){

                m_NetworkCode = 2;

            }else if( m_strMCCMNC.compareTo("45006") == 0 ){

                m_NetworkCode = 3;

            }else {
                m_NetworkCode = 9;
            }
            return CommonUtil.Base64Encoding(String.valueOf( m_NetworkCode ));
        }
        @JavascriptInterface
        public String AppVersion(){
            // "1.0.0" is returned only if looking up the app's own package fails.
            String version = "1.0.0";
            PackageInfo pi;
            try {
                pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                version = pi.versionName;
            } catch (PackageManager.NameNotFoundException e) {
            }
            return CommonUtil.Base64Encoding(version);
        }
        @JavascriptInterface
        public String AppModelName(){
            // The string concatenation turns a null MODEL into the text "null" rather than passing
            // null on.
            String model_name = android.os.Build.MODEL;
            return CommonUtil.Base64Encoding( "" + model_name);
        }
        @JavascriptInterface
        public String AppPackageName(){
            // Stays empty if looking up the app's own package fails.
            String package_name = "";
            PackageInfo pi;
            try {
                pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                package_name = pi.packageName;
            } catch (PackageManager.NameNotFoundException e) {
            }
            return CommonUtil.Base64Encoding(package_name);
        }
        @JavascriptInterface
        public boolean OpenBrowser( String uriUrl ) {
            // uriUrl 앞에 http:// 필요
            if (!CommonUtil.isSameOrigin(loadUrl, pageUrl)) return false;
            // The boolean from CommonUtil.startActivity is returned to the page as is.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse( uriUrl ) );
            return CommonUtil.startActivity( context, browserIntent );
        }
        @JavascriptInterface
        public boolean ClipBoardText( String str) {
            // Returns true only when the clipboard exists and str is non-empty; each failing case
            // shows its own toast.
            boolean bCopy = false;
            if( clipboard == null) {
                Toast.makeText( context, context.getString(R.string.cypopup_javascript_noclipboard ), Toast.LENGTH_SHORT).show();
                bCopy = false;
            }
            else {
                if( str == null || str.length() == 0 ) {
                    Toast.makeText( context, context.getString(R.string.cypopup_javascript_nocopy ), Toast.LENGTH_SHORT).show();
                    bCopy = false;
                }
                else {
                    clipboard.setText(str);
                    bCopy = true;
                }
            }
            return bCopy;
        }
        @JavascriptInterface
        public void PopupClose() {
            // Dismisses without calling listener.onClose, unlike the close button.
            LOG.w("PopupClose called.");
            dismiss();
        }
        @JavascriptInterface
        public String isMarketName ( ) {
            return  market;
        }
        @JavascriptInterface
        public boolean isApp() {
            return true;
        }

        @JavascriptInterface
        public String getUUID() {
            // Returns "" on an origin mismatch or when CommonUtil.getUniqueID throws; the
            // exception is only logged.
            if (!CommonUtil.isSameOrigin(loadUrl, pageUrl)) return "";
            String uuid = "";
            try {
                uuid = CommonUtil.getUniqueID(context);
            } catch (Exception e) {
                LOG.printStackTrace(e);
            }

            return uuid;
        }

        @JavascriptInterface
        public boolean OpenTab(String tabName, String tabUrl) {
            // True only when a listener exists and its OpenTab returns normally, after which the
            // dialog dismisses; with no listener, or when the listener throws (the exception is
            // logged), the result is false and the dialog stays.
            if (!CommonUtil.isSameOrigin(loadUrl, pageUrl)) return false;
            try {
                if (listener != null) {
                    listener.OpenTab(tabName, tabUrl);
                    dismiss();

                    return true;
                }
            } catch (Exception e) {
                LOG.printStackTrace(e);
            }
            return false;
        }

        @JavascriptInterface
        public void OpenShare(String shareMessage) {
            try {
                if (context != null) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");

                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);

                    Intent intent = Intent.createChooser(shareIntent, "ShareLink");
                    context.startActivity(intent);
                }
            } catch (Exception e) {
                LOG.printStackTrace(e);
            }
        }
    }

    public class MyWebViewClient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every branch except the last keeps true, so the WebView never loads those URLs
            // itself.
            boolean bRet = true;

            if (url.startsWith("market://") || url.startsWith("http://m.tstore.co.kr/")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                CommonUtil.startActivity(context, intent);
            } else if (url.startsWith("rtsp://")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                CommonUtil.startActivity(context, intent);
            } else if(url.startsWith("kakaolink://")) {
                // The messenger link opens only if the package named in the code is installed;
                // otherwise getApplicationInfo throws NameNotFoundException and a long toast is
                // shown.
                PackageManager packageManager = context.getPackageManager();
                try {
                    packageManager.getApplicationInfo("com.kakao.talk", PackageManager.GET_META_DATA);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    context.startActivity(intent);
                } catch (PackageManager.NameNotFoundException e) {
                    Toast.makeText(context.getApplicationContext(), context.getString(R.string.cypopup_javascript_nokakao), Toast.LENGTH_LONG).show();
                }
            } else if(url.endsWith(".mp3") || url.endsWith(".m4a")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), "audio/*");
                CommonUtil.startActivity(context, intent);

            } else if(url.endsWith(".mp4") || url.endsWith(".3gp")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), "video/*");
                CommonUtil.startActivity(context, intent);
            } else if(url.contains(".mp4") || url.contains(".avi") || url.contains(".mkv") || url.contains(".3gp") ||  url.contains(".flv") || url.contains(".wmv") || url.contains(".mpeg") || url.contains(".mov")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                CommonUtil.startActivity(context, intent);
            }else {
                // Other URLs get the default WebViewClient result, false, so the WebView loads
                // them itself.
                bRet = super.shouldOverrideUrlLoading(view, url);
            }
            return bRet;
        }
    }

    /**
     * Shows the bar while progress is below 100 and hides it at exactly 100; the bar's value is
     * updated on every call.
     */
    public class ProgressBarWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if(newProgress < 100){
                pbarWebLoading.setVisibility(View.VISIBLE);
            } else if (newProgress == 100){
                pbarWebLoading.setVisibility(View.GONE);
            }
            pbarWebLoading.setProgress(newProgress);
        }
    }
}
