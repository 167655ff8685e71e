/*
 * Sends a form-encoded POST body to a URL and returns the whole reply body as one string, or null
 * when anything fails. getUrlConnection builds a POST HttpURLConnection with 45-second connect and
 * read timeouts and form headers. SendData takes that connection, writes the trimmed UTF-8
 * parameter bytes, reads the reply line by line, disconnects and logs how long sending and
 * receiving took.
 */
package com.sylemex.module.common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class URLConn3 {

	public static final String TAG = "###" + URLConn3.class.getSimpleName()
			+ "###";

	public static HttpURLConnection getUrlConnection(String strUrl, int msec) {
		HttpURLConnection conn = null;
		URL url = null;

		try {
			url = new URL(strUrl);
			// openConnection only creates the connection object; there is no network contact until
			// SendData asks for the output stream, so the success log below does not mean the
			// server answered.
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(45 * 1000);
			conn.setReadTimeout(45 * 1000);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded;charset=UTF-8");
			conn.setRequestProperty("Content-Language", "utf-8");
			conn.setRequestProperty("connection", "close");
		} catch (MalformedURLException msue) {
			LOG.printStackTrace(msue);
			LOG.e(TAG, "잘못된 URL정보 입니다.");
			return null;
		} catch (ProtocolException pe) {
			LOG.printStackTrace(pe);
			LOG.e(TAG, "커넥션 옵션 설정실패.");
			return null;
		} catch (IOException ioe) {
			LOG.printStackTrace(ioe);
			LOG.e(TAG, strUrl + "으로 커넥션을 생성할 수 없습니다.");
			return null;
		} finally {
			// no connection: any pending exception is discarded and null is returned
			if (conn == null) {
				LOG.e(TAG, "서버 접속 실패.");
				return null;
			}
		}
		LOG.i(TAG, "서버 접속 성공.");
		return conn;
	}

	public static String SendData(String strUrl, String param, int msec) {

		HttpURLConnection conn = null;
		byte[] bData;
		OutputStream os = null;
		BufferedReader br = null;
		StringBuffer sb = new StringBuffer();

		boolean send_sucess = false;
		boolean recv_sucess = false;
		long sendTime = 0;
		long recvTime = 0;

		long conTime = System.currentTimeMillis();

		conn = getUrlConnection(strUrl, msec);
		if (conn == null)
			return null;
		if (strUrl == null) {
			LOG.e(TAG, "url 매개변수가 null입니다.");
			return null;
		}

		if (param == null) {
			LOG.e(TAG, "param 매개변수가 null입니다.");
			return null;
		}

		try {
			// Content-Length counts UTF-8 bytes, not characters: "q=가" is 3 characters but 5
			// bytes.
			bData = param.trim().getBytes("UTF8");
			conn.setRequestProperty("Content-Length", Integer.toString(bData.length));

			LOG.i(TAG, "데이터 전송 --> " + strUrl + "?" + param);

			os = conn.getOutputStream();
			os.write(bData);
			os.close();

			// sendTime starts before getUrlConnection, so it covers connection setup as well as
			// writing the body; recvTime covers reading and disconnecting.
			sendTime = System.currentTimeMillis() - conTime;
			long recvConTime = System.currentTimeMillis();

			send_sucess = true;

			// A 4xx or 5xx status makes getInputStream throw, which sends the call to the catch
			// block. readLine strips line ends and the lines are appended with nothing between
			// them, so a reply "a\nb" comes back as "ab".
			br = new BufferedReader(new InputStreamReader(
					conn.getInputStream()));
			String line;
			while ((line = br.readLine()) != null)
				sb.append(line);

			LOG.i(TAG, "데이터 수신" + " [resCode:" + conn.getResponseCode() + "] <-- "
					+ sb.toString());

			conn.disconnect();

			recvTime = System.currentTimeMillis() - recvConTime;
			recv_sucess = true;
		} catch (Exception e) {
			conn.disconnect();
			LOG.printStackTrace(e);
			// send_sucess turns true only after the body is written. A failure while connecting or
			// writing therefore logs the combined send/receive failure, and one while reading logs
			// the receive failure.
			if (!recv_sucess && !send_sucess) {
				LOG.e(TAG, "송/수신 실패.");
			} else if (!recv_sucess) {
				LOG.e(TAG, "수신 실패.");
			} else if (!send_sucess) {
				LOG.e(TAG, "송신 실패.");
			}
			return null;
		}
		long elapseTime = System.currentTimeMillis() - conTime;
		LOG.i(TAG, "데이터 송수신 경과시간 : " + String.valueOf(elapseTime) + "ms, 송신시간 : " + String.valueOf(sendTime) + "ms, 수신시간 : " + String.valueOf(recvTime) + "ms");

		return sb.toString();
	}

}
