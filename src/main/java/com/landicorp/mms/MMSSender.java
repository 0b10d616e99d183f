/*
 * Posts raw MMS bytes over HTTP through a configured proxy and reports whether the server answered
 * 200. The URL and proxy host are static fields set by instance setters, so every MMSSender shares
 * them, and setMMSUrl and setProxy need to run before the static sendMMS. With no URL set, sendMMS
 * logs and returns false without touching the network. Each send builds its own client and shuts
 * its connection manager down afterwards.
 */
package com.landicorp.mms;

import com.landicorp.poslog.Log;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * MMS sender, posts the MMS data to the MMS center through a proxy.
 */
class MMSSender {

	private final static String TAG = "landi_tag_mms";
	/**
	 * Null until setMMSUrl runs; sendMMS checks only this field before sending, not the proxy.
	 */
	private static String mmsCenter;
	private static String MMS_PROXY;

	private static final int MMS_PORT = 80;

	private static final String HDR_KEY_ACCEPT = "Accept";
	private static final String HDR_KEY_ACCEPT_LANGUAGE = "Accept-Language";
	private static final String HDR_VALUE_ACCEPT = "*/*, application/vnd.wap.mms-message, application/vnd.wap.sic";
	
	/**
	 * Returns true only for status 200. Any other status, or any exception while building or
	 * executing the request, leaves the result false, and the exception is printed rather than
	 * rethrown.
	 */
	public static boolean sendMMS(byte[] data) {
		boolean ret = false;
		HttpResponse response = null;
		HttpClient httpclient = null;
		Log.i(TAG, "进入sendMMS方法");
		if (null == mmsCenter) {
			Log.i(TAG, "mmsCenter == null");
		} else {
			try {
				//代理
		        HttpHost proxy = new HttpHost(MMS_PROXY, MMS_PORT);
		        HttpParams httpParams = new BasicHttpParams();
		        httpParams.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		        // Only a 30000 ms connect timeout is set in these params; no read timeout is
		        // configured.
		        HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
		        httpclient = new DefaultHttpClient(httpParams);
		        
		        //发送信息
				HttpPost httpost = new HttpPost(mmsCenter);
		        ByteArrayEntity postEntity = new ByteArrayEntity(data); 
		        postEntity.setContentType("application/vnd.wap.mms-message"); 
		        httpost.setEntity(postEntity);
		        httpost.addHeader(HDR_KEY_ACCEPT, HDR_VALUE_ACCEPT);
		        httpost.addHeader(HDR_KEY_ACCEPT_LANGUAGE, "UTF-8");
		        httpost.addHeader("user-agent","Mozilla/5.0(Linux;U;Android 2.1-update1;zh-cn;ZTE-C_N600/ZTE-C_N600V1.0.0B02;240*320;CTC/2.0)AppleWebkit/530.17(KHTML,like Gecko) Version/4.0 Mobile Safari/530.17");
		        HttpProtocolParams.setContentCharset(httpclient.getParams(), "UTF-8");
		        Log.i(TAG, "准备执行发送");
				response = httpclient.execute(httpost);
				Log.i(TAG, "开始发送");
				StatusLine status = response.getStatusLine();
				Log.i(TAG, "status: "+status.getStatusCode());
				if (status.getStatusCode() != HttpStatus.SC_OK) {
					Log.d(TAG, "!200 服务器连接失败 HTTP error: " + status.getStatusCode() + "\r\n" + status.getReasonPhrase());
				} else {
					ret = true; //只要发送成功了即可
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (httpclient != null) {
					// Runs after success and failure alike, releasing connections of the client
					// created for this single call.
					httpclient.getConnectionManager().shutdown();
				}
			}
		}

		return ret;
	}

	public void setMMSUrl(String url) {
		Log.i(TAG, "setMmsCenter:"+url);
		// Assigns a static field, so the last call on any instance applies to all senders.
		mmsCenter = url;
	}

	public void setProxy(String proxy) {
		Log.i(TAG, "setProxy:"+proxy);
		MMS_PROXY = proxy;
	}
}
