/*
 * Builds one row of a sharing-settings list: a name label plus two text views that act as share
 * and receive toggles. The constructor inflates the row layout, loads the reader font and applies
 * theme colors and bordered backgrounds. Both toggles send clicks to this view, which routes them
 * through toggleSelection. That method flips the matching flag on the bound Section, shows or
 * clears a marker text, and tells the HighlightListener which toggle changed.
 */
package com.rentalio.epubreader.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.iconify.Typefaces;
import com.rentalio.commons.utils.ThemeManager;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.datamodel.Section;
import com.rentalio.epubreader.interfaces.HighlightListener;

@SuppressLint("NewApi")
public class ESettingListItem extends FrameLayout implements View.OnClickListener {

    private LayoutInflater inflater;
    private View view;
    /**
     * Told after either toggle changes; when null, the Section is still updated and only the
     * callback is skipped.
     */
    private HighlightListener listener;
    /* The data bound to this component */
    private Section highlightData;
    private TextView nameView;
    private TextView shareCheckBox;
    private TextView recieveCheckBox;
    /**
     * Set by loadReaderTypeface during construction, before either toggle applies it.
     */
    private Typeface typeface = null;
    private Context context;

    @SuppressLint("NewApi")
    public ESettingListItem(final Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must be assigned before loadReaderTypeface runs, because that method reads this field
        // rather than the constructor argument.
        this.context = context;

        loadReaderTypeface();

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With this view passed as root, the layout is attached under the FrameLayout and inflate
        // returns the FrameLayout itself, so findViewById searches the inflated children.
        view = inflater.inflate(R.layout.settings_list_item, this);

        nameView = (TextView) view.findViewById(R.id.personName);
        shareCheckBox = (TextView) view.findViewById(R.id.sharecheckBox);
        shareCheckBox.setTypeface(typeface);
        shareCheckBox.setAllCaps(false);
        shareCheckBox.setTextColor(PlayerUIConstants.UD_SETTINGS_ITEM_CHECKBOX_FC);
        shareCheckBox.setOnClickListener(this);

        recieveCheckBox = (TextView) view.findViewById(R.id.recievecheckBox);
        recieveCheckBox.setTypeface(typeface);
        recieveCheckBox.setAllCaps(false);
        recieveCheckBox.setTextColor(PlayerUIConstants.UD_SETTINGS_ITEM_CHECKBOX_FC);
        recieveCheckBox.setOnClickListener(this);

        nameView.setTextColor(Color.parseColor(ThemeManager.getInstance().getTextColor()));

        // Each toggle gets its own GradientDrawable instance, so the two backgrounds do not share
        // one drawable's state.
        GradientDrawable rectangleShape = Utils.getRectAngleDrawable(0, new float[]{0, 0, 0, 0, 0, 0, 0, 0}, 2, Color.parseColor(ThemeManager.getInstance().getAccentColor()));
        shareCheckBox.setBackgroundDrawable(rectangleShape);
        GradientDrawable recieveShape = Utils.getRectAngleDrawable(0, new float[]{0, 0, 0, 0, 0, 0, 0, 0}, 2, Color.parseColor(ThemeManager.getInstance().getAccentColor()));
        recieveCheckBox.setBackgroundDrawable(recieveShape);
        // These theme text colors are applied last, so they replace the constant checkbox color
        // set earlier for both toggles.
        recieveCheckBox.setTextColor(Color.parseColor(ThemeManager.getInstance().getTextColor()));
        shareCheckBox.setTextColor(Color.parseColor(ThemeManager.getInstance().getTextColor()));
    }

    /**
     * Does nothing until a Section is bound. For example, if the share flag is false, a click sets
     * the marker text in the accent color, stores true and calls highlightSharedSelected; a second
     * click clears the text and stores false.
     */
    private void toggleSelection(TextView mCheckbox) {
        if (highlightData == null) {
            return;
        }
        // Marked on every click on either toggle, whether the flag is being turned on or off.
        highlightData.setActionTaken(true);
        if (mCheckbox.equals(shareCheckBox)) {

            if (highlightData.ishighlightSharedWithUser()) {
                mCheckbox.setText("");
                highlightData.sethighlightSharedWithUser(false);
            } else {
                mCheckbox.setText(PlayerUIConstants.UD_SHARE_ITEM_CHECKBOX_TEXT);
                mCheckbox.setTextColor(Color.parseColor(ThemeManager.getInstance().getAccentColor()));
                highlightData.sethighlightSharedWithUser(true);

            }
            // Called in both directions, so the listener must read the Section to learn the new
            // state.
            if (listener != null) {
                listener.highlightSharedSelected();
            }
        } else if (mCheckbox.equals(recieveCheckBox)) {
            if (highlightData.ishighlightRecieveWithUser()) {
                mCheckbox.setText("");
                highlightData.sethighlightRecieveWithUser(false);
            } else {
                mCheckbox.setText(PlayerUIConstants.UD_SHARE_ITEM_CHECKBOX_TEXT);
                mCheckbox.setTextColor(Color.parseColor(ThemeManager.getInstance().getAccentColor()));
                highlightData.sethighlightRecieveWithUser(true);

            }
            if (listener != null) {
                listener.highlightReceiveSelected();
            }
        }
    }


    /**
     * Uses the configured font file when its path is non-null and non-empty; otherwise it falls
     * back to the font bundled with the reader.
     */
    private void loadReaderTypeface() {
        String fontPath = com.rentalio.commons.utils.Utils.getFontFilePath();
        if (fontPath != null && !fontPath.isEmpty()) {
            typeface = Typefaces.get(context, fontPath);
        } else {
            typeface = Typefaces.get(context, "kitabooread.ttf");
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two toggles register this listener, so the cast reaches toggleSelection, which
        // tells them apart by comparing against the stored fields.
        if (v instanceof TextView) {
            toggleSelection((TextView) v);
        }
    }
}
