/*
 * Drives the DownloadManager that DownloadController hands out, from queueing a book to its
 * unpacked files. setUp signs in through KitabooServiceAdapter, stores the user, makes a temporary
 * folder the books root and registers ample free storage. Each test asks ServiceHandler for a
 * book's URL with bookUrl, queues a UserBookVO made by Shelf, and polls with await until the
 * listener hears the outcome. stallingServer serves a local copy of an archive that pauses after
 * 4096 bytes, so stopping, resuming and length-less replies can be reached. signOut logs the user
 * out and destroys UserController after each test.
 */
package com.rentalio.kitaboocloud.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.rentalio.database.controller.DBController;
import com.rentalio.downloadbook.manager.DownloadAllManager;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.download.manager.DownloadManager;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.adapter.KitabooServiceAdapter;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.response.BookDownloadServiceResponse;
import com.rentalio.service.response.LoginResponse;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

import standin.StandInServer;

/**
 * Books downloaded from the stand-in server through the DownloadController the shelf uses, with
 * the URL the book download service gives, and unpacked under the books root.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    /**
     * Book IDs the server knows; each also names its archive (ID plus .zip or .tar) and its
     * unpacked folder under the books root.
     */
    private static final long PDF_BOOK = 9780000000017L;
    private static final long AUDIO_BOOK = 9780000000024L;
    /**
     * Reference copies of the books' files, relative to the working directory, that assertUnpacked
     * compares the downloaded files with byte for byte.
     */
    private static final File SOURCE = new File("stubs/server/data/books");

    /**
     * A fresh folder for each test becomes the books root, so archives and folders from one test
     * are never seen by the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Context context;
    private DownloadManager manager;
    /**
     * The login token from setUp, which bookUrl sends with each download request.
     */
    private String token;

    /** What the shelf hears: the states each book passed and how its download ended. */
    private static class Shelf implements DownloadCompleteListener {
        /**
         * Holds state changes only; see the listener below for how repeats are dropped.
         */
        final List<BookState> states = new ArrayList<>();
        /**
         * The current size given to each updateProgress call, in order, so the resume test can
         * read where a download started.
         */
        final List<Float> progress = new ArrayList<>();
        /**
         * Compared by identity with the queued book; set whatever isSuccess says.
         */
        IDownloadable completed;
        IDownloadable interrupted;

        UserBookVO book(long bookID, String url) {
            // The anonymous subclass records each progress call and then calls super, so the
            // book's own size tracking, read through getCurrSize, still happens.
            UserBookVO book = new UserBookVO() {
                @Override
                public void updateProgress(float currentSize, float totalSize) {
                    progress.add(currentSize);
                    super.updateProgress(currentSize, totalSize);
                }
            };
            book.setId(bookID);
            book.setDownloadURI(url);
            book.setDownloadStateListener((state, changed) -> {
                // A state equal to the last one recorded is skipped: a book reported DOWNLOADING
                // ten times in a row adds one entry, which keeps indexOf comparisons meaningful.
                if (states.isEmpty() || states.get(states.size() - 1) != state) {
                    states.add(state);
                }
            });
            return book;
        }

        public void downloadCompleted(IDownloadable downloadable, boolean isSuccess, IBook book) {
            completed = downloadable;
        }

        public void downloadIntrrupted(IDownloadable downloadable) {
            interrupted = downloadable;
        }
    }

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The server has to be up before the login and any bookUrl request below reach it.
        StandInServer.shared();
        Constants.ALLBOOKROOTPATH = folder.getRoot().getPath() + "/";
        // Registers plenty of free blocks for external storage so the space check passes; the
        // no-space test lowers these figures again.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 1000000, 1000000);
        // The same manager instance the shelf gets from the DownloadController singleton, shared
        // by all tests.
        manager = DownloadController.getInstance(context).getDownloadManager();

        Result login = new Result();
        new KitabooServiceAdapter(context, context.getString(R.string.clientid)).login("reader@example.com", "reader123", login);
        // login answers through the listener, so the test polls until a response arrives; a
        // service error fails the test through Result.
        await(() -> login.response != null);
        LoginResponse response = (LoginResponse) login.response;
        token = response.getUserToken();
        UserVO user = new UserVO();
        user.setUserID(response.getUserid());
        user.setToken(token);
        // Storing the user lets UserController.getUserVO return it, which the first test passes to
        // addToQue and signOut relies on.
        DBController.getInstance(context).getManager().insertUser(user);
    }

    @After
    public void signOut() {
        // Logs out by the ID UserController currently holds, then destroys it so the next test's
        // controller reads the database afresh.
        DBController.getInstance(context).getManager().logoutUserByID(UserController.getInstance(context).getUserVO().getUserID());
        UserController.getInstance(context).destroy();
    }

    @Test
    public void zipAndTarBooksAreDownloadedFromTheServerAndUnpacked() throws Exception {
        Shelf shelf = new Shelf();
        UserBookVO pdfBook = shelf.book(PDF_BOOK, bookUrl(PDF_BOOK));
        UserBookVO audioBook = shelf.book(AUDIO_BOOK, bookUrl(AUDIO_BOOK));
        // Makes sure the two books cover both archive kinds, zip and tar.
        assertTrue(audioBook.getDownloadURI().endsWith(".tar"));

        manager.addToQue(pdfBook, UserController.getInstance(context).getUserVO().getUserID(), shelf);
        await(() -> shelf.completed == pdfBook);
        // With repeats dropped, the list starts at IN_QUEUE, ends at UNZIPPED and has UNZIPPING
        // after DOWNLOADING.
        assertEquals(BookState.IN_QUEUE, shelf.states.get(0));
        assertEquals(BookState.UNZIPPED, shelf.states.get(shelf.states.size() - 1));
        assertTrue(shelf.states.contains(BookState.DOWNLOADING));
        assertTrue(shelf.states.indexOf(BookState.UNZIPPING) > shelf.states.indexOf(BookState.DOWNLOADING));
        assertUnpacked(PDF_BOOK, "assets/pdf/chapter0/ebook.pdf", ".zip");

        manager.addToQue(audioBook, UserController.getInstance(context).getUserVO().getUserID(), shelf);
        await(() -> shelf.completed == audioBook);
        assertEquals(BookState.UNZIPPED, audioBook.getCurrentState());
        assertTrue(audioBook.isBookDownloaded());
        assertUnpacked(AUDIO_BOOK, "audiobook.wav", ".tar");
        // Once both books are done, nothing is left running in the manager.
        assertFalse(manager.isRunning());
    }

    @Test
    public void aStoppedDownloadReachesTheListenerKeepsItsPartAndResumesWithRange() throws Exception {
        String url = bookUrl(PDF_BOOK);
        CountDownLatch stopped = new CountDownLatch(1);
        // Serves the real PDF archive, sending its full length, but holds back everything after
        // the first 4096 bytes until the latch is released.
        HttpServer stalling = stallingServer(url, stopped, true);
        Shelf shelf = new Shelf();
        UserBookVO book = shelf.book(PDF_BOOK, "http://127.0.0.1:" + stalling.getAddress().getPort() + "/" + PDF_BOOK + ".zip");
        try {
            // 1001 is passed straight through as the user ID argument of addToQue.
            manager.addToQue(book, 1001, shelf);
            // Waits until bytes have actually arrived, so the stop interrupts a download in
            // progress and not one still queued.
            await(() -> book.getCurrentState() == BookState.DOWNLOADING && book.getCurrSize() > 0);
            manager.stopDownload(book);
            // Releasing the latch lets the server's handler finish instead of waiting its full 10
            // s.
            stopped.countDown();
            await(() -> shelf.interrupted == book);
        } finally {
            // Stopping in finally closes the port even when an await fails.
            stalling.stop(0);
        }
        assertEquals(BookState.PAUSED, book.getCurrentState());
        File part = new File(Constants.ALLBOOKROOTPATH, PDF_BOOK + ".zip");
        // The partial archive keeps exactly the 4096 bytes the stalling server sent before
        // stopping.
        assertEquals(4096, part.length());

        // Points the book back at the real server, which sends the whole archive, for the resumed
        // download.
        book.setDownloadURI(url);
        shelf.progress.clear();
        manager.addToQue(book, 1001, shelf);
        await(() -> shelf.completed == book);
        // The first progress report after resuming is already 4096, so the download continued from
        // the kept part rather than from zero.
        assertEquals(4096f, shelf.progress.get(0), 0);
        assertUnpacked(PDF_BOOK, "assets/pdf/chapter0/ebook.pdf", ".zip");
    }

    @Test
    public void aBookSentWithoutItsLengthIsDownloadedWhole() throws Exception {
        // A zero-count latch makes the handler send the whole archive without pausing, and
        // withLength false sends it with no declared length.
        HttpServer chunked = stallingServer(bookUrl(PDF_BOOK), new CountDownLatch(0), false);
        Shelf shelf = new Shelf();
        UserBookVO book = shelf.book(PDF_BOOK, "http://127.0.0.1:" + chunked.getAddress().getPort() + "/" + PDF_BOOK + ".zip");
        try {
            manager.addToQue(book, 1001, shelf);
            await(() -> shelf.completed == book);
        } finally {
            chunked.stop(0);
        }
        assertUnpacked(PDF_BOOK, "assets/pdf/chapter0/ebook.pdf", ".zip");
    }

    @Test
    public void withoutSpaceForTheBookTheAlertShowsAndNothingIsWritten() throws Exception {
        // Registers just one free and one available block, too little for the audio book.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1, 1);
        Shelf shelf = new Shelf();
        UserBookVO book = shelf.book(AUDIO_BOOK, bookUrl(AUDIO_BOOK));

        manager.addToQue(book, 1001, shelf);
        // Waits for both the alert and the manager going idle, so the checks below see the state
        // after the refusal.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !manager.isRunning());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.alert_no_space_left_msg), shadowOf(alert).getMessage().toString());
        assertFalse(new File(Constants.ALLBOOKROOTPATH, AUDIO_BOOK + ".tar").exists());
        // Neither the archive nor the unpacked folder was created.
        assertFalse(new File(Constants.ALLBOOKROOTPATH, "" + AUDIO_BOOK).exists());
    }

    @Test
    public void stopAllStopsEveryRunningDownload() throws Exception {
        CountDownLatch stopped = new CountDownLatch(1);
        // The handler serves the PDF archive for any path, so both books receive the same bytes
        // and both stall; one countDown releases both waiting handlers.
        HttpServer stalling = stallingServer(bookUrl(PDF_BOOK), stopped, true);
        Shelf pdfShelf = new Shelf();
        Shelf audioShelf = new Shelf();
        String root = "http://127.0.0.1:" + stalling.getAddress().getPort() + "/";
        UserBookVO pdfBook = pdfShelf.book(PDF_BOOK, root + PDF_BOOK + ".zip");
        UserBookVO audioBook = audioShelf.book(AUDIO_BOOK, root + AUDIO_BOOK + ".zip");
        try {
            manager.addToQue(pdfBook, 1001, pdfShelf);
            manager.addToQue(audioBook, 1001, audioShelf);
            // Both downloads must have received bytes before stopAllDownloads, so both are stopped
            // mid-transfer.
            await(() -> pdfBook.getCurrSize() > 0 && audioBook.getCurrSize() > 0);
            manager.stopAllDownloads();
            stopped.countDown();
            await(() -> pdfShelf.interrupted == pdfBook && audioShelf.interrupted == audioBook);
        } finally {
            stalling.stop(0);
        }
        assertEquals(BookState.PAUSED, pdfBook.getCurrentState());
        assertEquals(BookState.PAUSED, audioBook.getCurrentState());
        assertFalse(manager.isRunning());
        // The queue is polled rather than checked once, since it may empty after the interrupt
        // callbacks.
        await(() -> manager.getDownloadingQueue().isEmpty());
    }

    @Test
    public void downloadAllTakesTheCollectionsBooksOneAfterAnother() throws Exception {
        DownloadAllManager downloadAll = DownloadController.getInstance(context).getDownloadAllManager();
        List<IDownloadable> finished = new ArrayList<>();
        // the collection view: each finished download starts the collection's next book
        Shelf collectionView = new Shelf() {
            @Override
            public void downloadCompleted(IDownloadable downloadable, boolean isSuccess, IBook book) {
                finished.add(downloadable);
                // getNextDownloadBook gives the collection's next book, or null once all are
                // handed out, which ends the chain.
                UserBookVO next = downloadAll.getNextDownloadBook();
                if (next != null) {
                    manager.addToQue(next, 1001, this);
                }
            }
        };
        UserBookVO pdfBook = collectionView.book(PDF_BOOK, bookUrl(PDF_BOOK));
        UserBookVO audioBook = collectionView.book(AUDIO_BOOK, bookUrl(AUDIO_BOOK));
        HashMap<String, ArrayList<IBook>> collections = new HashMap<>();
        collections.put("Books7", new ArrayList<>(Arrays.asList(pdfBook, audioBook)));
        // The collection is keyed by name; the same key is checked with isInDownloadAllQueue
        // before and after.
        downloadAll.updateCollectionDownloadList(collections);
        assertTrue(downloadAll.isInDownloadAllQueue("Books7"));

        // Only the first book is queued here; the listener queues the second when the first
        // completes.
        manager.addToQue(downloadAll.getNextDownloadBook(), 1001, collectionView);
        await(() -> finished.size() == 2);
        assertEquals(Arrays.asList(pdfBook, audioBook), finished);
        assertUnpacked(PDF_BOOK, "assets/pdf/chapter0/ebook.pdf", ".zip");
        assertUnpacked(AUDIO_BOOK, "audiobook.wav", ".tar");
        // After its last book the collection has left the download-all queue.
        assertFalse(downloadAll.isInDownloadAllQueue("Books7"));
    }

    /**
     * A server that sends the first 4 KB of the archive and stalls until the downloads are stopped;
     * without its length it sends the archive chunked.
     */
    private static HttpServer stallingServer(String url, CountDownLatch stopped, boolean withLength) throws Exception {
        // The whole archive is fetched from the real URL first, so the handler can replay it; it
        // must be longer than 4096 bytes for the split writes below.
        byte[] archive;
        try (InputStream in = new URL(url).openStream()) {
            archive = IOUtils.toByteArray(in);
        }
        // Port 0 lets the system pick a free port, which callers read back through
        // getAddress().getPort().
        HttpServer stalling = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool gives each request its own thread, so the stop-all test's two requests can
        // stall at the same time.
        stalling.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        stalling.createContext("/", exchange -> {
            // A length of 0 makes HttpServer send the body chunked with no declared length;
            // otherwise the full archive length is declared.
            exchange.sendResponseHeaders(200, withLength ? archive.length : 0);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(archive, 0, 4096);
                out.flush();
                // The wait gives up after 10 s, and the rest is then written anyway.
                stopped.await(10, TimeUnit.SECONDS);
                out.write(archive, 4096, archive.length - 4096);
            } catch (Exception ignored) {
            }
        });
        stalling.start();
        return stalling;
    }

    /** The archive's URL, as the shelf asks the book download service for it. */
    private String bookUrl(long bookID) throws Exception {
        Result download = new Result();
        // The platform argument is always "ANDROID" here; the response carries the archive URL.
        new ServiceHandler(context, context.getString(R.string.clientid)).getUserBookDownload(bookID, token, "ANDROID", download);
        await(() -> download.response != null);
        return ((BookDownloadServiceResponse) download.response).getBookURL();
    }

    private void assertUnpacked(long bookID, String file, String archive) throws Exception {
        // The unpacked file must match the reference file byte for byte.
        assertArrayEquals(Files.readAllBytes(new File(SOURCE, bookID + "/" + file).toPath()),
                Files.readAllBytes(new File(Constants.ALLBOOKROOTPATH, bookID + "/" + file).toPath()));
        // The archive must be gone after unpacking.
        assertFalse(new File(Constants.ALLBOOKROOTPATH, bookID + archive).exists());
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls for up to 15 s, running the main looper each time so callbacks and dialogs posted
        // to the main thread take place.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checks once more after the loop, so a timeout fails here with an assertion and not later
        // with a confusing null.
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Collects an asynchronous service answer for await to poll; a service error fails the test
     * with the error's message.
     */
    private static class Result implements IServiceResponseListener {
        IServiceResponse response;

        public void requestCompleted(IServiceResponse serviceResponse) {
            response = serviceResponse;
        }

        public void requestErrorOccured(ServiceException exception) {
            throw new AssertionError(exception.getMessage());
        }
    }
}
