package com.rentalio.commons.datamodel;

import com.rentalio.customui.datamodel.PentoolVO;

import java.util.ArrayList;

/**
 * The user's marks on one page (folio): its links with their answers and its pen marks.
 */
public class UserPageVO {
	private String folioID = "";
	private ArrayList<LinkVO> linkCollection = new ArrayList<>();
	private ArrayList<PentoolVO> penColl = new ArrayList<>();

	public String getFolioID() {
		return folioID;
	}

	public void setFolioID(String folioID) {
		this.folioID = folioID;
	}

	public ArrayList<LinkVO> getLinkCollection() {
		return linkCollection;
	}

	public void setLinkCollection(ArrayList<LinkVO> linkCollection) {
		this.linkCollection = linkCollection;
	}

	public ArrayList<PentoolVO> getPenColl() {
		return penColl;
	}

	public void setPenColl(ArrayList<PentoolVO> penColl) {
		this.penColl = penColl;
	}
}
