/*
 * Offers a command-code interface over GPS: EA_ucGpsExpand maps integer commands to turning the
 * provider on or off, a cold start, or filling an ET_GPS_INFO_STRUCT from values that GPS has
 * cached. The constructor creates its own GPS instance, which registers a satellite-status
 * listener. getGpsInfo converts those cached values into degree-minute-second coordinates, time
 * and date parts, and a per-satellite PRN and SNR array. The inner structs are plain records with
 * no behaviour.
 */
package com.landicorp.gps;

import android.content.Context;
import android.location.GpsSatellite;

import java.util.Date;
import java.util.Iterator;

/**
 * Add GPS Extend function EA_ucGpsExpand
 */
public class GpsExpand {

	/**
	 * EM_SUCCESS, EM_ERROR and EM_ERRPARAM are results of EA_ucGpsExpand; the other constants are
	 * values it accepts as a command.
	 */
	public static final int EM_SUCCESS = 0;
	public static final int EM_ERROR = 1;
	public static final int EM_CMD_GPSGETINFO = 7;
	public static final int EM_CMD_GPSUP = 8;
	public static final int EM_CMD_GPSDOWN = 9;
	public static final int EM_START_COLD = 1;
	
	public static final int EM_CMD_AGPS = 11;
	public static final int EM_CMD_GPSRST = 10;
	public static final int EM_START_WARM = 2;
	public static final int EM_START_HOT = 3;
	public static final int EM_ERRPARAM = 139;
	
	public static final int EM_CMD_SETPROTO = 0x20;
	

	Context context;
	/**
	 * Created in the constructor; every command works through this instance's setGpsOpen or its
	 * cached fields.
	 */
	GPS gps;

	public GpsExpand(Context context) {
		this.context = context;
		gps = new GPS(context);
	}

	class ET_GPS_LOC_STRUCT {
		int degree;
		int minute;
		float seconds;
	}

	class ET_GPS_TIME_STRUCT {
		int hour;
		int minute;
		int seconds;
	}

	class ET_GPS_DATA_STRUCT {
		int year;
		int month;
		/**
		 * Day of the month, taken from Date.getDate.
		 */
		int data;
	}

	class ET_GPS_SATEL_STRUCT {
		int number;
		float SNR;

	}

	class ET_GPS_INFO_STRUCT {
		/**
		 * 'A' when latitude and longitude are both nonzero, otherwise 'B'.
		 */
		char status;
		ET_GPS_LOC_STRUCT latitude_value;
		char latitude;
		ET_GPS_LOC_STRUCT longtitude_value;
		char longtitude;
		float speed;
		float azimuth;
		ET_GPS_TIME_STRUCT utc_time;
		ET_GPS_DATA_STRUCT utc_data;
		float height;
		char reserved;
		int total_satel;
		int used_satel;
		ET_GPS_SATEL_STRUCT satel[];
	}

	private boolean startCold() {
		// Down then up, both through setGpsOpen, so the effect depends on whether the provider is
		// enabled at the time of each call.
		gpsDown();
		gpsUp();
		return true;
	}

	private boolean gpsUp() {
		gps.setGpsOpen(true);
		return true;
	}

	private boolean gpsDown() {
		gps.setGpsOpen(false);
		return true;
	}

	/**
	 * Fills the given record. Before the first satellite-status event the satellite list in GPS
	 * is null and no satellites are listed. Entries fill satel from index 0, unused slots of the
	 * 20 stay null, and total_satel is the count filled.
	 */
	private ET_GPS_INFO_STRUCT getGpsInfo(ET_GPS_INFO_STRUCT info) {
		Iterator<GpsSatellite> allSatellitesIterator = gps.getAllSatellites() == null
				? java.util.Collections.<GpsSatellite>emptyIterator() : gps.getAllSatellites().iterator();
		// At most 20 satellites are copied, and any beyond that are skipped.
		ET_GPS_SATEL_STRUCT satel_struct[] = new ET_GPS_SATEL_STRUCT[20];
		int i = 0;
		int usedNum = 0;
		while (allSatellitesIterator.hasNext() && i < satel_struct.length) {

			ET_GPS_SATEL_STRUCT gps_satl = new ET_GPS_SATEL_STRUCT();
			GpsSatellite gpsSatellite = allSatellitesIterator.next();
			if (gpsSatellite.usedInFix()) {
				usedNum++;
			}
			gps_satl.number = gpsSatellite.getPrn();
			gps_satl.SNR = gpsSatellite.getSnr();
			satel_struct[i] = gps_satl;
			i++;
		}
		info.total_satel = i;
		info.used_satel = usedNum;
		info.speed = gps.getSpeed();
		info.height = (float) gps.getAltitude();
		info.latitude_value = changeGpsLoc(gps.getLatitude());
		info.longtitude_value = changeGpsLoc(gps.getLongitude());
		info.utc_time = getGpsTime(gps.getTime());
		info.utc_data = getGpsDate(gps.getTime());
		info.satel = satel_struct;
		// A zero coordinate counts as no fix; for example, latitude 31.2 with longitude 0 gives
		// 'B'.
		if (gps.getLatitude() != 0 && gps.getLongitude() != 0) {
			info.status = 'A';
		} else {
			info.status = 'B';
		}
		return info;
	}

	// Splits decimal degrees into degrees, minutes and seconds
	private ET_GPS_LOC_STRUCT changeGpsLoc(double k) {
		ET_GPS_LOC_STRUCT loc = new ET_GPS_LOC_STRUCT();
		// Each part truncates toward zero, and seconds are cut to a whole number; for example,
		// 31.2345 gives 31, 14 (0.2345*60 is about 14.07) and 4 (0.07*60 is about 4.2). Negative
		// input makes every part negative or zero, so -12.5 gives -12 and -30.
		loc.degree = (int) k;
		loc.minute = (int) ((k - loc.degree) * 60);
		loc.seconds = (int) (((k - loc.degree) * 60 - loc.minute) * 60);
		return loc;
	}

	private ET_GPS_TIME_STRUCT getGpsTime(long time) {
		ET_GPS_TIME_STRUCT struct = new ET_GPS_TIME_STRUCT();
		Date date = new Date(time);
		// Date's getters read the timestamp in the default time zone.
		struct.hour = date.getHours();
		struct.minute = date.getMinutes();
		struct.seconds = date.getSeconds();
		return struct;
	}

	private ET_GPS_DATA_STRUCT getGpsDate(long time) {
		ET_GPS_DATA_STRUCT struct = new ET_GPS_DATA_STRUCT();
		Date date = new Date(time);
		// year counts from 1900 and month is 0-based, so month 0 is January.
		struct.year = date.getYear();
		struct.month = date.getMonth();
		struct.data = date.getDate();
		return struct;
	}

	/**
	 * Returns EM_SUCCESS for info, up, down and cold start, EM_ERRPARAM for recognised but
	 * unsupported commands, and EM_ERROR for anything else. Start-mode values 1 to 3 share the
	 * command space. For info, argvs is the ET_GPS_INFO_STRUCT that receives the data.
	 */
	public int EA_ucGpsExpand(int command, Object argvs) {
		int m_returnValue;
		switch (command) {
		case EM_CMD_GPSGETINFO:

			m_returnValue = EM_SUCCESS;
			// argvs must be an ET_GPS_INFO_STRUCT, otherwise the cast throws ClassCastException.
			// The data is written into that object, and the returned reference is ignored.
			getGpsInfo((ET_GPS_INFO_STRUCT) argvs);
			break;
		case EM_CMD_GPSUP:

			m_returnValue = EM_SUCCESS;
			gpsUp();
			break;
		case EM_CMD_GPSDOWN:
			m_returnValue = EM_SUCCESS;
			gpsDown();
			break;
		case EM_CMD_AGPS:
			m_returnValue = EM_ERRPARAM;
			break;
		case EM_CMD_GPSRST:
			m_returnValue = EM_ERRPARAM;
			break;
		case EM_CMD_SETPROTO:
			m_returnValue = EM_ERRPARAM;
			break;
		case EM_START_COLD:
			m_returnValue = EM_SUCCESS;
			startCold();
			break;
			case EM_START_WARM:
				m_returnValue = EM_ERRPARAM;
				break;
			case EM_START_HOT:
				m_returnValue = EM_ERRPARAM;
				break;
		default:
			m_returnValue = EM_ERROR;
			break;
		}
		return m_returnValue;
	}

}
