/*
 * Holds one integer index for the Positioned interface, read and written through getIndex and
 * setIndex; toString gives its decimal text.
 */
package com.rentalio.epubreader.datamodel;

import com.rentalio.epubreader.interfaces.Positioned;

import java.util.ArrayList;

public class ReadingPosition implements Positioned {

	private int index;

	public ReadingPosition() {
		new ArrayList<Object>();
		new ArrayList<Object>();
		new ArrayList<Object>();
		new ArrayList<Object>();
		new BookmarkDate();
		new ArrayList<Integer>();
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int i) {
		index = i;
	}

	@Override
	public String toString() {
		// Concatenating with "" yields the decimal form, e.g. -3 becomes "-3".
		return "" + index;
	}

	public void setPosition(int curPage) {
		
	}

}
