package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.view.Gravity;
import android.view.View;

/**
 * My Data on a tablet: the same panel, a dialog by the item that opened it.
 */
public class CustomMyDataTabDialogFragment extends CustomMyDataFragment {

    public static CustomMyDataTabDialogFragment newInstance(String tag, View anchor, boolean isMobile) {
        CustomMyDataTabDialogFragment fragment = new CustomMyDataTabDialogFragment();
        fragment.isMobile = isMobile;
        fragment.setParams((int) (anchor != null ? anchor.getResources().getDisplayMetrics().widthPixels * 0.6f : 600),
                (int) (anchor != null ? anchor.getResources().getDisplayMetrics().heightPixels * 0.7f : 800), Gravity.CENTER);
        return fragment;
    }
}
