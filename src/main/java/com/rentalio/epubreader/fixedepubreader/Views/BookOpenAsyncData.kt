/*
 * Bundles a context, WebViewCallback, FixedEpubWebView and path with viewport height, width and
 * result, the last three being mutable vars.
 */
package com.rentalio.epubreader.fixedepubreader.Views

import android.content.Context
import com.rentalio.epubreader.fixedepubreader.Interfaces.WebViewCallback

data class BookOpenAsyncData(val context: Context, val pageListener: WebViewCallback, val fixedEpubWebView: FixedEpubWebView, val path: String, var mviewportHeight: Float, var mviewportWidth: Float, var result: String) {


}
