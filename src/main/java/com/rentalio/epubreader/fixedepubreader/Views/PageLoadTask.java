package com.rentalio.epubreader.fixedepubreader.Views;

import android.content.Context;
import android.os.AsyncTask;

import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.epubreader.Utility.ContentDecryptor;
import com.rentalio.epubreader.Utility.ReaderSession;
import com.rentalio.epubreader.datamodel.BookVO;

import org.apache.commons.io.IOUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads one page of a fixed-layout book off the main thread, decrypting it when the book is
 * encrypted, and makes it ready for its web view: the engine scripts in its head, the page size its
 * viewport declares, and "BASE_PATH" with the page's folder behind the markup.
 */
public class PageLoadTask extends AsyncTask<BookOpenAsyncData, Void, BookOpenAsyncData> {

    @Override
    protected BookOpenAsyncData doInBackground(BookOpenAsyncData... params) {
        BookOpenAsyncData data = params[0];
        try {
            File page = new File(data.getPath());
            String html = IOUtils.toString(new FileInputStream(page), StandardCharsets.UTF_8);
            BookVO book = ReaderSession.getInstance().getBook();
            if (book.isEncrypt()) {
                html = ContentDecryptor.decrypt(html, pageKey(book.getEpubEncryptionType(),
                        SDKManager.getInstance().getCurrentBookISBN()));
            }
            Document document = Jsoup.parse(html);
            Element viewport = document.selectFirst("meta[name=viewport]");
            if (viewport != null) {
                for (String part : viewport.attr("content").split(",")) {
                    String[] pair = part.split("=");
                    if (pair.length == 2 && pair[0].trim().equals("width")) {
                        data.setMviewportWidth(Float.parseFloat(pair[1].trim()));
                    } else if (pair.length == 2 && pair[0].trim().equals("height")) {
                        data.setMviewportHeight(Float.parseFloat(pair[1].trim()));
                    }
                }
            }
            for (String script : new String[]{"rangefix.js", "Bridge.js", "engineInterface.js"}) {
                document.head().append("<script>" + readEngineAsset(data.getContext(), script) + "</script>");
            }
            data.setResult(document.outerHtml() + "BASE_PATH" + page.getParent() + "/");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    protected void onPostExecute(BookOpenAsyncData data) {
        if (!data.getResult().isEmpty()) {
            data.getPageListener().onPageFileLoaded(data);
        }
    }

    /**
     * The key the fixed-layout reader checks the book's files with: "wook" and the ISBN's last four
     * characters for V3, else the ISBN with its last four characters moved to the front.
     */
    static String pageKey(String encryptionType, String isbn) {
        String lastFour = isbn.substring(isbn.length() - 4);
        if ("V3".equals(encryptionType)) {
            return "wook" + lastFour;
        }
        return lastFour + isbn.substring(0, isbn.length() - 4);
    }

    private static String readEngineAsset(Context context, String name) throws Exception {
        InputStream stream = context.getAssets().open("Engine/" + name);
        return IOUtils.toString(stream, StandardCharsets.UTF_8);
    }
}
