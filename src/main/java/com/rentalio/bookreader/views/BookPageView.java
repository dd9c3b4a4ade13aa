/*
 * A zoomable page container. It places its child views (links, videos, sticky notes, text boxes,
 * buttons) by scaling their book coordinates with the current zoom, and it paints annotation, pen,
 * audio-sync and sentence highlights beneath those children. Touch input is routed by the player
 * mode held in GlobalDataManager: pen mode goes to the PentoolOverlay, and the other modes go
 * through a gesture detector and the AnnotationOverlay. Both overlays are attached through setters
 * after construction. setScale, onDraw and every branch of onTouchEvent call the pen overlay
 * without a null check, so setPenToolManager must run before any of them. The view registers for
 * global refreshes when built and unregisters in destroy.
 */
package com.rentalio.bookreader.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.util.Pair;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.view.GestureDetectorCompat;

import com.rentalio.bookreader.interfaces.BookViewer;
import com.rentalio.bookreader.views.annotation.AnnotationOverlay;
import com.rentalio.bookreader.views.annotation.NoteHighlightButton;
import com.rentalio.bookreader.views.annotation.StickView;
import com.rentalio.bookreader.views.link.GlossaryView;
import com.rentalio.bookreader.views.link.InlineVideoPlayer;
import com.rentalio.bookreader.views.link.LinkDropDownViewer;
import com.rentalio.bookreader.views.link.LinkEditFIBView;
import com.rentalio.bookreader.views.link.LinkVideoView;
import com.rentalio.bookreader.views.link.LinkView;
import com.rentalio.bookreader.views.pentool.PentoolOverlay;
import com.rentalio.commons.Constants.Constants;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.interfaces.IDestroyable;
import com.rentalio.commons.interfaces.LinkItem;
import com.rentalio.commons.listener.RefreshListener;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.notifier.GlobalDataManager.PlayerState;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.popup.HighlightActionView;
import com.rentalio.customui.textAnnotation.CustomFloatingActionButton;
import com.rentalio.customui.views.ScalableEditText;
import com.rentalio.epubreader.R;

public class BookPageView extends RelativeLayout implements IDestroyable, RefreshListener {

	/**
	 * Current zoom factor; 1.0 maps book units one to one onto pixels. It multiplies every child
	 * position in computeViewRect and every overlay rectangle drawn here.
	 */
	private float zoomScale = 1.0f;
	/**
	 * Shared paint for the audio-sync and sentence highlights. Each draw sets its own color and
	 * alpha first, so the color given in initView is always overwritten before use.
	 */
	private Paint paint;
	/**
	 * Null until setHighlightManager runs and again after destroy; every read in this class checks
	 * for null first.
	 */
	private AnnotationOverlay highlightManager; 
    private PentoolOverlay penToolManager;
    /**
     * Receives events only in the non-pen branch of onTouchEvent.
     */
    private GestureDetectorCompat gestureDetector;
	
	/**
	 * Forwards scrolls and confirmed single taps to the annotation overlay, and routes long
	 * presses through onHighlightTouch so they pass the same mode checks as highlight taps.
	 */
	class GestureHandler extends  GestureDetector.SimpleOnGestureListener{
		   @Override
		    public boolean onDown(MotionEvent event) { 
		        Log.d("Gestures","onDown: " + event.toString());
		        return true;
		    }



		    @Override
		    public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX,
		            float distanceY) {
		    	// The first event of a scroll can be null when the detector did not see its down
		    	// event; such scrolls are ignored.
		    	if (event1!=null){
		        Log.d("Gestures", "onScroll: " + event1.toString()+"-------"+event2.toString());
		        if(getHighlightManager()!=null){
		        	getHighlightManager().onScroll(event1, event2, distanceX,distanceY);
		            }}
		        return true;
		    }

		    @Override
		    public void onLongPress(MotionEvent event) {
		    	// A finger held on a word starts a text selection there.
		    	onHighlightTouch(event);
		    }

		    @Override
		    public boolean onSingleTapConfirmed(MotionEvent event) {
		    	if (event!=null){
			        Log.d("Gestures", "onSingleTapConfirmed: " + event.toString());
			    }

		        // Runs even when the event was null; only the log above is guarded.
		        if(getHighlightManager()!=null){
		            getHighlightManager().setNavigationMode(event);
		        	
		        }
		        return true;
		    }
		}
	/**
	 * Built only in code; the two overlays must be attached afterwards through their setters.
	 */
	public BookPageView(Context context) {
		super(context);
		initView();
	}

	/**
	 * Initialises the view attributes
	 */
	private void initView() {
		gestureDetector = new GestureDetectorCompat(getContext(), new GestureHandler());
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(getContext().getResources().getColor(R.color.audio_sync_background_color));
		// Registration makes refresh() redraw this page when global state changes; destroy removes
		// it again.
		GlobalDataManager.getInstance().addRefreshListeners(this);
		// With splitting off, every pointer of a multi-touch gesture goes to the child that got
		// the first finger, instead of a second finger starting a separate interaction on another
		// child.
		setMotionEventSplittingEnabled(false);
		// A layout with no background is not drawn at all; onDraw paints the highlights and pen marks.
		setWillNotDraw(false);

	}

	/**
	 * Paints each sentence part from the global list. The entry that follows is passed along so
	 * drawSentenceRect can trim a part that shares its line with the next one; the last entry gets
	 * null.
	 */
	private void drawSentenceHighlights(Canvas canvas, String color) {

		if (GlobalDataManager.getInstance().getSentenceAsRectList() == null) {
			return;
		}

		// The list is fetched from GlobalDataManager again on each access inside the loop.
		for (int i = 0; i <= GlobalDataManager.getInstance().getSentenceAsRectList().size() - 1; i++) {
			Pair<Long, RectF> rectFPositionPair = GlobalDataManager.getInstance().getSentenceAsRectList().get(i);
			Pair<Long, RectF> rectFPositionPairForSentencePartEnd = null;

			if (i<GlobalDataManager.getInstance().getSentenceAsRectList().size() - 1) {
				rectFPositionPairForSentencePartEnd = GlobalDataManager.getInstance().getSentenceAsRectList().get(i + 1);
			}


			// The first value of each pair is a page ID, and only rectangles for this page are
			// drawn. Without a highlight manager nothing is drawn.
			if (highlightManager != null && rectFPositionPair.first == highlightManager.getPage().getPageID()) {
				// Color.parseColor throws IllegalArgumentException if the string cannot be parsed.
				paint.setColor(Color.parseColor(color));
				// setColor replaces the alpha, so alpha has to be set after it; 100 of 255 keeps
				// the text readable beneath.
				paint.setAlpha(100);

				drawSentenceRect(canvas, rectFPositionPair, rectFPositionPairForSentencePartEnd);
			}
		}

	}
	
	
public AnnotationOverlay getHighlightManager()
{
	return highlightManager;
}
/**
 * Stores the zoom and passes it to the pen overlay and, when present, to the annotation overlay.
 * It does not request a layout or a redraw itself.
 */
public void setScale(float myScale) {
	 zoomScale = myScale;
	 penToolManager.setScale(zoomScale);
	 if(getHighlightManager()!=null){
	 getHighlightManager().setZoom(zoomScale);
}
}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		// Every event reaching this view is recorded in SDKManager before normal dispatch,
		// including events a child later consumes. The coordinates are in this view's own space.
		SDKManager.getInstance().setParentTouchEventX(event.getX());
		SDKManager.getInstance().setParentTouchEventY(event.getY());
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onDragEvent(DragEvent event) {
		if (highlightManager != null) {
			highlightManager.onDrag(event);
		}
		// Returning true, even without an annotation overlay, keeps this view receiving the drag
		// events that follow ACTION_DRAG_STARTED.
		return true;
	}
	
	 @Override
	   protected void onDraw(Canvas canvas)
	    {
	        // Layers stack in call order: annotation highlights, then pen strokes, then the
	        // audio-sync mark, with sentence highlights on top. Children are drawn after onDraw,
	        // so they appear above all of these.
	        super.onDraw(canvas);
			if(getHighlightManager()!=null){
		    	getHighlightManager().drawHighlights(canvas);}
	        penToolManager.drawOverlays(canvas);
			drawAudioSyncHighlight(canvas,GlobalDataManager.getInstance().getCurrentASMenucolor());
			drawSentenceHighlights(canvas,GlobalDataManager.getInstance().getCurrentAScolor());
	    }
	
	public float getCurrZoom()
	{
		return zoomScale;
	}

	/**
	 * Forwards a touch only when the SDK allows highlighting and the mode is neither pen nor
	 * sticky note. It is reached from a long press and from ACTION_UP in HIGHLIGHT mode.
	 */
	public void onHighlightTouch(MotionEvent motionEvent) 
	{
		if(SDKManager.getInstance().isHighlightEnable()&&(GlobalDataManager.getInstance().getCurrMode()!=PlayerState.PEN_ENABLE&&GlobalDataManager.getInstance().getCurrMode()!=PlayerState.STICKYNOTE))
		{
			if(getHighlightManager()!=null)
			{
				highlightManager.handleTouch(motionEvent);
			}
		}
		
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) 
	{
	    // RelativeLayout positioning rules are bypassed; each child goes exactly where
	    // computeViewRect puts it, sized from its measured dimensions.
	    int count = getChildCount();
		for (int i = 0; i < count; i++) 
		{
			 Rect rect = computeViewRect(getChildAt(i), false);
	    	getChildAt(i).layout(rect.left, rect.top, rect.right, rect.bottom); 
	    	BookViewer view = null;
	    	// Children that are not BookViewer fail the cast and are still laid out, but they get
	    	// no zoom scale. The scale goes on only when the page's bounds changed (a new zoom): a
	    	// child posts a relayout on it, which would otherwise lay the page out again each frame.
	    	try {
	    		view = (BookViewer) getChildAt(i);
			} catch (Exception e) {
				e.printStackTrace();
			}
	    	if (view != null && changed) {
				view.setZoomScale(zoomScale);
			}
	    }
	}
	
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) 
	{
    	// The parent's sizes are taken as they stand, whatever the spec mode.
    	int specWidth = MeasureSpec.getSize(widthSpec);
    	int specHeight = MeasureSpec.getSize(heightSpec);
    	setMeasuredDimension(specWidth, specHeight);
    	
    	int count = getChildCount();
    	for (int i = 0; i < count; i++) 
    	{
    		 Rect rect = computeViewRect(getChildAt(i), true);
    		 // Each child is measured exactly at its computed, zoomed size; the layout params keep
    		 // the unzoomed size.
    		 getChildAt(i).measure(MeasureSpec.makeMeasureSpec(rect.width(), MeasureSpec.EXACTLY),
    				 MeasureSpec.makeMeasureSpec(rect.height(), MeasureSpec.EXACTLY));
    	}
    }
    
	/**
	 * Returns a child's bounds in page pixels. The position usually comes from the child's
	 * LinkItem x and y times zoomScale, or from its layout margins times zoomScale when it has no
	 * data. The right and bottom edges are then chosen per child class. Example, zoom 2, a
	 * zoomable BookViewer of an unlisted class with data (10,20) and 100x50 params: the measure
	 * pass gives 200x100 at (20,40), so the rect is (20,40,220,140).
	 */
	private Rect computeViewRect(View childView, boolean isMeasure) 
	{
		BookViewer view = null; 
		LinkItem data = null;
		// Sizes use scale, positions use zoomScale. A non-zoomable child whose data is not
		// flexible keeps scale 1, so at zoom 2 a 46-pixel icon at x 100 moves to x 200 but stays
		// 46 wide.
		float scale =  zoomScale ; 
		try {
			// A child that is not a BookViewer throws ClassCastException here, which is caught; it
			// keeps null data and is placed by its margins.
			view = (BookViewer) childView;
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (view != null ) {
			data = view.getData();
		
		if (!view.isZoomable() && !data.isFlexible()) {
			scale = 1;
		}}
		int x = 0;
		int y = 0;
		int width = 0;
		int height = 0;
		int screenWidth = 0;
		int screenHeight = 0;
		
		// Every child is expected to carry RelativeLayout.LayoutParams.
		RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams)childView.getLayoutParams();
		
		if (isMeasure) {
			// The measure pass scales the declared size. The layout pass reuses the measured size,
			// which is already scaled.
			width = (int) (layoutParam.width * scale);
			height = layoutParam.height;
		} else {
			width = childView.getMeasuredWidth();
			height = childView.getMeasuredHeight();
		}
		// Height is scaled here, separately from width, on the measure path only; measured sizes
		// are already zoomed, so both paths end up scaled once.
		height = (int) (height * (isMeasure ? scale : 1));
		
		if (data != null) {
			// Both the measure pass and the layout pass store the fill-in-blank view's scaled top
			// in the global link-margin map, keyed by its link id.
			if (childView.getClass().equals(LinkEditFIBView.class) || childView.getClass().equals(LinkDropDownViewer.class)) {
				x = (int) (data.getX() * zoomScale);
				y = (int) (data.getY() * zoomScale);
				if(childView.getClass().equals(LinkEditFIBView.class)){
					
				GlobalDataManager.getInstance().getLinkMargin().put(((LinkEditFIBView)childView).getData().getLinkID(),y);
				}
			} else {
				x = (int) (data.getX()*zoomScale);
				y = (int) (data.getY()*zoomScale);
			}
		}else{
			x = (int) (layoutParam.leftMargin * zoomScale);
		y = (int) (layoutParam.topMargin * zoomScale);
		}
		
		if(!childView.getClass().equals(NoteHighlightButton.class))
		{
			
			// The link box is a semicolon-separated string whose fields 2 and 3 serve as width and
			// height here. Example: zoom 1.5, data x 100, box width 320: left 150, right
			// 150+320*1.5=630.
			if(childView.getClass().equals(InlineVideoPlayer.class))
			{
				x = (int) (data.getX() * zoomScale);
				y = (int) (data.getY() * zoomScale);

				String rect[]=((LinkVO) data).getBox().split(";");
				screenWidth =(int)  Float.parseFloat(rect[2]);
				screenHeight= (int) Float.parseFloat(rect[3]);
				screenWidth  = (int) (x + screenWidth  * scale);
				screenHeight =  (int) (y+ screenHeight* scale);
			}
			else if(childView.getClass().equals(LinkVideoView.class))
			{
				x = (int) (data.getX() * zoomScale);
				y = (int) (data.getY() * zoomScale);

				String rect[]=((LinkVO) data).getBox().split(";");
				// Video size always follows getCurrZoom, even for a non-zoomable child. Each
				// parsed value is truncated to an int before it is multiplied.
				float videoWidth = (int) Float.parseFloat(rect[2]) * getCurrZoom();
				float videoHeight = (int) Float.parseFloat(rect[3]) * getCurrZoom();
				float minimum = Math.min(videoWidth, videoHeight);
				
				// density, icon size and base dpi are read but do not change the bounds
				int density = getContext().getResources().getDisplayMetrics().densityDpi;
				float baseDpi;
				
				getContext().getResources().getInteger(R.integer.link_ic_size);
				baseDpi = PlayerUIConstants.BASE_DPI;
				
				getContext().getResources().getInteger(R.integer.link_ic_size);
				baseDpi = PlayerUIConstants.BASE_DPI;
				
				
				screenWidth  = (int) (x + videoWidth);
				screenHeight =  (int) (y+ videoHeight);
			}			
			else if(childView.getClass().equals(StickView.class))
			{
				// Position and size come from the sticky view's own getters and are not multiplied
				// by zoom here.
				x = ((StickView)childView).getStickX() ;
				y = ((StickView)childView).getStickY();
				screenWidth = x + ((StickView)childView).getStickWidth() ;
				screenHeight =  y+ ((StickView)childView).getStickHeight();
			}
			else if(childView.getClass().equals(LinkDropDownViewer.class))
			{
				// Position was already set from data times zoom in the branch above; only the size
				// comes from the box.
				String rect[]=((LinkVO) data).getBox().split(";");
				screenWidth =(int)  Float.parseFloat(rect[2]);
				screenHeight= (int) Float.parseFloat(rect[3]);
				screenWidth  = (int) (x + screenWidth  * scale);
				screenHeight =  (int) (y+ screenHeight* scale);
			}
			else if(!childView.getClass().equals(LinkEditFIBView.class))
			{
				// Centered on its anchor point times zoom. Example: custom width 100, zoom 2, X1
				// 50: width 200, left 100-100=0, right 200. An updated rect, when present,
				// replaces these bounds unscaled. Both early returns skip the LinkView block
				// below.
				if(childView.getClass().equals(ScalableEditText.class))
				{
					int top=0 ,left=0,right=0,bottom=0;
					width=(int) (((ScalableEditText)childView).getCustomWidth()*zoomScale);
					height=(int) (((ScalableEditText)childView).getCustomHeight()*zoomScale);
					left=(int) (((ScalableEditText)childView).getX1()*zoomScale)-(width /2);
					top=(int) (((ScalableEditText)childView).getY1()*zoomScale)-(height /2);
					right=left+width;
					bottom=top+height;

					if(((ScalableEditText)childView).getUpdatedRect()!=null)
					{
						left=(int) (((ScalableEditText)childView).getUpdatedRect().left) ;
						right=(int) (((ScalableEditText)childView).getUpdatedRect().right) ;
						top=(int) (((ScalableEditText)childView).getUpdatedRect().top)  ;
						bottom=(int) (((ScalableEditText)childView).getUpdatedRect().bottom) ;
					}
					return new Rect(left,top,right,bottom);
				}
				else if(childView.getClass().equals(CustomFloatingActionButton.class))
				{
					// Same centering as the text box above, with no updated-rect override.
					int top=0 ,left=0,right=0,bottom=0;
					width=(int) (((CustomFloatingActionButton)childView).getCustomWidth()*zoomScale);
					height=(int) (((CustomFloatingActionButton)childView).getCustomHeight()*zoomScale);
					left=(int) (((CustomFloatingActionButton)childView).getX1()*zoomScale)-(width /2);
					top=(int) (((CustomFloatingActionButton)childView).getmY1()*zoomScale)-(height /2);
					right=left+width;
					bottom=top+height;
					return new Rect(left,top,right,bottom);

				}
				else if(childView.getClass().equals(GlossaryView.class))
				{
					// Glossary boxes scale by zoomScale even when scale is 1, and their top is
					// pushed down two pixels.
					String rect[]=((LinkVO) data).getBox().split(";");
					screenWidth= (int) Float.parseFloat(rect[2]);
					screenHeight=(int) Float.parseFloat(rect[3]);
					x = (int) (data.getX() * zoomScale);
					y = (int) (data.getY() * zoomScale + 2);
				    screenHeight=  (int) (y+ screenHeight* zoomScale);
					screenWidth  = (int) (x + screenWidth  * zoomScale);
				}
				else
				{
				// Any other class keeps its width and height from the measure or layout size
				// above.
				screenWidth  = x + width ;
				screenHeight =  y + height;
				}
				
			}
			else
			{
				// Only LinkEditFIBView reaches here: box size times scale, from the position set
				// from its data.
				String rect[]=((LinkVO) data).getBox().split(";");
				screenWidth =(int)  Float.parseFloat(rect[2]);
				screenHeight= (int) Float.parseFloat(rect[3]);
				screenWidth  = (int) (x + screenWidth  * scale);
				screenHeight =  (int) (y+ screenHeight* scale);
			}
		}
		else
		{
			// Centered on the data point. When the highlighted text is not empty, the button is
			// pinned to the left edge instead.
			x = (int) (data.getX() * zoomScale) - (width/2);
			if(!((NoteHighlightButton)childView).getData().getHighlightedData().equalsIgnoreCase(""))
			{
				x = 0;
			}
			y = (int) (data.getY() * zoomScale) - (height/2);
			screenWidth = x + width ;
			screenHeight = y + height ;
		}	
		// LinkView bounds computed in the default branch above are replaced. The cases are tried
		// in order: tiny icon, "mpo" type, small box, flexible, and then the rest.
		if(childView.getClass().equals(LinkView.class)) 
		{
			String rect[]=((LinkVO)data).getBox().split(";");
			int screenwidth =(int) Float.parseFloat(rect[2]);
			int screenheight= (int) Float.parseFloat(rect[3]);
			if(data.getX()<=1 && data.getY()<=1 && screenwidth == 1 && screenheight == 1){
				// a 1x1 link near the origin is drawn as a fixed-size icon
				x = (int) (data.getX() * zoomScale);
				y = (int) (data.getY() * zoomScale);
				// The icon is 46 units per side times scale: 92 pixels at zoom 2 when zoomable, 46
				// when not.
				screenWidth  = (int) (x + scale * 46);
				screenHeight = (int) (y + scale * 46);
			}
			else if((data.getType().toString()).equalsIgnoreCase("mpo")){
				
				x = (int) (data.getX() * zoomScale);
				y = (int) (data.getY() * zoomScale);
				
   			    Log.d("scale", scale+"");
   			     // For this type the box always scales with zoomScale, whatever isZoomable says.
   			     screenWidth  = (int) (x + screenwidth  * zoomScale);
   			     screenHeight = (int) (y+ screenheight  * zoomScale);
			}else if(screenwidth  <= 45 || screenheight <=45){
				if(!data.isFlexible() && !(((LinkVO)data).getAlpha().equalsIgnoreCase("0"))){
					x = (int) (data.getX() * zoomScale );
					y = (int) (data.getY() * zoomScale);
					}else{
						x = (int) (data.getX() * zoomScale);
						y = (int) (data.getY() * zoomScale);
					}
					
					screenWidth  = x + width ;
					screenHeight =  y + height;
			}
			else if(data.isFlexible())
			{
				x = (int) (data.getX() * zoomScale);
				y = (int) (data.getY() * zoomScale);
				// Flexibility also kept scale equal to zoomScale, so the box grows with zoom.
				screenWidth  = (int) (x + screenwidth * scale) ;
				screenHeight =  (int)(y+ screenheight * scale);
			}
			else
			{

				// The rest are moved right and down by half their measured size. Example: measured
				// 60x40, data (10,10), zoom 1: rect (15,30)-(75,70).
				x = (int) (data.getX() * zoomScale) +  (width/2);
				y = (int) (data.getY() * zoomScale)  + (height /2);
				screenWidth = x + width ;
				screenHeight = y + height ;
			}
		}
		RectF rectf = new RectF(x, y, screenWidth, screenHeight);
		return new Rect((int) rectf.left, (int) rectf.top,(int) rectf.right ,
				(int) rectf.bottom);
	}

	private void drawAudioSyncHighlight(Canvas canvas, String highlightColor) {
		if (GlobalDataManager.getInstance().getCurrAudioSyncRect() == null) {
			return;
		}

		// The pair holds a page id and a rectangle in book units; the mark is drawn only on the
		// page whose id matches.
		long folioId = GlobalDataManager.getInstance().getCurrAudioSyncRect().first;
		RectF rect = GlobalDataManager.getInstance().getCurrAudioSyncRect().second;
		// An empty color falls back to the resource color with "#" prefixed, at alpha 100; a
		// supplied color gets alpha 150.
		if (highlightColor.isEmpty()) {
			paint.setColor(Color.parseColor("#" +
					getContext().getResources().getString(R.string.highlight_read_aloud_color)));
			paint.setAlpha(100);
		} else {
			paint.setColor(Color.parseColor(highlightColor));
			paint.setAlpha(150);
		}

		// A null or zero-width rectangle draws nothing. Highlight types other than rectangle and
		// underline also draw nothing.
		if (rect != null && rect.width() > 0 && highlightManager != null && folioId == highlightManager.getPage().getPageID()) {
			if (GlobalDataManager.getInstance().getHighlightType() == Constants.HIGHLIGHT_RECT) {
				RectF rectF = new RectF(rect.left * zoomScale, rect.top * zoomScale, rect.right * zoomScale, rect.bottom * zoomScale);
				canvas.drawRect(rectF, paint);
			} else if (GlobalDataManager.getInstance().getHighlightType() == Constants.HIGHLIGHT_UNDERLINE) {
				// The stroke width stays on the shared paint; the rectangles drawn later use the
				// default fill style, which ignores it.
				paint.setStrokeWidth(getResources().getInteger(R.integer.highlight_underline_size));
				canvas.drawLine(rect.left * zoomScale, rect.bottom * zoomScale,
						rect.right * zoomScale, rect.bottom * zoomScale, paint);
			}
		}
	}

	/**
	 * When the next part starts on the same line (same top), the rectangle runs from this part's
	 * left to the next part's left, so adjacent parts don't overlap. Example: lefts 10 and 80,
	 * both at top 5, zoom 1: x from 10 to 80. Otherwise the part's full rectangle is drawn. The
	 * next entry is taken whatever its page id.
	 */
	private void drawSentenceRect(Canvas canvas, Pair<Long, RectF> rectFPair
			, Pair<Long, RectF> rectFForSentencePartEndPair) {

		RectF sentenceRectF = null, sentenceRectFForEnd = null;

		if (rectFPair != null) {
			sentenceRectF = rectFPair.second;
		}

		if (rectFForSentencePartEndPair != null) {
			sentenceRectFForEnd = rectFForSentencePartEndPair.second;
		}

		RectF rectF = null;

		if (rectFForSentencePartEndPair != null) {
			if (sentenceRectF.top == sentenceRectFForEnd.top) {
				rectF = new RectF(sentenceRectF.left * zoomScale, sentenceRectFForEnd.top  * zoomScale
						, sentenceRectFForEnd.left * zoomScale, sentenceRectF.bottom * zoomScale);
			} else {
				rectF = new RectF(sentenceRectF.left * zoomScale, sentenceRectF.top * zoomScale
						, (sentenceRectF.right) * zoomScale, sentenceRectF.bottom * zoomScale);
			}
		} else {
			rectF = new RectF((sentenceRectF.left * zoomScale), sentenceRectF.top * zoomScale
					, (sentenceRectF.right * zoomScale), sentenceRectF.bottom * zoomScale);
		}
		canvas.drawRect(rectF, paint);
	}

	@Override
	public void destroy() {
		// Only the annotation overlay is destroyed and released; the pen overlay stays attached.
		GlobalDataManager.getInstance().removeRefreshListeners(this);
		if (highlightManager != null) {
			highlightManager.destroy();
			highlightManager = null;
		}

	}

	@Override
	public void refresh() {
		// postInvalidate lets GlobalDataManager trigger a redraw from any thread.
		this.postInvalidate();
	}

	public void setHighlightManager(AnnotationOverlay highlightManager) {
		this.highlightManager = highlightManager;
		// The overlay is linked back to this view before its word locator is built. The argument
		// must not be null.
		this.highlightManager.setPageView(this);
		this.highlightManager.createWordLocator();
	}

	public void setPenToolManager(PentoolOverlay penToolManager) {
		this.penToolManager = penToolManager;
		this.penToolManager.setHostView(this);
		// Pen touch starts enabled; onTouchEvent then turns it on or off for each event according
		// to the mode.
		this.penToolManager.enableTouch();
	}
	public void setCustomHighlighView(HighlightActionView customHighlighView) {

	}
	/**
     * Process the touch event on the page view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
		// Runs on every touch, before the mode is checked.
		Utils.clearFocusIfAny(getContext());
		// Text-annotation mode forwards the event globally and still goes on to the gesture branch
		// below.
		if(GlobalDataManager.getInstance().getCurrMode()==PlayerState.MODE_TEXT_ANNOTATION){
			GlobalDataManager.getInstance().callAnnotationTouchEvent(motionEvent);
		}

		if(GlobalDataManager.getInstance().getCurrMode()==PlayerState.PEN_ENABLE){
		
			// Pen color and thickness are read again on every event, so changes apply mid-stroke.
			penToolManager.setPenColor(GlobalDataManager.getInstance().getPenColor());
			penToolManager.setThickness(GlobalDataManager.getInstance().getPenSize());
			penToolManager.enableTouch();
			penToolManager.handleTouch(motionEvent);
			return true;
		}
		else if(GlobalDataManager.getInstance().getCurrMode()==PlayerState.PEN_DISABLE)
		{
			// Pen-disable mode consumes the event and does nothing else: no gestures, notes or
			// highlights.
			penToolManager.disableTouch();
			return true;
		}
		else	// Do not handle pen tool logic.
		{
			penToolManager.disableTouch();
			gestureDetector.onTouchEvent(motionEvent);

			if(getHighlightManager()!=null){
				getHighlightManager().handleNoteTouch(motionEvent);
			}
			// A tap with the highlight tool on selects the word or highlight under it.
			if(motionEvent.getAction()==MotionEvent.ACTION_UP&&GlobalDataManager.getInstance().getCurrMode()==PlayerState.HIGHLIGHT){
				onHighlightTouch(motionEvent);
			}

			// Any non-default mode except text annotation consumes the event. In highlight mode
			// with markup editing on, every event of the sequence records the current folio as the
			// audio folio and calls addViews(true).
			if(!GlobalDataManager.getInstance().isInDefaultMode() && GlobalDataManager.getInstance().getCurrMode() != PlayerState.MODE_TEXT_ANNOTATION) {
				if(SDKManager.getInstance().isAddRemoveMarkups() && GlobalDataManager.getInstance().getCurrMode() == PlayerState.HIGHLIGHT) {
					SDKManager.getInstance().setCurrentAudioPlayingFolioID(SDKManager.getInstance().getCurrentFolioId());
					GlobalDataManager.getInstance().addViews(true);
				}
				return true;
			}

			// Default mode falls through to RelativeLayout's standard touch handling.
			return super.onTouchEvent(motionEvent);
		}
	}
}
