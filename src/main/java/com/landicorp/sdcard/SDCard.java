/*
 * Answers questions about Android's primary external storage: whether it is mounted, its root path
 * with a trailing separator, and its total and free space in whole megabytes, computed from StatFs
 * block counts. Every size query checks the mount state first and yields 0 when storage is
 * unmounted; the secondary card path comes from an environment variable.
 */
package com.landicorp.sdcard;

import android.os.Environment;
import android.os.StatFs;

import com.landicorp.poslog.Log;

import java.io.File;

/**
 * sd卡信息类，提供sd卡挂载状态、路径及容量查询
 */
public class SDCard {
	private static final String TAG = "landi_tag_andcomlib_SDCard";

	/**
	 * 判断SDCard是否存在
	 *
	 * @return true:存在；false：不存在
	 */
	public boolean isSDCardMount() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 内部sd卡路径
	 */
	public String getSDCardPath() {

		String sd = null;

		// When storage is not mounted, sd stays null and null is returned.
		if (isSDCardMount()) {
			sd = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
			Log.i(TAG, "SDCard path:" + sd);
		}

		return sd;

	}

	private long getBlockSize() {
		return isSDCardMount() ? new StatFs(getSDCardPath()).getBlockSize() : 0;
	}

	private long getTotalBlock() {
		return isSDCardMount() ? new StatFs(getSDCardPath()).getBlockCount() : 0;
	}

	private long getAvailableBlocks() {
		return isSDCardMount() ? new StatFs(getSDCardPath()).getAvailableBlocks() : 0;
	}

	/**
	 * 获取总容量
	 *
	 * @return MB单位
	 */
	public long getTotalSize() {

		long total = 0;
		// Bytes are truncated to whole MB: 1,000,000 blocks of 4096 bytes give 4,096,000,000 /
		// 1024 / 1024 = 3906.
		total = getTotalBlock() * getBlockSize() / 1024 / 1024;

		return total;
	}

	/**
	 * 获取可获取容量
	 *
	 * @return MB单位
	 */
	public long getAvailableSize() {

		long as = 0;
		as = (getBlockSize() * getAvailableBlocks() / 1024 / 1024);

		return as;
	}

	/**
	 * 获取外置SD卡路径
	 *
	 * @return 应该就一条记录或空
	 */
	public String getOutSDCardPath() {
		// Null when the variable is not set in the process environment.
		return System.getenv("SECONDARY_STORAGE");
	}

}
