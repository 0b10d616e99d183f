/*
 * Downloads one HTTP resource into a local file on a background-priority thread and reports the
 * result through a Listener. run calls downloadFile, which follows 301 and 302 redirects by hand
 * and then copies a 200 response in 1 KB chunks; any exception becomes onError, and run's finally
 * block disconnects the last connection. cancel sets a volatile flag that the copy loop checks
 * after each chunk. Call setListener before start or cancel, since the listener is called without
 * a null check.
 */
package android.support.v4;

import android.content.Context;
import android.os.Process;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloadThread extends Thread {
	
	public static final int STATUS_IDLE = 0;
	public static final int STATUS_SUCCESS = 1;
	public static final int STATUS_FAILED = -1;
	private static final int DEFAULT_CONTENT_LENGTH = 3500000;
	
	private URL url;
	/**
	 * Written by cancel on the caller's thread and read by the copy loop on this thread; volatile
	 * makes that write visible across the two threads.
	 */
	private volatile boolean canceled = false;
	private File targetFile;
	private int redirectCount = 0;
	private Context context;
	private Listener listener;
	private int responseCode;
	private HttpURLConnection connection;
	private String sourceUrl;
	private String currentUrl;

	/**
	 * 下载构造
	 *
	 * @param context    上下文参数
	 * @param url        HTTP 资源地址URL
	 * @param targetFile 保存的目标文件
	 */
	public FileDownloadThread(Context context,  String url,  File targetFile) {
		this.context = context;
		this.sourceUrl = url;
		this.targetFile = targetFile;
	}
	
	@Override
	public void run() {
		super.run();
		// 设置为后台优先级, 尽量不占用系统资源
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		try {
			downloadFile();
		} catch (Exception e) {
			e.printStackTrace();
			listener.onError("网络请求失败");
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
	
	private void downloadFile() throws Exception {
		redirectCount = 0;
		currentUrl = sourceUrl;
		// 手动跟随重定向, 最多 10 次
		do {
			url = new URL(currentUrl);

			// Each redirect hop disconnects the previous connection before opening the next, so
			// only the final one remains for run's finally block.
			if (connection != null) {
				connection.disconnect();
			}
			connection = (HttpURLConnection)url.openConnection();
			connection.setConnectTimeout(30 * 1000);
			connection.setRequestProperty("User-agent", "Mozilla/4.0");
			connection.setRequestProperty("Connection", "Keep-Alive");
			connection.setRequestProperty("Charset", "UTF-8");
			connection.setRequestMethod("GET");
			connection.setRequestProperty("Content-type", "application/vnd.android.package-archive");
			connection.setInstanceFollowRedirects(false);

			responseCode = connection.getResponseCode();
			currentUrl = connection.getHeaderField("Location");
			Logger.log("code:" + responseCode + "_location:" + currentUrl);

			// The loop makes at most 10 requests and repeats only on 301 or 302. For example, 301
			// then 302 then 200 ends after three passes with code 200. Any other code ends the
			// loop at once and takes the error branch, as does a redirect still pending on the
			// tenth pass.
			redirectCount++;
		} while(redirectCount < 10 && (responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == HttpURLConnection.HTTP_MOVED_TEMP));

		if (responseCode == HttpURLConnection.HTTP_OK) {
			// 检查本地路径
			if (!targetFile.exists()) {
				targetFile.mkdirs();
			}
			if (targetFile.exists()) {
				targetFile.delete();
			}

			InputStream inputStream = connection.getInputStream();
			FileOutputStream fileOutputStream = null;
			try {
				fileOutputStream = new FileOutputStream(targetFile);
				// getContentLength returns -1 when the server sends no length, and the default
				// then becomes the divisor of the progress ratio.
				int fileSize = connection.getContentLength();
				if (fileSize == -1) {
					fileSize = DEFAULT_CONTENT_LENGTH;
				}
				int offset = 0;
				int bufLen = 1024;
				int len;
				String percent;
				byte[] bytes = new byte[bufLen];
				do {
					len = inputStream.read(bytes);
					if (len == -1) {
						break;
					}
					fileOutputStream.write(bytes, 0, len);
					offset += len;
					percent = "" + ((float) offset / fileSize) * 100f;
				} while(!canceled);

				fileOutputStream.flush();
			} finally {
				// The nested finally closes the output stream even if closing the input stream
				// throws.
				try {
					inputStream.close();
				} finally {
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
				}
			}

			// A canceled download gets no onSuccess, because cancel has already reported onError
			// itself.
			if (!canceled) {
				listener.onSuccess();
			} else {
				System.out.println("canceled");
			}
		} else {
			listener.onError("网络请求失败");
		}
	}

	public void cancel() {
		canceled = true;
		listener.onError("下载已取消");
		this.interrupt();
	}
	
	public void setListener(Listener listener) {
		this.listener = listener;
	}
	
	public static interface Listener { 
		public void onSuccess(); 
		public void onError(String msg);
	} 
}
