/*
 * Fetches one string in the background and reports the outcome through the abstract callbacks. The
 * class runs in Android AsyncTask order: onPreExecute may show a progress dialog. doInBackground
 * checks the network, fetches the text into radioUrl and returns one of the UPDATE_STATE codes.
 * onPostExecute closes the dialog and routes that code to a callback. radioUrl is written on the
 * worker thread and read in onPostExecute on the UI thread.
 */
package com.obmetra.radio.c550s.task;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.sylemex.module.common.URLConn3;
import com.sylemex.module.common.CommonUtil;
import com.sylemex.module.common.LOG;
import com.obmetra.radio.c550s.R;

/**
 * Fetches one string from resolveUrl in the background and hands it to onReceiveSuccess or
 * onReceiveFailed on the UI thread.
 */
public abstract class taskRadioResolver extends AsyncTask<Void, Void, Integer> 
{
    private static final String TAG = "###" + taskRadioResolver.class.getSimpleName() + "###";

	public static final int MARKET = 996;
	
	/**
	 * doInBackground returns only these four codes. SUCCESS leads to onReceiveSuccess, the other
	 * three lead to onReceiveFailed, and any other value is ignored.
	 */
	public static final int UPDATE_STATE_UNKOWN_ERROR = 5000;
	public static final int UPDATE_STATE_NETWORK_ERROR = 5001;
	public static final int UPDATE_STATE_NO_RESPONE = 5002;
	public static final int UPDATE_STATE_SUCCESS = 5004;
	
	public Context context;
	private ProgressDialog progressDialog = null;
	private AlertDialog diagUpdate = null;
	public boolean isShowDialog;
	
	public String resolveUrl;
	/**
	 * Holds the fetched text; it is handed out only when the result is SUCCESS.
	 */
	public String radioUrl;
	
	public taskRadioResolver(Context context, String resolveUrl, boolean isShowDialog)
	{
		this.context = context;
		this.resolveUrl = resolveUrl;
		this.isShowDialog = isShowDialog;
	}
	
	@Override
	protected void onPreExecute() 
	{
		super.onPreExecute();
		
		if (isShowDialog)
		{
			showDialog();
		}
	}

	@Override
	protected Integer doInBackground(Void... params) 
	{
		Integer resultCode;
		
		try
		{
			boolean isConnectedNetwork = CommonUtil.checkNetwork(context);
			if (!isConnectedNetwork)
			{
				LOG.e("네트워크가 연결되지 않아 업데이트 정보를 확인할 수 없습니다.");
				resultCode = UPDATE_STATE_NETWORK_ERROR;
			}
			else
			{
				LOG.w("업데이트 정보 요청 : " + resolveUrl);
				// Whatever comes back is stored even when empty, but only a non-empty string
				// counts as success.
				radioUrl = URLConn3.SendData(resolveUrl, "", 5000);
				LOG.w("수신된 업데이트 정보 값 : " + radioUrl);
				if (CommonUtil.isEmpty(radioUrl))
				{
					LOG.e("수신된 업데이트 정보가 없습니다.");
					resultCode = UPDATE_STATE_NO_RESPONE;	
				}
				else
				{
					resultCode = UPDATE_STATE_SUCCESS;
				}
			}
		}
		catch (Exception e)
		{
			LOG.printStackTrace(e);
			resultCode = UPDATE_STATE_UNKOWN_ERROR;
		}			
		
		return resultCode;
	}
	
	@Override
	protected void onPostExecute(Integer result) 
	{
		super.onPostExecute(result);
		
		// The dialog is closed before the callbacks run, so a callback never sees the progress
		// dialog still on screen.
		if (isShowDialog)
		{
			dismissDialog();
		}
		
		// The callbacks are skipped entirely once cancellation has been requested.
		if (!isCancelled())
		{
			switch (result)
			{
			case UPDATE_STATE_SUCCESS:
				onReceiveSuccess(radioUrl);
				break;
			case UPDATE_STATE_UNKOWN_ERROR:
			case UPDATE_STATE_NETWORK_ERROR:
			case UPDATE_STATE_NO_RESPONE:
				onReceiveFailed();
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	protected void onCancelled()
	{
		super.onCancelled();
		if (isShowDialog)
		{
			dismissDialog();
		}
		this.cancel(true);
	}
	
	/**
	 * Asks for cancellation without interrupting the worker, and only while the task is RUNNING; a
	 * PENDING or FINISHED task is left untouched.
	 */
	public void taskCancle()
	{
		if (Status.RUNNING == this.getStatus()) 
		{
			this.cancel(false);
		}
	}

	private void showDialog() 
	{
		try
		{
			if (context != null)
			{
				try
				{
					// Reuses the dialog left from an earlier call; the custom layout replaces the
					// default content only after show().
					if (progressDialog == null) 
					{
						progressDialog = new ProgressDialog(context);
					}
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.show();
					progressDialog.setContentView(R.layout.progress_dialog);
				}
				catch (Exception e)
				{
					LOG.printStackTrace(e);
				}
			}
		}
		catch (Exception e)
		{
			LOG.printStackTrace(e);
			progressDialog = null;
		}
	}
	
	private void dismissDialog()
	{
		try
		{
			if (context != null)
			{
				try
				{
					// Resetting to null after dismissing makes the next showDialog build a fresh
					// dialog.
					if (progressDialog != null && progressDialog.isShowing())
					{
						progressDialog.dismiss();
						progressDialog = null;	
					}
				}
				catch (Exception e)
				{
					LOG.printStackTrace(e);
				}
			}
		}
		catch (Exception e)
		{
			LOG.printStackTrace(e);
			progressDialog = null;
		}
	}
	
	// ---- 생성자 또는 overriding 해서 넘겨줄 내용 ---------------------------------------------------------
		
	public abstract void onReceiveFailed();
	public abstract void onReceiveSuccess(String url);
}
