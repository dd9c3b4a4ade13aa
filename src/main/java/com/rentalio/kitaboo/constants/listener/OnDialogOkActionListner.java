package com.rentalio.kitaboo.constants.listener;

/** The alert listener, under the name some screens spell out; it is the one in commons.listener. */
public interface OnDialogOkActionListner extends com.rentalio.commons.listener.OnDialogOkActionListner {
}
