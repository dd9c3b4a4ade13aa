/*
 * Serves images, audio and video to a WebView by turning the requested URL into a local file path,
 * fetching the cached copy through CachedFileUtility and wrapping its content in a
 * WebResourceResponse. The book's encryption type chooses the key passed with each lookup: V3
 * books use a key built from the ISBN, and all other books use the file name. Within each branch,
 * the URL's lowercased extension chooses the mode and how the bytes are delivered. A null URL, an
 * extension not in the lists, or any caught failure gives null.
 */
package com.rentalio.epubreader.reflowableViewPager

import android.content.Context
import android.webkit.MimeTypeMap
import android.webkit.WebResourceResponse
import com.rentalio.commons.logger.AppLogger
import com.rentalio.commons.sdkDatamodel.SDKManager
import com.rentalio.epubreader.Utility.CachedFileUtility
import org.apache.commons.io.FileUtils
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.net.URL
import java.util.Locale

class WebResourceProvider {

    companion object ResponseBuilder {

        fun openResource(url: String?, context: Context): WebResourceResponse? {
            val mBID = SDKManager.getInstance()!!.currentBookISBN
            // Keeps the last four characters of the ISBN, so "9780000001234" gives "1234" and the
            // key "wook1234". An ISBN shorter than four characters makes substring throw before
            // any branch runs.
            val cid = mBID.substring(SDKManager.getInstance()!!.currentBookISBN.length - 4)
            val str = "wook$cid"
            // Only V3 books pass the ISBN-derived key as the last argument. The else branch below
            // passes the bare file name instead.
            if (SDKManager.getInstance()!!.epubEncryptionType.equals("V3")) {
                // Images are returned as a File (mode 4), audio as a path streamed from disk (mode 0),
                // video as a path read fully into memory (mode 1).
                if (url != null && (url.lowercase(Locale.getDefault()).endsWith(".png") || url.lowercase(Locale.getDefault()).endsWith(".jpg") || url.lowercase(Locale.getDefault()).endsWith(".jpeg") || url.lowercase(Locale.getDefault()).endsWith(".bmp") || url.lowercase(Locale.getDefault()).endsWith(".gif"))) {
                    try {
                        val file = File(URL(url).file)
                        // The cast assumes mode 4 returns a File. Any other result throws
                        // ClassCastException, which is logged and then falls through to the null
                        // return.
                        val cacheUrl = CachedFileUtility.getCachedFile(context, file.absolutePath, 4, str) as File
                        val input = FileUtils.readFileToByteArray(cacheUrl)
                        return WebResourceResponse(getMimeType(url), "UTF-8", ByteArrayInputStream(input))
                    } catch (e: Exception) {
                        AppLogger.getInstance().logError("KitabooSDK", "", e)
                    }

                } else if (url != null && (url.lowercase(Locale.getDefault()).endsWith(".mp3") || url.lowercase(Locale.getDefault()).endsWith(".mpeg") || url.lowercase(Locale.getDefault()).endsWith(".aac") || url.lowercase(Locale.getDefault()).endsWith(".ogg"))) {
                    try {
                        val file = File(URL(url).file)
                        val cacheUrl = CachedFileUtility.getCachedFile(context, file.absolutePath, 0, str) as String
                        // The stream reads the cached file directly and is handed to the response
                        // without being closed here.
                        return WebResourceResponse(getMimeType(url), "UTF-8", FileInputStream(File(cacheUrl)))
                    } catch (e: Exception) { }

                } else if (url != null && (url.lowercase(Locale.getDefault()).endsWith(".mp4") || url.lowercase(Locale.getDefault()).endsWith(".wmv") || url.lowercase(Locale.getDefault()).endsWith(".webm") || url.lowercase(Locale.getDefault()).endsWith(".avi") || url.lowercase(Locale.getDefault()).endsWith(".mov"))) {
                    try {
                        val file = File(URL(url).file)
                        val cacheUrl = CachedFileUtility.getCachedFile(context, file.absolutePath, 1, str) as String
                        val input = FileUtils.readFileToByteArray(File(cacheUrl))
                        return WebResourceResponse(getMimeType(url), "UTF-8", ByteArrayInputStream(input))
                    } catch (e: Exception) { }

                }
            } else {
                if (url != null && (url.lowercase(Locale.getDefault()).endsWith(".png") || url.lowercase(Locale.getDefault()).endsWith(".jpg") || url.lowercase(Locale.getDefault()).endsWith(".jpeg") || url.lowercase(Locale.getDefault()).endsWith(".bmp") || url.lowercase(Locale.getDefault()).endsWith(".gif"))) {
                    try {
                        val file = File(URL(url).file)
                        // With a URL ending in ".../img/a.png", the last argument here is just
                        // "a.png".
                        val cacheUrl = CachedFileUtility.getCachedFile(context, file.absolutePath, 4, file.name) as File
                        val input = FileUtils.readFileToByteArray(cacheUrl)
                        return WebResourceResponse(getMimeType(url), "UTF-8", ByteArrayInputStream(input))
                    } catch (e: Exception) {
                        AppLogger.getInstance().logError("KitabooSDK", "", e)
                    }

                } else if (url != null && (url.lowercase(Locale.getDefault()).endsWith(".mp3") || url.lowercase(Locale.getDefault()).endsWith(".mpeg") || url.lowercase(Locale.getDefault()).endsWith(".aac") || url.lowercase(Locale.getDefault()).endsWith(".ogg"))) {
                    try {
                        val file = File(URL(url).file)
                        val cacheUrl = CachedFileUtility.getCachedFile(context, file.absolutePath, 0, file.name) as String
                        return WebResourceResponse(getMimeType(url), "UTF-8", FileInputStream(File(cacheUrl)))
                    } catch (e: Exception) { }

                } else if (url != null && (url.lowercase(Locale.getDefault()).endsWith(".mp4") || url.lowercase(Locale.getDefault()).endsWith(".wmv") || url.lowercase(Locale.getDefault()).endsWith(".webm") || url.lowercase(Locale.getDefault()).endsWith(".avi") || url.lowercase(Locale.getDefault()).endsWith(".mov"))) {
                    try {
                        val file = File(URL(url).file)
                        val cacheUrl = CachedFileUtility.getCachedFile(context, file.absolutePath, 1, file.name) as String
                        val input = FileUtils.readFileToByteArray(File(cacheUrl))
                        return WebResourceResponse(getMimeType(url), "UTF-8", ByteArrayInputStream(input))
                    } catch (e: Exception) { }

                }
            }
            // Reached for a null URL, an unlisted extension such as .html or .css, or any
            // exception caught above.
            return null
        }

        /**
         * Looks up the type from the URL's extension through Android's MimeTypeMap, so ".../a.jpg"
         * gives "image/jpeg".
         */
        private fun getMimeType(url: String): String {
            var type = ""
            val extension = MimeTypeMap.getFileExtensionFromUrl(url)
            if (extension != null) {
                // If the map knows no type for the extension, !! throws. Every caller runs this
                // inside a try block, so that request ends as null.
                type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)!!
            }
            return type
        }
    }
}
