package com.rentalio.bookreader.views.audiobook.services

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.rentalio.commons.notifier.GlobalDataManager
import com.squareup.picasso.UrlConnectionDownloader
import java.net.HttpURLConnection

/**
 * Picasso downloader for the content server's chapter images: sends the session cookies the
 * service calls stored, as HttpServiceCall does.
 */
class CookieImageDownloader(context: Context) : UrlConnectionDownloader(context) {
    override fun openConnection(path: Uri): HttpURLConnection {
        val connection = super.openConnection(path)
        val cookies = GlobalDataManager.getInstance().cookieManager.cookieStore.cookies
        if (cookies.isNotEmpty()) {
            connection.setRequestProperty("Cookie", TextUtils.join(";", cookies))
        }
        return connection
    }
}
