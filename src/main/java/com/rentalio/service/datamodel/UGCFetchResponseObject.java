package com.rentalio.service.datamodel;

import org.json.JSONObject;

/**
 * One piece of user generated content (highlight, note, bookmark, pen mark) as the server keeps
 * it: its server id, the local id it was saved from, its kind, page and data.
 */
public class UGCFetchResponseObject {

	private long ugcID;
	private long localID;
	private String type;
	private String pageID;
	private String UGCData;
	private String status;

	public UGCFetchResponseObject(JSONObject json) {
		ugcID = json.optLong("ugcID");
		localID = json.optLong("localID");
		type = json.optString("type");
		pageID = json.optString("pageID");
		UGCData = json.optString("ugcData", json.optString("data"));
		status = json.optString("status");
	}

	public long getUgcID() {
		return ugcID;
	}

	public long getLocalID() {
		return localID;
	}

	public String getType() {
		return type;
	}

	public String getPageID() {
		return pageID;
	}

	public String getUGCData() {
		return UGCData;
	}

	public String getStatus() {
		return status;
	}
}
