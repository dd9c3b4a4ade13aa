/*
 * Loads an unpacked EPUB folder in the background and turns its spine into page lists for a
 * fixed-layout reader. load starts an AsyncTask that reads META-INF/container.xml and then the
 * package file through OpfParser. It then walks the spine to fill the shared manifestIds, spineIds
 * and pagePaths lists and stores the page paths on the book. Results reach the caller through the
 * LoadListener, which should be set before load because onLoadStarted fires during the load call.
 * Afterwards buildPageGroup joins those lists with the session's table of contents, and
 * buildChapterInfos or buildChapterPairs turn that data into per-page records with titles and
 * bookmarks.
 */
package com.rentalio.epubreader.parser;

import android.content.Context;
import android.os.AsyncTask;

import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.epubreader.Utility.ReaderSession;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.datamodel.PageInfo;
import com.rentalio.epubreader.fixedepubreader.Interfaces.LoadListener;
import com.rentalio.epubreader.fixedepubreader.Views.BookContentData;
import com.rentalio.epubreader.fixedepubreader.Views.FirstPageSpec;
import com.rentalio.epubreader.fixedepubreader.Views.PageEntry;
import com.rentalio.epubreader.fixedepubreader.enums.LayoutType;
import com.rentalio.epubreader.model.ChapterPair;
import com.rentalio.epubreader.model.PageData;
import com.rentalio.epubreader.model.PageIndex;
import com.rentalio.epubreader.model.TocItem2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookLoader {
    private BookVO book;
    private ArrayList<PageInfo> chapterInfos;
    private LoadTask loadTask;
    private Context context;
    private String containerPath;
    private File containerFile;
    private String contentDir;
    private TocItem2 currentEntry;
    private ArrayList<TocItem2> tocItems;
    private ArrayList<String> manifestIds;
    private ArrayList<String> spineIds;

    private PageData pageData = new PageData();
    private PageIndex pageIndex = new PageIndex();

    private FirstPageSpec currentSpread;

    /**
     * Page entries and spreads accumulate in these lists across buildPageData calls, and the same
     * lists are stored in pageData.
     */
    private ArrayList<PageEntry> pageEntries = new ArrayList<>();
    private ArrayList<FirstPageSpec> spreadPages = new ArrayList<>();

    /**
     * Full page paths in spine order, filled by the load task and set on the book as its page path
     * list.
     */
    private ArrayList<String> pagePaths = new ArrayList<>();

    private LoadListener listener;
    /**
     * Pairs from every buildChapterPairs call are collected here, and this list is what gets
     * returned.
     */
    private ArrayList<ChapterPair> chapterPairs = new ArrayList<>();
    private ArrayList<TableOfContentVO> tocEntries;

    // groups the pages two by two: left page and, if present, right page
    public ArrayList<ChapterPair> buildChapterPairs(BookContentData data) {
        // Steps two pages per pass, once in the loop header and once at the i++ inside; with five
        // hrefs the pairs are (0,1), (2,3) and (4 with no right page).
        for (int i = 0; i < data.getPageHrefs().size(); i++) {
            ChapterPair pair = new ChapterPair();
            PageInfo left = new PageInfo();
            left.setChapterID(i);
            left.setFolioID("" + i);
            left.setPageID(i);
            left.setChapterName(data.getPageHrefs().get(i));
            // Page hrefs and spine ids are parallel lists filled together during loading, so index
            // i gives the same page in both; the spine id is the fallback title.
            left.setChapterTitle(resolveTitle(data.getSpineIds().get(i), data.getPageHrefs().get(i), data));
            left.setOpenTimeStamp(Utils.getDateTime());
            // Bookmarks are looked up by the session user, this page's folio id (its index as a
            // string) and the session book, so ReaderSession must already hold both.
            left.setBookmarks(DatabaseManager.getInstance(context).getBookMarkOnPage(ReaderSession.getInstance().getUser().getUserID(), left.getFolioID(), ReaderSession.getInstance().getBook().getBookID()));
            pair.setLeft(left);
            i++;
            if (i < data.getPageHrefs().size()) {
                PageInfo right = new PageInfo();
                right.setFolioID(i + "");
                right.setChapterID(i);
                right.setPageID(i);
                right.setChapterName(data.getPageHrefs().get(i));
                right.setChapterTitle(resolveTitle(data.getSpineIds().get(i), data.getPageHrefs().get(i), data));
                right.setOpenTimeStamp(Utils.getDateTime());
                right.setBookmarks(DatabaseManager.getInstance(context).getBookMarkOnPage(ReaderSession.getInstance().getUser().getUserID(), right.getFolioID(), ReaderSession.getInstance().getBook().getBookID()));
                pair.setRight(right);
            }
            chapterPairs.add(pair);
        }
        return chapterPairs;

    }

    /**
     * Gives full page lists only after the load task has filled manifestIds and spineIds. Each TOC
     * entry keeps only its title and base URL (the href part before any '#'), which is what
     * resolveTitle matches page hrefs against. The entries are appended to the shared tocItems
     * list.
     */
    public BookContentData buildPageGroup() {
        tocEntries = ReaderSession.getInstance().getTocList();
        BookContentData bookContentData = new BookContentData();
        for (int i = 0; i < tocEntries.size(); i++) {
            TocItem2 tocItem = new TocItem2();

            tocItem.setTitle(tocEntries.get(i).getTitle());
            tocItem.setUrl(tocEntries.get(i).getmBaseUrl());
            tocItems.add(tocItem);
        }
        bookContentData.setTocItems(tocItems);
        // Page hrefs are manifest paths relative to the content folder, not the full paths kept in
        // pagePaths.
        bookContentData.setPageHrefs(manifestIds);
        bookContentData.setSpineIds(spineIds);
        return bookContentData;
    }

    /**
     * Starts the lists the load task appends to as empty, plus a blank book that OpfParser fills.
     */
    public BookLoader() {
        Map<String, String> manifestPaths = new HashMap<>();
        book = new BookVO();
        tocItems = new ArrayList<>();
        manifestIds = new ArrayList<>();
        spineIds = new ArrayList<>();
        chapterInfos = new ArrayList<>();
    }

    /**
     * Builds one PageEntry per page path, then pairs consecutive paths into spreads; three paths
     * give (p0, p1) and (p2 with no second path).
     */
    public PageData buildPageData(BookVO book) {
        int totalSpreads = book.getTotalPagePath().size();
        for (String path : book.getTotalPagePath()) {
            PageEntry entry = new PageEntry();
            entry.setPath(path);
            pageEntries.add(entry);
            pageData.setEntries(pageEntries);
        }

        // i advances twice per pass, once here and once inside, just as in buildChapterPairs.
        for (int i = 0; i < totalSpreads; i++) {
            currentSpread = new FirstPageSpec();
            currentSpread.setFirstPagePath(book.getTotalPagePath().get(i));
            i++;
            if (i < totalSpreads) {
                currentSpread.setSecondPagePath(book.getTotalPagePath().get(i));
            }
            spreadPages.add(currentSpread);
            pageData.setSpreads(spreadPages);
        }

        return pageData;
    }

    /**
     * Runs the task on the shared thread pool, so it does not wait behind AsyncTasks queued on the
     * default serial executor. The context is kept for the database lookups made later by the
     * build methods.
     */
    public void load(Context context, String extractedDir) {
        this.context = context;
        if (extractedDir != null && !extractedDir.isEmpty()) {
            loadTask = new LoadTask();
        }
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, extractedDir);
    }

    public void setListener(LoadListener listener) {
        this.listener = listener;
    }

    /**
     * A cancelled AsyncTask gets onCancelled instead of onPostExecute, so onBookLoaded is not
     * reported after this.
     */
    public void cancelLoad() {
        if (loadTask != null)
            loadTask.cancel(true);
    }

    private class LoadTask extends AsyncTask<String, Void, BookVO> {

        @Override
        protected BookVO doInBackground(String... path) {
            // container.xml names the package file; parseOpf reads it first to learn the package
            // path that parse() then opens.
            containerPath = path[0] + "/META-INF/container.xml";
            containerFile = new File(containerPath);
            try {
                OpfParser opfParser = new OpfParser(path[0], book);

                InputStream containerStream = new FileInputStream(containerFile);
                opfParser.parseOpf(containerStream);

                // Each page's full path is built as extractedDir/contentFolder/href, using the
                // folder the session reports.
                contentDir = ReaderSession.getInstance().getContentFolder();
                book = opfParser.parse();

                // Only spine ids present in the manifest produce pages. Each one appends its href,
                // its id and its full path to the three lists in the same order, so every list
                // stays aligned by index.
                for (String refId : book.getSpineList()) {
                    if (book.getManifestIDs().keySet().contains(refId)) {
                        String opfPath = book.getManifestIDs().get(refId);
                        String entryPath = path[0] + "/" + contentDir + "/" + opfPath;
                        currentEntry = new TocItem2();
                        currentEntry.setUrl(entryPath);
                        currentEntry.setTitle(opfPath);

                        manifestIds.add(opfPath);
                        spineIds.add(refId);

                        if (currentEntry != null) {
                            pagePaths.add(currentEntry.getUrl());
                        }

                        pageIndex.setPagePaths(pagePaths);
                        pageIndex.setPageCount(pagePaths.size());

                        // Totals and layout are rewritten on every matching spine entry, so the
                        // book ends with the final count. It is marked fixed layout whatever the
                        // package declared.
                        book.setTotalPage(pagePaths.size());
                        book.setTotalPagePath(pagePaths);
                        book.setmIsFixedLayout(true);
                        book.setEpubType(LayoutType.FIXEDLAYOUT);
                    }
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // This runs on the background thread, not the main thread.
                if (listener != null) {
                    listener.onLoadError(e);
                }
            } catch (Exception e) {
                if (listener != null) {
                    listener.onLoadError(e);
                }
            }
            // The book as parsed so far is returned even after an error, so onBookLoaded still
            // follows onLoadError.
            return book;
        }

        /**
         * Runs on the main thread with the result of doInBackground.
         */
        @Override
        protected void onPostExecute(BookVO bookVO) {
            super.onPostExecute(bookVO);
            if (listener != null) {
                listener.onBookLoaded(bookVO);
            }
        }

        /**
         * Runs on the calling thread, inside executeOnExecutor, before the background work starts.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (listener != null) {
                listener.onLoadStarted();
            }
        }
    }
    /**
     * Reads a JSON array of page text records and stores each one under the session book id. Each
     * object must carry toctitle, pagename and textData. A missing key or an unreadable file
     * throws, is printed, and ends the import; rows already inserted are kept.
     */
    public void importSearchIndex(String searchJsonPath) {
        // a book's index is read in once, at its first open
        if (!DatabaseManager.getInstance(context).getAllSearchList(ReaderSession.getInstance().getBook().getBookID()).isEmpty()) {
            return;
        }
        try {
            JSONArray ja = new JSONArray(readStream(new FileInputStream(new File(searchJsonPath))));
            ArrayList<SearchItemVO> searchItemVOList = new ArrayList<>();
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = (JSONObject) ja.get(i);
                SearchItemVO vo = new SearchItemVO();
                vo.setTocTitle(jo.get("toctitle").toString());
                vo.setChapterName(jo.get("pagename").toString());
                vo.set_pageTextData(jo.get("textData").toString());
                DatabaseManager.getInstance(context).insertEncryptedSearch(ReaderSession.getInstance().getBook().getBookID(), vo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a newline after every line, so \r\n endings become \n. Uses the platform default
     * charset and closes the stream when done.
     */
    private String readStream(InputStream is) throws Exception {
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = br.readLine()) != null) {
            sb.append(line);
            sb.append("\n");
        }
        br.close();
        return sb.toString();
    }

    // title of the TOC entry pointing at href, else the fallback
    private String resolveTitle(String fallback, String href, BookContentData data) {
        for (TocItem2 tocItem : data.getTocItems()) {
            // The match ignores case, and the first matching entry wins.
            if (tocItem.getUrl().equalsIgnoreCase(href)) {
                return tocItem.getTitle().trim();
            }
        }
        return fallback;
    }

    /**
     * Makes one PageInfo per page href with the same fields as buildChapterPairs, but unpaired.
     * Results are appended to the loader's chapterInfos list, which is what is returned.
     */
    public ArrayList<PageInfo> buildChapterInfos(BookContentData data) {
        for (int i = 0; i < data.getPageHrefs().size(); i++) {
            PageInfo info = new PageInfo();
            info.setChapterID(i);
            info.setPageID(i);
            info.setFolioID("" + i);
            info.setChapterName(data.getPageHrefs().get(i));
            info.setChapterTitle(resolveTitle(data.getSpineIds().get(i), data.getPageHrefs().get(i), data));
            info.setOpenTimeStamp(Utils.getDateTime());
            info.setBookmarks(DatabaseManager.getInstance(context).getBookMarkOnPage(ReaderSession.getInstance().getUser().getUserID(), info.getFolioID(), ReaderSession.getInstance().getBook().getBookID()));
            chapterInfos.add(info);
        }
        return chapterInfos;
    }
}
