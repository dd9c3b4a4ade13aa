/*
 * Extends the platform SearchView and reaches its inner views by looking up the platform ids
 * search_src_text, search_plate, search_close_btn and search_mag_icon by name at run time. When a
 * lookup finds no view it gives null, and the methods that check for it then do nothing. The
 * listener hears a tap on the text field, which setListener wires, and a tap on the text glyph
 * that setCloseIconColor puts in place of the platform close button. The glyph view is built on
 * the first setCloseIconColor call; later calls change only its text, colour and visibility.
 */
package com.rentalio.customui.views;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.rentalio.customui.playerTheme.ThemeUserSettingVo;

/**
 * The reader's search field: a search view whose close item clears the search and whose text
 * field tells the host when it is tapped.
 */
public class KitabooSearchView extends SearchView {

    /** The reader screen's side of the search field. */
    public interface SearchActionListener {
        /**
         * Called when the close glyph is tapped.
         */
        void onSearchDialogCancel();

        /**
         * Called when the text field is tapped.
         */
        void onSearchTextClick();

        void updateCurrentPositionOfPageSearchData(int pageNumber);
    }

    /**
     * Used to build the close glyph, so setContext must come before the first setCloseIconColor to
     * take effect there.
     */
    private Context context;
    private ThemeUserSettingVo theme;
    private SearchActionListener listener;
    private TextView closeText;
    /**
     * The visible flag of the last setCloseIconColor call, read by the text watcher on every
     * change to the query.
     */
    private boolean closeShown;

    public KitabooSearchView(Context context) {
        super(context);
        this.context = context;
    }

    public KitabooSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setTheme(ThemeUserSettingVo theme) {
        this.theme = theme;
    }

    public void setListener(SearchActionListener listener) {
        this.listener = listener;
        // Each call installs a new click listener on the text field. The listener is read through
        // the field when the tap happens, so a listener set later is the one that hears it.
        EditText text = getSearchEditText();
        if (text != null) {
            text.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (KitabooSearchView.this.listener != null) {
                        KitabooSearchView.this.listener.onSearchTextClick();
                    }
                }
            });
        }
    }

    /**
     * Shows the close item as the given glyph in the given colour and size (dp), centred, while there is a
     * query; a tap on it cancels the search.
     */
    public void setCloseIconColor(int color, boolean visible, int width, int height, String glyph) {
        // The first call detaches the platform close button; on later calls it is already
        // detached, this lookup finds nothing and the step is skipped.
        ImageView close = findViewById(getResources().getIdentifier("android:id/search_close_btn", null, null));
        if (close != null) {
            // SearchView shows its own close button again on each change of the query: the glyph
            // takes its place.
            ((ViewGroup) close.getParent()).removeView(close);
        }
        // Stored before the watcher is added, because the watcher reads it.
        closeShown = visible;
        // Built only once, so width and height count only on the first call.
        if (closeText == null) {
            closeText = new TextView(context);
            closeText.setGravity(Gravity.CENTER);
            closeText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onSearchDialogCancel();
                    }
                }
            });
            // Without the plate, the glyph is built but never added to the layout.
            ViewGroup plate = getSearchPlate();
            if (plate != null) {
                float density = getResources().getDisplayMetrics().density;
                // The size is given in dp. Example: 24 dp at density 2.75 gives 66 px.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (width * density), (int) (height * density));
                params.gravity = Gravity.CENTER_VERTICAL;
                plate.addView(closeText, params);
            }
            getSearchEditText().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Example: with the flag on, typing "a" shows the glyph and clearing the text
                    // hides it; with the flag off it stays hidden.
                    closeText.setVisibility(closeShown && s.length() > 0 ? VISIBLE : GONE);
                }
            });
        }
        closeText.setText(glyph);
        closeText.setTextColor(color);
        // Set here as well, because the watcher only runs when the text changes, and the query may
        // already hold text.
        closeText.setVisibility(visible && getQuery().length() > 0 ? VISIBLE : GONE);
    }

    /** Hides the magnifier shown in front of the text. */
    public void removeSearchIcon() {
        // Both the drawable and the view are cleared, so the icon takes no space.
        ImageView icon = findViewById(getResources().getIdentifier("android:id/search_mag_icon", null, null));
        if (icon != null) {
            icon.setImageDrawable(null);
            icon.setVisibility(GONE);
        }
    }

    public void changeSearchPlateBackground(int color) {
        ViewGroup plate = getSearchPlate();
        if (plate != null) {
            // Replaces the plate's own background, including its underline, with a flat colour.
            plate.setBackground(new ColorDrawable(color));
        }
    }

    /** The hint, background, hint colour and text colour of the text field. */
    public void setUpSearchEditText(String hint, int backgroundColor, int hintColor, int textColor) {
        EditText text = getSearchEditText();
        if (text != null) {
            text.setHint(hint);
            text.setBackgroundColor(backgroundColor);
            text.setHintTextColor(hintColor);
            text.setTextColor(textColor);
            // Every call resets the text to 16 sp in the default typeface, whatever was set
            // before.
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            text.setTypeface(Typeface.DEFAULT);
        }
    }

    private EditText getSearchEditText() {
        View view = findViewById(getResources().getIdentifier("android:id/search_src_text", null, null));
        // The instanceof check also returns null when the id is missing or names a view of another
        // type.
        return view instanceof EditText ? (EditText) view : null;
    }

    private ViewGroup getSearchPlate() {
        View view = findViewById(getResources().getIdentifier("android:id/search_plate", null, null));
        return view instanceof ViewGroup ? (ViewGroup) view : null;
    }
}
