package com.rentalio.customui.bookmark;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;

import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.iconify.Typefaces;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.interfaces.BoomarkActionListner;
import com.rentalio.epubreader.R;

/**
 * class of bookmark functionality
 *
 */
public class BookMarkView extends Button implements View.OnClickListener {

    public BookMarkView(Context context) {
        super(context);
        initView(context);
    }

    public BookMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BookMarkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private Typeface typeface;
    Context context;
    BoomarkActionListner actionListener;
    BookMarkVO bookmarkData;
    Boolean bookmarkAvailable = true;
    BookmarkActionHandler bookmarkHandler;

    /**
     * Every constructor ends here, so the click listener is set whatever constructor the view was
     * built with.
     */
    private void initView(Context context) {
        this.context = context;
        setAllCaps(false);

        // The return value is discarded, so this line only has whatever effect the call itself
        // has.
        KitabooSDKModel.getInstance().getThemeUserSettingVo();

        setOnClickListener(this);

    }

    public void destroy() {
        if (bookmarkHandler != null) {
            bookmarkHandler.dismiss();
        }
    }

    public BookMarkVO getData() {
        return this.bookmarkData;
    }

    /**
     * Unboxes the Boolean field. It starts as true and is only ever set from primitive values, so
     * it is never null here.
     */
    public boolean isBookmarkavailable() {
        return this.bookmarkAvailable;
    }

    @Override
    public void onClick(View view) {
        if (this.actionListener != null) {
            this.actionListener.onBookmarkTap(view);
        }
    }

    /**
     * Shows the added bookmark icon when the data has a title and the
     * bookmark is available, otherwise the default icon, each in its
     * configured color or the fallback color.
     */
    public void setBookMarkVisibility() {

        // Needs bookmarkData to have been set through setData or setDataDummy first, or this
        // throws a NullPointerException. An empty or null title shows the default icon even when
        // the bookmark is available.
        if (!TextUtils.isEmpty(bookmarkData.getBookmarkTitle()) && bookmarkAvailable) {
            this.setText(PlayerUIConstants.BM_IC_ADDED_TEXT);

            // The SDK color must be a non-null, valid color string. An empty value falls back to
            // gray, but a malformed one makes parseColor throw.
            if (!SDKManager.getInstance().getBookmarkIconColor().isEmpty()) {
                setTextColor(Color.parseColor(SDKManager.getInstance().getBookmarkIconColor()));
            } else {
                setTextColor(Color.parseColor("#a9a9a9"));
            }

        } else {
            this.setText(PlayerUIConstants.BM_IC_TEXT);

            // Follows the same empty-string fallback as the added-icon branch, but reads the
            // default icon color instead.
            if (!SDKManager.getInstance().getDefaultBookmarkIconColor().isEmpty()) {
                setTextColor(Color.parseColor(SDKManager.getInstance().getDefaultBookmarkIconColor()));
            } else {
                setTextColor(Color.parseColor("#a9a9a9"));
            }

        }

    }

    /**
     * sets the bookmark data and updates the icon
     *
     * @param bookMarkVO2 data
     */
    public void setData(BookMarkVO bookMarkVO2) {
        this.bookmarkData = bookMarkVO2;
        setBookMarkVisibility();
    }

    /**
     * sets the bookmark data and availability and updates the icon
     *
     * @param bookMarkVo2 data
     * @param isBookmarkAvailable whether the bookmark is available
     */
    public void setData(BookMarkVO bookMarkVo2, boolean isBookmarkAvailable) {
        // Availability is set before calling setBookMarkVisibility, so the icon is drawn with the
        // new value.
        this.bookmarkAvailable = isBookmarkAvailable;
        this.bookmarkData = bookMarkVo2;
        setBookMarkVisibility();
    }

    /**
     * for empty bookmark view initialisations; does not update the icon
     *
     * @param bookMarkVo2 data
     * @param bookmarkAvailable2 whether the bookmark is available
     */
    public void setDataDummy(BookMarkVO bookMarkVo2, boolean bookmarkAvailable2) {
        // This only stores the values and leaves the icon as it was. Call setBookMarkVisibility
        // later to refresh it.
        this.bookmarkAvailable = bookmarkAvailable2;
        this.bookmarkData = bookMarkVo2;
    }

    /**
     * Call this function with parameters you want to set to bookmark text
     * gravity
     *
     * @param value gravity
     */
    public void setGravitytoBookmark(int value) {
        setGravity(value);
    }

    /**
     * sets the bookmark resource id on the given view
     *
     * @param bookmarkView view to receive the id
     */
    public void setResourceId(View bookmarkView) {
        bookmarkView.setId(R.id.action_bookmark);
    }

    /**
     * Call this before the data setters. It resets the text to the default icon and the color to
     * gray, so calling it afterwards would undo an added-icon state. A null or empty name falls
     * back to the bundled font.
     */
    public void setUpIconFonts(String iconFont) {
        if (iconFont != null && !iconFont.isEmpty()) {
            typeface = Typefaces.get(this.context, iconFont);
        } else {
            typeface = Typefaces.get(this.context, "kitabooread.ttf");
        }
        setAllCaps(false);
        setTypeface(typeface);
        setPadding(0, 0, 0, 0);
        setBackgroundColor(PlayerUIConstants.BM_IC_UNSELECTED_BGC);
        setText(PlayerUIConstants.BM_IC_TEXT);

        setTextSize(TypedValue.COMPLEX_UNIT_SP, PlayerUIConstants.BM_IC_FONT_SIZE);
        setTextColor(Color.parseColor("#a9a9a9"));

        // setZ exists only on API 21 and above. Older devices get no elevation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            float elevation = 1;
            setZ(elevation);
        }
    }

    /**
     * sets the listener notified when the bookmark view is tapped
     *
     * @param actionListener listener
     */
    public void setlistner(BoomarkActionListner actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * shows the default (not added) bookmark icon
     */
    public void setmBookmarkUnavailable() {
        setText(PlayerUIConstants.BM_IC_TEXT);

        // Uses the same color rule as the not-added branch of setBookMarkVisibility. The
        // difference is that this leaves bookmarkAvailable and the data unchanged.
        if (!SDKManager.getInstance().getDefaultBookmarkIconColor().isEmpty()) {
            setTextColor(Color.parseColor(SDKManager.getInstance().getDefaultBookmarkIconColor()));
        } else {
            setTextColor(Color.parseColor("#a9a9a9"));
        }

    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Passing false tells the handler that this dismissal comes from a visibility change and
        // not from a configuration change.
        if (bookmarkHandler != null) {
            bookmarkHandler.setConfigChanged(false);
            bookmarkHandler.dismiss();
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The handler is flagged before it is dismissed, so it can tell this dismissal apart from
        // one caused by a visibility change.
        if (bookmarkHandler != null) {
            bookmarkHandler.setConfigChanged(true);
            bookmarkHandler.dismiss();
        }
    }

}
