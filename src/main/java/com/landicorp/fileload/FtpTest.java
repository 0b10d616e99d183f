/*
 * Uploads one local file to an FTP server using a new Apache Commons Net FTPClient each time, and
 * echoes protocol commands to standard output. It returns "1" only when login, the reply code,
 * entering remotePath and storing the file all succeed, and "0" otherwise. IOExceptions become
 * RuntimeExceptions, and the client is disconnected in finally.
 */
package com.landicorp.fileload;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;

import org.apache.commons.net.PrintCommandListener;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

public class FtpTest {
	/**
	 * 上传单个文件到FTP服务器
	 * 
	 * @return 上传成功为"1"，登录或上传失败为"0"
	 */
	public String ftpUpload(String ip, String port, String username, String password,String remotePath,String localPath,String fileName) {

		String confirm = "0";
		FTPClient ftpClient = new FTPClient();
		
		ftpClient.addProtocolCommandListener(new PrintCommandListener(new PrintWriter(System.out)));

		try {
			// 创建连接，此处端口为String类型
			ftpClient.connect(ip, Integer.parseInt(port));
			// 登录请求
			boolean hasLogin = ftpClient.login(username, password);
			int reply = ftpClient.getReplyCode();
			// 参数1：登录参数，2:回应码
			if (hasLogin && FTPReply.isPositiveCompletion(reply)) {
				// The makeDirectory result is ignored, so an existing directory does not matter;
				// only changeWorkingDirectory decides whether the file can be stored.
				ftpClient.makeDirectory(remotePath);
				boolean stored = ftpClient.changeWorkingDirectory(remotePath);
				
				ftpClient.setBufferSize(1024);
				ftpClient.setControlEncoding("UTF-8");
				ftpClient.enterLocalPassiveMode();
				ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
				// 上传单个文件
				try (InputStream tmpln = new FileInputStream(localPath+fileName)) {
					// If changing directory failed, the && short-circuits and storeFile is never
					// called, so nothing is uploaded.
					stored = stored && ftpClient.storeFile(fileName, tmpln);
				}
				if (stored) {
					confirm = "1";
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException("FTP客户端出错！", e);
		} finally {
			try {
				ftpClient.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
				throw new RuntimeException("关闭FTP连接发生异常！", e);
			}
		}
		return confirm;
	}
}
