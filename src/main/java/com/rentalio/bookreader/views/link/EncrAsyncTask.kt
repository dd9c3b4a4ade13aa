/*
 * Decrypts, in a background task, the files of an extracted book folder that its encryption.xml
 * lists, and reports the decrypted files to a listener. doInBackground reads the XML through
 * convertNodesFromXml and createMap into EncryptionVO entries of value and type. For each entry it
 * picks decryptFilePath for type "full" or decryptHeaderFilePath for type "header", and these
 * either decrypt in place or restore from an "enF_" copy. Each file produced or found already done
 * goes into decryptedFiles. onPostExecute calls the listener with basePath + "/index.html" only
 * when that list is as long as the entry list.
 */
package com.rentalio.bookreader.views.link

import android.content.Context
import android.os.AsyncTask

import com.rentalio.bookreader.utils.encryptionFixed.EncryptionFixed
import com.rentalio.customui.datamodel.EncryptionVO

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException

import org.w3c.dom.Element
import org.w3c.dom.Node

class EncrAsyncTask(
    context: Context,
    mlistner: IencrTaskCompleted,
    isbn: String
) :
    AsyncTask<String, Void, String>() {

    /**
     * Set from the first task argument in doInBackground and read again in onPostExecute to build
     * the index.html path.
     */
    private var basePath: String = ""
    private lateinit var encryptionList: ArrayList<EncryptionVO>
    /**
     * One file is added per entry that is decrypted or found already done; onPostExecute compares
     * its size with encryptionList.
     */
    private val decryptedFiles: ArrayList<File> = ArrayList()
    private val taskListener: IencrTaskCompleted? = mlistner

    private val isbn: String
    private val context: Context

    init {
        this.isbn = isbn
        this.context = context

    }

    /**
     * Both paths are resolved canonically, so ".." and symlinks are followed before the prefix
     * test. A separator is added to the base so that base "/a/b" does not accept "/a/bc/x". Any
     * exception during resolution counts as outside.
     */
    private fun isInsideBase(base: File, target: File): Boolean {
        return try {
            val basePathCanonical = base.canonicalFile.path
            val prefix = if (basePathCanonical.endsWith(File.separator)) basePathCanonical
            else basePathCanonical + File.separator
            target.canonicalFile.path.startsWith(prefix)
        } catch (e: Exception) {
            false
        }
    }

    /**
     * The first entry whose value appears anywhere in path wins. With entries "a.html" (header)
     * then "ba.html" (full), the path "ba.html" gets "header". When nothing matches, "" is
     * returned and neither branch in doInBackground runs.
     */
    private fun findTypeForPath(path: String): String {
        for (encr: EncryptionVO in encryptionList) {
            val value = encr.getmValue()
            if (path.contains(value!!)) {
                return encr.getmType()!!
            }
        }
        return ""
    }

    override fun doInBackground(vararg pathToBeDecypt: String?): String {
        var file: File
        basePath = pathToBeDecypt[0].toString()

        val xmlPath: String = basePath + "/encryption.xml"
        var path: String
        var name: String
        path = "$basePath/"
        // Exceptions from parsing are not caught here, so a missing or malformed encryption.xml
        // ends doInBackground.
        encryptionList = convertNodesFromXml(xmlPath)

        if (encryptionList.size > 0) {
            for (encryptionVO: EncryptionVO in encryptionList) {
                name = encryptionVO.getmValue()!!
                val baseDir = File(path)
                // An entry is skipped if its path escapes the base either in raw form or with
                // "file:/" removed; for example, a value of "../x" resolves outside and is never
                // opened.
                if (!isInsideBase(baseDir, File((path + name).replace("file:/", ""))) ||
                    !isInsideBase(baseDir, File(path + name))
                ) {
                    continue
                }
                val type: String = findTypeForPath(name)
                // If the file exists and has no "enF_" copy, it is decrypted in place. If the copy
                // exists, the file is taken as already done. If only "enF_" + name exists, it is
                // decrypted back to the plain name.
                if (type.equals("full", ignoreCase = true)) {
                    // Any exception in this branch is swallowed, so the entry adds no file and the
                    // final count check in onPostExecute will fail.
                    try {
                        file = File((path + encryptionVO.getmValue()).replace("file:/", ""))
                        if (file.exists()) {
                            // The sibling name is built from the text before the file name plus
                            // "enF_"; if that copy exists, the file was already decrypted earlier.
                            if (!File(
                                    (path + encryptionVO.getmValue()).replace(
                                        "file:/",
                                        ""
                                    ).split(file.getName().toString()).get(0) +
                                            "enF_" + file.getName()
                                ).exists()
                            ) {
                                // Splitting on the parent directory + "/" leaves the name relative
                                // to that directory as element 1; if the path does not contain
                                // that prefix, nothing is decrypted.
                                if ((path + encryptionVO.getmValue()).split(
                                        file.getParent().toString() + "/"
                                    ).size > 1
                                ) {
                                    // true means the encrypted original is moved to "enF_" + name
                                    // and the plaintext is written at the original path.
                                    val decrFile = decryptFilePath(
                                        file.getAbsolutePath(),
                                        (path + encryptionVO.getmValue()).split(
                                            file.getParent().toString() + "/"
                                        ).get(1), true
                                    )
                                    if (decrFile != null) {
                                        // java.io.File deletes the decrypted file when the JVM
                                        // exits.
                                        decrFile.deleteOnExit()
                                    }

                                    if (decrFile != null) {
                                        decryptedFiles.add(decrFile)
                                    }

                                }
                            } else {
                                decryptedFiles.add(file)
                            }

                        } else {
                            // Only the renamed encrypted copy is left, so it is decrypted with
                            // false and the output takes the plain name again.
                            if (File(file.getParent().toString() + "/" + "enF_" + file.getName()).exists()) {
                                val decrFile = decryptFilePath(
                                    File(
                                        file.getParent().toString() + "/" + "enF_" + file.getName()
                                    ).absolutePath, (path + encryptionVO.getmValue()).split(
                                        File(
                                            file.getParent().toString() + "/" + "enf_" + file.getName()
                                        ).getParent().toString() + "/"
                                    ).get(1), false
                                )
                                if (decrFile != null) {
                                    decrFile.deleteOnExit()
                                }

                                if (decrFile != null) {
                                    decryptedFiles.add(decrFile)
                                }

                            }
                        }
                    } catch (e: Exception) {
                    }
                } else if (type.equals("header", ignoreCase = true)) {
                    // Follows the same three cases as "full" but calls decryptHeaderFilePath, and
                    // does not mark its output for deletion on exit.
                    try {
                        file = File((path + encryptionVO.getmValue()).replace("file:/", ""))
                        if (file.exists()) {
                            // The header branch checks for an "enF_" copy, as the "full" branch
                            // does.
                            if (!File(
                                    (path + encryptionVO.getmValue()).replace(
                                        "file:/",
                                        ""
                                    ).split(file.getName().toString()).get(0) +
                                            "enF_" + file.getName()
                                ).exists()
                            ) {
                                if ((path + encryptionVO.getmValue()).split(
                                        file.getParent().toString() + "/"
                                    ).size > 1
                                ) {
                                    val decrFile = decryptHeaderFilePath(
                                        file.getAbsolutePath(),
                                        (path + encryptionVO.getmValue()).split(
                                            file.getParent().toString() + "/"
                                        ).get(1), true
                                    )

                                    if (decrFile != null) {
                                        decryptedFiles.add(decrFile)
                                    }
                                }
                            } else {
                                decryptedFiles.add(file)
                            }

                        } else {
                            if (File(file.getParent().toString() + "/" + "enF_" + file.getName()).exists()) {
                                val decrFile = decryptHeaderFilePath(
                                    File(
                                        file.getParent().toString() + "/" + "enF_" + file.getName()
                                    ).absolutePath, (path + encryptionVO.getmValue()).split(
                                        File(
                                            file.getParent().toString() + "/" + "enf_" + file.getName()
                                        ).getParent().toString() + "/"
                                    ).get(1), false
                                )

                                if (decrFile != null) {
                                    decryptedFiles.add(decrFile)
                                }


                            }
                        }
                    } catch (e: Exception) {
                    }


                }

            }
        }
        return basePath;


    }

    fun convertNodesFromXml(
        xml: String?
    ): ArrayList<EncryptionVO> {


        // Namespace awareness only changes how element and attribute names are reported to
        // createMap.
        val domFactory = DocumentBuilderFactory.newInstance()
        domFactory.setNamespaceAware(true)
        // Do not resolve external entities; not every parser supports these features
        try {
            // If the parser does not support these features, the exception is ignored and parsing
            // goes on with its default settings.
            domFactory.setFeature("http://xml.org/sax/features/external-general-entities", false)
            domFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
        } catch (e: ParserConfigurationException) {
        }

        val builder = domFactory.newDocumentBuilder()
        val doc = builder.parse(xml)

        val element: Element = doc.documentElement
        // Only the direct children of the root element become entries; deeper elements are not
        // visited.
        return createMap(xml, element)

    }


    /**
     * Every element child node with content adds one EncryptionVO; other nodes are skipped. The
     * type comes from the node's first attribute.
     */
    fun createMap(fileName: String?, node: Node): ArrayList<EncryptionVO> {

        // This local list is separate from the field; doInBackground stores the returned list in
        // the field.
        val encryptionList: ArrayList<EncryptionVO> = ArrayList()
        val nodeList = node.childNodes

        val totalNodes = nodeList.length

        for (nodeCntr in 0 until totalNodes) {
            val eachNode = nodeList.item(nodeCntr)
            // Non-element nodes, such as whitespace text between tags, and elements with no child
            // are skipped, so they never count toward the total that onPostExecute checks.
            if (eachNode.nodeType != Node.ELEMENT_NODE || eachNode.firstChild == null) continue


            // creating a Vo class representing a node
            val encryptionVO = EncryptionVO()

            if (eachNode.hasAttributes()) {


                val id = eachNode.attributes!!.item(0)

                encryptionVO.setmType(id.textContent)
            }
            if (node.firstChild != null) {

                if (eachNode.nodeType == Node.ELEMENT_NODE) {
                    val childNodeObj = eachNode.firstChild

                    // The value is the text of the element's first child only, which is normally
                    // the file path between the tags.
                    encryptionVO.setmValue(childNodeObj.textContent)
                }
            }

            encryptionList.add(encryptionVO)
        }

        return encryptionList
    }


    /**
     * The key is the ISBN followed by the file name, the "enF_" of a renamed copy left out, as the
     * file was encrypted under its own name. With rename required, the encrypted original is moved
     * to "enF_" + name before the plaintext is written at the original path. Without it, the output
     * path drops "enF_" from the name.
     */
    fun decryptFilePath(
        extractFilePath: String?,
        name: String,
        isRenameRequired : Boolean
    ): File? {
        var file: File? = null
        try {
            file = File(extractFilePath)
            val parentFilePath = file.parent
            // For example, ISBN "123" with file "enF_ch1.html" and rename false gives
            // "123ch1.html", the same as decrypting "ch1.html" with rename true.
            val newPass = isbn + if (isRenameRequired) file.name else file.name.removePrefix("enF_")

            val originalByteFile = File(extractFilePath)
            // The whole file is read into one array with a single read call, and its length is
            // converted to Int.
            val originalFileSource = ByteArray(originalByteFile.length().toInt())
            val temp = FileInputStream(originalByteFile)
            temp.read(originalFileSource)
            temp.close()
            // Decryption happens before any rename, so if it throws, the catch returns null and no
            // file has been moved or written.
            val decryptedBytes = EncryptionFixed.decrypt(originalFileSource, newPass, 128)

            file = File(extractFilePath)
            if (file.exists()) {
                val parentFile = File(parentFilePath)
                if (parentFile.exists() && isRenameRequired) {
                    val originalFile = File(parentFile, name)
                    val tempFile = File(parentFile, "enF_$name")

                    // The rename target and file point to the same path when name is the file's
                    // relative name; once the rename succeeds, that path is empty and
                    // createNewFile makes a fresh file for the plaintext.
                    if (originalFile.exists()) {

                        val renamed = originalFile.renameTo(tempFile)
                        if (renamed) {
                            file.createNewFile()
                            val out = FileOutputStream(file)
                            out.write(decryptedBytes)
                            out.close()
                        }
                    }
                } else {
                    // Every "enF_" in the name is removed, not only the prefix: "enF_ch1.html" is
                    // written as "ch1.html", and file is reassigned so the caller gets the
                    // plaintext path.
                    val decryptfilePath = parentFilePath + "/" + file.name.replace(
                        "enF_",
                        ""
                    )
                    file = File(decryptfilePath)
                    file.createNewFile()
                    val out = FileOutputStream(file)
                    out.write(decryptedBytes)
                    out.close()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            file = null

        }



        // Returns null when decryption or writing throws part way; a failed rename still returns
        // the path.
        return file
    }

    /**
     * Uses the same key, rename and output-path rules as decryptFilePath; only the decryption call
     * differs.
     */
    fun decryptHeaderFilePath(
        extractFilePath: String?,
        name: String,
        isRenameRequired: Boolean
    ): File? {
        var file: File? = null
        try {
            file = File(extractFilePath)
            val parentFilePath = file.parent
            val newPass = isbn + if (isRenameRequired) file.name else file.name.removePrefix("enF_")

            val originalByteFile = File(extractFilePath)
            val originalFileSource = ByteArray(originalByteFile.length().toInt())
            val temp = FileInputStream(originalByteFile)
            temp.read(originalFileSource)
            temp.close()
            // This call gets the file path and the context instead of the bytes read above.
            val decryptedBytes = EncryptionFixed.decryptHeaderToByte(
                context,
                originalByteFile.getAbsolutePath(),
                newPass,
                128
            )

            // file is reset to the input path, so in the rename case the returned File is the
            // original path that now holds the plaintext.
            file = File(extractFilePath)
            if (file.exists()) {
                val parentFile = File(parentFilePath)
                if (parentFile.exists() && isRenameRequired) {
                    val originalFile = File(parentFile, name)
                    val tempFile = File(parentFile, "enF_$name")

                    if (originalFile.exists()) {

                        val renamed = originalFile.renameTo(tempFile)
                        if (renamed) {
                            file.createNewFile()
                            val out = FileOutputStream(file)
                            out.write(decryptedBytes)
                            out.close()
                        }
                    }
                } else {
                    val decryptfilePath = parentFilePath + "/" + file.name.replace(
                        "enF_",
                        ""
                    )
                    file = File(decryptfilePath)
                    file.createNewFile()
                    val out = FileOutputStream(file)
                    out.write(decryptedBytes)
                    out.close()
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
            file = null

        }
        return file
    }




    override fun onPostExecute(result: String?) {
        super.onPostExecute(result)

        // The callback fires only if every entry yielded a file. With 5 entries and 4 files,
        // because of one skipped, unmatched or failed entry, the listener is never called.
        if(encryptionList.size == decryptedFiles.size){
            taskListener?.onEncrTaskCompleted("$basePath/index.html", decryptedFiles)
        }

    }


}
