package com.rentalio.kitaboocloud.helpscreen;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.rentalio.commons.iconify.Typefaces;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.common.HelpVo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The help overlay of the bookshelf and the reader: over a dimmed screen each hint shows the
 * control's icon where the control is and what it does beside it. The hints come as pages under
 * "coll" (page 0, then page 1); a tap shows the next page, the last one closes the help.
 */
public class HelpScreenActivity extends AppCompatActivity implements View.OnClickListener {

    private HashMap<Integer, ArrayList<HelpVo>> mHelpPages;
    private FrameLayout mContainer;
    private int mPage = -1;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_screen);
        mContainer = (FrameLayout) findViewById(R.id.help_screen_container);
        mContainer.setOnClickListener(this);
        mHelpPages = (HashMap<Integer, ArrayList<HelpVo>>) getIntent().getSerializableExtra("coll");
        if (mHelpPages == null) {
            mHelpPages = new HashMap<Integer, ArrayList<HelpVo>>();
        }
        showNextPage();
    }

    @Override
    public void onClick(View view) {
        showNextPage();
    }

    /** Shows the next page that holds hints; past the last one the help closes. */
    private void showNextPage() {
        for (mPage++; mPage <= 1; mPage++) {
            ArrayList<HelpVo> hints = mHelpPages.get(mPage);
            if (hints != null && !hints.isEmpty()) {
                mContainer.removeAllViews();
                for (HelpVo hint : hints) {
                    addHint(hint);
                }
                return;
            }
        }
        finish();
    }

    private void addHint(HelpVo hint) {
        TextView icon = new TextView(this);
        icon.setText(hint.getIconText());
        icon.setTextSize(TypedValue.COMPLEX_UNIT_PX, hint.getIconSize());
        icon.setTextColor(Color.WHITE);
        icon.setGravity(Gravity.CENTER);
        if (hint.isReaderIcon()) {
            icon.setTypeface(Typefaces.get(this, "kitabooread.ttf"));
        } else if (hint.isShelfIcon()) {
            icon.setTypeface(Typefaces.get(this, getResources().getString(R.string.kitaboo_bookshelf_font_file_name)));
        }
        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(hint.getWidth(), hint.getHeight());
        iconParams.leftMargin = hint.getX();
        iconParams.topMargin = hint.getY();
        mContainer.addView(icon, iconParams);

        TextView text = new TextView(this);
        text.setText(hint.getTextResId());
        text.setTextColor(Color.WHITE);
        FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Icons stand close together: each label takes a row of its own beside them (under those in
        // the screen's upper half, over those in its lower half, as the bottom bar's), and moves left
        // from its icon as far as it needs to fit on the screen on one line.
        text.measure(0, 0);
        int row = mContainer.getChildCount() / 2 * text.getMeasuredHeight();
        textParams.leftMargin = Math.min(hint.getX(), getResources().getDisplayMetrics().widthPixels - text.getMeasuredWidth());
        textParams.topMargin = hint.getY() < getResources().getDisplayMetrics().heightPixels / 2 ? hint.getY() + hint.getHeight() + row : hint.getY() - text.getMeasuredHeight() - row;
        mContainer.addView(text, textParams);
    }

    @Override
    public void finish() {
        // The reader holds back its own help while this one shows.
        ActionbarUtils.INSTANCE.setIsHelpScreenVisible(false);
        // The shelf clears the dark layer it holds behind the help.
        setResult(RESULT_OK, new Intent().putExtra("closeMainLayout", true));
        super.finish();
    }
}
