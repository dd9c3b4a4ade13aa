package com.rentalio.commons.datamodel;

import java.util.ArrayList;

/**
 * A page of an open book as the reader screen sees it, whatever engine shows it.
 */
public interface IPage {
	String getFolioID();

	void setFolioID(String folioID);

	int getPageID();

	void setPageID(int pageID);

	int getChapterID();

	void setChapterID(int chapterID);

	String getChapterName();

	void setChapterName(String chapterName);

	String getChaptertittle();

	String getBookmarkPath();

	void setBookmarkPath(String path);

	String getCFIBookMarkPath();

	void setCFIBookMarkPath(String path);

	ArrayList<LinkVO> getMarkupsList();

	void setMarkupsList(ArrayList<LinkVO> markupsList);

	String getOpenTimeStamp();

	void setOpenTimeStamp(String openTimeStamp);
}
