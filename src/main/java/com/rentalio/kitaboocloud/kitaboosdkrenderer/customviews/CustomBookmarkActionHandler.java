/*
 * Runs a bookmark popup whose Save and Delete buttons set the bookmark's mode and title, record
 * that an action was taken, then dismiss. The dismiss listener set in the constructor passes the
 * bookmark to each registered listener only when an action was taken and configChanged is false.
 * setBookmarkData must be called before a button is pressed, since both buttons write to the
 * stored bookmark. locateView measures the content, and showBookmark clears an untitled bookmark's
 * field before showing the popup at the given coordinates.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.rentalio.customui.bookmark.BookmarkActionHandler;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;

import java.util.ArrayList;

/**
 * The popup of a page's bookmark: its title to write, Save and Delete. When it closes its
 * listeners hear the bookmark with what is to be done with it: "N" a new one, "M" a changed
 * one, "D" one to delete. Closed without Save or Delete, nothing changes.
 */
public class CustomBookmarkActionHandler extends BookmarkActionHandler {

    /** Told of the bookmark when the popup closes. */
    public interface OnHandlerDismissListener {
        void onDismiss(BookMarkVO markVO);
    }

    private final Context context;
    private final ReaderThemeSettingVo readerTheme;
    private final ArrayList<OnHandlerDismissListener> listeners = new ArrayList<>();
    private ThemeUserSettingVo theme;
    private BookMarkVO bookmark;
    private View rootView;
    private View arrowUp;
    private View arrowDown;
    private EditText titleText;
    /**
     * Set by Save or Delete, then read and reset on each dismiss, so a later close without a
     * button press reports nothing.
     */
    private boolean actionTaken;

    public CustomBookmarkActionHandler(Context context, ReaderThemeSettingVo readerTheme) {
        super(context);
        this.context = context;
        this.readerTheme = readerTheme;
        // The views are built before any bookmark is set, so no title is filled in at this point.
        setAlertLayout(R.layout.bookmark_alert_new);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                boolean taken = actionTaken;
                // Cleared before the early return, so a report that was held back does not carry
                // over into the next close.
                actionTaken = false;
                // configChanged comes from the base class, and when true it also stops the report.
                if (bookmark == null || configChanged || !taken) {
                    return;
                }
                // Iterates over a copy, so a listener may add listeners while being notified
                // without breaking the loop.
                for (OnHandlerDismissListener listener : new ArrayList<>(listeners)) {
                    listener.onDismiss(bookmark);
                }
            }
        });
    }

    public void setTheme(ThemeUserSettingVo theme) {
        this.theme = theme;
    }

    public void setBookmarkData(BookMarkVO bookmark) {
        this.bookmark = bookmark;
        if (titleText != null && bookmark != null) {
            titleText.setText(bookmark.getBookmarkTitle());
        }
    }

    /** Builds the popup from the given layout. */
    public void setAlertLayout(int layout) {
        rootView = LayoutInflater.from(context).inflate(layout, null);
        arrowUp = rootView.findViewById(R.id.arrow_up);
        arrowDown = rootView.findViewById(R.id.arrow_down);
        titleText = rootView.findViewById(R.id.bookmark_text);
        if (bookmark != null) {
            titleText.setText(bookmark.getBookmarkTitle());
        }
        Button save = rootView.findViewById(R.id.bookmark_save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String title = titleText.getText().toString().trim();
                if (TextUtils.isEmpty(title)) {
                    // A blank title becomes the default bookmark string.
                    title = context.getString(R.string.toc_bookmark);
                }
                // Decided before the new title is written, so it sees the old one. No old title,
                // or a local id of 0 or less, means new ("N"); anything else means changed ("M").
                // For example, local id 5 titled "Intro" gives "M".
                bookmark.setMode(TextUtils.isEmpty(bookmark.getBookmarkTitle()) || bookmark.getLocalID() <= 0 ? "N" : "M");
                bookmark.setBookmarkTitle(title);
                actionTaken = true;
                dismiss();
            }
        });
        Button delete = rootView.findViewById(R.id.bookmark_delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bookmark.setMode("D");
                // A deleted bookmark keeps no title.
                bookmark.setBookmarkTitle("");
                actionTaken = true;
                dismiss();
            }
        });
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the title field can take keyboard input.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public View getArrowUp() {
        return arrowUp;
    }

    public View getArrowDown() {
        return arrowDown;
    }

    public View getRootView() {
        return rootView;
    }

    public void addOnHandlerDismissListener(OnHandlerDismissListener listener) {
        listeners.add(listener);
    }

    /** Lays the popup out for the bookmark it points at. */
    public void locateView(View anchor) {
        // Measures the content with no bounds so its size is known when placing it; nothing is
        // positioned here.
        rootView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    }

    /** Shows the popup at the given screen place. */
    public void showBookmark(View anchor, int[] location) {
        // Clears the field for an untitled bookmark, so a new bookmark opens with an empty field.
        setMode(bookmark);
        // location holds x then y, and with no gravity they place the popup's top left corner.
        showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1]);
    }

    /** A bookmark with no title yet is shown ready to be added. */
    private void setMode(BookMarkVO bookmark) {
        if (bookmark != null && TextUtils.isEmpty(bookmark.getBookmarkTitle())) {
            titleText.setText("");
        }
    }
}
