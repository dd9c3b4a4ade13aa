/*
 * Reuses the parent's list, then moves the selection to the first entry whose title equals the
 * trimmed chapter title, overriding the parent's folio-based selection when one matches. A tap
 * sends the entry's base URL in place of the folio id, its anchor as the prefix and the mobile
 * flag as the TOC flag.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.content.Context;

import com.rentalio.commons.datamodel.IPage;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;

import java.util.ArrayList;

/**
 * The table of contents of an EPUB: an entry goes to its chapter file and anchor; the entry of the
 * chapter being read is selected.
 */
public class CustomTOCEnterpriseViewEpub extends CustomTOCEnterpriseView {

    public CustomTOCEnterpriseViewEpub(Context context, ArrayList<TableOfContentVO> tocData, TocItemClickListener listener,
                                       boolean isMobile, ReaderThemeSettingVo theme, IPage currentPage, String chapterTitle) {
        super(context, tocData, listener, isMobile, theme, currentPage);
        for (int i = 0; i < entries.size(); i++) {
            if (chapterTitle != null && chapterTitle.trim().equals(entries.get(i).getTitle())) {
                list.setSelection(i);
                break;
            }
        }
    }

    @Override
    protected void onEntryClick(TableOfContentVO entry) {
        if (listener != null) {
            // A null anchor becomes empty, so the listener never receives null here.
            String anchor = entry.getmAnchor() != null ? entry.getmAnchor() : "";
            listener.onTocitemClick(entry.getTitle(), entry.getmBaseUrl(), anchor, isMobile, entry.getPageid());
        }
    }
}
