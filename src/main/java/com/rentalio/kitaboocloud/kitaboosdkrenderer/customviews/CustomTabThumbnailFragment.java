/*
 * Builds its whole view in onCreateView: a control row with the two history buttons, a page number
 * field and Go, above a horizontal strip with one tappable label per thumbnail. Values from
 * newInstance and the setters are plain fields read only when the view is built, so
 * showHistoryButtons and setThumbListener must be called before the fragment's view is created.
 * Every control reports to the listener. Once the view is built, the listener also receives both
 * history buttons and the root view.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.rentalio.customui.thumbnails.ThumbnailVO;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;

import java.util.ArrayList;

/**
 * The thumbnail panel of a fixed-layout book on a tablet: the pages chapter by chapter (a tap goes
 * to the page), a page number field with Go, and the back and forward history buttons.
 */
public class CustomTabThumbnailFragment extends Fragment {
    /**
     * Never null: newInstance replaces a null list with an empty one.
     */
    private ArrayList<ThumbnailVO> chapters = new ArrayList<>();
    private String thumbnailPath;
    /**
     * A flat index over all labels in the strip, counted across chapters, not within one.
     */
    private int currentIndex;
    private int totalPages;
    private boolean showHistoryButtons;
    private ReaderThemeSettingVo theme;
    private CustomThumbnailsListner listener;

    /**
     * Stores the chapters, thumbnail path, current index and total page count on the new fragment.
     */
    public static CustomTabThumbnailFragment newInstance(String tag, ArrayList<ThumbnailVO> chapters, String thumbnailPath,
                                                         int currentIndex, int currentIndexLandscape1, int currentIndexLandscape2, int totalPages) {
        CustomTabThumbnailFragment fragment = new CustomTabThumbnailFragment();
        fragment.chapters = chapters != null ? chapters : new ArrayList<ThumbnailVO>();
        fragment.thumbnailPath = thumbnailPath;
        fragment.currentIndex = currentIndex;
        fragment.totalPages = totalPages;
        return fragment;
    }

    public void setThemeColor(ReaderThemeSettingVo theme) {
        this.theme = theme;
    }

    public void showHistoryButtons(boolean show) {
        showHistoryButtons = show;
    }

    public void setThumbListener(CustomThumbnailsListner listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.parseColor("#F2F2F2"));
        LinearLayout controls = new LinearLayout(getContext());
        controls.setGravity(Gravity.CENTER_VERTICAL);
        Button previous = new Button(getContext());
        previous.setId(R.id.thumbnail_history_previous);
        previous.setText("\u25C0");
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.NavigatePreviousPage();
                }
            }
        });
        Button next = new Button(getContext());
        next.setId(R.id.thumbnail_history_next);
        next.setText("\u25B6");
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.NavigateNextPage();
                }
            }
        });
        // Hidden buttons are GONE rather than INVISIBLE, so they take no room in the row.
        previous.setVisibility(showHistoryButtons ? View.VISIBLE : View.GONE);
        next.setVisibility(showHistoryButtons ? View.VISIBLE : View.GONE);
        controls.addView(previous);
        controls.addView(next);
        final EditText pageNumber = new EditText(getContext());
        pageNumber.setId(R.id.thumbnail_page_number);
        // With totalPages 120 the hint reads the pages string followed by " 1-120".
        pageNumber.setHint(getString(R.string.pages) + " 1-" + totalPages);
        // Zero width with weight 1 lets the field take all the room the buttons leave.
        controls.addView(pageNumber, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        Button go = new Button(getContext());
        go.setId(R.id.thumbnail_go);
        go.setText(getString(R.string.go));
        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is passed on trimmed but unparsed, so checking that it is a number in
                // range is left to the listener; blank input sends nothing.
                String number = pageNumber.getText().toString().trim();
                if (listener != null && !number.isEmpty()) {
                    listener.onGotoClick(number);
                }
            }
        });
        controls.addView(go);
        root.addView(controls);
        HorizontalScrollView scroll = new HorizontalScrollView(getContext());
        LinearLayout pages = new LinearLayout(getContext());
        pages.setId(R.id.thumbnail_pages);
        // Counts labels across every chapter to compare with currentIndex; e.g. chapters of 3 and
        // 2 pages with currentIndex 4 mark the second page of the second chapter.
        int index = 0;
        for (ThumbnailVO chapter : chapters) {
            // A phone is given the pages themselves, a tablet the chapters with their pages.
            ThumbnailVO[] chapterPages = chapter.getPageColl() != null ? chapter.getPageColl() : new ThumbnailVO[]{chapter};
            for (final ThumbnailVO page : chapterPages) {
                TextView thumb = new TextView(getContext());
                // Only the first page of a chapter carries the chapter name; the others start with
                // a blank line, so every label has two lines. getChapterName must not return null.
                thumb.setText((page == chapterPages[0] && !chapter.getChapterName().isEmpty()
                        ? chapter.getChapterName() + "\n" : "\n") + page.getFolioID());
                thumb.setGravity(Gravity.CENTER);
                thumb.setPadding(24, 24, 24, 24);
                // Light grey marks the current page, white the rest.
                thumb.setBackgroundColor(index == currentIndex ? Color.LTGRAY : Color.WHITE);
                thumb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            // Sends the page id, not the folio id shown on the label.
                            listener.ThumbnailpageNavigation(page.getPageID());
                        }
                    }
                });
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(8, 8, 8, 8);
                pages.addView(thumb, params);
                index++;
            }
        }
        scroll.addView(pages);
        root.addView(scroll);
        // Called only after the view is complete, so the listener gets fully built buttons and
        // root; a listener set later never receives them.
        if (listener != null) {
            listener.onPageHistoryButtonsCreated(previous, next);
            listener.onThumbnailViewCreated(root);
        }
        return root;
    }
}
