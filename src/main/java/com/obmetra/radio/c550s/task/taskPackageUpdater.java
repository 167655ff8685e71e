/*
 * Asks an app store service whether a newer build of this package exists, and reports the outcome
 * through abstract callbacks that a subclass supplies. The constructor builds the request URL from
 * the package name, device model and OS release. doInBackground checks the network, fetches the
 * reply, parses it into OneStoreDATA and returns one status code. onPostExecute closes the
 * optional progress dialog and maps that code to a callback. When an update exists, continueUpdate
 * asks the user and opens the store, and the static onActivityResult installs or finishes once the
 * launched screens return.
 */
package com.obmetra.radio.c550s.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import com.sylemex.module.common.URLConn3;
import com.obmetra.radio.c550s.service.RadioService;
import com.sylemex.module.common.CommonUtil;
import com.sylemex.module.common.LOG;
import com.obmetra.radio.c550s.R;

import org.json.JSONObject;

public abstract class taskPackageUpdater extends AsyncTask<Void, Void, Integer> {
	private static final String TAG = "###" + taskPackageUpdater.class.getSimpleName() + "###";

	/**
	 * Status codes run up from 5000: unknown error 5000, network 5001, no response 5002, parse
	 * failure 5003, success 5004. onPostExecute switches on these five.
	 */
	public static final int UPDATE_STATE_UNKOWN_ERROR = 5000;
	public static final int UPDATE_STATE_NETWORK_ERROR = UPDATE_STATE_UNKOWN_ERROR + 1;
	public static final int UPDATE_STATE_NO_RESPONE = UPDATE_STATE_NETWORK_ERROR + 1;
	public static final int UPDATE_STATE_PARSE_FAILED = UPDATE_STATE_NO_RESPONE + 1;
	public static final int UPDATE_STATE_SUCCESS = UPDATE_STATE_PARSE_FAILED + 1;
	public static final int UPDATE_STATE_FAILED = 8000;
	
	// startActivityForResult용
	public static final int UPDATE_PACKAGE = 991;
	/**
	 * Request codes count up from 991: UPDATE_VERSION 992, APP_REPLACE 993, APP_INSTALL 994,
	 * APP_UNINSTALL 995, MARKET 996.
	 */
	public static final int UPDATE_VERSION = UPDATE_PACKAGE + 1;
	public static final int APP_REPLACE = UPDATE_VERSION + 1;
	public static final int APP_INSTALL = APP_REPLACE + 1;
	public static final int APP_UNINSTALL = APP_INSTALL + 1;
	public static final int MARKET = APP_UNINSTALL + 1;
	
	// onActivityResult CODE
	public static final int RESULT_OK = 11;
	/**
	 * onActivityResult compares resultCode with these values, not with Activity.RESULT_OK, which
	 * is -1, so the launched screen must return 11 for its download to be installed.
	 */
	public static final int RESULT_FAIL = 12;
	
	// 업데이트 정보
	public static final int NO_UPDATE = 7001;
	public static final int UPDATE = NO_UPDATE + 1;

	// 업데이트 접속 주소
	private static final String APP_UPDATE_URL = "http://m.onestore.co.kr/mobilepoc/api/getAppVersion.omp";
	
	public Context context = null;

	private ProgressDialog progressDialog = null;
	private AlertDialog diagUpdate = null;
	public String updateUrl = null;
	public String jsonHeaderName = null;
	/**
	 * When true, a progress dialog is shown in onPreExecute and dismissed in onPostExecute or
	 * onCancelled.
	 */
	public boolean isShowDialog = false;
	/**
	 * Passed unchanged to the store-opening call when the user accepts the update.
	 */
	public String marketData = "";
	public OneStoreDATA oneStoreDATA = null;
	
	public taskPackageUpdater(Context pContext, String marketData, boolean pIsShowDialog) {
		this.context = pContext;	
		updateUrl = APP_UPDATE_URL+"?pkgNm="+context.getPackageName()+"&deviceModelCd="+android.os.Build.MODEL+"&osVer="+android.os.Build.VERSION.RELEASE;
		jsonHeaderName = "result";
		this.marketData = marketData;
		this.isShowDialog = pIsShowDialog;
	}
	
	@Override 
	protected void onPreExecute() {
		super.onPreExecute();
		if(isShowDialog) {
			showDialog();
		}
	}
	
	@Override
	protected Integer doInBackground(Void... params) {				
		// Every branch below overwrites this starting value, the catch included.
		Integer updateState = UPDATE_STATE_FAILED; 
		try {
			boolean isConnectedNetwork = CommonUtil.checkNetwork(context);
			if(!isConnectedNetwork) { // 네트워크 연결 안될때
				LOG.e("네트워크가 연결되지 않아 업데이트 정보를 확인할 수 없습니다.");
				updateState = UPDATE_STATE_NETWORK_ERROR; 
			}
			else {
				LOG.w("업데이트 정보 요청 : " + updateUrl);
				String result = URLConn3.SendData(updateUrl, "", 5000);
				LOG.w("수신된 업데이트 정보 값 : " + result);
				
				// An empty reply lands here; the network case only covers a missing connection
				// found before sending.
				if(CommonUtil.isEmpty(result)) { // 응답받은 Result 값이 없을때
					LOG.e("수신된 업데이트 정보가 없습니다.");
					updateState = UPDATE_STATE_NO_RESPONE;
				}
				else {
					oneStoreDATA = new OneStoreDATA(context, result);
					// Validity needs both valid JSON and a verCd that parses as an integer; a
					// reply without verCd leaves it empty, parsing throws, and the status becomes
					// 5003.
					if(!oneStoreDATA.isValidation()) {
						updateState = UPDATE_STATE_PARSE_FAILED; 
					}
					else {
						updateState = UPDATE_STATE_SUCCESS;
					}
				}
			}
		}
		catch(Exception e) {
			LOG.printStackTrace(e);
			updateState = UPDATE_STATE_UNKOWN_ERROR;
		}
		return updateState; 
	}	
	
	@Override
	protected void onPostExecute(Integer updateState) {	
		super.onPostExecute(updateState);			
		if(isShowDialog) {
			dismissDialog();
		}
		// No callback runs for a cancelled task; only the dialog is closed.
		if(!isCancelled()) {
			switch(updateState.intValue()) {
			case UPDATE_STATE_UNKOWN_ERROR :		
				onFailedUnknown();
				break;
			case UPDATE_STATE_NETWORK_ERROR :
				onFailedNetwork();
				break;
			case UPDATE_STATE_NO_RESPONE :		
				onFailedNoRespone();
				break;
			case UPDATE_STATE_PARSE_FAILED :
				onFailedParsing();		
				break;				
			case UPDATE_STATE_SUCCESS :	
				if(oneStoreDATA == null) {
					onNoUpdate();
				}
				else {
					// Example: installed version code 12 with verCd "15" gives onUpdate(15), while
					// verCd "12" gives onNoUpdate. verCd already parsed in the OneStoreDATA
					// constructor, so parsing it again succeeds.
					if(oneStoreDATA.isNeedUpdate) {
						onUpdate(Integer.parseInt(oneStoreDATA.getVerCd()));					
					}
					else {
						onNoUpdate();
					}
				}
				break;
			default :
				break;
			}				
		}		
	}

	public abstract void onFailedUnknown();

	public abstract void onFailedNetwork();

	public abstract void onFailedNoRespone();

	public abstract void onFailedParsing();

	public abstract void onFailedMessage(String message, boolean finish);		

	public abstract void onNoUpdate();

	public abstract void onUpdate(final int newVersionCode);
	
	public abstract void onUpdateCancel(boolean result);

	public void continueUpdate() {
		// Builds the prompt only when none is showing, so repeated calls don't stack dialogs. It
		// can't be cancelled, so the user must pick a button.
		if(diagUpdate == null || !diagUpdate.isShowing()) {
			try {
				AlertDialog.Builder diag;
				// Android API 11 이상 부터 HoloDialog
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					diag = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_DARK);
				} 
				else {
					diag = new AlertDialog.Builder(context);
				}
				int resIconId = RadioService.getIconResource(context, "icon");
				// -1 from the lookup means no icon is set.
				if(resIconId != -1) {
					diag.setIcon(resIconId);
				}
				diag.setTitle(context.getString(R.string.text_updater_dialog_title_update))
						.setMessage(context.getString(R.string.text_updater_dialog_message_new_version))
						.setCancelable(false).setNegativeButton(context.getString(R.string.text_updater_dialog_negative), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								onUpdateCancel(false);							
							}						
						})
						.setPositiveButton(context.getString(R.string.text_updater_dialog_positive), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// 원스토어 구매하기
								CommonUtil.openUPlusMarket(context, marketData, MARKET);
								// finish() casts context to Activity, so this prompt needs an
								// Activity context.
								finish();
							}
						});
				diagUpdate = diag.create();
				diagUpdate.show();
			}
			catch(Exception e) {
				LOG.printStackTrace(e);
			}
		}
	}	

	@Override 
	protected void onCancelled() {
		super.onCancelled();
		if(isShowDialog) {
			dismissDialog();
		}
		cancel(true);
	}

	/**
	 * Cancels only a running task and without interrupting it, so a pending request still runs to
	 * its end and its result is then dropped.
	 */
	public void taskCancle() {
		if(Status.RUNNING == getStatus()) {
			this.cancel(false);
		}
	}

	public void finish() {
		((Activity)context).finish();
	}

	/**
	 * Called from the host activity's own onActivityResult. A finished download is installed under
	 * APP_INSTALL or APP_REPLACE, with its path read from the apkDownloadPath extra. The return
	 * from an install, a replace, an uninstall or the store closes the activity.
	 */
	public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		String apkDownloadPath;
		switch(requestCode) {
		case UPDATE_PACKAGE:
			LOG.d(TAG, "UPDATE_PACKAGE 들어옴");
			if(resultCode == RESULT_OK) {
				apkDownloadPath = data.getStringExtra("apkDownloadPath");
				// 다운로드 받은 패키지 설치
				CommonUtil.installPackage(activity, apkDownloadPath, APP_INSTALL);
				LOG.d(TAG, "UPDATE_PACKAGE 들어옴");
			}
			break;
		case UPDATE_VERSION:
			LOG.d(TAG, "UPDATE_VERSION 들어옴");
			if(resultCode == RESULT_OK) {
				apkDownloadPath = data.getStringExtra("apkDownloadPath");
				// 다운로드 받은 패키지 설치하여 업그레이드
				CommonUtil.installPackage(activity, apkDownloadPath, APP_REPLACE);
			}			
			break;
		case APP_REPLACE:
		case APP_INSTALL:
		case APP_UNINSTALL:
		case MARKET:			
			activity.finish();
			break;
		default:
			break;
		}
	}

	private void showDialog() {
		try {
			if(context != null) {
				try {
					if (progressDialog == null) {
						progressDialog = new ProgressDialog(context);
					}
					progressDialog.setCanceledOnTouchOutside(false);

					// The custom layout is set after show(), once the dialog has built its own
					// content, so it replaces the default progress view.
					progressDialog.show();
					progressDialog.setContentView(R.layout.progress_dialog);
				}
				catch(Exception e) {
					LOG.printStackTrace(e);
				}
			}
		}
		catch(Exception e) {
			LOG.printStackTrace(e);
			progressDialog = null;
		}
	}

	private void dismissDialog() {
		try {
			if(context != null) {
				try {
					if(progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
						// Clearing the reference makes the next showDialog build a fresh dialog.
						progressDialog = null;
					}
				}
				catch(Exception e) {
					LOG.printStackTrace(e);
				}
			}
		}
		catch(Exception e) {
			LOG.printStackTrace(e);
			progressDialog = null;
		}
	}

	// 업데이트 데이터 클래스
	public class OneStoreDATA {
		private static final String TAG = "### CyPackageUpdater ###";
		public boolean game = false;
		public String title = "";
		public String verNm = ""; // 서버에 위치한 버전명.
		public String verCd = ""; // 서버에 위치한 버전 코드. 
		public String topMenuId = "";
		public String topMenuNm = "";
		public String menuNm = "";
		public String sellerNm = "";
		public String menuId = "";
		public String prodId = "";

		/**
		 * isValidation turns true only after every field is read and verCd parses; isNeedUpdate
		 * turns true only when that code is above the installed version code.
		 */
		public boolean isValidation = false;
		public boolean isNeedUpdate = false;

		public OneStoreDATA() {

		}

		public OneStoreDATA(Context context, String jsonData) {
			try {
				JSONObject jsonObj = new JSONObject(jsonData);
				if(jsonObj != null) {					
					// Each key is optional and falls back to false or an empty string; a value of
					// the wrong type throws and leaves the object invalid.
					this.game = jsonObj.has("game") ? jsonObj.getBoolean("game") : false;
					this.title = jsonObj.has("title") ? jsonObj.getString("title") : "";
					this.verNm = jsonObj.has("verNm") ? jsonObj.getString("verNm") : "";
					this.verCd = jsonObj.has("verCd") ? jsonObj.getString("verCd") : "";
					this.topMenuId = jsonObj.has("topMenuId") ? jsonObj.getString("topMenuId") : "";
					this.topMenuNm = jsonObj.has("topMenuNm") ? jsonObj.getString("topMenuNm") : "";
					this.menuNm = jsonObj.has("menuNm") ? jsonObj.getString("menuNm") : "";
					this.sellerNm = jsonObj.has("sellerNm") ? jsonObj.getString("sellerNm") : "";
					this.menuId = jsonObj.has("menuId") ? jsonObj.getString("menuId") : "";
					this.prodId = jsonObj.has("prodId") ? jsonObj.getString("prodId") : "";	

					int curVersion = CommonUtil.PackageVersion(context);
					// Throws for an empty or non-numeric verCd, which skips the assignments below
					// and keeps both flags false.
					int newVersion = Integer.parseInt(verCd);
					if(curVersion < newVersion) {
						isNeedUpdate = true;
					}

					isValidation = true;
				}
			}
			catch(Exception e) {
				LOG.printStackTrace(e);
			}
		}

		public boolean isGame() {
			return game;
		}

		public void setGame(boolean game) {
			this.game = game;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getVerNm() {
			return verNm;
		}

		public void setVerNm(String verNm) {
			this.verNm = verNm;
		}

		public String getVerCd() {
			return this.verCd;
		}

		public void setVerCd(String verCd) {
			this.verCd = verCd;
		}

		public String getTopMenuId() {
			return topMenuId;
		}

		public void setTopMenuId(String topMenuId) {
			this.topMenuId = topMenuId;
		}

		public String getTopMenuNm() {
			return topMenuNm;
		}

		public void setTopMenuNm(String topMenuNm) {
			this.topMenuNm = topMenuNm;
		}

		public String getMenuNm() {
			return menuNm;
		}

		public void setMenuNm(String menuNm) {
			this.menuNm = menuNm;
		}

		public String getSellerNm() {
			return sellerNm;
		}

		public void setSellerNm(String sellerNm) {
			this.sellerNm = sellerNm;
		}

		public String getMenuId() {
			return menuId;
		}

		public void setMenuId(String menuId) {
			this.menuId = menuId;
		}

		public String getProdId() {
			return prodId;
		}

		public void setProdId(String prodId) {
			this.prodId = prodId;
		}

		public boolean isValidation() {
			return isValidation;
		}

		public void setValidation(boolean isValidation) {
			this.isValidation = isValidation;
		}

		public boolean isNeedUpdate() {
			return isNeedUpdate;
		}

		public void setNeedUpdate(boolean isNeedUpdate) {
			this.isNeedUpdate = isNeedUpdate;
		}

		public void printLog() {
			try {
				LOG.i(TAG, "---------------- 수신된 업데이트 정보 ---------------");
				LOG.i(TAG, "객체 유효성 : " + isValidation);
				LOG.i(TAG, "업데이트 유무 : " + isNeedUpdate);
				LOG.i(TAG, "game : " + game);
                LOG.i(TAG, "title : " + title);
                LOG.i(TAG, "verNm : " + verNm);
                LOG.i(TAG, "verCd : " + verCd);
                LOG.i(TAG, "topMenuNm : " + topMenuNm);
                LOG.i(TAG, "topMenuNm : " + topMenuNm);
                LOG.i(TAG, "menuNm: "  + menuNm);
			    LOG.i(TAG, "sellerNm: " + sellerNm);
	     		LOG.i(TAG, "menuId: " + menuId);
	     		LOG.i(TAG, "prodId: " + prodId);
			}
			catch(Exception e) {
				LOG.printStackTrace(e);
			}
		}		
	}

}
