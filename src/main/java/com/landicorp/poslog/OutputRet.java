/*
 * Writes a test case's results to case_<name>_result_log.txt under the test log path, one line per
 * outer map entry, optionally clearing the file first.
 */
package com.landicorp.poslog;

import com.landicorp.file.FileCfg;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class OutputRet {
	public static final String RESULT_SPLIT = " ^!^ ";
	private static final String TAG = "landi_tag_andcomlib_OutputRet";
	static FileCfg fileCfg = new FileCfg();
	/**
	 * Each outer entry becomes "$name$" followed by key:value pairs, each closed by RESULT_SPLIT,
	 * then CRLF; e.g. {"read"={"code"="0"}} gives "$read$code:0 ^!^ " with CRLF. Order follows
	 * LinkedHashMap insertion order. The result is that of the last write, so false for a null or
	 * empty map.
	 */
	public static boolean writeOutputResult(String testCaseName,LinkedHashMap<String, LinkedHashMap<String,String>> map,boolean isAppend){
		boolean ret = false;
		if (map != null){
			String fileName = getTestFileName(testCaseName);
			createOutputResultFile(fileName,!isAppend);
			Set<Map.Entry<String, LinkedHashMap<String, String>>>  set = map.entrySet();
			for (Map.Entry<String, LinkedHashMap<String, String>> entry :set ) {
				String name = entry.getKey()+"";
				Log.i(TAG,"name:"+name);
				String caseInfo = "$"+name +"$";
				Set<Map.Entry<String, String>> setIn =entry.getValue().entrySet();
				for (Map.Entry<String, String> entryIn :setIn ) {
					caseInfo += entryIn.getKey();
					caseInfo += ":";
					caseInfo += entryIn.getValue();
					caseInfo += RESULT_SPLIT;
					Log.i(TAG,"key:"+entryIn.getKey()+";value:"+entryIn.getValue());
				}
				caseInfo += "\r\n";
				Log.i(TAG,"caseInfo:"+caseInfo);
				ret = fileCfg.writeFile(fileName, caseInfo, true);
			}
		}

		return ret;
	}

	/**
	 * With isRemove true an existing file is deleted before mkFile recreates it, so isAppend false
	 * starts the file afresh.
	 */
	private static boolean createOutputResultFile(String fileName,boolean isRemove){
		if (fileCfg.isExists(fileName) && isRemove){
			fileCfg.rmFile(fileName);
		}
		return fileCfg.mkFile(fileName);
	}

	private static String getTestFileName(String testCaseName){
		return LoggerConfig.getTestLogPath() +File.separator+"case_"+testCaseName+"_result_log.txt";
	}
	
}
