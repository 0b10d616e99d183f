/*
 * Integer result codes for file transfer operations: 0 means success and each value from 1 to 10
 * names one kind of failure, such as connect, login, directory, upload, download or logout errors,
 * or an upload whose file is already current.
 */
package com.landicorp.fileload;

public class EM_RETURN {
	/**
	 * 操作成功
	 */
	public static final int EM_SUCCESS = 0;
	/**
	 * 操作失败
	 */
	public static final int EM_ERROR = 1;
	/**
	 * 连接失败
	 */
	public static final int EM_CONNECT_ERROR = 2;
	/**
	 * 连接超时
	 */
	public static final int EM_CONNECT_TIMEOUT = 3;
	/**
	 * 登陆失败
	 */
	public static final int EM_LOGIN_ERROR = 4;
	/**
	 * 创建目录失败
	 */
	public static final int EM_MK_DIR_ERROR = 5;
	/**
	 * 上传文件失败
	 */
	public static final int EM_UPLOAD_ERROR = 6;
	/**
	 * 文件不存在
	 */
	public static final int EM_FILE_NO_FIND = 7;
	/**
	 * 登出失败
	 */
	public static final int EM_LOGOUT_ERROR = 8;
	/**
	 * 下载文件失败
	 */
	public static final int EM_DOWNLOAD_ERROR = 9;

	/**
	 * 上传文件已经是最新的版本
	 */
	public static final int EM_LAST_VERSION = 10;

}
