package com.rentalio.customui.printPage;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.rentalio.commons.datamodel.IPage;

/**
 * The print icon shown on a page: it knows the page it prints.
 */
public class PrintPageIconView extends AppCompatTextView {

    private IPage pageDetail;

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
}
