/*
 * Stores and reads typed values in a private SharedPreferences file named TestPreference, taken
 * from the Context at construction. Every put method writes through the one Editor made in the
 * constructor and commits at once, so each value is saved by its own write and the getters can
 * read it right away. Each getter returns the supplied default when the key is absent.
 */
package com.landicorp.file;

import android.content.Context;
import android.content.SharedPreferences;

public class TestPreference {

	Context context;
	
	SharedPreferences shareDate;
	SharedPreferences.Editor editor;
	
	public TestPreference(Context context){
		this.context = context;

		shareDate = context.getSharedPreferences("TestPreference", Context.MODE_PRIVATE);
		editor = shareDate.edit();
		
	}
	
	
	public void putString(String key , String argument){
		editor.putString(key,argument);
		// commit writes synchronously on the calling thread, and its boolean result is dropped.
		editor.commit();
	}

	public void putFloat(String key , float Float){
		editor.putFloat(key,Float);
		editor.commit();
	}

	public void putInt(String key , int Int){
		editor.putInt(key,Int);
		editor.commit();
	}

	public void putLong(String key , long Long){
		editor.putLong(key,Long);
		editor.commit();
	}

	public void putBoolean(String key , boolean Boolean){
		editor.putBoolean(key,Boolean);
		editor.commit();
	}

	public boolean getBoolean(String key , boolean defValues){
		return shareDate.getBoolean(key, defValues);
	}

	public int getInt(String key , int defValues){
		return shareDate.getInt(key, defValues);
	}

	public long getLong(String key , long defValues){
		return shareDate.getLong(key, defValues);
	}

	public String getString(String key , String defValues){
		return shareDate.getString(key, defValues);
	}

	public float getFloat(String key , float defValues){
		return shareDate.getFloat(key, defValues);
	}
	
}
