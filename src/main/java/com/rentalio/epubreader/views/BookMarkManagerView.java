/*
 * Bookmark icon button. Each constructor calls initialize, which stores the context, creates an
 * empty BookMarkVO exposed by getBookMarkVO, registers the view as its own click listener and
 * applies styling. The styling draws an icon glyph from a custom font as text, colours it from
 * ThemeManager, sets the unselected background and removes padding. On Lollipop and later it also
 * raises the view's elevation. The click handler and the configuration and visibility overrides
 * add no behaviour of their own.
 */
package com.rentalio.epubreader.views;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.iconify.Typefaces;
import com.rentalio.commons.utils.ThemeManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.datamodel.BookMarkVO;

@SuppressWarnings("NullArgumentToVariableArgMethod")
public class BookMarkManagerView extends AppCompatButton implements View.OnClickListener{

	BookMarkVO bookMark;
	Context context;

	public BookMarkManagerView(Context context) {
		super(context);
		initialize(context);
	}

	/**
	 * context is assigned before applyStyle because the font lookup there needs it.
	 */
	private void initialize(Context context) {
		this.context = context;
		bookMark = new BookMarkVO();

		setAllCaps(false);
		setOnClickListener(this);
		applyStyle();
	}

	public BookMarkVO getBookMarkVO() {
		return bookMark;
	}

	@Override
	protected void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	};

	@Override
	protected void onWindowVisibilityChanged(final int visibility) {
		super.onWindowVisibilityChanged(visibility);
	}

	public BookMarkManagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public BookMarkManagerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}


	private void applyStyle() {
		Typeface tf = null;
		String fontsPath = Utils.getFontFilePath();
		// A null or empty configured font path falls back to the bundled icon font file.
		if (fontsPath == null || fontsPath.isEmpty()) {
			tf = Typefaces.get(context, "kitabooread.ttf");
		} else {

			tf = Typefaces.get(context, fontsPath);
		}
		setAllCaps(false);
		setTypeface(tf);
		// Removing the default button drawable lets the plain unselected colour set below fill the
		// background.
		setBackgroundDrawable(null);
		setPadding(0, 0, 0, 0);
		setText(PlayerUIConstants.BM_IC_TEXT);
		// Color.parseColor throws IllegalArgumentException if the theme's icon colour string is
		// not a valid colour.
		setTextColor(Color.parseColor(ThemeManager.getInstance().getIconColor()));
		setBackgroundColor(PlayerUIConstants.BM_IC_UNSELECTED_BGC);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, PlayerUIConstants.BM_IC_FONT_SIZE);
		
		// setZ exists only from API 21, hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			setZ(1);
		}
	}

	
	
	
	@Override
	public void onClick(View v) {
	}
}
