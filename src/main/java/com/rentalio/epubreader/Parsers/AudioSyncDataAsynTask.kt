/*
 * Runs AudioSyncXmlParser on a background thread for the file path given as the first execute
 * argument, and tells the callback when the work starts and ends. The parsed AudioVO becomes the
 * task result. The callback methods receive no data, and the parse itself fills shared SDKManager
 * collections as it goes.
 */
package com.rentalio.epubreader.Parsers

import android.os.AsyncTask
import com.rentalio.epubreader.datamodel.AudioVO
import com.rentalio.epubreader.interfaces.IAudioParseCallBack

class AudioSyncDataAsynTask(_audioParseCallBack: IAudioParseCallBack) : AsyncTask<String, Void, AudioVO>() {

    private val audioParseCallBack: IAudioParseCallBack = _audioParseCallBack

    private var audioVo: AudioVO? = null

    init {
        audioVo = AudioVO()
    }

    override fun onPreExecute() {
        super.onPreExecute()
        audioParseCallBack.onTaskStarted()
    }

    override fun doInBackground(vararg params: String): AudioVO? {

        try {
            val audioSyncXmlParser = AudioSyncXmlParser()
            // Falls back to the empty AudioVO made in init when the parser returns null or throws,
            // so the result is never null.
            return audioSyncXmlParser.parseFile(params[0]) ?: audioVo
        } catch (e: Exception) {
            e.printStackTrace()
            return audioVo
        }

    }


    override fun onPostExecute(result: AudioVO) {
        super.onPostExecute(result)
        if (audioParseCallBack != null && audioVo != null) {
            audioParseCallBack.onTaskCompleted()
        }
    }
}
