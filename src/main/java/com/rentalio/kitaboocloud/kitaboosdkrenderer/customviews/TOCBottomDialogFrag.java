/*
 * Shows the table of contents in a bottom sheet whose whole content comes from
 * CustomTocView.buildTabs. The tab map, both listeners and the theme are stored by setters and
 * read once in onCreateView. They must therefore be set before the view is created, and later
 * changes do not rebuild a view already shown.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;

import java.util.LinkedHashMap;

/**
 * The table of contents panel on a tablet: a bottom sheet with one tab per entry of its data, each
 * tab's content given by the host.
 */
public class TOCBottomDialogFrag extends BottomSheetDialogFragment {
    /**
     * Starts empty, so a sheet created before setData gets an empty map; a LinkedHashMap iterates
     * in insertion order.
     */
    private LinkedHashMap<String, String> tabs = new LinkedHashMap<>();
    private CustomTOCEnterpriseView.TocItemClickListener itemClickListener;
    private CustomTocListner viewListener;
    private ReaderThemeSettingVo theme;

    public static TOCBottomDialogFrag newInstance(String tag, View anchor, EBookType readerType, boolean isMobile) {
        return new TOCBottomDialogFrag();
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

    /**
     * Takes effect only if called before onCreateView runs.
     */
    public void setData(LinkedHashMap<String, String> tabs) {
        this.tabs = tabs;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return CustomTocView.buildTabs(getContext(), tabs, viewListener, itemClickListener, theme);
    }
}
