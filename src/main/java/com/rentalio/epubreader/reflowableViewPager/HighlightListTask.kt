/*
 * Converts every highlight that SDKManager returns for the key in params[0] into a JSON array with
 * display colours, off the main thread, then hands the string and the refresh flag to
 * HighlightListener2. Each highlight becomes one object holding its fields plus textColor and
 * backgroundColor. A highlight whose conversion throws is left out of the array, while the rest
 * are still added.
 */
package com.rentalio.epubreader.reflowableViewPager

import android.content.Context
import android.os.AsyncTask
import com.rentalio.commons.sdkDatamodel.SDKManager
import com.rentalio.epubreader.R
import com.rentalio.epubreader.Utility.ReaderSession
import org.json.JSONArray
import org.json.JSONObject

class HighlightListTask(
    private val refresh: Boolean,
    private val context: Context,
    private val highlightListener: HighlightListener2
) : AsyncTask<String, Void, String>() {

    override fun doInBackground(vararg params: String?): String {
        ReaderSession.getInstance().pageVO
        ReaderSession.getInstance().userVO

        val allHighlights = SDKManager.getInstance().getAllHighlightVO(params[0])
        val array = JSONArray()

        // A null or empty result yields "[]".
        if (allHighlights != null && allHighlights.size > 0) {
            for (highlightVO in allHighlights) {
                try {
                    array.put(JSONObject().apply {

                        put("mUSerShareColl", highlightVO.userShareColl)
                        put("mNoteData", highlightVO.noteData)
                        put("mMode", highlightVO.actionTakenStatus)
                        put("mHighlightedText", highlightVO.highlightedText)
                        put("mChapterName", highlightVO.chapterName)
                        put("mColor", highlightVO.color)
                        put("mCommentVos", highlightVO.commentVos)
                        put("mCreatedByUserVO", highlightVO.createdByUserVO)
                        put("mDateTime", highlightVO.dateTime)
                        put("mFolioID", highlightVO.folioID)
                        put("mEndWordId", highlightVO.endWordId)
                        put("mUgcID", highlightVO.ugcid)
                        put("mIsImportant", highlightVO.isImportant)
                        put("mIsSharedDataChanged", highlightVO.isSharedDataChanged)
                        // This sets textColor on the highlight object returned by
                        // getAllHighlightVO, not only in the JSON.
                        highlightVO.textColor = "#ffffff"

                        put("mIsSynced", highlightVO.syncStatus)
                        put("isNoteShared", highlightVO.isNoteShared)
                        put("id", highlightVO.localID)
                        put("mStartWordId", highlightVO.startWordId)
                        put("mChapterId", highlightVO.chapterId)
                        put("firstHighlightNote", highlightVO.isFirstHighlightNote)
                        put("mXPos", highlightVO.x)
                        put("mYPos", highlightVO.y)

                        // Precedence: another user's highlight gets the read-only resource colour
                        // with "#" prepended; otherwise the owner's own colour if it is non-empty
                        // and valid; otherwise "#cd3a3a" if important, else "#F4D631". Example:
                        // own highlight, invalid colour, isImportant true gives "#cd3a3a".
                        val highlightColor = if (highlightVO.createdByUserVO.userID != ReaderSession.getInstance().userVO.userID) {
                            "#" + context.resources.getString(R.string.highlight_read_only_color)
                        } else if (highlightVO.color.isNotEmpty() && HighlightColorValidator().isValidColor(highlightVO.color)) {
                            highlightVO.color
                        } else if (highlightVO.isImportant) {
                            "#cd3a3a"
                        } else {
                            "#F4D631"
                        }

                        // This writes the textColor assigned above.
                        put("textColor", highlightVO.textColor)
                        put("backgroundColor", highlightColor)

                    })
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        return array.toString()
    }

    override fun onPostExecute(allHighlight: String) {
        super.onPostExecute(allHighlight)
        // refresh is passed through unchanged; this task does not use it otherwise.
        highlightListener.onHighlightsLoaded(allHighlight, refresh)
    }
}
