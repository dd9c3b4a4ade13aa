/*
 * Holds one page link as read from the book's tables, together with the view, font and drawable
 * used to show it. Two setters derive fields beyond the one they store. setBox takes the width and
 * height from the box string. setProperties either reads key:value flags or passes an XML activity
 * document to readActivity, which fills the answer and feedback fields. Names that arrive as text
 * for the type and markup category go through byName, which matches enum constants loosely.
 * setLinkView keeps the first non-null of seven candidate views.
 */
package com.rentalio.commons.datamodel;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.rentalio.commons.interfaces.LinkItem;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * A link (markup) placed on a page of a book: what it opens, where it sits and how its icon looks.
 * <p>
 * The book's Link table gives its box as "x;y;width;height" and its properties either as
 * "key:value" pairs separated by ';' (openByDefault, inline, flexible, zoom, secured, streamType,
 * caption, role, mathView: a value containing "true" turns a flag on) or, for activity links, as
 * an activity document whose root element carries the attributes type (e.g. "dropdown",
 * "Button"), answer, caseSensitive and instantFeedback.
 */
public class LinkVO implements LinkItem {

	/**
	 * NONE is both the field default and the value fromName falls back to, so code that branches
	 * on the type must expect it for unknown or missing names.
	 */
	public enum LinkType {
		NONE, ACTIVITY, ACTIVITY_INJECTION, ANIMATIONS, AUDIO, AUDIO_SP, AUDIO_SYNC, BUTTON, CHECKBOX,
		COMMENTS, DOCUMENTS, DOC_EXCEL, DOC_PPT, DROP_DOWN, EXTERNAL_AUDIO, EXTERNAL_DOCUMENTS,
		EXTERNAL_HTML_WRAP, EXTERNAL_IMAGE, EXTERNAL_VIDEO, EXTERNAL_WEB_LINK, FIB, GLOSSARY,
		GOTO_PAGE, HIGHLIGHT, HTML_ACTIVITY, HTML_ACTIVITY_FLOATABLE, HTML_WRAP, IMAGE, INLINE_VIDEO,
		INPUT, INTERACTIVE, INTERNAL, JUMP_TO_BOOK, KALTURASTREAMING, KITABOO_WIDGET, LINK,
		MPO_PLAYER, MULTIPLE_LINK, PDF, QAACTIVITY, RADIOBUTTON, RESOURCE, SLIDESHOW,
		STANDALONE_INSTRUCTION, SURVEY, TOC, VIDEO, VIMEO_VIDEO, WEB_ADDRESSES, WEB_LINK,
		YOUTUBESTREAMING, ZOOMIMAGE;

		/**
		 * The type a database name stands for, ignoring case, '_' and spaces ("multiplelink" is
		 * MULTIPLE_LINK); an unknown or missing name is NONE.
		 */
		public static LinkType fromName(String name) {
			return byName(LinkType.class, name, NONE);
		}
	}

	/**
	 * setLinkMarkupType matches these through byName, so "lesson plan", "lesson_plan" and
	 * "LESSON_PLAN" all give LESSON_PLAN, and anything unmatched gives NONE.
	 */
	public enum LinkMarkupType {
		NONE, ABACUS, ADDITIONAL_RESOURCES, ADDITIONAL_RHYMES, ANIMATION, ANSWER_KEYS, APPENDICES,
		AUDIO, COMPREHENSIVE_LESSON_PLAN, EMBEDDED_INTERACTIVITY, EXERCISE, GAME, GEOMETRY_BOX,
		GEOME_TOOL, GLOSSARY, INTERACTIVITY, LEARNING_NUGGETS, LESSON_PLAN, PDF, POEM_AUDIO,
		PRONUNCIATION, PROSE_AUDIO, SLIDE_SHOW, STUDENT_ANSWER_KEYS, STUDENT_WORK_SHEET,
		SUMMARY_LESSON_PLAN, TEST_GENERATOR, TEST_PAPER, TOOL, VIDEO, WEB_LINK, WORKSHEET
	}

	/**
	 * iconType keeps only the string form and starts as "NORMAL"; setIconType accepts any string,
	 * so the field is not held to these three names.
	 */
	public enum Icon_Type {
		NORMAL, INVISIBLE, TEACHER_ICON
	}

	/**
	 * Constants are tried in declaration order and the first match is returned, so a name never
	 * throws the way Enum.valueOf would on a miss.
	 */
	private static <E extends Enum<E>> E byName(Class<E> type, String name, E fallback) {
		if (name == null) {
			return fallback;
		}
		// Spaces and '_' are removed from the input, and only '_' from each constant, before a
		// case-blind compare; e.g. "Multiple Link" becomes "MultipleLink", which equals
		// "MULTIPLELINK" from MULTIPLE_LINK.
		String key = name.replace("_", "").replace(" ", "").trim();
		for (E value : type.getEnumConstants()) {
			if (value.name().replace("_", "").equalsIgnoreCase(key)) {
				return value;
			}
		}
		return fallback;
	}

	private Context context;
	private long linkID;
	private int pageID;
	private String folioID;
	/**
	 * These defaults keep the getters from returning null on a link that never had a type, markup
	 * category or icon type set.
	 */
	private LinkType type = LinkType.NONE;
	private LinkMarkupType linkMarkupType = LinkMarkupType.NONE;
	private String iconType = Icon_Type.NORMAL.toString();
	private int x;
	private int y;
	private int width;
	private int height;
	/**
	 * The string fields start as "" so their getters give an empty string rather than null, unless
	 * a setter is later passed null.
	 */
	private String box = "";
	private String alpha = "";
	private String url = "";
	private String groupName = "";
	private String properties = "";
	private String layer = "";
	private String iconUrl = "";
	private String tooltip = "";
	private int linkSequence;
	private String mode = "";
	private String dateTime;
	private long UGCID;
	private boolean syncStatus;
	private boolean submitted;
	private boolean submitReviewedData;
	private String userAnswer = "";
	private String userCorrectAnswer = "";
	private String activityInjectionType = "";
	private boolean caseSensitive;
	private boolean instantFeedbackValidate;
	private boolean openByDefault;
	private boolean inline;
	private boolean flexible;
	private boolean zoomImage;
	private boolean isSecured;
	/**
	 * Stays null until a streamType property is read, unlike the caption and role fields, which
	 * start as "".
	 */
	private String secureUrlType;
	private String imageCaption = "";
	private String roleType = "";
	private boolean mIsMathView;
	private boolean mIsExternal;
	private boolean mIsAudioSync;
	private boolean error;
	private String mResourceClickMode = "";
	private String mVideoPath = "";
	/**
	 * Starts empty; setMultiLink replaces the list object, and getMultiLink hands out the held
	 * list itself, so edits through it change this link.
	 */
	private ArrayList<LinkVO> multiLink = new ArrayList<>();
	private View linkView;
	private Typeface typeface;
	private Drawable drawable;
	private String markupText = "";
	private int markupTextColor;
	private int markupBackgroundColor;
	/**
	 * A markup is shown until setMarkupVisibility is given another View visibility constant.
	 */
	private int markupVisibility = View.VISIBLE;
	private int fontSize;
	private int markupsize;
	private String glossaryKeyword;
	private String glossaryDescription;
	private String glossaryAlphabet;
	private String glossaryAudioPath;
	private String glossaryVideoPath;
	private String glossaryImagePath;
	private String glossaryUrl;

	public LinkVO() {
	}

	public LinkVO(Context context) {
		this.context = context;
	}

	@Override
	public long getLinkID() {
		return linkID;
	}

	public void setLinkID(long linkID) {
		this.linkID = linkID;
	}

	public int getPageID() {
		return pageID;
	}

	public void setPageID(int pageID) {
		this.pageID = pageID;
	}

	public String getFolioID() {
		return folioID;
	}

	public void setFolioID(String folioID) {
		this.folioID = folioID;
	}

	@Override
	public LinkType getType() {
		return type;
	}

	public void setType(LinkType type) {
		this.type = type;
	}

	/** Takes the type as the book's database names it, e.g. "video" or "multiplelink". */
	public void setType(String type) {
		this.type = LinkType.fromName(type);
	}

	public LinkMarkupType getLinkMarkupType() {
		return linkMarkupType;
	}

	/** Takes the markup category as the link's properties name it, e.g. "lesson_plan". */
	public void setLinkMarkupType(String linkMarkupType) {
		this.linkMarkupType = byName(LinkMarkupType.class, linkMarkupType, LinkMarkupType.NONE);
	}

	public String getIconType() {
		return iconType;
	}

	public void setIconType(String iconType) {
		this.iconType = iconType;
	}

	@Override
	public float getX() {
		// Returns the stored int widened to float, as LinkItem requires; x and y come only from
		// setX and setY, never from the box.
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	@Override
	public float getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getBox() {
		return box;
	}

	/** The box "x;y;width;height" also gives the link its width and height. */
	public void setBox(String box) {
		// The raw string is kept as given; only width and height are derived, and only when there
		// are at least four ';' parts. E.g. "10;20;30.7;40.2" gives width 30 and height 40,
		// because the cast drops the fraction. A part that isn't a number sets both to 0, while a
		// shorter box leaves them as they were.
		this.box = box;
		if (box != null) {
			String[] rect = box.split(";");
			if (rect.length > 3) {
				try {
					width = (int) Float.parseFloat(rect[2].trim());
					height = (int) Float.parseFloat(rect[3].trim());
				} catch (NumberFormatException e) {
					width = 0;
					height = 0;
				}
			}
		}
	}

	public String getAlpha() {
		return alpha;
	}

	public void setAlpha(String alpha) {
		this.alpha = alpha;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	/** A link that belongs to a named group opens as part of a multiple link. */
	public boolean isGrouped() {
		// A name made only of whitespace counts as no group.
		return groupName != null && !groupName.trim().isEmpty();
	}

	public String getProperties() {
		return properties;
	}

	/**
	 * The raw string is stored before parsing, so getProperties returns it even when nothing in it
	 * is recognised. Only keys present in this string are assigned; a flag from an earlier call
	 * keeps its value if its key is absent now.
	 */
	public void setProperties(String properties) {
		this.properties = properties;
		if (properties == null || properties.trim().isEmpty()) {
			return;
		}
		// A leading '<' after trimming marks an activity document, and no key:value parsing is
		// done on it.
		if (properties.trim().startsWith("<")) {
			readActivity(properties.trim());
			return;
		}
		// Because the split is on ';', a value cannot contain ';'. A part with no ':' is skipped,
		// and everything after the first ':' is the value, so "caption:a:b" sets the caption to
		// "a:b".
		for (String property : properties.split(";")) {
			int colon = property.indexOf(':');
			if (colon < 0) {
				continue;
			}
			String key = property.substring(0, colon).trim();
			String value = property.substring(colon + 1).trim();
			// This is a substring test after lowercasing, so "TRUE" or "yes,true" turns a flag on,
			// while "false", "1" or an empty value turns it off.
			boolean on = value.toLowerCase().contains("true");
			// Keys are compared ignoring case and unknown keys are ignored; if a key appears
			// twice, the later value wins.
			if (key.equalsIgnoreCase("openByDefault")) {
				openByDefault = on;
			} else if (key.equalsIgnoreCase("inline")) {
				inline = on;
			} else if (key.equalsIgnoreCase("flexible")) {
				flexible = on;
			} else if (key.equalsIgnoreCase("zoom")) {
				zoomImage = on;
			} else if (key.equalsIgnoreCase("secured")) {
				isSecured = on;
			} else if (key.equalsIgnoreCase("streamType")) {
				secureUrlType = value;
			} else if (key.equalsIgnoreCase("caption")) {
				imageCaption = value;
			} else if (key.equalsIgnoreCase("role")) {
				roleType = value;
			} else if (key.equalsIgnoreCase("mathView")) {
				mIsMathView = on;
			}
		}
	}

	/**
	 * The document is parsed as UTF-8 with the platform's DOM parser. An absent attribute reads as
	 * "", so type and answer become empty strings and both flags become false.
	 * Boolean.parseBoolean is true only for "true" in any case, stricter than the substring test
	 * used for key:value flags.
	 */
	private void readActivity(String document) {
		try {
			Element activity = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(document.getBytes(StandardCharsets.UTF_8)))
					.getDocumentElement();
			NodeList activities = activity.getElementsByTagName("activity");
			// If the root is not itself an activity element, the first descendant <activity> in
			// document order is used; if there is none, the root's own attributes are read.
			if (!activity.getTagName().equalsIgnoreCase("activity") && activities.getLength() > 0) {
				activity = (Element) activities.item(0);
			}
			activityInjectionType = activity.getAttribute("type");
			userCorrectAnswer = activity.getAttribute("answer");
			caseSensitive = Boolean.parseBoolean(activity.getAttribute("caseSensitive"));
			instantFeedbackValidate = Boolean.parseBoolean(activity.getAttribute("instantFeedback"));
		} catch (Exception e) {
			// Only the type is cleared on failure; userCorrectAnswer and the two flags keep
			// whatever values they held before.
			activityInjectionType = "";
		}
	}

	public void setLayer(String layer) {
		this.layer = layer;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getTooltip() {
		return tooltip;
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}

	public int getLinkSequence() {
		return linkSequence;
	}

	public void setLinkSequence(int linkSequence) {
		this.linkSequence = linkSequence;
	}

	/**
	 * Gives the same value as getLinkSequence.
	 */
	public int getLocalSequenceNumber() {
		return linkSequence;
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

	public long getUGCID() {
		return UGCID;
	}

	public void setUGCID(long UGCID) {
		this.UGCID = UGCID;
	}

	public boolean getSyncStatus() {
		return syncStatus;
	}

	public void setSyncStatus(boolean syncStatus) {
		this.syncStatus = syncStatus;
	}

	public boolean IsSubmitted() {
		return submitted;
	}

	public void setSubmitted(boolean submitted) {
		this.submitted = submitted;
	}

	public void setSubmitReviewedData(boolean submitReviewedData) {
		this.submitReviewedData = submitReviewedData;
	}

	public String getUserAnswer() {
		return userAnswer;
	}

	public void setUserAnswer(String userAnswer) {
		this.userAnswer = userAnswer;
	}

	/**
	 * Set only by readActivity from the activity's answer attribute; there is no setter for it.
	 */
	public String getUserCorrectAnswer() {
		return userCorrectAnswer;
	}

	public String getActivityInjectionType() {
		return activityInjectionType;
	}

	public boolean IsCaseSensitive() {
		return caseSensitive;
	}

	public boolean IsInstantFeedbackValidate() {
		return instantFeedbackValidate;
	}

	public boolean isOpenByDefault() {
		return openByDefault;
	}

	@Override
	public boolean isInline() {
		return inline;
	}

	/** A flexible link is marked so by its properties or by its flexible icon. */
	@Override
	public boolean isFlexible() {
		// The icon test is a case-sensitive substring match on iconUrl, so such an icon makes the
		// link flexible even when the flexible property is off.
		return flexible || (iconUrl != null && iconUrl.contains("flexibleicon"));
	}

	public boolean isZoomImage() {
		return zoomImage;
	}

	public boolean getIsSecured() {
		return isSecured;
	}

	public String getSecureUrlType() {
		return secureUrlType;
	}

	public String getImageCaption() {
		return imageCaption;
	}

	public String getRoleType() {
		return roleType;
	}

	public boolean ismIsMathView() {
		return mIsMathView;
	}

	public void setmIsMathView(boolean mIsMathView) {
		this.mIsMathView = mIsMathView;
	}

	public boolean isExternal() {
		return mIsExternal;
	}

	public void setmIsExternal(boolean mIsExternal) {
		this.mIsExternal = mIsExternal;
	}

	public boolean isAudioSync() {
		return mIsAudioSync;
	}

	public void setmIsAudioSync(boolean mIsAudioSync) {
		this.mIsAudioSync = mIsAudioSync;
	}

	public boolean isError() {
		return error;
	}

	public String getmResourceClickMode() {
		return mResourceClickMode;
	}

	public void setmResourceClickMode(String mResourceClickMode) {
		this.mResourceClickMode = mResourceClickMode;
	}

	public String getmVideoPath() {
		return mVideoPath;
	}

	public void setmVideoPath(String mVideoPath) {
		this.mVideoPath = mVideoPath;
	}

	/**
	 * Returns the held list, not a copy.
	 */
	public ArrayList<LinkVO> getMultiLink() {
		return multiLink;
	}

	public void setMultiLink(ArrayList<LinkVO> multiLink) {
		this.multiLink = multiLink;
	}

	public View getLinkView() {
		return linkView;
	}

	/**
	 * Each link type fills the one slot it uses, in this order: link view, YouTube view, inline
	 * player, drop-down viewer, fill-in view, glossary view, video view; the link keeps the first
	 * one given.
	 */
	public void setLinkView(View linkView, View youtubeView, View inlinePlayer, View dropDownViewer,
			View fibView, View glossaryView, View videoView) {
		View[] slots = {linkView, youtubeView, inlinePlayer, dropDownViewer, fibView, glossaryView, videoView};
		// Cleared first, so that when all seven arguments are null the link ends with no view
		// instead of keeping the previous one.
		this.linkView = null;
		for (View slot : slots) {
			if (slot != null) {
				this.linkView = slot;
				break;
			}
		}
	}

	public Typeface getTypeface() {
		return typeface;
	}

	public void setTypeface(Typeface typeface) {
		this.typeface = typeface;
	}

	public Drawable getDrawable() {
		return drawable;
	}

	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
	}

	public String getMarkupText() {
		return markupText;
	}

	public void setMarkupText(String markupText) {
		this.markupText = markupText;
	}

	public int getMarkupTextColor() {
		return markupTextColor;
	}

	public void setMarkupTextColor(int markupTextColor) {
		this.markupTextColor = markupTextColor;
	}

	public int getMarkupBackgroundColor() {
		return markupBackgroundColor;
	}

	public void setMarkupBackgroundColor(int markupBackgroundColor) {
		this.markupBackgroundColor = markupBackgroundColor;
	}

	public int getMarkupVisibility() {
		return markupVisibility;
	}

	public void setMarkupVisibility(int markupVisibility) {
		this.markupVisibility = markupVisibility;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public void setMarkupsize(int markupsize) {
		this.markupsize = markupsize;
	}

	public void setGlossaryDetails(String keyword, String description, String alphabet, String audioPath,
			String videoPath, String imagePath, String url) {
		// All seven glossary fields are replaced together, and a null argument clears its field.
		this.glossaryKeyword = keyword;
		this.glossaryDescription = description;
		this.glossaryAlphabet = alphabet;
		this.glossaryAudioPath = audioPath;
		this.glossaryVideoPath = videoPath;
		this.glossaryImagePath = imagePath;
		this.glossaryUrl = url;
	}
}
