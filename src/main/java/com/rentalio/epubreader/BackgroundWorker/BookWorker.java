package com.rentalio.epubreader.BackgroundWorker;

import android.content.Context;
import android.content.SharedPreferences;

import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.epubreader.Utility.ContentDecryptor;
import com.rentalio.epubreader.Utility.EpubException;
import com.rentalio.epubreader.Utility.ReaderSession;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.datamodel.GlossaryTerm;
import com.rentalio.epubreader.datamodel.ResourceItem;
import com.rentalio.epubreader.datamodel.TableOfContent;
import com.rentalio.epubreader.fixedepubreader.enums.BOOK_TYPE;
import com.rentalio.epubreader.parser.OpfParser;
import com.rentalio.epubreader.parser.TocParser;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads an unpacked reflowable EPUB: its package document (found through META-INF/container.xml),
 * the chapters of its spine and the table of contents it names. The book's folder, i.e. the
 * package document's folder, and the path of its table of contents are kept in the "EpubPlayer"
 * preferences under the book id, where the reader looks them up when the book opens.
 */
public class BookWorker {

    private final Context context;
    private final BOOK_TYPE bookType;
    private final String bookPath;
    private final BookVO book = new BookVO();
    private final OpfParser opfParser;

    public BookWorker(Context context, BOOK_TYPE bookType, String bookPath) throws EpubException {
        this.context = context;
        this.bookType = bookType;
        this.bookPath = bookPath;
        opfParser = new OpfParser(bookPath, book);
        try (InputStream container = new FileInputStream(new File(bookPath, "META-INF/container.xml"))) {
            opfParser.parseOpf(container);
        } catch (Exception e) {
            throw new EpubException("no container in " + bookPath, e);
        }
    }

    /**
     * The package document's folder, ending in "/".
     */
    public String getBasePath() {
        return ReaderSession.getInstance().getBaseUrl();
    }

    public BookVO parseBook() throws EpubException {
        BookVO parsed = opfParser.parse();
        if (parsed.getSpineList().isEmpty()) {
            throw new EpubException("no spine in " + bookPath);
        }
        parsed.setBookFilePath(bookPath);
        parsed.setBookType(bookType);
        long bookId = ReaderSession.getInstance().getBook().getBookID();
        SharedPreferences.Editor preferences = context.getSharedPreferences("EpubPlayer", Context.MODE_PRIVATE).edit();
        preferences.putString(bookId + "baseUrl", getBasePath());
        String tocPath = findTocPath(parsed);
        if (tocPath != null) {
            preferences.putString(String.valueOf(bookId), tocPath);
        }
        preferences.apply();
        // A chapter's media overlay names a SMIL item of the manifest by its id: the overlays are
        // kept under their ids, where the book's opening looks each chapter's overlay up.
        for (BookVO.Manifest item : parsed.getManifestList()) {
            if ("application/smil+xml".equals(item.mediaType)) {
                SDKManager.getInstance().getMediaOverlayMap().put(item.id, item);
            }
        }
        return parsed;
    }

    /**
     * The NCX document if the package has one, else its navigation document.
     */
    private String findTocPath(BookVO parsed) {
        String navPath = null;
        for (BookVO.Manifest item : parsed.getManifestList()) {
            if ("application/x-dtbncx+xml".equals(item.mediaType)) {
                return getBasePath() + item.href;
            }
            if (navPath == null && ("nav".equals(item.id) || item.href.contains("nav"))
                    && item.mediaType.contains("html")) {
                navPath = getBasePath() + item.href;
            }
        }
        return navPath;
    }

    /**
     * One chapter per spine item, in reading order: its file as href, its item id as label and its
     * place as source.
     */
    public TableOfContent getTableOfContent(BookVO parsed) {
        TableOfContent toc = new TableOfContent();
        ArrayList<String> spines = new ArrayList<>();
        int seq = 0;
        for (String idRef : parsed.getSpineList()) {
            String href = parsed.getManifestIDs().get(idRef);
            if (href == null) {
                continue;
            }
            TableOfContent.Chapter chapter = new TableOfContent.Chapter();
            chapter.setSource(String.valueOf(seq++));
            chapter.setHref(href);
            chapter.setTitle(href);
            chapter.setLabel(idRef);
            chapter.setFile("");
            chapter.setAnchor("");
            chapter.links = new HashMap<>();
            chapter.tags = new ArrayList<>();
            toc.addChapter(chapter);
            spines.add(href);
        }
        toc.setSpines(spines);
        return toc;
    }

    /**
     * The media and documents the package lists besides its chapters and styles.
     */
    public ArrayList<ResourceItem> getResources(BookVO parsed) {
        ArrayList<ResourceItem> resources = new ArrayList<>();
        for (BookVO.Manifest item : parsed.getManifestList()) {
            if (item.mediaType.startsWith("audio/") || item.mediaType.startsWith("video/")
                    || item.mediaType.equals("application/pdf")) {
                ResourceItem resource = new ResourceItem();
                resource.setType(item.mediaType);
                resource.setCaption(item.id);
                resource.setHref(item.href);
                resources.add(resource);
            }
        }
        return resources;
    }

    /**
     * The package names no glossary document the reader can read, so the list is empty.
     */
    public ArrayList<GlossaryTerm> getGlossary(BookVO parsed) {
        return new ArrayList<>();
    }

    /**
     * Gives each chapter the title the table of contents shows for its file.
     */
    public void processTableOfContent(TableOfContent toc) {
        String tocPath = context.getSharedPreferences("EpubPlayer", Context.MODE_PRIVATE)
                .getString(String.valueOf(ReaderSession.getInstance().getBook().getBookID()), "");
        if (tocPath.isEmpty() || !new File(tocPath).exists()) {
            return;
        }
        ArrayList<TableOfContentVO> entries = TocParser.parseFile(0, tocPath);
        if (entries == null) {
            return;
        }
        for (TableOfContent.Chapter chapter : toc.getChapterList()) {
            for (TableOfContentVO entry : entries) {
                if (chapter.getHref().equals(entry.getmBaseUrl())) {
                    chapter.setTitle(entry.getTitle().trim());
                    break;
                }
            }
        }
    }

    /**
     * A V2 encrypted file as text: its key is the ISBN with the last four characters moved to the
     * front.
     */
    public static String decryptContent(String path, Context context, String isbn) {
        try (InputStream input = new FileInputStream(path)) {
            String key = isbn.substring(isbn.length() - 4) + isbn.substring(0, isbn.length() - 4);
            return ContentDecryptor.decrypt(IOUtils.toString(input, StandardCharsets.UTF_8), key);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String loadPage(String path, Context context, String isbn) throws EpubException {
        return ReflowablePageLoader.loadPage(path, context, isbn);
    }
}
