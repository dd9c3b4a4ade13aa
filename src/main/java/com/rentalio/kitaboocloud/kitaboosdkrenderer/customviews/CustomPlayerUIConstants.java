/*
 * Holds the texts the reader screen shows on its icon buttons, one constant string per icon, fixed
 * in this class except the two sound texts, which are copied from PlayerUIConstants so both
 * classes hold the same values.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import com.rentalio.commons.Constants.PlayerUIConstants;

/**
 * Texts of the reader screen's own icons (each a glyph of the reader's icon font).
 */
public class CustomPlayerUIConstants {
	public static final String ACTIONBAR_DOUBLE_PAGE_ICON = "\u25EB";
	public static final String ACTIONBAR_PAGE_ZOOM = "\u2295";
	public static final String ACTIONBAR_PAGE_ZOOM_OUT = "\u2296";
	public static final String ACTIONBAR_SNGLE_PAGE_ICON = "\u25AF";
	/**
	 * Plain letters rather than an escaped character, unlike most of its neighbours; SPEED_INC is
	 * likewise a plain character.
	 */
	public static final String ACTION_FONT_SETTING = "Aa";
	public static final String ACTION_MYDATA_TEXT = "\u2605";
	public static final String ACTION_PEN_DONE_TEXT = "\u2714";
	public static final String ACTION_PEN_TEXT = "\u270E";
	public static final String ACTION_SEARCH_TEXT = "\u2315";
	public static final String ACTION_THUMBNAIL_TEXT = "\u25A6";
	public static final String ACTION_TOC_TEXT = "\u2630";
	/**
	 * AS_COLOR_PICKER and AS_SELECTED_COLOR hold the same value, as do AS_UNSELECTED_COLOR,
	 * HIGHLIGHT_POPUP_COLOR_ICON, PT_COLOR_IC_TEXT and PT_DEFAULT_IC_TEXT, so code comparing a
	 * view's text against these constants cannot tell them apart.
	 */
	public static final String AS_COLOR_PICKER = "\u25C9";
	public static final String AS_SELECTED_COLOR = "\u25C9";
	public static final String AS_UNSELECTED_COLOR = "\u25CF";
	public static final String HIGHLIGHT_POPUP_COLOR_ICON = "\u25CF";
	public static final String NOTE_ICON_TEXT = "\u2709";
	public static final String PP_IC_TEXT = "\u2399";
	public static final String PT_CLEAR_ALL_TEXT = "\u2327";
	public static final String PT_COLOR_IC_TEXT = "\u25CF";
	public static final String PT_DEFAULT_IC_TEXT = "\u25CF";
	public static final String PT_THICKNESS_BIG_IC_TEXT = "\u2501";
	public static final String READ_AUDIO = "\u266A";
	public static final String READ_AUDIO_EPUB = "\u266B";
	public static final String READ_CLOSE = "\u2716";
	public static final String READ_NEXT = "\u23ED";
	public static final String READ_PAUSE = "\u23F8";
	public static final String READ_PLAY = "\u25B6";
	public static final String READ_PREVIOUS = "\u23EE";
	/**
	 * Taken from PlayerUIConstants rather than spelled out here, so both classes give the sound
	 * buttons the same text.
	 */
	public static final String SOUND_OFF = PlayerUIConstants.SOUND_OFF;
	public static final String SOUND_ON = PlayerUIConstants.SOUND_ON;
	public static final String SPEED_DEC = "\u2212";
	public static final String SPEED_INC = "+";
	/**
	 * Same value as ACTION_SEARCH_TEXT; likewise TEACHER_ACTIONBAR_CLEARALL equals
	 * PT_CLEAR_ALL_TEXT and TEACHER_ACTIONBAR_NEXT equals READ_PLAY.
	 */
	public static final String TB_MAG_SEARCH_ICON = "\u2315";
	public static final String TEACHER_ACTIONBAR_CLEARALL = "\u2327";
	public static final String TEACHER_ACTIONBAR_ERASER = "\u232B";
	public static final String TEACHER_ACTIONBAR_NEXT = "\u25B6";
	public static final String TEACHER_ACTIONBAR_PREVIOUS = "\u25C0";
	public static final String TOP_ACTION_HOME_TEXT = "\u2302";
}
