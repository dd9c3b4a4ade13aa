/*
 * Loads a chapter by file name in the background and passes its HTML together with that name to a
 * PageListener. Both values travel between threads as one string, the content, then the marker,
 * then the file name, which onPostExecute splits apart again.
 */
package com.rentalio.epubreader.reflowableViewPager

import android.content.Context
import android.os.AsyncTask
import com.rentalio.commons.sdkDatamodel.SDKManager
import com.rentalio.epubreader.BackgroundWorker.BookWorker
import com.rentalio.epubreader.BackgroundWorker.BridgePageLoader
import com.rentalio.epubreader.BackgroundWorker.ReflowableBaseUrlPageLoader

class ChapterLoadTask(
    private val context: Context,
    private val pageListener: PageListener,
    private val isbn: String
) : AsyncTask<String, Void, String>() {

    override fun doInBackground(vararg params: String?): String {
        return try {
            val url = SDKManager.getInstance().baseUrlReflowableEpub + params[0]
            // "V2" uses BookWorker and "V3" BridgePageLoader, both with the isbn; every other type
            // goes to ReflowableBaseUrlPageLoader.
            val content = when (SDKManager.getInstance().epubEncryptionType) {
                "V2" -> BookWorker.loadPage(url, context, isbn)
                "V3" -> BridgePageLoader.decryptChapter(url, context, isbn)
                else -> ReflowableBaseUrlPageLoader.loadPage(url, context)
            }
            // content and chapter file name are passed on together, joined by a marker
            content + "CHAPTER_FILE_NAME" + params[0]
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    override fun onPostExecute(result: String) {
        super.onPostExecute(result)
        // Example: "<p>x</p>CHAPTER_FILE_NAME" + "ch1.xhtml" gives html "<p>x</p>" and pageName
        // "ch1.xhtml"; the empty string from a failed load gives one part, so both are "".
        val parts = result.split("CHAPTER_FILE_NAME")
        val html = parts[0]
        val pageName = if (parts.size > 1) parts[1] else ""
        pageListener.onPageLoaded(html, pageName)
    }
}
