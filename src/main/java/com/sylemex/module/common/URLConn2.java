package com.sylemex.module.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

/**
 * These are static helpers that open POST HttpURLConnections. SendData and SendFile run on a new
 * thread and report through a Handler. SimpleSendData and SendWidgetLockScreenData block the
 * caller and return the reply, or null on failure.
 */
public class URLConn2 {
	
	
	/**
	 * 
	 * URL Connection Open
	 * 
	 * @param    scriptName 접속할 url
	 * @return   HttpURLConnection
	 */	
	public static HttpURLConnection getUrlConnection(String scriptName)
	{
		URL url												= null;
		boolean isGood										= false;
		HttpURLConnection conn								= null;

		try {
			if (isGood)
				conn.disconnect();

			Log.i("test", "conn 초기화");
			url								= new URL(scriptName);

			conn								= (HttpURLConnection)url.openConnection();
			if(null==conn) {
				return null;
			}             
			Log.i("test", "url 객체 생성 및 커넥션 생성 완료");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");

			// Only the connect timeout is set here. Reading the reply uses the connection's
			// default read timeout.
			conn.setConnectTimeout(10000);

			// The body is written exactly as given, so outStr must already be form-urlencoded
			// (key=value&...).
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			conn.setRequestProperty("Content-Language", "utf-8");
			
			Log.i("test", "커넥션 옵션 설정");

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("test", "커넥션 생성 실패.");
			return  null;
		}

		return conn;
	}
	
	
	/**
	 * 
	 * URL Connection Open
	 * 
	 * @param    scriptName 접속할 url
	 * @param    timeOutMilis	접속 timeout  해당 시간동안 내부 local network 또는 internet 연결상태를 확인하기위한 기다림 
	 * @return   HttpURLConnection
	 */	
	public static HttpURLConnection getUrlConnection(String scriptName,int timeOutMilis)
	{
		URL url												= null;
		boolean isGood										= false;
		HttpURLConnection conn								= null;

		try {
			if (isGood)
				conn.disconnect();

			url								= new URL(scriptName);

			conn								= (HttpURLConnection)url.openConnection();
			if(null==conn) {
				return null;
			}             
			Log.i("test", "url 객체 생성 및 커넥션 생성 완료");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(timeOutMilis);

			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			conn.setRequestProperty("Content-Language", "utf-8");
			Log.i("test", "커넥션 옵션 설정 완료");

		} catch (Exception e) {
			e.printStackTrace();
			Log.i("test", "커넥션 생성 실패.");
			return  null;
		}

		return conn;
	}
	
	/**
	 * 
	 * File Upload URL Connection Open
	 * 
	 * @param    scriptName 접속할 url
	 * @param    timeOutMilis	접속 timeout  해당 시간동안 내부 local network 또는 internet 연결상태를 확인하기위한 기다림 
	 * @return   HttpURLConnection
	 */	
	public static HttpURLConnection getUploadUrlConnection(String scriptName,int timeOutMilis)
	{
		URL url												= null;
		boolean isGood										= false;
		HttpURLConnection conn								= null;

		try {
			if (isGood)
				conn.disconnect();

			url								= new URL(scriptName);

			conn								= (HttpURLConnection)url.openConnection();
			if(null==conn){
				return null;
			}             
			Log.i("test", "url 객체 생성 및 커넥션 생성 완료");
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			// Redirects are not followed, so a 3xx reply is read as the response itself.
			conn.setInstanceFollowRedirects(false);
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(timeOutMilis);

			conn.setRequestProperty("Connection", "Keep-Alive");
			// The boundary "*****" must match the "--*****" delimiter lines written in SendFile.
			// Changing one without the other leaves the server unable to split the parts.
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=*****");
			Log.i("test", "파일 업로드 커넥션 옵션 설정 완료");

		} catch (Exception e) {
			e.printStackTrace();
			Log.i("test", "커넥션 생성 실패.");
			return  null;
		}

		return conn;
	} 

	
	/**
	 * 
	 * 서버에서 받은 정보를 핸들러에 전송한다.
	 * 
	 * @param    handler : 서버에서 받은 정보를 전송할 핸들러 객체
	 * @param    returnCode : msg.arg1 로 전달할 값
	 * @param    result : handler에 "result" 로 전송할 값
	 * @param    result2 : handler에 "result2" 로 전송할 값
	 */	
	public static void ReturnData(Handler handler, int returnCode, String result, String result2)
	{
		// With a null handler the result is dropped and nothing is posted.
		if(handler != null) {
			// arg1 carries the return code and "result" holds the reply body or error text. Every
			// caller in this class passes "" for "result2".
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putString("result",result);
			data.putString("result2",result2);
			msg.arg1 = returnCode;
			msg.setData(data);
			handler.sendMessage(msg);	
		}
	}

	/**
	 * 
	 * @param    handler : 서버 응답 후, 응답 받은 데이터를 메시지로 전송할 핸들러 클래스 멤버
	 * @param    scriptName : 요청할 서버 주소 ( query string 전부 포함되야함.) 
	 * @param    outStr : 요청할 서버 주소에 전송할 data - POST방식으로 전송하기 위함.
	 * @return   Thread : 수행된 쓰레드를 반환함. (쓰레드 강제 종료, interrupt 등 제어를 위해)
	 */	
	public static Thread SendData(final Handler handler, final String scriptName, final String outStr)
	{
		Thread t = null;
		
		t = new Thread(new Runnable() 
		{
			@Override
			public void run() 
			{
				boolean send				    = false;
				boolean recv				    = false;
				int retry					    = 3;
				int count					    = 0;
				HttpURLConnection conn			= null;
			
				// There are up to 3 attempts with no pause between them. count equals ii + 1, so
				// count >= retry holds only on the last attempt. Earlier null connections or
				// exceptions simply retry.
				for (int ii = 0; ii < retry; ii++) 
				{
					count++;

					Log.i("test", count + "번째 서버접속시도");
					conn = URLConn2.getUrlConnection(scriptName);

					if (null == conn) 
					{
						if (count >= retry)
						{
							ReturnData(handler, -1, "서버에 접속할 수 없습니다.", "");
							return;
						}
						else
						{
							continue;
						}
					}

					try 
					{
						// Content-Length counts UTF-8 bytes, not chars. For example, "a=한" is 3
						// chars but 5 bytes, because the Hangul syllable takes 3 bytes.
						byte[] raw = outStr.getBytes("UTF8");
						// This header must be set before getOutputStream(). Once the connection is
						// open, setRequestProperty throws IllegalStateException.
						conn.setRequestProperty("Content-Length", Integer.toString(raw.length));
						Log.i("test", "전송데이터 : " + outStr);

						OutputStream out = conn.getOutputStream();
						out.write(raw);
						out.close();

						// From here on the body has been fully written, and a later exception is
						// reported as a receive failure.
						send = true;

						Log.i("test", "전송완료!");

						StringBuffer sb = new StringBuffer();

						// getInputStream() throws for an HTTP error status such as 404 or 500.
						// Such replies land in the catch and count as a failed receive, so the
						// request is retried.
						BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
						String readString = null;

						// readLine() strips line terminators, so a multi-line reply reaches the
						// handler joined without newlines.
						while ((readString = in.readLine()) != null) 
						{
							sb.append(readString);
							Log.i("test", "수신데이터 :" + readString);
						}

						// The response code is read after the body and only logged. Any reply
						// whose body can be read is delivered as a success.
						Log.i("test", "respone code : " + conn.getResponseCode());
						conn.disconnect();

						Log.i("test", "수신완료 :" + sb.length());

						recv = true;

						ReturnData(handler, 1, sb.toString(), "");
						return;

					} catch (Exception e) {
						conn.disconnect();
						e.printStackTrace();

						if (count >= retry) 
						{
							// send and recv are not reset between attempts. If an earlier attempt
							// wrote the body, a last attempt that fails before writing is still
							// reported as a receive failure.
							if (true != recv && true != send) 
							{
								ReturnData(handler, -1, "데이터 송/수신 실패.", "");
								Log.e("test", "송/수신 실패.");
							} 
							else if (true != recv) 
							{
								ReturnData(handler, -1, "데이터 수신 실패.", "");
								Log.e("test", "수신 실패.");
							} 
							else if (true != send) 
							{
								ReturnData(handler, -1, "데이터 송신 실패.", "");
								Log.e("test", "송신 실패.");
							}
							return;
						} 
					}
				}
			}
	});
		// A daemon thread does not keep the process's VM alive on its own. The returned Thread
		// lets the caller interrupt or join it.
		t.setDaemon(true);
		t.start();
		return t;
	}
	
	/**
	 * 
	 * @param    handler : 서버 응답 후, 응답 받은 데이터를 메시지로 전송할 핸들러 클래스 멤버
	 * @param    scriptName : 요청할 서버 주소 ( query string 전부 포함되야함.) 
	 * @param    outStr : 요청할 서버 주소에 전송할 data - POST방식으로 전송하기 위함. 
	 * @param    timeOutMilis	접속 timeout  해당 시간동안 내부 local network 또는 internet 연결상태를 확인하기위한 기다림 
	 * @return   Thread : 수행된 쓰레드를 반환함. (쓰레드 강제 종료, interrupt 등 제어를 위해)
	 */	
	public static Thread SendData(final Handler handler, final String scriptName, final String outStr, final int timeOutMilis)
	{
		Thread t = null;
		
		t = new Thread(new Runnable() 
		{
			@Override
			public void run() 
			{
				boolean send					= false;
				boolean recv				    = false;
				int retry					    = 3;
				int count					    = 0;

				HttpURLConnection conn			= null;
				
				for (int ii = 0; ii < retry; ii++) 
				{
					count++;

					Log.i("test", count + "번째 서버접속시도");
					conn = URLConn2.getUrlConnection(scriptName, timeOutMilis);

					if (null == conn) 
					{
						if (count >= retry)
						{
							ReturnData(handler, -1, "서버에 접속할 수 없습니다.", "");
							return;
						}
						else
						{
							continue;
						}
					}

					try 
					{
						byte[] raw = outStr.getBytes("UTF8");
						conn.setRequestProperty("Content-Length", Integer.toString(raw.length));
						Log.i("test", "전송데이터 : " + outStr);

						OutputStream out = conn.getOutputStream();
						out.write(raw);
						out.close();

						send = true;

						Log.i("test", "전송완료!");

						StringBuffer sb = new StringBuffer();
						BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
						String readString = null;

						while ((readString = in.readLine()) != null) 
						{
							sb.append(readString);
						}

						Log.i("test", "respone code : " + conn.getResponseCode());
						conn.disconnect();

						Log.i("test", "수신완료 :" + sb.length());

						recv = true;
	
						ReturnData(handler, 1, sb.toString(), "");
						return;

					} catch (Exception e) {
						conn.disconnect();
						Log.e("test", "Exception..");
						e.printStackTrace();

						if (count >= retry) 
						{
							if (true != recv && true != send) 
							{
								ReturnData(handler, -1, "데이터 송/수신 실패.", "");
								Log.e("test", "송/수신 실패.");
							} 
							else if (true != recv) 
							{
								ReturnData(handler, -1, "데이터 수신 실패.", "");
								Log.e("test", "수신 실패.");
							} 
							else if (true != send) 
							{
								ReturnData(handler, -1, "데이터 송신 실패.", "");
								Log.e("test", "송신 실패.");
							}
							return;
						} 
					}
				}
			}
		});
		t.setDaemon(true);
		t.start();
		return t;
	}

	/**
	 * 
	 * @param    handler : 서버 응답 후, 응답 받은 데이터를 메시지로 전송할 핸들러 클래스 멤버
	 * @param    scriptName : 요청할 서버 주소 ( query string 전부 포함되야함.) 
	 * @param    outStr : 요청할 서버 주소에 전송할 data - POST방식으로 전송하기 위함. 
	 * @param    timeOutMilis	접속 timeout  해당 시간동안 내부 local network 또는 internet 연결상태를 확인하기위한 기다림 
	 * @param    returnCode  수신 성공 시 msg.arg1 로 전달할 값 (실패 시 -1)
	 *           외부에서 리턴받고자 하는 컴포넌트에 따라 다른 값을 설정해야함.
	 * @return   Thread : 수행된 쓰레드를 반환함. (쓰레드 강제 종료, interrupt 등 제어를 위해)
	 */	
	public static Thread SendData(final Handler handler, final String scriptName, final String outStr, final int timeOutMilis, final int returnCode)
	{
		Thread t = null;
		
		t = new Thread(new Runnable() 
		{
			@Override
			public void run() 
			{
				boolean send			        = false;
				boolean recv				    = false;
				int retry					    = 3;
				int count					    = 0;

				HttpURLConnection conn			= null;
			
				for (int ii = 0; ii < retry; ii++) 
				{
					count++;

					Log.i("test", count + "번째 서버접속시도");
					conn = URLConn2.getUrlConnection(scriptName, timeOutMilis);

					if (null == conn) 
					{
						if (count >= retry)
						{
							ReturnData(handler, -1, "서버에 접속할 수 없습니다.", "");
							return;
						}
						else
						{
							continue;
						}
					}

					try 
					{
						byte[] raw = outStr.getBytes("UTF8");
						conn.setRequestProperty("Content-Length", Integer.toString(raw.length));
						Log.i("test", "전송데이터 : " + outStr);

						OutputStream out = conn.getOutputStream();
						out.write(raw);
						out.close();

						send = true;

						Log.i("test", "전송완료!");

						StringBuffer sb = new StringBuffer();
						BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
						String readString = null;

						while ((readString = in.readLine()) != null) 
						{
							sb.append(readString);
						}

						Log.i("test", "respone code : " + conn.getResponseCode());
						conn.disconnect();

						Log.i("test", "수신완료 :" + sb.length());

						recv = true;

						// returnCode is used only on success, and failures always send -1. A
						// caller must pick a value other than -1 to tell the two apart.
						ReturnData(handler, returnCode, sb.toString(), "");
						return;	

					} catch (Exception e) {
						conn.disconnect();
						Log.e("test", "Exception..");
						e.printStackTrace();

						if (count >= retry) 
						{
							if (true != recv && true != send) 
							{
								ReturnData(handler, -1, "데이터 송/수신 실패.", "");
								Log.e("test", "송/수신 실패.");
							} 
							else if (true != recv) 
							{
								ReturnData(handler, -1, "데이터 수신 실패.", "");
								Log.e("test", "수신 실패.");
							} 
							else if (true != send) 
							{
								ReturnData(handler, -1, "데이터 송신 실패.", "");
								Log.e("test", "송신 실패.");
							}
							return;
						} 
					}
				}
			}
		});

		// Unlike the other SendData overloads, this thread is not marked daemon.
		t.start();
		return t;
	}

	/**
	 * 
	 * @param    scriptName : 요청할 서버 주소 ( query string 전부 포함되야함.) 
	 * @param    outStr : 요청할 서버 주소에 전송할 data - POST방식으로 전송하기 위함. 
	 * @param    timeOutMilis	접속 timeout  해당 시간동안 내부 local network 또는 internet 연결상태를 확인하기위한 기다림 
	 * @return   서버에서 받은 정보를 그대로 반환, 송/수신에 실패할 경우 null 값으로 반환됨.
	 */
	public static String SendWidgetLockScreenData(final String scriptName, final String outStr, final int timeOutMilis)
	{
		// This makes a single attempt on the calling thread with no retry, so it must not run on
		// the main thread.
		String resultDataString				= null;
		boolean send				        = false;
		boolean recv					    = false;

		// If getUrlConnection returns null, the next call on conn throws NullPointerException. The
		// catch turns that into a null return.
		HttpURLConnection conn				= getUrlConnection(scriptName,timeOutMilis);
		 
		try {

			byte[] raw = outStr.getBytes("UTF8");
			conn.setRequestProperty("Content-Length", Integer.toString(raw.length));
			Log.i("test", "전송데이터 : " + outStr);

			OutputStream out = conn.getOutputStream();
			out.write(raw);
			out.close();

			send = true;

			Log.i("test", "전송완료!");

			StringBuffer sb = new StringBuffer();
			BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String readString = null;

			while ((readString = in.readLine()) != null) 
			{
				sb.append(readString);
			}

			Log.i("test", "respone code : " + conn.getResponseCode());
			conn.disconnect();

			Log.i("test", "수신완료 :" + sb.length());

			recv = true;
			resultDataString = sb.toString();
			Log.i("test", "수신완료 :" + resultDataString.length());
			
			return resultDataString;

		} catch (Exception e) {
			if (conn != null) conn.disconnect();
			Log.e("test", "Exception..");
			e.printStackTrace();

			if (true != recv && true != send) 
			{
				Log.e("test", "송/수신 실패.");
			} 
			else if (true != recv) 
			{
				Log.e("test", "수신 실패.");
			} 
			else if (true != send) 
			{
				Log.e("test", "송신 실패.");
			}

			// resultDataString is assigned only after the whole reply is read, so every failure
			// path returns null.
			return resultDataString;
		} 
	}
	
	/**
	 * 
	 * @param    scriptName : 요청할 서버 주소 ( query string 전부 포함되야함.) 
	 * @param    outStr : 요청할 서버 주소에 전송할 data - POST방식으로 전송하기 위함. 
	 * @param    timeOutMilis	접속 timeout  해당 시간동안 내부 local network 또는 internet 연결상태를 확인하기위한 기다림 
	 * @return   서버에서 받은 정보를 그대로 반환, 송/수신에 실패할 경우 null 값으로 반환됨.
	 */
	public static String SimpleSendData(final String scriptName, final String outStr,final int timeOutMilis)
	{
		// This makes a single blocking attempt with no retry and returns null on any failure.
		String resultDataString	= null;
		boolean send			= false;
		boolean recv			= false;

		HttpURLConnection conn	= getUrlConnection(scriptName,timeOutMilis);
		
		try 
		{
			byte[] raw = outStr.getBytes("UTF8");
			conn.setRequestProperty("Content-Length", Integer.toString(raw.length));
			Log.i("test", "전송데이터 : " + outStr);

			OutputStream out = conn.getOutputStream();
			out.write(raw);
			out.close();

			send = true;

			Log.i("test", "전송완료!");

			StringBuffer sb = new StringBuffer();
			BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String readString = null;

			while ((readString = in.readLine()) != null) 
			{
				sb.append(readString);
 			}

			Log.i("test", "respone code : " + conn.getResponseCode());
			conn.disconnect();

			Log.i("test", "수신완료 :" + sb.length());

			recv = true;
			resultDataString = sb.toString();
			Log.i("test", "수신완료 :" + resultDataString.length());
			
			return resultDataString;

		} 
		catch (Exception e) 
		{
			if (conn != null) conn.disconnect();
			Log.e("test", "Exception..");
			e.printStackTrace();

			if (true != recv && true != send) 
			{
				Log.e("test", "송/수신 실패.");
			} 
			else if (true != recv) 
			{
				Log.e("test", "수신 실패.");
			} 
			else if (true != send) 
			{
				Log.e("test", "송신 실패.");
			}

			return resultDataString;
		} 
	}

	
	/**
	 * 
	 * @param    handler : 서버 응답 후, 응답 받은 데이터를 메시지로 전송할 핸들러 클래스 멤버
	 * @param    scriptName : 요청할 서버 주소 ( query string 포함)
	 * @param    params : 이미지 이외 요청할 서버 주소에 전달할 파라미터 전달 
	 * @param    files : 요청할 서버 주소에 전달할 파일 파라미터 전달 
	 */	
	public static void SendFile(final Handler handler,final String scriptName,final Map<String,Object> params,final Map<String,Object> files,final boolean bIncludeImage, final int timeOutMilis,final int returnCode)
	{
		// Map values are turned into text with String.valueOf, and each files value is a file
		// path. No Thread is returned, so the caller cannot interrupt the upload.
		Thread t = null;
		
		t = new Thread(new Runnable() 
		{
			@Override
			public void run() 
			{
				boolean send					= false;
				boolean recv					= false;
				int retry						= 3;
				int count						= 0;

				StringBuffer sb					= null;
				DataOutputStream dos			= null;
				HttpURLConnection conn			= null;

				for (int ii = 0; ii < retry; ii++) 
				{
					count++;

					Log.i("test", count + "번째 서버접속시도");
					conn = URLConn2.getUploadUrlConnection(scriptName, timeOutMilis);

					if (null == conn) 
					{
						if (count >= retry) 
						{
							ReturnData(handler, -1, "서버에 접속할 수 없습니다.", "");
							return;
						}
						else
						{
							continue;
						}
					}

					try 
					{
						dos	= new DataOutputStream(conn.getOutputStream());

						// params must be non-null. files is read only when bIncludeImage is true.
						Iterator<String>keySet	= params.keySet().iterator();
						String key = "";
						while(keySet.hasNext()){
							key = keySet.next();
							Log.i("test", "받아온 변수 파라미터 값 : "+ "key:" + key+" value:"+ params.get(key));
							// Each text part is a boundary line, a Content-Disposition line, a
							// blank line, the value and a CRLF. The value is written as UTF-8, the
							// request's charset; writeBytes keeps only the low 8 bits of each char,
							// so keys outside ISO-8859-1 do not arrive as UTF-8.
							dos.writeBytes("--*****" + "\r\n"); 
							dos.writeBytes( "Content-Disposition: form-data; name=\"" + key +"\"" + "\r\n"); 
							dos.writeBytes( "\r\n" ); 
						    dos.write(String.valueOf(params.get(key)).getBytes("UTF-8"));
						    
						    dos.writeBytes("\r\n" );
						}

						// Without an image, an empty file part named "pimg" is sent, followed by
						// the closing boundary.
						if(bIncludeImage){							
							Log.w("test", "이미지 파일을 전달합니다.");
							
							String filename					= "";
							String filepath					= "";
							FileInputStream mFileInputStream	= null;
							keySet = files.keySet().iterator();
							while(keySet.hasNext()){
								key = keySet.next();
								
								filepath = String.valueOf(files.get(key));
								filename = CommonUtil.getLastFileName(filepath);
								Log.i("test", "받아온 파일전송 파라미터 값 : "+ "key = "+ key+", filename = "+filename+", filepath= "+filepath);
								mFileInputStream = new FileInputStream(filepath);
								dos.writeBytes("--*****" + "\r\n"); 
								dos.writeBytes( "Content-Disposition: form-data; name=\"" + key + "\";filename=\"" + filename +"\"" + "\r\n"); 
								dos.writeBytes( "\r\n" ); 
								// available() gives the bytes left in the file, so it is read in
								// chunks of at most 1024. A 2500-byte file goes out as 1024, 1024
								// and 452 bytes; then bufferSize becomes 0, read returns 0 and the
								// loop ends. An empty file writes no content bytes.
								int mBytesAvailable = mFileInputStream.available();
								int mMaxBufferSize  = 1024;
								int bufferSize		= Math.min(mBytesAvailable, mMaxBufferSize);

								byte[] buffer		= new byte[bufferSize];
								int bytesRead		= mFileInputStream.read(buffer, 0, bufferSize);
		
								// read image
								while (bytesRead > 0) 
								{
									dos.write(buffer, 0, bufferSize);
									mBytesAvailable = mFileInputStream.available();
									bufferSize = Math.min(mBytesAvailable, mMaxBufferSize);
									bytesRead = mFileInputStream.read(buffer, 0, bufferSize);
								}
								dos.writeBytes("\r\n" );
								mFileInputStream.close();
							}
							dos.writeBytes("--*****--" + "\r\n"); 

						}
						else{
							Log.e("test", "이미지 파일은 전달하지 않습니다.");
							dos.writeBytes("--*****" + "\r\n"); 
							dos.writeBytes( "Content-Disposition: form-data; name=\"" + "pimg" +"\";filename=\"\"" + "\r\n"); 
							dos.writeBytes( "\r\n" ); 
							dos.writeBytes("--*****--" + "\r\n"); 
						}
						
						// The body must be flushed and closed before getInputStream(), which
						// completes the request and waits for the reply.
						dos.flush();
						dos.close();

						send = true;

						Log.i("test", "전송완료!");

						sb = new StringBuffer();
						BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
						String readString = null;

						while ((readString = in.readLine()) != null) 
						{
							sb.append(readString);
						}

						Log.i("test", "respone code : " + conn.getResponseCode());
						conn.disconnect();

						Log.i("test", "수신완료 :" + sb.length());

						recv = true;

						Log.i("test", "수신데이터 :" + sb.toString());
						
						ReturnData(handler, returnCode, sb.toString(), "");
						return;

					} catch (Exception e) {
						conn.disconnect();
						Log.e("test", "Exception..");
						e.printStackTrace();

						if (count >= retry) 
						{
							if (true != recv && true != send) 
							{
								ReturnData(handler, -1, "데이터 송/수신 실패.", "");
								Log.e("test", "송/수신 실패.");
							} else if (true != recv) 
							{
								ReturnData(handler, -1, "데이터 수신 실패.", "");
								Log.e("test", "수신 실패.");
							} else if (true != send) 
							{
								ReturnData(handler, -1, "데이터 송신 실패.", "");
								Log.e("test", "송신 실패.");
							}
							return;
						} 
					} 
				}
			}
		});

		// The thread is a daemon, like most SendData threads, and no reference to it is kept.
		t.setDaemon(true);
		t.start();
	}
	
}
