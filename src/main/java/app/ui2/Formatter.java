/*
 * Formats numbers, byte sizes and durations as display strings. initFormat must run first, since
 * format stays null until it is set there. initFormat also records whether the default locale
 * groups digits with a no-break or a narrow no-break space. formatDouble and formatLong then swap
 * those separators for a dot or a plain space.
 */
package app.ui2;

import java.text.CharacterIterator;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.StringCharacterIterator;
import java.util.Locale;

import text.Localization;

public class Formatter {
	private static boolean useNbsp;
	private static boolean useNarrowNbsp;

	private static NumberFormat format;

	public static String formatDouble(double value) {
		String s = format.format(value);
		if (useNbsp) {
			s = s.replace('\u00A0', '.');
		}
		if (useNarrowNbsp) {
			s = s.replace('\u202F', ' ');
		}
		return s;
	}

	public static String formatLong(long value) {
		String s = format.format(value);
		if (useNbsp) {
			s = s.replace('\u00A0', '.');
		}
		if (useNarrowNbsp) {
			s = s.replace('\u202F', ' ');
		}
		return s;
	}

	public static String formatBytes(long bytes) {
		if (bytes == 0)
			return "";
		// Below 1000 in magnitude the exact count is shown with no prefix, e.g. 512 gives "512 B".
		if (-1000 < bytes && bytes < 1000)
			return bytes + " B";
		CharacterIterator ci = new StringCharacterIterator("kMGTPE");
		// Stopping at 999,950 rather than 1,000,000 keeps the rounded value under 1000.0: 999,950
		// becomes 999, shown as "1.0 MB" instead of "1000.0 kB". Likewise 1,500,000 becomes 1500,
		// shown as "1.5 MB".
		while (bytes <= -999_950 || bytes >= 999_950) {
			bytes /= 1000;
			ci.next();
		}
		return String.format("%.1f %cB", bytes / 1000.0d, ci.current());
	}

	public static String formatDuration(long time) {
		int seconds = (int) (time / 1000);
		int minutes = seconds / 60;
		int hours = minutes / 60;
		seconds %= 60;
		minutes %= 60;
		int days = hours / 24;
		hours %= 24;

		String day = Localization.getString(119);
		String hour = Localization.getString(120);
		String minute = Localization.getString(121);
		String second = Localization.getString(122);

		// Shows at most the two largest nonzero units, dropping the smaller one when it is zero;
		// e.g. 90,061,000 ms gives 1 day 1 hour, and the seconds are dropped. Each localized
		// suffix follows its number with no space.
		if (days > 0 && hours == 0) {
			return days + day;
		}
		else if (days > 0) {
			return days + day + " " + hours + hour;
		}
		if (hours > 0 && minutes == 0) {
			return hours + hour;
		}
		else if (hours > 0) {
			return hours + hour + " " + minutes + minute;
		}
		if (minutes > 0 && seconds == 0) {
			return minutes + minute;
		}
		else if (minutes > 0) {
			return minutes + minute + " " + seconds + second;
		}

		return seconds + second;
	}

	public static void initFormat() {
		DecimalFormatSymbols sym = ((DecimalFormat) NumberFormat.getNumberInstance()).getDecimalFormatSymbols();
		char c = sym.getGroupingSeparator();
		if (c == '\u00A0') {
			useNbsp = true;
		}
		if (c == '\u202F') {
			useNarrowNbsp = true;
		}

		format = NumberFormat.getInstance();
		String test = format.format(1);
		// If the default locale renders 1 as the single character U+0661, English-locale
		// formatting is used instead.
		if (test.length() == 1 && test.charAt(0) == '\u0661') {
			format = NumberFormat.getInstance(Locale.ENGLISH);
		}
	}

}
