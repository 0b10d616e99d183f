/*
 * Static helpers for local file-system work on Android: creating, copying, moving, deleting,
 * clearing, renaming, reading and writing files and directories, plus encoding detection and
 * sorted listings. Moves are built as a copy followed by a delete of the source, and renames with
 * autoRename fall back to a numbered free name. Most bulk operations report failures by returning
 * the failing paths, where a null String or an empty list means success, and only createDir and
 * createFile return the integer status constants. The readable variants set permission bits so
 * that all users can open what is written.
 */
package com.dralero.dev.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * 文件操作方法类
 */

public class FileUtils {

	/**
	 * Creates missing parent directories and the file itself, then replaces any existing content
	 * with the whole byte array; the stream is closed in finally even when the write throws, and
	 * the IOException still propagates.
	 */
	public static void writeToFile(File targetFile, byte[] content) throws IOException {
        if (!targetFile.exists()) {
            targetFile.getParentFile().mkdirs();
            targetFile.createNewFile();
        }
        FileOutputStream fos = new FileOutputStream(targetFile);
        try {
            fos.write(content);
        } finally {
            fos.close();
        }
	}
	
	/** 成功 */
	public static final int SUCCESS = 0;
	/** 失败 */
	public static final int FAILURE = 1;
	/** 已存在 */
	public static final int EXISTS = 2;
	/** 未发现 */
	public static final int NOT_FOUND = -1;
	/** 不存在 */
	public static final int NOT_EXISTS = 3;
	/** 权限不足 */
	public static final int NOT_ALLOWED = 4;
	/** 异常 */
	public static final int EXCEPTION = 6;
	/** 未知 */
	public static final int UNKNOWN = 5;

	/** 未知 */
	public static final int NONE = -2;

	/**
	 * 创建文件夹
	 * 
	 * @param parentPath
	 *            上一层文件路径
	 * @param dirNames
	 *            新文件夹名称
	 * @return 创建状态：FileUtils.SUCCESS , FileUtils.FAILURE , FileUtils.EXISTS ,
	 *         FileUtils.NOT_ALLOWED
	 */
	public static int createDir(String parentPath, String dirNames) {
		int result;

		// Permission is checked on the parent path, not on the new directory; an unwritable or
		// missing parent gives NOT_ALLOWED before anything else is tried.
		if (new File(parentPath).canWrite()) {
			File dir = new File(parentPath, dirNames);
			if (!dir.exists()) {
				// mkdirs also creates intermediate levels named inside dirNames, so a value like
				// "a/b" builds both directories.
				result = dir.mkdirs() ? SUCCESS : FAILURE;
			} else {
				result = EXISTS;
			}
		} else {
			result = NOT_ALLOWED;
		}

		return result;
	}
	
	/**
	 * 创建文件
	 * 
	 * @param parentPath
	 *            上一层文件路径
	 * @param dirNames
	 *            新文件名称
	 * @return 创建状态：FileUtils.SUCCESS , FileUtils.FAILURE , FileUtils.EXISTS ,
	 *         FileUtils.NOT_ALLOWED , FileUtils.EXCEPTION
	 */
	public static int createFile(String parentPath, String dirNames) {
		int result;

		// Same parent-writability gate as createDir; an exception from createNewFile is mapped to
		// EXCEPTION instead of propagating.
		if (new File(parentPath).canWrite()) {
			File file = new File(parentPath, dirNames);
			if (!file.exists()) {
				try {
					result = file.createNewFile() ? SUCCESS : FAILURE;
				} catch (Exception e) {
					e.printStackTrace();
					result = EXCEPTION;
				}
			} else {
				result = EXISTS;
			}
		} else {
			result = NOT_ALLOWED;
		}

		return result;
	}

	/**
	 * 移动文件夹
	 * 
	 * @param sourceDir
	 *            文件路径1
	 * @param targetDir
	 *            文件路径2
	 * @return 异常路径集合，如果没有异常则为null
	 */
	public static List<String> moveDir(File sourceDir, File targetDir) throws Exception {
		// The source is deleted only when every file copied cleanly; otherwise the copy-failure
		// list is returned and the source stays in place. On full success the empty list becomes
		// null, so callers must test for null, not isEmpty.
		List<String> resultList = copyDir(sourceDir, targetDir);
		if (resultList.isEmpty()) {
			resultList = deleteDir(sourceDir);
			if (resultList.isEmpty())
				resultList = null;
		}
		return resultList;
	}

	/**
	 * 移动文件夹
	 * 
	 * @param sourceDir
	 *            文件路径1
	 * @param targetDir
	 *            文件路径2
	 * @return 异常路径集合，如果没有异常则为null
	 */
	public static List<String> moveDir(String sourceDir, String targetDir) throws Exception {
		// Same copy-then-delete contract as the File overload, working on path strings.
		List<String> resultList = copyDir(sourceDir, targetDir);
		if (resultList.isEmpty()) {
			resultList = deleteDir(sourceDir);
			if (resultList.isEmpty())
				resultList = null;
		}
		return resultList;
	}

	/**
	 * 移动文件
	 * 
	 * @param sourceFile
	 *            文件路径1
	 * @param targetFile
	 *            文件路径2
	 * @return 异常路径，如果没有异常则为null
	 */
	public static String moveFile(File sourceFile, File targetFile) throws Exception {
		// copyFile returns null on success, so the source is removed only after a verified copy; a
		// non-null result is the path that failed to copy or to delete.
		String resultString = copyFile(sourceFile, targetFile);
		if (resultString == null) {
			resultString = deleteFile(sourceFile);
			if (resultString == null) {
				resultString = null;
			}
		}
		return resultString;
	}

	/**
	 * 移动文件
	 * 
	 * @param sourceFile
	 *            文件路径1
	 * @param targetFile
	 *            文件路径2
	 * @return 异常路径，如果没有异常则为null
	 */
	public static String moveFile(String sourceFile, String targetFile) throws Exception {
		String resultString = copyFile(sourceFile, targetFile);
		if (resultString == null) {
			resultString = deleteFile(sourceFile);
			if (resultString == null) {
				resultString = null;
			}
		}
		return resultString;
	}

	/**
	 * 复制文件夹
	 * 
	 * @param sourceDir
	 *            文件路径1
	 * @param targetDir
	 *            文件路径2
	 * @return 异常路径集合
	 */
	public static List<String> copyDir(String sourceDir, String targetDir) throws Exception {
		File sourceD = new File(sourceDir);
		File targetD = new File(targetDir);

		List<String> failList = new ArrayList<String>();

		// A missing source or a plain file gives an empty list, which moveDir treats as success.
		if (sourceD.exists() && sourceD.isDirectory()) {
			targetD.mkdirs();
			// Subdirectories recurse through the File overload of copyDir, and failures from every
			// depth are gathered into one flat list.
			String toDir = targetD.getPath() + "/";
			for (File tempFile : sourceD.listFiles()) {
				if (tempFile.isFile()) {
					String resultString = copyFile(tempFile, new File(toDir + tempFile.getName()));
					if (resultString != null) {
						failList.add(resultString);
					}
				} else if (tempFile.isDirectory()) {
					List<String> resultList = copyDir(tempFile, new File(toDir + tempFile.getName()));
					if (!resultList.isEmpty()) {
						failList.addAll(resultList);
					}
				}
			}
		}

		return failList;
	}

	/**
	 * 复制文件夹
	 * 
	 * @param sourceDir
	 *            文件路径1
	 * @param targetDir
	 *            文件路径2
	 * @return 异常路径集合
	 */
	public static List<String> copyDir(File sourceDir, File targetDir) throws Exception {
		List<String> resultList = new ArrayList<String>();

		if (sourceDir.exists() && sourceDir.isDirectory()) {
			targetDir.mkdirs();
			// Entries that are neither regular files nor directories are skipped without being
			// added to the failure list.
			for (File tempFile : sourceDir.listFiles()) {
				if (tempFile.isFile()) {
					String resultString = copyFile(tempFile, new File(targetDir.getPath() + "/" + tempFile.getName()));
					if (resultString != null) {
						resultList.add(resultString);
					}
				} else if (tempFile.isDirectory()) {
					List<String> resultInesrtList = copyDir(tempFile,
							new File(targetDir.getPath() + "/" + tempFile.getName()));
					if (!resultInesrtList.isEmpty()) {
						resultList.addAll(resultInesrtList);
					}
				}
			}
		}

		return resultList;
	}

	/**
	 * 复制文件
	 * 
	 * @param sourceFile
	 *            文件路径1
	 * @param targetFile
	 *            文件路径2
	 * @return 异常路径
	 */
	public static String copyFile(String sourceFile, String targetFile) throws Exception {
		String faliString = null;

		File src = new File(sourceFile);
		File dec = new File(targetFile);
		// A missing or unreadable source is reported by returning its path, with no exception.
		if (src.exists() && src.canRead()) {
			// Parent directories of the target are created first so the output stream can be
			// opened on a fresh path.
			dec.getParentFile().mkdirs();

			FileInputStream fis = null;
			FileOutputStream fos = null;
			try {
				fis = new FileInputStream(src);
				fos = new FileOutputStream(dec);

				int i = -1;
				// Copies in 1 KB chunks, writing only the i bytes each read returned, so a final
				// partial chunk is not padded.
				byte[] b = new byte[1024];
				while ((i = fis.read(b)) != -1) {
					fos.write(b, 0, i);
				}
			} finally {
				if (fis != null)
					fis.close();
				if (fos != null)
					fos.close();
			}

			// Success is judged only by equal lengths after both streams are closed: a 3000-byte
			// source copied to a 3000-byte target returns null, and any other target length
			// returns the source path.
			if (src.length() != dec.length()) {
				faliString = src.getPath();
			}
		} else {
			faliString = src.getPath();
		}
		return faliString;
	}

	/**
	 * 复制文件
	 * 
	 * @param sourceFile
	 *            文件1
	 * @param targetFile
	 *            文件2
	 * @return 异常路径
	 */
	public static String copyFile(File sourceFile, File targetFile) throws Exception {
		String faliString = null;

		FileInputStream fis = null;
		FileOutputStream fos = null;
		// Unlike the String overload, parent directories are created inside the try, so the
		// finally block still runs, with both streams null, if that step throws.
		if (sourceFile.exists() && sourceFile.canRead()) {
			try {
				targetFile.getParentFile().mkdirs();

				fis = new FileInputStream(sourceFile);
				fos = new FileOutputStream(targetFile);

				int i = -1;
				byte[] b = new byte[1024];
				while ((i = fis.read(b)) != -1) {
					fos.write(b, 0, i);
				}
			} finally {
				if (fis != null)
					fis.close();
				if (fos != null)
					fos.close();
			}

			if (sourceFile.length() != targetFile.length()) {
				faliString = sourceFile.getPath();
			}
		} else {
			faliString = sourceFile.getPath();
		}
		return faliString;
	}

	/**
	 * 删除文件集合
	 * 
	 * @param paths
	 *            文件路径集合
	 * @return 异常路径集合
	 */
	public static List<String> deleteFiles(List<String> paths) {
		List<String> resultsList = new ArrayList<String>();

		// Each path is dispatched by type; a path that does not exist is neither a file nor a
		// directory and is skipped without being reported.
		for (String path : paths) {
			File tempFile = new File(path);
			if (tempFile.isFile()) {
				String resultString = deleteFile(tempFile);
				if (resultString != null) {
					resultsList.add(resultString);
				}
			} else if (tempFile.isDirectory()) {
				List<String> resultList = deleteDir(tempFile);
				if (!resultList.isEmpty()) {
					resultsList.addAll(resultList);
				}
			}
		}

		return resultsList;
	}

	/**
	 * 删除文件
	 * 
	 * @param path
	 *            文件路径
	 * @return 异常路径
	 */
	public static String deleteFile(String path) {
		File file = new File(path);
		// Returns null only when the path is an existing regular file that was deleted; a
		// directory or a missing path comes back as a failure.
		if (file.exists() && file.isFile()) {
			if (file.delete()) {
				return null;
			}
		}
		return path;
	}

	/**
	 * 删除文件
	 * 
	 * @param file
	 * @return 异常路径
	 */
	public static String deleteFile(File file) {
		if (file.exists() && file.isFile()) {
			if (file.delete()) {
				return null;
			}
		}
		return file.getPath();
	}

	/**
	 * 删除文件夹以及目录下的文件
	 * 
	 * @param path
	 *            文件路径
	 * @return 异常路径
	 */
	public static List<String> deleteDir(String path) {
		List<String> resultList = new ArrayList<String>();

		File file = new File(path);
		// Contents are removed depth-first because File.delete removes only empty directories; a
		// child that survives also makes the parent's own delete fail, so both paths appear in the
		// result.
		if (file.exists() && file.isDirectory()) {
			// 删除子文件
			for (File tempFile : file.listFiles()) {
				if (tempFile.isFile()) {
					if (!tempFile.delete()) {
						resultList.add(tempFile.getPath());
					}
				} else if (tempFile.isDirectory()) {
					resultList.addAll(deleteDir(tempFile.getPath()));
				}
			}
			// 删除文件夹
			if (!file.delete()) {
				// The error is logged with the directory path as the log tag before the path is
				// recorded.
				Log.e(path, "删除过期优惠券包：异常");
				resultList.add(file.getPath());
			}
		}

		return resultList;
	}

	/**
	 * 清空文件目录
	 * 
	 * @param path
	 *            文件路径
	 * @param isCreateEmpty
	 *            是否重新建空文件
	 * @return 异常路径
	 */
	public static List<String> clearDir(String path, boolean isCreateEmpty) throws Exception {
		List<String> resultList = new ArrayList<String>();

		File file = new File(path);
		// Only files are removed and the directory tree itself is kept; with isCreateEmpty each
		// deleted file is recreated as a zero-length file of the same name.
		if (file.exists() && file.isDirectory()) {
			// 清空文件夹下的文件
			for (File tempFile : file.listFiles()) {
				if (tempFile.isFile()) {
					if (tempFile.delete()) {
						if (isCreateEmpty) {
							// createNewFile can throw an IOException here, which propagates out
							// and abandons the rest of the walk.
							tempFile.createNewFile();
						}
					} else {
						resultList.add(tempFile.getPath());
					}
				} else if (tempFile.isDirectory()) {
					resultList.addAll(clearDir(tempFile.getPath(), isCreateEmpty));
				}
			}
		}

		return resultList;
	}

	/**
	 * 删除文件夹以及目录下的文件
	 * 
	 * @param file
	 * @return 异常路径
	 */
	public static List<String> deleteDir(File file) {
		List<String> resultList = new ArrayList<String>();

		if (file.exists() && file.isDirectory()) {
			// 删除子文件
			for (File tempFile : file.listFiles()) {
				// When the delete succeeds, the condition is false and the else branch is tested,
				// but the file no longer exists, so isDirectory is false and nothing more happens.
				if (tempFile.isFile() && !tempFile.delete()) {
					resultList.add(tempFile.getPath());
				} else if (tempFile.isDirectory()) {
					resultList.addAll(deleteDir(tempFile));
				}
			}
			// 删除文件夹
			if (!file.delete()) {
				resultList.add(file.getPath());
			}
		}

		return resultList;
	}

	/**
	 * 清空文件目录
	 * 
	 * @param file
	 * @param isCreateEmpty
	 *            是否重新建空文件
	 * @return 异常路径
	 */
	public static List<String> clearDir(File file, boolean isCreateEmpty) throws Exception {
		List<String> resultList = new ArrayList<String>();

		if (file.exists() && file.isDirectory()) {
			// 清空文件夹下的文件
			for (File tempFile : file.listFiles()) {
				if (tempFile.isFile()) {
					if (tempFile.delete()) {
						if (isCreateEmpty) {
							tempFile.createNewFile();
						}
					} else {
						resultList.add(tempFile.getPath());
					}
				} else if (tempFile.isDirectory()) {
					resultList.addAll(clearDir(tempFile, isCreateEmpty));
				}
			}
		}

		return resultList;
	}

	/**
	 * 读文件
	 * 
	 * @param file
	 *            文件
	 * @param encode
	 *            编码格式
	 * @return 字符串文件内容
	 */
	public static StringBuilder readFile(File file, String encode) {
		StringBuilder sb = null;
		try {
			// A null or empty encode defaults to UTF8, and the labels "GB-2312" and "OTHER" are
			// mapped to GBK before the reader is built.
			if (encode == null || "".equals(encode))
				encode = "UTF8";
			if ("GB-2312".equals(encode) || "OTHER".equals(encode))
				encode = "GBK";
			InputStreamReader isr = new InputStreamReader(new FileInputStream(file.getPath()), encode);
			BufferedReader br = new BufferedReader(isr);
			try {
				sb = new StringBuilder();
				String line = "";
				// Every line, the last included, gets "\r\n" appended, so the original line
				// endings are not kept; an empty file gives an empty builder, while any failure
				// such as a missing file or an unknown charset returns null.
				while ((line = br.readLine()) != null) {
					sb.append(line).append("\r\n");
				}
			} finally {
				br.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb;
	}

	/**
	 * Android系统打开文件
	 * 
	 * @param context
	 * @param file
	 */
	public static void openFileOnAndroid(Context context, File file) {
		Intent intent = new Intent();
		// FLAG_ACTIVITY_NEW_TASK lets the activity be started from a context that is not an
		// Activity, such as an application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);

		String type = Mime.getMimeType(file.getName());
		intent.setDataAndType(Uri.fromFile(file), type);
		context.startActivity(intent);
	}

	public static List<File> openDir(File file) {
		List<File> list = new ArrayList<File>();

		// Missing, unreadable or non-directory input gives an empty list, and a null listing is
		// handled too, so callers never receive null.
		if (file.exists() && file.isDirectory() && file.canRead()) {
			File[] flist = file.listFiles();
			if (flist != null) {
				for (File f : flist) {
					list.add(f);
				}
			}
		}

		return list;
	}

	/** 判断文件集合的文件是否存在对应的目标目录 */
	public static List<String> isExists(String targetTile, List<String> souceFiles) {
		// File.getPath drops a trailing separator, so target "/sd/out" and source "/sd/in/a.txt"
		// check "/sd/out/a.txt", and if it exists "/sd/in/a.txt" is returned in the list.
		targetTile = new File(targetTile).getPath();
		List<String> list = new ArrayList<String>();
		for (String souceFile : souceFiles) {
			File sFile = new File(souceFile);
			File tfile = new File(targetTile + "/" + sFile.getName());
			if (tfile.exists()) {
				list.add(souceFile);
			}
		}
		return list;
	}

	/**
	 * 修改文件的文件名和扩展名。
	 * 
	 * @param path 原文件路径
	 * @param newPath 新路径
	 * @param overwrite:当目标文件已存在，true:删除目标文件再重命名；false:放弃。
	 * @param autoRename:当目标文件已存在，true:自动改名;false:放弃。
	 * @return newPath重命名成功；null:重命名失败。
	 */
	public static String renameFile(String path, String newPath, boolean overwrite, boolean autoRename) {
		String filePath = null;
		File file = new File(path);
		if (file.exists()) {
			File newFile = new File(newPath);
			// With overwrite, deleteFile removes an existing regular file; with autoRename the
			// target becomes the next free numbered name; with neither flag the rename is still
			// attempted onto the existing target, and null is returned whenever renameTo reports
			// false.
			if (newFile.exists()) {// 目标已存在
				if (overwrite) {
					deleteFile(newPath);
				} else if (autoRename) {
					String randomStr = autoRename(newPath);
					newFile = new File(randomStr);
				}
			}

			if (file.renameTo(newFile)) {
				filePath = newFile.getPath();
			}
		}
		return filePath;
	}

	/** 自动重命名文件 */
	private static String autoRename(String path) {
		// The suffix from the last dot is kept and the counter goes before it: with "/a/b.txt" and
		// "/a/b(1).txt" taken, the loop tries "/a/b(1).txt" and then returns "/a/b(2).txt"; a free
		// path is returned unchanged.
		String rePath = path;
		File recycled = new File(path);
		int index = path.lastIndexOf('.');
		String houzhui = "";
		if (index != -1) {
			rePath = path.substring(0, index);
			houzhui = path.substring(index);
		}
		int i = 1;
		while (recycled.exists()) {
			recycled = new File(rePath + "(" + i + ")" + houzhui);
			i++;
		}

		return recycled.getPath();
	}

	/**
	 * 修改文件夹的文件夹名。
	 * 
	 * @param dirPath 原文件夹路径
	 * @param newPath 新路径
	 * @param overwrite:当目标文件夹已存在，true:删除目标文件夹再重命名；false:放弃。
	 * @param autoRename:当目标文件夹已存在，true:自动改名;false:放弃。
	 * @return 新路径:重命名成功；null:重命名失败。
	 */
	public static String renameDirectory(String dirPath, String newPath, boolean overwrite, boolean autoRename) {
		String filePath = null;
		File oldfile = new File(dirPath);
		if (oldfile.exists()) {
			File newFile = new File(newPath);
			// Overwrite removes an existing target recursively with deleteDir; the other branches
			// mirror renameFile.
			if (newFile.exists()) {// 新文件名已存在
				if (overwrite) {
					deleteDir(newPath);
				} else if (autoRename) {
					String randomStr = autoRename(newPath);
					newFile = new File(randomStr);
				}
			}

			if (oldfile.renameTo(newFile)) {
				filePath = newFile.getPath();
			}
		}

		return filePath;

	}

	/** 替换文件中的字符串，并保存到原文件 */
	public static void replaceStringInFile(String path, String oldStr, String newStr) throws Exception {
		FileReader in = null;
		BufferedReader bufIn = null;
		FileWriter out = null;
		try {
			in = new FileReader(path);
			bufIn = new BufferedReader(in);
			// 临时文件
			out = new FileWriter(path + ".temp");
			String line = bufIn.readLine();
			while (line != null) {
				// replaceAll treats oldStr as a regular expression and newStr as a replacement
				// pattern, so characters such as '.', '$' or '\' are interpreted rather than
				// matched literally; every line is then ended with "\n" whatever its original
				// ending.
				line = line.replaceAll(oldStr, newStr);
				out.write(line);
				out.write("\n");
				line = bufIn.readLine();
			}
			// The readers and the writer are closed before renaming so the temp file is complete
			// when it takes the original's place.
			bufIn.close();
			in.close();
			out.close();
			renameFile(path + ".temp", path, true, false);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				bufIn.close();
			} catch (Exception e2) {
			}
			try {
				in.close();
			} catch (Exception e2) {
			}
			try {
				out.close();
			} catch (Exception e2) {
			}
			// A failure while copying leaves the original untouched; the partial temp file is
			// removed and the exception is rethrown.
			deleteFile(path + ".temp");
			throw e;
		}
	}

	public static String readStringFromFile(String filePath) {
		FileInputStream fis = null;
		try {
			File file = new File(filePath);
			// The whole file is read into one array sized from file.length().
			int len = (int) file.length();
			fis = new FileInputStream(file);
			byte[] bs = new byte[len];
			fis.read(bs);
			String code = "UTF-8";// 默认UTF-8
			int start = 0;

			// Java bytes are signed, so adding 256 gives a negative byte's unsigned value: 0xEF
			// reads as -17, and -17 + 256 = 239 = 0xef. A UTF-8 BOM is skipped by starting at 3
			// and a UTF-16 little-endian BOM by starting at 2; without either, the whole array is
			// decoded as UTF-8.
			if (len >= 3 && (bs[0] + 256) == 0xef && (bs[1] + 256) == 0xbb && (bs[2] + 256) == 0xbf) {// utf8
				code = "UTF-8";
				start = 3;
			} else if (len >= 2 && (bs[0] + 256) == 0xff && (bs[1] + 256) == 0xfe) {// unicode
				code = "UTF-16LE";
				start = 2;
			}

			return new String(bs, start, len - start, code);

		} catch (Exception e) {
		} finally {
			// Any failure yields null; a close error, including fis being null when opening
			// failed, is swallowed.
			try {
				fis.close();
			} catch (Exception e2) {
			}
		}

		return null;
	}

	public static boolean saveStringToFile(String filePath, String text, String code) {
		// Upper-casing makes "utf-8" and "unicode" match the BOM branches below.
		code = code == null ? null : code.toUpperCase();
		FileOutputStream fos = null;
		boolean result = true;
		try {
			fos = new FileOutputStream(filePath);
			// "UTF-8" writes its BOM first, and "UNICODE" writes the little-endian BOM and
			// switches the charset to UTF-16LE for the text bytes.
			if ("UTF-8".equals(code)) {
				fos.write(0xef);
				fos.write(0xbb);
				fos.write(0xbf);
			} else if ("UNICODE".equals(code)) {
				fos.write(0xff);
				fos.write(0xfe);
				code = "UTF-16LE";
			}
			// A null code encodes with the platform default charset and writes no BOM; other names
			// go straight to getBytes.
			fos.write(code == null ? text.getBytes() : text.getBytes(code));
		} catch (Exception e) {
			result = false;
			// Any failure removes the partly written file and reports false.
			deleteFile(filePath);
		} finally {
			try {
				if (fos != null)
					fos.close();
			} catch (IOException e) {
			}

		}

		return result;
	}

	public static String getCharset(String fileName) {
		FileInputStream fis = null;
		String code = null;
		try {
			fis = new FileInputStream(fileName);
			byte[] bs = new byte[3];
			fis.read(bs);

			// Only the first three bytes are inspected; GBK is the default when no known BOM is
			// found, and null is returned only when opening or reading fails.
			code = "GBK";// 默认GBK

			if ((bs[0] + 256) == 0xef && (bs[1] + 256) == 0xbb && (bs[2] + 256) == 0xbf) {// utf8
				code = "UTF-8";
			} else if ((bs[0] + 256) == 0xff && (bs[1] + 256) == 0xfe) {// unicode
				// The UTF-16 little-endian BOM is reported as "Unicode", which saveStringToFile
				// accepts, once upper-cased, for the same encoding.
				code = "Unicode";
			}

		} catch (Exception e) {
		} finally {
			try {
				fis.close();
			} catch (Exception e2) {
			}
		}

		return code;
	}

	/** 按修改时间对文件夹下的文件进行排序 */
	public static File[] listFilesSortByModified(String dirPath, boolean desc) {
		File[] files2 = new File(dirPath).listFiles();

		// An empty or unlistable directory returns null rather than an empty array.
		if (files2 == null || files2.length == 0) {// 文件夹为空时
			files2 = null;
		} else {// 不为空时
			Arrays.sort(files2, new Comparator<Object>() {
				@Override
				public int compare(Object o1, Object o2) {
					long n = ((File) o1).lastModified() - ((File) o2).lastModified();
					// The long difference is reduced to its sign rather than cast to int: o1
					// modified 5000 ms after o2 gives n = 5000, which returns 1 ascending (newer
					// last) and -1 with desc (newer first).
					int i = n == 0 ? 0 : desc ? (n > 0 ? -1 : 1) : (n > 0 ? 1 : -1);
					return i;
				}
			});
		}
		return files2;

	}

	/** 按文件名对文件夹下的文件进行排序 */
	public static File[] listFilesSortByName(String dirPath) {
		File[] files2 = new File(dirPath).listFiles();

		// Unlike the modified-time sort, an empty directory returns the empty array and only an
		// unlistable path returns null; names compare ignoring case.
		if (files2 != null && files2.length != 0) {// 不为空时
			Arrays.sort(files2, new Comparator<Object>() {
				@Override
				public int compare(Object o1, Object o2) {
					return ((File) o1).getName().compareToIgnoreCase(((File) o2).getName());
				}
			});
		}
		return files2;

	}

	/** 替换扩展名 */
	public static String replaceExtensionName(String path, String extensionName) {
		// Only '/' splits directory from name: "/a/b/c.txt" with "md" gives "/a/b/c.md", and
		// "/a/README" gives "/a/README.md".
		int index = path.lastIndexOf('/');
		String dir = path.substring(0, index + 1);
		String name = path.substring(index + 1);
		index = name.lastIndexOf('.');
		if (index == -1) {
			name = name + "." + extensionName;
		} else {
			name = name.substring(0, index) + "." + extensionName;
		}
		return dir + name;
	}

	/** 写数据到文件，文件所有用户可读 */
	public static boolean writeToFileReadable(byte[] content, String file) {
		boolean result = true;
		try {
			File targetFile = new File(file);
			// Permissions change only for a newly created file, and setReadable(true, false)
			// grants read to all users rather than just the owner; an existing file keeps its mode
			// and is overwritten.
			if (!targetFile.exists()) {
				createParentDirReadable(file);
				targetFile.createNewFile();
				targetFile.setReadable(true, false);
			}
			FileOutputStream fos = new FileOutputStream(targetFile);
			try {
				fos.write(content);
			} finally {
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/** 复制文件，所有用户可读 */
	public static boolean copyFileReadable(String src, String dec) {
		boolean result = true;
		try {
			// A copy failure reported by copyFile returns false before any permission is changed,
			// and an exception also gives false.
			if (copyFile(src, dec) != null)
				return false;
			File file = new File(dec);
			file.setReadable(true, false);
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/** 创建父文件夹，所有用户可读可执行 */
	public static boolean createParentDirReadable(String childPath) {
		// Recurses up to the first existing ancestor and sets its bits, then creates each missing
		// level on the way back down: for "/d/x/y/f" with only "/d/x" present, "/d/x" gets the
		// bits, then "/d/x/y" is made and gets them. Execute is what lets other users enter a
		// directory; true is returned even if mkdir or the permission calls fail.
		File dir = new File(childPath).getParentFile();
		if (dir.exists()) {
			dir.setReadable(true, false);
			dir.setExecutable(true, false);
		} else {
			createParentDirReadable(dir.getAbsolutePath());
			dir.mkdir();
			dir.setExecutable(true, false);
			dir.setReadable(true, false);
		}

		return true;
	}
}
