package com.landicorp.test;

import com.landicorp.poslog.Log;

import java.io.File;
import java.io.IOException;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

/**
 * Reads an Excel workbook with jxl and logs every cell, row by row.
 */
public class JexcelSample {
	private static final String TAG = "landi_tag_andcomlib_JexcelSample";

	/**
	 * @return the cell texts, one line per row with cells separated by tabs
	 * @throws BiffException when the file is no Excel (BIFF) workbook
	 */
	public String readXLSX(String path) throws BiffException, IOException {
		StringBuilder text = new StringBuilder();
		Workbook workbook = Workbook.getWorkbook(new File(path));
		try {
			for (Sheet sheet : workbook.getSheets()) {
				Log.i(TAG, "sheet:" + sheet.getName());
				for (int row = 0; row < sheet.getRows(); row++) {
					StringBuilder line = new StringBuilder();
					for (Cell cell : sheet.getRow(row)) {
						if (line.length() > 0) {
							line.append('\t');
						}
						line.append(cell.getContents());
					}
					Log.i(TAG, line.toString());
					text.append(line).append("\r\n");
				}
			}
		} finally {
			workbook.close();
		}
		return text.toString();
	}
}
