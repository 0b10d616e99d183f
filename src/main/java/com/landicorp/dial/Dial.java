/*
 * Calls isAlive on a telephony Connection class through reflection, logs the outcome and returns
 * it, treating any failure as not alive.
 */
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
	public boolean isPhoneAlive() 
	{  
		boolean isPhoneAlive = false;  
		// load the telephony Connection class by name
		try 
		{  
			Class c = Class.forName("com.android.internal.telephony.Connection");
			Method  method = c.getMethod("isAlive", null);  
			// The Class object is the receiver, and any exception, including a missing class or
			// method, leaves the result false.
			isPhoneAlive = (Boolean) method.invoke(c, null);  
		} catch (Exception e) {  
			e.printStackTrace();  
			isPhoneAlive = false;  
		}  
		Log.i(TAG, "is dial alive:" + isPhoneAlive);
		return isPhoneAlive;  
	} 
}
