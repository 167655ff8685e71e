/*
 * Base background task that POSTs its execute arguments, joined with "&", to the URL given at
 * construction. On the UI thread it passes the reply to the subclass's RecvData, or an error code
 * to RecvError. setShowDiag and setDelay must be called before execute: onPreExecute reads the
 * dialog flag to show a progress dialog, and doInBackground reads the delay. The dialog is
 * dismissed in onPostExecute or onCancelled. errorCode is set only in doInBackground and tells
 * RecvError why no reply arrived.
 */
package com.sylemex.module.common.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.sylemex.module.common.CommonUtil;
import com.sylemex.module.common.URLConn3;

public abstract class RequestSendData extends AsyncTask<String, Void, String> {
	private Context context;

	private ProgressDialog progressDiag;

	private final int ERROR_NOT_CONNECT = 1;
	private final int ERROR_NOURL = -2;
	private final int ERROR_NOPARAM = -3;
	private final int ERROR_NORESPONE = -4;
	private final int ERROR_JSON_PARSE = -5;

	private String strDiagMsg;

	private final int ERROR_UNKNOWN = -6;
	private int errorCode;
	private int resultCode;
	private String recvData;

	private long delayTime;

	private String url;
	private boolean isShowingDiag;

	public RequestSendData(Context context, String url) {
		this.context = context;
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		if (context == null)
			return;

		if (isShowingDiag == true) {
			progressDiag = CommonUtil.getProgressDialog(context);
			if (CommonUtil.isEmpty(strDiagMsg) == false)
				progressDiag.setMessage(strDiagMsg);
			progressDiag.show();
		}

	}

	public void setDelay(long delayTime) {
		this.delayTime = delayTime;
	}

	public void setShowDiag(String strMsg) {
		this.strDiagMsg = strMsg;
		this.isShowingDiag = true;
	}

	@Override
	protected String doInBackground(String... params) {
		String url = null;
		StringBuffer sbParams = null;
		try {
			// The pause is delayTime milliseconds when positive, otherwise 10 milliseconds; an
			// interrupted sleep lands in the catch and yields ERROR_UNKNOWN.
			if (delayTime > 0)
				Thread.sleep(delayTime);
			else
				Thread.sleep(10);

			if (CommonUtil.checkNetwork(context) == false) {
				errorCode = ERROR_NOT_CONNECT;
				return null;
			} else {
				url = getUrl();
				sbParams = new StringBuffer();
				// A missing URL sets ERROR_NOURL and falls through to the final return null, so no
				// request is sent.
				if (url == null || "".equals(url)) {
					errorCode = ERROR_NOURL;
				} else {
					if (params == null || params.length == 0) {
						errorCode = ERROR_NOPARAM;
					} else {
						for (int i = 0; i < params.length; i++) {
							// Arguments are joined with "&", so {"a=1", "b=2"} is sent as
							// "a=1&b=2".
							if (i != 0)
								sbParams.append("&");
							sbParams.append(params[i]);
						}
						recvData = URLConn3.SendData(getUrl(), sbParams.toString() ,0);
						// URLConn3.SendData returns null on any transport failure, so both null
						// and an empty body count as no response.
						if (recvData == null || recvData.equals("")) {
							errorCode = ERROR_NORESPONE;
							return null;
						} else {
							return recvData;
						}
					}
				}
			}
		} catch (Exception e) {
			errorCode = ERROR_UNKNOWN;
		}
		return null;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (context == null)
			return;

		if (isShowingDiag == true && progressDiag != null && progressDiag.isShowing()) {
			progressDiag.dismiss();
			progressDiag = null;
		}

	}

	@Override
	protected void onPostExecute(String result) {

		if (context != null && isShowingDiag == true && progressDiag != null && progressDiag.isShowing()) {
			progressDiag.dismiss();
			progressDiag = null;
		}

		if (result == null || "".equals(result))
			RecvError(errorCode, getErrorMsg(errorCode));
		else
			RecvData(result);
	}

	public abstract void RecvData(String recvData);

	public abstract void RecvError(int errCode, String errMsg);

	/**
	 * Returns the same fixed text for every code; subclasses can override it to map errorCode
	 * values to messages.
	 */
	public String getErrorMsg(int errCode) {
		return "errormsg";
	}
}
