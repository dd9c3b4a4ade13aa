/*
 * Shows a note on a book page as an icon-font button and reports taps and long presses on it. The
 * constructor loads the icon typeface and sizes the button from resource values scaled by screen
 * density. setData takes the highlight and picks the glyph and colours from whether it has
 * highlighted text and whether the current user created it. Every touch goes to a GestureDetector:
 * a confirmed single tap calls the listener's onNoteTapped, and a long press calls onNoteLongPress
 * under the conditions in onLongPress. The long-press path uses both the highlight and the
 * listener without a null check, so setData and setListener must run before the button can be
 * touched.
 */
package com.rentalio.bookreader.views.annotation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.rentalio.bookreader.interfaces.BookViewer;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.interfaces.IDestroyable;
import com.rentalio.commons.interfaces.LinkItem;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.commons.iconify.Typefaces;
import com.rentalio.epubreader.R;

public class NoteHighlightButton extends Button implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener, IDestroyable, BookViewer {
    /**
     * Placeholder sizes only; setUpIconFonts replaces both with density-scaled values while the
     * constructor runs.
     */
    private int iconWidth = 50,iconHeight= 50;
    private PopupAnchorListener listener;
    private HighlightVO highlight;
    /**
     * Context of the views part of this screen.
     */
    private Context context;
    private Typeface typeface;

    /**
     * Uses the configured font path when it is non-null and non-empty, otherwise a bundled default
     * font file. It reads the context field, so that field must be set first.
     */
    private void getReaderTyface(){
        String iconFontPath = Utils.getFontFilePath();
        if(iconFontPath!= null && !iconFontPath.isEmpty()){
            this.typeface =  Typefaces.get(context,iconFontPath);
        }else{
            this.typeface = Typefaces.get(context,"kitabooread.ttf");
        }
    }

    /**
     * Created at the end of the constructor; onTouchEvent feeds it every event, and it calls back
     * into this class's gesture methods.
     */
    GestureDetector gestureDetector;
    public NoteHighlightButton(Context context) {
        super(context);
        // Must come before setUpIconFonts, because getReaderTyface reads this field rather than
        // the parameter.
        this.context = context;
        setUpIconFonts(context);
        gestureDetector =new GestureDetector(context,this);
    }

    private void setUpIconFonts(Context context) {
        getReaderTyface();
        setAllCaps(false);
        setTypeface(typeface);
        // Pixel size is the resource size scaled by screen dpi over the base dpi, truncated by the
        // int cast: a size of 40 on a screen at twice the base density gives 80 px square.
        float dpi = context.getResources().getDisplayMetrics().densityDpi;
        float imgSize = context.getResources().getInteger(R.integer.note_highlight_ic_size);
        float origDPI = (PlayerUIConstants.BASE_DPI);
        iconWidth = (int)((imgSize * 1.0f * dpi / (origDPI * 1.0f)));
        iconHeight = (int)((context.getResources().getInteger(R.integer.note_highlight_ic_size) * 1.0f * dpi / (origDPI * 1.0f)));
        // Padding is 35% of the raw font-size integer, used as pixels and truncated: a value of 20
        // gives 7 px on every side.
        int padding = (int)(context.getResources().getInteger(R.integer.note_highlight_font_size) * 0.35);
        setPadding(padding,padding,padding,padding);
        setLayoutParams(new ViewGroup.LayoutParams(iconWidth,iconHeight));
        setTextSize(TypedValue.COMPLEX_UNIT_SP,context.getResources().getInteger(R.integer.note_highlight_font_size));
        setGravity(Gravity.CENTER);
    }

    @Override
    public void setBookInfo(KitabooFixedBook bookInfo) {

    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
        // Ignored while the pen tool is active, and acts only on highlights whose start word id is
        // -1. The button hides itself after notifying the listener, unless read-aloud audio is
        // playing.
        if(!(GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.PEN_ENABLE)){
            if(highlight.getStartWordId() == -1){
                listener.onNoteLongPress(NoteHighlightButton.this);
                if(!GlobalDataManager.getInstance().getLocalBookData().isReadAloudAudioPlaying()) {
                    setVisibility(View.GONE);
                }
            }
        }

    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        // Unlike the long-press path, this one checks for a null listener. Returning false has no
        // effect on the touch result, because onTouchEvent always returns true.
        if(listener != null){
            listener.onNoteTapped(NoteHighlightButton.this);
        }
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public void setData(LinkItem link, boolean needRefresh) {
        // The cast needs a HighlightVO; any other LinkItem throws ClassCastException.
        this.highlight = (HighlightVO)link;
        // A null or whitespace-only text gives the sticky-note glyph; any other text gives the
        // text-note glyph.
        if(highlight.getHighlightedText() == null || highlight.getHighlightedText().trim().isEmpty()){
            setText(PlayerUIConstants.TB_STICKYNOTE_IC_TEXT);
        }else{
            setText(PlayerUIConstants.SN_TEXT_IC_TEXT);
        }

        // Notes made by the current user get the normal text colour and their stored colours;
        // notes from other users get the read-only colours from resources.
        if(highlight.getCreatedByUserVO().getUserID() == GlobalDataManager.getInstance().getUserVO().getUserID()) {
            setTextColor(PlayerUIConstants.SN_TEXT_IC_NORMAL_FC);
            // A non-empty button colour wins and also sets the icon colour. Color.parseColor
            // throws IllegalArgumentException on any malformed colour string.
            if(!highlight.getNoteBtnBgColor().isEmpty()){
                setBackgroundColor(Color.parseColor(highlight.getNoteBtnBgColor()));
                setTextColor(Color.parseColor(highlight.getNoteiconColor()));
            }else{
                if (highlight.getColor()!=null) {
                    setBackgroundColor(Color.parseColor(highlight.getColor()));
                } else {
                    // The resource string holds the hex digits without '#', so the prefix is added
                    // before parsing.
                    setBackgroundColor(Color.parseColor("#" + getContext().getResources().getString(R.string.highlight_color_1)));
                }
            }
        } else {
            setTextColor(PlayerUIConstants.SN_TEXT_IC_READ_ONLY_FC);
            setBackgroundColor(Color.parseColor("#" + getContext().getResources().getString(R.string.highlight_read_only_color)));
        }
    }

    @Override
    public void destroy() {

    }

    /**
     * Function to check whether the data view is Zoomable or not.
     *
     * @return TRUE in case of Zoomable, FALSE otherwise
     */
    @Override
    public boolean isZoomable() {
        return false;
    }

    /**
     * Function to set whether the data view is Zoomable or not.
     *
     * @param isZoomable TRUE in case of Zoomable, FALSE otherwise
     */
    @Override
    public void setZoomable(boolean isZoomable) {

    }

    /**
     * Function to set data view's current Zoom scale.
     *
     * @param zoomScale Current Zoom scale
     */
    @Override
    public void setZoomScale(float zoomScale) {

    }

    public void setListener(PopupAnchorListener listener) {
        this.listener = listener;
    }

    @Override
    public HighlightVO getData() {
        return highlight;
    }
}
