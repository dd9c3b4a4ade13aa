/*
 * Dismisses the dialog it was given on any click, whichever view was clicked.
 */
package com.rentalio.bookreader.views.audiobook.views

import android.app.Dialog
import android.view.View

class CancelDialogClickListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
