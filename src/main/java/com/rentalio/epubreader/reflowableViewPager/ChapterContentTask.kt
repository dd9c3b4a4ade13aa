/*
 * Loads one chapter's content in the background and returns it in the same ChapterData object that
 * was passed in. The URL is the SDK's reflowable base URL plus the chapter path, and SDKManager's
 * encryption type picks the loader. onPostExecute notifies the ChapterListener only when non-empty
 * content came back.
 */
package com.rentalio.epubreader.reflowableViewPager

import android.content.Context
import android.os.AsyncTask
import com.rentalio.commons.sdkDatamodel.SDKManager
import com.rentalio.epubreader.BackgroundWorker.DecryptedPageLoader
import com.rentalio.epubreader.BackgroundWorker.ReflowablePageLoader
import com.rentalio.epubreader.BackgroundWorker.ReflowablePageLoader2

class ChapterContentTask(
    private val context: Context,
    private val chapterListener: ChapterListener,
    private val isbn: String
) : AsyncTask<ChapterData, Void, ChapterData>() {

    override fun doInBackground(vararg params: ChapterData?): ChapterData? {
        return try {
            val url = SDKManager.getInstance().baseUrlReflowableEpub + params[0]!!.path
            // "V1" and any unrecognised type both use ReflowablePageLoader2.loadChapter; only "V2"
            // and "V3" also pass the isbn.
            val content = when (SDKManager.getInstance().epubEncryptionType) {
                "V1" -> ReflowablePageLoader2.loadChapter(url, context)
                "V2" -> ReflowablePageLoader.loadPage(url, context, isbn)
                "V3" -> DecryptedPageLoader.loadPage(url, context, isbn)
                else -> ReflowablePageLoader2.loadChapter(url, context)
            }
            params[0]!!.path
            params[0]!!.content = content
            params[0]
        } catch (e: Exception) {
            e.printStackTrace()
            // On failure the input is returned with its content untouched, so the listener is
            // skipped unless that content was already non-empty.
            params[0]
        }
    }

    override fun onPostExecute(result: ChapterData) {
        super.onPostExecute(result)
        if (result.content != null && result.content.toString().isNotEmpty()) {
            chapterListener.onChapterLoaded(result)
        }
    }
}
