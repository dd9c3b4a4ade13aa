/*
 * Reads EPUB package XML with a pull parser and records what it finds on a shared BookVO. It runs
 * in two passes. parseOpf on the container.xml stream finds the rootfile entry and stores the
 * package path and its folders. parse then opens that package file and runs the same loop to
 * collect manifest items, spine ids, the layout flag and the creator. parse therefore depends on
 * an earlier container pass, since opfPath is set only there, and textValue and tagName carry
 * state between pull events.
 */
package com.rentalio.epubreader.parser;

import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.epubreader.Utility.ReaderSession;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.fixedepubreader.enums.LayoutType;
import com.rentalio.exoplayer3.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class OpfParser {
    BookVO book = null;
    private String textValue;
    private String opfPath;
    private String baseDir = null;
    private String rootDir = null;
    private String tagName;

    public OpfParser(String baseDir, BookVO book) {
        this.baseDir = baseDir;
        this.book = book;
    }

    /**
     * Each call first resets the book to reflowable, so only a pre-paginated text in the stream
     * being parsed leaves it fixed layout. XML and IO errors are printed and end the pass with the
     * book as filled so far.
     */
    public void parseOpf(InputStream opfPath) {
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            // With namespace awareness, getName returns local names, so dc:creator is seen as
            // creator.
            factory.setNamespaceAware(true);
            XmlPullParser pullParser = factory.newPullParser();
            // A null encoding lets the parser detect the encoding from the stream.
            pullParser.setInput(opfPath, null);

            book.setmIsFixedLayout(false);
            book.setEpubType(LayoutType.REFLOWABLE);
            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // Start tag
                        String tag = pullParser.getName();
                        // tagName keeps the latest start tag so the END_TAG case can tell which
                        // element's text was just read.
                        tagName = pullParser.getName();
                        if (tag.equalsIgnoreCase("rootfile")) {
                            String rootFilePath = pullParser.getAttributeValue(null, "full-path");
                            // With base folder /data/book and full-path OEBPS/content.opf, the
                            // package path is /data/book/OEBPS/content.opf.
                            this.opfPath = baseDir + "/" + rootFilePath;
                            // Empty if the path has no '/'; for "OEBPS/content.opf" the root is
                            // "OEBPS".
                            int slash = rootFilePath.indexOf("/");
                            rootDir = slash >= 0 ? rootFilePath.substring(0,
                                    slash) : "";

                            // Everything up to and including the last '/', here /data/book/OEBPS/,
                            // is saved as the package folder.
                            String basePath = this.opfPath.substring(0,
                                    this.opfPath.lastIndexOf("/") + 1);

                            ReaderSession.getInstance().setOpfFolderPath(basePath);
                            ReaderSession.getInstance().setRootFolder(rootDir);

                        } else if (tag.equalsIgnoreCase("item")) {
                            String id = "";
                            String href = "";
                            String media = "";
                            String mediaOver = null;
                            // Attribute names are matched exactly and case-sensitively; unknown
                            // names are ignored, and id, href and media stay empty strings when
                            // absent.
                            for (int i = 0; i < pullParser.getAttributeCount(); i++) {
                                String attrName = pullParser.getAttributeName(i);
                                switch (attrName) {
                                    case "id":
                                        id = pullParser.getAttributeValue(i);
                                        break;
                                    case "href":
                                        href = pullParser.getAttributeValue(i);
                                        break;
                                    case "media-type":
                                        media = pullParser.getAttributeValue(i);
                                        break;
                                    case "media-overlay":
                                        mediaOver = pullParser.getAttributeValue(i);
                                        break;
                                }
                            }
                            // A missing media overlay stays null: the book counts as read-aloud synced
                            // only when an item names one.
                            book.addManifest(new BookVO().new Manifest(id, href, media, mediaOver));

                            // An item whose id is css, in any letter case, supplies the stylesheet
                            // path.
                            if ("css".equalsIgnoreCase(id)) {
                                book.setCssPath(href);
                            }

                        } else if (tag.equalsIgnoreCase("itemref")) {
                            // Under a namespace-aware parser, unprefixed attributes have the empty
                            // namespace, hence the empty string.
                            String idRef = pullParser.getAttributeValue("", "idref");

                            String linear = pullParser.getAttributeValue("", "linear");
                            // Spine entries with linear="no" are left out; a missing linear
                            // attribute counts as linear.
                            if(linear == null || !linear.equalsIgnoreCase("no")){
                                book.addSpine(idRef);
                            }
                        }
                        break;

                    case XmlPullParser.TEXT:
                        // Every text event overwrites textValue, including whitespace between
                        // tags. The pre-paginated check needs an exact match with no surrounding
                        // spaces.
                        textValue = pullParser.getText();
                        // A pre-paginated text value marks the book as fixed layout; otherwise it
                        // stays reflowable.
                        if (textValue.equals("pre-paginated")) {
                            book.setmIsFixedLayout(true);
                            book.setEpubType(LayoutType.FIXEDLAYOUT);
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        // tagName is the last start tag, not the one closing, so this fires after
                        // the text of a creator element and passes that text to the SDK manager.
                        if (tagName.equalsIgnoreCase("creator")) {
                            Log.e("TAG", "text: " + textValue);
                            SDKManager.getInstance().setBookCreator(textValue);
                        }

                }

                eventType = pullParser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Opens the package file found by the container pass, runs the same loop over it and returns
     * the shared book. If the file cannot be opened, the error is printed and the book comes back
     * unchanged by this call.
     */
    public BookVO parse() {
        try {
            parseOpf(new FileInputStream(new File(opfPath)));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return book;
    }
}
