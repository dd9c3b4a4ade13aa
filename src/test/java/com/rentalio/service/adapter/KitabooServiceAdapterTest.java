/*
 * Exercises KitabooServiceAdapter and ServiceHandler under Robolectric against the server whose
 * root StandInServer.shared() gives. Each request takes a Result listener, and await pumps the
 * paused main looper until that listener has recorded either a response or a ServiceException. The
 * test then checks the parsed response, or the error's HTTP code, request type or first
 * invalid-field code. Most tests sign in first, store the token in KitabooSDKModel and reuse it.
 * Some start throwaway HttpServer instances through answering, to record the request path and
 * Cookie header or to return unsigned or redirecting JSON, and stop them in finally blocks.
 */
package com.rentalio.service.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.response.BookDownloadServiceResponse;
import com.rentalio.service.response.BooklistPerCategoryResponse;
import com.rentalio.service.response.ElasticSearchResponse;
import com.rentalio.service.response.FetchAnalyticsServiceResponse;
import com.rentalio.service.response.FetchFavoriteBookResponse;
import com.rentalio.service.response.FetchbookClassesServieResponse;
import com.rentalio.service.response.GetBookReadingResponse;
import com.rentalio.service.response.LoginResponse;
import com.rentalio.service.response.RecentlyViewedBookshelfResponse;
import com.rentalio.service.response.RefreshBookListResponse;
import com.rentalio.service.response.RefreshUserTokenResponse;
import com.rentalio.service.response.UGCSyncResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;
import com.rentalio.services.kitaboo.response.FetchCategoryResponse;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The service layer against the stand-in server: each family of requests answers its listener,
 * parsed, on the main thread; failures reach requestErrorOccured mapped as the requests map them.
 */
@RunWith(RobolectricTestRunner.class)
public class KitabooServiceAdapterTest {

    /**
     * Book ID used by every book request; the responses are expected to name it back.
     */
    private static final long BOOK = 9780000000017L;

    private Context context;
    private KitabooServiceAdapter adapter;
    /**
     * Base URL of the shared server, also used to build other roots and URLs.
     */
    private String root;

    /** What reached a listener: the response or the error. */
    private static class Result implements IServiceResponseListener {
        /**
         * Only one callback is expected per request; the field it fills shows which path was
         * taken, and done is what await polls.
         */
        IServiceResponse response;
        ServiceException error;
        boolean done;

        public void requestCompleted(IServiceResponse serviceResponse) {
            response = serviceResponse;
            done = true;
        }

        public void requestErrorOccured(ServiceException exception) {
            error = exception;
            done = true;
        }
    }

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        root = StandInServer.shared().getRoot();
        // Every adapter here uses the same client name; only the root differs between tests.
        adapter = new KitabooServiceAdapter(context, "ClientCloudReader", root);
    }

    private static Result await(Result result) throws InterruptedException {
        // Each poll runs the pending main-looper tasks and then sleeps 10 ms so the request can
        // progress; after 15 s of wall time the assertion fails instead of hanging.
        long end = System.currentTimeMillis() + 15000;
        while (!result.done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("the listener was called", result.done);
        return result;
    }

    /**
     * Leaves the token set on the KitabooSDKModel singleton for the rest of the test, and also
     * returns it for explicit use.
     */
    private String signIn(String userName, String password) throws Exception {
        Result result = new Result();
        adapter.login(userName, password, result);
        LoginResponse login = (LoginResponse) await(result).response;
        KitabooSDKModel.getInstance().setUserToken(login.getUserToken());
        return login.getUserToken();
    }

    /**
     * Value of the first entry in the error's invalid-field map; with several entries, the one
     * taken follows the map's iteration order, and an empty map throws NoSuchElementException.
     */
    private static int firstInvalidField(ServiceException error) {
        return error.getInvalidFields().values().iterator().next();
    }

    @Test
    public void signInGivesTheUserAndItsTokenOrTheMappedError() throws Exception {
        Result good = new Result();
        // Good credentials must give a success response with user ID 1001, first name Rita and a
        // non-empty token.
        adapter.login("reader@example.com", "reader123", good);
        LoginResponse login = (LoginResponse) await(good).response;
        assertTrue(login.isSuccess());
        assertEquals(1001, login.getUserid());
        assertEquals("Rita", login.getFirstName());
        assertFalse(login.getUserToken().isEmpty());

        Result wrong = new Result();
        // A wrong password must arrive as an error with HTTP code 401, the login request type and
        // invalid-field code 102.
        adapter.login("reader@example.com", "nope", wrong);
        ServiceException error = await(wrong).error;
        assertEquals(401, error.getResponseCode());
        assertEquals(SERVICETYPES.LOGINREQUEST, error.getResponseRequestType());
        assertEquals(102, firstInvalidField(error));
    }

    @Test
    public void theShelfCategoriesBooksRefreshAndSearchArriveParsed() throws Exception {
        String token = signIn("reader@example.com", "reader123");
        // The book-list, refresh, search, download, licence and reading-speed requests go through
        // ServiceHandler, built with the same client name and root.
        ServiceHandler handler = new ServiceHandler(context, "ClientCloudReader", root);

        Result categories = new Result();
        adapter.fetchCategory(token, categories);
        FetchCategoryResponse categoryResponse = (FetchCategoryResponse) await(categories).response;
        assertEquals("Science", categoryResponse.getCategoryObjList().get(0).getCatagoryName());

        // the book list is taken only when its signed "hash" header matches the body and token
        Result books = new Result();
        handler.fetchBooklistAsPerCategory(token, "Science", 0, 10, "ClientCloudReader", books);
        BooklistPerCategoryResponse bookList = (BooklistPerCategoryResponse) await(books).response;
        // The response keeps the raw JSON body, and the first entry of category.bookList must be
        // BOOK.
        JSONArray list = new JSONObject(bookList.getmBookResponse()).getJSONObject("category").getJSONArray("bookList");
        assertEquals(BOOK, list.getJSONObject(0).getJSONObject("book").getLong("id"));

        Result refresh = new Result();
        ArrayList<Date> dates = new ArrayList<Date>();
        dates.add(new Date(0));
        ArrayList<Long> ids = new ArrayList<Long>();
        ids.add(BOOK);
        ids.add(42L);
        // One epoch date and the IDs BOOK and 42 go with the operations DELETE and UPDATE.
        handler.refreshBookListRequest("ClientCloudReader", dates, ids, new JSONArray().put("DELETE").put("UPDATE"), token, refresh);
        String refreshed = ((RefreshBookListResponse) await(refresh).response).getmBookResponse();
        // Matched as exact JSON text, so any change in key order or spacing in the body fails this
        // check.
        assertTrue(refreshed.contains("\"id\":42,\"operation\":\"DELETE\""));

        Result search = new Result();
        // The query lighthouse, with empty filter arrays, must give exactly one hit whose ID is
        // BOOK as a string.
        handler.elasticSearch(0, 50, "lighthouse", new JSONArray(), new JSONArray(), "", token, search);
        ElasticSearchResponse found = (ElasticSearchResponse) await(search).response;
        assertEquals(1, found.getSearchResult().getHits().getTotal());
        assertEquals(String.valueOf(BOOK), found.getSearchResult().getHits().getHits().get(0).getId());
    }

    @Test
    public void favouritesAndRecentlyViewedAreKeptForTheUser() throws Exception {
        String token = signIn("reader@example.com", "reader123");
        ServiceHandler handler = new ServiceHandler(context, "ClientCloudReader", root);

        Result mark = new Result();
        // Marking must answer with a MARK_AS_FAVOURITE response, after which the favourite list
        // contains the book's id as JSON text.
        adapter.markFavouriteBookslist(token, BOOK, mark);
        assertEquals(SERVICETYPES.MARK_AS_FAVOURITE, await(mark).response.getResponseRequestType());
        Result favourites = new Result();
        handler.fetchFavouriteBookList("ClientCloudReader", token, favourites);
        assertTrue(((FetchFavoriteBookResponse) await(favourites).response).getmBookResponse().contains("\"id\":" + BOOK));
        Result unmark = new Result();
        adapter.unMarkFavouriteBooklist(BOOK, token, unmark);
        // Only a callback is required here; await does not tell success from error.
        await(unmark);

        Result history = new Result();
        // Saving a session history for BOOK must make it appear in the recently-viewed list
        // fetched next.
        adapter.saveSessionHistoryForMutipleBooksRequest(token,
                new JSONObject().put("sessionHistory", new JSONArray().put(new JSONObject().put("bookID", BOOK))), history);
        await(history);
        Result recent = new Result();
        handler.recentlyViewedBooksOnBookshelf(token, "ClientCloudReader", recent);
        assertTrue(((RecentlyViewedBookshelfResponse) await(recent).response).getmBookResponse().contains("\"id\":" + BOOK));
    }

    @Test
    public void aBookDownloadGivesTheUrlOfItsArchiveAndTheLicenceIsRefused() throws Exception {
        String token = signIn("reader@example.com", "reader123");
        ServiceHandler handler = new ServiceHandler(context, "ClientCloudReader", root);

        Result download = new Result();
        handler.getUserBookDownload(BOOK, token, "ANDROID", download);
        BookDownloadServiceResponse url = (BookDownloadServiceResponse) await(download).response;
        // The response holds a URL, which is opened directly; its body must read as a zip with at
        // least one entry.
        HttpURLConnection connection = (HttpURLConnection) new URL(url.getBookURL()).openConnection();
        try (InputStream in = connection.getInputStream(); ZipInputStream zip = new ZipInputStream(in)) {
            assertNotNull(zip.getNextEntry());
        }

        Result licence = new Result();
        // The licence request and the access code are both expected to fail, with invalid-field
        // codes 4005 and 1007.
        handler.bookLicenceConsumed(token, BOOK, "ANDROID", licence);
        assertEquals(4005, firstInvalidField(await(licence).error));
        Result accessCode = new Result();
        adapter.accessCodeValidator("ABC-123", token, accessCode);
        assertEquals(1007, firstInvalidField(await(accessCode).error));
    }

    @Test
    public void readingDataIsSavedAndFetchedBack() throws Exception {
        String token = signIn("reader@example.com", "reader123");

        Result save = new Result();
        JSONArray ugc = new JSONArray().put(new JSONObject().put("localID", 7).put("type", "highlight").put("pageID", "1"));
        // Besides calling the listener, backgroundSaveUGC returns a boolean, which must be true.
        assertTrue(adapter.backgroundSaveUGC(BOOK, "1", 1001, token, "1970-01-01 00:00:01", false, ugc, save));
        // The ID of the first saved item must come back as the last item of the fetched list.
        long ugcId = ((UGCSyncResponse) await(save).response).getUgcList().get(0).getUgcID();
        Result fetch = new Result();
        adapter.backgroundFetchUGC(BOOK, 1001, "1970-01-01 00:00:01", "1", token, fetch);
        UGCSyncResponse fetched = (UGCSyncResponse) await(fetch).response;
        assertEquals(ugcId, fetched.getUgcList().get(fetched.getUgcList().size() - 1).getUgcID());

        Result tracking = new Result();
        // Tracks two pages, at 30 and 45 seconds, so the reading data fetched next must report at
        // least 2 pages and at least 75 in total time; the checks allow higher totals.
        adapter.pageTracking(token, BOOK, new JSONObject().put("trackings", new JSONArray().put(new JSONObject().put("bookID", BOOK).put("pageTracking",
                new JSONArray().put(new JSONObject().put("folioID", "1").put("timeSpent", 30)).put(new JSONObject().put("folioID", "2")
                        .put("timeSpent", 45))))).toString(), tracking);
        await(tracking);
        Result speed = new Result();
        new ServiceHandler(context, "ClientCloudReader", root).getBookReadingSpeed(BOOK, token, speed);
        GetBookReadingResponse reading = (GetBookReadingResponse) await(speed).response;
        assertTrue(Long.parseLong(reading.getPagesRead()) >= 2);
        assertTrue(Long.parseLong(reading.getTotalTimeSpend()) >= 75);
    }

    @Test
    public void aTeacherSeesTheClassAnalyticsOfABook() throws Exception {
        String token = signIn("teacher@example.com", "teacher123");
        Result classes = new Result();
        adapter.getClassesOfBook(1002, BOOK, token, classes);
        FetchbookClassesServieResponse classList = (FetchbookClassesServieResponse) await(classes).response;
        assertEquals("Class 7A", classList.getClassesList().get(0).getName());

        Result analytics = new Result();
        // The first class's ID and the start date 1970-01-01 select the figures, whose first entry
        // must name the class and its first user.
        adapter.getAnalytics(BOOK, classList.getClassesList().get(0).getID(), token, "1970-01-01", analytics);
        FetchAnalyticsServiceResponse figures = (FetchAnalyticsServiceResponse) await(analytics).response;
        assertEquals("Class 7A", figures.getListOfdata().get(0).getName());
        assertEquals("Rita Reader", figures.getListOfdata().get(0).getUserColl().get(0).getName());

        // the classes are asked for under this device's id, as every request names the device there
        android.provider.Settings.Secure.putString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "d41");
        String[] seen = new String[2];
        // The recording server answers with a bare 200 responseCode, and seen[0] receives the
        // request path.
        HttpServer recorded = answering("{\"responseCode\":\"200\"}", seen);
        try {
            Result asked = new Result();
            new KitabooServiceAdapter(context, "ClientCloudReader", rootOf(recorded)).getClassesOfBook(1002, BOOK, token, asked);
            await(asked);
            // The path must carry the device ID, the platform, the book and the endpoint, in that
            // order.
            assertEquals("/services/api/reader/analytics/d41/ANDROID/" + BOOK + "/fetchBookClasses", seen[0]);
        } finally {
            recorded.stop(0);
        }
    }

    @Test
    public void anExpiredTokenIsMappedAndAValidOneIsRenewed() throws Exception {
        String token = signIn("reader@example.com", "reader123");
        Result expired = new Result();
        // A token the server treats as expired maps to invalid-field code 103.
        adapter.fetchCategory("T1001-expired", expired);
        assertEquals(103, firstInvalidField(await(expired).error));

        Result renewed = new Result();
        // The response must carry back the request type passed in, and the server returns the same
        // token.
        adapter.refreshUserToken(token, SERVICETYPES.FETCH_CATEGORY_REQUREST.toString(), renewed);
        RefreshUserTokenResponse refresh = (RefreshUserTokenResponse) await(renewed).response;
        assertEquals(token, refresh.getUserVO().getToken());
        assertEquals(SERVICETYPES.FETCH_CATEGORY_REQUREST.toString(), refresh.getCallbackRequestType());
    }

    @Test
    public void anHttpErrorOrARefusedConnectionIsMapped() throws Exception {
        String token = signIn("reader@example.com", "reader123");
        Result httpError = new Result();
        // Appending nowhere/ to the root makes the server answer with an HTTP error, which maps to
        // code 1003.
        new KitabooServiceAdapter(context, "ClientCloudReader", root + "nowhere/").fetchCategory(token, httpError);
        assertEquals(1003, firstInvalidField(await(httpError).error));

        int closedPort;
        // Binding port 0 picks a free port, and closing the socket leaves nothing listening there,
        // so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        Result refused = new Result();
        new KitabooServiceAdapter(context, "ClientCloudReader", "http://127.0.0.1:" + closedPort + "/").fetchCategory(token, refused);
        ServiceException error = await(refused).error;
        // A refused connection maps to the message SERVER_CONNECTIONEXCEPTION and code 1001.
        assertEquals("SERVER_CONNECTIONEXCEPTION", error.getMessage());
        assertEquals(1001, firstInvalidField(error));
    }

    /** A server on 127.0.0.1 that answers every request with the json, unsigned; seen keeps the path and Cookie it was sent. */
    private static HttpServer answering(String json, String[] seen) throws IOException {
        // Port 0 picks a free port, and a backlog of 0 uses the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // One context at / handles every path; seen is overwritten on each request, so it holds
        // the latest one.
        server.createContext("/", exchange -> {
            seen[0] = exchange.getRequestURI().toString();
            seen[1] = exchange.getRequestHeaders().getFirst("Cookie");
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            // Sending the exact length up front gives a fixed-length body.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    private static String rootOf(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @Test
    public void anOnlineBookIsTakenOnlyWithItsSignedHash() throws Exception {
        String token = signIn("reader@example.com", "reader123");
        Result signed = new Result();
        // With html5 and online, the server's answer carries its hash, so a non-empty URL comes
        // back.
        new ServiceHandler(context, "ClientCloudReader", root).getUserBookDownload(BOOK, token, "html5", "online", signed);
        assertFalse(((BookDownloadServiceResponse) await(signed).response).getBookURL().isEmpty());

        // This server returns a URL but no hash header; await still needs a callback, and only the
        // absence of a response is checked, so it may arrive as an error or as a null response.
        HttpServer unsigned = answering("{\"responseCode\":\"200\",\"responseMsg\":\"" + root + "books/" + BOOK + "\"}", new String[2]);
        try {
            Result download = new Result();
            new ServiceHandler(context, "ClientCloudReader", rootOf(unsigned)).getUserBookDownload(BOOK, token, "html5", "online", download);
            assertNull(await(download).response);
        } finally {
            unsigned.stop(0);
        }
    }

    @Test
    public void aMovedServerIsAskedAgainForTheSameRequest() throws Exception {
        String token = signIn("reader@example.com", "reader123");
        String[] seen = new String[2];
        HttpServer moved = answering("{\"responseCode\":\"200\"}", seen);
        // The old server answers 301 with the moved server's root as its message, and seen records
        // only what reaches the moved server, so each request passes only if it is sent again
        // there with the same path.
        HttpServer old = answering("{\"responseCode\":\"301\",\"responseMsg\":\"" + rootOf(moved) + "\"}", new String[2]);
        String contentRoot = ServiceConstant.SERVICE_AUTH_CONTENT_ROOT;
        try {
            Result collection = new Result();
            new KitabooServiceAdapter(context, "ClientCloudReader", rootOf(old)).fetchCollectionCBMIdRequest(token, 42, collection);
            await(collection);
            // The path must end with the platform, collection 42 and the endpoint.
            assertTrue(seen[0], seen[0].endsWith("/ANDROID/42/fetchCollectionCBMId"));

            // A static field shared by the whole process, so it is pointed at the old server here
            // and restored in finally.
            ServiceConstant.SERVICE_AUTH_CONTENT_ROOT = rootOf(old);
            Result auth = new Result();
            adapter.authContentServer(BOOK, token, auth);
            await(auth);
            // The token must travel as the key query parameter.
            assertEquals("/services/api/content/" + BOOK + "/authenticate?key=" + token, seen[0]);

            Result toc = new Result();
            // A full URL on the old server's root; after the redirect, the same path must be asked
            // of the moved server.
            adapter.tocTimeIndexRequest(rootOf(old) + "books/" + BOOK + "/toc.json", toc);
            await(toc);
            assertEquals("/books/" + BOOK + "/toc.json", seen[0]);
        } finally {
            ServiceConstant.SERVICE_AUTH_CONTENT_ROOT = contentRoot;
            old.stop(0);
            moved.stop(0);
        }
    }

    @Test
    public void aStoredCookieGoesOnlyToItsOwnHost() throws Exception {
        String[] seen = new String[2];
        HttpServer files = answering("{\"responseCode\":\"200\"}", seen);
        // The cookie store is shared through GlobalDataManager, so it is cleared before and after
        // to keep other cookies away from the recording server.
        CookieStore cookies = GlobalDataManager.getInstance().getCookieManager().getCookieStore();
        cookies.removeAll();
        cookies.add(URI.create(rootOf(files)), HttpCookie.parse("contentSession=1; Path=/").get(0));
        try {
            Result elsewhere = new Result();
            // localhost reaches the same server under another host name, so the cookie must not be
            // sent and seen[1] stays null.
            adapter.tocTimeIndexRequest("http://localhost:" + files.getAddress().getPort() + "/toc.json", elsewhere);
            await(elsewhere);
            assertEquals("/toc.json", seen[0]);
            assertNull(seen[1]);

            Result same = new Result();
            // The same host must receive the stored cookie in its Cookie header.
            adapter.tocTimeIndexRequest(rootOf(files) + "toc.json", same);
            await(same);
            assertEquals("contentSession=1", seen[1]);
        } finally {
            cookies.removeAll();
            files.stop(0);
        }
    }
}
