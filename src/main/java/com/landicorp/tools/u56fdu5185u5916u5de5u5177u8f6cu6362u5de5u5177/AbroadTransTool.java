/*
 * Rewrites a copied Android project in place by plain text substitution, switching its package
 * name, imports, app label and two settings. main collects every regular file under the source
 * tree with getDirectoryFile, then calls transTest once per from/to pair per file. transTest
 * rebuilds each file's text and passes it to writeFile, which overwrites the file.
 */
package com.landicorp.tools.u56fdu5185u5916u5de5u5177u8f6cu6362u5de5u5177;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class AbroadTransTool {
	/**
	 * Pairs of from/to strings; String.replace matches them as plain text, so the dots are not
	 * patterns.
	 */
	static String sourceImport = "com.landicorp.robert.comm.adapter";
	static String targetImport = "com.landicorp.emv.comm.api";
	
	static String sourcePackage = "package com.landicorp.landiandtest;";
	static String targetPackage = "package com.landicorp.landiandtestabroad;";
	
	static String sourceR = "com.landicorp.landiandtest.R";
	static String targetR = "com.landicorp.landiandtestabroad.R";
	
	static String source = "com.landicorp.robert.comm.api";
	static String target = "com.landicorp.emv.comm.api";
	
	static String sourceLog = "import com.landicorp.robert.comm.control.Logger;";
	static String targetLog = "import com.landicorp.util.Logger;";
	
	public static void main(String[] args) {
		
		ArrayList<File> list = new ArrayList<File>();
		// The quoted form renames the manifest package attribute; the dotted form then catches
		// fully qualified names. The renamed text no longer contains the dotted source, so the two
		// calls do not overlap.
		transTest(new File("../LandiAbroadTest/AndroidManifest.xml"), "\"com.landicorp.landiandtest\"", "\"com.landicorp.landiandtestabroad\"");
		transTest(new File("../LandiAbroadTest/AndroidManifest.xml"), "com.landicorp.landiandtest.", "com.landicorp.landiandtestabroad.");
		getDirectoryFile("../LandiAbroadTest/src/", list);
		System.out.println("#########file no:" + list.size());
		for(int i = 0; i < list.size(); i++)
		{
			transTest(list.get(i), sourcePackage, targetPackage);
			transTest(list.get(i), sourceImport, targetImport);
			transTest(list.get(i), sourceR, targetR);
			transTest(list.get(i), source, target);
			transTest(list.get(i), sourceLog, targetLog);
			
		}
		
		// LandiAndTest.java and LandiAndTestConfig.xml lie under src/ and were already handled by
		// the loop; these calls add file-specific edits on top.
		transTest(new File("../LandiAbroadTest/src/com/landicorp/utils/LandiAndTest.java"), "NATIVE = true", "NATIVE = false");
		transTest(new File("../LandiAbroadTest/res/values/strings.xml"), "LandiAndTest", "LandiAbroadTest");
		transTest(new File("../LandiAbroadTest/src/com/landicorp/xml/LandiAndTestConfig.xml"), "<AudioCtsRP150>false</AudioCtsRP150>", "<AudioCtsRP150>true</AudioCtsRP150>");
		
		System.out.println("Hello World!");
	}
	
	public static void getDirectoryFile(String dirStr, ArrayList<File> list)
    {
    	File root = new File(dirStr);
    	File[] files = root.listFiles();
    	
    	if(files!=null){
			for(File file:files){
				if(file.isDirectory()){
					getDirectoryFile(file.getAbsolutePath(), list);
				} else{
					list.add(file);
				}
			}
		}
    }
	
	/**
	 * Reads the file as UTF-8 and rebuilds it line by line; replace swaps every occurrence on a
	 * matching line. Each line is written back ending in \r\n whatever its original ending, and
	 * the file is rewritten even when nothing matched. A read error is printed before writeFile
	 * runs, so the file stays unchanged.
	 */
	public static void transTest(File file, String source, String target)
	{
		
		try {
            BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(file), "UTF-8")); 
            
            String line = null;
            StringBuilder sb = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                if (line.contains(source))
                {
                	System.out.println("fileName:" + file + ";source:" + source +";target:" + target);
                	sb.append(line.replace(source, target) + "\r\n");
                }
                else
                {
                	sb.append(line + "\r\n");
                }
            }
           
            reader.close();
            
            writeFile(file, sb.toString(), false);
            
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } 
	}
	
	public static boolean writeFile(File file, String sb, boolean append)
	{
		// True only when write, flush and both closes succeed; a failed close resets it to false.
		boolean ret = false;
		FileOutputStream fos = null;
		OutputStreamWriter out = null;
		try {
			fos = new FileOutputStream(file, append);// append为true时追加到文件末尾,而不是覆盖原来的文件
			out = new OutputStreamWriter(fos, "utf-8");
			
			out.write(sb);
			out.flush();
			
			ret = true;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if(out != null)
				{
					out.close();
				}
				if(fos != null)
				{
					fos.close();// 关闭
				}
			} catch (IOException e) {

				e.printStackTrace();
				ret = false;
			}
		}
		return ret;
	}
}
