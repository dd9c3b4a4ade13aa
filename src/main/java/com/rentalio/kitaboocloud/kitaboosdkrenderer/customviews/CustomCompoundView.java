/*
 * Builds a centred vertical column with a text view on top and five bars below it, each bar a
 * fixed pixel height that grows with its index, and keeps exactly one bar visible at a time.
 * Asking for a bar by index makes it the visible one and hands it back for the caller to colour.
 * The left margin setter stores the value and applies it both as left padding and, when the layout
 * parameters allow it, as a margin.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The colour item of the pen tool bar: the colour icon over a bar in the pen's colour, one bar per
 * pen thickness of which the current one shows.
 */
public class CustomCompoundView extends LinearLayout {
    private static final int SIZES = 5;
    private final LinearLayout parent;
    private final TextView colorPopupText;
    private final ArrayList<TextView> colorIndicators = new ArrayList<>();
    private int leftMargin;

    public CustomCompoundView(Context context) {
        this(context, null);
    }

    public CustomCompoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        parent = new LinearLayout(context);
        parent.setOrientation(VERTICAL);
        parent.setGravity(Gravity.CENTER);
        colorPopupText = new TextView(context);
        colorPopupText.setGravity(Gravity.CENTER);
        parent.addView(colorPopupText);
        for (int i = 0; i < SIZES; i++) {
            TextView indicator = new TextView(context);
            indicator.setGravity(Gravity.CENTER);
            indicator.setVisibility(i == 0 ? VISIBLE : GONE);
            colorIndicators.add(indicator);
            // Bar heights are 4 + 2·i pixels, so 4, 6, 8, 10 and 12 for indexes 0 to 4; only bar 0
            // starts visible.
            parent.addView(indicator, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 4 + 2 * i));
        }
        addView(parent, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public View getParnet() {
        return parent;
    }

    public TextView getColorPopupText() {
        return colorPopupText;
    }

    /** The bar of the given thickness, which becomes the one shown. */
    public TextView getColorIndicator(int size) {
        // Out-of-range sizes are clamped, e.g. 7 gives bar 4 and -1 gives bar 0. The loop then
        // hides every other bar, so calling this getter also switches which bar is shown.
        int index = Math.max(0, Math.min(size, SIZES - 1));
        for (int i = 0; i < SIZES; i++) {
            colorIndicators.get(i).setVisibility(i == index ? VISIBLE : GONE);
        }
        return colorIndicators.get(index);
    }

    public void setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
        ViewGroup.LayoutParams params = getLayoutParams();
        // Before the view has layout parameters, or when they carry no margins, only the padding
        // and the stored value change.
        if (params instanceof MarginLayoutParams) {
            ((MarginLayoutParams) params).leftMargin = leftMargin;
        }
        setPadding(leftMargin, getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }

    public int getLeftMargin() {
        return leftMargin;
    }
}
