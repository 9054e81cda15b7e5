package pl.garvafen.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;

public class DateUtilsTest {

	/** Dashboard skips the licence check only on the install day. */
	@Test
	public void daysBetweenCountsCalendarDaysNotHours() {
		Date lateEvening = new GregorianCalendar(2012, 4, 10, 23, 30).getTime();
		Date earlyMorning = new GregorianCalendar(2012, 4, 11, 0, 30).getTime();
		Date sameDayStart = new GregorianCalendar(2012, 4, 10, 0, 5).getTime();

		assertEquals(1, DateUtils.daysBetween(earlyMorning, lateEvening));
		assertEquals(0, DateUtils.daysBetween(lateEvening, sameDayStart));
		assertNotEquals(0, DateUtils.daysBetween(new Date(), new GregorianCalendar(2010, 0, 1).getTime()));
	}
}
