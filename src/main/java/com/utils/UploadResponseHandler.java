/*
 * Handles the result of the log upload. Both outcomes delete the zip, and only success also starts
 * LogRemover on a new thread to delete the uploaded .log files.
 */
package com.utils;

import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;

import org.apache.http.Header;

class UploadResponseHandler extends AsyncHttpResponseHandler {
	final UploadHistoryTask uploadTask;
	private final File zipFile;

	UploadResponseHandler(UploadHistoryTask uploadTask, File zipFile) {
		this.uploadTask = uploadTask;
		this.zipFile = zipFile;
	}

	@Override
	protected void onFailure(Throwable error, String content) {
		super.onFailure(error, content);
		// On failure the .log files are kept, so a later uploadHistory call zips them again.
		zipFile.delete();
		Log.e("uploadHistory", "日志上传失败");
	}

	@Override
	protected void onSuccess(int statusCode, Header[] headers,
			byte[] responseBody, long responseTime) {
		super.onSuccess(statusCode, headers, responseBody, responseTime);
		// The body is decoded with the platform default charset.
		Log.e("uploadHistory", "日志上传成功" + new String(responseBody));
		removeLogs();
	}

	private void removeLogs() {
		zipFile.delete();
		new Thread(new LogRemover(this)).start();
	}
}
