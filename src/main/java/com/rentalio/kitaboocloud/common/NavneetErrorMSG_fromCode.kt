/*
 * Resolves an error code string to a localized message as ErrorMSG_fromCode does, but with its own
 * texts for the access-code errors.
 */
package com.rentalio.kitaboocloud.common

import android.content.Context

import com.rentalio.kitaboocloud.R

class NavneetErrorMSG_fromCode {


    companion object
    {
        fun getMessageFromCode(context : Context, errorCode : String) : String?
        {
            // Codes 1005, 1006 and 1007 get their own navneet_accesscode messages. Codes 1008,
            // 1009 and 4005 reuse the same resources as ErrorMSG_fromCode, and each branch returns
            // at once.
            when(errorCode)
            {
                "1005" ->
                {
                    return context.resources.getString(R.string.navneet_accesscode_redeemed_by_same_user)
                }
                "1006" ->
                {
                    return context.resources.getString(R.string.navneet_accesscode_redeemed_by_different_user)
                }
                "1007" ->
                {
                    return context.resources.getString(R.string.navneet_accesscode_invalid)
                }
                "1008" ->
                {
                    return context.resources.getString(R.string.ACCOUNT_LOCK_ADMIN)
                }
                "1009" ->
                {
                    return context.resources.getString(R.string.ACCOUNT_DISABLE_ADMIN)
                }
                "4005" ->
                {
                    return context.resources.getString(R.string.SERVICE_Failed)
                }
            }

            // Reached only when no branch returned, so any unlisted code yields null.
            return null
        }
    }

}
