/*
 * Runs the annotation layer over one book page. It draws highlights, underlines and search hits on
 * a canvas by multiplying unscaled word rectangles by zoomLevel, and divides touches by zoomLevel
 * to find words. A tap goes through handleNoteTouch, which records touchPoint, and then
 * handleTouch, which checks for a protractor, an existing highlight or a word. A selection then
 * flows through handleHighlightSelection, moveSelectionTo, initSticks, extendSelection and
 * positionSticks, and commitHighlight finishes it according to highlightState. Note buttons, text
 * annotations, note drag and drop between pages, and protractor delete popups share the same
 * currentHighlight, page, pageView and wordLocator state. setPageView, setPage and
 * createWordLocator must be called before touches or draws reach it.
 */
package com.rentalio.bookreader.views.annotation;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.rentalio.bookreader.EquationEditor.EquationEditorCallback;
import com.rentalio.bookreader.utils.AlertDialogUtils.Callback2;
import com.rentalio.bookreader.views.BookPageView;
import com.rentalio.commons.Constants.Constants;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.DialogUtils;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.bookreaderview.QuickAction;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.customui.datamodel.WordRectVO;
import com.rentalio.commons.iconify.Typefaces;
import com.rentalio.customui.interfaces.IDestroyable;
import com.rentalio.customui.popup.HighlightActionView;
import com.rentalio.customui.views.ScalableEditText;
import com.rentalio.epubreader.R;

import java.util.ArrayList;

/**
 * Hands itself as listener to note buttons and to NoteListPopup, which report through
 * onNoteTapped, onNoteLongPress and onHighlightSelected, and it closes its protractor popups in
 * dismissPopups.
 */
public class AnnotationOverlay implements IDestroyable, HighlightListener,
		EquationEditorCallback,Callback2, PopupAnchorListener {

	/**
	 * The highlight being selected, edited or dropped. handleTouch, addWordToHighlight,
	 * createHighlightAt, startNewHighlight, onNoteTapped and dropNote set it; DELETE and UNKNOWN
	 * commits set it back to null.
	 */
	private HighlightVO currentHighlight;
	/**
	 * Compared with each search rectangle's page id in drawHighlights, so only this page's search
	 * hits are painted.
	 */
	private int currentPageId;

	private BookPageView pageView;
	private Context context;
	private TextSelectionListener selectionListener;
	private StickView endStick;
	private StickView startStick;
	private Typeface typeface;
	/**
	 * Position of the latest touch event in view pixels at the current zoom, stored by
	 * handleNoteTouch and read later by handleTouch, moveSelectionTo and handleProtractorTouch.
	 */
	private PointF touchPoint;
	private PDFPage page;
	private QuickAction tapActionPopup;
	private HighlightHelper wordLocator;
	/**
	 * True while the sticks are shown for the user's own selection; moveSelectionTo sets it,
	 * commitHighlight and handleStickTap clear it.
	 */
	private boolean highlightActive;
	PopupWindow popupWindow;
	/**
	 * Chooses what commitHighlight does with currentHighlight; a new overlay starts in NEW.
	 */
	private HighlightState highlightState = HighlightState.NEW;
	/**
	 * Intrinsic height of the end stick drawable, refreshed on each tap in handleTouch;
	 * extendSelection uses 0.66 of it as the finger offset.
	 */
	int stickSize = 0;
	/**
	 * Note button taken by startNoteDrag; onDrag and dropNote read its data and parent when the
	 * drop arrives.
	 */
	private NoteHighlightButton draggedNote;
	private View.DragShadowBuilder dragShadow;
	/**
	 * Factor between stored page coordinates and view pixels: drawing multiplies word rects by it,
	 * and touch lookups divide by it.
	 */
	private float zoomLevel = 1;
	/**
	 * Set false at the start of a drop and true after it; ACTION_DRAG_ENDED resets the player mode
	 * only while it is false.
	 */
	boolean dragHandled = false;
	/**
	 * Written by createNoteAt and createHighlightAt; createHighlightAt only updates it when the
	 * touch is past half an icon from the top and left, otherwise the value from the previous call
	 * stands.
	 */
	private boolean fitsOnPage;
	private QuickAction protractorOptionsPopup, deleteProtractorPopup;
	/**
	 * Whether the last tap fell inside a protractor's square hit box; with a word also under the
	 * finger it chooses the options popup over plain selection.
	 */
	private boolean protractorHit = false;
	/**
	 * True when the tap lies less than 260 pixels above the bottom of the pages container; passed
	 * to onTextSelected as its toTop argument.
	 */
	public boolean nearBottom = false;
	private NoteListPopup highlightPopup;

	/**
	 * Registers the overlay with the SDKManager singleton as its config callback; the page view,
	 * page and word locator arrive later through their setters.
	 */
	public AnnotationOverlay(Context context) {
		new Handler();
		this.context = context;

		SDKManager.getInstance().setConfigCallback(this);
	}

	/**
	 * Stamps currentHighlight with the page id, chapter, creating user, mode "N", action status
	 * "Y" and the current time. currentHighlight and page must be non-null.
	 */
	private void fillHighlightData() {

		currentHighlight.setPageID(page.getPageID());

		currentHighlight.setChapterName(page.getChapterName());

		currentHighlight.setCreatedByUserVO(GlobalDataManager.getInstance().getUserVO());
		currentHighlight.setMode("N");

		currentHighlight.setActionTakenStatus("Y");
		currentHighlight.setDateTime(Utils.getDateTime());

		// Broadcast comes last so listeners receive the fully stamped highlight.
		GlobalDataManager.getInstance().broadcastHighlightDrawListner(currentHighlight);
	}

	@Override
	public void destroy() {
		if (pageView != null) {
			pageView = null;

		}
		if (page != null) {
			
			page = null;
		}
		if (wordLocator != null) {
			wordLocator = null;

		}
		if (tapActionPopup != null) {
			tapActionPopup = null;
		}
		if (startStick != null && endStick != null) {
			startStick = null;
			endStick = null;
		}
		if (touchPoint != null && touchPoint != null) {
			touchPoint = null;
		}
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();

		}
	}

	public HighlightState getHighlightState() {
		return highlightState;
	}

	public HighlightActionView getHighlightPopup() {
		return SDKManager.getInstance().getHighlightView();
	}

	public PDFPage getPage() {
		return page;
	}

	public float getZoom() {
		return zoomLevel;
	}

	/**
	 * Creates each stick on first use, taking the drawable from the highlight popup when it offers
	 * one and the bundled resource otherwise, and adds it hidden to the page view. A stick that
	 * exists but has no parent is added again. pageView must already be set.
	 */
	void initSticks() {
		if (startStick == null) {
			startStick = new StickView(context, this);
			startStick.setStickId(StickView.StickEdge.START);
			if (getHighlightPopup().getStartStick() != null) {
				startStick.setImageDrawable(getHighlightPopup().getStartStick());
			} else {
				startStick.setImageResource(R.drawable.start);
			}
			startStick.setVisibility(ImageView.INVISIBLE);
		
			addStickView(startStick);

		} else {
			if (startStick.getParent() == null) {
			
				addStickView(startStick);
				startStick.setVisibility(ImageView.INVISIBLE);
			}
		}

		if (endStick == null) {
			endStick = new StickView(context, this);
			endStick.setStickId(StickView.StickEdge.END);
			if (getHighlightPopup().getEndStick() != null) {
				endStick.setImageDrawable(getHighlightPopup().getEndStick());
			} else {
				endStick.setImageResource(R.drawable.end);
			}
			endStick.setVisibility(ImageView.INVISIBLE);
			addStickView(endStick);

		} else {
			if (endStick.getParent() == null) {
			
				addStickView(endStick);
				endStick.setVisibility(ImageView.INVISIBLE);
			}

		}

		// Both sticks are marked touched so the extendSelection call that follows in
		// moveSelectionTo applies the word range; moveSelectionTo clears the marks right after.
		startStick.setTouched(true);
		endStick.setTouched(true);
	}

	/**
	 * Must run before handleTouch, moveSelectionTo, extendSelection, addWordToHighlight or
	 * createHighlightAt, since they all call wordLocator.
	 */
	public void createWordLocator() {
		wordLocator = new HighlightHelper(context, this);
	}

	public void invalidateView() {
		pageView.invalidate();
	}

	/**
	 * Takes the current highlight out of the page's collection and redraws so its rectangles
	 * vanish at once.
	 */
	public void removeCurrentHighlight() {
		page.getHighlightColl().remove(getHighlight());

		invalidateView();
	}

	/**
	 * Needs both sticks to exist, so initSticks must have run.
	 */
	public void untouchSticks() {
		startStick.setTouched(false);
		endStick.setTouched(false);
	}

	/**
	 * Acts only while the start stick is visible, that is while a selection is on screen. A
	 * pending click on a highlight item commits the selection and clears that flag. Otherwise the
	 * popup is closed, the sticks are hidden, the player returns to navigation mode and an
	 * uncommitted one-word selection is thrown away.
	 */
	public void handleStickTap() {
		if (startStick != null
				&& startStick.getVisibility() == View.VISIBLE) {
			if (GlobalDataManager.getInstance().isHighlightItemClicked()) {
				commitHighlight();
				GlobalDataManager.getInstance().setHighlightItemClicked(false);
			} else {
				if (getHighlightPopup() != null
						&& getHighlightPopup().popupShowing()) {
					getHighlightPopup().dismiss();
				}
				setStickVisibility(ImageView.INVISIBLE);
				highlightActive = false;
				setNavigationMode(null);
				// UNKNOWN marks a word picked by a tap that was never promoted by
				// startNewHighlight, so its word rects are emptied and it leaves the page
				// collection.
				if (getHighlightState() == HighlightState.UNKNOWN)
					if (currentHighlight != null) {
						currentHighlight.getWordRectVos().clear();
						removeCurrentHighlight();
						currentHighlight = null;
					}

			}
		}
	}

	/**
	 * Called for every highlight on each draw. It adds a note button only when the note text is
	 * non-empty and the page view has no child tagged with the highlight's local id, so repeated
	 * draws add no duplicate buttons.
	 */
	private void addNoteView(HighlightVO highlight) {

		if (!highlight.getNoteData().isEmpty()) {
			NoteHighlightButton btn = new NoteHighlightButton(context);
			btn.setData(highlight, false);
			if (pageView != null) {
				if (pageView.findViewWithTag(highlight.getLocalID()) == null) {
					btn.setTag(highlight.getLocalID());
					btn.setListener(this);
					pageView.addView(btn);
				}
			}

		}

	}

	/**
	 * Top edge of the first word rect in unscaled page coordinates; the highlight needs at least
	 * one word rect.
	 */
	private int getHighlightTop(HighlightVO highlight) {
		return (int) (highlight.getWordRectVos().get(0).getRect().top);
	}

	/**
	 * The event argument is not read; the call only switches the global player state to
	 * NAVIGATION.
	 */
	public void setNavigationMode(MotionEvent event) {

		GlobalDataManager.getInstance().setCurrMode(
				GlobalDataManager.PlayerState.NAVIGATION);

	}

	/**
	 * Finishes the current selection by state: NEW records its Y and stamps and broadcasts it,
	 * EDIT restamps and broadcasts it, DELETE forgets it, UNKNOWN removes it from the page, and
	 * DICTONARY leaves it alone. In every state the popup is closed, the sticks are hidden and
	 * highlightActive is cleared.
	 */
	public void commitHighlight() {
		switch (getHighlightState()) {
		case NEW:
			if (currentHighlight != null) {
				// The Y stored is the first word's top in page coordinates, the same unscaled
				// space as the word rects.
				int top = getHighlightTop(currentHighlight);
				currentHighlight.setY(top);
				fillHighlightData();
			}
			break;

		case EDIT:
			fillHighlightData();
			break;

		case DELETE:

			// The highlight was already marked by deleteHighlight, so only the reference is
			// dropped here.
			currentHighlight = null;
			break;

		case UNKNOWN:
			if (currentHighlight != null) {
				currentHighlight.getWordRectVos().clear();
				removeCurrentHighlight();
				currentHighlight = null;
			}

			break;
		case DICTONARY:
			break;
		default:

			break;
		}
		if (getHighlightPopup() != null && getHighlightPopup().popupShowing()) {
			getHighlightPopup().dismiss();
		}
		setStickVisibility(ImageView.INVISIBLE);
		highlightActive = false;

	}

	/**
	 * Checks whether a 300 by 100 pixel box anchored at the point still ends inside the page view.
	 * For a 1000 by 800 view, (650, 500) tests (950, 600) and returns true, while (750, 500) tests
	 * (1050, 600) and returns false. Rect.contains excludes the right and bottom edges.
	 */
	public boolean isWithinPage(Point center) {
		int x = center.x;
		int y = center.y;

		int densityDpi = (int) (context.getResources().getDisplayMetrics().densityDpi);

		int width = 150 * 2;
		int height = 100;

		int pageLeft = 0;
		int pageTop = 0;
		int pageRight = pageView.getWidth();

		int pageBottom = pageView.getHeight();

		Rect pageBox = new Rect(pageLeft, pageTop, pageRight, pageBottom);

		return pageBox.contains(x + width, y + height);
	}


	public HighlightVO getHighlight() {
		return currentHighlight;
	}

	/** Shows a note button given by the reader on this page. */
	public void addNoteButton(NoteHighlightButton btn) {
		// The listener is set even when the button already has a parent. Only a button without one
		// is added, because adding a view that already has a parent makes addView throw
		// IllegalStateException.
		btn.setListener(this);
		if (btn.getParent() == null) {
			pageView.addView(btn);
		}
	}

	/** The highlight that has a word under the point (page view pixels), or null. */
	public HighlightVO getHighlightAt(Point point) {
		if (page != null && page.getHighlightColl() != null) {
			for (HighlightVO highlight : page.getHighlightColl()) {
				for (WordRectVO word : highlight.getWordRectVos()) {
					// Touch pixels are divided by the zoom to match the unscaled word rects; at
					// zoom 2 the point (400, 300) is tested as (200, 150). The first highlight in
					// collection order that matches wins.
					if (word.getRect().contains(point.x / zoomLevel, point.y / zoomLevel)) {
						return highlight;
					}
				}
			}
		}
		return null;
	}

	public boolean containsHighlight(Point point) {
		return getHighlightAt(point) != null;
	}

	/** The text annotation selected at the point: the new one that the text bar's add made there. */
	public ScalableEditText getTextAnnotationAt(Point point) {
		// The point is not read; the result is whatever annotation was last stored with
		// setActivatedAnnotationVO.
		return SDKManager.getInstance().getActivatedAnnotationVO();
	}

	/** Makes a new text annotation at the point (page view pixels) the active one: a box already there stays as it is. */
	public void selectTextAnnotation(Point point) {
		// createNoteAt needs page and pageView set, as it reads the page id, folio and view size.
		SDKManager.getInstance().setActivatedAnnotationVO(createNoteAt(point));
	}

	public void setPageView(BookPageView pageView) {
		this.pageView = pageView;
	}

	public void setPage(PDFPage page) {
		this.page = page;
	}

	/**
	 * Routes a tap on the page: dismisses any open selection, checks for a protractor under the
	 * finger, then selects a highlight or word. The lift that ends a stick drag only lets the
	 * sticks go, keeping the selection. Needs touchPoint set by handleNoteTouch beforehand.
	 */
	public void handleTouch(final MotionEvent event) {
		// Returns before handleStickTap, which would otherwise hide the sticks on the lift that
		// ends a drag.
		if (highlightActive && (startStick.isTouched() || endStick.isTouched())) {
			untouchSticks();
			return;
		}
		// Any other tap first commits or discards an open selection before anything new is looked
		// up.
		handleStickTap();
 
		// Protractor entries for this page's folio; only entries with exactly four points that are
		// not pen strokes are treated as protractors below.
		ArrayList<PentoolVO> dataList = SDKManager.getInstance().getAllProtractorData(this.page.getFolioID());
		// The zoom is truncated to an int here, so a zoom below 1, such as 0.8, skips the
		// protractor check entirely.
		if((int)getZoom()!=0){
			Point touchPoint;
			// A local integer copy of the recorded touch that shadows the field. It is divided by
			// the integer part of the zoom at 1.5 and below and by 1 above; zoom 1.2, for example,
			// divides by 1.
			if(getZoom() > 1.5){
				touchPoint =new Point((int) this.touchPoint.x / (int) (1), (int) this.touchPoint.y/ (int) (1));
			}else{
				touchPoint =new Point((int) this.touchPoint.x / (int) (getZoom()), (int) this.touchPoint.y/ (int) (getZoom()));
			}
			
			
		if(dataList!=null && dataList.size()>0){
			for (PentoolVO pentoolVO : dataList) {
				
				// Point 0 is the protractor's centre, point 1 the start arm and point 3 the end
				// arm, all stored unscaled.
				if(pentoolVO.getPointarray().size() == 4 && !pentoolVO.ismPentool() ){
					RectF rect = new RectF();
					Point actual;
					if(getZoom() > 1.5){
						actual = new Point((int)(event.getX()/ (double) (1.5)), (int)(event.getY() / (double) (1.5)));
					}else{
						actual = new Point((int)(event.getX()/ getZoom()), (int)(event.getY() / getZoom()));
					}
					 
						// The hit radius is 40 scaled by the global scale factor.
						float erSize=40;
						float rad=erSize*GlobalDataManager.getInstance().getScale();
						float mCenterX = pentoolVO.getPointarray().get(0).x*getZoom();
						float mCenterY = pentoolVO.getPointarray().get(0).y*getZoom();
						float start_x = pentoolVO.getPointarray().get(1).x*getZoom();
						float start_y = pentoolVO.getPointarray().get(1).y*getZoom();
						float end_x = pentoolVO.getPointarray().get(3).x*getZoom();
						float end_y = pentoolVO.getPointarray().get(3).y*getZoom();
						// l holds the radius, and the box is the square of side 2 * rad around the
						// centre. At scale 1 and zoom 1 a centre of (200, 300) gives (160, 260) to
						// (240, 340).
						float l=rad;
						float t=mCenterY-l;
						float r=mCenterX+l;
						float b=l+mCenterY;
						float l1=mCenterX-l;
						// radians to degrees
						double angle2 = Math.atan2(start_y - mCenterY,start_x - mCenterX) * 57.29577951308232;

						double angle = Math.atan2(end_y - mCenterY,end_x - mCenterX);
						float sweepangle2= (float) angle2;
						float  sweepangle=(float) (angle);
						boolean isClockWise = false;
						if (sweepangle2>0) {
							isClockWise = true;
						} else if(sweepangle2==0){
							isClockWise = true;
						}else{
							isClockWise = false;
						}
						
						// The box is scaled back by the zoom, capped at 1.5, so at zoom 2 it is
						// divided by 1.5.
						if (getZoom() > 1.5) {
							rect.set((l1) / (float) (1.5), (t) / (float) (1.5), (r)/ (float) (1.5), (b) / (float) (1.5));
						}else {
							rect.set((l1) / (float) (getZoom()), (t) / (float) (getZoom()), (r)/ (float) (getZoom()), (b) / (float) (getZoom()));
						}
						
						// The touch point is divided by the same capped factor before the
						// containment test.
						if (getZoom() > 1.5) {
							float fx=(float) ((float) touchPoint.x/(float) (1.5));
							float fy=(float) ((float) touchPoint.y/(float) (1.5));
							if (rect.contains(fx, fy)) {
								protractorHit=true;
								 
								GlobalDataManager.getInstance().setmProtractorAreaAvailable(true);
								   
								// Stops at the first protractor hit, leaving protractorHit and the
								// global protractor flag set. A miss on the last protractor tested
								// leaves protractorHit false, and with no qualifying entries it
								// keeps the value from an earlier tap.
								break;	
							}else{
								protractorHit=false;
							}
						}else{
							float fx=(float) ((float) touchPoint.x/(float) (getZoom()));
							float fy=(float) ((float) touchPoint.y/(float) (getZoom()));
							if (rect.contains(fx, fy)) {
								protractorHit=true;
								 
								GlobalDataManager.getInstance().setmProtractorAreaAvailable(true);
								   
								break;	
							}else{
								protractorHit=false;
							}
						}
						
				}
			}
		}
		}
		
		// Word and highlight selection is skipped entirely while read-aloud audio is playing.
		if (!GlobalDataManager.getInstance().getLocalBookData().isReadAloudAudioPlaying()){
			// From here touchPoint is the field again, since the local copy is out of scope.
			if (touchPoint != null) {

				final Point touchCell = new Point((int) touchPoint.x,
						(int) touchPoint.y);

				final Point actualTouch = new Point((int) event.getX(),
						(int) event.getY());

				// The event is moved to the recorded point so findHighlightAt sees the same
				// position that findWordAt was given.
				event.setLocation(touchCell.x, touchCell.y);

				// The lookup works in page coordinates; at zoom 2 a touch at (400, 300) looks for
				// a word at (200, 150).
				final WordRectVO touchedWord = wordLocator.findWordAt(
						(int) (touchCell.x / zoomLevel),
						(int) (touchCell.y / zoomLevel), zoomLevel,
						page.getWordColl());
				
				HighlightVO tappedHighlight = wordLocator.findHighlightAt(event,
						touchedWord, zoomLevel);
				// With a container height of 1200, a tap at y 1000 leaves 200 pixels, which is
				// under 260, so nearBottom becomes true.
				nearBottom = GlobalDataManager.getInstance().getPagesContainerHeight() - actualTouch.y < 260;

				// The popup's custom end stick is used in place of the bundled drawable when it
				// has one, matching the drawable that positionSticks measures.
				Drawable endStickDrawable = context.getResources().getDrawable(
						R.drawable.end);
				if (getHighlightPopup().getEndStick() != null) {
					endStickDrawable = getHighlightPopup().getEndStick();
				}
				if (endStickDrawable != null) {
					stickSize = endStickDrawable.getIntrinsicHeight();
				}
				// An existing highlight under the finger takes priority and is put in EDIT. A bare
				// word instead starts a one-word UNKNOWN selection, which is discarded later
				// unless startNewHighlight promotes it to NEW.
				if (tappedHighlight != null) {

					setHighlightState(HighlightState.EDIT);
					currentHighlight = tappedHighlight;
					GlobalDataManager.getInstance().broadcastHighlighttaped(currentHighlight);

				} else if (touchedWord != null) {
					Rect rect = new Rect();
					touchedWord.getRect().round(rect);

					setHighlightState(HighlightState.UNKNOWN);

					addWordToHighlight(touchedWord);

				}
				
				final WordRectVO touchWords = touchedWord;
				if (touchedWord != null) {

					// With both a word and a protractor under the finger, the popup lets the user
					// pick between them: one choice opens the protractor delete flow and the other
					// continues the word selection.
					if (protractorHit ) {
					
						protractorOptionsPopup = new QuickAction(context);
						SDKManager.getInstance().setActiveProtractPopup1(protractorOptionsPopup);
						protractorOptionsPopup.setAlertLayout(R.layout.delete_option);
						protractorOptionsPopup.getDialog().setCanceledOnTouchOutside(true);
						RadioButton radioButtonProtractor = (RadioButton) protractorOptionsPopup.findViewById(R.id.deleteProtractor);
						RadioButton radioButtonNote = (RadioButton) protractorOptionsPopup.findViewById(R.id.deleteNote);

						
						radioButtonProtractor.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {

								handleProtractorTouch(event);

								protractorOptionsPopup.dismiss();
								protractorHit = false;

							}
						});

						radioButtonNote.setOnClickListener(new  View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								
								handleHighlightSelection(event, touchWords, actualTouch);
													 
								protractorOptionsPopup.dismiss();
								protractorHit = false;

							}
						});
					try {
						// In landscape an odd page id anchors the popup shifted right by the pages
						// container width, and an even one anchors it at the raw touch point.
						// Failures while showing the popup are printed and ignored.
						if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
							protractorOptionsPopup.setProtractorActive(true);
							
							if (page.getPageID() % 2 == 0) {
								this.protractorOptionsPopup.show(new RectF(touchPoint.x , touchPoint.y,0,0));

								} else {
								 
								this.protractorOptionsPopup.show(new RectF(touchPoint.x
										+ GlobalDataManager.getInstance().getPagesContainerWidth(), touchPoint.y,0,0));
								
							}	
						} else {
							protractorOptionsPopup.setProtractorActive(true);
							this.protractorOptionsPopup.show(new RectF(touchPoint.x, touchPoint.y,0,0));

						}

					}catch (Exception e) {
						e.printStackTrace();
					}
					}
				
					
					else{
						// No protractor is in the way, so the tapped word goes straight into
						// selection.
						handleHighlightSelection(event, touchedWord, actualTouch);
					}

				}else{
					
					// A tap on no word but inside a protractor opens the protractor delete popup
					// directly.
					if(protractorHit ){
						handleProtractorTouch(event);
					}
				}
		}	
	}
	}

	/**
	 * Re-lays out both sticks and the page so the stick positions just set take effect, and closes
	 * any open dictionary. Needs both sticks to exist.
	 */
	public void requestLayoutAll() {
		endStick.requestLayout();
		startStick.requestLayout();
		pageView.requestLayout();
		GlobalDataManager.getInstance().closeDictionary();

	}

	/**
	 * Acts only in NEW or EDIT. A local id of -1 just switches the state to DELETE, so
	 * commitHighlight forgets the highlight. Any other id also sets mode "D" and sync status false
	 * on the highlight. A null highlight throws, and the exception is printed and swallowed.
	 */
	public void deleteHighlight() {
		try {
			if (getHighlightState() == HighlightState.NEW
					|| getHighlightState() == HighlightState.EDIT) {
				if (getHighlight().getLocalID() == -1) {
					setHighlightState(AnnotationOverlay.HighlightState.DELETE);
				} else {
					getHighlight().setSyncStatus(false);
					getHighlight().setMode("D");
					setHighlightState(AnnotationOverlay.HighlightState.DELETE);

				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Draws one box per word, scaled by the zoom. When the next word is on the same line, the box
	 * runs from this word's left to the next word's left, which also fills the gap between them.
	 * For the last word or at a line change, only the word's own rectangle is drawn. With lefts of
	 * 100 and 140 at zoom 2, the box spans 200 to 280.
	 */
	public void drawHighlightRect(Canvas canvas, Paint paint,
			WordRectVO startWord, WordRectVO currWord) {

		RectF hlRect;
		if (currWord != null) {
			if (startWord.getLineID() == currWord.getLineID()) {
				hlRect = new RectF();
				hlRect.left = startWord.getRect().left * zoomLevel;
				hlRect.right = currWord.getRect().left * zoomLevel;
				// The top comes from the next word and the bottom from this one.
				hlRect.top = currWord.getRect().top * zoomLevel;
				hlRect.bottom = startWord.getRect().bottom * zoomLevel;
			} else {
				hlRect = new RectF(startWord.getRect().left * zoomLevel,
						startWord.getRect().top * zoomLevel,
						startWord.getRect().right * zoomLevel,
						startWord.getRect().bottom * zoomLevel);

			}
		}

		else {
			hlRect = new RectF(startWord.getRect().left * zoomLevel,
					startWord.getRect().top * zoomLevel,
					startWord.getRect().right * zoomLevel,
					startWord.getRect().bottom * zoomLevel);

		}

		canvas.drawRect(hlRect, paint);

	}

	/**
	 * Builds the tapped button's on-screen rectangle and collects the data of every note button
	 * child with non-empty note text whose rectangle intersects it. The tapped button is one of
	 * these, so a result larger than one means at least one other note overlaps.
	 */
	private ArrayList<HighlightVO> getOverlappingNotes(
			NoteHighlightButton noteBtn) {
		ArrayList<HighlightVO> highlights = new ArrayList<HighlightVO>();
		int[] location = new int[4];
		noteBtn.getLocationOnScreen(location);
		int right = location[0] + noteBtn.getWidth();
		Rect noteRect = new Rect(location[0], location[1], right,
				location[1] + noteBtn.getHeight());

		ArrayList<NoteHighlightButton> btns = new ArrayList<NoteHighlightButton>();
		for (int i = 0; i < pageView.getChildCount(); i++) {
			// The test is exact class equality, so subclasses of NoteHighlightButton are not
			// counted.
			if (pageView.getChildAt(i).getClass()
					.equals(NoteHighlightButton.class)) {
				btns.add((NoteHighlightButton) pageView.getChildAt(i));
			}
		}

		for (NoteHighlightButton nb : btns) {
			if (nb.getData().getNoteData() != null
					&& (!nb.getData().getNoteData().equals(""))) {
				int[] currLocation = new int[4];
				nb.getLocationOnScreen(currLocation);
				Rect currRect = new Rect(currLocation[0], currLocation[1],
						currLocation[0] + nb.getWidth(), currLocation[1]
								+ nb.getHeight());
				if (Rect.intersects(currRect, noteRect))
					highlights.add(nb.getData());
			}
		}
		return highlights;
	}

	/**
	 * Either stick may be missing; each one present gets the visibility.
	 */
	public void setStickVisibility(int visibility) {
		if (startStick != null) {
			startStick.setVisibility(visibility);
		}
		if (endStick != null) {
			endStick.setVisibility(visibility);
		}
	}

	/**
	 * Anchors the highlight popup to the given stick, then reports the selected text and
	 * nearBottom to the selection listener if one is set. Exceptions, for example from a null
	 * currentHighlight, are printed and swallowed.
	 */
	public void showStickActions(StickView stickView) {
		try {

			if (getHighlightPopup() != null) {

				getHighlightPopup().setHighlightObj(currentHighlight);

				getHighlightPopup().show(stickView);
			}
			if (selectionListener != null) {
				String text = currentHighlight.getHighlightedData();
				selectionListener.onTextSelected(text, nearBottom);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Makes the highlight current and runs deleteHighlight on it, which marks it for deletion in
	 * NEW or EDIT state, then switches to navigation mode.
	 */
	public void selectHighlight(HighlightVO highlight) {
		currentHighlight = highlight;
		deleteHighlight();

		setNavigationMode(null);

	}

	/**
	 * The drop is applied only when the note already belongs to this page's folio; otherwise
	 * nothing happens.
	 */
	private void handleDragSameFolio(DragEvent dragEvent) {

		if (page.getFolioID().equals(draggedNote.getData().getFolioID())) {
			dropNote(dragEvent);
		}

	}

	/**
	 * Places a new text annotation. When the touch is past (150, 75) and a 300 by 100 box fits, it
	 * sits at the touch. Otherwise it is pushed 150 pixels sideways or 75 vertically away from
	 * whichever side bands it lies in, the bands being 300 wide at left and right and 150 deep at
	 * top and bottom. A touch in none of the bands keeps the default position. For example, touch
	 * (100, 50) at zoom 1 is not checked for fit, lies in the top-left band and lands at (250,
	 * 125).
	 */
	public ScalableEditText createNoteAt(Point actualTouchPoint) {
		ScalableEditText note = new ScalableEditText(context);

		final Point touch = actualTouchPoint;
		int densityDpi = (int) (context.getResources().getDisplayMetrics().densityDpi);

		// Reset on each call so a fit result from an earlier note cannot carry over.
		fitsOnPage = false;
		if (touch.x > 150 && touch.y > 75) {
			fitsOnPage = isWithinPage(touch);
		}

		if (fitsOnPage) {
			note.setX1(touch.x);
			note.setY1(touch.y);
		} else {

			if (touch.x < 300 && touch.y < 150) {
				note.setX1(touch.x + 150);

				note.setY1(touch.y + (150 / 2));
			} else if (touch.x > pageView.getWidth() - 300 && touch.y < 150) {
				note.setX1(touch.x - 150);
				note.setY1(touch.y + (150 / 2));
			} else if ((touch.x > pageView.getWidth() - 300) && (touch.y > pageView.getHeight() - 150)) {
				note.setX1(touch.x - 150);
				note.setY1(touch.y - (150 / 2));
			}

			else if (touch.x < 300 && touch.y > pageView.getHeight() - 150) {
				note.setX1(touch.x + 150);
				note.setY1(touch.y - (150 / 2));
			} else if (touch.x < 300 && touch.y > 150
					&& touch.y < pageView.getHeight() - 150) {
				note.setX1(touch.x + 150);
				note.setY1(touch.y);
			} else if (touch.x > 300 && touch.y < 150
					&& touch.x < pageView.getWidth() - 300) {
				note.setX1(touch.x);
				note.setY1(touch.y + (150 / 2));
			} else if (touch.x > pageView.getWidth() - 300 && touch.y > 150
					&& touch.y < pageView.getHeight() - 150) {
				note.setX1(touch.x - 150);
				note.setY1(touch.y);
			} else if (touch.x > 300 && touch.y > pageView.getHeight() - 150
					&& touch.x < pageView.getWidth() - 300) {
				note.setX1(touch.x);
				note.setY1(touch.y - (150 / 2));
			}
		}

		note.setDateTime(Utils.getDateTime());
		note.setIsSynced(false);
		note.setMode("N");
		note.setPageID(page.getPageID());
		note.setUgcID(note.getUGCID());
		note.setChapterName(page.getChapterName());

		note.setMode("N");
		note.setActionTakenStatus("Y");
		note.setFolioID(page.getFolioID());

		// adjusting for zoom
		note.setX1(note.getX1() / zoomLevel);
		note.setY1(note.getY1() / zoomLevel);

		note.setDateTime(Utils.getDateTime());


		return note;
	}

	@Override
	public void onNoteLongPress(NoteHighlightButton btn) {

		GlobalDataManager.getInstance().broadcastLongpressNotetaped(btn);
	}

	/**
	 * Records every event's position for handleTouch and moveSelectionTo. On a lift in HIGHLIGHT
	 * mode with an active selection, it opens the popup on whichever stick is touched, checking
	 * the start stick first. On a press in STICKYNOTE mode, it asks the global manager to close
	 * the sticky note overlay at that point.
	 */
	public void handleNoteTouch(MotionEvent e) {
		touchPoint = new PointF(e.getX(), e.getY());

		if (e.getAction() == MotionEvent.ACTION_UP) {
			if (GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.HIGHLIGHT) {

				if (startStick != null && startStick.isTouched() && highlightActive) {
					showStickActions(startStick);

				} else if (endStick != null && endStick.isTouched() && highlightActive) {
					showStickActions(endStick);
				}
			} else if (GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.STICKYNOTE) {
			}

		}
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			if (GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.STICKYNOTE) {
				GlobalDataManager.getInstance().closeStickyNoteOverLay(e.getX(),
						e.getY());
			}
		}

	}

	/**
	 * Walks the protractor entries and skips any whose square hit box does not contain the touch.
	 * Unlike handleTouch, the zoom here is not capped at 1.5. On the first hit it builds and shows
	 * the delete popup anchored at touchPoint, and then returns.
	 */
	private void handleProtractorTouch(final MotionEvent e){
	ArrayList<PentoolVO> dataList = SDKManager.getInstance().getAllProtractorData(this.page.getFolioID());
	
	  for (final PentoolVO pentool : dataList) { 
		  if(pentool.getPointarray().size() != 4 || pentool.ismPentool() ){
			  continue;
		  }
		  RectF rect = new RectF();
		  Point actual;
			
		  actual = new Point((int)(e.getX()/ getZoom()), (int)(e.getY() / getZoom()));
			
				float erSize=40;
				float rad=erSize*GlobalDataManager.getInstance().getScale();
				float mCenterX = pentool.getPointarray().get(0).x*getZoom();
				float mCenterY = pentool.getPointarray().get(0).y*getZoom();
				float start_x = pentool.getPointarray().get(1).x*getZoom();
				float start_y = pentool.getPointarray().get(1).y*getZoom();
				float end_x = pentool.getPointarray().get(3).x*getZoom();
				float end_y = pentool.getPointarray().get(3).y*getZoom();
				// radians to degrees
				double angle2 = Math.atan2(start_y - mCenterY,start_x - mCenterX) * 57.29577951308232;

				double angle = Math.atan2(end_y - mCenterY,end_x - mCenterX);
				float sweepangle2= (float) angle2;
				float  sweepangle=(float) (angle);
				boolean isClockWise = false;
				if (sweepangle2>0) {
					isClockWise = true;
				} else if(sweepangle2==0){
					isClockWise = true;
				}else{
					isClockWise = false;
				}

				// At zoom 2 a centre stored as (100, 100) becomes 200 in pixels, so with rad 40
				// the box is (80, 80) to (120, 120) in page coordinates, and a touch at (220, 230)
				// maps to (110, 115) inside it.
				rect.set((mCenterX - rad) / getZoom(), (mCenterY - rad) / getZoom(),
						(mCenterX + rad) / getZoom(), (rad + mCenterY) / getZoom());

			if (!rect.contains(actual.x, actual.y)) {
				protractorHit = false;
				continue;
			}
			protractorHit = true;
			GlobalDataManager.getInstance().setmProtractorAreaAvailable(true);
		
		// The flag was just set above, so this branch normally runs. If building the popup throws,
		// control falls to the lines after it, which record the hit and leave the loop.
		if (GlobalDataManager.getInstance().ismProtractorAreaAvailable()) {

			try {
				
			deleteProtractorPopup = new QuickAction(context);
			SDKManager.getInstance().setActiveProtractPopup2(deleteProtractorPopup);
			deleteProtractorPopup.setAlertLayout(R.layout.protractor_popup_layout);
			deleteProtractorPopup.getDialog().setCanceledOnTouchOutside(true);

			Button delete = (Button) deleteProtractorPopup.findViewById(R.id.deleteH);
			typeface = Typefaces.get(context, context.getResources().getString(R.string.kitaboo_font_file_name));
			delete.setTypeface(typeface);
			delete.setAllCaps(false);
			delete.setText(PlayerUIConstants.HC_DELETE_IC_TEXT);
			Point touch = new Point((int) touchPoint.x, (int) touchPoint.y);
			deleteProtractorPopup.setProtractorActive(true);
			
			if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				
				if (page.getPageID() % 2 == 0) {
					this.deleteProtractorPopup.show(new RectF(touch.x , touch.y,0,0));

					} else {
					 
					this.deleteProtractorPopup.show(new RectF(touch.x
							+ GlobalDataManager.getInstance().getPagesContainerWidth(), touch.y,0,0));
					
				}
				
			} else {
				this.deleteProtractorPopup.show(new RectF(touch.x, touch.y,0,0));

			}
			delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					DialogUtils.showYesNoAlert(new View(context), context,
							context.getResources().getString(R.string.delete_note_title),
							context.getResources().getString(R.string.delete_protractor),
							new OnDialogYesNoActionListner() {

								@Override
								public void onPostiveClick(Object data) {

									pentool.setMode("D");
									pentool.setSyncStatus(false);
									pentool.setIsSubmitted(false);
									pentool.setDateTime(Utils.getDateTime());
									// A protractor with a positive UGC id is saved again with mode
									// "D"; any other is deleted through deleteProtractor.
									if (pentool.getUGCID() > 0) {
										GlobalDataManager.getInstance().updateProtractor(pentool);
									} else {
										GlobalDataManager.getInstance().deleteProtractor(pentool);
									}
									
									if (deleteProtractorPopup != null && deleteProtractorPopup.getDialog() != null) {
										deleteProtractorPopup.getDialog().dismiss();
									}
									protractorHit = false;

								}
								
								@Override
								public void onNegativeClick(Object data) {

									// Declining closes the delete popup and its dialog and leaves
									// the protractor untouched.
									deleteProtractorPopup.dismiss();
									if (deleteProtractorPopup != null && deleteProtractorPopup.getDialog() != null) {
										deleteProtractorPopup.getDialog().dismiss();
									}

								}
							});	 
				}
			});
			return;
			
			} catch (Exception r) {
				 r.printStackTrace();
			}

		}
		protractorHit = true;
		GlobalDataManager.getInstance().setmProtractorAreaAvailable(true);
		break;
	  }
	}


	/**
	 * Creates a highlight with a note icon position. The icon side is note_highlight_ic_size
	 * scaled by densityDpi over BASE_DPI; a size of 40 at 320 dpi over a base of 160 gives 80. If
	 * the icon fits at the touch it is placed there, otherwise it is moved half an icon away from
	 * the nearest corner or edge band. The position is then divided by the zoom, and the first
	 * resource highlight color with "#" is applied.
	 */
	public HighlightVO createHighlightAt(Point actualTouchPoint) {

		final Point touch = actualTouchPoint;

		int densityDpi = (int) (context.getResources().getDisplayMetrics().densityDpi);

		int iconWidth = (int) (context.getResources().getInteger(R.integer.note_highlight_ic_size) * (1.0f * densityDpi) / (PlayerUIConstants.BASE_DPI * (1.0f)));
		int iconHeight = (int) (context.getResources().getInteger(R.integer.note_highlight_ic_size) * (1.0f * densityDpi) / (PlayerUIConstants.BASE_DPI * (1.0f)));
		if (touch.x > iconWidth / 2 && touch.y > iconHeight / 2) {
			fitsOnPage = isIconWithinPage(touch);
		}

		// Replaces currentHighlight with a fresh highlight for this page from the locator.
		currentHighlight = wordLocator.createHighlight(page);

		if (fitsOnPage) {
			currentHighlight.setX(touch.x);
			currentHighlight.setY(touch.y);
		} else {
			// TOP-LEFT corner
			if (touch.x < iconWidth && touch.y < iconHeight) {
				currentHighlight.setX(touch.x + iconWidth / 2);

				currentHighlight.setY(touch.y + iconHeight / 2);
			} else if (touch.x > pageView.getWidth() - iconWidth && touch.y < iconHeight) {
				// TOP-RIGHT corner
				currentHighlight.setX(touch.x - iconWidth / 2);
				currentHighlight.setY(touch.y + iconHeight / 2);
			} else if (touch.x > pageView.getWidth() - iconWidth && touch.y > pageView.getHeight() - iconHeight) {
				// BOTTOM-RIGHT corner
				currentHighlight.setX(touch.x - iconWidth / 2);
				currentHighlight.setY(touch.y - iconHeight / 2);
			} else if (touch.x < iconWidth && touch.y > pageView.getHeight() - iconHeight) {
				// BOTTOM-LEFT corner
				currentHighlight.setX(touch.x + iconWidth / 2);
				currentHighlight.setY(touch.y - iconHeight / 2);
			} else if (touch.x < iconWidth && touch.y > iconHeight && touch.y < pageView.getHeight() - iconHeight) {
				// LEFT-EDGE
				currentHighlight.setX(touch.x + iconWidth / 2);
				currentHighlight.setY(touch.y);
			} else if (touch.x > iconWidth && touch.y < iconHeight && touch.x < pageView.getWidth() - iconWidth) {
				// TOP-EDGE
				currentHighlight.setX(touch.x);
				currentHighlight.setY(touch.y + iconHeight / 2);
			} else if (touch.x > pageView.getWidth() - iconWidth && touch.y > iconHeight && touch.y < pageView.getHeight() - iconHeight) {
				// RIGHT-EDGE
				currentHighlight.setX(touch.x - iconWidth / 2);
				currentHighlight.setY(touch.y);
			} else if (touch.x > iconWidth && touch.y > pageView.getHeight() - iconHeight && touch.x < pageView.getWidth() - iconWidth) {
				// BOTTOM-EDGE
				currentHighlight.setX(touch.x);
				currentHighlight.setY(touch.y - iconHeight / 2);
			}

		}

		currentHighlight.setChapterName(page.getChapterName());
		currentHighlight.setCreatedByUserVO(GlobalDataManager.getInstance().getUserVO());
		currentHighlight.setMode("N");
		currentHighlight.setActionTakenStatus("Y");

		// adjusting for zoom
		currentHighlight.setX(currentHighlight.getX() / zoomLevel);
		currentHighlight.setY(currentHighlight.getY() / zoomLevel);

		currentHighlight.setDateTime(Utils.getDateTime());
		String currColor = "#" + context.getResources().getString(R.string.highlight_color_1);

		currentHighlight.setColor(currColor);
		return currentHighlight;

	}

	/**
	 * Shows the sticks for the selection, then, unless an existing highlight is being edited,
	 * broadcasts the word's rounded page rectangle together with the selected text.
	 * currentHighlight must already be set by handleTouch.
	 */
	private void handleHighlightSelection(MotionEvent e, WordRectVO touchedWord, Point point) {
		moveSelectionTo(e, point);

		if (!getHighlightState().equals(HighlightState.EDIT)) {
			Rect rect = new Rect();
			touchedWord.getRect().round(rect);
			GlobalDataManager.getInstance().broadcastPagetextselectedListner(rect, currentHighlight.getHighlightedText());
		}

	}

	/**
	 * Looks up the word at the recorded touchPoint again. Only a highlight whose creator's user id
	 * matches the logged-in user gets sticks: the overlay switches to HIGHLIGHT mode, creates the
	 * sticks, sets the range to that word and clears the stick touch marks. The popup is posted to
	 * the start stick's queue, so it is shown on a later UI pass, after the stick positions set by
	 * extendSelection.
	 */
	private void moveSelectionTo(MotionEvent e, Point rawTouchPoint) {

			Point touchCell = new Point((int) touchPoint.x, (int) touchPoint.y);
            		
			WordRectVO touchedWord = wordLocator.findWordAt((int) (touchCell.x / zoomLevel), (int) (touchCell.y / zoomLevel), zoomLevel, page.getWordColl());

			if (currentHighlight.getCreatedByUserVO() != null && GlobalDataManager.getInstance().getUserVO() != null && (currentHighlight.getCreatedByUserVO().getUserID() == GlobalDataManager.getInstance().getUserVO().getUserID())) {
				highlightActive = true;
				GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.HIGHLIGHT);
				initSticks();

				extendSelection(e, touchedWord);

				Rect rect = new Rect();
				touchedWord.getRect().round(rect);

				startStick.setTouched(false);
				endStick.setTouched(false);
				startStick.post(new Runnable() {
					@Override
					public void run() {

						try {
							if (getHighlightPopup() != null) {
								getHighlightPopup().setHighlightObj(currentHighlight);
								getHighlightPopup().show(startStick);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
	     	}

	}

	/**
	 * Closes the tap popup, and while a stick is held with a selection open, moves the held end to
	 * the word under the second event. Returns false so the scroll itself is not consumed.
	 */
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		if (tapActionPopup != null && tapActionPopup.getDialog().isShowing()) {
			tapActionPopup.dismiss();
		}
		if (currentHighlight != null && startStick != null && endStick != null) {
			if (startStick.isTouched() || endStick.isTouched()) {

				extendSelection(e2, null);
			}
		}
		return false;

	}

	/**
	 * Same test as isWithinPage, but the box anchored at the point is one note icon wide and high,
	 * sized as in createHighlightAt.
	 */
	public boolean isIconWithinPage(Point point) {
		int x = point.x;
		int y = point.y;
		int densityDpi = (int) (context.getResources().getDisplayMetrics().densityDpi);

		int iconWidth = (int) (context.getResources()
				.getInteger(R.integer.note_highlight_ic_size)
				* (1.0f * densityDpi) / (PlayerUIConstants.BASE_DPI * (1.0f)));
		int iconHeight = (int) (context.getResources()
				.getInteger(R.integer.note_highlight_ic_size)
				* (1.0f * densityDpi) / (PlayerUIConstants.BASE_DPI * (1.0f)));

		int pageLeft = 0;
		int pageTop = 0;
		int pageRight = pageView.getWidth();

		int pageBottom = pageView.getHeight();

		Rect pageBox = new Rect(pageLeft, pageTop, pageRight, pageBottom);


		return pageBox.contains(x + iconWidth, y + iconHeight);

	}

	public void setHighlightState(HighlightState state) {
		highlightState = state;
	}

	/**
	 * pageView must be set before sticks are added.
	 */
	public void addStickView(StickView stickView) {
		pageView.addView(stickView);
	}

	/**
	 * NEW is a selection to keep, EDIT an existing highlight that was tapped, DELETE one already
	 * marked by deleteHighlight, and UNKNOWN a one-word tap not yet kept. commitHighlight does
	 * nothing for DICTONARY.
	 */
	public enum HighlightState {
		NEW, EDIT, DELETE, UNKNOWN, DICTONARY
	}

	public interface TextSelectionListener {
		/**
		 * toTop receives the overlay's nearBottom value.
		 */
		public void onTextSelected(String text, boolean toTop);
	}
	
	/**
	 * Promotes a pending UNKNOWN tap to NEW so commitHighlight keeps it; other states stay as they
	 * are. The given highlight becomes current and the page is redrawn.
	 */
	public void startNewHighlight(HighlightVO hVo) {
		if (getHighlightState() == HighlightState.UNKNOWN) {
			setHighlightState(HighlightState.NEW);
		}
		currentHighlight = hVo;
		invalidateView();
	}

	public void setCurrentPage(int id) {
		currentPageId = id;
		invalidateView();
	}

	/**
	 * For each highlight on the page, paints every word: the user's own highlights use their color
	 * and others use the read-only resource color, both at alpha 100. A highlight with no creator
	 * keeps the previous paint color. The global highlight type chooses boxes or underlines; with
	 * neither type nothing is drawn. Note buttons are then added, followed by this page's search
	 * hits. Any exception, such as from an unparsable color string, is printed and the draw stops.
	 */
	public void drawHighlights(Canvas canvas) {
		Paint paint = new Paint();
		try {
			
			if (page !=null && page.getHighlightColl() != null) {
				for (HighlightVO highlight : page.getHighlightColl()) {
					for (int i = 0; i < highlight.getWordRectVos().size(); i++) {
						if (highlight.getCreatedByUserVO() != null) {
							// Assumes a logged-in user object; otherwise the exception ends the
							// draw.
							if (highlight.getCreatedByUserVO().getUserID() == GlobalDataManager.getInstance().getUserVO().getUserID()) {
								paint.setColor(Color.parseColor(highlight.getColor()));
								paint.setAlpha(100);
							} else {
								paint.setColor(Color.parseColor("#" + context.getResources().getString(R.string.highlight_read_only_color)));
								paint.setAlpha(100);
							}
						}

						int nextIndex = i + 1;
						if (nextIndex >= highlight.getWordRectVos().size()) {
							if (GlobalDataManager.getInstance().getHighlightType() == Constants.HIGHLIGHT_RECT)
								drawHighlightRect(canvas, paint, highlight.getWordRectVos().get(i), null);
							else if (GlobalDataManager.getInstance().getHighlightType() == Constants.HIGHLIGHT_UNDERLINE)
								drawUnderline(canvas, paint, highlight.getWordRectVos().get(i), null);
						} else {
							if (GlobalDataManager.getInstance().getHighlightType() == Constants.HIGHLIGHT_RECT)
								drawHighlightRect(canvas, paint, highlight.getWordRectVos().get(i), highlight.getWordRectVos().get(nextIndex));
							else if (GlobalDataManager.getInstance().getHighlightType() == Constants.HIGHLIGHT_UNDERLINE)
								drawUnderline(canvas, paint, highlight.getWordRectVos().get(i), highlight.getWordRectVos().get(nextIndex));
						}
					}
					addNoteView(highlight);
					
				}
				if (wordLocator != null && page.getSearchRects().size() > 0) {
					for (int i = 0; i < page.getSearchRects().size(); i++) {
						// Search rects from other pages share the list and are skipped by page id.
						if (page.getSearchRects().get(i).getPageID() == currentPageId) {
							// The hit at the current search position and the hits after it within
							// the query length get one color, and all other hits get another, at
							// alpha 155. With position 4 and length 3, indices 4, 5 and 6 take the
							// first color.
							if (SDKManager.getInstance().getCurrentPositionOfPageSearchData() != -1 && (i == SDKManager.getInstance().getCurrentPositionOfPageSearchData())) {
								paint.setColor(Color.parseColor("#BBA3D0"));
							} else if (i > SDKManager.getInstance().getCurrentPositionOfPageSearchData() && i < (SDKManager.getInstance().getCurrentPositionOfPageSearchData() + SDKManager.getInstance().getmSearchQuerylength())) {
								paint.setColor(Color.parseColor("#BBA3D0"));
							} else {
								paint.setColor(Color.parseColor("#" + 757575));
							}
							paint.setAlpha(155);
							drawSearchRect(canvas, paint, page.getSearchRects().get(i));
						}
					}
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Starts a system drag of the note button, carrying its local id as plain text with the button
	 * itself as local state. API 24 and later use startDragAndDrop and older releases use
	 * startDrag. Failures are printed and ignored. The drop arrives in onDrag.
	 */
	public void startNoteDrag(NoteHighlightButton view) {

		draggedNote = view;

		ClipData.Item item;
		ClipData dragData;
		try {
			item = new ClipData.Item("" + draggedNote.getData().getLocalID());
			String[] clipDescription = { ClipDescription.MIMETYPE_TEXT_PLAIN };

			dragData = new ClipData(
					"" + draggedNote.getData().getLocalID(),
					clipDescription, item);

			dragShadow = new View.DragShadowBuilder(draggedNote);
		
			if (Build.VERSION.SDK_INT >= 24) {
				draggedNote.startDragAndDrop(dragData, dragShadow,draggedNote, 0);
			} else {
				draggedNote.startDrag(dragData, dragShadow, draggedNote, 0);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Reads the zoom from the note's parent page view and tests the raw drop point against the
	 * parent inset by a quarter of the note width on the left, half its height at top and bottom,
	 * and half its width on the right. For a 60 by 40 note in a 1000 by 800 parent, the box is
	 * (15, 20) to (970, 780). Inside it, the note moves to the drop point divided by the zoom and
	 * becomes current; at zoom 2, (500, 400) becomes (250, 200). Either way the note is added to
	 * its folio's list if missing and broadcast.
	 */
	private void dropNote(DragEvent event) {

		HighlightVO noteData = draggedNote.getData();

		RelativeLayout pageBook = ((RelativeLayout) draggedNote.getParent());

		float scale = ((BookPageView) pageBook)
				.getCurrZoom();

		int halfWidth = draggedNote.getWidth() / 2;
		int halfHeight = draggedNote.getHeight() / 2;

		Point middle = new Point((int) (event.getX() / scale),
				(int) (event.getY() / scale));

		Point touch = new Point((int) (event.getX()), (int) (event.getY()));

		Rect pageBox = new Rect(0 + halfWidth / 2, 0
				+ halfHeight, pageBook.getWidth() - halfWidth,
				pageBook.getHeight() - halfHeight);

		boolean insidePage = isInside(touch, pageBox);
		if (insidePage) {
			noteData.setX(middle.x);
			noteData.setY(middle.y);
		}

		if (insidePage) {
			currentHighlight = noteData;
			noteData.setX(middle.x );
			noteData.setY(middle.y );


			draggedNote.setVisibility(View.VISIBLE);

		}
		if (!SDKManager.getInstance().getAllHighlightVO(noteData.getFolioID()).contains(noteData)) {
			SDKManager.getInstance().getAllHighlightVO(noteData.getFolioID()).add(noteData);
		}
		GlobalDataManager.getInstance().broadcastHighlightDrawListner(noteData);
	}

	/**
	 * Stroke width comes from the highlight_underline_size resource. On a shared line, the
	 * underline runs from this word's left at the next word's bottom to the next word's left at
	 * this word's bottom. For the last word or at a line change, it runs along this word's own
	 * bottom edge.
	 */
	public void drawUnderline(Canvas canvas, Paint paint, WordRectVO startWord, WordRectVO currWord) {

		int height = context.getResources().getInteger(R.integer.highlight_underline_size);
		paint.setStrokeWidth(height);

		if (currWord != null) {
			if (startWord.getLineID() == currWord.getLineID()) {
				canvas.drawLine((startWord.getRect().left) * zoomLevel, currWord.getRect().bottom * zoomLevel,
						(currWord.getRect().left) * zoomLevel, startWord.getRect().bottom * zoomLevel, paint);
			} else {
				canvas.drawLine((startWord.getRect().left) * zoomLevel, startWord.getRect().bottom * zoomLevel,
						(startWord.getRect().right) * zoomLevel, startWord.getRect().bottom * zoomLevel, paint);
			}
		} else {
			canvas.drawLine((startWord.getRect().left) * zoomLevel, startWord.getRect().bottom * zoomLevel,
					(startWord.getRect().right) * zoomLevel, startWord.getRect().bottom * zoomLevel, paint);
		}

	}
	

	/**
	 * Search hits are painted as their plain word rectangle scaled by the zoom, with no joining to
	 * neighbours.
	 */
	private void drawSearchRect(Canvas canvas, Paint paint, WordRectVO currWord) {

			RectF hlRect = new RectF(currWord.getRect().left * zoomLevel, currWord.getRect().top * zoomLevel, currWord.getRect().right * zoomLevel,
					currWord.getRect().bottom * zoomLevel);
			canvas.drawRect(hlRect, paint);

	}

	/**
	 * Starts a fresh one-word highlight from the locator, replacing currentHighlight, and derives
	 * its text from that word.
	 */
	public void addWordToHighlight(WordRectVO word) {
		currentHighlight = wordLocator.createHighlight(page);
		currentHighlight.getWordRectVos().add(word);
		currentHighlight.setHighlightedText(currentHighlight.getHighlightedData());

	}

	/**
	 * Finds the word under the finger. A start stick drag looks 0.66 of a stick height below the
	 * finger because positionSticks draws the start stick above the word's top; an end stick drag
	 * looks the same amount above. With stickSize 60 the offset is 39 pixels. A non-null deltaLine
	 * is used as given.
	 */
	private void extendSelection(MotionEvent e, WordRectVO deltaLine) {

		WordRectVO currLine = deltaLine;

		int deltaY = (int) (0.66 * stickSize);

		if (deltaLine == null && startStick != null && startStick.isTouched()) {

			currLine = wordLocator.findWordAt((int) (e.getX() / zoomLevel),
					(int) ((e.getY() + deltaY)/ zoomLevel),
					zoomLevel, page.getWordColl());

		}else if(deltaLine == null &&  endStick != null && endStick.isTouched()){

			currLine = wordLocator.findWordAt((int) (e.getX() / zoomLevel),
					(int) ((e.getY() - deltaY)/ zoomLevel),
					zoomLevel, page.getWordColl());

		} else if (deltaLine == null) {

			currLine = wordLocator.findWordAt((int) (e.getX() / zoomLevel),
					(int) (e.getY() / zoomLevel), zoomLevel,
					page.getWordColl());

		}

		// With no current highlight in UNKNOWN, NEW or EDIT, the word found starts one and the
		// sticks are created if missing.
		if (currLine != null) {
			if (getHighlight() == null
					&& (getHighlightState() == HighlightState.UNKNOWN
							|| getHighlightState() == HighlightState.NEW || getHighlightState() == HighlightState.EDIT)) {
				addWordToHighlight(currLine);

				if (startStick == null || endStick == null) {
					initSticks();
				}
			}

			HighlightVO currHighlight = getHighlight();

			if (currHighlight != null
					&& (startStick.isTouched() || endStick.isTouched())) {

				// A start id of -1 marks a range not yet set, so it begins and ends at this word.
				if (currHighlight.getStartWordId() == -1) {
					currHighlight.setStartWordId(currLine.getWordID());
					currHighlight.setEndWordId(currLine.getWordID());
					currHighlight.setCurrSelectedIndex(currLine.getWordID());
				}

				// A current index of 0 or below leaves the range as it is. When the start was
				// moved last, a word up to the end becomes the new start and one past it the new
				// end. Otherwise a word from the start on becomes the end and an earlier one the
				// start. With start 10, end 20 and index 20, a drag to 15 makes the end 15, and a
				// drag to 5 makes the start 5.
				if (currHighlight.getCurrSelectedIndex() > 0) {
					if (currHighlight.getCurrSelectedIndex() == currHighlight
							.getStartWordId()) {
						if (currLine.getWordID() <= currHighlight
								.getEndWordId()) {
							currHighlight.setStartWordId(currLine.getWordID());
							currHighlight.setCurrSelectedIndex(currLine
									.getWordID());
						} else {
							if (currLine.getWordID() > currHighlight
									.getStartWordId()) {
								currHighlight.setEndWordId(currLine.getWordID());
								currHighlight.setCurrSelectedIndex(currLine
										.getWordID());
							}
						}
					} else {
						if (currLine.getWordID() >= currHighlight
								.getStartWordId()) {
							currHighlight.setEndWordId(currLine.getWordID());
							currHighlight.setCurrSelectedIndex(currLine
									.getWordID());

						} else {
							if (currLine.getWordID() <= currHighlight
									.getEndWordId()) {
								currHighlight
										.setStartWordId(currLine.getWordID());
								currHighlight.setCurrSelectedIndex(currLine
										.getWordID());
							}
						}
					}
				}
				// The word rects are rebuilt from the page's words between the two ids, then the
				// text and stick positions follow the new range.
				currHighlight
						.setWordRectVos(wordLocator.filterWordsByRange(page.getWordColl(),
										currHighlight.getStartWordId(),
										currHighlight.getEndWordId()));
				currHighlight.setHighlightedText(currHighlight.getHighlightedData());
				positionSticks(currHighlight, zoomLevel);
				pageView.requestLayout();
				pageView.invalidate();
			}
		}
	}

	/**
	 * Sizes both sticks from the end stick drawable, using an offset of 0.66 of its height. The
	 * start stick is centred on the first word's left edge, raised by the offset, and as tall as
	 * the word plus the offset. The end stick is centred on the last word's right edge at the
	 * word's top. For a 30 by 60 drawable, a first word with left 100, top 200 and height 20 at
	 * scale 2 gives x 185, y 361 and height 79. With no words only the relayout runs.
	 */
	public void positionSticks(HighlightVO highlight, float scale) {
		Drawable endStickDrawable = context.getResources().getDrawable(R.drawable.end);
		if (getHighlightPopup().getEndStick() != null) {
			endStickDrawable = getHighlightPopup().getEndStick();
		}
		int stickHeightAdjustmentOffset = (int) (0.66 * endStickDrawable.getIntrinsicHeight());

		int stickWidth = endStickDrawable.getIntrinsicWidth();

		if (highlight != null && highlight.getWordRectVos().size() > 0) {
			WordRectVO tmpFirstWord;
			tmpFirstWord = highlight.getWordRectVos().get(0);

			float stickHeight = (tmpFirstWord.getRect().height() * scale);

			int stickHeightInt = (int) (stickHeight + stickHeightAdjustmentOffset);
			int stickWidthInt = stickWidth;

			float stickX = (tmpFirstWord.getRect().left * scale) - (stickWidth / 2);
			int stickXInt = (int) stickX;
			int stickYInt = (int) ((tmpFirstWord.getRect().top * scale) - stickHeightAdjustmentOffset);
			startStick.setStickX(stickXInt);
			startStick.setStickY(stickYInt);
			startStick.setStickHeight(stickHeightInt);

			startStick.setStickWidth(stickWidthInt);

			startStick.setVisibility(View.VISIBLE);

			WordRectVO tmpLastWord = highlight.getWordRectVos().get(highlight.getWordRectVos().size() - 1);

			int stickLastHeightInt = (int) ((tmpLastWord.getRect().height() * scale) + stickHeightAdjustmentOffset);

			int stickXLastInt = (int) ((tmpLastWord.getRect().right * scale) - (stickWidth / 2));

			int stickYLastInt = (int) ((tmpLastWord.getRect().top * scale));

			endStick.setStickX(stickXLastInt);
			endStick.setStickY(stickYLastInt);
			endStick.setStickHeight(stickLastHeightInt);
			endStick.setStickWidth(stickWidthInt);

			endStick.setVisibility(View.VISIBLE);

		}

		requestLayoutAll();

	}

	/**
	 * Must be updated with the page's zoom before drawing or handling touches, since every
	 * coordinate conversion here reads it.
	 */
	public void setZoom(float scale) {
		zoomLevel = scale;

	}

	/**
	 * Makes the tapped note current. When other notes overlap it, any open list popup is replaced
	 * by a new one listing them all; otherwise the note is broadcast as tapped.
	 */
	@Override
	public void onNoteTapped(NoteHighlightButton btn) {

		currentHighlight = btn.getData();

		ArrayList<HighlightVO> overlappingNotes = getOverlappingNotes(btn);
		if (overlappingNotes.size() > 1) {
			if (highlightPopup != null) {
				highlightPopup.dismiss();
				highlightPopup = null;
			}
			highlightPopup = new NoteListPopup(context);
			highlightPopup.setHighlights(overlappingNotes);
			highlightPopup.setListener(this);
			highlightPopup.showAt(btn);

		} else {
			GlobalDataManager.getInstance().broadcastNotetaped(btn.getData());
		}

	}

	/**
	 * The list popup reports the note chosen from it here, and it is broadcast just like a single
	 * tapped note.
	 */
	@Override
	public void onHighlightSelected(HighlightVO highlight) {

		GlobalDataManager.getInstance().broadcastNotetaped(highlight);

	}

	/**
	 * On a drop of a dragged note, landscape double-page mode lets the note move to the other open
	 * page. This needs moving enabled, a non-mobile device, a book mode other than
	 * landscape_one_page, and folio ids on both active pages. The note then leaves its old folio's
	 * list, takes the target page's folio, chapter and page ids, and is dropped here. Any other
	 * drop is accepted only on the note's own folio. Returning true for every event keeps drag
	 * events coming.
	 */
	public boolean onDrag(DragEvent dragEvent) {

		final int dragAction = dragEvent.getAction();
		String targetFolioID = page.getFolioID();
		switch (dragAction) {

		case DragEvent.ACTION_DROP:
			if (draggedNote != null) {
				dragHandled = false;
				// The active page list must hold at least two pages for these checks.
				if ((context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) && SDKManager.getInstance().isStickyNoteDoublePageMoveEnable() && !com.rentalio.epubreader.Utility.Utils.isDeviceTypeMobile(context) && !SDKManager.getInstance().getBookMode().equalsIgnoreCase("landscape_one_page") && !(SDKManager.getInstance().getCurrentActivatedPageList().get(0).getFolioID().isEmpty()) && !(SDKManager.getInstance().getCurrentActivatedPageList().get(1).getFolioID().isEmpty())) {
					if (!targetFolioID.equals(draggedNote.getData().getFolioID())) {
						for (PDFPage pdfPage : SDKManager.getInstance().getCurrentActivatedPageList()) {
							if (pdfPage.getFolioID().equalsIgnoreCase(targetFolioID)) {

								// Remove from the OLD FOLIO for Highlight
								HighlightVO currentHighlight = draggedNote.getData();
								SDKManager.getInstance().getAllHighlightVO(currentHighlight.getFolioID()).remove(currentHighlight);

								draggedNote.getData().setFolioID(pdfPage.getFolioID());
								draggedNote.getData().setChapterName(pdfPage.getChapterName());
								draggedNote.getData().setPageID(pdfPage.getPageID());
								draggedNote.getData().setChapterId(pdfPage.getChapterID());
								dropNote(dragEvent);
							}
						}
					} else {
						handleDragSameFolio(dragEvent);
					}
				} else {
					handleDragSameFolio(dragEvent);
				}
				dragHandled = true;

			}
			break;
		case DragEvent.ACTION_DRAG_ENDED:
			// A drag that ends without a drop handled here returns the player to navigation mode
			// and refreshes the page's highlights.
			if (!dragHandled) {
				GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);
				GlobalDataManager.getInstance().refreshHighLightOnPage();

				break;
			}

		}

		return true;

	}

	/**
	 * Rect.contains counts the left and top edges as inside but not the right and bottom.
	 */
	private boolean isInside(Point point, Rect pageBox) {
		return pageBox.contains(point.x, point.y);
	}

	/**
	 * Closes either protractor popup that has been created; a popup never opened is skipped.
	 */
	@Override
	public void dismissPopups() {
		if (protractorOptionsPopup!=null) {
			protractorOptionsPopup.dismiss();
		}
		if (deleteProtractorPopup!=null) {
			deleteProtractorPopup.dismiss();
		}
		
	}
}
