/*
 * Flattens the book's ELPS list and then its TEKS list into one list of titles, depth-first,
 * adding four spaces of indent per level, and shows them as plain rows in a ListView. A null book
 * gives an empty list.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.toc_standards;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.rentalio.commons.datamodel.IBook;
import com.rentalio.customui.Standard.StandardResourceVo;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;

import java.util.ArrayList;

/**
 * The Standard tab of the table of contents: the book's ELPS and TEKS standards, each with the
 * standards nested under it.
 */
public class CustomStandardEnterpriseView extends LinearLayout {

    public CustomStandardEnterpriseView(Context context, ThemeUserSettingVo theme, IBook book) {
        super(context);
        setOrientation(VERTICAL);
        ArrayList<String> titles = new ArrayList<>();
        if (book != null) {
            add(titles, book.getTableOfELPSVo(), "");
            add(titles, book.getTableOfTEKSVo(), "");
        }
        ListView list = new ListView(context);
        list.setBackgroundColor(Color.WHITE);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, titles));
        addView(list, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Recursive walk: a parent "A" with child "B" and grandchild "C" gives "A", "    B", "
     * C"; a null list at any level ends that branch.
     */
    private static <T extends StandardResourceVo<T>> void add(ArrayList<String> titles, ArrayList<T> standards, String indent) {
        if (standards == null) {
            return;
        }
        for (T standard : standards) {
            titles.add(indent + standard.getResourceTitle());
            add(titles, standard.getChildren(), indent + "    ");
        }
    }
}
