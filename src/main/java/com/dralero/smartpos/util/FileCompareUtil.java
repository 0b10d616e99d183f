/*
 * Reports whether two files hold the same bytes. It opens both paths and compares their lengths as
 * given by available(). Only when these match does it read each file into a buffer and compare the
 * buffers byte by byte. Any missing file or read error prints a stack trace and yields false.
 */
package com.dralero.smartpos.util;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class FileCompareUtil {
        
        public static boolean isSameFile(String path1, String path2) {
                InputStream in1 = null;
                InputStream in2 = null;
                try {
                        in1 = new FileInputStream(path1);
                        in2 = new FileInputStream(path2);
                        int len1 = in1.available();
                        int len2 = in2.available();
                        // Unequal lengths, for example 3 and 4 bytes, return false without reading
                        // either file.
                        if(len1 == len2) {
                                byte[] data1 = new byte[len1];
                                byte[] data2 = new byte[len2];
                                in1.read(data1);
                                in2.read(data2);
                                // Stops at the first differing index; two empty files skip the
                                // loop and count as the same.
                                for(int i = 0; i < len1; i++) {
                                        if(data1[i] != data2[i]) {
                                                return false;
                                        }
                                }
                                return true;
                        }else {
                                return false;
                        }
                } catch (FileNotFoundException e) {
                        e.printStackTrace();
                } catch (IOException e) {
                        e.printStackTrace();
                } finally {
                        // Each stream is closed in its own try, so a failure closing the first
                        // still lets the second close; the null checks cover a path that failed to
                        // open.
                        if(in1 != null) {
                                try {
                                        in1.close();
                                } catch (IOException e) {
                                        e.printStackTrace();
                                }
                        }
                        if(in2 != null) {
                                try {
                                        in2.close();
                                } catch (IOException e) {
                                        e.printStackTrace();
                                }
                        }
                }
                return false;
        }

}
