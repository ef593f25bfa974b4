/*
 * Formats and parses PDF date strings with SimpleDateFormat. Formatting uses the default time
 * zone, and parsing fills any parts a shortened date leaves out.
 */
package com.brinemex.pdfone;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * PDF date strings, D:YYYYMMDDHHmmSSOHH'mm'.
 */
class PdfDateFormats {

	// year, month, day, hour, minute, second: what a shortened date leaves out
	private static final String DEFAULT_DIGITS = "00000101000000";

	static String currentDate() {
		return format(new Date());
	}

	static String format(Date date) {
		String s = new SimpleDateFormat("yyyyMMddHHmmssZ").format(date);
		// +HHmm -> +HH'mm'
		int zone = s.length() - 5;
		// Example: 20240131120000+0100 gives zone 14 and becomes D:20240131120000+01'00'.
		return "D:" + s.substring(0, zone + 3) + "'" + s.substring(zone + 3) + "'";
	}

	static String defaultZone() {
		return "0000";
	}

	/**
	 * Parses a date without its "D:" prefix and apostrophes, e.g. 20240131120000+0100.
	 */
	static Date parse(String s) throws ParseException {
		String text = s.trim();
		int i = 0;
		while (i < text.length() && Character.isDigit(text.charAt(i)))
			i++;
		// Fewer than four leading digits means no full year, so parsing fails at that position.
		if (i < 4)
			throw new ParseException(text, i);
		String digits = text.substring(0, Math.min(i, 14));
		// Example: 2024 becomes 20240101000000; any digits past the 14th are dropped.
		digits += DEFAULT_DIGITS.substring(digits.length());
		String zone = "+" + defaultZone();
		String rest = text.substring(i);
		if (rest.length() > 0 && (rest.charAt(0) == '+' || rest.charAt(0) == '-')) {
			StringBuffer zoneDigits = new StringBuffer();
			// Non-digits such as apostrophes are skipped, so +01'00' gives +0100; text without a
			// sign keeps +0000.
			for (int j = 1; j < rest.length() && zoneDigits.length() < 4; j++) {
				if (Character.isDigit(rest.charAt(j)))
					zoneDigits.append(rest.charAt(j));
			}
			while (zoneDigits.length() < 4)
				zoneDigits.append('0');
			zone = rest.charAt(0) + zoneDigits.toString();
		}
		return new SimpleDateFormat("yyyyMMddHHmmssZ").parse(digits + zone);
	}
}
