/*
 * Reads a SMIL file with SAX and turns its clips into word timing for audio sync, kept in shared
 * SDKManager collections. parseFile wires this handler into the reader and runs the parse.
 * startElement does the real work as par, text and audio elements arrive in document order. Each
 * par yields one AudioVO and one AudioSyncWordInfo. When its audio child is reached, they are
 * appended to SDKManager lists, and word infos are grouped by audio source in audioSyncSrcMap.
 * Nothing here clears those collections, so each parse adds to what earlier parses left.
 */
package com.rentalio.epubreader.Parsers

import com.rentalio.commons.logger.AppLogger
import com.rentalio.commons.datamodel.AudioSyncWordInfo
import com.rentalio.commons.sdkDatamodel.SDKManager
import com.rentalio.epubreader.datamodel.AudioVO
import org.xml.sax.Attributes
import org.xml.sax.EntityResolver
import org.xml.sax.InputSource
import org.xml.sax.SAXException
import org.xml.sax.helpers.DefaultHandler
import java.io.File
import java.io.FileReader
import java.io.IOException
import java.io.StringReader
import java.util.LinkedList
import javax.xml.parsers.ParserConfigurationException
import javax.xml.parsers.SAXParserFactory

class AudioSyncXmlParser : DefaultHandler() {

    private var audioVo: AudioVO? = null
    private var wordInfo: AudioSyncWordInfo? = null
    private var currentElement: String? = null
    private var currentAudioSrc: String = ""
    /**
     * Folder of the SMIL file being parsed, set in parseFile before parsing starts, and used to
     * resolve audio src values.
     */
    private var smilFolder: File? = null


    @Throws(ParserConfigurationException::class, SAXException::class, IOException::class)
    fun parseFile(fileURI: String): AudioVO? {

        val factory = SAXParserFactory.newInstance()
        // the handler matches elements by their local names, which only a namespace-aware parser gives
        factory.isNamespaceAware = true
        val saxParser = factory.newSAXParser()
        val reader = saxParser.xmlReader


        reader.contentHandler = this
        // External entities and DTDs are never loaded; they resolve to empty input.
        reader.entityResolver = EntityResolver { _, _ -> InputSource(StringReader("")) }

        smilFolder = File(fileURI).parentFile
        reader.parse(InputSource(FileReader(File(fileURI))))

        // This is the AudioVO of the last par element read, or null if the file had none; every
        // other result lives in SDKManager.
        return audioVo
    }


    @Throws(SAXException::class)
    override fun characters(ch: CharArray, start: Int, length: Int) {
        val stringBuffer = StringBuffer()
        for (element in start until length + start) {
            stringBuffer.append(ch[element])
        }
    }

    @Throws(SAXException::class)
    override fun endDocument() {
        super.endDocument()
        AppLogger.getInstance().logWarning("KitabooSDK", "[CALLBACK] endDocument()")
    }

    @Throws(SAXException::class)
    override fun endElement(uri: String, localName: String, qName: String) {
        AppLogger.getInstance().logWarning("KitabooSDK", "void endElement(uri:$uri, localName:$localName, qName:$qName)")
        // Resets currentElement to an empty string only when the closing element matches the one
        // last opened.
        if (currentElement.equals(localName, ignoreCase = true)) currentElement = ""


    }

    @Throws(SAXException::class)
    override fun startDocument() {
        super.startDocument()
        AppLogger.getInstance().logWarning("KitabooSDK", "[CALLBACK]  startDocument()")
    }

    @Throws(SAXException::class)
    override fun startElement(uri: String, localName: String, qName: String, attributes: Attributes) {
        currentElement = localName

        var bIsAudio = false
        // A par starts a new clip: a fresh AudioVO and word info, which the following text and
        // audio children then fill in.
        if ("par".equals(localName, ignoreCase = true)) {
            audioVo = AudioVO()
            wordInfo = AudioSyncWordInfo()


            if (null == SDKManager.getInstance().audioSyncSrcList) {
                SDKManager.getInstance().audioSyncSrcList = LinkedList()
            }

            val id = attributes.getValue("id")
            audioVo!!.setId(id)
        } else if ("text".equals(localName, ignoreCase = true)) {
            val src = attributes.getValue("src")
            if (src.isNotEmpty()) {
                // src is "<chapter>#<word id>"
                val chapWrd = src.split("#").toTypedArray()
                // Without a "#" the src carries no word id, and the AudioVO keeps no chapter or
                // word id from it.
                if (chapWrd.size > 1) {
                    val wrdId = chapWrd[1]
                    val chapSrc = chapWrd[0]
                    audioVo!!.setChapSrc(chapSrc);
                    audioVo!!.setWordId(wrdId)
                }
            }

        } else if ("audio".equals(localName, ignoreCase = true)) {


            val start = attributes.getValue("clipBegin")
            val end = attributes.getValue("clipEnd")
            val audioSrc = attributes.getValue("src")

            audioVo!!.setClipBegin(start)
            audioVo!!.setClipEnd(end)

            if (audioSrc.isNotEmpty()) {
                // The src is relative to the SMIL file and becomes relative to the book folder. For
                // example "../audio/ch1.mp3" in "smil/ch1.smil" becomes "audio/ch1.mp3".
                val audioSrcPath = File(smilFolder, audioSrc).normalize().toRelativeString(File(SDKManager.getInstance().baseUrlReflowableEpub))

                audioVo!!.setAudioSrc(audioSrcPath)

                // The first resolved src seeds currentAudioSrc, so the first clip in a file takes
                // the same-source branch below.
                if (currentAudioSrc.isEmpty()) {
                    currentAudioSrc = audioSrcPath
                }
            }

            bIsAudio = true
        }
        if (bIsAudio) {
            SDKManager.getInstance().audioVOS.add(audioVo)
            // parseFloat needs plain decimal text such as "2.75"; anything else throws
            // NumberFormatException, which ends the whole parse.
            wordInfo!!.startPoint = java.lang.Float.parseFloat(audioVo!!.getClipBegin())
            wordInfo!!.endPoint = java.lang.Float.parseFloat(audioVo!!.getClipEnd())

            wordInfo!!.wordId = audioVo!!.getWordId()
            wordInfo!!.audioSrc = audioVo!!.getAudioSrc();
            SDKManager.getInstance().audioSyncWordInfosList.add(wordInfo)
            var addedToSrcList = false
            if (null != SDKManager.getInstance().audioSyncSrcList) {
                // If the shared list is empty, the clip goes straight into it and its source is
                // recorded once in allaudioSrcList. addedToSrcList then keeps the branch below
                // from adding it again.
                if (SDKManager.getInstance().audioSyncSrcList.size == 0) {

                    SDKManager.getInstance().audioSyncSrcList.add(wordInfo)
                    addedToSrcList = true

                    SDKManager.getInstance().allaudioSrcList.add(audioVo!!.getAudioSrc())
                }
            }

            // Clips with the same source in a row share one list. For example, sources A, A, B, A
            // give A mapped to [a1, a2], then B to [b1], then a new list [a3] for A. That last put
            // replaces A's earlier entry, and allaudioSrcList ends up as A, B, A.
            if (currentAudioSrc.equals(audioVo!!.getAudioSrc(), ignoreCase = true)) {
                if (!addedToSrcList) {
                    SDKManager.getInstance().audioSyncSrcList.add(wordInfo)
                }

                val audioSRCMap = SDKManager.getInstance().audioSyncSrcMap
                audioSRCMap.put(audioVo!!.getAudioSrc(), SDKManager.getInstance().audioSyncSrcList)

            } else {
                currentAudioSrc = audioVo!!.getAudioSrc()

                // A change of source starts a fresh shared list, so later clips of this source
                // collect here and earlier lists stay as they are in the map.
                SDKManager.getInstance().audioSyncSrcList = LinkedList()

                SDKManager.getInstance().audioSyncSrcList.add(wordInfo)

                val audioSRCMap = SDKManager.getInstance().audioSyncSrcMap
                audioSRCMap.put(audioVo!!.getAudioSrc(), SDKManager.getInstance().audioSyncSrcList)
                SDKManager.getInstance().allaudioSrcList.add(audioVo!!.getAudioSrc())


            }
        }
    }

}
