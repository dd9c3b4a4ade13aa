/*
 * Wraps a bookmark timestamp string and orders bookmarks by it: getDate parses the text anew on
 * each call and returns null when parsing fails, and compareTo sorts on those dates.
 */
package com.rentalio.epubreader.datamodel;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BookmarkDate implements com.rentalio.epubreader.interfaces.Timestamped, Comparable<BookmarkDate>, com.rentalio.epubreader.interfaces.Navigable {

	private String timestamp;

	/**
	 * Expects year-month-day followed by 24-hour time with seconds; a fresh formatter is built per
	 * call, and text that does not match raises ParseException.
	 */
	private Date parseDate(String bookmark) throws ParseException {
		System.out.println("BookMark : " + bookmark);

		DateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d1 = sdformat.parse(bookmark);

		System.out.println("Date : " + d1);

		return d1;
	}

	public Date getDate() {
		try {
			return parseDate(timestamp);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public int compareTo(BookmarkDate another) {
		Date otherDate = another.getDate();
		Date thisDate = this.getDate();
		if (otherDate == null || thisDate == null) {
			// unparseable timestamps sort after dated bookmarks
			return otherDate == null ? (thisDate == null ? 0 : -1) : 1;
		}
		// Comparing other to this reverses natural order, so when this bookmark is later the
		// result is negative and it sorts first: newest first.
		return otherDate.compareTo(thisDate);

	}

}
