/*
 * Builds a settings panel that passes every choice straight to the IEpubSettingPanelListner and
 * keeps no state of its own. label and row add their views to the panel at once, so the order of
 * calls in the constructor is the order on screen: a label for each group, then its control. The
 * seek bar reports a size only when the finger lifts. Each button row comes from one of the
 * constant arrays, and choice makes each button. The alignment row shows the names array but sends
 * the ALIGNMENTS code at the same index.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rentalio.customui.interfaces.IEpubSettingPanelListner;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;

/**
 * The font tab of the settings panel: the text size, the font, the line spacing, the page
 * margins and the text alignment.
 */
public class FontSettingTab extends LinearLayout {
    /**
     * The seek bar runs from 0 to this value, so there are seven size steps, 0 through 6.
     */
    public static final int MAX_FONT_SIZE = 6;
    /**
     * Each name is both the button text and the value sent to the two font-family setters.
     */
    private static final String[] FONTS = {"Default", "Serif", "Sans-serif", "Monospace"};
    /**
     * Each value is shown as the button text and sent unchanged to setPageLineSpacing.
     */
    private static final String[] LINE_SPACINGS = {"0", "1.4", "1.6", "1.8"};
    private static final String[] MARGINS = {"0", "15", "20", "25"};
    /**
     * Paired by index with the names array in the constructor, so both arrays must keep the same
     * length and order; a shorter names array would throw ArrayIndexOutOfBoundsException.
     */
    private static final String[] ALIGNMENTS = {"1", "2", "3", "4"};

    /**
     * Called with no null check by every control, so the constructor must receive a non-null
     * listener.
     */
    private final IEpubSettingPanelListner listener;

    public FontSettingTab(Context context, IEpubSettingPanelListner listener, ReaderThemeSettingVo theme, boolean isMobile) {
        super(context);
        this.listener = listener;
        setOrientation(VERTICAL);
        setPadding(24, 24, 24, 24);
        label(R.string.font_size);
        SeekBar fontSize = new SeekBar(context);
        fontSize.setId(R.id.setting_font_size);
        fontSize.setMax(MAX_FONT_SIZE);
        // The progress callbacks do nothing, so dragging sends no updates.
        fontSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                FontSettingTab.this.listener.fontSeekBarSize(seekBar.getProgress());
            }
        });
        addView(fontSize);
        label(R.string.font_setting);
        LinearLayout fonts = row();
        // The loop variable is final so each anonymous listener captures its own font.
        for (final String font : FONTS) {
            fonts.addView(choice(font, new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The same name goes to both setters, in this order, on every tap.
                    FontSettingTab.this.listener.setFontFamily(font);
                    FontSettingTab.this.listener.setPageFontFamily(font);
                }
            }));
        }
        label(R.string.line_spacing);
        LinearLayout spacings = row();
        for (final String spacing : LINE_SPACINGS) {
            spacings.addView(choice(spacing, new OnClickListener() {
                @Override
                public void onClick(View view) {
                    FontSettingTab.this.listener.setPageLineSpacing(spacing);
                }
            }));
        }
        label(R.string.margin);
        LinearLayout margins = row();
        for (final String margin : MARGINS) {
            margins.addView(choice(margin, new OnClickListener() {
                @Override
                public void onClick(View view) {
                    FontSettingTab.this.listener.setPageMargin(margin);
                }
            }));
        }
        label(R.string.alignment);
        LinearLayout alignments = row();
        // Display text only; the value sent comes from ALIGNMENTS.
        String[] names = {"\u2261L", "\u2261C", "\u2261R", "\u2261J"};
        for (int i = 0; i < ALIGNMENTS.length; i++) {
            final String alignment = ALIGNMENTS[i];
            alignments.addView(choice(names[i], new OnClickListener() {
                @Override
                public void onClick(View view) {
                    FontSettingTab.this.listener.setPageTextAlignment(alignment);
                }
            }));
        }
    }

    /**
     * Appends the label to the panel itself, so it lands after whatever was added last.
     */
    private void label(int text) {
        TextView label = new TextView(getContext());
        label.setText(getContext().getString(text));
        addView(label);
    }

    /**
     * The row is attached before it is filled, so it sits under the label added just before it.
     */
    private LinearLayout row() {
        LinearLayout row = new LinearLayout(getContext());
        addView(row);
        return row;
    }

    /**
     * setAllCaps(false) keeps texts such as "Sans-serif" as written; the tag holds the same text
     * as the button.
     */
    private Button choice(String text, OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setAllCaps(false);
        button.setTag(text);
        button.setOnClickListener(listener);
        return button;
    }
}
