package com.rentalio.commons.utils;

import java.util.Comparator;

/**
 * Orders texts as people read them: runs of digits compare by their number, so "page 2" comes
 * before "page 10"; other runs compare as text, ignoring case. Subclasses pick the texts of their
 * objects and hand them to {@link #compare(Object, Object)}.
 */
public class AlphanumComparator implements Comparator {

	@Override
	public int compare(Object o1, Object o2) {
		String s1 = o1 == null ? "" : o1.toString();
		String s2 = o2 == null ? "" : o2.toString();
		int i1 = 0;
		int i2 = 0;
		while (i1 < s1.length() && i2 < s2.length()) {
			String chunk1 = chunk(s1, i1);
			String chunk2 = chunk(s2, i2);
			i1 += chunk1.length();
			i2 += chunk2.length();
			int result;
			if (Character.isDigit(chunk1.charAt(0)) && Character.isDigit(chunk2.charAt(0))) {
				result = compareNumbers(chunk1, chunk2);
			} else {
				result = chunk1.compareToIgnoreCase(chunk2);
			}
			if (result != 0) {
				return result;
			}
		}
		return (s1.length() - i1) - (s2.length() - i2);
	}

	/** The run of digits, or of other characters, that starts at the index. */
	private static String chunk(String s, int start) {
		boolean digits = Character.isDigit(s.charAt(start));
		int end = start + 1;
		while (end < s.length() && Character.isDigit(s.charAt(end)) == digits) {
			end++;
		}
		return s.substring(start, end);
	}

	/** Compares two digit runs by value, without limit on their length. */
	private static int compareNumbers(String n1, String n2) {
		String a = stripLeadingZeros(n1);
		String b = stripLeadingZeros(n2);
		if (a.length() != b.length()) {
			return a.length() - b.length();
		}
		return a.compareTo(b);
	}

	private static String stripLeadingZeros(String number) {
		int i = 0;
		while (i < number.length() - 1 && number.charAt(i) == '0') {
			i++;
		}
		return number.substring(i);
	}
}
