/*
 * Hosts draggable sticky-note buttons over a fixed-layout EPUB page and turns a drop into a new
 * stored note position. loadNotes builds a NoteHighlightButton for each note-only highlight, and
 * placeNote positions it from the highlight's stored coordinates times the current scale. A long
 * press records the button in currentNote and in NoteDragState, hides it and starts a plain-text
 * drag. onDrag receives the drop and converts the point back to unscaled page coordinates;
 * updateNotePosition then pulls it in from the edges, appends the highlight to the SDK list and
 * broadcasts it through GlobalDataManager. The layout expects a FrameLayout parent that also holds
 * the FixedEpubWebView and, as the drop zone, a LinearLayout.
 */
package com.rentalio.epubreader.ui;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.rentalio.bookreader.views.annotation.NoteHighlightButton;
import com.rentalio.bookreader.views.annotation.PopupAnchorListener;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.fixedepubreader.Views.FixedEpubWebView;
import com.rentalio.epubreader.state.NoteDragState;

import java.util.ArrayList;

public class NoteDragLayout extends RelativeLayout implements View.OnDragListener, View.OnLongClickListener {

    /**
     * Zoom factors between stored note coordinates and on-screen pixels: stored values are
     * multiplied by them when placing and divided by them on drop. They stay 1.0 until setScale
     * runs.
     */
    private float scaleX = 1.0f;
    private float scaleY = 1.0f;

    /**
     * Button being dragged, set by the long-press listener and read on drop; nothing clears it
     * afterwards.
     */
    private NoteHighlightButton currentNote;

    public NoteDragLayout(Context context) {
        super(context);
        setup();
    }



    /**
     * Registers this layout as its own drag target and makes it fill the parent, so drops anywhere
     * over the page reach onDrag.
     */
    private void setup() {
        setOnDragListener(this);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
    }

    /**
     * Returning true from DRAG_STARTED subscribes this view to the later events of the same drag;
     * false there means no further events for it. Every handled action returns true, and unknown
     * actions fall through to false.
     */
    @Override
    public boolean onDrag(View dropZoneView, DragEvent event) {

        int action = event.getAction();
        switch (action) {
            case DragEvent.ACTION_DRAG_STARTED:
                // Determines if this View can accept the dragged data.
                // Check if the incoming data has a MIME TYPE we accept
                // @Note - Make sure the MIME Type is same as passed in the start drag event
                if (event.getClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                    return true;
                } else {
                    // Notify we don't accept this event.
                    return false;
                }
            // We also want to know when the dragged object has entered into the Drop Zone.
            case DragEvent.ACTION_DRAG_ENTERED:
                dropZoneView.invalidate();
                // Return true always to receive further events.
                return true;
            // Drag Object inside the Drop Zone will trigger this event
            case DragEvent.ACTION_DRAG_LOCATION:
                // Keep handling the continuous drag
                return true;
            case DragEvent.ACTION_DRAG_EXITED:
                // A drag that leaves at (0,0) reports the note being dragged
                if (event.getY() == 0 && event.getX() == 0 &&  NoteDragState.getInstance().getCurrentNote() != null) {
                    HighlightVO highlightVO = NoteDragState.getInstance().getCurrentNote().getData();
                    GlobalDataManager.getInstance().broadcastOnNoteDragListener(highlightVO);
                }
                return true;
            case DragEvent.ACTION_DROP: // Finished Drop. Wrap up the work
                // Scans the sibling views; if several children match, the last FixedEpubWebView
                // and the last LinearLayout win. The web view's top offset is later subtracted
                // from the drop y.
                FrameLayout parent = (FrameLayout) this.getParent();

                View view = null;
                LinearLayout noteFrameLayout = null;
                for(int counter = 0; counter < parent.getChildCount();counter++) {
                    if (parent.getChildAt(counter) instanceof FixedEpubWebView) {
                        view = parent.getChildAt(counter);
                    } else if (parent.getChildAt(counter) instanceof LinearLayout) {
                        noteFrameLayout = (LinearLayout) parent.getChildAt(counter);
                    }
                }
                // The note moves only when it is dropped outside the LinearLayout zone; a drop
                // inside it, or one with no currentNote, just rebroadcasts the note held in
                // NoteDragState.
                if(currentNote!=null && !isInsideDropZone(noteFrameLayout,event))
                {
                 HighlightVO highlightVO = currentNote.getData();
                 // Converts the drop to unscaled page coordinates, e.g. x 300 at scaleX 1.5 gives
                 // 200, and y 450 with the web view top at 50 and scaleY 2 gives 200;
                 // updateNotePosition reads these as its origin point.
                 highlightVO.setX(event.getX()/scaleX);
                 highlightVO.setY((event.getY() - view.getTop())/scaleY);
                    updateNotePosition(event);
                }else if (NoteDragState.getInstance().getCurrentNote() != null){
                    HighlightVO highlightVO = NoteDragState.getInstance().getCurrentNote().getData();
                    GlobalDataManager.getInstance().broadcastOnNoteDragListener(highlightVO);
                }
                return true;
            // Registered Drag Object ended
            case DragEvent.ACTION_DRAG_ENDED:
                // The local state is the button passed to startDrag, so this undoes the INVISIBLE
                // set on long press whether or not the drop landed here.
                Object localState = event.getLocalState();
                if (localState instanceof View) {
                    ((View) localState).setVisibility(VISIBLE);
                }
                return true;
            default: // Unknown or Unhandled Drag Event
                break;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }

    /**
     * Every path returns false, so touches are never consumed here and reach the views underneath.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(GlobalDataManager.getInstance().getCurrMode() != GlobalDataManager.PlayerState.NAVIGATION) {
            return false;
        }
        if(GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.STICKYNOTE) {
            int y = Math.abs(Math.round(event.getY()));
            GlobalDataManager.getInstance().closeStickyNoteOverLay(event.getX(),y);
        }
        return false;
    }


    /**
     * This method loads the notes for specific highlightIDs.
     * @param folioID unique id identifying valid ID.
     * @param showNotes currently unused
     * @param noteDragLayout current layout that will be the container of the notes.
     */
    public void loadNotes(String folioID, boolean showNotes, NoteDragLayout noteDragLayout) {
        // Old buttons are removed first, so repeated calls rebuild the set rather than stacking
        // duplicates.
        clearNoteViews();
        ArrayList<HighlightVO> highlights = SDKManager.getInstance().getAllHighlightVO(folioID);
        if(highlights!=null) {
            for (int j = 0; j < highlights.size(); j++) {
                // Only highlights with note text but no highlighted text become buttons; a null
                // list adds nothing.
                if (!highlights.get(j).getNoteData().isEmpty() && highlights.get(j).getHighlightedText().isEmpty()) {
                    final NoteHighlightButton noteButton = new NoteHighlightButton(getContext());
                    HighlightVO data = highlights.get(j);
                    noteButton.setData(data, false);
                    // This Long tag becomes both the clip label and the clip text of the drag
                    // started on long press, and the cast there relies on it being a Long.
                    noteButton.setTag(Long.valueOf(data.getLocalID()));
                    noteButton.setListener(new PopupAnchorListener() {
                        @Override
                        public void onNoteTapped(NoteHighlightButton button) {
                            GlobalDataManager.getInstance().broadcastNotetaped(button.getData());
                        }

                        @Override
                        public void onNoteLongPress(NoteHighlightButton button) {
                            currentNote = button;
                            NoteDragState.getInstance().setCurrentNote(currentNote);
                            ClipData.Item item = new ClipData.Item(String.valueOf(((Long) button.getTag()).longValue()));
                            String[] mimeTypes = {ClipDescription.MIMETYPE_TEXT_PLAIN};
                            DragShadowBuilder dragShadowBuilder = new DragShadowBuilder(button);
                            button.startDrag(new ClipData(button.getTag().toString(),mimeTypes,item),dragShadowBuilder,button,0);
                            // The button is hidden while the shadow is dragged and shown again
                            // when the drag ends; loadNotes rebuilds the buttons on reload.
                            button.setVisibility(INVISIBLE);
                        }
                    });
                    placeNote(noteButton, data, noteDragLayout);
                }
            }
        }
    }

    public void clearNoteViews() {
        //Remove and clear all child views
        this.removeAllViews();
        this.removeAllViewsInLayout();
    }

    /**
     * Centres the icon on the stored point by scaling the coordinate and subtracting half the icon
     * size. The button is added to the noteDragLayout argument and gets this layout as its
     * long-click listener.
     */
    public void placeNote(NoteHighlightButton note, HighlightVO data, NoteDragLayout noteDragLayout) {
        FrameLayout parent = (FrameLayout) this.getParent();
        View view = null;
        for(int counter = 0; counter < parent.getChildCount();counter++) {
            if (parent.getChildAt(counter) instanceof FixedEpubWebView) {
                view = parent.getChildAt(counter);
            }
        }

        // Icon size scales with density relative to BASE_DPI; e.g. with densityDpi twice BASE_DPI
        // an icon size of 30 gives 60 px, and a stored x of 200 at scaleX 1.5 then gives setX(300
        // - 30) = 270.
        int density= getContext().getResources().getDisplayMetrics().densityDpi;
        int noteImageWidth = (int) ((density * 1.0f) * getContext().getResources().getInteger(R.integer.note_highlight_ic_size)/(PlayerUIConstants.BASE_DPI * 1.0f));
        int noteImageHeight = (int) (( density* 1.0f) * getContext().getResources().getInteger(R.integer.note_highlight_ic_size)/(PlayerUIConstants.BASE_DPI * 1.0f));
        note.setLongClickable(true);
        note.setOnLongClickListener(this);
        note.setX(data.getX() * scaleX - noteImageWidth / 2.0f);
        note.setY(data.getY() * scaleY - noteImageHeight / 2.0f);
        noteDragLayout.postInvalidate();
        noteDragLayout.requestLayout();
        noteDragLayout.addView(note);
    }

    /**
     * A point counts as inside when it lies right of the view's left edge and above its height
     * plus half an icon; width and top are not tested. A null view yields false.
     */
    private boolean isInsideDropZone(View view, DragEvent event) {
        boolean isInDropZone = false;
        if (view != null) {
            float x = view.getX();
            float y = view.getY();
            int width = view.getWidth();
            int density= getContext().getResources().getDisplayMetrics().densityDpi;
            int noteImageSize = (int) ((density * 1.0f)*
                    getContext().getResources().getInteger(R.integer.note_highlight_ic_size)/(PlayerUIConstants.BASE_DPI * 1.0f));
            int topPoint = (noteImageSize / 2);
            int bottomPoint = view.getHeight() + topPoint;

            if ((x < event.getX()) && (bottomPoint > event.getY())) {
                isInDropZone = true;
            }
        }
        return isInDropZone;
    }

    /**
     * Works on currentNote, whose highlight already holds the unscaled drop point from onDrag;
     * nothing happens if the button is no longer attached to a parent.
     */
    private void updateNotePosition(DragEvent event){

        HighlightVO highlight = currentNote.getData();
        RelativeLayout parent = (RelativeLayout) currentNote.getParent();
        if(parent!=null){

            int noteButtonWidth = currentNote.getWidth() / 2;
            int noteButtonHeight = currentNote.getHeight()/ 2;

            Point originPoint = new Point((int) highlight.getX(), (int) highlight.getY());
            Point newPoint = new Point((int)event.getX(), (int)event.getY());

            // Inner area inset a quarter button width on the left, half a button height on top,
            // and half a button width and height on the right and bottom; Rect.contains includes
            // left and top but excludes right and bottom.
            Rect rectangle = new Rect (0 + noteButtonWidth / 2 ,0 + noteButtonHeight, parent.getWidth() - noteButtonWidth,parent.getHeight() - noteButtonHeight);

            boolean isInside = containsPoint(newPoint,rectangle);

            View view = null;
            FrameLayout parentlayout = (FrameLayout) this.getParent();
            for(int counter = 0; counter < parentlayout.getChildCount();counter++) {
                if (parentlayout.getChildAt(counter) instanceof FixedEpubWebView) {
                    view = parentlayout.getChildAt(counter);
                }
            }
            int density= getContext().getResources().getDisplayMetrics().densityDpi;
            int noteImageSize = (int) ((density * 1.0f)*
                    getContext().getResources().getInteger(R.integer.note_highlight_ic_size)/(PlayerUIConstants.BASE_DPI * 1.0f));
            int noteImageWidth = noteImageSize;
            // Inside the area the stored position is kept, truncated to whole units, and an x
            // closer than one icon to the left edge moves 10 units right; e.g. x 40 with a 60 px
            // icon becomes 50.
            if(isInside){
                if (originPoint.x  < noteImageWidth) {
                    highlight.setX(originPoint.x + 10);
                }else highlight.setX(originPoint.x);
                highlight.setY(originPoint.y);
            }else{
                int noteImageHeight = (int) (( density* 1.0f) * getContext().getResources().getInteger(R.integer.note_highlight_ic_size)/(PlayerUIConstants.BASE_DPI * 1.0f));
                // Keep the note inside the page when it is dropped near an edge or corner
                if (newPoint.x < (noteImageWidth) && newPoint.y < (noteImageHeight) ){
                    highlight.setX(newPoint.x + (noteImageWidth / 2));
                    highlight.setY(newPoint.y + (noteImageHeight / 2));
                }else if (newPoint.x > (view.getWidth() - noteImageWidth) && newPoint.y < noteImageHeight ){
                    highlight.setX(newPoint.x - (noteImageWidth / 2));
                    highlight.setY(newPoint.y + (noteImageHeight / 2));
                }else if (newPoint.x > (view.getWidth() - noteImageWidth) && newPoint.y > (view.getHeight() - noteImageHeight) ){
                    highlight.setX(newPoint.x - (noteImageWidth / 2));
                    highlight.setY(newPoint.y - (noteImageHeight / 2));
                }else if (newPoint.x < (noteImageWidth) && newPoint.y > (view.getHeight() - noteImageHeight) ){
                    highlight.setX(newPoint.x + (noteImageWidth / 2));
                    highlight.setY(newPoint.y - (noteImageHeight / 2));
                }else if (newPoint.x < (noteImageWidth) && newPoint.y > noteImageHeight && newPoint.y < (view.getHeight() - noteImageHeight)){
                    highlight.setX(newPoint.x + (noteImageWidth / 2));
                    highlight.setY(newPoint.y );
                }else if (newPoint.x > noteImageWidth && newPoint.y < noteImageHeight && newPoint.x < (view.getWidth() - noteImageWidth)){
                highlight.setX(newPoint.x );
                highlight.setY(newPoint.y + (noteImageHeight / 2));
            }else if (newPoint.x > (view.getWidth() - noteImageWidth) && newPoint.y > noteImageHeight && newPoint.y < (view.getHeight() - noteImageHeight)){
                highlight.setX(newPoint.x - (noteImageWidth / 2));
                highlight.setY(newPoint.y);
            }else if (newPoint.x > noteImageWidth && newPoint.y > (view.getHeight() - noteImageHeight) && newPoint.x < (view.getWidth() - noteImageWidth)){
                highlight.setX(newPoint.x);
                highlight.setY(newPoint.y - (noteImageHeight / 2));
            }
                // Converts to unscaled units, again nudging a small x 10 units right; continuing
                // the example at scale 1 with the web view top at 0, x 50 becomes 60 and y stays
                // 60.
                if(highlight.getX() / scaleX < noteImageSize)
                {
                    highlight.setX(highlight.getX() / scaleX + 10.0f);
                }
                else
                {
                    highlight.setX(highlight.getX() / scaleX);
                }
                highlight.setY((highlight.getY() - view.getTop()) / scaleY);
            }

            // Appends the highlight to the list returned for its folio, then notifies listeners
            // with the updated object.
            SDKManager.getInstance().getAllHighlightVO(highlight.getFolioID()).add(highlight);

            GlobalDataManager.getInstance().broadcastOnNoteDragListener(highlight);

        }
    }

private boolean containsPoint(Point point, Rect rectangle){
    return rectangle.contains(point.x, point.y);
    }

    /**
     * Returning false reports the long click as not consumed.
     */
    @Override
    public boolean onLongClick(View v) {
         return false;
    }

    /**
     * Both factors are copied from NoteDragState, so it must already hold the current zoom;
     * calling this before loadNotes makes placement use them.
     */
    public void setScale(float scale) {
        this.scaleX= NoteDragState.getInstance().getScaleX();
        this.scaleY = NoteDragState.getInstance().getScaleY();
    }
}
