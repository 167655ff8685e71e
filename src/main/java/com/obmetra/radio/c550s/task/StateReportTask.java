/*
 * Sends a state report for one radio channel to a fixed HTTP endpoint as a query string, and keeps
 * repeats from going out. The constructor builds the query once. onPreExecute cancels the task
 * when the same query was the last one accepted for this type (logCheck) or when the type's
 * 60-second wait is not over (timeCheck); otherwise it stamps the time. doInBackground sends the
 * query and onPostExecute records the reply. State lives in stored key-value pairs: one time key
 * and one log key for SUCCESS_CODE, and another pair for every other type.
 */
package com.obmetra.radio.c550s.task;

import android.content.Context;
import android.os.AsyncTask;

import com.sylemex.module.common.CommonUtil;
import com.sylemex.module.common.LOG;
import com.sylemex.module.common.URLConn3;
import com.obmetra.radio.c550s.data.RadioData;

import java.net.URLEncoder;

public class StateReportTask extends AsyncTask<Void, Void, String> {
	private final String TAG = "###" + StateReportTask.class.getSimpleName() + "###";

    public static final int SUCCESS_CODE = 0;
    public static final int FAIL_CODE = -1;
	
	private final String PREF_KEY_SEND_SUCCESS_LOG_TIME = "PREF_KEY_SEND_SUCCESS_LOG_TIME";
	private final String PREF_KEY_SEND_SUCCESS_LOG = "PREF_KEY_SEND_SUCCESS_LOG";

	private final String PREF_KEY_SEND_FAIL_LOG_TIME = "PREF_KEY_SEND_FAIL_LOG_TIME";
	private final String PREF_KEY_SEND_FAIL_LOG = "PREF_KEY_SEND_FAIL_LOG";
	
	/**
	 * Worked example: with the last stamp at T, a check at T + 59,999 ms sees a gap under 60,000
	 * and refuses; at T + 60,000 ms it allows the send.
	 */
	private final int SUCCESS_GAP_TIME = 60 * 1000; // 60초 동안은 같은 로그 중복 사용 안함.
	private final int FAIL_GAP_TIME = 60 * 1000; // 60초 동안은 같은 로그 중복 사용 안함.

	private Context context;
	private String url;
	private String params;
	private int type;

	public StateReportTask(Context context, RadioData data, int type, String stateCode, String stateData) {
		try {	
			this.context = context;
			url = "http://errorlog.example/api/android/init/radio.error_log.php";
	    	// This whole string, including package, version and device id, is what logCheck
	    	// compares, so a new app version or a different code makes a report count as new.
	    	params = "?package="+CommonUtil.PackageName(context)+"&version="+CommonUtil.PackageVersion(context)+"&uuid="+CommonUtil.getUniqueID(context)+"&channel="+data.getNo()+"&code="+URLEncoder.encode(stateCode, "UTF-8");
	    	if(!CommonUtil.isEmpty(stateData)) {
	    		params += "&data="+URLEncoder.encode(stateData, "UTF-8");
	    	}
	    	else {
	    		params += "&data=";
	    	}
	    	this.type = type;
		}
		catch (Exception e) {
			// Only logged: params can be left null or unfinished, and type keeps its default 0,
			// which equals SUCCESS_CODE.
			LOG.e(TAG, "오류 전송 리포트 데이터 생성실패.");
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The duplicate check runs first, so an identical query is refused even after the wait has
		// passed.
		if(logCheck()) {
			LOG.i(TAG, "이전에 송신했던 로그와 같으므로 로그를 보내지 않습니다.");
			cancel(true);
		}
		else if(!timeCheck()) {
			LOG.e(TAG, "재전송 대시시간이 만료되지 않아 로그를 보내지 않습니다.");
			cancel(true);
		}
		else {
			// The wait starts when a report goes out, so a second one sent before the reply waits too.
			updateTime();
		}
	}

	@Override
	protected String doInBackground(Void... params) { 
		String result = null;
		// A task cancelled in onPreExecute sends nothing and returns null.
		if(isCancelled()) {		
			result = null;
		}
		else {
			LOG.e(TAG, "다음 주소로 오류 리포팅 : " + url + this.params);

			result = URLConn3.SendData(url + this.params, "", 5000);
		}
		
		return result; 
	}

	@Override 
	protected void onPostExecute(String result) {
		super.onPostExecute(result);			
		// Any non-empty reply, even "fail" or an unknown one, restarts the wait, but only "ok"
		// stores params as the last sent log. An empty reply keeps the wait started at sending.
		if(!CommonUtil.isEmpty(result)) {	
			if("ok".equalsIgnoreCase(result)) {
				LOG.w(TAG, "리포트 로그가 정상적으로 처리되었습니다. : " + result);
				updateLog();
			}
			else if("fail".equalsIgnoreCase(result)) {
				LOG.e(TAG, "리포트 로그가 제대로 처리되지 못했습니다. : " + result);
			}
			else {
				LOG.e(TAG, "알 수 없는 서버로부터의 리턴값입니다. : " + result);
			}
			updateTime();
		}
		else {
			LOG.e(TAG, "리포트 리턴값이 없습니다.");
		}

	}

	/**
	 * Returns true only when a query is stored for this type and equals params exactly; an empty
	 * store or a null params gives false.
	 */
	public boolean logCheck() {
		String savedLog = null;
		
		if(type == SUCCESS_CODE) {
			savedLog = CommonUtil.getKeyValue(context, PREF_KEY_SEND_SUCCESS_LOG, "");	
		}
		else {
			savedLog = CommonUtil.getKeyValue(context, PREF_KEY_SEND_FAIL_LOG, "");
		}

		if(CommonUtil.isEmpty(savedLog) || !(savedLog.equals(params))) {		
			return false;
		}
		else {
			return true;
		}
	}

	/**
	 * With no stored time it stores now and allows the send; otherwise it compares now minus the
	 * stored time to the gap.
	 */
	public boolean timeCheck() {
		try {
			if(type == SUCCESS_CODE) {
				if(CommonUtil.isEmpty(CommonUtil.getKeyValue(context, PREF_KEY_SEND_SUCCESS_LOG_TIME, ""))) {
					CommonUtil.setKeyValue(context, PREF_KEY_SEND_SUCCESS_LOG_TIME, String.valueOf(System.currentTimeMillis()));
					return true;
				}
				else {
					long savedTime = Long.parseLong(CommonUtil.getKeyValue(context, PREF_KEY_SEND_SUCCESS_LOG_TIME, ""));
					
					try {
						int elapsedSeconds = (int)((System.currentTimeMillis() - savedTime) / 1000);
						LOG.e(TAG, "지난 시간 : " + elapsedSeconds + "초");
					}
					catch(Exception e) {
						LOG.printStackTrace(e);
					}
					
					if(System.currentTimeMillis() - savedTime < SUCCESS_GAP_TIME) {
						return false;
					}
					else {
						return true;
					}
				}
			}
			else if(type == FAIL_CODE) {
				if(CommonUtil.isEmpty(CommonUtil.getKeyValue(context, PREF_KEY_SEND_FAIL_LOG_TIME, ""))) {
					CommonUtil.setKeyValue(context, PREF_KEY_SEND_FAIL_LOG_TIME, String.valueOf(System.currentTimeMillis()));
					return true;
				}
				else {
					long savedTime = Long.parseLong(CommonUtil.getKeyValue(context, PREF_KEY_SEND_FAIL_LOG_TIME, ""));
					
					try {
						int elapsedSeconds = (int)((System.currentTimeMillis() - savedTime) / 1000);
						LOG.e(TAG, "지난 시간 : " + elapsedSeconds + "초");
					}
					catch(Exception e) {
						LOG.printStackTrace(e);
					}
					
					if(System.currentTimeMillis() - savedTime < FAIL_GAP_TIME) {
						return false;
					}
					else {
						return true;
					}
				}
			}
		}
		catch(Exception e) {
			LOG.e(TAG, "오류 전송 리포트 시간 체크 오류");
		}
		
		// Reached for any type other than SUCCESS_CODE or FAIL_CODE, and when the stored time
		// fails to parse, so those reports are cancelled.
		return false;
	}

	public void updateTime() {
		LOG.e(TAG, "로그 제한시간을 업데이트 하였습니다.");
		if(type == SUCCESS_CODE) {
			CommonUtil.setKeyValue(context, PREF_KEY_SEND_SUCCESS_LOG_TIME, String.valueOf(System.currentTimeMillis()));		
		}
		else {
			CommonUtil.setKeyValue(context, PREF_KEY_SEND_FAIL_LOG_TIME, String.valueOf(System.currentTimeMillis()));		
		}
	}

	/**
	 * Called only after an ok reply, so logCheck blocks just the queries the server accepted.
	 */
	public void updateLog() {
		LOG.e(TAG, "로그 내용을 업데이트 하였습니다.");
		if(type == SUCCESS_CODE) {
			CommonUtil.setKeyValue(context, PREF_KEY_SEND_SUCCESS_LOG, params);		
		}
		else {
			CommonUtil.setKeyValue(context, PREF_KEY_SEND_FAIL_LOG, params);		
		}

	}
}
