/*
 * Tracks the device's GPS provider through Android's LocationManager and caches the latest fix and
 * satellite counts in plain fields that callers poll. The constructor registers the
 * satellite-status listener. startGps adds location updates and re-adds that listener, and stopGps
 * removes both. MyLocationListener copies each new Location into the fields, while
 * MyGpsStatusListener recounts visible and fix-used satellites on each satellite-status event. The
 * getters return whatever the last callback wrote, so they give zeros or null until a callback
 * arrives; setGpsOpen switches the provider through secure settings or a remote service.
 */
package com.landicorp.gps;

import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.provider.Settings;

import com.landicorp.aidl_do.ServiceConfig;
import com.landicorp.config.AndComLib;
import com.landicorp.poslog.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

public class GPS {
	private static final String TAG = "landi_tag_andcomlib_gps";
	/**
	 * Minimum interval between location updates in milliseconds, passed to requestLocationUpdates.
	 */
	private static final int TIME = 1000;
	/**
	 * Minimum distance in metres between updates; 0 means only the time interval limits how often
	 * updates arrive.
	 */
	private static final float METER = 0;
	
	LocationManager locationManager = null;
	Context context;
	
	/**
	 * Replaced with a fresh snapshot at the start of every status event.
	 */
	private GpsStatus gpsStatus;
	double Longitude;// 经度
	double Latitude;// 纬度
	float Speed;// 速度
	double Altitude;// 高度
	float Accuracy;// 精度
	float Bearing;// 方向
	float ElapsedRealtimeNanos;
	long Time;// 时间戳
	/**
	 * Satellites used in the fix and satellites seen in total; both are recounted from zero on
	 * each satellite-status event.
	 */
	int fixNum = 0;
	int satelliteNum = 0;
	/**
	 * Satellite list from the latest satellite-status event; null until the first such event.
	 */
	Iterable<GpsSatellite> allSatellites = null;

	MyLocationListener myLocationListener = new MyLocationListener();
	MyGpsStatusListener myGpsStatusListener = new MyGpsStatusListener();

	public GPS(Context context) {
		this.context = context;
		locationManager = (LocationManager) this.context
				.getSystemService(Context.LOCATION_SERVICE);
		// Satellite-status events can arrive from here on, before startGps is called.
		locationManager.addGpsStatusListener(myGpsStatusListener);
	}

	public long getTime() {
		return Time;
	}

	public float getSpeed() {
		return Speed;
	}

	public float getElapsedRealtimeNanos() {
		return ElapsedRealtimeNanos;
	}

	public float getBearing() {
		return Bearing;
	}

	public double getAltitude() {
		return Altitude;
	}

	public float getAccuracy() {
		return Accuracy;
	}

	public Iterable<GpsSatellite> getAllSatellites() {
		return allSatellites;
	}

	/**
	 * Both take a satellite from getAllSatellites; getPrn widens the int PRN to float.
	 */
	public float getSnr(GpsSatellite gpsSatellite) {
		return gpsSatellite.getSnr();
	}

	public float getPrn(GpsSatellite gpsSatellite) {
		return gpsSatellite.getPrn();
	}

	public int getSatelliteNum() {
		return satelliteNum;
	}

	public int getFixNum() {
		return fixNum;
	}

	public boolean isGpsOpen() {
		return Settings.Secure.isLocationProviderEnabled(
				context.getContentResolver(),
				LocationManager.GPS_PROVIDER);
	}

	/**
	 * Acts only while the provider is disabled: with system permission it writes the setting
	 * directly, otherwise it passes isOpen to the service from ServiceConfig. If the provider is
	 * already enabled, the call does nothing, whatever isOpen is.
	 */
	public void setGpsOpen(boolean isOpen) {
		if (isGpsOpen() == false) {
			if (AndComLib.isSystemPermission()) {
				setGpsOpen_system(isOpen);
			} else {
				ServiceConfig.getServiceDo().setGpsOpen_aidl(isOpen);
			}
		}
	}

	/**
	 * Opens or closes the GPS provider directly through the system settings.
	 */
	private void setGpsOpen_system(boolean isOpen) {
		// Writes only when the state differs, so a repeated call neither logs nor touches the
		// setting.
		if (isGpsOpen() != isOpen) {
			Log.i(TAG,
					isOpen ? "set Gps open" : "set Gps close");
			Settings.Secure.setLocationProviderEnabled(context.getContentResolver(),
					LocationManager.GPS_PROVIDER, isOpen);
		}
	}

	public void startGps() {
		// Fixes arrive about every TIME ms, and each one fills the cached fields through
		// myLocationListener.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
				TIME, METER, myLocationListener);
		locationManager.addGpsStatusListener(myGpsStatusListener);
	}

	/**
	 * Removes the location listener and the satellite status listener; startGps registers both again.
	 */
	public void stopGps() {
		Log.i(TAG, "stopGps");
		locationManager.removeUpdates(myLocationListener);
		locationManager.removeGpsStatusListener(myGpsStatusListener);
	}

	public double getLongitude() {
		return Longitude;
	}

	public double getLatitude() {
		return Latitude;
	}

	// 位置信息监听器
	class MyLocationListener implements LocationListener {

		/**
		 * 位置测试信息回调
		 */
		public void onLocationChanged(Location location) {
			Log.d(TAG,
					"gps provider onLocationChanged Longitude:" + location.getLongitude());
			Log.d(TAG,
					"gps provider onLocationChanged Latitude:" + location.getLatitude());
			// Each fix overwrites all cached position fields in turn; the getters read these
			// fields directly.
			Accuracy = location.getAccuracy();
			Altitude = location.getAltitude();
			Bearing = location.getBearing();
			ElapsedRealtimeNanos = location.getElapsedRealtimeNanos();
			Latitude = location.getLatitude();
			Longitude = location.getLongitude();

			Speed = location.getSpeed();
			Time = location.getTime();
			Log.i(TAG,
					"精度:" + Accuracy + ";高度:" + Altitude);
			Log.i(TAG,
					"方向:" + Bearing + ";###:"
							+ ElapsedRealtimeNanos);
			Log.i(TAG,
					"纬度:" + Latitude + "经度:" + Longitude);
			// getTime(Time) here is the inner helper, which logs the date parts and adds nothing
			// to this message.
			Log.i(TAG,
					"速度:" + Speed + "时间戳:" + getTime(Time));

		}

		public void onProviderDisabled(String provider) {
			Log.d(TAG,
					"onProviderDisabled provider:" + provider);
		}

		public void onProviderEnabled(String provider) {
			Log.d(TAG,
					"onProviderEnabled provider:" + provider);
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {

			Log.d(TAG,
					"onStatusChanged provider:" + provider + "status:"
							+ String.valueOf(status));
			// Only the three provider states are logged; any other status value is ignored.
			switch (status) {
			case LocationProvider.OUT_OF_SERVICE:// 服务区外状态
				Log.i(TAG,
						"当前GPS状态为服务区外状态");
				break;
			case LocationProvider.TEMPORARILY_UNAVAILABLE:// 暂停服务状态
				Log.i(TAG,
						"当前GPS状态为暂停服务状态");
				break;
			case LocationProvider.AVAILABLE:// 可见状态
				Log.i(TAG,
						"当前GPS状态为可见状态");
				break;
			}

		}

		// Logs the timestamp broken into its parts; always returns an empty string
		public String getTime(long time) {
			SimpleDateFormat sdfY = new SimpleDateFormat("yyyy");
			SimpleDateFormat sdfM = new SimpleDateFormat("MM");
			SimpleDateFormat sdfD = new SimpleDateFormat("dd");
			SimpleDateFormat sdfhh = new SimpleDateFormat("HH");
			SimpleDateFormat sdfmm = new SimpleDateFormat("mm");
			SimpleDateFormat sdfss = new SimpleDateFormat("ss");
			Date date = new Date(time);
			Log.i(TAG,
					"++++++++++++++++"
							+ sdfY.format(date) + ":" + sdfM.format(date) + ":"
							+ sdfD.format(date) + ":" + sdfhh.format(date) + ":"
							+ sdfmm.format(date) + ":" + sdfss.format(date));
			// Date's getters give the year minus 1900, a 0-based month, and from getDay the day of
			// the week.
			Log.i(TAG,
					"getYear:" + date.getYear());
			Log.i(TAG,
					"getMonth:" + date.getMonth());
			Log.i(TAG,
					"getDay:" + date.getDay());
			Log.i(TAG,
					"getHours:" + date.getHours());
			Log.i(TAG,
					"getMinutes:" + date.getMinutes());
			Log.i(TAG,
					"getSeconds:" + date.getSeconds());
			return "";
		}

	}

	class MyGpsStatusListener implements GpsStatus.Listener {
		public void onGpsStatusChanged(int event) {
			// Passing null makes LocationManager create a new GpsStatus object for each event.
			gpsStatus = locationManager.getGpsStatus(null);
			switch (event) {

			case GpsStatus.GPS_EVENT_FIRST_FIX:// 第一次定位
				Log.i(TAG,
						"GPS status: GPS_EVENT_FIRST_FIX");

				break;
			case GpsStatus.GPS_EVENT_SATELLITE_STATUS:// 卫星状态改变
				Log.i(TAG,
						"GPS status: GPS_EVENT_SATELLITE_STATUS");
				allSatellites = gpsStatus.getSatellites();
				Iterator<GpsSatellite> allSatellitesIterator = allSatellites
						.iterator();
				// Resetting first makes the counts reflect only this snapshot; for example, 8
				// satellites with 5 used in the fix give satelliteNum 8 and fixNum 5.
				fixNum = 0;
				satelliteNum = 0;
				while (allSatellitesIterator.hasNext()) {

					GpsSatellite gpsSatellite = allSatellitesIterator.next();
					if (gpsSatellite.usedInFix()) {
						fixNum++;
					}
					satelliteNum++;
					float getAzimuth = gpsSatellite.getAzimuth();
					float getElevation = gpsSatellite.getElevation();
					int getPrn = gpsSatellite.getPrn();
					float getSnr = gpsSatellite.getSnr();

					Log.i(TAG,
							"###" + "getPrn" + getPrn + ";" + "getSnr:"
									+ getSnr + "" + "######");
				}
				// Having no satellite used in the fix is logged as loss of signal.
				if (fixNum==0) {
					Log.i(TAG,
							"失去信号");
				}
				Log.i(TAG,
						"卫星数：" + satelliteNum + " " + "已连接卫星数："+fixNum);
				break;
			case GpsStatus.GPS_EVENT_STARTED:// 定位启动
				Log.i(TAG,
						"GPS status: GPS_EVENT_STARTED");
				break;
			case GpsStatus.GPS_EVENT_STOPPED:// 定位结束
				Log.i(TAG,
						"GPS status: GPS_EVENT_STOPPED");
				break;
			}

		}

	};

}
