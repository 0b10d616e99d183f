/*
 * Appends timestamped tag:message lines to <path>/<date>_log.txt, echoing each one through Log as
 * well. The directory defaults to TestLog_<brand>_<model> under the SD card path, with slashes and
 * spaces replaced by underscores, and LoggerConfig can read or replace it. Every testLog call
 * rebuilds the file name from the current date, so output moves to a new file when the date
 * changes.
 */
package com.landicorp.poslog;

import android.os.Build;

import com.landicorp.file.FileCfg;
import com.landicorp.sdcard.SDCard;
import com.landicorp.system.SystemLib;

import java.io.File;

public class TestLogger {
	private static final String TAG = "landi_tag_andcomlib_TestLogger";
	static String LOG_FILE_NAME;
	/**
	 * Null when no SD card path is found; createLogFile and LoggerConfig retry the lookup.
	 */
	static String LOG_FILE_PATH = getDefaultPath();
	static FileCfg fileCfg = new FileCfg();

	/**
	 * Returns null without an SD card path. sdPath is joined without a separator, e.g. brand "A/B"
	 * and model "X 1" give sdPath + "TestLog_A_B_X_1".
	 */
	static String getDefaultPath(){
		String brand = Build.BRAND;
		String model = Build.MODEL;
		String sdPath = new SDCard().getSDCardPath();
		if(sdPath == null){
			return null;
		}
		if(brand.contains("/")){
			Log.i(TAG,"--->brand contain '/'");
			brand = brand.replace("/","_");
		}
		
		if(model.contains("/")){
			Log.i(TAG,"--->model contain '/'");
			model = model.replace("/","_");
		}
		return pathNameReplace(sdPath+"TestLog_"+brand+"_"+model);
	}
	
	/**
	 * Runs before every write, recomputing the dated name; returns false when still no path can be
	 * found.
	 */
	private static boolean createLogFile(){
		if(LOG_FILE_PATH == null){
			LOG_FILE_PATH = getDefaultPath();
			if(LOG_FILE_PATH == null){
				return false;
			}
		}

		LOG_FILE_NAME = LOG_FILE_PATH + File.separator
				+ SystemLib.getCurrentDate() + "_log.txt";
		return fileCfg.mkFile(LOG_FILE_NAME);
	}
	public synchronized static boolean testLog(String tag,String log){

		Log.i(tag, log);
		return writeLogToFile(tag,log);
	}

	private synchronized static boolean writeLogToFile(String tag,String log){
		boolean isCreateSuccess = createLogFile();
		if (isCreateSuccess){
			// Format is "[time]tag:log" plus CRLF, with no space after the bracket.
			String lastLog = "[" + SystemLib.getCurrentTime() +"]" + tag+":" + log+"\r\n";
			return fileCfg.writeFile(LOG_FILE_NAME, lastLog, true);
		}else{
			Log.i(TAG,"createLogFile error.fileName:"+LOG_FILE_NAME);
			return isCreateSuccess;
		}
	}
	/**
	 * String.replace already replaces every space, so the loop always ends on its second pass.
	 */
	private static String pathNameReplace(String path){
		while(true){
			Log.i(TAG,"----->pathNameReplace:"+path);
			if(path.contains(" ")){
				path = path.replace(" ","_");
			}else{
				break;
			}
		}
		return path;
	}
}
