/*
 * Builds a popup that shows a list of colours as round swatches in a grid under a title, rings the
 * swatch equal to the selected colour, and reports the colour that is tapped. The static factory
 * creates the window and then fills it, so the content exists before the caller shows it. The
 * listener can be attached afterwards, because each tap reads the listener field at that moment. A
 * tap calls the listener first and then dismisses the popup.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;

/**
 * The colour picker of the pen and of the highlight bar: a titled grid of colours, the selected
 * one ringed; a tap picks a colour and closes the popup.
 */
public class CustomColorPickerDialogDash extends PopupWindow {

    /** Told of the colour picked and that the picker closed. */
    public interface OnColorSelectedListener {
        void onColorSelected(int color);

        void onDismiss();
    }

    /**
     * Read at tap time, not at build time; when it is null, a tap only dismisses the popup.
     */
    private OnColorSelectedListener colorSelectedListener;

    private CustomColorPickerDialogDash(Context context) {
        super(context);
    }

    public static CustomColorPickerDialogDash newInstance(Context context, int titleResId, int[] colors, int selectedColor,
                                                          int columns, ReaderThemeSettingVo theme) {
        CustomColorPickerDialogDash dialog = new CustomColorPickerDialogDash(context);
        dialog.initialize(context, titleResId, colors, selectedColor, columns, theme);
        return dialog;
    }

    private void initialize(Context context, int titleResId, int[] colors, int selectedColor, int columns, ReaderThemeSettingVo theme) {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(16, 16, 16, 16);
        // With no theme the border is gray; with one, the border colour string is parsed from the
        // day-mode pen tool settings, so that path must be present in the theme.
        int border = theme != null ? Color.parseColor(theme.getReader().getDayMode().getPentool().getThickness().getPopupBorder()) : Color.GRAY;
        content.setBackgroundDrawable(com.rentalio.commons.utils.Utils.getRectAngleDrawable(Color.WHITE,
                new float[]{8, 8, 8, 8, 8, 8, 8, 8}, 2, border));
        TextView title = new TextView(context);
        title.setText(context.getString(titleResId));
        content.addView(title);
        GridLayout grid = new GridLayout(context);
        // A column count of zero or below falls back to one, e.g. columns 0 gives a single column
        // of swatches.
        grid.setColumnCount(Math.max(1, columns));
        // Swatches are 36dp square, converted to pixels by the screen density, e.g. density 2.0
        // gives 72 pixels.
        int size = (int) (36 * context.getResources().getDisplayMetrics().density);
        for (final int color : colors) {
            View swatch = new View(context);
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(color);
            // Plain int comparison, so the ring appears only on an exact ARGB match: on every
            // equal swatch if the array has duplicates, and on none if the selected colour is not
            // in the array.
            if (color == selectedColor) {
                dot.setStroke(4, Color.BLACK);
            }
            swatch.setBackgroundDrawable(dot);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each swatch's listener captures its own loop value, so it reports the colour
                    // of the swatch that was tapped.
                    if (colorSelectedListener != null) {
                        colorSelectedListener.onColorSelected(color);
                    }
                    dismiss();
                }
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(8, 8, 8, 8);
            grid.addView(swatch, params);
        }
        content.addView(grid);
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup takes key input, so the back key dismisses it.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * May be called after newInstance; the new listener applies to taps from then on.
     */
    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.colorSelectedListener = listener;
    }
}
