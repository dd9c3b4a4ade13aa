/*
 * Manages the overlay views on one PDF page: activity-injection links (dropdown and
 * fill-in-blank), audio, audio-sync and video links, highlights, pen marks, protractor data and
 * text annotations. Each public entry point starts one task subclass of PageSizeTask on
 * GlobalThreadPool's executor and passes it the page's PDFPage. Most of them first call
 * cancelTasks. The background step fills that PDFPage's collections from BookDatabaseHelper or
 * SDKManager. The UI-thread steps remove stale children from the page's assets view group and add
 * new views built by LinkFactory. Every task reads and replaces the same PDFPage collections, so
 * tasks that overlap can replace each other's link collection.
 */
package com.rentalio.bookreader.helper;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.rentalio.bookreader.factory.LinkFactory;
import com.rentalio.bookreader.interfaces.BookViewer;
import com.rentalio.bookreader.renderer.PageSizeTask;
import com.rentalio.bookreader.renderer.PdfPageView;
import com.rentalio.bookreader.views.BookPageView;
import com.rentalio.bookreader.views.annotation.NoteHighlightButton;
import com.rentalio.bookreader.views.link.LinkDropDownViewer;
import com.rentalio.bookreader.views.link.LinkEditFIBView;
import com.rentalio.bookreader.views.link.LinkVideoView;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.commons.datamodel.UserPageVO;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.threadpool.GlobalThreadPool;
import com.rentalio.customui.textAnnotation.CustomFloatingActionButton;
import com.rentalio.customui.views.ScalableEditText;
import com.rentalio.epubreader.Utility.ReaderSession;

import app.storage.db.BookDatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * This class is used to perform
 * a) add all the anotation
 * b) linkType on page
 */
public class PageLinkLoader {

    /**
     * Latest AnnotationLoadTask. loadAnnotations and cancelTasks cancel it only while its status
     * is RUNNING, so a task still pending in the executor is left alone.
     */
    AnnotationLoadTask annotationTask;
    /**
     * The page whose data and assets view group every method and task reads and changes. Fixed at
     * construction.
     */
    private final PdfPageView pageView;
    /**
     * Reassigned by VideoLinkTask each time it builds a video view for the TOC-selected link. Only
     * the latest instance is kept.
     */
    private LinkVideoView videoView;
    /**
     * Overwritten for every dropdown activity-injection link in a loop. The link itself keeps its
     * own reference through setLinkView.
     */
    private LinkDropDownViewer dropDownView;
    /**
     * Overwritten for every non-dropdown activity-injection link in a loop. Each link holds its
     * own instance through setLinkView.
     */
    private LinkEditFIBView fibView;
    /**
     * Set by loadAudioLinkView before its task starts. AudioLinkViewTask.onPostExecute compares
     * link IDs against it, so it must be non-null by then.
     */
    private LinkVO targetLink;
    /**
     * cancelTasks checks only clearTask and annotationTask. This reference and the other audio and
     * video task references below are replaced, not cancelled.
     */
    private LinkLoadTask linkTask;
    private VideoLinkTask videoTask;
    private AudioLinkAddTask audioAddTask;
    private AudioSyncCleanupTask audioCleanupTask;
    private AudioSyncRestoreTask audioRestoreTask;
    private AudioLinkViewTask audioLinkTask;
    private ClearViewsTask clearTask;
    /**
     * Read when AudioSyncRestoreTask finishes, not when it starts. A second loadAudioLinksForFolio
     * call before an earlier task completes changes what that earlier task does.
     */
    private boolean restoreAudio;

    /**
     * Supplies the database path and book ID for every BookDatabaseHelper query, and is passed to
     * LinkFactory for each view it creates.
     */
    KitabooFixedBook book;

    /**
     * This is constructor.
     *
     * @param pdfPageView kit pageview
     * @param book        book instance
     */
    public PageLinkLoader(PdfPageView pdfPageView, KitabooFixedBook book) {
        pageView = pdfPageView;
        this.book = book;
        // Registers this page view with the GlobalDataManager singleton as soon as a loader is
        // built for it.
        GlobalDataManager.getInstance().setView(pageView);
    }

    /**
     * this method is used to remove the linktype views.
     * This method will loop through all the childViews of the assets view group
     * and remove them.
     */
    private void removeLinkViews() {
        // Walks children from the last index down, so removing one does not shift the indices
        // still to be visited. With three children, index 2 goes first and indices 0 and 1 stay
        // valid.
        if (pageView.getAssetsViewGroup() != null) {
            for (int index = pageView.getAssetsViewGroup().getChildCount() - 1; index >= 0; index--) {
                View childAt = pageView.getAssetsViewGroup().getChildAt(index);
                // Children that are not BookViewer, such as text annotations or
                // NoteHighlightButton, are left here for the other remove methods.
                if (!(childAt instanceof BookViewer)) {
                    continue;
                }
                BookViewer assetView = (BookViewer) childAt;
                if (assetView.getData().getType() == LinkVO.LinkType.ACTIVITY_INJECTION) {
                    pageView.getAssetsViewGroup().removeView(childAt);
                }
                // Every BookViewer child ends up removed whatever its type. A non-null type
                // removes it here, and an instanceof match is never null, so a null type is
                // removed by the next branch.
                if (assetView.getData().getType() != null) {
                    pageView.getAssetsViewGroup().removeView(childAt);
                } else if (childAt != null) {
                    pageView.getAssetsViewGroup().removeView(childAt);
                } else {
                    if (childAt.getParent() != null && childAt.getParent() != null) {
                        BookPageView parent = (BookPageView) childAt.getParent();
                        parent.removeView(childAt);
                    }
                }
            }
        }
        List<String> fragmentList = new ArrayList<>();
        String playerKey = "YouTubePlayerSupportFragment";
        fragmentList.add(playerKey);
    }

    /**
     * Removes only children whose runtime class is exactly NoteHighlightButton. The class equality
     * check means a subclass instance would stay.
     */
    private void removeFramedViews() {
        if (pageView.getAssetsViewGroup() != null) {
            for (int index = pageView.getAssetsViewGroup().getChildCount() - 1; index >= 0; index--) {
                View childView = pageView.getAssetsViewGroup().getChildAt(index);
                if (childView.getClass().equals(NoteHighlightButton.class)) {
                    pageView.getAssetsViewGroup().removeView(childView);
                }
            }
        }
    }

    /**
     * Removes children whose exact class is ScalableEditText or CustomFloatingActionButton. A
     * child matches at most one of the two checks, so each child is removed at most once.
     */
    private void removeTextAnnotationViews() {
        if (pageView.getAssetsViewGroup() != null) {
            for (int index = pageView.getAssetsViewGroup().getChildCount() - 1; index >= 0; index--) {
                View childView = pageView.getAssetsViewGroup().getChildAt(index);

                if (childView.getClass().equals(ScalableEditText.class)) {
                    pageView.getAssetsViewGroup().removeView(childView);
                }
                if (childView.getClass().equals(CustomFloatingActionButton.class)) {
                    pageView.getAssetsViewGroup().removeView(childView);
                }
            }
        }
    }

    /**
     * Casts every child to BookViewer without an instanceof check, so any other child type here
     * throws ClassCastException. LinkLoadTask therefore calls removeTextAnnotationViews before
     * this method.
     */
    private void removeActivityInjectionViews() {
        if (pageView.getAssetsViewGroup() != null) {
            for (int index = pageView.getAssetsViewGroup().getChildCount() - 1; index >= 0; index--) {
                View childAt = pageView.getAssetsViewGroup().getChildAt(index);
                BookViewer assetView = (BookViewer) childAt;
                if (assetView.getData().getType() == LinkVO.LinkType.ACTIVITY_INJECTION) {
                    pageView.getAssetsViewGroup().removeView(childAt);
                }
            }
        }
    }

    /**
     * This method start the asset loading task. It firstly cancels pending tasks and then
     * start new laod task based on different parameters.
     */
    // audio sync only starts when current page is equal to audio sync page
    public void loadAudioSyncLinks() {
        // Cancels only the clear and annotation tasks, then builds a cleanup task that starts only
        // on the page whose folio matches SDKManager's audio-playing folio. On other pages the
        // task object is simply dropped.
        cancelTasks();

        audioCleanupTask = new AudioSyncCleanupTask();
        // Check if current page is Audio Sync page and if yes then Start the Task
        if (pageView.getData() != null && SDKManager.getInstance().getCurrentAudioPlayingFolioID().equals(pageView.getData().getFolioID()))
            audioCleanupTask.executeOnExecutor(GlobalThreadPool.THREAD_POOL_EXECUTOR, pageView.getData());
    }

    /**
     * Must follow loadWordCollection for annotations to appear. AnnotationLoadTask returns false
     * without loading anything when the page's word collection is null.
     */
    public void loadAnnotations() {
        if (annotationTask != null && annotationTask.getStatus() == PageSizeTask.Status.RUNNING) {
            annotationTask.cancel(true);
        }
        annotationTask = new AnnotationLoadTask();
        // Passes the page data as it is now. If it is null, the background step skips all loading,
        // but onPostExecute still clears the assets view group and re-adds views.
        annotationTask.executeOnExecutor(GlobalThreadPool.THREAD_POOL_EXECUTOR, pageView.getData());
    }

    /**
     * onRefresh has an empty body, so reload only starts a LinkLoadTask on the page's current
     * data. It does not call cancelTasks first.
     */
    public void reload() {
        onRefresh();
        startLinkLoad(pageView.getData());
    }

    /**
     * Cancels running clear and annotation tasks and starts a ClearViewsTask. That task does its
     * removal in onPreExecute, on the calling thread, when executeOnExecutor is called.
     */
    public void startClearTask() {
        cancelTasks();
        clearTask = new ClearViewsTask();
        clearTask.executeOnExecutor(GlobalThreadPool.THREAD_POOL_EXECUTOR, pageView.getData());
    }

    /**
     * This method cancel all the running task.
     */
    public void cancelTasks() {
        // cancel(true) also asks to interrupt the worker thread. Tasks still queued as PENDING, or
        // already FINISHED, are not touched.
        if (clearTask != null && clearTask.getStatus() == AsyncTask.Status.RUNNING) {
            clearTask.cancel(true);
        }
        if (annotationTask != null && annotationTask.getStatus() == AsyncTask.Status.RUNNING) {
            annotationTask.cancel(true);
        }
    }

    /**
     * This method is used to load wordcollection.
     */
    //Loads the word collection of selected page.
    public void loadWordCollection() {
        // Runs synchronously on the calling thread. It queries the database only when the page has
        // no word rectangles: a null or empty collection triggers the query, and a non-empty one
        // is kept.
        BookDatabaseHelper dbHelper = BookDatabaseHelper.getInstance(pageView.getContext(), book.getBookDbPath());
        if (pageView.getData().getWordColl() == null || pageView.getData().getWordColl().size() == 0) {
            pageView.getData().setWordColl(dbHelper.getWordRects(pageView.getData().getPageID()));
        }
        // The helper is closed right after the single query. The background tasks also close
        // theirs once their queries finish.
        dbHelper.close();
    }

    /**
     * Cancels running tasks, then removes link views only under the auto-play conditions below.
     * Otherwise the new ClearViewsTask is never executed.
     */
    public void startAutoPlay() {
        cancelTasks();

        clearTask = new ClearViewsTask();
        // Runs when the page has data and one of three conditions holds. The first is auto-play
        // being on with this page as the current page. The other two are read-aloud auto-play and
        // read-to-me, which apply on any page. For example, with auto-play off and read-to-me on,
        // every page that calls this clears its link views.
        if (pageView.getData() != null &&
                (((GlobalDataManager.getInstance().isAutoPlay() &&
                        GlobalDataManager.getInstance().getLocalBookData()
                                .getCurrentPageID() == pageView.getData()
                                .getPageID())
                        || GlobalDataManager.getInstance().getLocalBookData()
                        .isIsReadAloudAutoPlay())
                        || GlobalDataManager.getInstance().getLocalBookData()
                        .isReadToMe())) {
            clearTask.executeOnExecutor(GlobalThreadPool.THREAD_POOL_EXECUTOR, pageView.getData());
        }
    }

    /**
     * This method will allow to add linktype view on page.
     *
     * @param currentFolioId currentFolioId
     * @param restoreAudio   boolean
     */
    public void loadAudioLinksForFolio(String currentFolioId, boolean restoreAudio) {
        // The flag is stored before the task starts because AudioSyncRestoreTask reads the field
        // only in onPostExecute.
        this.restoreAudio = restoreAudio;
        cancelTasks();
        audioRestoreTask = new AudioSyncRestoreTask();
        // Folio IDs are compared ignoring case. A null currentFolioId throws here before any task
        // runs.
        if (pageView.getData() != null && currentFolioId.equalsIgnoreCase(pageView.getData().getFolioID())) {
            audioRestoreTask.executeOnExecutor(GlobalThreadPool.THREAD_POOL_EXECUTOR, pageView.getData());
        }
    }

    /**
     * This method will allow to add linktype view on page.
     *
     * @param linkVO instance of LinkVO
     */
    public void loadAudioLinkView(LinkVO linkVO) {
        // The link is stored first so that AudioLinkViewTask can match it once its background load
        // finishes. The folio match uses the link's own folio, compared ignoring case.
        this.targetLink = linkVO;
        cancelTasks();
        audioLinkTask = new AudioLinkViewTask();
        if (pageView.getData() != null && linkVO.getFolioID().equalsIgnoreCase(pageView.getData().getFolioID())) {
            audioLinkTask.executeOnExecutor(GlobalThreadPool.THREAD_POOL_EXECUTOR, pageView.getData());
        }
    }

    /**
     * This method will allow to add video linktype view on page.
     *
     * @param forExploreTabLink boolean
     */
    public void loadVideoLinks(boolean forExploreTabLink) {

        // Does nothing unless SDKManager auto-play is on and the page's folio equals the folio
        // SDKManager reports as playing audio. The boolean argument is not read.
        cancelTasks();

        if (SDKManager.getInstance().isAutoPlay()) {
            videoTask = new VideoLinkTask();

            if (pageView.getData() != null && SDKManager.getInstance().getCurrentAudioPlayingFolioID().equals(pageView.getData().getFolioID()))
                videoTask.executeOnExecutor(GlobalThreadPool.THREAD_POOL_EXECUTOR, pageView.getData());
        }
    }

    /**
     * Same gate as loadAudioSyncLinks. The difference is that AudioLinkAddTask adds audio views
     * when it finishes, where the cleanup task removes them.
     */
    public void loadAudioLinks() {
        cancelTasks();

        audioAddTask = new AudioLinkAddTask();

        // Check if current page is Audio Sync page and if yes then Start the Task
        if (pageView.getData() != null && SDKManager.getInstance().getCurrentAudioPlayingFolioID().equals(pageView.getData().getFolioID()))
            audioAddTask.executeOnExecutor(GlobalThreadPool.THREAD_POOL_EXECUTOR, pageView.getData());
    }

    /**
     * This method start task for loading asset.
     * A task also cancel if new task is arrived. It schedule load task for particular
     * instance.
     * @param pdfPage
     */
    private void startLinkLoad(PDFPage pdfPage) {
        // Executes with pageView.getData() rather than the argument. LinkLoadTask reads pages[0]'s
        // folio ID before its own null check, so the page must have data when this is called.
        linkTask = new LinkLoadTask();
        linkTask.executeOnExecutor(GlobalThreadPool.THREAD_POOL_EXECUTOR, pageView.getData());
    }

    /**
     * Empty hook that reload calls just before starting the link load.
     */
    public void onRefresh() {
    }

    /**
     * This Asset loading task load all the assests and add on page.
     */
    private class LinkLoadTask extends PageSizeTask<PDFPage, Void, Boolean> {

        /**
         * This method run in background thread.
         */
        @Override
        protected Boolean doInBackground(PDFPage... pages) {
            // Loads the folio's links from the database and blanks the stored answer of every link
            // with a non-zero ID. In review mode it then restores answers from the saved
            // assessment. The result replaces the page's link collection before bindLinks creates
            // the views.
            int i;
            String folioId = pages[0].getFolioID();
            BookDatabaseHelper dbHelper = BookDatabaseHelper.getInstance(pageView.getContext(), book.getBookDbPath());
            if (pageView.getData() != null) {
                ArrayList<LinkVO> arrLink = dbHelper.getFolioLinks(
                        pageView.getData().getFolioID(), false, "", book.getBookID());
                dbHelper.close();
                for (LinkVO linkVO : arrLink) {
                    if (linkVO.getLinkID() != 0) {
                        linkVO.setUserAnswer("");
                    }
                }
                pageView.getData().setLinkCollection(arrLink);
                // When SDKManager has highlights for this folio, the page's highlight collection
                // is set to what clearHighlightVO returns for it. Otherwise the existing
                // highlights stay.
                if (SDKManager.getInstance().getAllHighlightVO(pages[0].getFolioID()) != null) {
                    pageView.getData().setHighlightColl(SDKManager.getInstance().clearHighlightVO(pageView.getData().getFolioID()));
                }

                // In review mode the blank answers are merged with the user's saved assessment for
                // this folio. Links are keyed by link ID, so two links with the same ID collapse
                // into the last one put.
                if (GlobalDataManager.getInstance().isReviewMode()) {
                    if (pageView.getData().getLinkCollection() != null) {
                        HashMap<Long, LinkVO> linkVOHashMap = new HashMap<>();
                        for (LinkVO linkVO : pageView.getData().getLinkCollection()) {
                            // Activity-injection links start unsubmitted and blank, so only links
                            // found in the assessment come back as answered.
                            if (linkVO.getType() == LinkVO.LinkType.ACTIVITY_INJECTION) {
                                linkVO.setUserAnswer("");
                                linkVO.setSubmitted(false);
                            }
                            linkVOHashMap.put(linkVO.getLinkID(), linkVO);
                        }
                        // The assessment is used without a null check, so review mode requires
                        // GlobalDataManager to hold one for this folio.
                        UserPageVO userPageVO = GlobalDataManager.getInstance().getAssessment(folioId);
                        // Each saved link whose ID exists on the page marks that link submitted
                        // and copies its answer and math-view flag. For example, page links 11 and
                        // 12 with saved link 12 answered "B" give 12 submitted with "B", while 11
                        // stays blank and unsubmitted.
                        for (i = 0; i < userPageVO.getLinkCollection().size(); i++) {
                            if (linkVOHashMap.get(userPageVO.getLinkCollection().get(i).getLinkID()) != null) {
                                linkVOHashMap.get(userPageVO.getLinkCollection().get(i).getLinkID()).setSubmitted(true);
                                linkVOHashMap.get(userPageVO.getLinkCollection().get(i).getLinkID()).setUserAnswer(userPageVO.getLinkCollection().get(i).getUserAnswer());
                                linkVOHashMap.get(userPageVO.getLinkCollection().get(i).getLinkID()).setmIsMathView(userPageVO.getLinkCollection().get(i).ismIsMathView());
                            }
                        }
                        // Built from HashMap values, so the resulting list does not keep the
                        // database order of the links.
                        ArrayList<LinkVO> arrLinkD = new ArrayList<>(linkVOHashMap.values());

                        pageView.getData().setLinkCollection(arrLinkD);
                    }
                } else {
                    // Outside review mode the collection is replaced again by a fresh folio-links
                    // query, with non-zero-ID answers blanked the same way as above.
                    ArrayList<LinkVO> arrLink1 = dbHelper.getFolioLinks(
                            pageView.getData().getFolioID(), false, "", book.getBookID());
                    dbHelper.close();
                    for (LinkVO linkVO : arrLink1) {
                        if (linkVO.getLinkID() != 0) {
                            linkVO.setUserAnswer("");
                        }
                    }
                    pageView.getData().setLinkCollection(arrLink1);
                }
            }
            return true;
        }

        /**
         * Runs on the UI thread before the query. It requires page data with a non-empty folio ID.
         * It clears text annotations, then activity-injection, NoteHighlightButton and remaining
         * BookViewer views, so old link views do not linger while new ones load.
         */
        @Override
        protected void onPreExecute() {

            if (pageView.getData() != null &&
                    !pageView.getData().getFolioID().isEmpty() &&
                    pageView.getData().getFolioID().equals(pageView.getData().getFolioID())) {
                SDKManager.getInstance().getAllHighlightVO(pageView.getData().getFolioID());
                removeTextAnnotationViews();
                removeActivityInjectionViews();
                removeFramedViews();
                removeLinkViews();

            }
        }

        /**
         * Binding is posted to the main looper 1500 ms after the background step ends. bindLinks
         * reads pageView.getData() at that moment, so it uses whatever link collection the page
         * holds by then, which may have been replaced by another task.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            Handler handler = new Handler(Looper.getMainLooper());

            handler.postDelayed(() -> {
                bindLinks();
            }, 1500);

        }

        /**
         * Copies pen marks for the folio into the page when SDKManager has any. It then creates a
         * view only for ACTIVITY_INJECTION links: a LinkDropDownViewer when the injection type
         * equals "dropdown" ignoring case, else a LinkEditFIBView. Other link types get no view
         * from this method.
         */
        private void bindLinks() {
            if (pageView.getData() != null &&
                    pageView.getData().getFolioID() != null &&
                    !pageView.getData().getFolioID().isEmpty() &&
                    pageView.getData().getFolioID().equals(pageView.getData().getFolioID())) {
                if (SDKManager.getInstance().getAllPenMarkerVO(pageView.getData().getFolioID()) != null) {
                    pageView.getData().setPenColl(SDKManager.getInstance().getAllPenMarkerVO(pageView.getData().getFolioID()));
                }
            }
            if (pageView.getData() != null && pageView.getData().getLinkCollection() != null) {
                for (LinkVO lv : pageView.getData().getLinkCollection()) {
                    if (lv.getType() == LinkVO.LinkType.ACTIVITY_INJECTION) {
                        if (lv.getActivityInjectionType().equalsIgnoreCase("dropdown")) {
                            dropDownView = new LinkDropDownViewer(pageView.getContext());
                            lv.setLinkView(null, null, null, dropDownView, null, null, null);
                        } else {
                            fibView = new LinkEditFIBView(pageView.getContext());
                            lv.setLinkView(null, null, null, null, fibView, null, null);

                        }
                        BookViewer assetView;
                        if (lv.getLinkID() == GlobalDataManager.getInstance().getTocSelectLinkId()) {
                            assetView = LinkFactory.createAssetView(pageView.getContext(), lv, lv.getLinkView(), false, book);
                        } else {
                            assetView = LinkFactory.createAssetView(pageView.getContext(), lv, lv.getLinkView(), false, book);
                        }
                        // LinkFactory may return null, and the assets view group may be absent.
                        // Either case skips the add without stopping the loop.
                        if (assetView != null && pageView.getAssetsViewGroup() != null) {
                            (pageView.getAssetsViewGroup()).addView((View) assetView);
                        }
                    }
                }
            }

            // postInvalidate is used so a redraw can be requested from any thread.
            pageView.postInvalidate();
        }

        /**
         * Priority handed to PageSizeTask. Every task class in this loader returns the same value,
         * 4.
         */
        @Override
        public int getPriority() {
            return 4;
        }
    }

    /**
     * Despite loading audio data in the background, this task only removes AUDIO and AUDIO_SYNC
     * views when it finishes. The loaded collection is not turned into views here.
     */
    private class AudioSyncCleanupTask extends PageSizeTask<PDFPage, Void, Boolean> {

        /**
         * Prefers SDKManager's current-page audio-sync list when it is non-empty. Only when the
         * page then has no link collection at all does it query audio links. That query is keyed
         * by SDKManager's current folio ID, not by pages[0]. An empty collection is kept, not
         * reloaded.
         */
        @Override
        protected Boolean doInBackground(PDFPage... pages) {
            String folioId = pages[0].getFolioID();
            BookDatabaseHelper dbHelper;
            if (pageView.getData() != null) {

                if (SDKManager.getInstance().getCurrentPageAudioSyncList() != null && SDKManager.getInstance().getCurrentPageAudioSyncList().size() > 0) {
                    pageView.getData().setLinkCollection(SDKManager.getInstance().getCurrentPageAudioSyncList());
                }
                if (pageView.getData().getLinkCollection() == null) {
                    dbHelper = BookDatabaseHelper.getInstance(pageView.getContext(), book.getBookDbPath());
                    ArrayList<LinkVO> arrAudioSyncLinks = dbHelper.getFolioAudioLinks(
                            SDKManager.getInstance().getCurrentFolioId());

                    pageView.getData().setLinkCollection(arrAudioSyncLinks);
                }
            }
            return true;
        }

        @Override
        protected void onPreExecute() {

        }

        /**
         * The existing link collection is left untouched. Only views of the two audio types are
         * detached, and other link views stay on the page.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            if (pageView.getAssetsViewGroup() != null) {
                // Children are visited backwards, and those that are not BookViewer are skipped.
                // AUDIO and AUDIO_SYNC views are removed.
                for (int index = pageView.getAssetsViewGroup().getChildCount() - 1; index >= 0; index--) {
                    View childAt = pageView.getAssetsViewGroup().getChildAt(index);
                    if (!(childAt instanceof BookViewer)) {
                        continue;
                    }
                    BookViewer assetView = (BookViewer) childAt;
                    if (assetView.getData().getType() == LinkVO.LinkType.AUDIO_SYNC
                            || assetView.getData().getType() == LinkVO.LinkType.AUDIO) {
                        pageView.getAssetsViewGroup().removeView(childAt);
                    }
                }
            }
            pageView.postInvalidate();
        }

        @Override
        public int getPriority() {
            return 4;
        }
    }

    /**
     * Same background loading as AudioSyncCleanupTask. When it finishes, it creates and adds views
     * for every AUDIO and AUDIO_SYNC link in the page's collection.
     */
    private class AudioLinkAddTask extends PageSizeTask<PDFPage, Void, Boolean> {

        @Override
        protected Boolean doInBackground(PDFPage... pages) {
            String folioId = pages[0].getFolioID();
            BookDatabaseHelper dbHelper;
            if (pageView.getData() != null) {

                if (SDKManager.getInstance().getCurrentPageAudioSyncList() != null && SDKManager.getInstance().getCurrentPageAudioSyncList().size() > 0) {
                    pageView.getData().setLinkCollection(SDKManager.getInstance().getCurrentPageAudioSyncList());
                }
                if (pageView.getData().getLinkCollection() == null) {
                    dbHelper = BookDatabaseHelper.getInstance(pageView.getContext(), book.getBookDbPath());
                    ArrayList<LinkVO> arrAudioSyncLinks = dbHelper.getFolioAudioLinks(
                            SDKManager.getInstance().getCurrentFolioId());

                    pageView.getData().setLinkCollection(arrAudioSyncLinks);
                }
            }
            return true;
        }

        @Override
        protected void onPreExecute() {

        }

        /**
         * When GlobalDataManager asks for link data, the audio list is replaced on the UI thread
         * by the folio's full link collection from the database. Only the audio types in that
         * collection become views.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            if (pageView.getData() != null) {
                if (GlobalDataManager.getInstance().isLinkDataNeeded()) {
                    BookDatabaseHelper dbHelper;
                    dbHelper = BookDatabaseHelper.getInstance(pageView.getContext(), book.getBookDbPath());
                    ArrayList<LinkVO> arrLink1 = dbHelper.getFolioLinks(
                            pageView.getData().getFolioID(), false, "", book.getBookID());
                    dbHelper.close();
                    pageView.getData().setLinkCollection(arrLink1);
                }
                if (pageView.getData().getLinkCollection() != null &&
                        pageView.getData().getLinkCollection().size() > 0) {
                    if (pageView != null && pageView.getData() != null && pageView.getData().getLinkCollection() != null){
                        for (LinkVO linkVO : pageView.getData().getLinkCollection()) {
                            if (linkVO.getType() == LinkVO.LinkType.AUDIO || linkVO.getType() == LinkVO.LinkType.AUDIO_SYNC) {
                                BookViewer assetView = LinkFactory.createAssetView(pageView.getContext(), linkVO, linkVO.getLinkView(), false, book);
                                if (assetView != null && pageView.getAssetsViewGroup() != null) {
                                    // Each addView is wrapped separately, so a view that cannot be
                                    // added is logged and the loop moves on to the next link.
                                    try {
                                        (pageView.getAssetsViewGroup()).addView((View) assetView);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }
            }
            pageView.postInvalidate();
        }

        @Override
        public int getPriority() {
            return 4;
        }
    }

    /**
     * Loads audio links like the other audio tasks. When it finishes, it adds or removes audio
     * views depending on restoreAudio and whether the page has data.
     */
    private class AudioSyncRestoreTask extends PageSizeTask<PDFPage, Void, Boolean> {

        @Override
        protected Boolean doInBackground(PDFPage... pages) {
            String folioId = pages[0].getFolioID();
            BookDatabaseHelper dbHelper;
            if (pageView.getData() != null) {

                if (SDKManager.getInstance().getCurrentPageAudioSyncList() != null && SDKManager.getInstance().getCurrentPageAudioSyncList().size() > 0) {
                    pageView.getData().setLinkCollection(SDKManager.getInstance().getCurrentPageAudioSyncList());
                }
                if (pageView.getData().getLinkCollection() == null) {
                    dbHelper = BookDatabaseHelper.getInstance(pageView.getContext(), book.getBookDbPath());
                    ArrayList<LinkVO> arrAudioSyncLinks = dbHelper.getFolioAudioLinks(
                            SDKManager.getInstance().getCurrentFolioId());

                    pageView.getData().setLinkCollection(arrAudioSyncLinks);
                }
            }
            return true;
        }

        @Override
        protected void onPreExecute() {

        }

        /**
         * When restoreAudio is false, this only requests a redraw. When it is true and the page
         * has data, audio views are created and added. When it is true and the page has no data,
         * AUDIO and AUDIO_SYNC children are removed instead.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            if (restoreAudio) {
                if (pageView.getData() != null) {
                    if (pageView.getData().getLinkCollection() != null &&
                            pageView.getData().getLinkCollection().size() > 0) {
                        if (pageView != null && pageView.getData() != null && pageView.getData().getLinkCollection() != null){
                            for (LinkVO linkVO : pageView.getData().getLinkCollection()) {
                                if (linkVO.getType() == LinkVO.LinkType.AUDIO || linkVO.getType() == LinkVO.LinkType.AUDIO_SYNC) {
                                    BookViewer assetView = LinkFactory.createAssetView(pageView.getContext(), linkVO, linkVO.getLinkView(), false, book);
                                    if (assetView != null && pageView.getAssetsViewGroup() != null) {
                                        try {
                                            (pageView.getAssetsViewGroup()).addView((View) assetView);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                    }

                } else {
                    // Casts every child to BookViewer without an instanceof check, so this branch
                    // expects the assets view group to hold only BookViewer children.
                    if (pageView.getAssetsViewGroup() != null) {
                        for (int index = pageView.getAssetsViewGroup().getChildCount() - 1; index >= 0; index--) {
                            View childAt = pageView.getAssetsViewGroup().getChildAt(index);
                            BookViewer assetView = (BookViewer) childAt;
                            if (assetView.getData().getType() == LinkVO.LinkType.AUDIO_SYNC
                                    || assetView.getData().getType() == LinkVO.LinkType.AUDIO) {
                                pageView.getAssetsViewGroup().removeView(childAt);
                            }
                        }
                    }
                }
            }

            pageView.postInvalidate();
        }

        @Override
        public int getPriority() {
            return 4;
        }
    }

    /**
     * Adds a view only for the audio link whose ID matches targetLink. For example, with target ID
     * 42 and AUDIO 41 and AUDIO_SYNC 42 in the collection, only 42 is added.
     */
    private class AudioLinkViewTask extends PageSizeTask<PDFPage, Void, Boolean> {

        @Override
        protected Boolean doInBackground(PDFPage... pages) {
            String folioId = pages[0].getFolioID();
            BookDatabaseHelper dbHelper;
            if (pageView.getData() != null) {

                if (SDKManager.getInstance().getCurrentPageAudioSyncList() != null && SDKManager.getInstance().getCurrentPageAudioSyncList().size() > 0) {
                    pageView.getData().setLinkCollection(SDKManager.getInstance().getCurrentPageAudioSyncList());
                }
                if (pageView.getData().getLinkCollection() == null) {
                    dbHelper = BookDatabaseHelper.getInstance(pageView.getContext(), book.getBookDbPath());
                    ArrayList<LinkVO> arrAudioSyncLinks = dbHelper.getFolioAudioLinks(
                            SDKManager.getInstance().getCurrentFolioId());

                    pageView.getData().setLinkCollection(arrAudioSyncLinks);
                }
            }
            return true;
        }

        @Override
        protected void onPreExecute() {

        }

        /**
         * targetLink is dereferenced once per audio link. loadAudioLinkView sets it before this
         * task runs, and an empty or null collection skips the loop entirely.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            if (pageView.getData() != null && pageView.getData().getLinkCollection() != null &&
                    pageView.getData().getLinkCollection().size() > 0) {
                if (pageView != null && pageView.getData() != null && pageView.getData().getLinkCollection() != null){
                    for (LinkVO linkVO : pageView.getData().getLinkCollection()) {
                        if (linkVO.getType() == LinkVO.LinkType.AUDIO || linkVO.getType() == LinkVO.LinkType.AUDIO_SYNC) {
                            if (targetLink.getLinkID() == linkVO.getLinkID()) {
                                BookViewer assetView = LinkFactory.createAssetView(pageView.getContext(), linkVO, linkVO.getLinkView(), false, book);
                                if (assetView != null && pageView.getAssetsViewGroup() != null) {
                                    try {
                                        (pageView.getAssetsViewGroup()).addView((View) assetView);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }
            }
            pageView.postInvalidate();
        }

        @Override
        public int getPriority() {
            return 4;
        }
    }

    /**
     * Loads audio links like the other audio tasks. When it finishes, it builds a LinkVideoView
     * only for the AUDIO link whose non-zero ID equals SDKManager's TOC-selected link ID.
     */
    private class VideoLinkTask extends PageSizeTask<PDFPage, Void, Boolean> {

        @Override
        protected Boolean doInBackground(PDFPage... pages) {
            String folioId = pages[0].getFolioID();
            BookDatabaseHelper dbHelper;
            if (pageView.getData() != null) {

                if (SDKManager.getInstance().getCurrentPageAudioSyncList() != null && SDKManager.getInstance().getCurrentPageAudioSyncList().size() > 0){
                    pageView.getData().setLinkCollection(SDKManager.getInstance().getCurrentPageAudioSyncList());
                }
                if (pageView.getData().getLinkCollection() == null){
                    dbHelper = BookDatabaseHelper.getInstance(pageView.getContext(), book.getBookDbPath());
                    ArrayList<LinkVO> arrAudioSyncLinks = dbHelper.getFolioAudioLinks(
                            SDKManager.getInstance().getCurrentFolioId());

                    pageView.getData().setLinkCollection(arrAudioSyncLinks);
                }
            }
            return true;
        }

        @Override
        protected void onPreExecute() {
        }

        /**
         * The link collection is iterated without a null check, so the background step must have
         * left one on the page. For AUDIO links 5 and 9 with selected ID 9, only 9 gets a view.
         * Link 5 leaves videoView null and adds nothing.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            if (pageView.getData() != null) {
                for (LinkVO linkVO : pageView.getData().getLinkCollection()) {
                    if (linkVO.getType() == LinkVO.LinkType.AUDIO) {
                        if (linkVO.getLinkID() != 0) {
                            BookViewer videoView = null;
                            if (linkVO.getLinkID() == SDKManager.getInstance().getTocSelectLinkId()) {
                                // The LinkVideoView is made with false, while LinkFactory receives
                                // true for this link. That differs from every other
                                // createAssetView call in this loader.
                                PageLinkLoader.this.videoView = new LinkVideoView(pageView.getContext(), false);
                                linkVO.setLinkView(PageLinkLoader.this.videoView, null, null, null, null, null, null);
                                videoView = LinkFactory.createAssetView(pageView.getContext(), linkVO, linkVO.getLinkView(), true, book);
                                Log.d("JANEDOE", linkVO.getLocalSequenceNumber() + "");
                            }
                            if (videoView != null && pageView.getAssetsViewGroup() != null) {
                                (pageView.getAssetsViewGroup()).addView((View) videoView);
                            }
                        }
                    }
                }
            }
            pageView.postInvalidate();
        }

        @Override
        public int getPriority() {
            return 4;
        }
    }

    /**
     * Its background step does nothing. The real work is removeLinkViews in onPreExecute on the
     * calling thread, followed by a redraw once the task has passed through the executor.
     */
    private class ClearViewsTask extends PageSizeTask<PDFPage, Void, Boolean> {

        @Override
        protected Boolean doInBackground(PDFPage... pages) {
            return true;
        }

        @Override
        protected void onPreExecute() {
            removeLinkViews();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            pageView.postInvalidate();
        }

        @Override
        public int getPriority() {
            return 4;
        }
    }

    /**
     * Copies highlights, pen marks, protractor data, links and text annotations for the page's
     * folio into the PDFPage in the background. It then rebuilds the entire assets view group on
     * the UI thread.
     */
    private class AnnotationLoadTask extends PageSizeTask<PDFPage, Void, Boolean> {

        /**
         * Opened in onPreExecute and closed in onPostExecute. The background step opens its own
         * helper for the link query.
         */
        BookDatabaseHelper database;

        /**
         * pages[0] is the page data captured when the task started. A null page skips all loading
         * but still returns true.
         */
        @Override
        protected Boolean doInBackground(PDFPage... pages) {

            if (pages[0] != null &&
                    !pages[0].getFolioID().isEmpty() &&
                    pages[0].getFolioID().equals(pages[0].getFolioID())) {

                // A page with no word collection returns early, so that page's annotations are
                // not loaded.
                if (pages[0].getWordColl() == null) {
                    return false;
                }
                pages[0].getWordColl().size();

                if (SDKManager.getInstance().getAllHighlightVO(pages[0].getFolioID()) != null) {
                    pages[0].setHighlightColl(SDKManager.getInstance().getAllHighlightVO(pages[0].getFolioID()));
                }

                if (SDKManager.getInstance().getAllPenMarkerVO(pages[0].getFolioID()) != null) {
                    pages[0].setPenColl(SDKManager.getInstance().getAllPenMarkerVO(pages[0].getFolioID()));
                }

                if (SDKManager.getInstance().getAllProtractorData(pages[0].getFolioID()) != null) {
                    pages[0].setProtractorCollection(SDKManager.getInstance().getAllProtractorData(pages[0].getFolioID()));
                }
                // Folio links are re-read from the database only when SDKManager has markups for
                // the folio. loadAssets later replaces this collection with those markups.
                if (pageView.getData() != null &&
                        SDKManager.getInstance().getAllMarkupsVO(pages[0].getFolioID()) != null) {

                    BookDatabaseHelper dbHelper = BookDatabaseHelper.getInstance(pageView.getContext(), book.getBookDbPath());
                    ArrayList<LinkVO> arrLink = dbHelper.getFolioLinks(
                            pageView.getData().getFolioID(), false, "", book.getBookID());
                    dbHelper.close();
                    pages[0].setLinkCollection(arrLink);
                }
                // With text annotation enabled, the page takes SDKManager's annotation list for
                // this folio, cast to a list of ScalableEditText views that loadAssets adds
                // directly.
                if (SDKManager.getInstance().isTextAnnotationEnable()) {
                    if (SDKManager.getInstance().getAnnotationVOByFolioID().get(pages[0].getFolioID()) != null) {
                        pages[0].setAnnotationListByFolio((ArrayList<ScalableEditText>) SDKManager.getInstance().getAnnotationVOByFolioID().get(pages[0].getFolioID()));

                    }
                }

            }
            return true;
        }

        /**
         * Clears NoteHighlightButton, BookViewer and text-annotation views before loading, and
         * opens the database helper that onPostExecute closes.
         */
        @Override
        protected void onPreExecute() {
            removeFramedViews();
            removeLinkViews();
            removeTextAnnotationViews();
            database = BookDatabaseHelper.getInstance(pageView.getContext(), book.getBookDbPath());
            super.onPreExecute();
        }

        /**
         * The Boolean result is not checked. Even when doInBackground returned false, all views
         * are removed and loadAssets still runs on the current collections.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            database.close();
            if (pageView != null) {
                if (pageView.getAssetsViewGroup() != null) {
                    // remove all the views before the assets are added again
                    pageView.getAssetsViewGroup().removeAllViews();
                    pageView.postInvalidate();
                    // loadAssets is posted, so it runs after this method returns. The flag resets
                    // below happen before it, and its clear-all check sees isClearAllClicked as
                    // already reset; isClearAllWaitReq is untouched here.
                    pageView.post(() -> loadAssets());
                    super.onPostExecute(result);
                    if (SDKManager.getInstance().isClearAllClicked()) {
                        SDKManager.getInstance().setClearAllClicked(false);
                    }

                    if (ReaderSession.getInstance().isResetPending()) {
                        ReaderSession.getInstance().setResetPending(false);
                    }

                }
            }
        }

        /**
         * Adds views in three passes: activity-injection links first, then markups replacing the
         * link collection, then text annotations, and finally the delete button. Later additions
         * sit above earlier ones in drawing order.
         */
        private void loadAssets() {

            if (pageView.getData() != null && pageView.getData().getLinkCollection() != null) {
                for (LinkVO lv : pageView.getData().getLinkCollection()) {
                    if (lv.getType() == LinkVO.LinkType.ACTIVITY_INJECTION) {
                        // Answers are blanked only when a clear-all is clicked or waiting and no
                        // class is associated. Otherwise the loaded answers are shown.
                        if ((SDKManager.getInstance().isClearAllClicked() || SDKManager.getInstance().isClearAllWaitReq()) && !SDKManager.getInstance().isClassAssociated()) {
                            lv.setUserAnswer("");
                        }
                        if (lv.getActivityInjectionType().equalsIgnoreCase("dropdown")) {
                            dropDownView = new LinkDropDownViewer(pageView.getContext());
                            lv.setLinkView(null, null, null, dropDownView, null, null, null);
                        } else {
                            fibView = new LinkEditFIBView(pageView.getContext());
                            lv.setLinkView(null, null, null, null, fibView, null, null);
                        }
                        BookViewer assetView = LinkFactory.createAssetView(pageView.getContext(), lv, lv.getLinkView(), false, book);
                        if (assetView != null && pageView.getAssetsViewGroup() != null) {
                            (pageView.getAssetsViewGroup()).addView((View) assetView);
                        }
                    }
                }
                // Runs only when the page already has links. The collection is then swapped for
                // SDKManager's markups, so the page's link collection afterward holds markups, not
                // the database links.
                if (pageView.getData().getLinkCollection() != null && pageView.getData().getLinkCollection().size() > 0) {
                    pageView.getData().setLinkCollection(SDKManager.getInstance().getAllMarkupsVO(pageView.getData().getFolioID()));
                    if (pageView != null && pageView.getData() != null && pageView.getData().getLinkCollection() != null) {
                        for (LinkVO lv : pageView.getData().getLinkCollection()) {
                            // Activity-injection entries were added in the first pass, so they are
                            // skipped here to avoid a second view for the same link.
                            if (lv.getType() != LinkVO.LinkType.ACTIVITY_INJECTION) {
                                BookViewer assetView = LinkFactory.createAssetView(pageView.getContext(), lv, lv.getLinkView(), false, book);
                                if (assetView != null && pageView.getAssetsViewGroup() != null) {
                                    try {
                                        (pageView.getAssetsViewGroup()).addView((View) assetView);
                                    } catch (Exception e) {
                                        // the view still has a parent: detach it and add it again
                                        View view = (View) assetView;
                                        // The parent is cast to BookPageView. Once detached, the
                                        // view is removed from the assets group and added again at
                                        // the end.
                                        if (view.getParent() != null && view.getParent() != null) {
                                            BookPageView parent = (BookPageView) view.getParent();
                                            parent.removeView(view);
                                        }
                                        pageView.getAssetsViewGroup().removeView(view);
                                        pageView.getAssetsViewGroup().addView(view);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Each saved text annotation is laid out from its frame JSON, made read-only and
            // added.
            if (pageView.getData() != null && pageView.getData().getAnnotationListByFolio() != null) {
                for (ScalableEditText scalableEditText : pageView.getData().getAnnotationListByFolio()) {
                    try {
                        //set frame info for dynamic text annotation

                        JSONObject videoInfo = scalableEditText.getAnnotationFrame();
                        // Missing frame keys default to 0. A frame {"x":10,"width":200} gives x1
                        // 10, y1 0, width 200 and height 0.
                        scalableEditText.setX1(videoInfo.has("x") ? videoInfo.getInt("x") : 0);
                        scalableEditText.setY1(videoInfo.has("y") ? videoInfo.getInt("y") : 0);
                        int initialWidth = videoInfo.has("width") ? videoInfo.getInt("width") : 0;
                        int initialHeight = videoInfo.has("height") ? videoInfo.getInt("height") : 0;
                        scalableEditText.setCustomWidth(initialWidth);
                        scalableEditText.setCustomHeight(initialHeight);

                        // Each property is set from its own getter, which re-applies the stored
                        // colours, text and alignment to the view.
                        scalableEditText.setEdittextTextColor(scalableEditText.getEdittextTextColor());
                        scalableEditText.setEdittextBackgroundColor(scalableEditText.getEdittextBackgroundColor());
                        scalableEditText.setmEnteredText(scalableEditText.getmEnteredText());
                        scalableEditText.setCustomTextAlignment(scalableEditText.getCustomTextAlignment());

                        // Disabled with a hidden cursor, so restored annotations show as text and
                        // cannot be edited until something re-enables them.
                        scalableEditText.setEnabled(false);
                        scalableEditText.curserInvisible();
                        scalableEditText.updateData();


                    } catch (Exception e) {
                        // A frame that fails to parse is logged. The addView after the try still
                        // runs, so the annotation is added with whatever values were set before
                        // the failure.
                        e.printStackTrace();
                    }

                    (pageView.getAssetsViewGroup()).addView(scalableEditText);

                }
            }
            // The delete button is added last, so it sits above the annotations in drawing order.
            // The button is the page's own: a reload that ran twice, or a spread's other view, may
            // still hold it, so it is detached before it is added here.
            if (pageView.getData() != null && pageView.getData().getTextAnnotationDeleteButton() != null) {
                View deleteButton = pageView.getData().getTextAnnotationDeleteButton();
                if (deleteButton.getParent() != null) {
                    ((BookPageView) deleteButton.getParent()).removeView(deleteButton);
                }
                (pageView.getAssetsViewGroup()).addView(deleteButton);
            }
            // One redraw after all three passes instead of one per added view.
            pageView.postInvalidate();

        }

        /**
         * Same priority as the other tasks in this loader.
         */
        @Override
        public int getPriority() {
            return 4;
        }
    }


}
