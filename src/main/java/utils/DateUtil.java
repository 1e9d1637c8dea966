/*
 * Builds today's local date as an eight-digit yyyymmdd string, and compares a stored date of that
 * form to today by subtracting the two as integers.
 */
package utils;

import java.util.Calendar;

public class DateUtil {

	public static String getDate() {
		Calendar c = Calendar.getInstance();
		int yyyy = c.get(Calendar.YEAR);
		// Calendar months count from zero, so 1 is added; a month or day below 10 gets a leading
		// zero, e.g. month 3 becomes "03".
		int mm = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		String s_mm = "" + mm;
		String s_day = "" + day;
		if (mm < 10) {
			s_mm = "0" + mm;
		}
		if (day < 10) {
			s_day = "0" + day;
		}
		return yyyy + "" + s_mm + "" + s_day;
	}

	public static String getToday() {
		Calendar c = Calendar.getInstance();
		int yyyy = c.get(Calendar.YEAR);
		int mm = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		String s_mm = "" + mm;
		String s_day = "" + day;
		if (mm < 10) {
			s_mm = "0" + mm;
		}
		if (day < 10) {
			s_day = "0" + day;
		}
		return yyyy + "" + s_mm + "" + s_day;
	}

	public static int getDayDiffToToday(String day1) {

		int i = 0;

		try {

			int d1 = Integer.parseInt(day1);
			int d2 = Integer.parseInt(getToday());
			// The result is the plain integer difference of the two yyyymmdd values; if the
			// argument can't be parsed, the result stays 0.
			i = d2 - d1;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return i;
	}
}
