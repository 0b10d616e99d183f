package com.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs the log files into the one archive that UploadHistoryTask sends.
 */
class ZipUtils {

	/**
	 * Writes each file of the map into zipFile, under its key as the entry name.
	 */
	static void zipFiles(Map<String, File> files, File zipFile) throws IOException {
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
			byte[] buf = new byte[8192];
			for (Map.Entry<String, File> entry : files.entrySet()) {
				out.putNextEntry(new ZipEntry(entry.getKey()));
				try (InputStream in = new FileInputStream(entry.getValue())) {
					for (int n; (n = in.read(buf)) != -1; ) {
						out.write(buf, 0, n);
					}
				}
				out.closeEntry();
			}
		}
	}
}
