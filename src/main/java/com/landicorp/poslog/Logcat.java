/*
 * Captures one logcat buffer into a per-day file by having a child logcat process write to it
 * directly, and restarts that child from a background thread when the date changes or the file
 * disappears. startLogcat spawns a thread that claims the isExit flag, kills other logcat
 * processes found through ps, creates the directory and then polls in writeLogcatDo until isExit
 * turns true. The running child is kept in logcatProcess so stopLogcat, called from another
 * thread, can destroy it before raising the flag. Buffer and path should be set before starting,
 * because every restart rebuilds the file name from them.
 */
package com.landicorp.poslog;

import com.landicorp.file.FileCfg;
import com.landicorp.sleeper.Sleeper;
import com.landicorp.system.SystemLib;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

 /**
 *  Runs logcat in the background and writes its output to a dated file.
 */
public class Logcat {
	private static final String TAG = "landi_tag_andcomlib_Logcat";
	private String logcatLev = MAIN;
	/**
	 * True means idle: claimStart sets it false for the one running loop, and stopLogcat or a
	 * failed initEnv sets it back to true.
	 */
	volatile boolean isExit = true;
	FileCfg fileCfg = new FileCfg();
	/**
	 * Copied from TestLogger.LOG_FILE_PATH when the instance is built, so a later change to that
	 * static path does not reach an existing instance.
	 */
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
	 * Appending the separator keeps the directory and the dated name from running together, e.g.
	 * /sdcard/log becomes /sdcard/log/.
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
	 * Builds PATH + SystemLib.getCurrentDate() + suffix + _logcat.txt, where radio gives _radio,
	 * events gives _event and main or any other value gives no suffix. Because the date is part of
	 * the name, the result changes whenever getCurrentDate does, which is how writeLogcatDo
	 * notices a new day.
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
	 * Only ensures the directory exists; creating the file is left to logcat's -f option in
	 * excuseLogcatCmd.
	 */
	private boolean initEnv(){
		Log.i(TAG,"initEnv:"+PATH);
		return fileCfg.mkDir(PATH);
	}


	
	/**
	 * File the current child writes to; writeLogcat sets it before writeLogcatDo compares against
	 * it, and excuseLogcatCmd refreshes it on every launch.
	 */
	String lastFileName;

	 /**
	  * Reads logcatProcess under the instance lock so stopLogcat on another thread sees the
	  * process the loop thread stored.
	  */
	 private Process getCurrentProcess(){
		synchronized(this){
			synchronized(this){
				return logcatProcess;
			}
		}
	 }

	 private void setCurrentProcess(Process p){
		synchronized(this){
			synchronized(this){
				logcatProcess = p;
			}
		}
	 }
	 Process logcatProcess = null;
	/**
	 * Polling loop on the background thread. On the first pass the name matches but logcat has not
	 * created the file yet, so the restart branch launches the first child; afterwards it
	 * relaunches on a new date or a deleted file and otherwise sleeps 50 ms per pass.
	 */
	private void writeLogcatDo(){

		Process p = null;
		boolean isDateChange = false;
		String currentFileName ;
		while(!isExit()){
			currentFileName = getLogcatFileName();


			if(!lastFileName.equals(currentFileName)){

				Log.i(TAG,"====> lastFileName != currentFileName");
				lastFileName = currentFileName;
				isDateChange = true;
			}
			// restart logcat when the date changed or its file was removed
			if (isDateChange || !fileCfg.isExists(lastFileName)){
				if (isDateChange){
					Log.i(TAG,"++++++++++++date change++++++++++++++++++++++++++");
				}else{
					Log.i(TAG,"++++++++++++file no exits++++++++++++++++++++++++++");
				}
				// The old child is destroyed before the new one starts so two logcat processes
				// never write for this instance at once.
				destoryProcess(getCurrentProcess());
				p = excuseLogcatCmd();
				setCurrentProcess(p);
				isDateChange = false;
			}

			// p is null here only when the launch just above failed (initEnv false or exec threw),
			// so the launch is retried on the next pass instead of sleeping.
			if(p==null){
				Log.i(TAG,"#######logcat process == null##################");
				p = excuseLogcatCmd();
				setCurrentProcess(p);
			}else{
				Sleeper.sleep(50);
			}

		}
	}
	
	private Process excuseLogcatCmd(){
		Process p = null;
		Log.i(TAG,"-------------excuseLogcatCmd start------------------------");
		try {
			lastFileName = getLogcatFileName();
			if (!initEnv()){
				Log.i(TAG,"===> excuseLogcatCmd initEnv error");
				return p;
			}
			String cmd = "logcat -b " + logcatLev + " -v time -f " +lastFileName;
			Log.i(TAG,"logcat cmd:"+cmd);
			p = Runtime.getRuntime().exec(cmd);
		} catch (IOException e) {
			e.printStackTrace();
			return p;
		}
		Sleeper.sleep(1000);
		Log.i(TAG,"===========excuseLogcatCmd end=============================");
		return p;
	}
	private synchronized void destoryProcess(Process p){
		if (p!=null){
			Log.i(TAG,"destory logcat process");
			p.destroy();
		}
	}

	/**
	 * Runs on the background thread. Returns false at once if another loop already holds the flag;
	 * otherwise kills other logcat processes, ensures the directory (releasing the flag on
	 * failure) and blocks in writeLogcatDo until stopped, returning true after that.
	 */
	private boolean writeLogcat(){
		boolean ret = false;
		if (!claimStart()){
			Log.i(TAG,"a app have start logcat.please stop it first");
		}else {

			killLogcatPid();
			if (!initEnv()) {
				Log.i(TAG,"init file env error");
				stop_system(true);
			} else {
				lastFileName = getLogcatFileName();
				Log.i(TAG, "start logcat " + logcatLev + ":" + lastFileName);

				writeLogcatDo();
				ret = true;
			}
		}
		return ret;
	}
	
	
	/**
	 * Kills each logcat pid reported by getPid except those a previous killPid gave up on, which
	 * are kept in shellLogcat.
	 */
	private void killLogcatPid(){

			String strLogcat = "logcat";
		List<String> keyPid = getPid(strLogcat);
		for (String pidkill:keyPid) {

			if (!shellLogcat.contains(pidkill))
			killPid(Integer.parseInt(pidkill));

		}

	}

	// pids of logcat processes that could not be killed
	List<String> shellLogcat = new ArrayList<String>();
	/**
	 * Up to five attempts, each calling killProcess and then rereading ps; the inner loop stops at
	 * a line that still shows the pid. A pid still listed after the attempts is recorded in
	 * shellLogcat so later calls skip it.
	 */
	private void killPid(int pid){

		boolean isKillTest = true;
		for (int i=0; i<5 ;i++ ){
			Log.i(TAG,"====> logcat pid:"+pid);
			android.os.Process.killProcess(pid);

			List<String> listStr=getPid("logcat");
			for(String mPid:listStr ){
				if (pid==Integer.parseInt(mPid)){
					isKillTest =false;
					break;
				}else {
					isKillTest = true;
				}
			}
			if (isKillTest)
			break;

		}
		if (!isKillTest){
			shellLogcat.add(pid+"");
		}
	}


	/**
	 * Runs ps and keeps, for each line containing processName but neither shell nor root, the
	 * trimmed bytes 10 to 15 as a pid. A line shorter than 16 bytes makes arraycopy throw, which
	 * is caught below and ends the scan with the pids collected so far; the ps process and reader
	 * are released in finally.
	 */
	private List<String> getPid(String processName){

		Process process=null;
		BufferedReader reader = null;
		String sb = "";
		List<String > listStr = new ArrayList<String>();
		try {
			process = Runtime.getRuntime().exec("ps");

			reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line = null;

			listStr.clear();
			while ((line = reader.readLine())!=null){
				if (line.contains(processName)){
					Log.i(TAG,"PS:"+line);

					if (!line.contains("shell")&&!line.contains("root")){
						// the pid column of the ps output
						byte[] mPid = new byte[6];
						System.arraycopy(line.getBytes(),10,mPid,0,6);

						sb = new String(mPid);

						listStr.add(sb.trim());
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (process != null) {
				process.destroy();
			}
		}
		return listStr;

	}
	
	/**
	 * Check-and-set under the instance lock, so of two concurrent starts only one sees isExit true
	 * and proceeds.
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
	 * Destroys the current child first; the loop thread then sees the raised flag on a later pass
	 * and returns from writeLogcatDo.
	 */
	public void stopLogcat(){
		destoryProcess(getCurrentProcess());
		Log.i(TAG,"stop logcat "+ logcatLev);

		isExit = true ;
	}
	
	/**
	 * Each call starts a new thread; a call made while a loop is running ends quickly because
	 * claimStart returns false.
	 */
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
