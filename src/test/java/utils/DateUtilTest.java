/*
 * Checks DateUtil against today in java.time's BASIC_ISO_DATE form, yyyymmdd, worked out once when
 * the class loads.
 */
package utils;

import static org.junit.Assert.assertEquals;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Test;

public class DateUtilTest {

	private static final String TODAY = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);

	@Test
	public void todayIsYyyymmdd() {
		assertEquals(TODAY, DateUtil.getDate());
		assertEquals(TODAY, DateUtil.getToday());
	}

	@Test
	public void dayDiffToToday() {
		assertEquals(3, DateUtil.getDayDiffToToday(String.valueOf(Integer.parseInt(TODAY) - 3)));
		// A string that is not a yyyymmdd date yields 0 rather than an exception.
		assertEquals(0, DateUtil.getDayDiffToToday("yesterday"));
	}
}
