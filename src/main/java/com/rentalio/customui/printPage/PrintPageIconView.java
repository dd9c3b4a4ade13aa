package com.rentalio.customui.printPage;

import android.content.Context;
import android.util.AttributeSet;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.iconify.Typefaces;
import com.rentalio.customui.interfaces.PrintPageActionListner;
import com.rentalio.epubreader.R;

/**
 * The print icon shown on a page: it knows the page it prints, and a tap on it tells its listener.
 */
public class PrintPageIconView extends AppCompatTextView implements View.OnClickListener {

    private IPage pageDetail;
    private PrintPageActionListner listener;

    public PrintPageIconView(Context context) {
        super(context);
    }

    public PrintPageIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IPage getPageDetail() {
        return pageDetail;
    }

    public void setData(IPage pageDetail) {
        this.pageDetail = pageDetail;
    }

    /** Gives the view the print icon's id. */
    public void setResourceId(View printView) {
        printView.setId(R.id.action_print_page);
    }

    /** Shows the print glyph in the given icon font. */
    public void setUpIconFonts(String iconFont) {
        setTypeface(Typefaces.get(getContext(), iconFont != null && !iconFont.isEmpty() ? iconFont : "kitabooread.ttf"));
        setAllCaps(false);
        setText("\u2399");
    }

    public void setlistner(PrintPageActionListner listener) {
        this.listener = listener;
        setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onPrintPageTap(this);
        }
    }

    /** The folio (display number) of the page the icon prints. */
    public String getmFolioId() {
        return pageDetail != null ? pageDetail.getFolioID() : "";
    }

    /** The left edge, in screen pixels, of the page the icon sits on. */
    public int getLeftP() {
        View page = (View) getParent();
        int[] location = new int[2];
        if (page != null) {
            page.getLocationOnScreen(location);
        }
        return Math.max(0, location[0]);
    }

    /** The width in pixels of the page the icon sits on. */
    public int getWidthP() {
        View page = (View) getParent();
        return page != null && page.getWidth() > 0 ? page.getWidth() : getResources().getDisplayMetrics().widthPixels;
    }
}
