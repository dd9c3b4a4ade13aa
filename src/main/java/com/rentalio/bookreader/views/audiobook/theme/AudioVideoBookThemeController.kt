/*
 * Keeps one shared holder for the player's theme. parseAudioVideoBookTheme reads a named asset as
 * text and keeps it twice, as a raw JSONObject and as a Gson-built AudioVideoBookThemeVo.
 * getAudioVideoBookTheme returns the Gson-built copy, which is null until a parse has run.
 */
package com.rentalio.bookreader.views.audiobook.theme

import android.content.Context
import com.google.gson.Gson
import org.json.JSONObject

/** Reads the audio/video book player's theme, a JSON asset named by the application. */
class AudioVideoBookThemeController private constructor(private val context: Context) {
    private var audioVideoBookTheme: JSONObject? = null
    private var audioVideoBookThemeVo: AudioVideoBookThemeVo? = null

    fun parseAudioVideoBookTheme(assetName: String) {
        // A missing asset throws here, and bad JSON throws on the next line, so both fields keep
        // the previous theme.
        val text = context.assets.open(assetName).bufferedReader().use { it.readText() }
        audioVideoBookTheme = JSONObject(text)
        audioVideoBookThemeVo = Gson().fromJson(text, AudioVideoBookThemeVo::class.java)
    }

    fun getAudioVideoBookTheme(): AudioVideoBookThemeVo? {
        return audioVideoBookThemeVo
    }

    companion object {
        private var instance: AudioVideoBookThemeController? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): AudioVideoBookThemeController {
            // Keeps the application context rather than the caller's, and @Synchronized stops two
            // first callers from building two instances.
            return instance ?: AudioVideoBookThemeController(context.applicationContext).also { instance = it }
        }
    }
}
