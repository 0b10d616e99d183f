/*
 * Static helpers build test data (fixed-pattern or random byte buffers, random ints, buffer
 * comparisons and an XOR checksum), and instance methods create, delete, write and read files and
 * directories. The write methods first create a missing file through mkFile, which creates parent
 * directories through mkDir, and only then open a stream. rmDir recurses through subdirectories
 * and uses rmFile for plain files. createRemoveFile, writeTest and fileTest run these steps
 * against a fileTest folder under the SD card path, and replaceTest rewrites a text file line by
 * line.
 */
package com.landicorp.file;

import android.content.Context;

import com.landicorp.poslog.Log;
import com.landicorp.sdcard.SDCard;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

public class FileCfg {
	private static final String TAG = "landi_tag_andcomlib_FileCfg";

	public static final int DATA_BUF_FF = 1;// 0xff
	public static final int DATA_BUF_00_TO_FF = 2;
	public static final int DATA_BUF_00 = 3;
	public static final int DATA_BUF_RADON = 4;

	/**
	 * Appends every regular file found at any depth to the caller's list without clearing it; a
	 * path that is not a directory or cannot be listed makes listFiles return null and adds
	 * nothing.
	 */
	public static void getDirectoryFile(String fileName, ArrayList<File> fileList) {
		File fileTest = new File(fileName);
		File files[] = fileTest.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					getDirectoryFile(f.getAbsolutePath(), fileList);
				} else {
					fileList.add(f);
				}
			}
		}
	}

	/**
	 * Copies the list into an array and sorts it ascending by length by swapping each earlier
	 * entry with any later, shorter one, so lengths 5, 2, 9 come back as 2, 5, 9.
	 */
	public static File[] maxFileList(ArrayList<File> fileList) {
		int nSize = fileList.size();
		File files[] = new File[nSize];
		for (int i = 0; i < nSize; i++) {
			files[i] = fileList.get(i);
		}
		for (int i = 0; i < files.length - 1; i++) {
			for (int j = i + 1; j < files.length; j++) {
				if (files[i].length() > files[j].length()) {
					File tmp;
					tmp = files[i];
					files[i] = files[j];
					files[j] = tmp;
				}
			}
		}
		for (int i = 0; i < nSize; i++) {
			Log.i(TAG, "file: " + files[i].getAbsolutePath() + " ;length:" + files[i].length());
		}

		return files;
	}

	/**
	 * A new array is already all zeros, so an unknown type returns zeros and DATA_BUF_00 only
	 * rewrites them.
	 */
	public static byte[] createBuf(int len, int TYPE_DATA_BUF) {
		byte[] buf = new byte[len];
		int i;
		switch (TYPE_DATA_BUF) {
			case DATA_BUF_00_TO_FF: {
				for (i = 0; i < buf.length; i++) {
					// Index modulo 256 gives a repeating 0x00..0xFF ramp, so index 257 holds 1.
					buf[i] = (byte) (i % 256);
				}
			}
			break;
			case DATA_BUF_FF: {
				for (i = 0; i < buf.length; i++) {
					buf[i] = (byte) 0xff;
				}
			}
			break;
			case DATA_BUF_00: {
				for (i = 0; i < buf.length; i++) {
					buf[i] = 0;
				}
			}
			break;
			case DATA_BUF_RADON: {
				for (i = 0; i < buf.length; i++) {
					// The expression yields a double in [0, 256), which is truncated to an int
					// from 0 to 255 and then narrowed to a signed byte.
					buf[i] = (byte) (Math.random() * 10 * 256 % 256);
				}
			}
			break;
			default: {
				break;
			}
		}

		return buf;
	}

	public static int randomInt(int range) {
		// A new generator seeded with the current millisecond is made on each call, so calls
		// within one millisecond return the same value; range must be positive or nextInt throws
		// IllegalArgumentException.
		Random ran1 = new Random(System.currentTimeMillis());
		return ran1.nextInt(range);
	}

	public static int range(int start, int end) {
		// Result lies in [start, end): range(10, 15) calls randomInt(5), which gives 0..4, so
		// 10..14; end must exceed start.
		return randomInt(end - start) + start;
	}

	public static boolean cmpBuf(byte[] buf1, byte[] buf2) {
		return Arrays.equals(buf1, buf2);
	}

	public static boolean cmpBuf(byte[] buf, byte[] buf2, boolean isNot) {
		// The complement is built even when isNot is false, so buf must not be null; with isNot,
		// 0x0F in buf matches 0xF0 in buf2.
		byte[] abyte = new byte[buf.length];
		for (int i = 0; i < abyte.length; i++) {
			abyte[i] = (byte) (~buf[i]);
		}
		if (isNot) {
			return cmpBuf(abyte, buf2);
		} else {
			return cmpBuf(buf, buf2);
		}
	}

	/**
	 * XOR of all bytes: {0x01, 0x03} gives 0x02, and an empty array gives 0.
	 */
	public static byte getLRC(byte[] buf) {
		byte ode = 0x00;
		for (int i = 0; i < buf.length; i++) {
			ode ^= buf[i];
		}
		return ode;
	}

	/**
	 * 文件目录
	 */
	public boolean isExists(String filePath) {
		File filetest = new File(filePath);
		return isExists(filetest);
	}

	/**
	 * 文件目录
	 */
	public boolean isExists(File filetest) {
		return filetest.exists();
	}

	/**
	 * 文件目录
	 */
	public boolean mkDir(String dir) {
		boolean retBoolean = false;
		// Returns true when the path already exists, even as a plain file since only exists() is
		// checked, or when mkdirs creates it; null gives false.
		if (dir != null) {
			File f = new File(dir);
			if (f.exists()) {
				retBoolean = true;
			} else {
				if (f.mkdirs()) {
					retBoolean = true;
				}
			}
		}
		return retBoolean;
	}

	/**
	 * 删除文件目录
	 */
	public boolean rmDir(String dir) {
		boolean flag = false;
		if (dir == null) {
			return flag;
		}
		// 如果dir不以文件分隔符结尾，自动添加文件分隔符
		if (!dir.endsWith(File.separator)) {
			dir = dir + File.separator;
		}
		File dirFile = new File(dir);
		// 如果dir对应的文件不存在或者不是一个目录，则退出
		if ((!dirFile.exists()) || (!dirFile.isDirectory())) {
			return flag;
		}
		// 删除文件夹下的所有文件(包括子目录)
		File[] files = dirFile.listFiles();
		if (files == null) {
			return flag;
		}
		// Starts true so an empty directory goes straight to deleting itself.
		flag = true;
		for (int i = 0; i < files.length; i++) {
			// 删除子文件
			if (files[i].isFile()) {
				flag = rmFile(files[i].getAbsolutePath());
				// 如果删除失败，则跳出循环
				if (!flag) {
					// The first failure stops the loop, leaving the remaining entries and the
					// directory in place.
					break;
				}
			} else {
				// 运用递归，删除子目录
				flag = rmDir(files[i].getAbsolutePath());
				// 如果删除失败，则跳出循环
				if (!flag) {
					break;
				}
			}
		}
		// 如果删除失败，返回false
		if (!flag) {
			return false;
		}
		// 删除当前目录
		return dirFile.delete();
	}

	/**
	 * 文件目录
	 */
	public boolean mkFile(String file) {
		return mkFile(new File(file));
	}

	/**
	 * 文件目录
	 */
	public boolean mkFile(File file) {
		boolean retBoolean = false;
		// A bare name such as "a.txt" has a null parent, so mkDir returns false and no file is
		// created.
		String pathFileDir = file.getParent();
		if (!mkDir(pathFileDir)) {
			Log.i(TAG, "make parent dir :" + pathFileDir + " error");
			return retBoolean;
		}
		try {
			if (!file.exists()) {
				if (file.createNewFile()) {
					retBoolean = true;
				}
			} else {
				retBoolean = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retBoolean;
	}

	/**
	 * 文件目录
	 */
	public boolean rmFile(String path) {
		return rmFile(new File(path));
	}

	/**
	 * 删除文件
	 */
	public boolean rmFile(File file) {
		boolean retBoolean = false;

		// Only regular files are deleted; a directory or missing path returns false.
		if (file.isFile() && file.exists()) {
			retBoolean = file.delete();
		}
		Log.i(TAG, "rmFile " + file.getAbsolutePath() + " " + retBoolean);
		return retBoolean;
	}

	/**
	 * 按照utf-8编码格式向path中输入信息content
	 */
	public boolean writeFile(String path, String content, boolean append) {
		return writeFile(path, content, append, "utf-8");
	}

	/**
	 * 向一个文件中输入一串字符<br/>
	 * if exists the file<br/>
	 * modify it<br/>
	 * new an new file<br/>
	 * 
	 * @param path
	 *            文件路径
	 * @param content
	 *            写出字符串
	 * @param append
	 *            是否追加
	 * @param encode
	 *            文件编码格式
	 */
	public boolean writeFile(String path, String content, boolean append,
			String encode) {
		boolean retBoolean = false;

		// A missing file and its parent directories are created first; if that fails nothing is
		// written.
		if (!isExists(path)) {
			Log.i(TAG, "when write " + path
					+ " .the file is not exists");
			if (!mkFile(path)) {
				Log.i(TAG, "mkFile " + path + " error");
				return retBoolean;
			}
		}
		FileOutputStream fileOutputStream = null;
		OutputStreamWriter out = null;
		try {
			// With append false the stream truncates any existing content before writing.
			fileOutputStream = new FileOutputStream(path, append);
			out = new OutputStreamWriter(fileOutputStream, encode);
			out.write(content);
			out.flush();
			retBoolean = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// A failure while closing turns an otherwise successful write into false.
				if (out != null)
					out.close();
				if (fileOutputStream != null)
					fileOutputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
				retBoolean = false;
			}
		}
		return retBoolean;
	}

	/**
	 * write @buf to @file
	 */
	public boolean writeFile(String file, byte[] buf, boolean append) {
		boolean retBoolean = false;
		if (!isExists(file)) {
			Log.i(TAG, "when write " + file
					+ " .the file is not exists");
			if (!mkFile(file)) {
				Log.i(TAG, "mkFile " + file + " error");
				return retBoolean;
			}
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file, append);
			out.write(buf);
			out.flush();
			retBoolean = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (IOException e) {
				e.printStackTrace();
				retBoolean = false;
			}
		}
		return retBoolean;
	}

	public long getFileLength(String file) {
		return new File(file).length();
	}

	/**
	 * Makes a single read of at most nSize bytes into buf, which must hold that many; it returns
	 * the count read, which can be smaller, -1 for an empty file when nSize is positive, or 0
	 * after an exception.
	 */
	public int readFile(String file, byte[] buf, int nSize) {
		int size = 0;
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			size = in.read(buf, 0, nSize);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (Exception e) {
				e.printStackTrace();
				size = 0;
			}
		}
		return size;
	}

	public boolean createRemoveFile(Context context) {
		SDCard sd = new SDCard();
		// The whole folder is made, filled with one file, removed by rmDir and then given the file
		// again, where mkFile recreates the folder; the result is that last mkFile's, and any
		// earlier failure returns false.
		String path = sd.getSDCardPath() + "fileTest/";
		boolean retBoolean = false;
		retBoolean = mkDir(path);
		Log.i(TAG, "mkDir:" + retBoolean);
		if (retBoolean) {
			retBoolean = mkFile(path + "test.txt");
			Log.i(TAG, "mkFile:" + retBoolean);
			if (retBoolean) {
				if (rmDir(path)) {
					retBoolean = mkFile(path + "test.txt");
					Log.i(TAG, "mkFile:" + retBoolean);
					return retBoolean;
				}
			}
		}
		return false;
	}

	public void writeTest(int times) {
		int i = 0;
		int time = 0;
		boolean b = false;
		// writes times entries, stopping early once three writes have failed
		while (i < times) {
			i++;
			// No line terminator is added, so successive entries run together in debug.txt.
			b = writeFile(new SDCard().getSDCardPath() + "fileTest/debug.txt", "#########excuseTime:" + i + "#############",
					true);
			Log.i(TAG, "writeTest " + i + ":" + b);
			if (!b) {
				time++;
				if (time == 3) {
					return;
				}
			}
		}
	}

	public boolean fileTest(Context context) {

		boolean retBoolean = true;

		SDCard sd = new SDCard();
		String path = sd.getSDCardPath() + "fileTest/";
		String fileTest = path + "log.txt";
		Log.i(TAG, "file test name:" + fileTest);
		int fileLen = 0;
		if (true) {
			int i;
			// Length is 0..1023; with 0, readFile asks for zero bytes, gets 0 back and the two
			// empty buffers compare equal.
			fileLen = randomInt(1024);
			byte[] buf;
			byte[] buf2 = new byte[fileLen];
			if (!mkDir(path)) {
				Log.e(TAG, "mkDir:" + path + " error!!!");
				return false;
			}
			if (!mkFile(fileTest)) {
				Log.e(TAG, "mkFile " + fileTest + " err!");
				return false;
			}
			buf = createBuf(fileLen, FileCfg.DATA_BUF_FF);
			// A failed write still goes on to read and compare, so each later mismatch is logged
			// as well.
			if (!writeFile(fileTest, buf, false)) {
				Log.e(TAG, "writeFile:" + fileLen + " err!");
				retBoolean = false;
			}
			i = readFile(fileTest, buf2, fileLen);
			// A short read or -1 from readFile counts as a failure here, in addition to the
			// content comparison below.
			if (i != fileLen) {
				Log.e(TAG, "readFile err! exp" + fileLen + " act:" + i);
				retBoolean = false;
			}
			if (!cmpBuf(buf, buf2)) {
				retBoolean = false;
				Log.e(TAG, "cmp err!");
			}
		}
		return retBoolean;
	}

	/**
	 * Loads the whole file into memory, replaces every line containing srcRow anywhere with
	 * destRow, and overwrites the file; each line is written back with "\r\n", so a final line
	 * without a terminator gets one, and a missing file makes FileReader throw before anything
	 * changes.
	 */
	public void replaceTest(String srcFile, String srcRow, String destRow)
			throws IOException {
		File file = new File(srcFile);
		Log.i(TAG, "EXISTS:" + file.exists() + " ; length :" + file.length());
		StringBuffer edit = new StringBuffer();
		BufferedReader rback = new BufferedReader(new FileReader(srcFile));
		try {
			Log.i(TAG, "TEST:" + file.length());
			String temp = null;
			while ((temp = rback.readLine()) != null) {
				Log.i(TAG, temp);
				if (temp.contains(srcRow)) {
					Log.i(TAG, "contains the source buf");
					edit.append(new StringBuffer(destRow + "\r\n"));
				} else {
					Log.i(TAG, "dis contains the source buf");
					edit.append(new StringBuffer(temp + "\r\n"));
				}
			}
		} finally {
			// The reader is closed before the writer opens the same path, which truncates it, so
			// the content is already held in edit.
			rback.close();
		}
		BufferedWriter writer = new BufferedWriter(new FileWriter(srcFile));
		try {
			writer.write(edit.toString());
		} finally {
			writer.close();
		}
	}

}
