/*
 * Holds fixed colour strings behind getters, with no setters, so every instance returns the same
 * values. Callers such as PentoolHelper pass them to Color.parseColor, so each has to stay a valid
 * colour string.
 */
package com.rentalio.customui.playerTheme;

/**
 * The reader's theme colours (as "#RRGGBB") that its panels, lists and icons are drawn with.
 */
public class ThemeUserSettingVo {
	/**
	 * Main accent colour; PentoolHelper tints the alignment icons with it.
	 */
	private final String mKitabooMainColor = "#0A5FA8";
	private final String readerIconColor = "#4A4A4A";
	private final String readerTabColor = "#0A5FA8";
	private final String readerThumbnailPanelColor = "#333333";
	private final String readerThumbnailPanelBackground = "#F2F2F2";
	private final String readerThumbnailPanelSelection = "#0A5FA8";

	public String getmKitabooMainColor() { return mKitabooMainColor; }
	public String get_reader_icon_color() { return readerIconColor; }
	public String get_reader_tab_color() { return readerTabColor; }
	public String get_reader_thumbnail_panel_color() { return readerThumbnailPanelColor; }
	public String get_reader_thumbnail_panel_background() { return readerThumbnailPanelBackground; }
	public String get_reader_thumbnail_panel_selection() { return readerThumbnailPanelSelection; }
}
