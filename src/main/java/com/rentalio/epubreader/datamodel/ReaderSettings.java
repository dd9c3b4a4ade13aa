/*
 * Holds reader layout and appearance settings as plain fields: text values for theme, font,
 * colours, scale and offset, and integer sizes, spacing and page position. Setters store values as
 * given and getters return them; no field is checked against another or derived.
 */
package com.rentalio.epubreader.datamodel;

public class ReaderSettings {

	/**
	 * Theme, font and colour strings start null until set.
	 */
	private String theme;
	private String fontFamily;
	private String textColor;
	private String backgroundColor;
	/**
	 * Scale and offset are kept as text with defaults "1" and "0"; nothing here parses or checks
	 * them.
	 */
	private String scale = "1";
	private String offset = "0";

	/**
	 * Every integer setting starts at 0, so a zero width, height or column count can mean the
	 * value was never set.
	 */
	private int columns = 0;
	private int rows = 0;
	private int padding = 0;
	private int gap = 0;
	private int width = 0;
	private int height = 0;
	private int wordSpacing = 0;
	private int lineSpacing = 0;
	private int pageCount = 0;
	private int pageIndex = 0;

	public void setWordSpacing(int wordSpacing) {
		this.wordSpacing = wordSpacing;
	}

	public String getBackgroundColor() {
		return backgroundColor;
	}

	public String getFontFamily() {
		return fontFamily;
	}

	public String getTextColor() {
		return textColor;
	}

	public String getTheme() {
		return theme;
	}

	public String getScale() {
		return scale;
	}

	public String getOffset() {
		return offset;
	}

	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public int getWordSpacing() {
		return wordSpacing;
	}

	public int getGap() {
		return gap;
	}

	public int getPadding() {
		return padding;
	}

	public int getRows() {
		return rows;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public int getWidth() {
		return width;
	}

	public int getColumns() {
		return columns;
	}

	public int getPageCount() {
		return pageCount;
	}

	public int getLineSpacing() {
		return lineSpacing;
	}

	public int getHeight() {
		return height;
	}

	public void setLetterSpacing(int letterSpacing) {

	}

	public void setLineHeight(int lineHeight) {

	}

	public void setScale(String scale) {
		this.scale = scale;
	}

	public void setOffset(String offset) {
		this.offset = offset;
	}

	public void setLanguage(String language) {
	}

	public void setWidth(int maxWidth) {
		this.width = maxWidth;
	}

	public void setColumns(int columns) {
		this.columns = columns;
	}

	public void setLineSpacing(int lineSpacing) {
		this.lineSpacing = lineSpacing;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public void setHeight(int maxHeight) {
		this.height = maxHeight;
	}

	public void setFontFamily(String fontFamily) {
		this.fontFamily = fontFamily;
	}

	public void setTextColor(String textColor) {
		this.textColor = textColor;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	/**
	 * The column gap passed in is what getGap later returns.
	 */
	public void setGap(int columnGap) {
		this.gap = columnGap;
	}

	public void setPadding(int padding) {
		this.padding = padding;
	}

	public void setRows(int rows) {
		this.rows = rows;
	}

	/**
	 * The current page is stored as pageIndex with no check against pageCount, so an index at or
	 * past the count is kept.
	 */
	public void setPageIndex(int currentPage) {
		this.pageIndex = currentPage;
	}

}
