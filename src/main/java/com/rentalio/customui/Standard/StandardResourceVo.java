/*
 * Holds one resource row's fields plus the rows nested under it, and turns a flat list of rows
 * into a tree. The static nest method links each row to its parent, and it needs the whole list at
 * once because a parent may come after its child. Each subclass passes itself as T, so both nest
 * and getChildren keep the concrete row type without casts.
 */
package com.rentalio.customui.Standard;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One row of a book's Resource table (a TEKS or ELPS standard, an external resource), with the
 * rows nested under it.
 */
public class StandardResourceVo<T extends StandardResourceVo<T>> {
	private int resourceID;
	private long bookID;
	private String type;
	private String resourceTitle;
	private String resourceName;
	private String url;
	private int parentID;
	private String accessRole;
	private String resourceType;
	/**
	 * Filled only by nest, which only appends, so calling nest twice over the same rows lists
	 * every child twice under its parent.
	 */
	private final ArrayList<T> children = new ArrayList<>();

	/** Nests the rows: each under the row whose resourceID is its parentID; the others are the top level. */
	public static <T extends StandardResourceVo<T>> ArrayList<T> nest(ArrayList<T> rows) {
		ArrayList<T> roots = new ArrayList<>();
		HashMap<Integer, T> byId = new HashMap<>();
		for (T row : rows) {
			// When two rows share a resourceID, the later one replaces the earlier in the map, so
			// children with that parentID all go under the later row.
			byId.put(row.getResourceID(), row);
		}
		for (T row : rows) {
			// A row that names itself as parent, or whose parentID matches no row, becomes a root.
			// For example, rows {id 1, parent 0} and {id 2, parent 1} give root 1 with child 2.
			// Two rows that point at each other both become children and neither is a root.
			T parent = row.getParentID() == row.getResourceID() ? null : byId.get(row.getParentID());
			if (parent == null) {
				roots.add(row);
			} else {
				parent.getChildren().add(row);
			}
		}
		// Roots and each children list keep the order of the input rows.
		return roots;
	}

	public int getResourceID() { return resourceID; }
	public void setResourceID(int resourceID) { this.resourceID = resourceID; }
	public long getBookID() { return bookID; }
	public void setBookID(long bookID) { this.bookID = bookID; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getResourceTitle() { return resourceTitle; }
	public void setResourceTitle(String resourceTitle) { this.resourceTitle = resourceTitle; }
	public String getResourceName() { return resourceName; }
	public void setResourceName(String resourceName) { this.resourceName = resourceName; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
	public int getParentID() { return parentID; }
	public void setParentID(int parentID) { this.parentID = parentID; }
	public String getAccessRole() { return accessRole; }
	public void setAccessRole(String accessRole) { this.accessRole = accessRole; }
	public String getResourceType() { return resourceType; }
	public void setResourceType(String resourceType) { this.resourceType = resourceType; }
	public ArrayList<T> getChildren() { return children; }
}
