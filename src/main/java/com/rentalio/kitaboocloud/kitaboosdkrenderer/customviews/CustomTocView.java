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
import android.widget.TabHost;
import android.widget.TabWidget;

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
    private LinkedHashMap<String, String> tabs = new LinkedHashMap<>();
    private CustomTOCEnterpriseView.TocItemClickListener itemClickListener;
    private CustomTocListner viewListener;
    private ReaderThemeSettingVo theme;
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
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        return buildTabs(getContext(), tabs, viewListener, itemClickListener, theme);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(width, height);
            getDialog().getWindow().setGravity(Gravity.START | Gravity.TOP);
        }
    }

    /** The tabs of the panel, each tab's content asked of the host when it is first shown. */
    static View buildTabs(Context context, LinkedHashMap<String, String> tabs, final CustomTocListner viewListener,
                          final CustomTOCEnterpriseView.TocItemClickListener itemClickListener, ReaderThemeSettingVo theme) {
        TabHost tabHost = new TabHost(context, null);
        tabHost.setId(android.R.id.tabhost);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        TabWidget tabWidget = new TabWidget(context);
        tabWidget.setId(android.R.id.tabs);
        FrameLayout content = new FrameLayout(context);
        content.setId(android.R.id.tabcontent);
        column.addView(tabWidget, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        column.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tabHost.addView(column, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tabHost.setup();
        if (theme != null) {
            tabHost.setBackgroundColor(Color.parseColor(theme.getReader().getDayMode().getTableofcontents().getPopupBackground()));
        }
        for (final Map.Entry<String, String> tab : tabs.entrySet()) {
            tabHost.addTab(tabHost.newTabSpec(tab.getKey()).setIndicator(tab.getValue()).setContent(new TabHost.TabContentFactory() {
                @Override
                public View createTabContent(String tag) {
                    return viewListener.returnTabView(tab.getKey(), itemClickListener);
                }
            }));
        }
        if (viewListener != null) {
            viewListener.initialiseTabHost(tabHost);
            viewListener.setTocLayout(tabHost);
        }
        return tabHost;
    }
}
