package com.rentalio.kitaboo.constants.listener;

import android.view.View;

public interface OnDialogOkActionListner {
    /** The OK button of an alert was pressed; view is the one the alert was shown for. */
    void onOKClick(View view);
}
