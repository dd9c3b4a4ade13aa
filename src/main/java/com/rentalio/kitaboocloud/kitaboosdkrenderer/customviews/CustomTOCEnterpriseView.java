/*
 * Flattens a tree of entries into one list shown in a ListView, keeping the entry objects in a
 * list at the same indexes as the shown titles. On creation the list scrolls to the first entry
 * whose folio id equals the current page's. A tap goes through onEntryClick, which subclasses
 * override to send different values to the listener.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.rentalio.commons.datamodel.IPage;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;

import java.util.ArrayList;

/**
 * The table of contents of a fixed-layout book: its entries, children indented under their
 * parent; a tap on an entry tells the listener its page.
 */
public class CustomTOCEnterpriseView extends LinearLayout {

    /** Told of a tap on an entry of the table of contents. */
    public interface TocItemClickListener {
        void onTocitemClick(String title, String folioId, String prefix, boolean IsTOC, int mPageId);
    }

    /**
     * Filled in depth-first order by flatten; index i holds the entry of list row i, which both
     * clicks and the initial selection rely on.
     */
    protected final ArrayList<TableOfContentVO> entries = new ArrayList<>();
    protected final TocItemClickListener listener;
    protected final boolean isMobile;
    /**
     * Protected so a subclass can change the selection after this constructor has run.
     */
    protected final ListView list;

    public CustomTOCEnterpriseView(Context context, ArrayList<TableOfContentVO> tocData, TocItemClickListener listener,
                                   boolean isMobile, ReaderThemeSettingVo theme, IPage currentPage) {
        super(context);
        this.listener = listener;
        this.isMobile = isMobile;
        setOrientation(VERTICAL);
        ArrayList<String> titles = new ArrayList<>();
        flatten(tocData, "", titles);
        list = new ListView(context);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, titles));
        if (theme != null) {
            list.setBackgroundColor(Color.parseColor(theme.getReader().getDayMode().getTableofcontents().getPopupBackground()));
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onEntryClick(entries.get(position));
            }
        });
        addView(list, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (currentPage != null) {
            for (int i = 0; i < entries.size(); i++) {
                if (currentPage.getFolioID() != null && currentPage.getFolioID().equals(entries.get(i).getFolioID())) {
                    // Only the first match is selected; a page with no matching entry leaves the
                    // list at its top.
                    list.setSelection(i);
                    break;
                }
            }
        }
    }

    /**
     * Pre-order walk adding each entry, then its children with four more spaces of indent; e.g.
     * [A[B], C] gives titles "A", "    B", "C". A null children list ends the branch.
     */
    private void flatten(ArrayList<TableOfContentVO> tocData, String indent, ArrayList<String> titles) {
        if (tocData == null) {
            return;
        }
        for (TableOfContentVO entry : tocData) {
            entries.add(entry);
            // Falls back to the TOC title when the title is null; the click still passes getTitle,
            // which can then be null.
            titles.add(indent + (entry.getTitle() != null ? entry.getTitle() : entry.getTocTitle()));
            flatten(entry.getChildren(), indent + "    ", titles);
        }
    }

    /** A fixed-layout entry goes to its page. */
    protected void onEntryClick(TableOfContentVO entry) {
        if (listener != null) {
            // Always sends an empty prefix and true as the TOC flag.
            listener.onTocitemClick(entry.getTitle(), entry.getFolioID(), "", true, entry.getPageid());
        }
    }
}
