/*
 * Plain holder for one table-of-contents entry; the entries nested under it are kept in children,
 * which makes a tree. int fields default to 0 and String fields to null. children starts as an
 * empty list, so getChildren gives a list that can be added to without a null check, unless
 * setChildren was given null. The getter returns the live list, so changes made through it change
 * the entry.
 */
package com.rentalio.customui.toc;

import java.util.ArrayList;

/**
 * One entry of a book's table of contents, with the entries nested under it.
 */
public class TableOfContentVO {
	private int tocId;
	private String title;
	private String tocTitle;
	private String type;
	private int pageid;
	/**
	 * A plain int, 0 until set.
	 */
	private int parentId;
	private String folioID;
	private String chapterName;
	private String url;
	private String mAnchor;
	private String mBaseUrl;
	/**
	 * Its accessors are named getTOCPosition and setTOCDataPosition, not after the field.
	 */
	private String tocDataPosition;
	/**
	 * Starts empty rather than null.
	 */
	private ArrayList<TableOfContentVO> children = new ArrayList<>();

	public int getTocId() { return tocId; }
	public void setTocId(int tocId) { this.tocId = tocId; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getTocTitle() { return tocTitle; }
	public void setTocTitle(String tocTitle) { this.tocTitle = tocTitle; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public int getPageid() { return pageid; }
	public void setPageid(int pageid) { this.pageid = pageid; }
	public int getParentId() { return parentId; }
	public void setParentId(int parentId) { this.parentId = parentId; }
	public String getFolioID() { return folioID; }
	public void setFolioID(String folioID) { this.folioID = folioID; }
	public String getChapterName() { return chapterName; }
	public void setChapterName(String chapterName) { this.chapterName = chapterName; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
	public String getmAnchor() { return mAnchor; }
	public void setmAnchor(String mAnchor) { this.mAnchor = mAnchor; }
	public String getmBaseUrl() { return mBaseUrl; }
	public void setmBaseUrl(String mBaseUrl) { this.mBaseUrl = mBaseUrl; }
	public String getTOCPosition() { return tocDataPosition; }
	public void setTOCDataPosition(String tocDataPosition) { this.tocDataPosition = tocDataPosition; }
	public ArrayList<TableOfContentVO> getChildren() { return children; }
	/**
	 * Stores the given list itself, including null.
	 */
	public void setChildren(ArrayList<TableOfContentVO> children) { this.children = children; }
}
