/*
 * Shows a list of bookmarks, each labelled with its chapter name and a colon when it has one,
 * followed by its title, and passes the tapped BookMarkVO to onTobitemClick.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.rentalio.commons.Constants.EBookType;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;

import java.util.ArrayList;

/**
 * The Bookmark tab of the table of contents: the book's bookmarks with their chapter; a tap on one
 * tells the listener.
 */
public class CustomTOBView extends LinearLayout {

    public CustomTOBView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setdata(Context context, final ArrayList<BookMarkVO> bookmarks, EBookType readerType,
                        CustomTOCEnterpriseView.TocItemClickListener tocItemClickListener, final OnTOBItemClick listener,
                        boolean isMobile, ReaderThemeSettingVo theme, ArrayList<BookMarkVO> currentBookmarks) {
        // Clears the previous list, so setdata can be called again to replace it rather than stack
        // a second list.
        removeAllViews();
        ArrayList<String> titles = new ArrayList<>();
        for (BookMarkVO bookmark : bookmarks) {
            // E.g. chapter "Intro" and title "p3" give "Intro: p3"; a null or empty chapter gives
            // just "p3". The bookmark list must not be null.
            String chapter = bookmark.getChaptername() != null && !bookmark.getChaptername().isEmpty()
                    ? bookmark.getChaptername() + ": " : "";
            titles.add(chapter + bookmark.getBookmarkTitle());
        }
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // Position indexes bookmarks directly because titles were built one per
                    // bookmark in the same order.
                    listener.onTobitemClick(bookmarks.get(position));
                }
            }
        });
        addView(list, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
