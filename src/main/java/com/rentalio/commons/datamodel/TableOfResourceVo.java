package com.rentalio.commons.datamodel;

import com.rentalio.commons.datamodel.LinkVO.LinkType;

/**
 * One resource of a book's table of resources: what it is, where it points and the page it is on.
 */
public class TableOfResourceVo {
	private long resourceID;
	private String resourceName;
	private String chaptername;
	private String folioNo;
	private int pageID;
	private String url;
	private String iconUrl;
	private String tooltip;
	private String properties;
	private LinkType type = LinkType.NONE;
	private LinkVO.LinkMarkupType markupIconType = LinkVO.LinkMarkupType.NONE;

	public long getResourceID() {
		return resourceID;
	}

	public void setResourceID(long resourceID) {
		this.resourceID = resourceID;
	}

	public String getResourceName() {
		return resourceName;
	}

	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}

	public String getChaptername() {
		return chaptername;
	}

	public void setChaptername(String chaptername) {
		this.chaptername = chaptername;
	}

	public String getFolioNo() {
		return folioNo;
	}

	public void setFolioNo(String folioNo) {
		this.folioNo = folioNo;
	}

	public int getPageID() {
		return pageID;
	}

	public void setPageID(int pageID) {
		this.pageID = pageID;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getTooltip() {
		return tooltip;
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}

	public String getProperties() {
		return properties;
	}

	public void setProperties(String properties) {
		this.properties = properties;
	}

	public LinkType getType() {
		return type;
	}

	public void setType(LinkType type) {
		this.type = type;
	}

	/** Takes the type as the book's database names it, e.g. "video" or "external_web_link". */
	public void setType(String type) {
		this.type = LinkType.fromName(type);
	}

	/** The category icon the resource is listed with. */
	public void setMarkupIconType(LinkVO.LinkMarkupType markupIconType) {
		this.markupIconType = markupIconType;
	}
}
