/*
 * Runs FTP transfers and app updates against one server whose address and credentials are fixed at
 * construction. Every public operation logs in on the shared FtpUtils, does its work and logs out,
 * so each call is a complete session. Integer results use 0 for success and otherwise pass through
 * the login or transfer code unchanged. uploadPath keeps one session for a whole directory, logs
 * in again once when a file fails, adds each file's upload time to uploadTime and counts
 * successful re-logins in reUpload. updateApp downloads the latest app version and can then
 * install it from the static download directory.
 */
package com.landicorp.fileload;

import android.content.Context;

import com.landicorp.file.FileCfg;
import com.landicorp.poslog.Log;
import com.landicorp.system.AppInfo;
import com.landicorp.system.SystemLib;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.net.ftp.FTPFile;

public class FileLoad {
	private static final String TAG = "landi_tag_andcomlib_FileLoad";	
	/**
	 * One FtpUtils serves every method, so getUploadTime_File reports whatever it recorded for the
	 * most recent transfer made through this instance.
	 */
	FtpUtils ftpUtils = new FtpUtils(true);
	/**
	 * uploadTime is reset at the start of each uploadPath call, but reUpload is never reset here,
	 * so it keeps counting across calls on the same instance.
	 */
	long uploadTime = 0;
	int reUpload = 0;
	String serverIP;
	int port;
	String user;
	String password;
	String lastVersionFileName;
	public FileLoad(FtpParam ftpParam){
		serverIP = ftpParam.getIp();
		port = ftpParam.getPort();
		user = ftpParam.getUser();
		password = ftpParam.getPassword();
	}
	public FileLoad(String serverIP, int port, String user, String password){
		this.serverIP  = serverIP;
		this.port = port;
		this.user = user;
		this.password = password;
	}
	/**文件上传
	 * @param localFile				需要上传到-服务器的文件
	 * @param remotePath			目的服务器的路径
	 * @param connectionTimeout		连接超时时间
	 * @return 0 成功，其他为登录或上传的错误码
	 */
	public int uploadFile(String localFile, String remotePath, int connectionTimeout){
		int rtn;		
		Log.i(TAG,"ip:"+serverIP+" ; port:"+port+" ; user:"+user+" ; password:"+"******"+" ; localFile:"+localFile+" ; remoteFile:"+remotePath+" ; timeout:"+connectionTimeout);
		// Logout runs only after a successful login; a failed login's code is returned and no
		// transfer is attempted.
		rtn = ftpUtils.ftpLogin(serverIP, port, user, password, connectionTimeout);
		if(rtn==0){
			rtn = ftpUtils.upLoadFile(localFile, remotePath);
			ftpUtils.ftpLogOut();
		}
		return rtn;
	}
	/**文件下载
	 * @param localFile			本地的路径
	 * @param remoteFile		需要下载服务器的的文件
	 * @param connectionTimeout	连接超时时间
	 * @return 0 成功，其他为登录或下载的错误码
	 */
	public int downLoadFile(String localFile, String remoteFile, int connectionTimeout){
		int rtn;		
		Log.i(TAG,"ip:"+serverIP+" ; port:"+port+" ; user:"+user+" ; password:"+"******"+" ; localFile:"+localFile+" ; remoteFile:"+remoteFile+" ; timeout:"+connectionTimeout);
		rtn = ftpUtils.ftpLogin(serverIP, port, user, password, connectionTimeout);
		if(rtn==0){
			rtn = ftpUtils.downLoadFile(localFile, remoteFile);
			ftpUtils.ftpLogOut();
		}
		return rtn;
	}
	/**获取传输路径下的所有文件的属性
	 * @param remotePath
	 * @param connectionTimeout	连接超时时间
	 * @return 文件属性的列表，登录失败时为null
	 */
	public FTPFile[] getFtpFiles(String remotePath, int connectionTimeout){
		FTPFile[] rtn = null;
		if(ftpUtils.ftpLogin(serverIP, port, user, password, connectionTimeout)==0){
			rtn = ftpUtils.getFtpFiles(remotePath);
			ftpUtils.ftpLogOut();
		}
		return rtn;
	}
	/**上传文件夹下的所有文件，上传失败时会自动重连再试一次
	 * @param localPath  			文件目录所在的目录
	 * @param remotePath			服务器的目录路径
	 * @param connectionTimeout		连接超时时间
	 * @return 0 成功，1 本地路径不是目录，其他为登录或上传的错误码
	 */
	public int uploadPath(String localPath, String remotePath, int connectionTimeout){
		int rtn = 0;
		uploadTime = 0;
		Log.i(TAG,"localPath:"+localPath+";remotePath:"+remotePath);
		// A null path or a path that is not a directory returns 1 without connecting to the
		// server.
		if(localPath != null && new File(localPath).isDirectory()){
			ArrayList<File> localFileList = new ArrayList<File>();
			FileCfg.getDirectoryFile(localPath, localFileList);
			File[] maxFileList = FileCfg.maxFileList(localFileList);
			int len = maxFileList.length;						
			rtn = ftpUtils.ftpLogin(serverIP, port, user, password, connectionTimeout);
			if(rtn==0){
				for(int i=0; i<len; i++){
					for(int j=0; j<2; j++){//最多尝试两次，失败后重新登录再试一次
						// The remote name is remotePath plus the text from the last "/" of the
						// absolute path, so "/sdcard/logs/a.txt" with "/up" gives "/up/a.txt",
						// while "/up/" would give "/up//a.txt".
						rtn = ftpUtils.upLoadFile(maxFileList[i].getAbsolutePath(), remotePath+maxFileList[i].getAbsolutePath().substring(maxFileList[i].getAbsolutePath().lastIndexOf("/")));
						Log.i(TAG,"uploadFile result:"+rtn);
						// The second attempt always ends the loop; after a first failure the
						// session is dropped and re-established, a failed re-login leaves its code
						// in rtn and stops retrying.
						if(j==1||rtn==0){
							break;
						}else{
							ftpUtils.ftpLogOut();
							rtn = ftpUtils.ftpLogin(serverIP, port, user, password, connectionTimeout);
							if(rtn==0){
								reUpload++;
							}else{
								break;
							}
						}
					}
					// A file that still fails ends the whole directory upload, so later files are
					// skipped and uploadTime covers only the files that succeeded.
					if(rtn!=0){
						break;
					}
					uploadTime += ftpUtils.getUpLoadTime();
				}
			}
			// Logout runs here even when the initial login failed.
			ftpUtils.ftpLogOut();
		}else{
			Log.i(TAG,"path:"+localPath+" isn't a path.or path is not exits");
			rtn = 1;
		}
		return rtn;
	}
	/**获取上传文件夹所有文件的时间
	 * @return
	 */
	public long getUploadTime_Path(){
		return uploadTime;
	}
	/**获取上传文件的时间
	 * @return
	 */
	public long getUploadTime_File(){
		return ftpUtils.getUpLoadTime();
	}
	/**获取上传文件夹自动重连上传文件的次数
	 * @return
	 */
	public int getReUploadTime(){
		return reUpload;
	}
	/**更新应用
	 * @param context								上下文
	 * @param isStart								是否自动安装应用
	 * @return 0 成功，其他为登录或下载的错误码
	 */
	public int updateApp(Context context, boolean isStart){
		int rtn;
		AppInfo app = new AppInfo(context);
		String appName = app.getAppName();
		String currentVersion = app.getAppVersion();
		Log.i(TAG, "updateApp appName:"+appName+" ;currentVersion:"+currentVersion);
		// Uses a fixed timeout of 5000 instead of a caller-supplied one.
		rtn = ftpUtils.ftpLogin(serverIP, port, user, password, 5000); 
        if(rtn==0){
    		rtn = ftpUtils.downLastVersionApp(appName, currentVersion);    		
        	ftpUtils.ftpLogOut();
		}
        // Installation happens only when isStart is true and both login and download returned 0.
        if(isStart&&rtn==0){
        	String lastVersionName = ftpUtils.getLastAppVersionName();	    	
	    	SystemLib systemLib = new SystemLib(context);
	    	// The APK path joins the download directory and the version name directly with no
	    	// separator added, so the directory string must carry its own trailing separator.
	    	systemLib.installAPK(context, FtpUtils.getFtpAppDownLoadPath()+lastVersionName);
        }
        
        return rtn;
	}
	/**设置app下载的保存路径
	 * @param appDirectory
	 */
	public static void setFtpAppDownLoadPath(String appDirectory){
		FtpUtils.setFtpAppDownLoadPath(appDirectory);
	}
	/**获取app下载的保存路径
	 * @return
	 */
	public static String getFtpAppDownLoadPath(){
		return FtpUtils.getFtpAppDownLoadPath();
	}
	/**中断当前的传输
	 * @return
	 */
	public boolean aboat(){
		boolean result = false;
		try {
			result = ftpUtils.abort();
		} catch (IOException e) {			
			e.printStackTrace();
		}
		return result;
	}
}
