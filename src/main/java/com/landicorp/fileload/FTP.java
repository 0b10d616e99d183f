/*
 * Wraps one Apache Commons Net FTPClient, created in the constructor, and uses the stored host,
 * port and credentials to move files between the device and an FTP server. ftpLogin must succeed
 * first: it connects, logs in, and sets passive mode, binary type, buffer size and data timeout on
 * the shared client. The transfer methods then reuse that session and its server working
 * directory, which uploadFile and downloadFile change as they go. The directory methods recurse
 * through those file methods, handling files before subdirectories. ftpLogOut ends the session.
 */
package com.landicorp.fileload;

import com.landicorp.poslog.Log;
import com.landicorp.system.ProductInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.TimeZone;

import org.apache.commons.net.PrintCommandListener;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPClientConfig;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

/**
 * FTP File Service, based on apache.commons.net
 * <p>
 * Connects to an ftp server, uploads and downloads files and directories.
 * 
 * FTP 服务
 * 
 */

public class FTP {

	private static final String TAG = "landi_tag_andcomlib_ftp";

	// FTP client
	private FTPClient ftpClient;
	// FTP server ip
	private String strIp;
	// FTP服务器端口
	private int intPort;
	// 服务器的用户名
	private String user;
	// 服务器的密码
	private String password;

	/**
	 * 
	 * ftp设备初始化 初始化必须设置ftp服务器的ip,端口号,用户名,密码,以备登陆ftp服务器使用
	 * 
	 * @param strIp
	 *            ##ip地址
	 * @param intPort
	 *            ##ftp端口号
	 * @param user
	 *            ##ftp用户名
	 * @param password
	 *            ##ftp密码
	 * 
	 */
	public FTP(String strIp, int intPort, String user, String password) {
		super();
		this.strIp = strIp;
		this.intPort = intPort;
		this.user = user;
		this.password = password;
		// The listener prints every command sent and reply received on this client to standard
		// output; a client set later through setFtpClient does not get it from here.
		ftpClient = new FTPClient();
		ftpClient.addProtocolCommandListener(new PrintCommandListener(
				new PrintWriter(System.out)));
	}

	/**
	 * 
	 * 设置ftp连接缓冲区长度和数据传输超时时间
	 * 
	 * @param bufferSizes
	 *            ##连接缓冲区长
	 * @param dataTimeout
	 *            ##数据传输超时时间
	 * 
	 */
	private void setPar(int bufferSizes, int dataTimeout) {
		// Reached only from ftpLogin after a successful login, so the buffer is 4096 bytes and the
		// data timeout 30000 ms; passive mode makes the client open each data connection to the
		// server.
		ftpClient.setBufferSize(bufferSizes);
		ftpClient.setDataTimeout(dataTimeout);
		ftpClient.setControlEncoding("UTF-8");
		ftpClient.enterLocalPassiveMode();
	}

	/**
	 * 
	 * ftp登录服务器
	 * 
	 * @param timeOut
	 *            ##连接的超时时间
	 * @return ##if is true，login success，or is false，fail login
	 * 
	 */
	public boolean ftpLogin(int timeOut) {
		// 返回的值
		boolean isLogin = false;
		// Configuration and connect timeout are applied before connect; the server time zone is
		// taken as the device default, which affects how listing timestamps are read.
		FTPClientConfig config = new FTPClientConfig();
		config.setServerTimeZoneId(java.util.TimeZone.getDefault().getID());
		ftpClient.configure(config);
		ftpClient.setConnectTimeout(timeOut);
		// 连接ip和端口号
		Log.i(TAG, "ip:" + strIp + " ; port:" + intPort + " ; user:" + user
				+ " ; timeout:" + timeOut);
		try {
			// A port of zero or below falls back to the client's default FTP port.
			if (intPort > 0) {
				ftpClient.connect(strIp, intPort);
			} else {
				ftpClient.connect(strIp);
			}
			// The server greeting must be a 2xx reply; otherwise the socket is closed and false is
			// returned without sending credentials.
			if (!FTPReply.isPositiveCompletion(ftpClient.getReplyCode())) {
				ftpClient.disconnect();
				Log.i(TAG, "登录FTP服务失败！");
			} else {
				// 用账号,密码进行登录
				isLogin = ftpClient.login(user, password);
				// Transfer settings are applied only after the credentials are accepted; a
				// rejected login leaves the connection open and returns false.
				if (isLogin) {
					// 设置缓冲区，等待时间
					// 此处可以加入更多的配置
					setPar(1024 * 4, 1000 * 30);
					// 以二进制方式传输文件
					ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);
					Log.i(TAG, "恭喜" + user + "成功登陆FTP服务器");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.i(TAG, user + "登录FTP服务失败！");
		}
		return isLogin;
	}

	/**
	 * 
	 * ftp登出 离开ftp服务器一定要记得登出，断开连接
	 * 
	 * 
	 */
	public void ftpLogOut() {
		// 判断是否已连接
		if (ftpClient != null && ftpClient.isConnected()) {
			try {
				// A refused logout only skips the log line; the disconnect below still runs.
				boolean reuslt = ftpClient.logout();
				if (reuslt)
					Log.i(TAG, "成功退出服务器");
			} catch (IOException e) {
				e.printStackTrace();
				Log.i(TAG, "退出FTP服务器异常！");
			} finally {
				try {
					// Disconnect sits in finally so the socket is closed even when logout throws.
					ftpClient.disconnect();
				} catch (IOException e) {
					e.printStackTrace();
					Log.i(TAG, "关闭FTP服务器的连接异常！");
				}
			}
		}
	}

	/**
	 * 
	 * 上传固定的本地文件到ftp服务器上以机型命名的目录，失败时每秒从头重试，最多三次
	 * 
	 * @param strLocalFile
	 *            ##只用于日志输出
	 * @param strName
	 *            ##未使用
	 * 
	 * 
	 */
	public boolean upload(String strLocalFile, String strName) {
		boolean isUpload = false;
		InputStream input = null;
		try {
			Log.i(TAG, "第一次上传文件");
			// The remote directory is named after the device model; the makeDirectory and
			// changeWorkingDirectory results are ignored, so an existing directory is reused, and
			// the store below uses an absolute path.
			String str = ProductInfo.getModel();
			ftpClient.makeDirectory(str);
			ftpClient.changeWorkingDirectory(str);
			input = new FileInputStream(
					"/mnt/sdcard/EPT-SDK V2.25.exe");
			Log.i(TAG, "开始上传文件:" + strLocalFile + " ...");

			for (int tries = 1; ; tries++) {
				try {
					Log.i(TAG, "store file");
					((FileInputStream) input).getChannel().position(0);
					isUpload = ftpClient.storeFile("/" + str + "/debug.exe",
							input);
				} catch (Exception e) {
					e.printStackTrace();
					isUpload = false;
				}
				// At most three attempts with one second between them: fail, sleep, fail, sleep,
				// fail ends with false after two pauses.
				if (isUpload || tries == 3) {
					break;
				}
				Log.i(TAG, "sleep");
				Thread.sleep(1000);
			}
			Log.i(TAG, "重新上传文件结果:" + isUpload);
		} catch (Exception e) {
			e.printStackTrace();
			isUpload = false;
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return isUpload;
	}

	/**
	 * 
	 * 上传文件到ftp服务器
	 * 
	 * @param strLocalFile
	 *            ##上传文件的绝对路径，包含文件名
	 * @param strUrl
	 *            ##上传到ftp服务器上的路径，注意是以ftp服务器根目录为基准
	 * @return ##if true, success, false, failure
	 * 
	 */
	public boolean uploadFile(String strLocalFile, String strUrl) {
		File file = new File(strLocalFile);
		boolean flag = false;
		BufferedInputStream bin = null;

		try {
			// The target directory must already exist, because nothing here creates it; on success
			// the session stays in strUrl for later relative paths.
			if (!ftpClient.changeWorkingDirectory(strUrl)) {
				Log.i(TAG, strUrl + "目录进入失败");
				return flag;
			}
			bin = new BufferedInputStream(new FileInputStream(file));
			Log.i(TAG, file.getName() + "开始上传.....");
			// Elapsed milliseconds are measured around storeFile and logged only when the store
			// succeeds.
			long start = System.currentTimeMillis();
			// The remote name passed here is file.getName(), relative to strUrl.
			flag = ftpClient.storeFile(file.getName(), bin);
			if (flag) {
				long end = System.currentTimeMillis();
				Log.i(TAG, file.getName() + "上传成功." + "上传时间：" + (end - start));
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.i(TAG, file + "未找到");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (bin != null) {
				try {
					bin.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return flag;
	}

	/**
	 * 从FTP服务器上下载文件,支持断点续传
	 * 
	 * @param remoteFile
	 *            远程文件路径:需要是实际路径
	 * @param localFile
	 *            本地文件路径
	 * @return 成功返回true，否则返回false
	 * @throws IOException
	 */
	public boolean download(String remoteFile, String localFile)
			throws IOException {
		boolean flag = false;
		File outfile = new File(localFile);

		// 创建输出流
		OutputStream outputStream = null;

		ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);

		// 检查远程是否存在文件，获取远程文件的长度
		FTPFile[] files = ftpClient.listFiles(remoteFile);
		if (files.length != 1) {
			Log.i(TAG, "远程文件不唯一");
			return flag;
		}

		// Resume rule: a 400-byte local file and a 1000-byte remote one give a restart offset of
		// 400, and the other 600 bytes are appended. A local file of 1000 bytes or more returns
		// false, with the file left untouched.
		long lRemoteSize = files[0].getSize();
		if (outfile.exists()) {
			outputStream = new FileOutputStream(outfile, true);
			Log.i(TAG, "本地文件大小为:" + outfile.length());
			if (outfile.length() >= lRemoteSize) {
				Log.i(TAG, "本地文件大小大于远程文件大小，下载中止");
				outputStream.close();
				return flag;
			}
			// 进行断点续传
			ftpClient.setRestartOffset(outfile.length());
			// 下载文件，追加到本地文件
			try {
				flag = ftpClient.retrieveFile(remoteFile, outputStream);
			} finally {
				outputStream.close();
			}
		} else {
			// A new local file is written from offset zero; IOExceptions from listing or transfer
			// propagate, but the stream is always closed.
			outputStream = new FileOutputStream(outfile);
			try {
				flag = ftpClient.retrieveFile(remoteFile, outputStream);
			} finally {
				outputStream.close();
			}
		}
		return flag;
	}

	/**
	 * 
	 * 下载文件，从ftp服务器上的strUrl目录下名称为strName到本地的strPath目录
	 * 
	 * @param strName
	 *            ##需要下载的文件名称
	 * @param strPath
	 *            ##下载到本地的目录
	 * @param strUrl
	 *            ##在ftp服务器上的目录
	 * @return ##if is true, load successfully , or false is not
	 * 
	 */
	public boolean downloadFile(String strName, String strPath, String strUrl) {
		boolean flag = false;

		// Plain concatenation, so strPath needs a trailing separator: "/sdcard/" plus "a.txt"
		// gives "/sdcard/a.txt", while "/sdcard" gives "/sdcarda.txt".
		strPath = strPath + strName;

		// 用户接收从ftp服务器上获取的文件
		BufferedOutputStream out = null;
		try {
			// The directory change is not checked; if it fails, the relative retrieve below looks
			// up strName in whatever directory the session is already in.
			ftpClient.changeWorkingDirectory(strUrl);
			// The local file is created or truncated before the transfer, so a failed download
			// leaves an empty or partial file.
			out = new BufferedOutputStream(new FileOutputStream(strPath));
			Log.i(TAG, strName + "开始下载....");
			flag = ftpClient.retrieveFile(strName, out);
			if (flag) {
				Log.i(TAG, strName + "成功下载到" + strPath);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.i(TAG, strName + "下载失败");
		} finally {
			if (out != null)
				try {
					out.flush();
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		if (!flag) {
			Log.i(TAG, strName + "下载失败!!!");
		}
		return flag;
	}

	/**
	 * 
	 * 上传文件夹到strUrl目录
	 * 
	 * @param strDirectory
	 *            ##上传文件夹的绝对路径
	 * @param strUrl
	 *            ##上传到ftp服务器的目录，是在ftp服务器中的路径
	 * @return ##总是返回true
	 * 
	 * 
	 */
	public boolean uploadDirectory(String strDirectory, String strUrl) {
		// 获取全部文件 存入file
		File file = new File(strDirectory);
		// 返回的值
		boolean isUpload = true;
		// 原来的目录，临时的目录
		String upCurrentDirectory = strUrl, currectDirectory;
		try {
			// strUrl must end with a separator: "/up/" and local folder "logs" give "/up/logs/";
			// the makeDirectory result is ignored, so an existing remote folder is reused.
			currectDirectory = strUrl + file.getName() + "/";
			upCurrentDirectory = currectDirectory;
			ftpClient.makeDirectory(currectDirectory);
		} catch (IOException e) {
			e.printStackTrace();
			Log.i(TAG, upCurrentDirectory + "目录创建失败");
		}
		// listFiles is null when the path is not a readable directory, and the method then returns
		// true after only the folder creation attempt.
		File[] files = file.listFiles();
		if (files == null) {
			return isUpload;
		}
		int i;
		// 先传文件
		for (i = 0; i < files.length; i++) {
			// Files go before subfolders; single uploadFile results are discarded, so the return
			// value stays true.
			if (!files[i].isDirectory()) {
				// 进行上传文件
				uploadFile(files[i].getPath().toString(), upCurrentDirectory);
			}
		}
		// 递归调用方法
		for (i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				// Each subfolder recurses with the new remote path as its base, mirroring the
				// local tree one level deeper.
				uploadDirectory(files[i].getPath().toString(),
						upCurrentDirectory);
			}
		}
		return isUpload;
	}

	/**
	 * 
	 * 下载strUrl目录下面的全部文件到本地目录strPath下面
	 * 
	 * @param strPath
	 *            ##下载到本地的目录
	 * @param strUrl
	 *            ##要下载的ftp服务器strUrl下面的全部文件
	 * @return ##true，列出目录成功；false，列出目录时出现异常；
	 * 
	 * 
	 */
	public boolean downLoadDirectory(String strPath, String strUrl) {
		boolean isUpdate = false;
		try {
			// Only the last element of strUrl names the local folder: "/sdcard/" and "/pub/logs"
			// give "/sdcard/logs//"; the mkdirs result is not checked.
			String strCurrectName = new File(strUrl).getName();
			// 本地目录创建
			strPath += strCurrectName + "//";
			new File(strPath).mkdirs();
			// 列表文件的目录，存放
			FTPFile[] files = ftpClient.listFiles(strUrl);
			int i;
			// 进行文件的下载
			for (i = 0; i < files.length; i++) {
				// isPlainName skips ".", ".." and names holding slashes, so each local path built
				// from a listing entry stays under strPath.
				if (!files[i].isDirectory() && isPlainName(files[i].getName())) {
					downloadFile(files[i].getName(), strPath, strUrl);
				}
			}
			// 递归处理文件夹
			for (i = 0; i < files.length; i++) {
				if (files[i].isDirectory() && isPlainName(files[i].getName())) {
					// Recursion extends both the local path and the remote path; true is returned
					// once every listing succeeds, even if single downloads failed.
					downLoadDirectory(strPath, strUrl + "/" + files[i].getName());
				}
			}
			isUpdate = true;
		} catch (IOException e) {
			e.printStackTrace();
			Log.i(TAG, "下载文件夹失败");
		}
		return isUpdate;
	}

	/**
	 * Accepts only a non-empty single path element: "log.txt" passes, while "..", "a/b" or "a\b"
	 * fail.
	 */
	private static boolean isPlainName(String name) {
		return name != null && name.length() > 0 && !".".equals(name)
				&& !"..".equals(name) && name.indexOf('/') < 0
				&& name.indexOf('\\') < 0;
	}

	public FTPClient getFtpClient() {
		return ftpClient;
	}

	/**
	 * Other methods act on whatever client is set here, so a replacement must be connected by the
	 * caller or through ftpLogin, which configures the current client.
	 */
	public void setFtpClient(FTPClient ftpClient) {
		this.ftpClient = ftpClient;
	}

	public boolean main() throws IOException {

		// Builds a separate instance with fixed server settings; the login result is ignored, so
		// the upload is attempted and its result returned regardless.
		FTP ftptest = new FTP("192.168.1.101", 8989, "readCharacteristicNotification", "readCharacteristicNotification");
		ftptest.ftpLogin(5000);
		boolean isUploadSuccess = ftptest.uploadFile("/mnt/sdcard/XT320/itmp-record_all.raw", "/readCharacteristicNotification/itmp");
		ftptest.ftpLogOut();
		return isUploadSuccess;
	}

}
