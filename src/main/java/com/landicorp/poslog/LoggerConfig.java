/*
 * Static switches shared by the package: logcatEnable and logcatDisable toggle Log.isLog, which
 * gates every Log call, and getTestLogPath fills a null TestLogger path from its default.
 */
package com.landicorp.poslog;

public class LoggerConfig {
	static String logcatLevel = Logcat.MAIN;

	public synchronized static void logcatEnable(){
		Log.isLog = true;
	}

	public synchronized static void logcatDisable(){
		Log.isLog = false;
	}
	public static String getTestLogPath() {
		if (TestLogger.LOG_FILE_PATH == null) {
			TestLogger.LOG_FILE_PATH = TestLogger.getDefaultPath();
		}
		return TestLogger.LOG_FILE_PATH;
	}
	public static void setTestLogPath(String tEST_LOG_PATH) {
		TestLogger.LOG_FILE_PATH = tEST_LOG_PATH;
	}
	synchronized boolean getLogcatStatus(){
		return Log.isLog;
	}
}
