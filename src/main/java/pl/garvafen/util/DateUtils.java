/*
 * Counts calendar days between two instants using the device's current time zone, and orders two
 * dates.
 */
package pl.garvafen.util;

import java.util.Date;
import java.util.TimeZone;

/**
 * Date arithmetic in the device's time zone.
 */
public final class DateUtils {
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	private DateUtils() {
	}

	/** The number of calendar days between the two dates: 0 on the same day, 1 across one midnight. */
	public static int daysBetween(Date a, Date b) {
		// Because of the absolute value, the order of the arguments doesn't matter.
		return (int) Math.abs(localDay(a) - localDay(b));
	}

	/** Above 0 when a is after b, 0 when they are equal. */
	public static int compare(Date a, Date b) {
		return a.compareTo(b);
	}

	private static long localDay(Date date) {
		long time = date.getTime();
		// Adding the zone offset moves the instant to local wall-clock time, so day numbers change
		// at local midnight. For example, at UTC+2, 23:30 UTC counts as 01:30 on the next local
		// day.
		return (time + TimeZone.getDefault().getOffset(time)) / DAY_MILLIS;
	}
}
