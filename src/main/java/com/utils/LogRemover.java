/*
 * Deletes each collected history log file except the one currently being written, then removes
 * .zip files from the log directory; UploadResponseHandler runs it on its own thread after a
 * successful upload.
 */
package com.utils;

import android.util.Log;

import java.io.File;
import java.util.Map.Entry;
import java.util.Set;

class LogRemover implements Runnable {
	final UploadResponseHandler handler;

	LogRemover(UploadResponseHandler handler) {
		this.handler = handler;
	}

	public void run() {
		Set<Entry<String, File>> entrys = TraceLog.historyLogs.entrySet();
		for (Entry<String, File> entry : entrys) {
			/**
			 * 排除正在打印的日志
			 */
			if (!entry.getKey().equals(TraceLog.logFile.getName())) {
				Log.e("removeLogs", entry.getKey().toString());
				entry.getValue().delete();
			}
		}
		TraceLog.clearZipFile();
	}
}
