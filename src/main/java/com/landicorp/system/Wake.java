/*
 * Wraps the Android power, keyguard, alarm and screen-timeout services around one Context so a
 * device can be put to sleep and woken again on a timer. setRTCAlarm runs the whole cycle: it
 * registers a receiver, sets the screen timeout, waits for the screen to go off, and schedules an
 * ELAPSED_REALTIME_WAKEUP alarm. When the alarm arrives, the receiver acquires a full wake lock
 * and disables the keyguard, which turns the screen on. The resulting SCREEN_ON broadcast ends
 * setRTCAlarm's last wait, and the receiver is then unregistered. The volatile flags are the only
 * link between the receiver and the polling loops.
 */
package com.landicorp.system;

import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;

import java.util.UUID;

import com.landicorp.poslog.Log;
import com.landicorp.sleeper.Sleeper;

public class Wake {
	private static final String TAG="landi_tag_andcomlib_wake";
	static Wake wake;
	PowerManager.WakeLock wakLock;
	Context context;
	BroadcastReceiver alarmReceiver=null;
	private static final String ACTION_ALARM_SET = "com.landicorp.andcomlib.ActionAlarmSet";
	private static final String ACTION_ALARM_CANCEL = "com.landicorp.andcomlib.ActionAlarmCancel";
	private static final String NAME ="andcomlib";
	private static final String EXTRA_ALARM_TOKEN = "com.landicorp.andcomlib.AlarmToken";
	/**
	 * A fresh random value each time the class loads; alarm broadcasts carry it, and the receiver
	 * ignores any ACTION_ALARM_SET intent that lacks this exact value.
	 */
	private static final String ALARM_TOKEN = UUID.randomUUID().toString();
	KeyguardManager.KeyguardLock keyguardLock;
	AlarmManager alarmManager;
	/**
	 * The receiver sets these on SCREEN_ON and SCREEN_OFF, and setRTCAlarm polls them; volatile
	 * lets the polling thread see the receiver's writes. Both start true, so no wait is pending
	 * until setRTCAlarm clears them.
	 */
	volatile boolean waitScreenOn=true;
	volatile boolean waitScreenOff=true;

	private Wake(Context context) {
		this.context=context;


	}
	/**
	 * Builds a new Wake on every call and stores it in the static field, so the wake lock,
	 * keyguard lock and receiver belong only to the returned object.
	 */
	public static Wake getInstance(Context context) {
		wake=new Wake(context);
		return wake;
	}

	/**Get screen off time out
	 * @return 当前的灭屏时间(毫秒)
	 */
	public int getSrcOffTimeout(){
		// Stays 0 when the setting is missing, so the caller gets 0 instead of an exception.
		int timeout=0;
		try {
			 timeout = android.provider.Settings.System.getInt(this.context.getContentResolver(), android.provider.Settings.System.SCREEN_OFF_TIMEOUT);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		
		return timeout;
	}
	
	/**Set screen off time out
	 * @param timeout 设置屏幕灭屏时间(秒)
	 */
	public void setSrcOffTimeout(int timeout) {
		Log.i(TAG, "setSrcOffTimeout:"+timeout);
		//修改时需要把秒--->毫秒,如果是负数(永不休眠)则保持原值
		if(timeout>=0) timeout=timeout*1000;
		android.provider.Settings.System.putInt(context.getContentResolver(), android.provider.Settings.System.SCREEN_OFF_TIMEOUT, timeout);
	}
	
	/**Disable keyguard  去掉密码锁屏*/
	public void disableKeyguard() {
		
		
		KeyguardManager localKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // Only the first call creates and disables a keyguard lock; later calls do nothing until
        // enableKeyguard clears the field.
        if (keyguardLock == null)
        {
        	keyguardLock=localKeyguardManager.newKeyguardLock(NAME);
    		//禁用锁屏
        	keyguardLock.disableKeyguard();
        }
		
	}
	
	/**enable keyguard 允许密码锁屏*/
	public void enableKeyguard() {
        if (keyguardLock != null)
        {
        	keyguardLock.reenableKeyguard();
        	// Clearing the field lets the next disableKeyguard create a fresh lock.
        	keyguardLock=null;
        }
	}
	
	/**Screen is on?  */
	public boolean isScreenOn ()
	{
		PowerManager powerManager=(PowerManager)context.getSystemService(Context.POWER_SERVICE);
		return powerManager.isScreenOn();
	}
	
	
	/**Set alarm wake up when alarm time arrived 设置在指定的秒数后唤醒设备
	 * @param time 秒
	 */
	public void setAlarmTime(int time){
		Log.i(TAG, "setAlarmTime:"+time);
		// Seconds become milliseconds: 60 becomes 60000, and the alarm fires at
		// elapsedRealtime()+60000.
		if(time>=0) time=time*1000;
    	// A non-null manager means an earlier alarm from this object is still pending; cancelling
    	// it first keeps only one alarm scheduled.
    	if(alarmManager != null) 
    	{
    		cancelAlarm();
    	}
    	alarmManager=(AlarmManager)this.context.getSystemService(Context.ALARM_SERVICE);
		Intent i=new Intent(ACTION_ALARM_SET);
		i.putExtra(EXTRA_ALARM_TOKEN, ALARM_TOKEN);
        // Request code 0 with the same action lets cancelAlarm rebuild a matching PendingIntent;
        // FLAG_UPDATE_CURRENT replaces the extras with the current ones, including the token.
        PendingIntent pi = PendingIntent.getBroadcast(this.context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        //ELAPSED_REALTIME_WAKEUP：按开机后经过的时间定时，休眠时也会唤醒设备
		alarmManager.set(alarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + time, pi);
	}
	
	
	/**Cancel alarm 取消定时器*/
	public void cancelAlarm() {
		alarmManager=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(ACTION_ALARM_SET);
		// PendingIntent matching ignores extras, so this intent without the token still identifies
		// the one scheduled by setAlarmTime.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
		alarmManager.cancel(pendingIntent);
		// Null means no alarm is pending, so the next setAlarmTime skips its cancel step.
		alarmManager = null;
	}
	
	
	/**注册定时唤醒及屏幕亮灭的BroadcastReceiver对象(使用时注册，不用时注销)
	 * Use to register BroadcastReceiver to detect alarm and screen on/off events
	 */
	private void registerAlarm() {
		// Registers at most once; unRegisterAlarm nulls the field so that the next setRTCAlarm
		// registers again.
		if(alarmReceiver==null){
			Log.i(TAG, "registerAlarm...");
			alarmReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context ctx, Intent intent) {
					
					String strAction = intent.getAction();
					Log.i(TAG, "getAction:" + strAction);
					// Acquiring the ACQUIRE_CAUSES_WAKEUP lock here turns the screen on, and the
					// resulting SCREEN_ON broadcast ends setRTCAlarm's final wait.
					if (strAction.equals(ACTION_ALARM_SET) && ALARM_TOKEN.equals(intent.getStringExtra(EXTRA_ALARM_TOKEN))) {
						acquireWakeLock();//设置后立可使屏幕开启
						disableKeyguard();
					} else if (strAction.equals(ACTION_ALARM_CANCEL)) {
						Log.i(TAG, "cancel alarm");
					} 
					
					else if (strAction.equals(Intent.ACTION_SCREEN_ON)) {
						//打开屏幕
						waitScreenOn=true;
					} else if (strAction.equals(Intent.ACTION_SCREEN_OFF)) {
						//关闭屏幕
						waitScreenOff=true;
						
					} 
				}
			};
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(ACTION_ALARM_SET);
			intentFilter.addAction(ACTION_ALARM_CANCEL);
			intentFilter.addAction(Intent.ACTION_SCREEN_ON);
			intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
			
			context.registerReceiver(alarmReceiver, intentFilter);
		}
	}

	private void unRegisterAlarm(){
		if(alarmReceiver!=null){
			Log.i(TAG, "unregisteredReceiverAlarm...");
			context.unregisterReceiver(alarmReceiver);
			alarmReceiver = null;
		}
	}
	
	//灭屏，（当时可马上被唤醒点亮屏幕）
	private void goSleep(long time){
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		pm.goToSleep(SystemClock.uptimeMillis());
	}
	/**
	 * Set the screen off timeout, wait for the screen to turn off, then wake up the device
	 * alarmTime seconds later and wait for the screen to turn on
	 * @param closeScreenMs screen off timeout in seconds
	 * @param alarmTime wake up delay in seconds
	 */
	public void setRTCAlarm(int closeScreenMs,int alarmTime){
		Log.i(TAG, "setRTCAlarm("+closeScreenMs+","+alarmTime+")...");
		// Cleared before registering, so a true value left from an earlier run cannot skip the
		// waits below.
		waitScreenOff=false;
		waitScreenOn=false;
		//1、注册暗屏广播
		registerAlarm();
		//2、设置屏幕灭屏时间(当灭屏时释放唤醒锁)
		setSrcOffTimeout(closeScreenMs);
		// A wake lock held from an earlier alarm would keep the screen on. After waiting out the
		// timeout (30 s is 30000 ms), it is released so the screen can turn off.
		if(wakLock!=null){
			Sleeper.sleep(closeScreenMs*1000);
			//3、释放唤醒锁
			releaseWakeLock();
		}
		//等待屏幕关闭
		while(waitScreenOff!=true && isScreenOn()){
			//等待屏幕关闭
			Sleeper.sleep(500);
		}
		//4、设置alarm唤醒时间
		setAlarmTime(alarmTime);
		// Has no timeout. It returns only after the receiver sees SCREEN_ON, so the receiver must
		// run on a different thread from the caller.
		while(waitScreenOn!=true){
			//等待屏幕点亮
			Sleeper.sleep(500);
		}
		unRegisterAlarm();
	}
	
	/**
	 * 获得这个wakelock在CPU系统那里，使之不自动休眠
	 */
	public void acquireWakeLock(){
		Log.i(TAG,"acquireWakeLock");
		// Creates and acquires a lock only when this object holds none, so repeated alarms do not
		// stack locks.
		if(wakLock== null)
		{
			PowerManager powerManager=(PowerManager)context.getSystemService(Context.POWER_SERVICE);
			
			int wakeFlag=PowerManager.ACQUIRE_CAUSES_WAKEUP|PowerManager.FULL_WAKE_LOCK;
			//ACQUIRE_CAUSES_WAKEUP :获取唤醒锁时立即点亮屏幕。
			//FULL_WAKE_LOCK :保持屏幕和键盘背光全亮。
		

			wakLock=powerManager.newWakeLock(wakeFlag , NAME);		
			wakLock.acquire();
		}
	}
	
	/**
	 * release wake lock ,then the cpu  will be going to sleep
	 */
	public void releaseWakeLock() {
		// The isHeld check avoids releasing a lock that is no longer held, which would throw.
		if(wakLock != null && wakLock.isHeld())
		{
			Log.i(TAG, " release WakeLock,enable sleep");
			wakLock.release();
			wakLock= null;
		}
	}
	
	
}
