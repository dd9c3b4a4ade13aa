/*
 * Holds one stroke and turns it into drawing and exchange forms. Points are appended one by one
 * with addPointsToPointArray, arrayToPath builds a smoothed Path from any point list, and
 * getpentoolData writes the stored points, colour, thickness and tool data as a JSON string.
 * penColl can hold further strokes, and nothing here fills it.
 */
package com.rentalio.customui.datamodel;

import android.graphics.Path;
import android.graphics.Point;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A pen stroke (or a protractor drawing) on a page: its points, colour and thickness, and its
 * sync state with the server.
 */
public class PentoolVO {
	private int localID = -1; // -1 until stored: the pen makes new strokes without one
	private long UGCID;
	private String folioID;
	private String pageId;
	private String color;
	private int thickness;
	/**
	 * Starts as an empty list. setPointarray stores the list it is given, so later changes to that
	 * list change this stroke, and a null list makes addPointsToPointArray throw.
	 */
	private ArrayList<Point> pointarray = new ArrayList<>();
	/**
	 * Starts null, unlike pointarray, so callers must check it before reading.
	 */
	private ArrayList<PentoolVO> penColl;
	private String mode;
	private String dateTime;
	private boolean syncStatus;
	private boolean isSubmitted;
	private boolean createdbyME;
	/**
	 * Defaults to true; protractor drawings set it to false through setmPentool.
	 */
	private boolean mPentool = true;
	private String mToolData;
	private float pentoolPathArea;

	public int getLocalID() {
		return localID;
	}

	public void setLocalID(int localID) {
		this.localID = localID;
	}

	public long getUGCID() {
		return UGCID;
	}

	public void setUGCID(long UGCID) {
		this.UGCID = UGCID;
	}

	public String getFolioID() {
		return folioID;
	}

	public void setFolioID(String folioID) {
		this.folioID = folioID;
	}

	public String getPageId() {
		return pageId;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public int getThickness() {
		return thickness;
	}

	public void setThickness(int thickness) {
		this.thickness = thickness;
	}

	public ArrayList<Point> getPointarray() {
		return pointarray;
	}

	public void setPointarray(ArrayList<Point> pointarray) {
		this.pointarray = pointarray;
	}

	public ArrayList<PentoolVO> getPenColl() {
		return penColl;
	}

	public void setPenColl(ArrayList<PentoolVO> penColl) {
		this.penColl = penColl;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public boolean getSyncStatus() {
		return syncStatus;
	}

	public void setSyncStatus(boolean syncStatus) {
		this.syncStatus = syncStatus;
	}

	public boolean isSubmitted() {
		return isSubmitted;
	}

	public void setIsSubmitted(boolean isSubmitted) {
		this.isSubmitted = isSubmitted;
	}

	public boolean isCreatedbyME() {
		return createdbyME;
	}

	public void setCreatedbyME(boolean createdbyME) {
		this.createdbyME = createdbyME;
	}

	public boolean ismPentool() {
		return mPentool;
	}

	public void setmPentool(boolean mPentool) {
		this.mPentool = mPentool;
	}

	public String getmToolData() {
		return mToolData;
	}

	public void setmToolData(String mToolData) {
		this.mToolData = mToolData;
	}

	public float getPentoolPathArea() {
		return pentoolPathArea;
	}

	public void setPentoolPathArea(float pentoolPathArea) {
		this.pentoolPathArea = pentoolPathArea;
	}

	/** The stroke through the points, smoothed with curves through their midpoints. */
	public Path arrayToPath(ArrayList<Point> points) {
		Path path = new Path();
		// Null or empty input gives an empty Path rather than an error. The method reads its
		// argument, not pointarray.
		if (points == null || points.isEmpty()) {
			return path;
		}
		Point previous = points.get(0);
		path.moveTo(previous.x, previous.y);
		for (int i = 1; i < points.size(); i++) {
			Point point = points.get(i);
			// Each step curves toward the midpoint of two points, using the earlier point as the
			// control point, so the line passes smoothly through the corners. For (0,0), (10,0),
			// (20,10) the path is moveTo(0,0), quadTo(0,0,5,0), quadTo(10,0,15,5). Dividing by 2f
			// keeps half pixels: (10+21)/2 is 15.5, not 15.
			path.quadTo(previous.x, previous.y, (previous.x + point.x) / 2f, (previous.y + point.y) / 2f);
			previous = point;
		}
		// Reaches the last point, which the midpoint curves stop short of. A single point gives a
		// zero-length path at that point.
		path.lineTo(previous.x, previous.y);
		return path;
	}

	public void addPointsToPointArray(Point point) {
		// Stores a copy, so the caller can reuse and move its Point without bending the stored
		// stroke.
		pointarray.add(new Point(point));
	}

	/**
	 * The stroke's points as the reader exchanges drawings: {"PathPoints": [[{"x":..,"y":..}, ...]]}
	 * with the colour, thickness and tool data alongside.
	 */
	public String getpentoolData() {
		JSONObject data = new JSONObject();
		try {
			JSONArray path = new JSONArray();
			for (Point point : pointarray) {
				path.put(new JSONObject().put("x", point.x).put("y", point.y));
			}
			// The single list of points is wrapped in an outer array, which gives the [[...]]
			// shape.
			data.put("PathPoints", new JSONArray().put(path));
			// With org.json, putting a null value removes the key, so a stroke with no colour has
			// no "color" entry.
			data.put("color", color);
			data.put("thickness", thickness);
			if (mToolData != null) {
				data.put("toolData", mToolData);
			}
		} catch (JSONException e) {
			// Any JSON error yields an empty object, never partly written data.
			return "{}";
		}
		return data.toString();
	}
}
