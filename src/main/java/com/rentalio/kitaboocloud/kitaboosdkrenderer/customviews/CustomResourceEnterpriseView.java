/*
 * Builds a single list of the book's resources. Each chapter that has any gets a header row with
 * its name, followed by its resources indented four spaces, and every external resource of the
 * book comes at the end. A list of row objects kept in step with the list of titles lets a tap
 * find what was tapped. A tap on a chapter resource goes to onTorItemClick, on an external
 * resource to onExternalResourceClick with its URL, and a tap on a chapter header does nothing.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.rentalio.commons.datamodel.IBook;
import com.rentalio.commons.datamodel.TableOfResourceVo;
import com.rentalio.commons.datamodel.UserChapterVO;
import com.rentalio.customui.Standard.TableOfExternalResourcesVo;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.customui.toc.tor.OnTORItemClick;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;

import java.util.ArrayList;

/**
 * The Resource tab of the table of contents: the book's resources chapter by chapter, then its
 * external resources; a tap on one tells the listener.
 */
public class CustomResourceEnterpriseView extends LinearLayout {
    /**
     * One entry per displayed title, at the same index: null for a chapter header, else the
     * TableOfResourceVo or TableOfExternalResourcesVo of that row.
     */
    private final ArrayList<Object> rows = new ArrayList<>();

    public CustomResourceEnterpriseView(Context context, ArrayList<UserChapterVO> chapters, IBook book,
                                        final OnTORItemClick listener, ThemeUserSettingVo theme, Typeface typeface,
                                        ReaderThemeSettingVo readerTheme) {
        super(context);
        setOrientation(VERTICAL);
        ArrayList<String> titles = new ArrayList<>();
        if (chapters != null) {
            for (UserChapterVO chapter : chapters) {
                // Chapters with a null or empty resource list get no header, so no empty headings
                // are shown.
                if (chapter.getResourcelist() == null || chapter.getResourcelist().isEmpty()) {
                    continue;
                }
                titles.add(chapter.getChapterName());
                // The null placeholder keeps rows aligned with titles; e.g. a chapter with two
                // resources adds titles [name, r1, r2] and rows [null, r1, r2].
                rows.add(null);
                for (TableOfResourceVo resource : chapter.getResourcelist()) {
                    titles.add("    " + resource.getResourceName());
                    rows.add(resource);
                }
            }
        }
        if (book != null && book.getExternalResourcesVocoll() != null) {
            for (TableOfExternalResourcesVo resource : book.getExternalResourcesVocoll()) {
                titles.add(resource.getResourceTitle());
                rows.add(resource);
            }
        }
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, titles));
        if (readerTheme != null) {
            // Color.parseColor throws IllegalArgumentException when the theme's popup background
            // is not a valid colour string.
            list.setBackgroundColor(Color.parseColor(readerTheme.getReader().getDayMode().getTableofcontents().getPopupBackground()));
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object row = rows.get(position);
                if (listener == null || row == null) {
                    return;
                }
                // Any non-null row that is not a chapter resource can only be an external
                // resource, since the constructor adds no other types.
                if (row instanceof TableOfResourceVo) {
                    listener.onTorItemClick((TableOfResourceVo) row);
                } else {
                    TableOfExternalResourcesVo resource = (TableOfExternalResourcesVo) row;
                    listener.onExternalResourceClick(resource.getUrl(), resource);
                }
            }
        });
        addView(list, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
