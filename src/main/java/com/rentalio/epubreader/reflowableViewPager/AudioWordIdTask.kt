/*
 * Collects the word ids of the audio entries held by SDKManager into a JSON array of {"wordID":
 * id} objects on a background thread. On the main thread it stores the array's string form back on
 * SDKManager and passes it to the highlight listener.
 */
package com.rentalio.epubreader.reflowableViewPager

import android.os.AsyncTask
import com.rentalio.commons.sdkDatamodel.SDKManager
import com.rentalio.epubreader.datamodel.AudioVO
import org.json.JSONArray
import org.json.JSONObject

class AudioWordIdTask(private val highlightListenr: HighlightListener) : AsyncTask<Void, Void, JSONArray>() {
    override fun doInBackground(vararg params: Void): JSONArray {
        val audioWordIdArr = JSONArray()
        val allaudiointerval = SDKManager.getInstance().audioVOS
        if (allaudiointerval != null && allaudiointerval.size > 0) {
            // The first entry's word id is kept separately. With a null or empty list this is
            // skipped and the array stays empty, so "[]" is what gets stored and passed on.
            SDKManager.getInstance().dummyAudioWord = allaudiointerval[0].wordId
            for (audioVO: AudioVO in allaudiointerval) {
                try {
                    val tempJSON = JSONObject()
                    tempJSON.put("wordID", audioVO.wordId)
                    audioWordIdArr.put(tempJSON)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
        return audioWordIdArr
    }

    override fun onPostExecute(allAudioWord: JSONArray) {
        super.onPostExecute(allAudioWord)
        SDKManager.getInstance().allAudioWord = allAudioWord.toString()
        highlightListenr?.onAudioWordsLoaded(allAudioWord.toString())
    }
}
