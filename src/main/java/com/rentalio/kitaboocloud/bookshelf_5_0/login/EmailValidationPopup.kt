/*
 * Shows a modal message with one button whose text the caller supplies, and reports dismissal
 * through EmailValidationListener. The button passes on the emailResendingRequired flag given at
 * construction, while the back key reports false.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0.login

import android.app.Dialog
import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.rentalio.kitaboocloud.R

/**
 * context must not be null, because it is forced non-null before it reaches Dialog.
 */
class EmailValidationPopup(context: Context?, theme: Int, messageText: String, buttonText: String, emailResendingRequired: Boolean) : Dialog(context!!, theme), View.OnClickListener {

    private val mMessageText: String
    private val mButtonText: String
    private val mEmailResendingRequired: Boolean
    private val mContentText: TextView
    private val mCancelButton: Button
    /**
     * Public, and also set through setListener. It must be set before the button is tapped, since
     * onClick dereferences it.
     */
    var mCallbackListener: EmailValidationListener? = null

    interface EmailValidationListener {
        fun onEmailValidationPopupDismiss(mEmailResendingRequired: Boolean)
    }

    init {
        mMessageText = messageText
        mButtonText = buttonText
        mEmailResendingRequired = emailResendingRequired

        // The content view must be set before the findViewById lookups, or they find nothing.
        setContentView(R.layout.email_validation_popup)
        mCancelButton = findViewById<View>(R.id.cancel_btn) as Button
        mContentText = findViewById<View>(R.id.content_text) as TextView
        mCancelButton.setOnClickListener(this)
        mContentText.text = messageText
        mCancelButton.setText(buttonText)


    }

    fun setListener(listener: EmailValidationListener?) {
        mCallbackListener = listener
    }

    override fun onClick(v: View) {
        if (v == mCancelButton) {
            // The dialog is dismissed before the listener is told, so the listener runs after the
            // popup has begun closing.
            dismiss()
            mCallbackListener!!.onEmailValidationPopupDismiss(mEmailResendingRequired)
        }
    }

    /**
     * A back key press reports false as the resend flag and needs a listener set.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // A repeatCount of 0 limits the report to the first key-down of a held back key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0) {
            mCallbackListener!!.onEmailValidationPopupDismiss(false)
        }
        // Passing the key on keeps Dialog's default back handling, which cancels the dialog.
        return super.onKeyDown(keyCode, event)
    }

}
