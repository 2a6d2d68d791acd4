/*
 * Tests DateUtil's Chinese weekday names, whole-day distances between two dates, and the current
 * year-month string, building each date from calendar fields in the default time zone.
 */
package com.teltalio.util;

import static org.junit.Assert.*;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;

public class DateUtilTest {

	/**
	 * The month is the zero-based Calendar constant and minutes are always zero, so only the hour
	 * varies within a day.
	 */
	private static Date at(int y, int m, int d, int h) {
		return new GregorianCalendar(y, m, d, h, 0).getTime();
	}

	@Test
	public void weeksDaysAndMonth() {
		assertEquals("周日", DateUtil.getWeekString(at(2026, Calendar.JANUARY, 4, 12)));
		assertEquals("周六", DateUtil.getWeekString(at(2026, Calendar.JANUARY, 10, 0)));
		// whole days between the dates, whatever the hours
		assertEquals(3, DateUtil.getDayDistance(at(2026, Calendar.JANUARY, 30, 23), at(2026, Calendar.FEBRUARY, 2, 1)));
		// Reversed order gives a negative count: one hour back from 1 March crosses into 28
		// February, so -1.
		assertEquals(-1, DateUtil.getDayDistance(at(2026, Calendar.MARCH, 1, 0), at(2026, Calendar.FEBRUARY, 28, 23)));
		// Midnight to 23:00 on the same date stays 0.
		assertEquals(0, DateUtil.getDayDistance(at(2026, Calendar.MAY, 5, 0), at(2026, Calendar.MAY, 5, 23)));
		assertEquals(new SimpleDateFormat("yyyy-MM").format(new Date()), DateUtil.findYearMonth());
	}
}
