/*
 * Turns a server error code string into a localized message from the app resources, returning null
 * when the code has no entry.
 */
package com.rentalio.kitaboocloud.common

import android.content.Context

import com.rentalio.kitaboocloud.R

class ErrorMSG_fromCode {
    companion object {
        fun getMessageFromCode(context: Context, errorCode: String): String? {
            var msg: String? = null
            // Matching is exact on the string, so "1008" yields the ACCOUNT_LOCK_ADMIN text, while
            // "1008 " or "999" leave msg null. The six codes 1005 to 1009 and 4005 each map to one
            // string resource.
            when (errorCode) {
                "1005" -> {
                    msg =
                    context.resources.getString(R.string.ACCESS_REDEEM_LIB)
                }
                "1006" -> {
                    msg =
                    context.resources.getString(R.string.ACCESS_CONTACT_ADMIN)
                }
                "1007" -> {
                    msg =
                    context.resources.getString(R.string.ACCESS_INVALID_CODE)
                }
                "1008" -> {
                    msg =
                    context.resources.getString(R.string.ACCOUNT_LOCK_ADMIN)
                }
                "1009" -> {
                    msg =
                    context.resources.getString(R.string.ACCOUNT_DISABLE_ADMIN)
                }
                "4005" -> {
                    msg =
                    context.resources.getString(R.string.SERVICE_Failed)
                }
            }
            return msg
        }
    }
}
