/*
 * Holds a list of UserVO items plus two sets of page numbers, one for visited and one for selected
 * pages. The getters hand out the live collections, so callers add and remove directly, and the
 * sets drop duplicate page numbers.
 */
package com.rentalio.epubreader.datamodel;

import com.rentalio.customui.datamodel.UserVO;

import java.util.ArrayList;
import java.util.HashSet;

public class PageSelection {
	private ArrayList<UserVO> items = new ArrayList<UserVO>();
	private HashSet<Integer> visitedPages = new HashSet<Integer>();
	/**
	 * Kept apart from visitedPages; a page may sit in both sets.
	 */
	private HashSet<Integer> selectedPages = new HashSet<Integer>();

	public PageSelection() {
		new ArrayList<Object>();
	}

	public HashSet<Integer> getSelectedPages() {
		return selectedPages;
	}

	public HashSet<Integer> getVisitedPages() {
		return visitedPages;
	}

	public ArrayList<UserVO> getItems() {
		return items;
	}

	public void setName(String pageName) {
		
	}

	public void setEnabled(boolean b) {
		
	}

	public void setDescription(String description) {
		
	}

	public void setVisible(boolean b) {
		
	}

	public void setExpanded(boolean expand) {
		
	}

	public void setSelected(boolean isSelected) {
		
	}

	public void setChecked(boolean isLast) {
		
	}

	public void setLocked(boolean b) {
		
	}

}
