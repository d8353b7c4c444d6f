package com.evretro.shoptipz.shared.util;

public class Strings {
	/**
	 * Escapes double quotes and the URL-encoded backslash and double quote.
	 * @param s String
	 * @return encoded string
	 */
	public static String encodeString(String s) {
		if (s == null) return s;

		// %5C is doubled before %22 is escaped, so the added %5C stays single.
		return s.replace("\"", "\\\\\"")
				.replace("%5C",  "%5C%5C")
				.replace("%22", "%5C%22");
	}

	/**
	 * Turns ' and ‘ into `, – into - and removes backslashes.
	 * @param s String
	 * @return converted string
	 */
	public static String avoidSpecialChars(String s) {
		if (s != null) {
			// Added backslashes are stripped again, so ' and ‘ end as `: it's becomes it`s.
			return s.replaceAll("'", "\\\\'").replaceAll("–", "-").replaceAll(""+((char)8216), "\\\\'").replaceAll("\\\\", "").replaceAll("'", "`");
		}
		return s;
	}

	public static void main(String[] args) {
	}

	public static boolean isEmpty(String str) {
		return str == null || str.isEmpty();
	}
}
