/*
 * Static helpers that format and parse date strings and do calendar arithmetic with
 * java.util.Calendar in the default time zone and locale. The three public pattern fields are read
 * on every call by today, nowDateTime, formatDateTime, parseDate and formatDate, so reassigning
 * one changes those methods for all callers. String parsing flows through parseDate, which falls
 * back to parseWithPattern; toDate feeds strings into parseDate, and daysBetween builds on toDate.
 * Each call creates its own SimpleDateFormat or Calendar, so no formatter instance is shared
 * between calls.
 */
package android.support.v4;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

	public static String dateFormat = "yyyy-MM-dd";
	public static String dateTimeFormat = "yyyy-MM-dd HH:mm:ss";
	public static String chineseDateFormat = "yyyy年M月d日";

	/**
	 * 返回今天日期
	 */
	public static String today() {
		return new SimpleDateFormat(dateFormat).format(new Date());
	}

	/**
	 * 获得当前时间字符串
	 */
	public static String nowDateTime() {
		SimpleDateFormat format = new SimpleDateFormat(dateTimeFormat);
		return format.format(new Date());
	}

	public static String formatNow(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/**
	 * 格式化时间字符串
	 * 
	 * @param date
	 * @return
	 */
	public static String formatDateTime(Date date) {
		if (date == null)
			return "";
		SimpleDateFormat format = new SimpleDateFormat(dateTimeFormat);
		return format.format(date);
	}


	
	/**
	 * 将字符串解析为日期
	 * 
	 * @param date
	 * @return
	 */
	public static Date parseDate(String date) {
		if (date == null || date.equals(""))
			return null;
		Date retDate = new Date();
		SimpleDateFormat format = new SimpleDateFormat(dateFormat);
		// Tries the dateFormat pattern (yyyy-MM-dd by default) first; on ParseException retries
		// the compact yyyyMMdd form, and if that also fails the result is null.
		try {
			retDate = format.parse(date);
		} catch (ParseException e) {
			retDate = parseWithPattern(date, "yyyyMMdd");
		}
		return retDate;
	}

	public static String formatTimestamp(long timeStampLong) {
		// Zero means no timestamp and returns null; any other millisecond value, negative
		// included, is formatted as yyyyMMddHHmmss.
		if (timeStampLong == 0) {
			return null;
		}
		Date dt = new Date(timeStampLong);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		return sdf.format(dt);
	}

	public static Date parseWithPattern(String date, String pattern) {
		if (pattern == null)
			return null;
		// If parsing fails, null is returned.
		Date retDate = null;
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		try {
			retDate = sdf.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return retDate;
	}

	public static String formatDate(Date date) {
		SimpleDateFormat format = new SimpleDateFormat(dateFormat);
		return format.format(date);
	}

	public static String formatWithPattern(Date date, String pattern) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.format(date);
	}

	/**
	 * 获取日期的天
	 * 
	 * @param date
	 * @return
	 */
	public static int getDayOfMonth(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 获取日期的月份
	 * 
	 * @param date
	 * @return
	 */
	public static int getMonth(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Calendar.MONTH is zero-based, so adding 1 gives 1 for January through 12 for December.
		return calendar.get(Calendar.MONTH) + 1;
	}

	/**
	 * 获取日期的年份
	 * 
	 * @param date
	 * @return
	 */
	public static int getYear(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar.get(Calendar.YEAR);
	}

	public static int getDayOfWeek(Date d1) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(d1);
		// DAY_OF_WEEK runs from SUNDAY=1 to SATURDAY=7, so the result is 0 for Sunday through 6
		// for Saturday.
		return calendar.get(Calendar.DAY_OF_WEEK) - 1;
	}

	/**
	 * 获取月的第1天
	 * 
	 * @param date
	 * @return
	 */
	public static Date getFirstDayOfMonth(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		return calendar.getTime();
	}

	/**
	 * 获取月的最后一天
	 * 
	 * @param d1
	 * @return
	 */
	public static Date getLastDayOfMonth(Date d1) {
		// Moves one month ahead, snaps to day 1, then steps back one day; from any day of February
		// in a leap year, March 1 minus one day gives February 29. The input's time of day is
		// kept.
		return addDays(getFirstDayOfMonth(shiftMonths(d1, 1)), -1);
	}

	/**
	 * 是否是闰年
	 * 
	 * @param date
	 * @return
	 */
	public static boolean isLeapYear(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int year = calendar.get(Calendar.YEAR);
		return ((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0);
	}

	/**
	 * 创建一个日期
	 * 
	 * @param year
	 * @param month
	 * @param day
	 * @return
	 */
	public static Date createDate(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		// Month is taken 1-based and converted to Calendar's zero-based field; hours, minutes,
		// seconds and milliseconds keep the current time, so equal arguments can give different
		// Date values. Calendar is lenient by default, so day 32 rolls into the next month.
		calendar.set(year, month - 1, day);
		return calendar.getTime();
	}

	public static Date addYears(Date date, int amount) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.YEAR, amount);
		return calendar.getTime();
	}

	public static Date addMonths(Date date, int amount) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.MONTH, amount);
		return calendar.getTime();
	}

	/**
	 * 两个日期之间相隔多少年
	 * 
	 * @param d1
	 * @param d2
	 * @return
	 */
	public static int yearsBetween(Date d1, Date d2) { // only the year
														// information
		Calendar c1 = Calendar.getInstance();
		c1.setTime(d1);
		Calendar c2 = Calendar.getInstance();
		c2.setTime(d2);
		// Compares year fields only, so the last day of one year and the first day of the next
		// differ by 1.
		return c2.get(Calendar.YEAR) - c1.get(Calendar.YEAR);
	}

	/**
	 * 两个日期之间的相隔月
	 * 
	 * @param d1
	 * @param d2
	 * @return
	 */
	public static int monthsBetween(Date d1, Date d2) {
		Calendar c1 = Calendar.getInstance();
		c1.setTime(d1);
		Calendar c2 = Calendar.getInstance();
		c2.setTime(d2);
		// Each date becomes year*12+month and the two are subtracted, so November of one year to
		// February of the next gives 3; days are ignored.
		return (c2.get(Calendar.YEAR) * 12 + c2.get(Calendar.MONTH)) - (c1.get(Calendar.YEAR) * 12 + c1.get(Calendar.MONTH));
	}

	/**
	 * get days between aDateStr and bDateStr
	 * 
	 * @param aDateStr
	 * @param bDateStr
	 * @return
	 */
	public static long daysBetween(Object aDateStr, Object bDateStr) {
		Date aDate = toDate(aDateStr);
		Date bDate = toDate(bDateStr);
		// 86,400,000 fits in an int, so the product does not overflow; the division truncates
		// toward zero, so 36 hours gives 1 and minus 36 hours gives -1.
		long nd = 1000 * 24 * 60 * 60;
		long aTime = aDate.getTime();
		long bTime = bDate.getTime();
		long l2 = (bTime - aTime) / nd;
		return l2;
	}

	/**
	 * calculate age between born Date0 and Date1
	 * 
	 * @param date0
	 * @param date1
	 * @return
	 */
	public static int ageBetween(Date date0, Date date1) {
		int yearNow = DateUtils.getYear(date1);
		int monthNow = DateUtils.getMonth(date1);
		int dayNow = DateUtils.getDayOfMonth(date1);
		int yearBirth = DateUtils.getYear(date0);
		int monthBirth = DateUtils.getMonth(date0);
		int dayBirth = DateUtils.getDayOfMonth(date0);
		// Full years: the year difference, minus one unless date1's month is later than the birth
		// month, or the same month with a strictly later day; with equal month and day the result
		// is one less than the year difference.
		int age = monthNow > monthBirth ? yearNow - yearBirth : (monthNow == monthBirth) ? (dayNow > dayBirth ? (yearNow - yearBirth) : (yearNow - yearBirth - 1))
				: (yearNow - yearBirth - 1);
		return age;
	}

	/**
	 * 根据身份证号计算生日
	 * 
	 * @param idcard
	 * @return
	 */
	public static String birthdayFromIdCard(String idcard) {
		// 15-character numbers hold a two-digit year at 6..8 prefixed with 19, month at 8..10 and
		// day at 10..12; 18-character ones hold the year at 6..10, month at 10..12 and day at
		// 12..14. Any other length leaves the calendar at the current date, and non-digit text in
		// those spans throws NumberFormatException.
		Calendar cal = Calendar.getInstance();
		if (idcard.length() == 15) { // 身份证号为15位
			cal.set(Calendar.YEAR, Integer.valueOf("19" + idcard.substring(6, 8)));
			cal.set(Calendar.MONTH, Integer.valueOf(idcard.substring(8, 10)) - 1); // 月份从0开始
			cal.set(Calendar.DATE, Integer.valueOf(idcard.substring(10, 12)));
		} else if (idcard.length() == 18) { // 身份证号为18位
			cal.set(Calendar.YEAR, Integer.valueOf(idcard.substring(6, 10)));
			cal.set(Calendar.MONTH, Integer.valueOf(idcard.substring(10, 12)) - 1); // 月份从0开始
			cal.set(Calendar.DATE, Integer.valueOf(idcard.substring(12, 14)));
		}
		Date date = cal.getTime();
		return formatDate(date);
	}

	public static Date addDays(Date date, int amount) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DAY_OF_MONTH, amount);
		return calendar.getTime();
	}

	public static Date shiftMonths(Date date, int amount) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.MONTH, amount);
		return calendar.getTime();
	}

	public static Date shiftYears(Date date, int amount) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.YEAR, amount);
		return calendar.getTime();
	}

	public static Date toDate(Object obj) {
		if (obj != null && obj instanceof Date) {
			return (Date) obj;
		} else if (obj != null && obj instanceof String) {
			return parseDate((String) obj);
		} else {
			return null;
		}
	}

	/**
	 * 
	 * @param date2
	 *            yyyy-MM-dd
	 */
	public static long yearsSince(String date2) {
				Date date1 = parseWithPattern(date2, "yyyy-MM-dd");
				// Whole days since the parsed date are divided by 365, ignoring leap days, so 730
				// days gives 2.
				return ((new Date().getTime() - date1.getTime()) / 86400000) / 365;
	}

	/**
	 * 字符串日期转时间戳
	 * @param str ,yyyy-MM-dd HH:mm:ss
	 * @return
	 * @throws ParseException
	 */
	public static String toTimestamp(String str) throws ParseException {
		// Text not matching the pattern throws ParseException to the caller; the result is epoch
		// milliseconds as decimal text.
		Date date1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(str);
		long timeStamp1 = date1.getTime();
		return String.valueOf(timeStamp1);
	}

	/**
	 * 时间戳转时间串MMdd
	 * @param timeStamp
	 * @return
	 */
	public static String formatMonthDay(String timeStamp) {
		SimpleDateFormat formatter = new SimpleDateFormat("MMdd");
		long lcc_time_long= new Long(timeStamp).longValue();
		return formatter.format(new Date(lcc_time_long));
	}

}
