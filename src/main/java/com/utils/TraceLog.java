/*
 * Buffers trace lines in memory, and a background task appends them to a per-run file; the class
 * also holds app and device details used when uploading older files. init must run first: it
 * installs the crash handler, builds the environment line from package and telephony data, logs
 * it, opens the output file and starts LogTask. Each trace call formats a pipe-separated line,
 * stores it in logs under an increasing sequence key and notifies LOCK. LogTask waits on LOCK,
 * drains entries in key order and writes them until setExit(true) wakes it to flush and close the
 * file.
 */
package com.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Mob log
 */
public class TraceLog {

	/**
	 * Appended as the last field of the environment line built by getEnv.
	 */
	private static final String PHONENUM = "00000000000";
	public static String appName = null;
	public static String packageName = null;
	public static String sp = null;

	public static int versionCode = 0;
	public static String versionName = null;
	public static String IMEI = null;
	public static String IMSI = null;
	public static String OSVER = null;
	public static String OSDESCRIPT = null;
	public static String OEM = null;

	private static String ENV = null;

	/**
	 * When set, each trace line is also written to logcat; UploadHistoryTask reads it too.
	 */
	static boolean isPrintLog = false;
	/**
	 * Volatile so the LogTask loop on its worker thread sees a change made by setExit on another
	 * thread.
	 */
	private static volatile boolean isExit = false;
	/**
	 * Set only from the result of initLogFile, so after a failed file open a later init call
	 * repeats the whole setup, including starting another LogTask.
	 */
	private static boolean isCurrentLogInit = false;
	/**
	 * Filled by UploadHistoryTask with the .log files it zips, and read by LogRemover to delete
	 * them; it is null when no .log files were found.
	 */
	static Map<String, File> historyLogs = null;
	/**
	 * The file currently being written; LogRemover skips the entry with this name, and the zip
	 * path is built from its parent directory.
	 */
	static File logFile = null;
	private static FileOutputStream filestream = null;

	private static final Object LOCK = new Object();
	/**
	 * Pending lines keyed by an increasing sequence number. The writer removes an entry only after
	 * the log file stream is open.
	 */
	private static Hashtable<String, String> logs = new Hashtable<String, String>();
	/**
	 * Gives each line a unique, increasing key, so LogTask can restore call order from the
	 * unordered Hashtable.
	 */
	private static final AtomicLong SEQ = new AtomicLong();

	static String serviceUrl;
	static String userId = "";
	static String phoneNo = "";
	/**
	 * Chosen by initLogFile; uploadHistory does nothing until it is set.
	 */
	private static File cacheDir;

	public static void init(Context context, String sp) {
		if (!isCurrentLogInit) {
			CrashHandler crashHandler = CrashHandler.getInstance();
			crashHandler.init(context);
			ENV = getEnv(context, sp);
			Log.e("init", ENV);
			try {
				// Logged before the file is opened; the line waits in logs until LogTask finds an
				// open stream.
				trace(Action.ENV, "", ENV);
			} catch (Exception e) {
				e.printStackTrace();
			}
			isCurrentLogInit = initLogFile(context);
			new LogTask().execute();
		}
	}
	
	public static void setServiceUrl(String url) {
		serviceUrl = url;
	}

	public static void setExit(boolean isExit) {
		// The flag is set before notifying, so a waiting LogTask wakes, sees isExit and leaves its
		// loop to flush and close the stream.
		TraceLog.isExit = isExit;
		synchronized (LOCK) {
			LOCK.notifyAll();
		}
	}

	public static void setPrintLog(boolean printLog) {
		isPrintLog = printLog;
	}
	
	public static void setSp(String sp) {
        TraceLog.sp = sp;
    }

	public static boolean isPrintLog() {
		return isPrintLog;
	}

	public static void uploadHistory(Context context) {
		// Uploading needs both a URL from setServiceUrl and the directory chosen in initLogFile.
		if (!TextUtils.isEmpty(serviceUrl) && cacheDir  != null) {
			new UploadHistoryTask(context).execute();
		}
	}

	private static String getEnv(Context context, String network) {
		// ApplicationInfo
		ApplicationInfo applicationInfo = context.getApplicationInfo();

		appName = applicationInfo.loadLabel(context.getPackageManager())
				.toString();
		packageName = applicationInfo.packageName;

		// packageManage
		PackageManager packageManager = context.getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(
					packageName, 0);

			versionCode = packageInfo.versionCode;
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// TelephonyManager
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// IMEI also becomes part of every log file name and zip file name.
		IMEI = tm.getDeviceId();
		IMSI = tm.getSimSerialNumber();
		
		OSVER = Build.VERSION.RELEASE;
		OSDESCRIPT = Build.MODEL;
		OEM = Build.MANUFACTURER;
		
		// Builds ten values, each followed by DEPART, then PHONENUM, in the order appName,
		// packageName, network, versionCode, versionName, IMEI, IMSI, OSVER, OSDESCRIPT, OEM.
		StringBuffer sb = new StringBuffer();
		sb.append(appName + DEPART);
		sb.append(packageName + DEPART);
		sb.append(network + DEPART);
		sb.append(versionCode + DEPART);
		sb.append(versionName + DEPART);
		sb.append(IMEI + DEPART);
		sb.append(IMSI + DEPART);
		sb.append(OSVER + DEPART);
		sb.append(OSDESCRIPT + DEPART);
		sb.append(OEM + DEPART);
		sb.append(PHONENUM);
		return sb.toString();
	}

	/**
	 * Left-pads with zeros up to len and leaves longer values unchanged: matchLen(7, 4) gives
	 * "0007", and matchLen(12345, 4) stays "12345".
	 */
	private static String matchLen(int no, int len) {
		String str = String.valueOf(no);
		while (str.length() < len) {
			str = "0" + str;
		}
		return str;
	}

	private static boolean initLogFile(Context context) {
		try {
			// Uses the external cache directory, and falls back to internal app storage when
			// getExternalCacheDir returns null.
			cacheDir = context.getExternalCacheDir();
			if (cacheDir == null) {
				cacheDir = context.getFilesDir();
			}
			String logDir = cacheDir.getAbsolutePath();
			// The name is a yyyyMMddHHmmssSSS timestamp followed by IMEI and .log, the suffix that
			// getLogFiles filters on.
			String logFileName = getDateTime(DATE_FORMAT) + IMEI + FILE_SUFFIX;
			logFile = new File(logDir + File.separatorChar + logFileName);
			if (!logFile.exists()) {
				logFile.createNewFile();
			}
			// Opened without append mode, so an existing file with the same name is truncated.
			filestream = new FileOutputStream(logFile);
			return true;
		} catch (Exception e) {
			// Any failure leaves filestream null, and LogTask then writes nothing.
			return false;
		}
	}

	static Map<String, File> getLogFiles(Context context) {
		Map<String, File> map = null;
		// Collects each file ending in .log, including the one currently being written.
		File[] fileNames = cacheDir.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				return filename.endsWith(FILE_SUFFIX);
			}
		});

		// The map is created only when there is at least one match, so an empty directory returns
		// null; UploadHistoryTask treats that as nothing to upload.
		if (fileNames.length > 0) {
			map = new HashMap<String, File>(); 
		}
		
		for (File file : fileNames) {
			Log.e("TraceLog", "fileName:" + file.getName());
			map.put(file.getName(), file);
		}
		return map;
	}

	static void clearZipFile() {
		// clear
		String zipPath = File.separatorChar
				+ logFile.getParentFile().getAbsolutePath();
		File zipDir = new File(zipPath);
		File[] zipNames = zipDir.listFiles();
		for (int i = 0; i < zipNames.length; i++) {
			// Only .zip entries are deleted here; the .log files are removed by LogRemover.
			if (zipNames[i].toString().endsWith(".zip")) {
				Log.e("TraceLog", "zipName:" + zipNames[i].getName());
				zipNames[i].delete();
			}
		}
	}

	public static final class Action {
		public static final int ENV = 0;
		public static final int NEW_PAGE = 1;
		public static final int CLICK = 2;
		public static final int NET_SEND = 3;
		public static final int NET_RESULT = 4;
		public static final int NET_ERROR = 5;
		public static final int EXCEPTION = 6;
		public static final int CALL_WAP_JS = 7;
		public static final int DEVICE_BEHAVIOUR = 8;
		public static final int LOGIN = 9;

		/** zero-padded width of the action field in a log line */
		public static final int LENGTH = 4;
	}

	public static final class ActionLevel {
		public static final int ORDINARY = 0;
		public static final int WARNING = 1;
		public static final int ERROR = 2;
		public static final int GRAVE_ERROR = 3;

		/** zero-padded width of the level field in a log line */
		public static final int LENGTH = 2;
	}

	// 记录日志
	public static void trace(int action, String tag, Object obj) {

		// Returns null for ENV, LOGIN, unknown actions or a message of the wrong type, and the
		// message's own toString is then used; a null message appears as "null" in the line.
		String act = switchLogStr(action, obj);
		if (TextUtils.isEmpty(act) && obj != null) {
			act = obj.toString();
		}
		String time = getDateTime(DATE_FORMAT);
		// The line layout is time|level|action|text|tag ending in CRLF; this overload always
		// writes level "00". For example, a CLICK gives "<time>|00|0002|page|button|tag".
		String logContent = time + DEPART + matchLen(0, ActionLevel.LENGTH)
				+ DEPART + matchLen(action, Action.LENGTH) + DEPART + act
				+ DEPART + tag + "\r\n";
		// The line is stored before notifying, so a woken LogTask finds the map non-empty.
		logs.put(String.valueOf(SEQ.getAndIncrement()), logContent);
		if (isPrintLog) {
			Log.e("TraceLog", logContent);
		}
		// notifyAll requires holding LOCK's monitor; taking it here also orders the notify after
		// LogTask's recheck-then-wait.
		synchronized (LOCK) {
			LOCK.notifyAll();
		}
	}

	// 记录日志
	public static void trace(int action, int actionLevel, String tag,
			Object message) {

		String act = switchLogStr(action, message);
		if (TextUtils.isEmpty(act) && message != null) {
			act = message.toString();
		}

		String time = getDateTime(DATE_FORMAT);
		// Same layout as the other overload, but with the caller's level padded to two digits.
		String logContent = time + DEPART + matchLen(actionLevel, ActionLevel.LENGTH)
				+ DEPART + matchLen(action, Action.LENGTH) + DEPART + act
				+ DEPART + tag + "\r\n";
		if (isPrintLog) {
			Log.e("TraceLog", logContent);
		}
		logs.put(String.valueOf(SEQ.getAndIncrement()), logContent);
		synchronized (LOCK) {
			LOCK.notifyAll();
		}
	}

	private static String switchLogStr(int action, Object message) {
		String act = null;
		switch (action) {
		case Action.NEW_PAGE:
			// Calls toString on the message, so NEW_PAGE needs a non-null message; the
			// concatenated null adds a literal "null" field.
			act = message.toString() + DEPART + null;
			break;
		case Action.CLICK:
			if (message instanceof Map<?, ?>) {
				act = getClickBtnLog((Map) message);
			}
			break;

		case Action.NET_SEND:
		case Action.NET_RESULT:
		case Action.NET_ERROR:
			if (message instanceof Map<?, ?>) {
				act = getNetLog((Map<?, ?>) message);
			}
			break;
		case Action.EXCEPTION:
			if (message instanceof Exception) {
				act = getExceptionLog((Exception) message);
			}
			break;
		case Action.CALL_WAP_JS:
			if (message instanceof Map<?, ?>) {
				act = getWapJsLog((Map<?, ?>) message);
			}
			break;
		case Action.DEVICE_BEHAVIOUR:
			if (message instanceof Map<?, ?>) {
				act = getDeviceBehaviourLog((Map<?, ?>) message);
			}
			break;
		case Action.LOGIN:
			break;
		}
		return act;
	}

	private static String getExceptionLog(Exception e) {
		StackTraceElement[] ste = e.getStackTrace();
		// Starts from the top stack frame and switches to the first frame whose class is in the
		// app's own package; this needs a non-empty stack trace.
		StackTraceElement stElement = ste[0];
		for (StackTraceElement s : ste) {
			if (s.getClassName().startsWith(packageName)) {
				stElement = s;
				break;
			}
		}
		String errorLog = "Message:" + e.getMessage() + "\t" + "CLASS:"
				+ stElement.getClassName() + "\t " + "METHOD:"
				+ stElement.getMethodName() + "\t " + "LINE:"
				+ stElement.getLineNumber();
		return errorLog;
	}

	private static String getNetLog(Map<?, ?> message) {
		StringBuffer sb = new StringBuffer();
		// Each value is cast to String; a missing key is printed as "null".
		String data = (String) message.get("data");
		sb.append(data + DEPART);
		String url = (String) message.get("url");
		sb.append(url);
		return sb.toString();
	}

	private static String getClickBtnLog(Map<?, ?> message) {
		Log.e("click", "map:" + message.toString());
		StringBuffer sb = new StringBuffer();
		String clickedPage = (String) message.get("page");
		sb.append(clickedPage + DEPART);
		String clickedButton = (String) message.get("button");
		sb.append(clickedButton);
		return sb.toString();
	}

	private static String getWapJsLog(Map<?, ?> message) {
		StringBuffer sb = new StringBuffer();
		String interfaceVal = (String) message.get("interface");
		sb.append(interfaceVal + DEPART);
		String params = (String) message.get("params");
		sb.append(params);
		return sb.toString();
	}

	private static String getDeviceBehaviourLog(Map<?, ?> message) {
		StringBuffer sb = new StringBuffer();
		String deviceType = (String) message.get("deviceType");
		sb.append(deviceType + DEPART);
		String command = (String) message.get("command");
		sb.append(command + DEPART);
		String params = (String) message.get("params");
		sb.append(params + DEPART);
		String returnMes = (String) message.get("returnMes");
		sb.append(returnMes);
		return sb.toString();
	}

	public static String getDateTime(String formatStr) {
		SimpleDateFormat format = null;
		format = new SimpleDateFormat(formatStr);
		return format.format(new Date());
	}

	static class LogTask extends AsyncTask<Object, Object, Object> {
		@Override
		protected Object doInBackground(Object... params) {
			while (!isExit) {
				if (logs.isEmpty()) {
					synchronized (LOCK) {
						try {
							// The recheck under LOCK prevents a lost wakeup: trace needs LOCK to
							// notify, so a line added after the check is announced only once this
							// thread is waiting.
							if (logs.isEmpty() && !isExit) {
								LOCK.wait();
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				} else {
					// Works on a snapshot of the keys and sorts them numerically, because string
					// order would put "10" before "9".
					Object[] vals = logs.keySet().toArray();
					Arrays.sort(vals, new Comparator<Object>() {
						@Override
						public int compare(Object a, Object b) {
							return Long.valueOf((String) a).compareTo(Long.valueOf((String) b));
						}
					});
					for (Object val : vals) {
						String log = logs.get(val) + "\n";
						if (isCurrentLogInit && logFile != null
								&& filestream != null) {
							// An entry is removed only while the stream is open, and it is removed
							// before the write, so a line whose write fails is dropped.
							logs.remove(val);
							try {
								filestream.write(log.getBytes());
								filestream.flush();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
			// Reached after setExit(true); flushing and then closing releases the file.
			try {
				if (filestream != null)
					filestream.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (filestream != null)
					filestream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Request parameter names used by UploadHistoryTask for userId and phoneNo.
	 */
	public static final String USER_ID = "userid";
	public static final String PHONE_NO = "phone_no";

	/**
	 * The millisecond timestamp serves as the line prefix and as the file name prefix.
	 */
	private static final String DATE_FORMAT = "yyyyMMddHHmmssSSS";
	/**
	 * Suffix that marks trace files; getLogFiles selects files by it.
	 */
	private static final String FILE_SUFFIX = ".log";

	/**
	 * Field separator for trace lines and for the environment line.
	 */
	public static final String DEPART = "|";
}
