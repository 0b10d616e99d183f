/*
 * Extends the Apache Commons Net FTP client to connect and log in, upload and download files, and
 * check a remote app directory for a newer build of an application by reading version text out of
 * file names. A session runs through ftpLogin (connect, then login), then transfers or version
 * checks, then ftpLogOut. Failures are mostly reported as integer codes (0 success, 1 listing
 * failed, 2 connect failed, 3 connect timed out, 4 login failed, 5 directory or local file
 * creation failed, 6 upload failed, 7 file missing or name invalid, 9 download failed, 10 already
 * newest), with the last exception message kept in errLog. The version checks and directory
 * helpers change the server's working directory, so later relative paths resolve from wherever the
 * last call left it.
 */
package com.landicorp.fileload;

import android.os.Environment;

import com.landicorp.config.ServerSetting;
import com.landicorp.file.FileCfg;
import com.landicorp.poslog.Log;
import com.landicorp.sdcard.SDCard;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.TimeZone;

import org.apache.commons.net.PrintCommandListener;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPClientConfig;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.io.CopyStreamEvent;
import org.apache.commons.net.io.CopyStreamListener;

public class FtpUtils extends FTPClient{
	private final static String TAG = "landi_tag_andcomlib_FtpUtils";
	/**
	 * Local folder that downApp writes into; it is static, so setFtpAppDownLoadPath changes it for
	 * every instance.
	 */
	private static String FTP_APP_DOWNLOAD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator + "TestApp/";
	/**
	 * Remote directory that is listed when searching for app versions.
	 */
	private final static String FTP_APP_PATH = "/app";
	/**
	 * Last exception message; it is read and written only through the synchronized getLastErr and
	 * setLastErr.
	 */
	String errLog;
	public String lastAppVersionName;
	/**
	 * beginTime and currentTime bracket the storeFile call in upLoadFile and give getUpLoadTime
	 * its result.
	 */
	long beginTime;
	long currentTime;
	String sdCardPath = new SDCard().getSDCardPath();
	
	public FtpUtils() {
		setLogPrint(true);
	}
	public FtpUtils(boolean isPrint) {
		setLogPrint(isPrint);
	}
	private static CopyStreamListener createListener()
	{
		return new CopyStreamListener()
		{
			private long megsTotal;

			public void bytesTransferred(CopyStreamEvent event)
			{
				bytesTransferred(event.getTotalBytesTransferred(),
						event.getBytesTransferred(), event.getStreamSize());
			}

			public void bytesTransferred(long totalBytesTransferred,
										 int bytesTransferred, long streamSize)
			{
				// Counts whole 1024-byte units, e.g. 5000 bytes transferred gives 4.
				long megs = totalBytesTransferred / 1024;

				for (long l = this.megsTotal; l < megs; l++)
				{}

				this.megsTotal = megs;
			}
		};
	}
	public static String getFtpAppDownLoadPath() {
		return FTP_APP_DOWNLOAD_PATH;
	}
	public static void setFtpAppDownLoadPath(String ftpAppDownLoadPath) {
		FTP_APP_DOWNLOAD_PATH = ftpAppDownLoadPath;
	}
	public String getLastAppVersionName() {
		return lastAppVersionName;
	}
	public synchronized String getLastErr() {
		Log.i(TAG, "getLastErr:"+errLog);
		return errLog;
	}
	private synchronized void setLastErr(String errLog) {
		Log.i(TAG, "setLastErr:"+errLog);
		this.errLog = errLog;
	}
	/**
	 * Each call with true adds another console listener, so calling it again after the default
	 * constructor prints every command twice.
	 */
	public void setLogPrint(boolean isSet) {
		if (isSet) {
			// 输出控制台消息到标准流,用以查看发送的ftp命令和状态响应码
			addProtocolCommandListener(new PrintCommandListener(new PrintWriter(System.out), true));
		}
		
	}
	/**
	 * 设置
	 */
	private void setPar(int buffersize,int timeout) {
		// Called from __ftpConnect before connect, giving a 4096-byte buffer and a 15-minute
		// (900000 ms) data timeout.
		setControlEncoding("utf-8");
		// 设置为被动模式，必须在数据连接之前
		enterLocalPassiveMode();
		setBufferSize(buffersize);
		// 等待 数据连接超时
		setDataTimeout(timeout);
	}
	/**
	 * 连接FTP服务
	 * 
	 * @param server
	 *            地址
	 * @param port
	 *            端口
	 * @param time
	 *            超时
	 * @return
	 */
	public int __ftpConnect(String server, int port, int time) {
		// Stays 2 for any IOException whose message is not exactly "Connection timed out".
		int retValue = 2;
		FTPClientConfig conf = new FTPClientConfig();
		// The server's time zone is taken to be the device's default, which affects how listing
		// timestamps are read.
		conf.setServerTimeZoneId(TimeZone.getDefault().getID());
		configure(conf);
		setConnectTimeout(time);
		setPar(1024 * 4, 1000 * 60 * 15);
		try {
			connect(ServerSetting.host(server), ServerSetting.port(port));
			int reply = getReplyCode();
			// The greeting after connect must be a 2xx reply; anything else disconnects and
			// reports 2.
			if (!FTPReply.isPositiveCompletion(reply)) {
				disconnect();
				Log.i(TAG, "登录FTP服务失败！");
				return 2; // 登录FTP服务器失败
			} else {
				retValue = 0; // 连接FTP服务器成功
			}
		} catch (IOException e) {
			setLastErr(e.getMessage());
			if (e.getMessage().equals("Connection timed out"))
				retValue = 3;
			e.printStackTrace();
		}
		return retValue;
	}
	/**
	 * 以用户名和密码 登录FTP服务器
	 * 
	 * @param username
	 * @param password
	 * @return
	 */
	public boolean __ftpLogin(String username, String password) {
		boolean isSucess = false;
		try {
			isSucess = login(username, password);
			if (!isSucess) {
				disconnect();
			}
			this.setFileType(BINARY_FILE_TYPE);
			FTPClientConfig config = new FTPClientConfig("WINDOWS");
			config.setServerLanguageCode("zh");
		} catch (IOException e) {
			e.printStackTrace();
			setLastErr(e.getMessage());
		}
		return isSucess;
	}
	/**
	 * 连接FTP服务器
	 */
	public  int ftpLogin(String host,int port,String user,String password,int timeOut) {
		// Installed before connecting so it is active for every later transfer on this client.
		this.setCopyStreamListener(createListener());
		// Returns 0, 2 or 3 from the connect step, or 4 if connect succeeded but the login was
		// refused.
		int r = __ftpConnect(host, port, timeOut);
		if (r == 0) {
			// Ftp连接成功
			if (!__ftpLogin(user, password)) {
				r = 4; // 登录失败，请检查用户名称和密码
			}
		}
		return r;
	}
	/**
	 * 关闭FTP服务器的连接
	 * 
	 * @return
	 */
	public boolean __ftpDisconnect() {
		boolean retValue = false;
		try {
			disconnect();
			retValue = true;
		} catch (IOException e) {
			e.printStackTrace();
			setLastErr(e.getMessage());
			Log.i(TAG, "关闭FTP服务器的连接异常！");
		}
		return retValue;
	}

	/**
	 * 退出登录
	 * 
	 * @return
	 */
	public boolean __ftpLogOut() {
		boolean retValue = false;
		if (isConnected()) {
			try {
				retValue = logout();
				if (retValue) {
					Log.i(TAG, "成功退出服务器");
				}
			} catch (IOException e) {
				e.printStackTrace();
				setLastErr(e.getMessage());
				Log.i(TAG, "退出FTP服务器异常！");
			}
		}
		return retValue;
	}
	/**
	 * 退出FTP服务器登录，断开连接
	 * 
	 * @return
	 */
	public boolean ftpLogOut() {
		// Disconnect is attempted even when logout fails, and a failed disconnect turns the result
		// false even after a good logout.
		boolean flag = __ftpLogOut();
		if (!__ftpDisconnect()) {
			flag = false;
		}
		return flag;
	}

	/**
	 * 返回的是FTP服务根目录下的名称fileName文件 ，如果目录不存在则 创建目录并转到该目录下
	 * 
	 * @param remoteFileName
	 *            远程文件路径+名称(remoteFileName) 例如：1/2/3aa.txt
	 * @return
	 */
	public boolean mkDirAndChangeWorkDir(String remoteFileName) {
		// With no "/" the name is left alone and the current working directory is used, returning
		// true.
		boolean ret = true;
		if (remoteFileName.contains("/")) {
			Log.i(TAG, "remoteFileName:"+remoteFileName.substring(remoteFileName.lastIndexOf("/") + 1));
			String directory = remoteFileName.substring(0,
					remoteFileName.lastIndexOf("/") + 1);
			Log.i(TAG, "directory:"+directory);
			try {
				// 创建服务器远程目录结构，创建失败直接返回
				if (!directory.equalsIgnoreCase("/")
						&& !changeWorkingDirectory(directory)) {
					// 如果远程目录不存在，则递归创建远程服务器目录
					int start = 0;
					int end = 0;
					// Trace for "1/2/3aa.txt": directory is "1/2/"; start=0, end=1 gives "1"; then
					// start=2, end=3 gives "2"; then indexOf returns -1 and the loop ends. Each
					// segment is entered relative to the previous one, and is created first if it
					// cannot be entered.
					if (directory.startsWith("/")) {
						start = 1;
					} else {
						start = 0;
					}
					end = directory.indexOf("/", start);
					while (true) {
						// Cutting from remoteFileName is the same as cutting from directory,
						// because directory is its prefix and every index lies within it.
						String subDirectory = remoteFileName.substring(start,
								end);
						Log.i(TAG, "changeWorkingDirectory:"+subDirectory);
						if (!changeWorkingDirectory(subDirectory)) {
							if (makeDirectory(subDirectory)) {
								changeWorkingDirectory(subDirectory);
							} else {
								Log.i(TAG, "创建目录失败");
								return false;
							}
						}
						
						start = end + 1;
						end = directory.indexOf("/", start);
						
						// 检查所有目录是否创建完毕
						if (end <= start) {
							break;
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				setLastErr(e.getMessage());
				ret = false;
			}
		}
		return ret;
	}

	/**
	 * 上传文件
	 * 
	 * @param localFile
	 *            本地文件路径+名称fileName
	 * @param remoteFile
	 *            远程文件路径+名称(remoteFileName) 例如：1/2/3/aa.txt
	 * @return
	 */
	public int upLoadFile(String localFile, String remoteFile) {
		int ret = 0;
		FileInputStream in = null;
		Log.i(TAG, "localFile:"+localFile+" ; remoteFile:"+remoteFile);
		// 判断目录是否存在，不存在则创建，存在则改变目录
		if (mkDirAndChangeWorkDir(remoteFile)) {
			try {
				in = new FileInputStream(localFile);
				// Timing is recorded only when the local file opened, so getUpLoadTime keeps the
				// previous values after a code 5 or 7.
				beginTime = System.currentTimeMillis();
				// Only the last name part is sent, because the working directory was already moved
				// to its folder; "1/2/aa.txt" stores "aa.txt", while "/aa.txt" (last slash at
				// index 0) is sent unchanged.
				boolean ret2 = __upLoadDo(remoteFile.lastIndexOf("/") > 0 ? remoteFile.substring(remoteFile.lastIndexOf("/") + 1) : remoteFile, in);
				currentTime = System.currentTimeMillis();
				if (ret2) {
					ret = 0;
				} else {
					ret = 6;// 上传文件失败
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				setLastErr(e.getMessage());
				ret = 7;// 本地文件不存在
			} finally {
				assert in != null;
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			}
		} else {
			ret = 5;//创建服务器远程目录错误
		}
		return ret;
	}
	//返回上传文件耗时
	public long getUpLoadTime() {
		// Milliseconds spent in the last storeFile call; 0 until an upload has run.
		return currentTime - beginTime;
	}
	/**
	 * Closes the stream it was given, whether storeFile succeeds or throws; any exception gives
	 * false.
	 */
	private boolean __upLoadDo(String remoteFile, InputStream in) {
		boolean result = false;
		try {
			result = storeFile(remoteFile, in);
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	/**
	 * Returns 7 when the server gives no data stream, 9 on any local or transfer IO error,
	 * otherwise 0.
	 */
	public int __downLoadFile(String remoteFile, String localFile) {
		int ret = 0;
		InputStream in = null;
		FileOutputStream out = null;
		try {
			setBufferSize(1024);
			setFileType(BINARY_FILE_TYPE);
			in = retrieveFileStream(remoteFile);
			if (in == null) {
				return 7;
			}
			// Creates or truncates the local file, then copies the remote stream into it in
			// 1024-byte reads.
			out = new FileOutputStream(localFile);
			byte[] bytes = new byte[1024];
			int c;
			while ((c = in.read(bytes)) != -1) {
				out.write(bytes, 0, c);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			ret = 9;// 下载文件失败
		} catch (IOException e) {
			e.printStackTrace();
			ret = 9;// 下载文件失败
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
				// 读取传输结束的应答，之后的命令才能对上各自的应答
				if (in != null && !completePendingCommand()) {
					ret = 9;// 下载文件失败
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	/**
	 * 下载文件
	 * 
	 * @param localFile
	 *            本地文件路径+名称fileName
	 * @param remoteFile
	 *            远程文件路径+名称(remoteFileName) 例如：1/2/3/aa.txt
	 * @return
	 */
	public int downLoadFile(String localFile,String remoteFile) {
		// Argument order here is local then remote, the reverse of __downLoadFile.
		int ret = 0;
		FileCfg fileCfg = new FileCfg();
		Log.i(TAG, "localFile:"+localFile+" ; remoteFile:"+remoteFile);
		// The local file must be creatable first; otherwise code 5 is returned and nothing is
		// fetched.
		if (fileCfg.mkFile(localFile))
		{
			ret = __downLoadFile(remoteFile, localFile);
		}else ret = 5;
		return ret;
	}
	/**
	 * @param fileName 如QR7021_V01_B06.apk
	 * @return
	 */
	public int downApp(String fileName) {
		// The local target is the download folder plus the name, and the remote source is the
		// "/app" directory plus the same name.
		return downLoadFile(FTP_APP_DOWNLOAD_PATH + fileName, FTP_APP_PATH + File.separator + fileName);
	}
	
	/**
	 * 根据当前APP当前版本获取FTP服务器最新版本，并自动下载到默认路径(FTP_APP_DOWNLOAD_PATH)内
	 * @param currentAppName 应用名称
	 * @param currentVersion 应用版本
	 * @return error code
	 */
	public int downLastVersionApp(String currentAppName,String currentVersion) {
		Log.i(TAG, "downLastVersionApp appName:"+currentAppName+";currentVersion:"+currentVersion);
		// Also moves the working directory to the app directory when it succeeds.
		FTPFile[] ftpFiles = getFtpFiles(FTP_APP_PATH);//获取FTP应用目录文件
		String lastVersion,lastVersionFileName;
		int ret;
		if (ftpFiles == null) {
			Log.i(TAG, "ftp login error.check the wifi connect");
			ret = 1;
		} else {
			//从FTP服务器获取当前应用最新文件名
			lastVersionFileName = getLastVersionFileName(ftpFiles,currentAppName);
			// Set even when null, so getLastAppVersionName reflects the most recent search.
			lastAppVersionName = lastVersionFileName;
			if (lastVersionFileName != null) {
				lastVersion = getVersion(lastVersionFileName);
				Log.i(TAG, "currentVersion:"+currentVersion+" ;lastVersion:"+lastVersion);
				// Versions are compared as plain strings character by character, so "1.2" sorts
				// after "1.10" and counts as newer.
				if (lastVersion == null || currentVersion.compareTo(lastVersion) >= 0) {
					android.util.Log.i(TAG, "current version is the last");
					ret = 10; //FTP服务器版本小于等于当前版本，或文件名中没有版本
				} else {
					//注意：downApp(lastVersionFileName)，lastVersionFileName为完整包名，不能为版本号
					//因为getLastVersionFileName返回值已为完整包名称
					//如QR7021_V01_B.01
					if (isPlainFileName(lastVersionFileName)) {
						ret = downApp(lastVersionFileName);
					} else {
						Log.i(TAG, "invalid file name:"+lastVersionFileName);
						ret = 7;
					}
				}
			} else ret = 7;//无法从FTP服务器上找到此应用。
		}
		return ret;
	}
	/**
	 * 判断服务器返回的文件名是否为不含目录部分的单一文件名
	 * @param name 文件名
	 * @return true表示为单一文件名
	 */
	private static boolean isPlainFileName(String name) {
		return name.length() > 0
				&& name.indexOf('/') < 0
				&& name.indexOf('\\') < 0
				&& !name.equals(".")
				&& !name.equals("..");
	}
	/**
	 * 判断所传参数应用是否可以从服务器获得更新
	 * @param currentAppName 应用名称
	 * @param currentVersion 应用版本
	 * @return error code
	 */
	public boolean isUpdateApp(String currentAppName,String currentVersion) {
		// Same search and comparison as downLastVersionApp, but only reports whether a newer
		// version exists; a failed listing or missing app gives false.
		FTPFile[] ftpFiles = getFtpFiles(FTP_APP_PATH);//获取FTP应用目录文件
		String lastVersion,lastVersionFileName;
		if (ftpFiles == null) {
			Log.i(TAG, "ftp login error.check the wifi connect");
		} else {
			//从FTP服务器获取当前应用最新文件名
			lastVersionFileName = getLastVersionFileName(ftpFiles,currentAppName);
			if (lastVersionFileName != null) {
				lastVersion = getVersion(lastVersionFileName);
				Log.i(TAG, "currentVersion:"+currentVersion+" ;lastVersion:"+lastVersion);
				if (lastVersion == null || currentVersion.compareTo(lastVersion) >= 0) {
					android.util.Log.i(TAG, "current version is the last");
					return false;
				} else {
					return true;
				}
			} 
		}
		return false;
	}
	/**
	 * 获取pathName路径的目录
	 * @param pathName
	 * @return
	 */
	public FTPFile[] getFtpFiles(String pathName) {
		// Returns null when the directory cannot be entered or listing throws; a successful change
		// leaves the working directory at pathName.
		FTPFile[] ftpFiles = null;
		try {
			Log.i(TAG, "changeWorkingDirectory:"+pathName);
			boolean isChange = changeWorkingDirectory(pathName);
			Log.i(TAG, "changeWorkingDirectory "+pathName+" :"+isChange);
			if (isChange) {
				Log.i(TAG, "getFtpFiles pathName:"+pathName);
				ftpFiles = listFiles();
				Log.i(TAG, "getFtpFiles end");
				if (ftpFiles != null) {
					for (FTPFile ftpFile : ftpFiles) {
						Log.i(TAG, ftpFile.getName());
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ftpFiles;
	}
	
	/**
	 * Returns the first listed name containing the app prefix whose extracted version equals the
	 * given version, or null.
	 */
	private String getVersionFileName(FTPFile[] ftpFiles,String currentAppName,String version) {
		String ret = null;
		String optAppName = setAppName(currentAppName);
		for (FTPFile ftpFile : ftpFiles) {
			String fileName = ftpFile.getName();
			if (fileName.contains(optAppName)) {
				String version2 = getVersion(fileName);
				if (version.equals(version2)) {
					ret = fileName;
					break;
				}
			}
		}
		if (ret == null) Log.i(TAG, optAppName+" "+version+" is not found");
		return ret;
	}
	/**
	 * 关联appName
	 * @param currentAppName
	 * @return
	 */
	private String setAppName(String currentAppName) {
		// Builds the prefix used to match server names: "QR7021-test" and "QR7021_V01" both give
		// "QR7021_", "QR7021" gives "QR7021_", and a name containing "." but no "-" or "_" is kept
		// as is.
		String optAppName = currentAppName;
		if (currentAppName.contains("-")) {
			optAppName = currentAppName.split("-")[0]+"_";
		} else if (currentAppName.contains("_")) {
			optAppName = currentAppName.split("_")[0]+"_";
		} else if (currentAppName.contains(".")) {
			Log.i(TAG, "appName contains '.'");
		} else {
			optAppName += "_";
		}
		return optAppName;
	}
	/**
	 * 输入IP根目录，输出最新版本应用名称
	 * @param ftpFiles：FTP服务器目录
	 * @param currentAppName：当前应用名称，可包含-,_
	 * @return 返回FTP服务器应用名/null
	 */
	private String getLastVersionFileName(FTPFile[] ftpFiles,String currentAppName) {
		// Starts from the prefix itself and keeps the case-insensitively greatest name that
		// contains it. A name with the prefix in the middle, such as "A_QR7021_x", sets the found
		// flag but sorts below the prefix, so the prefix alone can be returned and later yields no
		// version.
		String optAppName = setAppName(currentAppName);
		String lastVersionFileName = optAppName;
		boolean appFlag = false;
		for (FTPFile ftpFile : ftpFiles) {
			String fileName = ftpFile.getName();
			if (fileName.contains(optAppName)) {
				appFlag = true;
				if (lastVersionFileName.compareToIgnoreCase(fileName) < 0) {
					lastVersionFileName = fileName;
				}
			}
		}
		if (appFlag) {
			Log.i(TAG, "lastVersion:"+lastVersionFileName);
		} else {
			lastVersionFileName = null;
			Log.i(TAG, optAppName+" is not exists in ftp server");
		}
		return lastVersionFileName;
	}
	/**
	 * 从应用名称中获取应用版本号
	 * @param appName 应用名称
	 * @return 版本号
	 */
	private String getVersion(String appName) {
		// Takes the first "_" part containing "V", "." and "Build" and returns the text between
		// its first "V" and "Build": "QR7021_V1.2Build20.apk" gives "1.2".
		String dataStr = null;
		String[] aArray = appName.split("_");
		for (String string : aArray) {
			if (string.contains("V")&&string.contains(".")&&string.contains("Build")) {
				dataStr= string.substring(string.indexOf("V")+1, string.indexOf("Build"));
				break;
			}
		}
		return dataStr;
	}
	/**
	 * 获取应用包内时间戳
	 * @param appName
	 * @return 时间戳
	 */
	private String getBuildTime(String appName) {
		// Returns the text after "Build" only when it appears exactly once, e.g.
		// "QR7021_V1.2Build20.apk" gives "20.apk"; otherwise null.
		String timeStemp = null;
		String[] aArray = appName.split("Build");
		if (aArray != null && aArray.length == 2) {
			timeStemp=aArray[1];
		}
		return timeStemp;
	}
}
