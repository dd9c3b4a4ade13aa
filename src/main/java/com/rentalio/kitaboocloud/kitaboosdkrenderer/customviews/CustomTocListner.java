package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.view.View;
import android.widget.TabHost;

/**
 * Gives the table of contents panel the view of each of its tabs.
 */
public interface CustomTocListner {
    /** The content of the tab with the given title. */
    View returnTabView(String titleString, CustomTOCEnterpriseView.TocItemClickListener tocItemClickListener);

    void setTocLayout(View view);

    void initialiseTabHost(TabHost tabHost);
}
