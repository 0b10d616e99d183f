/*
 * Downloads a file over HTTP on a background thread, following 301/302 redirects by hand for up to
 * ten requests, then streams the response body to a local file in 1024-byte chunks. run calls
 * download and turns any exception into a failure report, and the finally block there closes the
 * connection on every path. cancel sets a volatile flag that the copy loop checks between chunks.
 * setStateListener must be called before start or cancel, since both reach the listener.
 */
package com.qd.pay.common.update;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadThread2 extends Thread {

	public static final int DOWNLOAD_ERR = -1;
	public static final int DOWNLOADING = 0; 
	public static final int DOWNLOAD_OK = 1;

	private static final int DEFAULT_FILE_LEN = 3500000;

	private Context context;
	private String dUrl; 		//下载地址
	private File dFile;			//下载文件
	private URL url;
	private HttpURLConnection conn;
	private StateListener listener;
	/**
	 * Written by cancel on the caller's thread and read by the copy loop on this thread, so
	 * volatile makes the change visible there between chunks.
	 */
	private volatile boolean shutdownRequested = false;
	
	public interface StateListener {
		void onFailure(String errMsg);
		void onSucess();
	}
	
	@Override
	public void run() {
		super.run();
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		try {
			download();
		} catch (Exception e) {
			e.printStackTrace();
			listener.onFailure("网络请求失败");
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
	
	public DownloadThread2(Context context, String dUrl, File dFile) {
		this.context = context;
		this.dUrl = dUrl;
		this.dFile = dFile;
	}
	
	//追踪Reidrect跳转链接的次数
	private int redirectCount = 0;
	
	private int code;
	private String location;
	private void download() throws Exception{	
		// Each call starts from the configured URL with the redirect counter at zero.
		redirectCount = 0;
		location = dUrl;
		// Each pass opens a fresh connection to location and takes the next target from the
		// Location header, e.g. a 302 to a second URL that answers 200 ends after two passes with
		// code 200.
		do {
			url = new URL(location);
			
			if (conn != null)
				conn.disconnect();
			conn = (HttpURLConnection)url.openConnection();
			conn.setConnectTimeout(30 * 1000);
			
			conn.setRequestProperty("User-agent", "Mozilla/4.0"); 
			conn.setRequestProperty("Connection", "Keep-Alive"); 
			conn.setRequestProperty("Charset", "UTF-8");			
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Content-type", "application/vnd.android.package-archive");
			// Redirects are followed by the loop instead, so the number of hops can be capped.
			conn.setInstanceFollowRedirects(false);
			code = conn.getResponseCode();
			location = conn.getHeaderField("Location");
			
			redirectCount ++;

			// After the tenth request the loop stops even if the code is still 301 or 302, and
			// such a code then falls through to the failure branch.
			if (redirectCount >= 10) //防止永远循环
				break;
				
		} while (code == HttpURLConnection.HTTP_MOVED_PERM || code == HttpURLConnection.HTTP_MOVED_TEMP);
		
		if (code == HttpURLConnection.HTTP_OK) {
			if(!dFile.exists()) {
				dFile.mkdirs();			
			}
			
			if (dFile.exists()) {
				dFile.delete();
			}
			
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(dFile);
			try {
				conn.getContentLength();
				
				byte[] bb = new byte[1024];
				int b;
				while ((b = is.read(bb)) != -1) {
					fos.write(bb, 0, b);
					// The flag is checked only after a chunk is written, so up to one more
					// 1024-byte chunk lands in the file after cancel.
					if (shutdownRequested)
						break;
				}			
				
				fos.flush();
			} finally {
				is.close();
				fos.close();
			}
			
			// A cancelled copy leaves a partial file and skips onSucess, because cancel has
			// already reported the cancellation.
			if (!shutdownRequested) {
				listener.onSucess();
			} else {
				System.out.println("canceled");
			}
		} else
			listener.onFailure("网络请求失败");		
	}
	
	/**
	 * Reports the cancellation to the listener at once, on the calling thread, before the copy
	 * loop notices the flag.
	 */
	public void cancel() {
		shutdownRequested = true;
		listener.onFailure("下载已取消");
		this.interrupt();
	}
	
	public void setStateListener(StateListener listener) {
		this.listener = listener;
	}
}
