/*
 * Models one node of a table of contents: an ordered chapter list, spine strings, child nodes
 * forming a tree, glossary terms, resources and text metadata. Chapters are appended with
 * addChapter and read back by position through getChapter, or as parallel title and URL arrays
 * built in that order. Getters return the live lists, and setters replace them by reference. The
 * nested Chapter type holds one entry's title, href, file, anchor, label and source.
 */
package com.rentalio.epubreader.datamodel;

import com.rentalio.customui.interfaces.INavigation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TableOfContent implements INavigation, Serializable {

	private String uid;
	private String depth;
	private ArrayList<Chapter> chapterList = new ArrayList<Chapter>();
	private ArrayList<String> spines = new ArrayList<String>();
	private ArrayList<TableOfContent> children = new ArrayList<TableOfContent>();
	private String baseUrl = "";
	private String anchor = "";

	private String title = "";
	private ArrayList<GlossaryTerm> glossary = new ArrayList<GlossaryTerm>();
	private ArrayList<ResourceItem> resources = new ArrayList<ResourceItem>();

	public void addChapter(Chapter chapter) {
		chapterList.add(chapter);
	}

	@Override
	public String getAnchor() {
		return anchor;
	}

	@Override
	public String getBaseUrl() {
		return baseUrl;
	}

	/**
	 * An index past the end is clamped to the last chapter, e.g. with 3 chapters index 5 returns
	 * index 2; a negative index, or any index on an empty list where the clamp gives -1, makes
	 * ArrayList.get throw IndexOutOfBoundsException.
	 */
	public Chapter getChapter(int index) {
		// Indexes past the end fall back to the last chapter
		if (index >= chapterList.size()) {
			index = chapterList.size() - 1;
		}
		return chapterList.get(index);
	}

	/**
	 * Chapter id, href and word ids are fixed here: 0, null and 0.
	 */
	@Override
	public int getChapterId() {
		return 0;
	}

	public ArrayList<Chapter> getChapterList() {
		return chapterList;
	}

	public ArrayList<TableOfContent> getChildren() {
		return children;
	}

	public String getDepth() {
		return depth;
	}

	@Override
	public int getEndWordId() {
		return 0;
	}

	public ArrayList<GlossaryTerm> getGlossary() {
		return glossary;
	}

	@Override
	public String getHref() {
		return null;
	}

	public ArrayList<ResourceItem> getResources() {
		return resources;
	}

	public ArrayList<String> getSpines() {
		return spines;
	}

	@Override
	public int getStartWordId() {
		return 0;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Slot i holds the title of chapter i, so the array lines up with getUrlArray; no chapters
	 * give an empty array, and untitled chapters give null entries.
	 */
	public String[] getTitleArray() {
		int size = getTotalSize();
		String[] array = new String[size];
		for (int i = 0; i < size; i++) {
			array[i] = chapterList.get(i).getTitle();
		}
		return array;
	}

	public int getTotalSize() {
		return chapterList.size();
	}

	public String getUid() {
		return uid;
	}

	public String[] getUrlArray() {
		int size = getTotalSize();
		String[] array = new String[size];
		for (int i = 0; i < size; i++) {
			array[i] = chapterList.get(i).getHref();
		}
		return array;
	}

	public void setAnchor(String anchor) {
		this.anchor = anchor;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	/**
	 * Replaces the default empty list with the caller's reference; passing null makes getChildren
	 * return null.
	 */
	public void setChildren(ArrayList<TableOfContent> children) {
		this.children = children;
	}

	public void setDepth(String depth) {
		this.depth = depth;
	}

	public void setGlossary(ArrayList<GlossaryTerm> glossary) {
		this.glossary = glossary;
	}

	public void setResources(ArrayList<ResourceItem> resources) {
		this.resources = resources;
	}

	public void setSpines(ArrayList<String> spines) {
		this.spines = spines;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	@Override
	public String toString() {
		return "TableOfContent [uid=" + uid + ", depth=" + depth
				+ ", chapterList=" + chapterList + "]";
	}

	/**
	 * Chapter is Serializable so that a table with chapters can be serialized along with
	 * the outer class.
	 */
	public static class Chapter implements Serializable {

		/**
		 * Package-private fields are reached through the accessors, while chapterId, links and
		 * tags are public and assigned directly with no defaults.
		 */
		String source;
		String title;

		String href;
		String file;
		String anchor;
		public String chapterId;
		public HashMap<String, ResourceLink> links;
		public List<String> tags;
		String label = "";

		public String getFile() {
			return file;
		}

		public String getLabel() {
			return label;
		}

		public String getAnchor() {
			return anchor;
		}

		public String getSource() {
			return source;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setHref(String href) {
			this.href = href;
		}

		public void setDepth(int index) {
		}

		public void setFile(String file) {
			this.file = file;
		}

		/**
		 * Null is ignored so the label keeps its previous value, which starts as the empty string;
		 * this setter cannot make getLabel return null.
		 */
		public void setLabel(String label) {
			if (label != null) {
				this.label = label;
			}
		}

		public void setAnchor(String anchor) {
			this.anchor = anchor;
		}

		public void setSource(String source) {
			this.source = source;
		}

		public String getTitle() {
			return title;
		}

		public String getHref() {
			return href;
		}

	}
}
