/*
 * Holds one highlight or note in the reader: its text range, the word rectangles it covers,
 * chapter and page placement, colors, sharing and sync flags, and attached comments. As a LinkItem
 * it always reports the HIGHLIGHT type. Its link id, size, icon and markup methods return fixed
 * values, and their setters ignore input. Vertical position comes from the first word rectangle
 * when any exist, else from the stored y. Instances order newest first by parsing dateTime with
 * the pattern yyyy-MM-dd HH:mm:ss, and a null or unparsable date is replaced by the current time.
 */
package com.rentalio.customui.datamodel;

import android.graphics.RectF;

import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.interfaces.LinkItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

public class HighlightVO implements LinkItem, Comparable<HighlightVO>
{
	private String highlightedText;
	private int startIndex;
	private int endIndex;
	/**
	 * Starts at -1 like startIndex and endIndex; the constructor sets all three.
	 */
	private int currSelectedIndex;
	private int pageID;
	private String color;
	private boolean important;
	/**
	 * Defaults to an empty string, so getNoteData returns non-null until a caller sets null.
	 */
	private String noteData = "";
	private long localID = -1; // -1 until stored: the readers make new highlights without one
	private String dateTime;
	private UserVO createdByUserVO;
	private String chapterPath;
	private String chapterName;
	private int chapterIndex;
	private int numOfPagesInChapter;
	private boolean multiLink;
	private boolean noteShared;
	/**
	 * Created empty in the constructor; if a caller sets null, getUserShareColl hands out a fresh
	 * empty set instead.
	 */
	private HashSet<Integer> userShareColl;
	private boolean sharedDataChanged;
	/**
	 * getY reads this list without a null check, so it must stay non-null; getHighlightedData
	 * checks for null and returns an empty string then.
	 */
	private ArrayList<WordRectVO> wordRectVos;
	private String actionTakenStatus;
	private boolean firstHighlightNote;
	private float x;
	private float y;
	private boolean tempHighlight;
	private String folioID;
	private long UGCID;
	private String mode;
	private boolean syncStatus;
	private String textColor;
	private String noteBtnBgColor;
	private String noteiconColor;
	private int chapterId;
	/**
	 * Both word ids stay -1 until set; the constructor does not touch them.
	 */
	private int startWordId = -1;
	private int endWordId = -1;
	/**
	 * Has no setter; comments are added through the list getCommentVos returns, which is this same
	 * instance.
	 */
	private ArrayList<CommentsVO> commentVos = new ArrayList<>();

	public boolean isFirstHighlightNote()
	{
		return firstHighlightNote;
	}

	public void setFirstHighlightNote(boolean firstHighlightNote)
	{
		this.firstHighlightNote = firstHighlightNote;
	}

	public String getActionTakenStatus()
	{
		return actionTakenStatus;
	}

	public void setActionTakenStatus(String actionTakenStatus)
	{
		this.actionTakenStatus = actionTakenStatus;
	}

	/**
	 * Builds a new SimpleDateFormat per call, in the default time zone. parse reads only a leading
	 * match, so text after the seconds is ignored. A null input becomes a ParseException, so
	 * getSortedDate handles one failure path.
	 */
	private Date parseDate(String dateStr) throws ParseException
	{
		// Both prints go to standard output on every call, including each comparison during a
		// sort.
		System.out.println("Sorted : " + dateStr);
		if (dateStr == null)
		{
			throw new ParseException("No date", 0);
		}
		SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = inputFormat.parse(dateStr);
		
	
		System.out.println("Date : " + date);
		return date;
	}

	/**
	 * Sets the three indexes to -1 and creates empty word-rectangle and share collections, so a
	 * new highlight has no range and non-null lists.
	 */
	public HighlightVO()
	{
		startIndex = -1;
		endIndex = -1;
		currSelectedIndex = -1;
		numOfPagesInChapter = 0;
		actionTakenStatus="Y";
		x = 0;
		y = 0;
		tempHighlight = false;
		multiLink = false;
		noteShared = false;
		firstHighlightNote=false;

		wordRectVos = new ArrayList<WordRectVO>();
		userShareColl = new HashSet<Integer>();

	}

	public boolean IsTempHighlight()
	{
		return tempHighlight;
	}

	public String getChapterPath()
	{
		return chapterPath;
	}

	public void setChapterPath(String chapterPath)
	{
		this.chapterPath = chapterPath;
	}

	public String getChapterName()
	{
		return chapterName;
	}

	public void setChapterName(String chapterName)
	{
		this.chapterName = chapterName;
	}

	public int getNumOfPagesInChapter()
	{
		return numOfPagesInChapter;
	}

	public void setNumOfPagesInChapter(int l_bookNumOfPageInChapter)
	{
		this.numOfPagesInChapter = l_bookNumOfPageInChapter;
	}

	public int getChapterIndex()
	{
		return chapterIndex;
	}

	public void setChapterIndex(int chapterIndex)
	{
		this.chapterIndex = chapterIndex;
	}

	/**
	 * Rebuilds the text from the word rectangles rather than returning highlightedText. Each word
	 * gets a trailing space and the result is trimmed, so words red and fox give red fox, and an
	 * empty or null list gives an empty string.
	 */
	public String getHighlightedData()
	{
		String highlitedData = "";
		if(getWordRectVos() != null)
		{
			for (WordRectVO wordRectVO : getWordRectVos())
			{
				highlitedData += wordRectVO.getWordText() + " ";
			}
		}
		return highlitedData.trim();
	}

	public String getHighlightedText()
	{
		return highlightedText;
	}

	public int getPageID()
	{
		return pageID;
	}

	public void setPageID(int pageID)
	{
		this.pageID = pageID;
	}

	public String getColor()
	{
		return color;
	}

	public void setColor(String color)
	{
		this.color = color;
	}

	public boolean isImportant()
	{
		return important;
	}

	public void setImportant(boolean important)
	{
		this.important = important;
	}

	public String getNoteData()
	{
		return noteData;
	}

	public void setNoteData(String noteData)
	{
		this.noteData = noteData;
	}

	public long getLocalID()
	{
		return localID;
	}

	public void setLocalID(long localID)
	{
		this.localID = localID;
	}

	public boolean isMultiLink()
	{
		return multiLink;
	}

	public void setMultiLink(boolean multiLink)
	{
		this.multiLink = multiLink;
	}

	/**
	 * Every highlight reports link id 0, whatever its localID or UGCID.
	 */
	@Override
	public long getLinkID()
	{
		return 0;
	}

	@Override
	public LinkVO.LinkType getType()
	{
		return LinkVO.LinkType.HIGHLIGHT;
	}

	public LinkVO.LinkMarkupType getLinkMarkupType()
	{
		return null;
	}

	public String getIconUrl()
	{
		return "";
	}

	public void setIconUrl(String url)
	{

	}

	@Override
	public boolean isInline()
	{
		return false;
	}

	@Override
	public boolean isFlexible()
	{
		return false;
	}

	public void setWidth(int width)
	{

	}

	public void setHeight(int height)
	{

	}

	public int getWidth()
	{
		return 0;
	}

	public int getHeight()
	{
		return 0;
	}

	public UserVO getCreatedByUserVO()
	{
		return createdByUserVO;
	}

	public void setCreatedByUserVO(UserVO createdByUserVO)
	{
		this.createdByUserVO = createdByUserVO;
	}

	public boolean isNoteShared()
	{
		return noteShared;
	}

	public void setNoteShared(boolean noteShared)
	{
		this.noteShared = noteShared;
	}

	public String getDateTime()
	{
		return dateTime;
	}

	public void setDateTime(String dateTime)
	{
		this.dateTime = dateTime;
	}

	public boolean isSharedDataChanged()
	{
		return sharedDataChanged;
	}

	public void setSharedDataChanged(boolean sharedDataChanged)
	{
		this.sharedDataChanged = sharedDataChanged;
	}

	@Override
	public float getX()
	{
		return x;
	}

	@Override
	public float getY()
	{
		// The first word's rectangle, when present, decides the vertical position
		if (!wordRectVos.isEmpty())
		{
			// The cast drops the fraction before widening back to float: a top of 12.7 returns
			// 12.0, while the stored y is returned unrounded.
			RectF rect = wordRectVos.get(0).getRect();
			return (int) rect.top;
		}
		return y;
	}

	public ArrayList<WordRectVO> getWordRectVos()
	{
		return wordRectVos;
	}

	public void setWordRectVos(ArrayList<WordRectVO> wordRectVos)
	{
		this.wordRectVos = wordRectVos;
	}

	public void setCurrSelectedIndex(int currSelectedIndex)
	{
		this.currSelectedIndex = currSelectedIndex;
	}

	public void setEndIndex(int endIndex)
	{
		this.endIndex = endIndex;
	}

	public void setHighlightedText(String highlightedText)
	{
		this.highlightedText = highlightedText;
	}

	public void setStartIndex(int startIndex)
	{
		this.startIndex = startIndex;
	}

	public void setX(float x2)
	{
		this.x = x2;
	}

	public void setY(float y2)
	{
		this.y = y2;
	}

	public void setTempHighlight(boolean isTempHighlight)
	{
		this.tempHighlight = isTempHighlight;

	}

	public int getCurrSelectedIndex()
	{
		return currSelectedIndex;
	}

	public int getEndIndex()
	{
		return endIndex;
	}

	public int getStartIndex()
	{
		return startIndex;
	}

	/**
	 * Each comparison parses both dates again; a missing or unparsable date counts as the current
	 * time, so that highlight sorts ahead of any earlier-dated one.
	 */
	@Override
	public int compareTo(HighlightVO another)
	{
		// Newest first
		return another.getSortedDate().compareTo(getSortedDate());
	}

	public Date getSortedDate()
	{

		try
		{
			return parseDate(this.dateTime);
		}
		catch (ParseException e)
		{
			// The failure is not rethrown, so callers such as compareTo always get a non-null
			// Date.
			e.printStackTrace();
		}
		return new Date();
	}

	public HashSet<Integer> getUserShareColl()
	{
		// The fallback set is not stored, so additions to it are lost; call setUserShareColl to
		// keep changes.
		if (this.userShareColl == null)
		{
			return new HashSet<Integer>();
		}
		return userShareColl;
	}

	public void setUserShareColl(HashSet<Integer> userShareColl)
	{
		this.userShareColl = userShareColl;
	}

	public String getFolioID()
	{
		return folioID;
	}

	public void setFolioID(String folioID)
	{
		this.folioID = folioID;
	}

	public long getUGCID()
	{
		return UGCID;
	}

	public void setUGCID(long UGCID)
	{
		this.UGCID = UGCID;
	}

	public String getMode()
	{
		return mode;
	}

	public void setMode(String mode)
	{
		this.mode = mode;
	}

	public boolean getSyncStatus()
	{
		return syncStatus;
	}

	public void setSyncStatus(boolean syncStatus)
	{
		this.syncStatus = syncStatus;
	}

	public String getTextColor()
	{
		return textColor;
	}

	public void setTextColor(String textColor)
	{
		this.textColor = textColor;
	}

	public String getNoteBtnBgColor()
	{
		return noteBtnBgColor;
	}

	public void setNoteBtnBgColor(String noteBtnBgColor)
	{
		this.noteBtnBgColor = noteBtnBgColor;
	}

	public String getNoteiconColor()
	{
		return noteiconColor;
	}

	public void setNoteiconColor(String noteiconColor)
	{
		this.noteiconColor = noteiconColor;
	}

	public int getStartWordId()
	{
		return startWordId;
	}

	public void setStartWordId(int startWordId)
	{
		this.startWordId = startWordId;
	}

	public int getEndWordId()
	{
		return endWordId;
	}

	public void setEndWordId(int endWordId)
	{
		this.endWordId = endWordId;
	}

	public ArrayList<CommentsVO> getCommentVos()
	{
		return commentVos;
	}

	public int getChapterId()
	{
		return chapterId;
	}

	public void setChapterId(int chapterId)
	{
		this.chapterId = chapterId;
	}
}
