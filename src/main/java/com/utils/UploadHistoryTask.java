/*
 * Zips the cache directory's .log files in the background and builds request parameters from
 * TraceLog's app and device fields plus the zip. On the UI thread it posts them to
 * TraceLog.serviceUrl and hands the zip to UploadResponseHandler for cleanup.
 */
package com.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.IOException;

class UploadHistoryTask extends AsyncTask<Void, Void, Object[]> {
	private final Context ctx;

	UploadHistoryTask(Context ctx) {
		this.ctx = ctx;
	}

	@Override
	protected Object[] doInBackground(Void... params) {
		// Sets the shared map that LogRemover later deletes from, so the files removed after
		// success are the ones zipped here.
		TraceLog.historyLogs = TraceLog.getLogFiles(ctx);
		Object[] vals = null;
		// Null means no log files were found or zipping failed; onPostExecute then receives null and sends nothing.
		if (TraceLog.historyLogs != null) {
			RequestParams par = new RequestParams();
			// The zip sits beside the log files with a .zip suffix, so clearZipFile can find it.
			File zipFile = new File(TraceLog.logFile.getParentFile().getAbsolutePath()
					+ File.separatorChar + TraceLog.getDateTime("yyyyMMddHHmmssSSS") + TraceLog.IMEI
					+ ".zip");
			try {
				ZipUtils.zipFiles(TraceLog.historyLogs, zipFile);
				par.put(TraceLog.USER_ID, TraceLog.userId);
				par.put(TraceLog.PHONE_NO, TraceLog.phoneNo);
				par.put("os_descript", TraceLog.OSDESCRIPT);
				par.put("os_version", TraceLog.OSVER);
				par.put("oem", TraceLog.OEM);
				par.put("version_id", String.valueOf(TraceLog.versionCode));
				par.put("version_name", TraceLog.versionName);
				par.put("package_name", TraceLog.packageName);
				par.put("app_name", TraceLog.appName);
                par.put("file", zipFile);
			} catch (IOException e) {
				e.printStackTrace();
				// A partial zip is deleted, and null tells onPostExecute to send nothing.
				zipFile.delete();
				return null;
			}

			// Index 0 holds the parameters and index 1 the zip; requestLogServer reads them by
			// these positions.
			vals = new Object[] { par, zipFile };
		}
		return vals;
	}

	@Override
	protected void onPostExecute(Object[] result) {
		if (result != null && result.length > 0) {
			requestLogServer(result);
		} else if (TraceLog.isPrintLog) {
			Log.i("uploadHistory", "read Log err");
		}
	}

	private void requestLogServer(Object[] result) {
		File zipFile = (File) result[1];
		new AsyncHttpClient().post(TraceLog.serviceUrl, (RequestParams) result[0],
				new UploadResponseHandler(this, zipFile));
	}
}
