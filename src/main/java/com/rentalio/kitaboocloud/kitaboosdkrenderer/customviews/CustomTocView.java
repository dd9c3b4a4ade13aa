/*
 * A dialog that lays out a row of tab titles over one content area, taking the tab list from
 * setData and each tab's content view from the CustomTocListner host. The setters store fields
 * that onCreateView and onStart read, so they must be called before the dialog is shown. Tabs
 * appear in the map's insertion order, and the first is shown on creation. Tapping a title asks
 * the host for that tab's view again and swaps it in. In onStart the window is sized by setParams,
 * full screen by default, and pinned to the top start corner.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.rentalio.commons.Constants.EBookType;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The table of contents panel on a phone: one tab per entry of its data (the key names the tab to
 * the host, the value is its title), each tab's content given by the host.
 */
public class CustomTocView extends DialogFragment {
    /**
     * A LinkedHashMap keeps tabs in the order they were put in, which fixes both the title order
     * and which tab opens first. setData must not pass null, since buildTabs iterates it.
     */
    private LinkedHashMap<String, String> tabs = new LinkedHashMap<>();
    private CustomTOCEnterpriseView.TocItemClickListener itemClickListener;
    private CustomTocListner viewListener;
    private ReaderThemeSettingVo theme;
    /**
     * MATCH_PARENT until setParams is called; applied in onStart.
     */
    private int width = ViewGroup.LayoutParams.MATCH_PARENT;
    private int height = ViewGroup.LayoutParams.MATCH_PARENT;
    private EBookType readerType;
    private boolean isMobile;

    public static CustomTocView newInstance(String tag, View anchor, EBookType readerType, boolean isMobile) {
        CustomTocView view = new CustomTocView();
        view.readerType = readerType;
        view.isMobile = isMobile;
        return view;
    }

    public void setitemclickListener(CustomTOCEnterpriseView.TocItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setviewlistner(CustomTocListner listener) {
        this.viewListener = listener;
    }

    public void setThemeColor(ReaderThemeSettingVo theme) {
        this.theme = theme;
    }

    public void setData(LinkedHashMap<String, String> tabs) {
        this.tabs = tabs;
    }

    public void setParams(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            // The title bar has to be removed before the dialog's content is set, which is why it
            // happens here rather than in onStart.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        return buildTabs(getContext(), tabs, viewListener, itemClickListener, theme);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Applied once the dialog has started, after the content has been attached to its
            // window.
            getDialog().getWindow().setLayout(width, height);
            getDialog().getWindow().setGravity(Gravity.START | Gravity.TOP);
        }
    }

    /** The tabs of the panel: a row of tab titles over the content of the tab chosen, asked of the host. */
    static View buildTabs(Context context, LinkedHashMap<String, String> tabs, final CustomTocListner viewListener,
                          final CustomTOCEnterpriseView.TocItemClickListener itemClickListener, ReaderThemeSettingVo theme) {
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        if (theme != null) {
            column.setBackgroundColor(Color.parseColor(theme.getReader().getDayMode().getTableofcontents().getPopupBackground()));
        }
        LinearLayout titles = new LinearLayout(context);
        final FrameLayout content = new FrameLayout(context);
        content.setId(android.R.id.tabcontent);
        column.addView(titles, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        column.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        for (final Map.Entry<String, String> tab : tabs.entrySet()) {
            TextView title = new TextView(context);
            title.setText(tab.getValue());
            // The key is stored as the view's tag, so the title view carries the key the host
            // knows the tab by.
            title.setTag(tab.getKey());
            title.setPadding(24, 16, 24, 16);
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The host is asked for the tab's view again on every tap, even for the tab
                    // already shown.
                    showTab(content, tab.getKey(), viewListener, itemClickListener);
                }
            });
            titles.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        if (!tabs.isEmpty()) {
            // The first key in insertion order opens by default; with no tabs the content area
            // stays empty.
            showTab(content, tabs.keySet().iterator().next(), viewListener, itemClickListener);
        }
        if (viewListener != null) {
            // The host also gets the whole column, separately from the returned view.
            viewListener.setTocLayout(column);
        }
        return column;
    }

    private static void showTab(FrameLayout content, String key, CustomTocListner viewListener,
                                CustomTOCEnterpriseView.TocItemClickListener itemClickListener) {
        // Removing first keeps only one tab's view in the frame; if there is no host the frame is
        // simply left empty.
        content.removeAllViews();
        if (viewListener != null) {
            content.addView(viewListener.returnTabView(key, itemClickListener));
        }
    }
}
