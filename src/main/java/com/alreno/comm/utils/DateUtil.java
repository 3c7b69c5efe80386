/*
 * Static helpers that read the current time, format and parse dates with SimpleDateFormat, and
 * turn times into relative Chinese labels. Each call creates its own SimpleDateFormat, so no
 * formatter is shared between threads. getTimeState and calculateDaysDifference compare a parsed
 * time with the system clock in the default time zone.
 */
package com.alreno.comm.utils;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

	/** 获取当前时间 */
	public static long getCurrentTime() {
		return new Date().getTime();
	}

	/** 获取当前时间戳 */
	public static Timestamp getCurrentTimestamp() {
		return new Timestamp(getCurrentTime());
	}

	/** 获取当前日期 (只到天) */
	public static java.sql.Date getCurrentDate() {
		// The millisecond value is kept as is; only the string form of java.sql.Date shows just
		// the day.
		return new java.sql.Date(getCurrentTime());
	}

	/** 获取当前日期 */
	public static String getCurrentDate(String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(getCurrentTimestamp());
	}

	/**
	 * 日期转成格式化字符串。<br>
	 * 默认 yyyy-MM-dd
	 */
	public static String formatDate(Date date) {
		return formatDate(date, "yyyy-MM-dd");
	}

	/** 日期转成格式化字符串 */
	public static String formatDate(Date date, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(date);
	}

	/**
	 * 字符转成日期。<br>
	 * 格式: yyyy-MM-dd
	 */
	public static Date parseDateFormString(String str) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Wraps the parsed value in a new Date with the same milliseconds.
		return new Date(sdf.parse(str).getTime());
	}

	/**
	 * 字符转成日期时间。<br>
	 * 格式: yyyy-MM-dd HH:mm
	 */
	public static Date parseDateTimeFormString(String str) throws ParseException {
		return parseDateTimeFormString(str, "yyyy-MM-dd HH:mm");
	}

	/** 字符转成日期时间 */
	public static Date parseDateTimeFormString(String str, String format) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return new Date(sdf.parse(str).getTime());
	}

	/**
	 * 获取时间不同状态。 <br>
	 * <B>刚刚</B> - 小于1分钟 <br>
	 * <B>15分钟前</B> - 小于半个小时 <br>
	 * <B>今天 12:30</B> - 今天的 <br>
	 * <B>昨天 12:30</B> - 昨天的 <br>
	 * <B>1月6日 11:30:00</B> - 今年内的 <br>
	 * <B>2012年1月6日 11:30:00</B> - 不是今年的
	 */
	public static String getTimeState(String time) {
		String state = time;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			// Input must match "yyyy-MM-dd HH:mm:ss"; unparseable text is returned unchanged
			// through the empty catch, and future times give a negative difference and fall into
			// "刚刚".
			long longTime = sdf.parse(time).getTime();
			if (System.currentTimeMillis() - longTime < 60 * 1000) {
				state = "刚刚";
			} else if (System.currentTimeMillis() - longTime < 30 * 60 * 1000) {
				// Minutes are truncated: 15 min 40 s is 940000 ms, which becomes 15 and gives
				// "15分钟前".
				state = (System.currentTimeMillis() - longTime) / 1000 / 60 + "分钟" + "前";
			} else {
				// 1、判断是否是当天
				Calendar sysCal = Calendar.getInstance();
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(longTime);
				// 前一天，跨月跨年时也正确
				Calendar yesterdayCal = Calendar.getInstance();
				yesterdayCal.add(Calendar.DATE, -1);
				// Today means equal year, month and day-of-month fields in the local calendar.
				if (cal.get(Calendar.YEAR) == sysCal.get(Calendar.YEAR)
						&& cal.get(Calendar.MONTH) == sysCal.get(Calendar.MONTH)
						&& cal.get(Calendar.DATE) == sysCal.get(Calendar.DATE)) {
					sdf = new SimpleDateFormat("今天 HH:mm");
					state = sdf.format(cal.getTime());
				} else if (cal.get(Calendar.YEAR) == yesterdayCal.get(Calendar.YEAR)
						&& cal.get(Calendar.MONTH) == yesterdayCal.get(Calendar.MONTH)
						&& cal.get(Calendar.DATE) == yesterdayCal.get(Calendar.DATE)) {
					sdf = new SimpleDateFormat("昨天 HH:mm");
					state = sdf.format(cal.getTime());
				} else if (cal.get(Calendar.YEAR) == sysCal.get(Calendar.YEAR)) {
					sdf = new SimpleDateFormat("M月d日 HH:mm:ss");
					state = sdf.format(cal.getTime());
				} else {
					sdf = new SimpleDateFormat("yyyy年M月d日 HH:mm:ss");
					state = sdf.format(cal.getTime());
				}
			}
		} catch (ParseException e) {
		}
		return state;
	}

	/** 距离现在指定时间 */
	public static String calculateDaysDifference(String timestr, String format) {
		String taketime = "";
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		try {
			// A parse failure is reported as "已结束" in the catch below.
			long expiredTime = sdf.parse(timestr).getTime();
			// 转化成时间戳
			long currTime = new Date().getTime();

			// Equal times fall through with zero remaining and end up as "即将结束".
			if (currTime > expiredTime)
				return "已结束";

			// 两个时间相差距离多少天多少小时
			long timeLong = expiredTime - currTime;
			long second = timeLong / 1000;

			long day = second / (24 * 60 * 60); // 天
			// e.g. 106200 s left gives day 1 and hour (106200 % 86400) / 3600 = 5, so the result
			// is "1天5小时后结束".
			long hour = (second % (24 * 60 * 60)) / (60 * 60); // 小时
			StringBuffer domain = new StringBuffer();
			// Under one hour left gives "即将结束"; minutes are never shown, and whole days with zero
			// hours give e.g. "2天后结束".
			if (day <= 0 && hour <= 0) {
				domain.append("即将结束");

				return domain.toString();
			}
			if (day > 0) {
				domain.append(day + "天");
			}
			if (hour > 0) {
				domain.append(hour + "小时");
			}
			domain.append("后结束");
			taketime = domain.toString();
		} catch (ParseException e) {
			e.printStackTrace();
			taketime = "已结束";
		}
		return taketime;

	}
}
