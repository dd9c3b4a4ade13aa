package com.rentalio.kitaboo.constants.listener;

public interface OnDialogYesNoActionListner {
    /** The positive button was pressed; obj is the object the alert was shown for. */
    void onPostiveClick(Object obj);

    /** The negative button was pressed; obj is the object the alert was shown for. */
    void onNegativeClick(Object obj);
}
