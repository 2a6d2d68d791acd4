package com.teltalio.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
	private static String[] weeks = new String[] { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	/**
	 * 得到该日期的星期，以字符串形式
	 * 
	 * @param date
	 *            日期
	 * @return 星期字符串
	 */
	public static String getWeekString(Date date) {
		int week = date.getDay();
		return weeks[week];
	}

	/**
	 * 求两个日期相差天数
	 * 
	 * @param srcDate
	 *            源日期
	 * @param dstDate
	 *            目标日期
	 * @return 天数
	 */
	public static int getDayDistance(Date srcDate, Date dstDate) {
		SimpleDateFormat fromat = new SimpleDateFormat("yyyy-MM-dd");
		String srcString = fromat.format(srcDate);
		String dstString = fromat.format(dstDate);
		int dis = 0;
		try {
			Date src = fromat.parse(srcString);
			Date dst = fromat.parse(dstString);
			// rounded: a day across a daylight-saving change is an hour longer or shorter
			dis = (int) Math.round((dst.getTime() - src.getTime()) / (1000.0 * 60 * 60 * 24));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dis;
	}
	
	public static String findYearMonth() {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		final int month = calendar.get(Calendar.MONTH) + 1;
		String date = year + "-"
			+ (month < 10 ? ("0" + month) : month);
		return date;
	}
}
