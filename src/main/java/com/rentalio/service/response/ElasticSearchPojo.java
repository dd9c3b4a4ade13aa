/*
 * Mirrors the nested JSON of a search result for Gson. ElasticSearchResult holds Hits, Hits holds
 * the total and a list of Hit, and each Hit carries its id, type, Source metadata and Highlight.
 * The underscore-prefixed keys map to plain fields through SerializedName, and every other field
 * takes its JSON key from its own name.
 */
package com.rentalio.service.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The search service's result, as Gson reads it: the matching books (hits) with their metadata
 * (source) and the highlighted title fragments.
 */
public class ElasticSearchPojo {

	public static class ElasticSearchResult {
		private Hits hits;

		public Hits getHits() {
			return hits;
		}
	}

	public static class Hits {
		/**
		 * Gson leaves this at 0 and the list at null when the keys are missing.
		 */
		private long total;
		private List<Hit> hits;

		public long getTotal() {
			return total;
		}

		public List<Hit> getHits() {
			return hits;
		}
	}

	public static class Hit {
		/**
		 * Gson fills these private fields by reflection, so the classes need no setters.
		 */
		@SerializedName("_id")
		private String id;
		@SerializedName("_type")
		private String type;
		@SerializedName("_source")
		private Source source;
		private Highlight highlight;

		public String getId() {
			return id;
		}

		public String getType() {
			return type;
		}

		public Source getSource() {
			return source;
		}

		public Highlight getHighlight() {
			return highlight;
		}
	}

	public static class Source {
		private String bookTitle;
		private String bookThumbnail;
		private String description;
		private int count;

		public String getBookTitle() {
			return bookTitle;
		}

		public String getBookThumbnail() {
			return bookThumbnail;
		}

		public String getDescription() {
			return description;
		}

		public int getCount() {
			return count;
		}
	}

	public static class Highlight {
		/**
		 * A list because each title can come back as several highlighted fragments.
		 */
		private List<String> bookTitle;

		public List<String> getBookTitle() {
			return bookTitle;
		}
	}
}
