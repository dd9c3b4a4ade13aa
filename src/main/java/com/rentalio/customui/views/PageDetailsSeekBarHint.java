/*
 * A slider that registers itself as its own change listener and keeps any caller's listener aside,
 * so it can drive the hint popup and still pass every event on. When a drag starts, the hint popup
 * is shown and the host is asked for the hint. Each progress change asks again, and the end of the
 * drag dismisses the popup. The String the host returns is ignored, so the host must write into
 * getHintView itself.
 */
package com.rentalio.customui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.rentalio.epubreader.R;

/**
 * The page slider of the reader: while the thumb is dragged a hint above it shows the chapter and
 * page the thumb is on; the host fills the hint.
 */
public class PageDetailsSeekBarHint extends AppCompatSeekBar implements SeekBar.OnSeekBarChangeListener {

    /** Fills the hint for the progress the thumb is at. */
    public interface OnSeekBarHintProgressChangeListener {
        /**
         * The return value is not used by this class.
         */
        String onHintTextChanged(PageDetailsSeekBarHint seekBar, int progress);
    }

    private View hintView;
    private PopupWindow hintPopup;
    private OnSeekBarHintProgressChangeListener progressChangeListener;
    private OnSeekBarChangeListener externalListener;

    public PageDetailsSeekBarHint(Context context) {
        super(context);
        init(context);
    }

    public PageDetailsSeekBarHint(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        hintView = LayoutInflater.from(context).inflate(R.layout.seekbar_hint_popup, null);
        // Not focusable, so the hint does not take input focus away from the slider.
        hintPopup = new PopupWindow(hintView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // super is called because this class's own override would store the bar as the external
        // listener instead of installing it.
        super.setOnSeekBarChangeListener(this);
    }

    public View getHintView() {
        return hintView;
    }

    public void setOnProgressChangeListener(OnSeekBarHintProgressChangeListener listener) {
        this.progressChangeListener = listener;
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        // The caller's listener is only stored; the bar stays registered as its own listener and
        // forwards each event.
        this.externalListener = listener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (progressChangeListener != null) {
            // Also called for changes made in code (fromUser false), and when the popup is not
            // showing.
            progressChangeListener.onHintTextChanged(this, progress);
        }
        if (externalListener != null) {
            externalListener.onProgressChanged(seekBar, progress, fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Showing a popup needs a window token, so without one the hint is skipped for this drag.
        if (getWindowToken() != null) {
            // The gravity is relative to the window, not to the bar; the bar only supplies the
            // token. With BOTTOM gravity the y offset lifts the popup from the window's bottom
            // edge. Example: a bar 40 px high puts the popup's bottom 80 px above the bottom edge.
            hintPopup.showAtLocation(this, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, getHeight() * 2);
        }
        if (progressChangeListener != null) {
            // The hint is filled at the start, so it shows the current position before the thumb
            // moves.
            progressChangeListener.onHintTextChanged(this, getProgress());
        }
        if (externalListener != null) {
            externalListener.onStartTrackingTouch(seekBar);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Dismiss does nothing if the popup was never shown.
        hintPopup.dismiss();
        if (externalListener != null) {
            externalListener.onStopTrackingTouch(seekBar);
        }
    }
}
