package com.rentalio.commons.datamodel;

/**
 * One book of a "download all" / "delete all" answer: the book and where its file is fetched from.
 */
public class DownloadDeleteBookResponseVo {
	private long bookId;
	private String bookUrl;
	private String fileSize;
	private String contentOwnership;

	public long getBookId() {
		return bookId;
	}

	public void setBookId(long bookId) {
		this.bookId = bookId;
	}

	public String getBookUrl() {
		return bookUrl;
	}

	public void setBookUrl(String bookUrl) {
		this.bookUrl = bookUrl;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public void setContentOwnership(String contentOwnership) {
		this.contentOwnership = contentOwnership;
	}
}
