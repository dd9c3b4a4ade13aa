package com.rentalio.commons.datamodel;

import java.util.ArrayList;

/**
 * A chapter in the table of resources, with the resources it holds; a row that stands for one
 * resource carries it as its resource object.
 */
public class UserChapterVO {
	private String chapterName;
	private int postion;
	private TableOfResourceVo resourceObj;
	private ArrayList<TableOfResourceVo> resourcelist = new ArrayList<>();

	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public int getPostion() {
		return postion;
	}

	public void setPostion(int postion) {
		this.postion = postion;
	}

	public TableOfResourceVo getResourceObj() {
		return resourceObj;
	}

	public void setResourceObj(TableOfResourceVo resourceObj) {
		this.resourceObj = resourceObj;
	}

	public ArrayList<TableOfResourceVo> getResourcelist() {
		return resourcelist;
	}

	public void setResourcelist(ArrayList<TableOfResourceVo> resourcelist) {
		this.resourcelist = resourcelist;
	}
}
