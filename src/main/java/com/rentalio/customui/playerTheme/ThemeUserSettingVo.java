package com.rentalio.customui.playerTheme;

/**
 * The reader's theme colours (as "#RRGGBB") that its panels, lists and icons are drawn with.
 */
public class ThemeUserSettingVo {
	private String mKitabooMainColor = "#0A5FA8";
	private String readerIconColor = "#4A4A4A";
	private String readerTabColor = "#0A5FA8";
	private String readerThumbnailPanelColor = "#333333";
	private String readerThumbnailPanelBackground = "#F2F2F2";
	private String readerThumbnailPanelSelection = "#0A5FA8";

	public String getmKitabooMainColor() { return mKitabooMainColor; }
	public void setmKitabooMainColor(String color) { mKitabooMainColor = color; }
	public String get_reader_icon_color() { return readerIconColor; }
	public void set_reader_icon_color(String color) { readerIconColor = color; }
	public String get_reader_tab_color() { return readerTabColor; }
	public void set_reader_tab_color(String color) { readerTabColor = color; }
	public String get_reader_thumbnail_panel_color() { return readerThumbnailPanelColor; }
	public void set_reader_thumbnail_panel_color(String color) { readerThumbnailPanelColor = color; }
	public String get_reader_thumbnail_panel_background() { return readerThumbnailPanelBackground; }
	public void set_reader_thumbnail_panel_background(String color) { readerThumbnailPanelBackground = color; }
	public String get_reader_thumbnail_panel_selection() { return readerThumbnailPanelSelection; }
	public void set_reader_thumbnail_panel_selection(String color) { readerThumbnailPanelSelection = color; }
}
