package com.rentalio.kitaboo.constants.listener;

/** The yes/no alert listener, under the name some screens spell out; it is the one in commons.listener. */
public interface OnDialogYesNoActionListner extends com.rentalio.commons.listener.OnDialogYesNoActionListner {
}
