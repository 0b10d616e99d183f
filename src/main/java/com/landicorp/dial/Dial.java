package com.landicorp.dial;

import android.provider.ContactsContract;

import com.landicorp.poslog.Log;

import java.lang.reflect.Method;

public class Dial {

	private static final String TAG = "landi_tag_dial";
	ContactsContract.CommonDataKinds.Phone phone;
	public void test()
	{
		
	}
	/**
	 * Any exception from the reflective lookup or call is printed and turned into false, so this
	 * never throws.
	 */
	public boolean isPhoneAlive() 
	{  
		boolean isPhoneAlive = false;  
		// getClass() on the string literal yields String.class
		Class c = "com.android.internal.telephony.Connection".getClass();  
		try 
		{  
			Method  method = c.getMethod("isAlive", null);  
			isPhoneAlive = (Boolean) method.invoke(c, null);  
		} catch (Exception e) {  
			e.printStackTrace();  
			isPhoneAlive = false;  
		}  
		Log.i(TAG, "is dial alive:" + isPhoneAlive);
		return isPhoneAlive;  
	} 
}
