/*
 * Checks the device's phone number with a server and reports the server's verdict through two
 * abstract callbacks. onPreExecute runs on the UI thread and pads the number to 12 characters. It
 * then Base64-encodes the number and URL-encodes the result into numberCtn. doInBackground sends
 * "?ctn=" plus that value and parses the reply as JSON. onPostExecute reads RESPCODE and RESPMSG.
 * errorCode and errorMsg carry state across the three stages, and each stage does its work only
 * while errorCode is still OK.
 */
package com.obmetra.radio.c550s.task;

import android.content.Context;
import android.os.AsyncTask;

import com.sylemex.module.common.CommonUtil;
import com.sylemex.module.common.LOG;
import com.sylemex.module.common.URLConn3;

import java.net.URLEncoder;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONObject;

public abstract class taskVerifyHomeBoy extends AsyncTask<Void, Void, JSONObject> 
{
    /**
     * The local error codes are negative, so onRecvError can tell them apart from the numeric
     * codes the server sends back.
     */
    public static final int ERROR_EMPTY_PHONENUMBER = -100;
    public static final int ERROR_UNKOWN_LENGTH_PHONENUMBER = -101;
    public static final int ERROR_ENCODING_PHONENUMBER = -102;
    public static final int ERROR_PARSING_FAIL = -103;
    public static final int ERROR_EMPTY_RECVDATA = -104;
    public static final int ERROR_PARSING_FAIL2 = -105;
    public static final int OK = 0;
    
	private Context context;
	/**
	 * This field starts at Java's default 0, which is the same value as OK.
	 */
	private int errorCode;
	private String errorMsg;
	private String numberCtn;
	
	public taskVerifyHomeBoy(Context context)
	{
		this.context = context;
		numberCtn = null;
	}
	
	@Override
	protected void onPreExecute() 
	{
		super.onPreExecute();
		
		try
		{
			String verifyPhoneNumber = CommonUtil.getPhoneNumber(context);
			if (!CommonUtil.isEmpty(verifyPhoneNumber))
			{
				LOG.e("받아온 홈보이 전화번호 : " + verifyPhoneNumber + ", 길이 : " + verifyPhoneNumber.length());
				// 홈보이 전화번호로 변환하여 인증(전화번호)을 진행해 준다.
				String convertedPhoneNumber = null;
				// Zeros are inserted right after the prefix until the length is 12. For example,
				// "02" plus 8 digits (10 characters) gives room = 2, so the result is "02" + "00"
				// + the 8 digits. A 3-character prefix plus 8 digits (11 characters) gets a single
				// "0".
				if (verifyPhoneNumber.length() < 12)
				{
					// 부족한 갯수만큼 "0"문자를 붙여주어야 한다
					if (verifyPhoneNumber.startsWith("02"))
					{
						String left = verifyPhoneNumber.substring(0, 2);	// 02
						String right = verifyPhoneNumber.substring(2);		// 02를 제외한 나머지 번호
						int room = 12 - verifyPhoneNumber.length();			// 확보할 공간 계산
						for (int idx=0;idx<room;idx++)
						{
							left += "0";
						}
						convertedPhoneNumber = left + right;
					}
					else
					{
						// If the number is shorter than three characters, substring throws here
						// and the exception is logged by the outer catch.
						String left = verifyPhoneNumber.substring(0, 3);	// 070,011,016등 (3)
						String right = verifyPhoneNumber.substring(3);		// prefix를 제외한 나머지 번호
						int room = 12 - verifyPhoneNumber.length();			// 확보할 공간 계산
						for (int idx=0;idx<room;idx++)
						{
							left += "0";
						}
						convertedPhoneNumber = left + right;
					}
				}
				else if (verifyPhoneNumber.length() == 12)
				{
					// 아무 문제가 없는 형태의 번호
					convertedPhoneNumber = verifyPhoneNumber;
				}
				else
				{
					// 그외 알 수 없는 상태 (에러)
					LOG.e("알 수 없는 자리수 전화번호");
					errorCode = ERROR_UNKOWN_LENGTH_PHONENUMBER;
					errorMsg = "고객님의 단말번호가 올바르지 않습니다.";
					return;
				}
				if (!CommonUtil.isEmpty(convertedPhoneNumber))
				{
					try
					{
						// The number is first converted to UTF-8 bytes and Base64-encoded.
						// URL-encoding comes next because Base64 output can contain '+', '/' and
						// '=', which would be altered in a query string.
						byte[] encodeByteNumber = Base64.encodeBase64(convertedPhoneNumber.getBytes("UTF-8"));
						String base64Encoded = new String(encodeByteNumber);
						String urlEncoded = URLEncoder.encode(base64Encoded, "UTF-8");
						numberCtn = urlEncoded;
						errorCode = OK;
						errorMsg = "";

						LOG.w("변환된 전화번호 : " + convertedPhoneNumber);
						LOG.w("BASE64 변환된 전화번호 : " + base64Encoded);
						LOG.w("BASE64_URLENCODE 변환된 전화번호 : " + urlEncoded);
					}
					catch (Exception e)
					{
						LOG.printStackTrace(e);
						errorCode = ERROR_ENCODING_PHONENUMBER;
						errorMsg = "고객님의 단말정보를 인코딩중 오류가 발생했습니다.";
					}
				}
			}
			else
			{
				errorCode = ERROR_EMPTY_PHONENUMBER;
				errorMsg = "고객님의 단말번호를 확인할 수 없습니다.";
			}
		}
		catch (Exception e)
		{
			LOG.printStackTrace(e);
		}
	}

	@Override
	protected JSONObject doInBackground(Void... params)
	{
		JSONObject jsonData = null;
		
		if (errorCode == OK)
		{
			// numberCtn is already URL-safe, so it can be appended directly.
			String reqHomeboyVerify = "?ctn=" + numberCtn; 
			LOG.e("홈보이 전화번호 인증 요청 URL : " + reqHomeboyVerify);
			String recvData = URLConn3.SendData(reqHomeboyVerify, "", 10000);
			LOG.e("홈보이 전화번호 인증 결과 값 : " + recvData);
			if (CommonUtil.isEmpty(recvData))
			{
				errorCode = ERROR_EMPTY_RECVDATA;
				errorMsg = "네트워크 상태를 확인 후 다시 시도하시기 바랍니다.";
			}
			else
			{
				try
				{
					// A parse failure returns null with ERROR_PARSING_FAIL set, which sends
					// onPostExecute down its error branch.
					jsonData = new JSONObject(recvData);
					errorCode = OK;
					errorMsg = "";
				}
				catch (Exception e)
				{
					errorCode = ERROR_PARSING_FAIL;
					errorMsg = "잘못된 데이터 입니다.";
					jsonData = null;
				}
			}
		}
	
		return jsonData;
	}

	@Override
	protected void onPostExecute(JSONObject jsonData)
	{
		super.onPostExecute(jsonData);

		// jsonData is non-null here, because doInBackground leaves errorCode at OK only after a
		// successful parse.
		if (errorCode == OK)
		{
			if (jsonData.has("RESPCODE"))
			{
				try
				{
					String returnCode = jsonData.getString("RESPCODE");
					String returnMsg = jsonData.getString("RESPMSG");
					
					LOG.e("서버로부터 받은 리턴 코드 : " + returnCode);
					LOG.e("서버로부터 받은 리턴 메시지 : " + returnMsg);
					
					// Only "00" counts as success. Any other code is parsed as an int, and a
					// non-numeric code or a missing RESPMSG throws, which is reported as
					// ERROR_PARSING_FAIL2.
					if ("00".equalsIgnoreCase(returnCode))
					{
						onRecvSuccess(OK, returnMsg);
					}
					else
					{
						// 기타 에러임을 알려주고 종료한다
						onRecvError(Integer.parseInt(returnCode), returnMsg);
					}
				}
				catch (Exception e)
				{
					LOG.printStackTrace(e);
					errorCode = ERROR_PARSING_FAIL2;
					errorMsg = "정보를 분석할 수 없습니다.";
					onRecvError(errorCode, errorMsg);
				}
			}
			else
			{
				// A JSON reply that has no RESPCODE is treated the same way as an empty reply.
				errorCode = ERROR_EMPTY_RECVDATA;
				errorMsg = "네트워크 상태를 확인 후 다시 시도하시기 바랍니다.";
				onRecvError(errorCode, errorMsg);
			}
		}
		else
		{
			// 서버에 보낼수 없는 데이터 에러 메시지를 넘겨준다
			onRecvError(errorCode, errorMsg);
		}
	}
	
	// ---- 생성자 또는 overriding 해서 넘겨줄 내용 ---------------------------------------------------------
		
	public abstract void onRecvSuccess(int result, String msg);
	/**
	 * errorCode is either one of the negative local codes above or the server's numeric RESPCODE;
	 * onRecvSuccess always receives OK.
	 */
	public abstract void onRecvError(int errorCode, String errMsg);
}
