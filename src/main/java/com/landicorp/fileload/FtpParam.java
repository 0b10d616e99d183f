/*
 * Holds an FTP server's host, port, user name and password, set once in the constructor and only
 * read afterwards; none of the values is checked.
 */
package com.landicorp.fileload;

/**
 * Address and account of an FTP server.
 */
public class FtpParam {
	private String ip;
	private int port;
	private String user;
	private String password;

	public FtpParam(String ip, int port, String user, String password) {
		this.ip = ip;
		this.port = port;
		this.user = user;
		this.password = password;
	}

	public String getIp() {
		return ip;
	}

	public int getPort() {
		return port;
	}

	public String getUser() {
		return user;
	}

	public String getPassword() {
		return password;
	}
}
