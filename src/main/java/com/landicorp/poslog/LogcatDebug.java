/*
 * Captures one logcat buffer into a per-day file by reading the output of logcat -b <buffer> in
 * this process rather than using logcat's -f option. startLogcat spawns a thread that claims the
 * isExit flag, creates the dated file and loops in writeProcess2File, stamping each line with the
 * time and switching files when the date changes or the file is deleted. stopLogcat only raises
 * the flag; the loop then closes its streams and destroys the child.
 */
package com.landicorp.poslog;

import com.landicorp.file.FileCfg;
import com.landicorp.sleeper.Sleeper;
import com.landicorp.system.SystemLib;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

public class LogcatDebug {
	private static final String TAG = "landi_tag_andcomlib_Logcat";
	private String logcatLev = MAIN;
	/**
	 * True means idle; claimStart sets it false for the one running loop, and stopLogcat or a
	 * failed start sets it back.
	 */
	volatile boolean isExit = true;
	FileCfg fileCfg = new FileCfg();
	private String PATH = TestLogger.LOG_FILE_PATH;
	
	public String getLogcatLev() {
		return logcatLev;
	}
	public void setLogcatLev(String logcatLev) {
		this.logcatLev = logcatLev;
	}
	public String getLogcatPath() {
		return PATH;
	}
	/**
	 * Appending the separator keeps the directory and dated name apart, e.g. /sdcard/log becomes
	 * /sdcard/log/.
	 */
	public void setLogcatPath(String lOG_PATH) {
		PATH = lOG_PATH;
		if (!PATH.endsWith(File.separator)){
			PATH +=File.separator;
		}
	}

	public static final String RADIO = "radio";
	public static final String EVENTS ="events";
	public static final String MAIN = "main";
	/**
	 * PATH + current date + _radio, _event or no suffix + _logcat.txt; the name changes whenever
	 * SystemLib.getCurrentDate does.
	 */
	private String getLogcatFileName(){
		String leavel = "";
		if (logcatLev.equals(RADIO)){
			leavel = "_radio";
		}
		if (logcatLev.equals(EVENTS)){
			leavel = "_event";
		}
		return (PATH.endsWith(File.separator) ? PATH : (PATH +File.separator))
				+ SystemLib.getCurrentDate() +leavel+ "_logcat.txt";
	}
	
	/**
	 * Creates the dated file itself through mkFile before the child is launched.
	 */
	private boolean initEnv(){
		Log.i(TAG,"initEnv:"+getLogcatFileName());
		return fileCfg.mkFile(getLogcatFileName());
	}
	
	/**
	 * Flushes after every write so each line reaches the file immediately; skips silently when the
	 * writer is null.
	 */
	private void writeString2File(String content,OutputStreamWriter oWriter){
		if (oWriter!=null){
			try {
				oWriter.write(content);
				oWriter.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Returns null at end of stream and when reading throws; the caller treats both the same.
	 */
	private String readStringFromReader(BufferedReader bReader){
		String str = null;
		try {
			str = bReader.readLine();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return str;
	}
	
	/**
	 * Append mode in UTF-8, so a restart on the same day adds to the existing file; null if it
	 * cannot be opened.
	 */
	private OutputStreamWriter getOutputStreamWriter(String fileName){
		OutputStreamWriter oWriter = null;
		try {    
		    oWriter = new OutputStreamWriter(new FileOutputStream(fileName,true),"utf-8");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return oWriter;
	}

	private void closeOutputStreamWriter(OutputStreamWriter oWriter){
		if (oWriter!=null){
			try {
				oWriter.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	private void closeBufferedReader(BufferedReader bReader){
		if (bReader!=null){
			try {
				bReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	String lastFileName;
	/**
	 * Each line becomes "[time] line" with CRLF, written to the current dated file. Because
	 * readLine blocks until logcat prints, a raised isExit is only seen after the next line or the
	 * end of the stream arrives.
	 */
	private void writeProcess2File(Process p){
		 
		BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
		OutputStreamWriter oWriter = getOutputStreamWriter(lastFileName);
		File file = new File(lastFileName);
		while(!isExit()){
			String line = readStringFromReader(reader);
			if (line!=null){
				// reopen the output when the date changed or the file was removed
				if(!lastFileName.equals(getLogcatFileName()) || !file.exists()){
					closeOutputStreamWriter(oWriter);
					fileCfg.mkFile(getLogcatFileName());
					lastFileName = getLogcatFileName();
					oWriter = getOutputStreamWriter(lastFileName);
					file = new File(lastFileName);
					
				}
				writeString2File("["+SystemLib.getCurrentTime() +"] "+line+"\r\n", oWriter);
				
			}else{
				// No line was available; waits 1 ms before checking isExit and reading again.
				Sleeper.sleep(1);
			}
		}
		closeOutputStreamWriter(oWriter);
		closeBufferedReader(reader);
		p.destroy();
	}
	
	/**
	 * Without -f, logcat prints to standard output, which writeProcess2File reads; returns null if
	 * exec throws.
	 */
	private Process excuseLogcatCmd(){
		Process p = null;
		try {
			String cmd = "logcat -b "+ logcatLev;

			p = Runtime.getRuntime().exec(cmd);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return p;
	}
	/**
	 * Returns true only after a launched child's loop has finished; if creating the file or
	 * launching fails it releases the flag, so a later startLogcat can try again.
	 */
	private boolean writeLogcat(){
		boolean ret = false;
		if (!claimStart()){
			Log.i(TAG,"a app have start logcat.please stop it first");
		}else if (initEnv()){
			Log.i(TAG,"start logcat "+ logcatLev+":"+getLogcatFileName());
			lastFileName = getLogcatFileName();
			Process p = excuseLogcatCmd();
			if (p!=null){
				writeProcess2File(p);
				ret = true;
			}else{
				stop_system(true);
			}
		}else{
			stop_system(true);
		}

		return ret;
	}
	
	/**
	 * Check-and-set under the instance lock, so of two concurrent starts only one proceeds.
	 */
	private synchronized boolean claimStart() {
		if (!isExit) {
			return false;
		}
		isExit = false;
		return true;
	}
	
	
	private synchronized boolean isExit() {
		return isExit;
	}
	private synchronized void stop_system(boolean isExit) {
		this.isExit = isExit;
	}
	public void startLogcat(){
		start_system();
	}
	/**
	 * Only raises the flag; the loop thread closes the streams and destroys the child after its
	 * next read returns.
	 */
	public void stopLogcat(){
		Log.i(TAG,"stop logcat "+ logcatLev);
		stop_system(true);
	}
	
	private void start_system(){
		
		LogcatThread t = new LogcatThread();
		new Thread(t).start();
	}
	
	class LogcatThread implements Runnable{

		@Override
		public void run() {
			writeLogcat();
		}
		
	}	
}
