/*
 * Shows a fixed registration message that closes through its OK button or the back key, since
 * touches outside are ignored.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0.login

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.Button

import com.rentalio.kitaboocloud.R

class RegistrationDialog(context: Context) : Dialog(context), View.OnClickListener {

    private val mOkButton: Button

    init {
        setContentView(R.layout.registration_dialog)
        setCanceledOnTouchOutside(false)
        mOkButton = findViewById<Button>(R.id.ok_btn)
        mOkButton.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (v == mOkButton) {
            // It only dismisses; no result is reported to the caller.
            dismiss()
        }
    }
}
