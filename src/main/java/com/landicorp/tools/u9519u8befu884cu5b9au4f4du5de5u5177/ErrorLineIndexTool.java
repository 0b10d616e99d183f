/*
 * Scans a log file for the first tagged line whose start number (after the last colon) and end
 * number (after the slash) differ by exactly errorTime, then prints its 1-based line number.
 * findErrorLine streams the lines, counting in the static lineNo, filters each with isContain and
 * tests it with getLine. lineNo is never reset, so a second call in one run keeps counting.
 */
package com.landicorp.tools.u9519u8befu884cu5b9au4f4du5de5u5177;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class ErrorLineIndexTool {
	static long lineNo = 0;
	static String fileName = "D:\\log\\2014-08-10_logcat.txt";
	static String indexParam = "";		//index param
	static int errorTime = 4;
	public static void main(String[] args) {
		
		findErrorLine(fileName, indexParam, errorTime);
		System.out.println("Hello World!");
	}
	public static void findErrorLine(String fileName, String indexParam, int errorTime)
	{
		
		try {
            BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(fileName), "UTF-8")); 
            
            try {
            String line = null;
            boolean boolRet = false;
            while ((line = reader.readLine()) != null) {
            	lineNo++;
            	if(isContain(line, indexParam))
            	{
            		System.out.println("line:" + line);
            		boolRet = getLine(line, indexParam, errorTime);
            	}
                // boolRet changes only on filtered lines, and a true value ends the loop at once,
                // so finishing with false means no line matched.
                if (boolRet)
                {
        			System.out.println("#########line no:" + lineNo + "###########");
        			break;
                }
            }
            if (!boolRet)
            {
            	System.out.println("#########no find the index param###########");
            }
            } finally {
            reader.close();
            }
            
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } 
	}
	
	/**
	 * Accepts a line only if it holds landi_tag and the text after the first landi_tag has a colon
	 * and exactly one slash. A trailing slash also fails, since split drops the empty last piece.
	 */
	private static boolean isContain(String line, String seprateStr)
	{
		boolean ret = true;
        if (!line.contains("landi_tag"))
        {
        	ret = false;
        }
        else
        {
        	String para = line.split("landi_tag")[1];
        	if(!para.contains("/") || !para.contains(":") || !(para.split("/").length == 2))
        	{
        		ret = false;
        	}
        }
		return ret;
	}
	
	/**
	 * Example: with "_x:12/16 ok" after landi_tag, tagName is "_x:12" and tagIndex is "16 ok".
	 * start is 12, the digit scan stops at the space after 16, and 16 - 12 = 4 matches errorTime
	 * 4.
	 */
	private static boolean getLine(String line, String seprateStr, int errorTime)
	{
		boolean ret = false;
		
    	String para = line.split("landi_tag")[1];
    	String tagName = para.split("/")[0];
    	String tagIndex = para.split("/")[1];
    	String number = "";
    	int startNumber;
    	try {
    		// If the only colon lies after the slash, lastIndexOf gives -1 and the whole tagName
    		// is parsed, which fails unless tagName is all digits.
    		startNumber = Integer.parseInt(tagName.substring(tagName.lastIndexOf(":") + 1));
    	} catch (NumberFormatException e) {
    		return false;
    	}
    	for(int i = 0; i < tagIndex.length(); i++)
    	{
    		if (number.length() == 0 && tagIndex.charAt(i) == ' ')
    		{
    			continue;
    		}
    		else if ((Character.isDigit(tagIndex.charAt(i))))
    		{
    			number += tagIndex.charAt(i);
    			continue;
    		}
    		else
    		{
    			break;
    		}
    	}
    	int endNumber = 0;
    	
    	// No digits right after the slash and any leading spaces, as in "-3", means there is no
    	// end number.
    	if (number.length() == 0)
    	{
    		return false;
    	}
    	endNumber = Integer.parseInt(number);
    	if(endNumber - startNumber == errorTime)
    	{
    		ret = true;
    	}
    	
		return ret;
	}


	public static boolean writeFile(File file, String sb, boolean append)
	{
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
