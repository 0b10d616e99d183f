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

public class LogcatBackUp {
	private static final String TAG = "landi_tag_andcomlib_Logcat";
	private String logcatLev = MAIN;
	/**
	 * True means idle; writeLogcat sets it false through stop_system(false), and writeProcess2File
	 * keeps reading until it becomes true again.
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
	 * Unlike Logcat, this creates the dated file itself through mkFile, not just the directory.
	 */
	private boolean initEnv(){
		Log.i(TAG,"initEnv:"+getLogcatFileName());
		return fileCfg.mkFile(getLogcatFileName());
	}
	
	/**
	 * Flushes after each write so every line reaches the file immediately; does nothing when the
	 * writer is null, as after a failed open.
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
	 * Returns null both at end of stream and when reading throws; the caller treats either as no
	 * line yet.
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
	 * Append mode, so a restart on the same day adds to the existing file; returns null if the
	 * file cannot be opened.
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
	 * Before each write the name is recomputed, and a new date or a deleted file closes the
	 * writer, recreates the file and reopens it. Each line is written as "[time] line" with CRLF.
	 * After the loop the writer and reader are closed and the child destroyed.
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
				// No line was available; waits 1 ms before the next check of isExit.
				Sleeper.sleep(1);
			}
		}
		closeOutputStreamWriter(oWriter);
		closeBufferedReader(reader);
		p.destroy();
	}
	
	/**
	 * Creates the dated file, then has logcat write into it through -f; returns null if exec
	 * throws.
	 */
	private Process excuseLogcatCmd(){
		Process p = null;
		try {
			lastFileName = getLogcatFileName();
			fileCfg.mkFile(lastFileName);
			String cmd = "logcat -b "+ logcatLev +" -f " +lastFileName;
			p = Runtime.getRuntime().exec(cmd);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return p;
	}
	/**
	 * Refuses to start when isExit is already false; otherwise creates the file, marks the loop
	 * running and blocks in writeProcess2File for the child's lifetime. Returns true whenever
	 * initEnv succeeded, even if the launch returned null.
	 */
	private boolean writeLogcat(){
		boolean ret = false;
		if (!isExit()){
			Log.i(TAG,"a app have start logcat.please stop it first");
		}else if (initEnv()){
			stop_system(false);
			Log.i(TAG,"start logcat "+ logcatLev+":"+getLogcatFileName());
			lastFileName = getLogcatFileName();
			Process p = excuseLogcatCmd();
			if (p!=null){
				writeProcess2File(p);
			}
			ret = true;
		}

		return ret;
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
	 * Destroys the child saved by LogcatThread; isExit is not changed here.
	 */
	public void stopLogcat(){
		Log.i(TAG,"stop logcat "+ logcatLev);
		if (logcatProcess!=null){
			logcatProcess.destroy();
		}else{
			Log.i(TAG,"----p == null");
		}
	}
	Process logcatProcess = null;
	private void start_system(){
		
		LogcatThread t = new LogcatThread();
		new Thread(t).start();
	}
	
	class LogcatThread implements Runnable{

		@Override
		public void run() {
			// Stores the child for stopLogcat; the thread ends right after launching, since logcat
			// writes the file itself.
			logcatProcess = excuseLogcatCmd();
		}
		
	}	
}
