/*
 * Opens an unpacked EPUB off the UI thread. doInBackground reads META-INF/container.xml and the
 * package document to find the rendition layout. It then either imports the book into the database
 * on first open or reloads its manifest into the shared SDKManager state. On success either path
 * posts message 1, and the handler loads the table of contents, builds the BookVO from the
 * database and launches it; message 2 shows an error toast. Encrypted books have their OEBPS
 * content files decrypted before the listener is told to launch, unless SDKManager reports
 * tampering.
 */
package com.rentalio.epubreader;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.rentalio.bookreader.utils.AlertDialogUtils;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.logger.AppLogger;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.datamodel.UserVO;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.epubreader.BackgroundWorker.BookWorker;
import com.rentalio.epubreader.BackgroundWorker.BridgePageLoader;
import com.rentalio.epubreader.BackgroundWorker.ReflowableBaseUrlPageLoader;
import com.rentalio.epubreader.Utility.ContentDecryptor;
import com.rentalio.epubreader.Utility.EpubConstants;
import com.rentalio.epubreader.Utility.EpubException;
import com.rentalio.epubreader.Utility.ReaderSession;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.datamodel.GlossaryTerm;
import com.rentalio.epubreader.datamodel.ResourceItem;
import com.rentalio.epubreader.datamodel.TableOfContent;
import com.rentalio.epubreader.fixedepubreader.enums.BOOK_TYPE;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.select.Elements;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class BookOpenTask extends AsyncTask<Void, Void, Void> implements EpubConstants {

    private DocumentBuilder documentBuilder;
    private DocumentBuilderFactory documentBuilderFactory;
    private NodeList nodeList;
    private XPath xPath;
    /**
     * Holds container.xml first and is then overwritten by each package document parsed in
     * parseContainer.
     */
    private Document containerDocument;
    private Context context;
    /**
     * Filled by loadTableOfContents; stays null when no path is stored or parsing fails, and can
     * be set to null when no nav element of type toc exists.
     */
    ArrayList<TableOfContentVO> tocList;
    /**
     * Used as the SharedPreferences key for the TOC path, stored on the BookVO, and passed to
     * search import through the session.
     */
    private long bookId = 0;
    /**
     * Last file text read by decryptBookFiles before it is handed to the decryptor.
     */
    private String currentContent;
    private String bookPath;
    private boolean encrypted;
    private BookLaunchListener listener;
    private BookVO book;
    private DatabaseManager databaseManager;
    /**
     * Placeholder BookVO put into ReaderSession by parseContainer so importSearchJson can read the
     * book id before the full record exists.
     */
    BookVO bookData;
    /**
     * Text of the metadata element carrying the rendition:layout attribute value; stays null if
     * parsing fails, which makes launchBook treat the book as reflowable.
     */
    private String renditionLayout;
    /**
     * Handler() binds to the Looper of the thread that constructs this task, so messages sent from
     * doInBackground are handled on that thread.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 0 is sent before an import starts and does nothing, 1 means the book is ready to
            // load, and 2 means import or manifest loading threw EpubException.
            switch (msg.what) {

                case 0:
                    break;

                case 1:
                    loadTableOfContents();
                    // Must run after importBook or loadManifest, because the book row is looked up
                    // by its path.
                    book = databaseManager.getBookInfo(bookPath);
                    book.setEncrypt(encrypted);
                    // The search rows read here are the ones importSearchJson wrote on first
                    // import.
                    book.setSearchlist(DatabaseManager.getInstance(context).getAllSearchList(book.getBookID()));
                    book.seteBooktype(EBookType.REFLOWEPUB);
                    book.setTocdata(tocList);
                    // Replaces the placeholder BookVO that parseContainer put into the session.
                    ReaderSession.getInstance().setBookData(book);
                    launchBook(book);
                    break;

                case 2:
                    showToast(context.getResources().getString(R.string.book_open_error_msg));
                    break;
            }
        }
    };

    private void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static interface BookLaunchListener {
        void onLaunch();
    }

    /**
     * bookId is unboxed into a long field, so passing null throws NullPointerException.
     */
    public BookOpenTask(Context context, final BookLaunchListener listener, Long bookId, String bookPath, boolean isEncrypted) {
        this.listener = listener;
        this.context = context;
        this.databaseManager = DatabaseManager.getInstance(context);

        this.bookId = bookId;
        this.bookPath = bookPath;
        this.encrypted = isEncrypted;

    }


    /**
     * Used when the book is already in the database: rebuilds the in-memory manifest state that
     * importBook also builds, without writing anything.
     */
    private synchronized void loadManifest(String mBookPath) throws EpubException {
        try {
            BookVO bookvo;
            BookWorker bookWorker = new BookWorker(context, BOOK_TYPE.EPUB, mBookPath);

            SDKManager.getInstance().setBaseUrlReflowableEpub(bookWorker.getBasePath());

            bookvo =  bookWorker.parseBook();

            if (bookvo.getManifestList() != null) {
                SDKManager.getInstance().getManifestIDsList().addAll(bookvo.getManifestList());
                for (BookVO.Manifest man : bookvo.getManifestList()) {
                    if (man != null && man.mediaOverlay != null) {

                        SDKManager.getInstance().setMediaOverlay(true);
                        if (SDKManager.getInstance().getMediaOverlayMap().get(man.mediaOverlay) != null) {
                            // When the overlay map already has an entry under the overlay id, the
                            // same value is also stored under the item href, so lookups by content
                            // href find it.
                            SDKManager.getInstance().getMediaOverlayMap().put(man.href, SDKManager.getInstance().getMediaOverlayMap().get(man.mediaOverlay));
                        }
                    }
                    // The href is appended to the base URL with no separator added; only files
                    // that exist are mapped, keyed by bare file name, so "Text/ch1.xhtml" is
                    // stored under "ch1.xhtml" and a later href with the same file name replaces
                    // it.
                    File file = new File(SDKManager.getInstance().getBaseUrlReflowableEpub() + man.href);
                    if (file.exists())
                        SDKManager.getInstance().getManifestIDsMap().put(file.getName(), man.href);
                }
            }
        } catch (EpubException e) {
            e.printStackTrace();
            // Rethrown so the caller posts message 2 instead of message 1.
            throw e;
        }
    }

    /**
     * Appends "\n" after every line, including the last, so "a\r\nb" becomes "a\nb\n"; text is
     * decoded with the platform default charset and the stream is closed.
     */
    public String readStream(InputStream is) throws Exception {
        BufferedReader bufreader = new BufferedReader(new InputStreamReader(is));
        String line;
        StringBuilder builder = new StringBuilder();

        while ((line = bufreader.readLine()) != null) {
            builder.append(line);
            builder.append("\n");
        }
        bufreader.close();
        return builder.toString();
    }

    /**
     * Sets up the session placeholders first, then reads the layout, then loads or imports the
     * book; a parse failure is only logged and the load step still runs.
     */
    protected void parseContainer() {
        bookData = new BookVO();
        bookData.setBookID(bookId);
        // Must be set before importBook, because importSearchJson reads the book id from this
        // session object.
        ReaderSession.getInstance().setBookData(bookData);

        UserVO nativeUser = new UserVO();
        nativeUser.setUserID(KitabooSDKModel.getInstance().getUserID());
        ReaderSession.getInstance().setUserData(nativeUser);

        String containerFile = bookPath + "/META-INF/container.xml";
        try {
            File file = new File(containerFile);
            documentBuilderFactory = DocumentBuilderFactory.newInstance();
            documentBuilder = documentBuilderFactory.newDocumentBuilder();
            containerDocument = documentBuilder.parse(file);
            containerDocument.getDocumentElement().normalize();
            xPath = XPathFactory.newInstance().newXPath();
            // Each rootfiles element is handled, but only its first rootfile child is read.
            String expression = "/container/rootfiles";
            nodeList = (NodeList) xPath.compile(expression).evaluate(containerDocument, XPathConstants.NODESET);
            for (int i = 0; i < nodeList.getLength(); i++) {
                Element eElement = (Element) nodeList.item(i);
                // the full-path attribute of the rootfile tag holds the package document path
                String rootfilePath = ((Element) eElement.getElementsByTagName("rootfile")
                        .item(0)).getAttribute("full-path");
                // full-path is relative to the book root; for example "/data/book" and
                // "OEBPS/content.opf" give "/data/book/OEBPS/content.opf".
                String opfPath = bookPath + "/" + rootfilePath;
                // parse the package document
                File opfFile = new File(opfPath);
                containerDocument = documentBuilder.parse(opfFile);
                containerDocument.getDocumentElement().normalize();
                String expressionPackage = "/package";
                nodeList = (NodeList) xPath.compile(expressionPackage).evaluate(containerDocument, XPathConstants.NODESET);
                // Each metadata child element has all its attribute values compared, so the match
                // does not depend on which attribute holds "rendition:layout".
                for (int j = 0; j < nodeList.getLength(); j++) {
                    Element packageTag = (Element) nodeList.item(i);
                    int nNodeListLength = packageTag.getElementsByTagName("metadata").item(j).getChildNodes().getLength();
                    for (int count = 0; count < nNodeListLength; count++) {
                        Node child = packageTag.getElementsByTagName("metadata").item(j).getChildNodes().item(count);
                        if (child.getNodeType() == Node.ELEMENT_NODE) {
                            Element meta = (Element) child;
                            int nMetaAttributeLength = meta.getAttributes().getLength();
                            for (int count1 = 0; count1 < nMetaAttributeLength; count1++) {
                                if (meta.getAttributes().item(count1).getNodeValue().equals("rendition:layout")) {
                                    int nRenditionLayoutlength = meta.getChildNodes().getLength();
                                    // Keeps the value of the last child node; for a meta element
                                    // with a single text node such as "pre-paginated" that is its
                                    // text.
                                    for (int count2 = 0; count2 < nRenditionLayoutlength; count2++) {
                                        renditionLayout = meta.getChildNodes().item(count2).getNodeValue();
                                    }
                                }
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Errors in container or package parsing are logged here and do not stop the load step
            // below.
            AppLogger.getInstance().logError("BookReader",
                    context.getResources().getString(R.string.wrong_book_data_msg), e);
        }
        // Decides between reloading an already imported book and a full first import.
        if (databaseManager.isBookInited(bookPath)) {
            // run() is called directly, so this work runs synchronously on the current thread, in
            // order.
            new Runnable() {
                @Override
                public void run() {
                    final Message msg = new Message();
                    try {
                        // Message 1 is sent only when loadManifest returns without throwing.
                        loadManifest(bookPath);
                        Message msg1 = new Message();
                        msg1.what = 1;
                        messageHandler.sendMessage(msg1);
                    } catch (EpubException e) {
                        msg.what = 2;
                        messageHandler.sendMessage(msg);
                        e.printStackTrace();
                    }
                }
            }.run();
        } else {
            new Runnable() {
                @Override
                public void run() {
                    final Message msg = new Message();
                    try {
                        Message msg2 = new Message();
                        // Handled as a no-op by messageHandler.
                        msg2.what = 0;
                        messageHandler.sendMessage(msg2);
                        // Import fills the database rows that message 1 later reads back.
                        importBook(bookPath);
                        Message msg1 = new Message();
                        msg1.what = 1;
                        messageHandler.sendMessage(msg1);
                    } catch (EpubException e) {
                        msg.what = 2;
                        messageHandler.sendMessage(msg);
                        e.printStackTrace();
                    }
                }
            }.run();
        }

    }

    /**
     * Expects a JSON array of objects with toctitle, pagename and textData keys; each becomes an
     * encrypted search row for the session's book id.
     */
    public void importSearchJson(String path) {
        JSONArray jsonArray;
        try {
            String jsonString = readStream(new FileInputStream(new File(path)));
            jsonArray = new JSONArray(jsonString);
            ArrayList<SearchItemVO> searchitems = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonOBJ = (JSONObject) jsonArray.get(i);
                SearchItemVO search = new SearchItemVO();
                search.setTocTitle(jsonOBJ.get("toctitle").toString());
                search.setChapterName(jsonOBJ.get("pagename").toString());
                search.set_pageTextData(jsonOBJ.get("textData").toString());

                // Rows are inserted one at a time, so a missing key or bad entry throws and stops
                // the loop with earlier rows already saved; a missing file inserts nothing.
                DatabaseManager.getInstance(context).insertEncryptedSearch(ReaderSession.getInstance().getBookData().getBookID(), search);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Only direct ol children of the node and their direct li children are collected; lists nested
     * deeper are left for the recursive parseNavList call.
     */
    private ArrayList<org.jsoup.nodes.Node> findListItems(org.jsoup.nodes.Node node) {

        ArrayList<org.jsoup.nodes.Node> listItems = new ArrayList<org.jsoup.nodes.Node>();

        for (org.jsoup.nodes.Node listChild : node.childNodes()) {
            if ("ol".equals(listChild.nodeName().toLowerCase(Locale.getDefault()).trim())) {

                for (org.jsoup.nodes.Node listItemChild : listChild.childNodes()) {
                    if ("li".equals(listItemChild.nodeName().toLowerCase(Locale.getDefault()).trim()))
                        listItems.add(listItemChild);
                }

            }

        }

        return listItems;
    }

    /**
     * Stores each chapter's text up to and including the end of its opening body tag in chapterId,
     * reading lines only until the one containing "<body".
     */
    private void readChapterHeaders(TableOfContent toc, BookWorker bookWorker) {
        ArrayList<TableOfContent.Chapter> list = null;

        if (toc != null)
            list = toc.getChapterList();

        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                TableOfContent.Chapter chapter = list.get(i);
                String path = bookWorker.getBasePath() + chapter.getHref();
                try {
                    File file = new File(path);
                    FileInputStream fis = new FileInputStream(file);
                    BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
                    String str;
                    StringBuffer sb = new StringBuffer();
                    // For "<html>\n<body class=\"c\">Hi", reading stops at the second line and
                    // chapterId becomes "<html>\n<body class=\"c\">".
                    while ((str = reader.readLine()) != null) {
                        sb.append(str + "\n");

                        if (str.contains("<body"))
                            break;
                    }

                    // keep everything up to the end of the opening body tag
                    String chapterTag = sb.substring(0, sb.indexOf(">", sb.indexOf("<body")) + 1);
                    chapter.chapterId = chapterTag;
                    reader.close();
                    fis.close();

                } catch (FileNotFoundException e) {
                    // A missing chapter file leaves that chapter's chapterId unchanged and moves
                    // on to the next.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sets a chapter's anchor to the href of the media overlay named by the manifest item whose id
     * equals the chapter's label.
     */
    private void linkMediaOverlays(TableOfContent toc, BookVO book) {
        ArrayList<TableOfContent.Chapter> list = null;

        if (toc != null) {
            list = toc.getChapterList();
        }
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                TableOfContent.Chapter chapter = list.get(i);
                // The chapter label is compared against manifest ids, so it must hold the spine
                // idref for any match.
                String idref = chapter.getLabel();
                for (int k = 0; k < book.getManifestList().size(); k++) {
                    // Only the first manifest item with this id and a non-empty mediaOverlay is
                    // used.
                    if (idref.compareTo(book.getManifestItem(k).id) == 0 && book.getManifestItem(k).mediaOverlay != null
                            && "".compareTo(book.getManifestItem(k).mediaOverlay) != 0) {
                        String overlayId = book.getManifestItem(k).mediaOverlay;
                        // the overlay item is searched from the matching manifest item onwards
                        for (; k < book.getManifestList().size(); k++) {
                            if (book.getManifestItem(k).id.equalsIgnoreCase(overlayId)) {
                                String overlayHref = book.getManifestItem(k).href;
                                chapter.setAnchor(overlayHref);
                                break;
                            }
                        }
                        // Stops after the first matching manifest item whether or not its overlay
                        // was found.
                        break;
                    }
                }
            }
        }
    }

    /**
     * Reads the TOC path stored under the book id in "EpubPlayer" preferences; with no entry it
     * returns and tocList stays as it was.
     */
    public void loadTableOfContents() {

        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    "EpubPlayer", Context.MODE_PRIVATE);
            if (!sharedPreferences.contains(bookId + "")) {
                return;
            }
            String tocPath = sharedPreferences.getString(bookId + "", "");
            String mPageContent = "";
            // Decrypted text is produced only for encrypted books; types "V2" and "V3" also use
            // the current ISBN, while "V1", an empty or missing type and any other value use the
            // same loader.
            if (SDKManager.getInstance().isEncrypt()) {
                if (SDKManager.getInstance().getEpubEncryptionType() != null && !SDKManager.getInstance().getEpubEncryptionType().isEmpty() && SDKManager.getInstance().getEpubEncryptionType().equalsIgnoreCase("V1")) {
                    mPageContent = ReflowableBaseUrlPageLoader.loadDecryptedFile(tocPath, context);
                } else if (SDKManager.getInstance().getEpubEncryptionType() != null && !SDKManager.getInstance().getEpubEncryptionType().isEmpty() && SDKManager.getInstance().getEpubEncryptionType().equalsIgnoreCase("V2")) {
                    mPageContent = BookWorker.decryptContent(tocPath, context, SDKManager.getInstance().getCurrentBookISBN());
                } else if (SDKManager.getInstance().getEpubEncryptionType() != null && !SDKManager.getInstance().getEpubEncryptionType().isEmpty() && SDKManager.getInstance().getEpubEncryptionType().equalsIgnoreCase("V3")) {
                    mPageContent = BridgePageLoader.decryptFile(tocPath, context, SDKManager.getInstance().getCurrentBookISBN());
                } else {
                    mPageContent = ReflowableBaseUrlPageLoader.loadDecryptedFile(tocPath, context);
                }
            }
            // An .ncx path is read as an XML NCX file; any other path is read as an XHTML nav
            // document.
            if (tocPath.endsWith(".ncx")) {
                try {
                    DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                    Document doc = null;
                    // Decrypted text is used only when non-empty; otherwise the file on disk is
                    // parsed.
                    if (SDKManager.getInstance().isEncrypt() && mPageContent != null && !mPageContent.isEmpty())
                        doc = db.parse(new InputSource(new StringReader(mPageContent)));
                    else
                        doc = db.parse(new File(tocPath));
                    tocList = parseNavDocument(doc);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    org.jsoup.nodes.Document doc = null;
                    if (SDKManager.getInstance().isEncrypt() && mPageContent != null && !mPageContent.isEmpty())
                        doc = Jsoup.parse(mPageContent, "UTF-8");
                    else
                        doc = Jsoup.parse(new File(tocPath), "UTF-8");
                    tocList = parseHtmlNavDocument(doc);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Direct navPoint children of the first navMap are numbered "1", "2", "3" in order and parsed
     * recursively; with no navMap an empty list is returned.
     */
    public ArrayList<TableOfContentVO> parseNavDocument(Document doc) {
        ArrayList<TableOfContentVO> voList = new ArrayList<TableOfContentVO>();
        NodeList navMapNodes = doc.getElementsByTagName("navMap");
        // Retried with the ncx prefix because getChildElements and getElementsByTagName match the
        // name exactly.
        if (navMapNodes.getLength() == 0) {
            navMapNodes = doc.getElementsByTagName("ncx:navMap");
        }
        if (navMapNodes != null && navMapNodes.getLength() > 0) {
            Element rootElement = (Element) navMapNodes.item(0);
            List<Element> navPoints = getChildElements(rootElement, "navPoint");
            if (navPoints.size() == 0) {
                navPoints = getChildElements(rootElement, "ncx:navPoint");
            }
            if (navPoints != null) {
                int order = 1;
                for (int i = 0; i < navPoints.size(); i++) {
                    TableOfContentVO vo = new TableOfContentVO();
                    parseNavPoint(navPoints.get(i), vo, order + "");
                    voList.add(vo);
                    order++;
                }
            }
        }

        return voList;
    }

    /**
     * First-open import: search rows, manifest state, then TOC, resources and glossary, all
     * written to the database under the id insertBookInfo returns.
     */
    private synchronized void importBook(String mBookPath) throws EpubException {
        try {
            BookVO bookvo;
            BookWorker bookWorker = new BookWorker(context, BOOK_TYPE.EPUB, mBookPath);

            // Runs before parseBook, relying on the session book id set in parseContainer.
            String searchPath = bookWorker.getBasePath() + "/search.json";
            importSearchJson(searchPath);

            SDKManager.getInstance().setBaseUrlReflowableEpub(bookWorker.getBasePath());

            bookvo = bookWorker.parseBook();

            if (bookvo.getManifestList() != null) {
                SDKManager.getInstance().getManifestIDsList().addAll(bookvo.getManifestList());
                for (BookVO.Manifest man : bookvo.getManifestList()) {
                    if (man != null && man.mediaOverlay != null) {

                        SDKManager.getInstance().setMediaOverlay(true);
                        if (SDKManager.getInstance().getMediaOverlayMap().get(man.mediaOverlay) != null) {
                            SDKManager.getInstance().getMediaOverlayMap().put(man.href, SDKManager.getInstance().getMediaOverlayMap().get(man.mediaOverlay));
                        }
                    }

                    File file = new File(SDKManager.getInstance().getBaseUrlReflowableEpub() + man.href);

                    if (file.exists())
                        SDKManager.getInstance().getManifestIDsMap().put(file.getName(), man.href);
                }
            }
            // Media overlays are linked and chapter headers read before processTableOfContent, so
            // those fields are set on the TOC before it is processed and stored.
            TableOfContent toc = bookWorker.getTableOfContent(bookvo);
            ArrayList<ResourceItem> resourceList = bookWorker.getResources(bookvo);
            ArrayList<GlossaryTerm> glossaryList = bookWorker.getGlossary(bookvo);
            linkMediaOverlays(toc, bookvo);
            readChapterHeaders(toc, bookWorker);
            bookWorker.processTableOfContent(toc);
            bookvo.setBookID(bookId);

            // This local bookId hides the field, so the rows below use the id returned by the
            // database rather than the one passed to the constructor.
            long bookId = databaseManager.insertBookInfo(bookvo);
            databaseManager.insertSpine(bookvo, bookId);
            databaseManager.insertChapterOverlay(toc, bookId);
            databaseManager.insertResources(resourceList, bookId);
            databaseManager.insertGLossary(glossaryList, bookId);
            databaseManager.insertTableOfContents(toc, bookId);
        } catch (EpubException e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Only direct children are returned, and names must match exactly with any prefix, so
     * "navPoint" does not match "ncx:navPoint".
     */
    public static List<Element> getChildElements(Element els, String elsName) {
        List<Element> al = new ArrayList<Element>();
        Node nd = els.getFirstChild();
        while (nd != null) {
            if (nd.getNodeType() == Node.ELEMENT_NODE) {
                if (elsName.equals(nd.getNodeName())) {
                    al.add((Element) nd);
                }
            }
            nd = nd.getNextSibling();
        }
        return al;
    }

    /**
     * Fills vo from a navPoint: title, position string, base URL and anchor, then recurses into
     * nested navPoints.
     */
    private void parseNavPoint(Element el, TableOfContentVO vo, String order) {
        List<Element> navLable = getChildElements(el, "navLabel");
        if (navLable.size() == 0) {
            navLable = getChildElements(el, "ncx:navLabel");
        }
        if (navLable != null && navLable.size() > 0) {
            Element element = navLable.get(0);
            // getTextContent includes all descendant text and whitespace inside navLabel.
            vo.setTitle(element.getTextContent());
        }
        vo.setTOCDataPosition(order);
        List<Element> contentList = getChildElements(el, "content");
        if (contentList.size() == 0) {
            contentList = getChildElements(el, "ncx:content");
        }
        if (contentList != null && contentList.size() > 0) {
            Element element = contentList.get(0);
            String href = element.getAttribute("src");
            // "ch1.xhtml#s2" gives base URL "ch1.xhtml" and anchor "s2"; without "#" no anchor is
            // set.
            String[] urlParts = href.split("#");
            String mBaseUrl = urlParts[0];
            vo.setmBaseUrl(mBaseUrl);
            // Both maps are keyed so later entries win: a repeated title replaces the earlier vo,
            // and a child sharing its parent's file replaces the parent's title for that URL.
            SDKManager.getInstance().getMaptocdata().put(vo.getTitle(), vo);
            SDKManager.getInstance().getBaseUrlChapter().put(mBaseUrl, vo.getTitle());
            if (urlParts.length > 1) {
                String mAnchor = urlParts[1];
                vo.setmAnchor(mAnchor);
            }
        }
        List<Element> children = getChildElements(el, "navPoint");
        if (children.size() == 0) {
            children = getChildElements(el, "ncx:navPoint");
        }
        if (children != null) {

            for (int i = 0; i < children.size(); i++) {
                TableOfContentVO childVo = new TableOfContentVO();
                // Child positions extend the parent's, so the children of "2" become "2.1", "2.2"
                // and so on.
                childVo.setTOCDataPosition(vo.getTOCPosition() + "." + (i + 1));
                vo.getChildren().add(childVo);
                parseNavPoint(children.get(i), childVo, childVo.getTOCPosition());
            }
        }
    }

    /**
     * Returns the last direct child that is an a or span element, or null when there is none.
     */
    private org.jsoup.nodes.Node findLinkChild(org.jsoup.nodes.Node navChild) {
        org.jsoup.nodes.Node linkChild = null;
        for (org.jsoup.nodes.Node pointChild : navChild.childNodes()) {
            if ("a".equals(pointChild.nodeName().toLowerCase(Locale.getDefault()).trim()) || "span".equals(pointChild.nodeName().toLowerCase(Locale.getDefault()).trim())) {
                linkChild = pointChild;
            }
        }
        return linkChild;
    }

    /**
     * Picks the first nav element with an attribute whose name contains ":type" and whose value is
     * exactly "toc", such as epub:type="toc"; returns null when none exists.
     */
    public ArrayList<TableOfContentVO> parseHtmlNavDocument(org.jsoup.nodes.Document doc) {

        boolean found = false;
        Elements elements = doc.select("nav");
        org.jsoup.nodes.Element tocElement = null;
        for (int i = 0; i < elements.size() && found == false; i++) {
            org.jsoup.nodes.Element e = elements.get(i);
            final List<Attribute> attributes = e.attributes().asList();
            for (int j = 0; j < attributes.size(); j++) {
                if (attributes.get(j).getKey().contains((":type")) && attributes.get(j).getValue().equals("toc")) {
                    tocElement = e;
                    found = true;
                    break;
                }
            }

        }

        if (tocElement != null)
            return parseNavList(tocElement);
        else
            return null;
    }

    /**
     * Returns null rather than an empty list when the node has no ol/li items, so callers keep the
     * default children.
     */
    public ArrayList<TableOfContentVO> parseNavList(org.jsoup.nodes.Node listingNode) {

        ArrayList<org.jsoup.nodes.Node> navPoints = findListItems(listingNode);

        // This null is also what ends recursion for li elements with no nested ol.
        if (navPoints.size() == 0)
            return null;

        ArrayList<TableOfContentVO> tocList = new ArrayList<TableOfContentVO>();

        for (org.jsoup.nodes.Node navPoint : navPoints) {

            TableOfContentVO vo = new TableOfContentVO();
            org.jsoup.nodes.Node navChild = findLinkChild(navPoint);
            if (navChild != null) {
                // A span usually carries no href, so its entry gets an empty base URL.
                final String href = navChild.attributes().get("href");
                final String label = ((org.jsoup.nodes.Element) navChild).text();
                String[] urlParts = href.split("#");
                String mBaseUrl = urlParts[0];
                // Recurses into the same li, so an ol nested in it becomes this entry's children.
                ArrayList<TableOfContentVO> child = parseNavList(navPoint);
                if (child != null) {
                    vo.setChildren(child);
                }
                vo.setTitle(label);
                vo.setmBaseUrl(mBaseUrl);
                SDKManager.getInstance().getMaptocdata().put(vo.getTitle(), vo);
                SDKManager.getInstance().getBaseUrlChapter().put(mBaseUrl, vo.getTitle());
                if (urlParts.length > 1) {
                    String mAnchor = urlParts[1];

                    vo.setmAnchor(mAnchor);
                }
                tocList.add(vo);
            }
        }
        return tocList;
    }

    /**
     * Does nothing when the book file is missing; otherwise sets the layout flag and launches,
     * decrypting first for encrypted books.
     */
    private void launchBook(BookVO book) {

        final File bookPath = new File(book.getBookFilePath());
        if (bookPath.exists()) {
            // Only "pre-paginated" selects fixed layout; a null or other value means reflowable.
            if (renditionLayout != null && renditionLayout.equals("pre-paginated")) {
                ReaderSession.getInstance().setFixedLayout(true);
            } else {
                ReaderSession.getInstance().setFixedLayout(false);
            }

            if (!book.isBookEncrypt()) {
                listener.onLaunch();
            } else {
                // The tamper flag is read only after decryption of the whole content tree.
                decryptBookFiles(new File(this.bookPath), SDKManager.getInstance().getCurrentBookISBN());
                if (!SDKManager.getInstance().isTampered()) {
                    listener.onLaunch();
                } else {
                    // The OK action clears the tamper flag and finishes the host, which requires
                    // context to be an Activity.
                    View view = new View(context);
                    AlertDialogUtils.showAlert(view, 1, context, "Book launch failed", "Something has gone wrong, please download the book again.", new AlertDialogUtils.OkClickListener() {
                        @Override
                        public void onOKClick(View msgView) {
                            SDKManager.getInstance().setTampered(false);
                            if (context != null) {
                                ((Activity) context).finish();
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Walks the book tree, recursing into directories whose path contains "OEBPS" but not "CSS",
     * and decrypts the matching content files.
     */
    public void decryptBookFiles(File encryptedBookPath, String secret) {
        File file1;
        FileInputStream fis;
        File file[] = encryptedBookPath.listFiles();
        for (File contentFilePath : file) {
            if (contentFilePath.isDirectory() && contentFilePath.getPath().contains("OEBPS") && !contentFilePath.getPath().contains("CSS")) {
                decryptBookFiles(contentFilePath, secret);
            } else {
                try {
                    // the key is the secret with its last four characters moved to the front
                    String tmpKey = secret.substring(0, secret.length() - 4);
                    String key = secret.substring(secret.length() - 4) + tmpKey;

                    file1 = new File(contentFilePath.getPath());
                    fis = new FileInputStream(file1);
                    // Filters are substring tests on the whole path, so only content under OEBPS
                    // is decrypted, skipping package, stylesheet, NCX, JSON, JPEG, xpgt files and
                    // lastvisited_page.png.
                    if (!contentFilePath.getPath().contains("lastvisited_page.png") && contentFilePath.getPath().contains("OEBPS") && !contentFilePath.getPath().contains(".opf") && !contentFilePath.getPath().contains(".css") && !contentFilePath.getPath().contains(".ncx") && !contentFilePath.getPath().contains(".json") && !contentFilePath.getPath().contains(".jpg") && !contentFilePath.getPath().contains(".xpgt")) {
                        currentContent = "";
                        currentContent = readStream(fis);
                        ContentDecryptor.decrypt(currentContent, key, contentFilePath.getPath());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * All loading runs from here; results reach the UI only through messageHandler.
     */
    @Override
    protected Void doInBackground(Void... params) {
        parseContainer();
        return null;
    }

    /**
     * Adds nothing; launching is driven by messageHandler, not by task completion.
     */
    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
    }
}
