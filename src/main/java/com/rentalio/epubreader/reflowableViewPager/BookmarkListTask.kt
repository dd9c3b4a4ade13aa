/*
 * Builds, off the main thread, a JSON array of the bookmarks stored for the folio of
 * ReaderSession's current page and hands it as a string to a BookmarkListener. doInBackground
 * looks the list up by folio ID and maps each bookmark to one JSON object, and onPostExecute
 * passes the serialized array on.
 */
package com.rentalio.epubreader.reflowableViewPager

import android.os.AsyncTask
import com.rentalio.commons.sdkDatamodel.SDKManager
import com.rentalio.customui.datamodel.BookMarkVO
import com.rentalio.epubreader.Utility.ReaderSession
import org.json.JSONArray
import org.json.JSONObject

class BookmarkListTask(
    private val listener: BookmarkListener
) : AsyncTask<Void, Void, String>() {

    /**
     * When the folio has no entry the list is null and the result is "[]"; if an exception is
     * thrown, the objects already added are still returned.
     */
    override fun doInBackground(vararg params: Void?): String {
        val array = JSONArray()
        try {
            val list =
                SDKManager
                    .getInstance()
                    .getmListOfBookMarkByFolio()
                    .get(ReaderSession.getInstance().currentPage.folioID) as ArrayList<BookMarkVO>?

            list?.forEach { vo ->
                array.put(JSONObject().apply {
                    // These key names are what the listener's consumer reads, so renaming one
                    // changes the JSON it receives.
                    put("mlocalID", vo.localID)
                    put("mFolioID", vo.folioID)
                    put("mBookmarkUserID", vo.bookmarkUserID)
                    put("mBookmarkTitle", vo.bookmarkTitle)
                    put("mChapterName", vo.chaptername)
                    put("mBookmarkPageID", vo.bookmarkPageID)
                    put("mDateTime", vo.dateTime)
                    put("mUgcID", vo.ugcid)
                    put("mchapterID", vo.chapterID)
                    put("mBookMarkPath", vo.bookmarkPath)
                    put("getCFIBookMarkPath", vo.cfiBookMarkPath)
                })
            }
        } catch (e: Exception) {
        }
        return array.toString()
    }

    override fun onPostExecute(result: String) {
        super.onPostExecute(result)
        listener.onBookmarksLoaded(result)
    }
}
