/*
 * Full-screen activity that loads the URL passed in the intent extra "path" into a
 * WebActivityViewer. When the current ReaderSession book is encrypted, its WebViewClient
 * intercepts image, audio and video requests by file suffix. It answers them with content read
 * from files that CachedFileUtility resolves. When interception is skipped or fails, the WebView
 * loads the request itself. Callbacks update pageLoaded, setting it true on each resource and
 * false on load or SSL errors. The URL is loaded 100 ms after onCreate through a main-thread
 * Handler.
 */
package com.rentalio.epubreader;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.transition.TransitionInflater;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.rentalio.commons.iconify.Typefaces;
import com.rentalio.commons.logger.AppLogger;
import com.rentalio.commons.utils.ThemeManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.epubreader.Utility.CachedFileUtility;
import com.rentalio.epubreader.Utility.ReaderSession;
import com.rentalio.epubreader.customview.WebActivityViewer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.util.Locale;

import org.apache.commons.io.FileUtils;

public class WebViewerActivity extends Activity {
    private WebActivityViewer webView;
    private String path;
    private boolean pageLoaded;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Remove title bar
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Remove notification bar
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        // Shared-element window transitions exist only from API 21, hence the guard.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setSharedElementEnterTransition(TransitionInflater.from(this).inflateTransition(R.transition.sharedelement_transition));
            getWindow().setSharedElementExitTransition(TransitionInflater.from(this).inflateTransition(R.transition.sharedelement_exittransition));
            getWindow().setAllowReturnTransitionOverlap(true);
        }
        pageLoaded = true;
        // getExtras() returns null when the intent has no extras, and the next call would then
        // throw.
        path = getIntent().getExtras().getString("path");
        setContentView(R.layout.external_link_viewer);
        webView = (WebActivityViewer) findViewById(R.id.webview);
        // parseColor throws IllegalArgumentException if the theme's surface color string cannot be
        // parsed.
        findViewById(R.id.buttonContainerID).setBackgroundColor(Color.parseColor(ThemeManager.getInstance().getSurfaceColor()));
        // Uses the configured font file, or a bundled font name when none is set or it is empty.
        String fontFilePath = Utils.getFontFilePath();
        if (fontFilePath != null && !fontFilePath.isEmpty()) {
            Typeface typeFace = Typefaces.get(WebViewerActivity.this, fontFilePath);
        } else {
            Typeface typeFace = Typefaces.get(WebViewerActivity.this, "kitabooread.ttf");
        }

        webView.setWebViewClient(new android.webkit.WebViewClient() {

            // Returns null when the URL's extension has no known MIME type.
            public String guessMimeType(String url) {
                String type = null;
                String extension = MimeTypeMap.getFileExtensionFromUrl(url);
                if (extension != null) {
                    MimeTypeMap mime = MimeTypeMap.getSingleton();
                    type = mime.getMimeTypeFromExtension(extension);
                }

                return type;
            }

            // Selects a media class by lowercase suffix, resolves the cached copy of the URL's
            // file, and wraps its content as a response. Returns null for other suffixes or when
            // any step throws, which lets the WebView load the request normally.
            public WebResourceResponse interceptLocalResource(String mediaURL) {

                WebResourceResponse mediaresource = null;

                if (mediaURL.toLowerCase(Locale.getDefault()).endsWith(".png") || mediaURL.toLowerCase(Locale.getDefault()).endsWith(".jpg") || mediaURL.toLowerCase(Locale.getDefault()).endsWith(".jpeg") || mediaURL.toLowerCase(Locale.getDefault()).endsWith(".bmp") || mediaURL.toLowerCase(Locale.getDefault()).endsWith(".gif")) {

                    try {
                        URL url = new URL(mediaURL);
                        int vid = 4;
                        File tempfile = new File(url.getFile());
                        // The result is cast to File here, while the audio and video branches cast
                        // it to String; a result of another type throws ClassCastException, and
                        // the catch turns that into a null response.
                        File bookcachedfile = (File) CachedFileUtility.getCachedFile(WebViewerActivity.this.getApplicationContext(), tempfile.getAbsolutePath(), vid, tempfile.getName());

                        ByteArrayInputStream contentdata = new ByteArrayInputStream(FileUtils.readFileToByteArray(bookcachedfile));
                        mediaresource = new WebResourceResponse(guessMimeType(mediaURL), "UTF-8", contentdata);

                    } catch (Exception e) {
                        AppLogger.getInstance().logError("KitabooSDK", "", e);
                    }
                } else if (mediaURL.toLowerCase(Locale.getDefault()).endsWith(".mp3") || mediaURL.toLowerCase(Locale.getDefault()).endsWith(".mpeg") || mediaURL.toLowerCase(Locale.getDefault()).endsWith(".aac") || mediaURL.toLowerCase(Locale.getDefault()).endsWith(".ogg")) {

                    try {
                        URL url = new URL(mediaURL);
                        int vid = 0;
                        File tempfile = new File(url.getFile());
                        String bookcachedfile = (String) CachedFileUtility.getCachedFile(WebViewerActivity.this.getApplicationContext(), tempfile.getAbsolutePath(), vid, tempfile.getName());
                        File tempaudioFile = new File(bookcachedfile);
                        // The audio stream is left open for the WebView to read, rather than being
                        // loaded into memory like images and video.
                        FileInputStream audioInStream = new FileInputStream(tempaudioFile);
                        mediaresource = new WebResourceResponse(guessMimeType(mediaURL), "UTF-8", audioInStream);

                    } catch (Exception e) {
                    }
                } else if (mediaURL.toLowerCase(Locale.getDefault()).endsWith(".mp4") || mediaURL.toLowerCase(Locale.getDefault()).endsWith(".wmv") || mediaURL.toLowerCase(Locale.getDefault()).endsWith(".webm") || mediaURL.toLowerCase(Locale.getDefault()).endsWith(".avi") || mediaURL.toLowerCase(Locale.getDefault()).endsWith(".mov")) {

                    try {
                        URL url = new URL(mediaURL);
                        int vid = 1;
                        File tempfile = new File(url.getFile());
                        String bookcachedfile = (String) CachedFileUtility.getCachedFile(WebViewerActivity.this.getApplicationContext(), tempfile.getAbsolutePath(), vid, tempfile.getName());
                        File tempvideoFile = new File(bookcachedfile);
                        // The whole video file is read into a byte array, so heap use grows with
                        // file size.
                        ByteArrayInputStream contentdata = new ByteArrayInputStream(FileUtils.readFileToByteArray(tempvideoFile));
                        mediaresource = new WebResourceResponse(guessMimeType(mediaURL), "UTF-8", contentdata);

                    } catch (Exception e) {
                    }
                }

                return mediaresource;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                // Runs for each resource the page requests.
                pageLoaded = true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (pageLoaded) {
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }


            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // This overload is called only on API 23 and later.
                pageLoaded = false;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The default handling cancels the load on an SSL error.
                super.onReceivedSslError(view, handler, error);
                pageLoaded = false;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // An invalid URL returns null, so the WebView loads it itself. The encryption flag
                // is read on each request, and getBookData() must not be null.
                if (URLUtil.isValidUrl(request.getUrl().toString())) {
                    if (ReaderSession.getInstance().getBookData().isEncrypt())
                        return interceptLocalResource(request.getUrl().toString());
                    else
                        return super.shouldInterceptRequest(view, request);
                } else
                    return null;
            }


            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

                if (URLUtil.isValidUrl(url)) {
                    if (ReaderSession.getInstance().getBookData().isEncrypt())
                        return interceptLocalResource(url);
                    else
                        return super.shouldInterceptRequest(view, url);
                } else
                    return null;
            }

        });

        // Makes the WebView honor the page's viewport meta tag.
        webView.getSettings().setUseWideViewPort(true);

        // The Handler is created on the main thread in onCreate, so the load runs there 100 ms
        // later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(path);

            }

        }, 100);
    }

}
