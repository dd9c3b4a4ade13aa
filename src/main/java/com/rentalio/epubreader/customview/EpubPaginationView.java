/*
 * Shows an EPUB chapter in a WebView and measures it so it can be paged either vertically or in
 * horizontal columns. Each constructor loads shared preferences, enables JavaScript and registers
 * a Java bridge. It also installs a client that runs once per loaded page. When a page finishes,
 * the client injects the engine stylesheet and scripts, then applies the saved font size,
 * day/night mode and alignment. It then reads the viewport size back through evaluateJavascript,
 * and setVerticleScroll later uses that size to lay content out in columns and report a page
 * count. When the current book is encrypted, image, audio and video requests are answered from
 * cached local copies.
 */
package com.rentalio.epubreader.customview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.http.SslError;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rentalio.commons.logger.AppLogger;
import com.rentalio.epubreader.BackgroundWorker.ReaderJsBridge;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.CachedFileUtility;
import com.rentalio.epubreader.Utility.ReaderSession;
import com.rentalio.epubreader.WebViewerActivity;
import com.rentalio.pulltorefresh.extras.PullToRefreshListener;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Locale;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;

public class EpubPaginationView extends WebView {
    /**
     * Receives onPageReady once the viewport size has been read after a page load, and
     * onPageCountChanged when horizontal columns are applied.
     */
    public interface PageCountListener {
        public void onPageReady(int index);

        public void onPageCountChanged(int index, int pages);
    }

    /**
     * Stays 0 until the getClientHW result arrives; it sets the column width and is the divisor
     * for the page count.
     */
    private int clientWidth = 0;
    private PageCountListener pageListener;
    /**
     * Filled from getExactHeight after each page load.
     */
    private int exactHeight;
    /**
     * True means normal vertical scrolling; false means one-screen-wide horizontal columns.
     */
    private boolean verticalScroll = true;
    private int clientHeight;
    /**
     * The index reported with both listener callbacks.
     */
    private int pageIndex = 0;
    private Context context;

    /**
     * Passing false sets the html height to the measured client height and the column width to the
     * client width, with no gap, so each column is exactly one screen. Passing true resets both
     * values to 0 and ignores the script result.
     */
    public void setVerticleScroll(boolean verticleScroll) {
        this.verticalScroll = verticleScroll;
        if (!verticleScroll) {
            evaluateJavascript("addCSSRule('html', 'height: " + clientHeight + "px; -webkit-column-gap: " + "0" + "px; -webkit-column-width: " + clientWidth + "px; -epub-writing-mode:horizontal-tb; -webkit-wrting-mode:horizontal-tb;')", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    try {
                        JSONObject dimensions = new JSONObject(value);
                        int fullWidth = Integer.parseInt(dimensions.getString("width"));
                        if (pageListener != null) {
                            // Integer division of the returned content width by the screen width.
                            // For example, 3240 / 1080 gives 3 pages and 3300 / 1080 also gives 3.
                            // When clientWidth is still 0 the division throws, the catch prints
                            // it, and no count is reported.
                            pageListener.onPageCountChanged(pageIndex, fullWidth / clientWidth);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            evaluateJavascript("addCSSRule('html', 'height: 0px; -webkit-column-gap: " + "0" + "px; -webkit-column-width: " + "0" + "px; -epub-writing-mode:horizontal-tb; -webkit-wrting-mode:horizontal-tb;')", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                }
            });
        }


    }

    @SuppressLint("NewApi")
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * Field initializers, including the JS bridge, run after super returns and before this body,
     * so the bridge exists when init registers it.
     */
    @SuppressLint("NewApi")
    public EpubPaginationView(Context context) {
        super(context);
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        init();
    }

    /**
     * Settings and the page client are installed before the bridge is exposed; both happen before
     * any page is loaded.
     */
    private void init() {
        configureSettings();
        registerJsBridge();
    }

    private void configureSettings() {
        getSettings().setDomStorageEnabled(true);
        // JavaScript must be on for the injected scripts, the javascript: URLs and every
        // evaluateJavascript call in this class.
        getSettings().setJavaScriptEnabled(true);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        getSettings().setBuiltInZoomControls(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
        }
        getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        getSettings().setAllowFileAccess(true);
        // Local files may be loaded, but scripts in file: pages cannot read other file: URLs or
        // other origins.
        getSettings().setAllowFileAccessFromFileURLs(false);
        getSettings().setAllowUniversalAccessFromFileURLs(false);
        getSettings().setMediaPlaybackRequiresUserGesture(true);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                AppLogger.getInstance().logDebug("KitabooSDK", consoleMessage.message() + " -- From line "
                        + consoleMessage.lineNumber() + " of "
                        + consoleMessage.sourceId());
                // Returning true marks the console message as handled, so it is routed only to the
                // app logger.
                return true;
            }
        });


        // The custom client drives style injection, measurement and encrypted-resource
        // interception.
        setWebViewClient(new EpubWebViewClient());
    }

    public void registerJsBridge() {
        // Page scripts reach the bridge through the global name android.
        addJavascriptInterface(this.javascriptBridge, "android");
    }

    /**
     * Handles page load events and request interception; the MediaPlayer callbacks it also
     * implements only log or do nothing.
     */
    class EpubWebViewClient extends WebViewClient implements MediaPlayer.OnInfoListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnErrorListener, MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener {

        /**
         * Reads a CSS asset and appends it to the page head as a style element.
         */
        private void injectStylesheet(final WebView webView, String relativePath) {
            InputStream inputStream = null;
            try {
                inputStream = context.getAssets().open(relativePath);
                byte[] buffer = new byte[inputStream.available()];
                inputStream.read(buffer);
                inputStream.close();
                // Base64 lets CSS that contains quotes or newlines sit inside a single-quoted JS
                // string; window.atob decodes it in the page.
                String encoded = Base64.encodeToString(buffer, Base64.DEFAULT);

                StringBuilder builder = new StringBuilder();
                builder.append("javascript:(function() {")
                        .append("var parent = document.getElementsByTagName('head').item(0);")
                        .append("var style = document.createElement('style');")
                        .append("style.type = 'text/css';")
                        .append("style.innerHTML = window.atob('").append(encoded).append("');")
                        .append("parent.appendChild(style)")
                        .append("})()");

                // A javascript: URL runs the snippet in the current document without navigating
                // away.
                webView.loadUrl(builder.toString());
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }

        /**
         * Same steps as injectStylesheet, but the decoded asset becomes the body of a script
         * element, so it runs when appended.
         */
        private void injectScript(final WebView webView, String relativePath) {
            InputStream inputStream = null;
            try {
                inputStream = context.getAssets().open(relativePath);
                byte[] buffer = new byte[inputStream.available()];
                inputStream.read(buffer);
                inputStream.close();
                String encoded = Base64.encodeToString(buffer, Base64.DEFAULT);

                StringBuilder builder = new StringBuilder();
                builder.append("javascript:(function() {")
                        .append("var parent = document.getElementsByTagName('head').item(0);")
                        .append("var script = document.createElement('script');")
                        .append("script.type = 'text/javascript';")
                        .append("script.innerHTML = window.atob('").append(encoded).append("');")
                        .append("parent.appendChild(script)")
                        .append("})()");

                webView.loadUrl(builder.toString());
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Intent intent = new Intent(context, WebViewerActivity.class);
            intent.putExtra("path", url);
            context.startActivity(intent);
            return true;
        }

        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            AppLogger.getInstance().logWarning("KitabooSDK", "onVideoSizeChanged : onPrepared");

        }

        @Override
        public void onSeekComplete(MediaPlayer mp) {

        }

        @Override
        public void onPrepared(MediaPlayer mp) {

        }

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            // Returning false reports the info event as not handled.
            return false;
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            AppLogger.getInstance().logWarning("MediaPlayer", context.getResources().getString(R.string.mediaplayer_completed_msg));
        }

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {

        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {

            AppLogger.getInstance().logWarning("MediaPlayer", context.getResources().getString(R.string.mediaplayer_error_msg));
            // Returning false reports the error as unhandled, so MediaPlayer will go on to call
            // onCompletion.
            return false;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(final WebView webView, String url) {
            // The engine stylesheet and scripts are appended first, so the javascript: calls below
            // run after those elements are in the head.
            injectStylesheet(webView, "Engine/kitaboo_epub.css");
            injectScript(webView, "Engine/engineInterface.js");
            injectScript(webView, "Engine/kitabooHighlight.js");
            webView.loadUrl("javascript:addListner()");
            webView.loadUrl("javascript:iResize()");
            // Falls back to largeFont when no size has been saved.
            String fontsize = preferences.getString("font_size", "largeFont");
            AppLogger.getInstance().logDebug("KitabooSDK", "fontSize: " + fontsize);
            webView.loadUrl("javascript:changeFont('" + fontsize + "')");

            String modedata = preferences.getString("day_night_mode", "Day");
            // Only a stored value equal to Night, ignoring case, selects night mode; any other
            // value, including a missing one, selects Day.
            if ("Night".equalsIgnoreCase(modedata)) {
                webView.loadUrl("javascript:changeMode('nightMode')");
            } else {
                webView.loadUrl("javascript:changeMode('Day')");
            }

            // An empty string is passed through when no alignment is saved.
            String textjustifydata = preferences.getString("text_justification", "");
            webView.loadUrl("javascript:changeTextAlign('"+textjustifydata+"')");

            webView.evaluateJavascript("getExactHeight()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    AppLogger.getInstance().logWarning("KitabooSDK", "onPageFinished :evaluate js height :" + value);
                    // The script result must be a plain integer string, or parseInt throws.
                    exactHeight = Integer.parseInt(value);
                }
            });
            // Expects JSON such as {"width":"1080","height":"1700"}; both values are stored before
            // the listener hears the page is ready.
            webView.evaluateJavascript("getClientHW()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    AppLogger.getInstance().logWarning("KitabooSDK", "onPageFinished :evaluate js webviewclient Height & Width :" + value);
                    if (value != null && !value.isEmpty()) {
                        try {
                            JSONObject dimensions = new JSONObject(value);
                            clientWidth = Integer.parseInt(dimensions.getString("width"));
                            clientHeight = Integer.parseInt(dimensions.getString("height"));
                            // Runs only when both dimensions parse; any failure is caught and
                            // printed, and the listener is not called.
                            pageListener.onPageReady(pageIndex);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            super.onScaleChanged(view, oldScale, newScale);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

            // The encryption check is made per request against the current session's book.
            // Unencrypted books always use default loading.
            if (ReaderSession.getInstance().getBookData().isEncrypt()) {
                return interceptEncrypted(request.getUrl().toString());
            } else {
                return super.shouldInterceptRequest(view, request);
            }
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Same routing as the WebResourceRequest overload, for the URL-only callback.
            if (ReaderSession.getInstance().getBookData().isEncrypt()) {
                return interceptEncrypted(url);
            }
            return super.shouldInterceptRequest(view, url);
        }

        public String getMimeType(String url) {
            // MimeTypeMap takes the extension from the URL, so a URL with no known extension
            // yields null.
            String type = null;
            String extension = MimeTypeMap.getFileExtensionFromUrl(url);
            if (extension != null) {
                type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            }
            return type;
        }

        // Serves decrypted copies of image, audio and video resources; anything else yields null.
        public WebResourceResponse interceptEncrypted(String url) {
            // Matching is done on the lowercased URL, so photo.JPG matches .jpg. The parsed URL
            // path becomes a File, and its full path and name go to the cache lookup.
            if (url.toLowerCase(Locale.getDefault()).endsWith(".png") || url.toLowerCase(Locale.getDefault()).endsWith(".jpg") || url.toLowerCase(Locale.getDefault()).endsWith(".jpeg") || url.toLowerCase(Locale.getDefault()).endsWith(".bmp") || url.toLowerCase(Locale.getDefault()).endsWith(".gif")) {
                try {
                    URL url1 = new URL(url);
                    File file = new File(url1.getFile());
                    // The image lookup is cast to a File and its bytes are read fully into memory.
                    File f1 = (File) CachedFileUtility.getCachedFile(context, file.getAbsolutePath(), 4, file.getName());
                    ByteArrayInputStream inputStream = new ByteArrayInputStream(FileUtils.readFileToByteArray(f1));
                    return new WebResourceResponse(getMimeType(url), "UTF-8", inputStream);
                } catch (Exception e) {
                    Log.e("e", "" + e);
                }
            } else if (url.toLowerCase(Locale.getDefault()).endsWith(".mp3") || url.toLowerCase(Locale.getDefault()).endsWith(".mpeg") || url.toLowerCase(Locale.getDefault()).endsWith(".aac") || url.toLowerCase(Locale.getDefault()).endsWith(".ogg")) {
                try {
                    URL url1 = new URL(url);
                    File file = new File(url1.getFile());
                    // The audio lookup is cast to a path string, and the file is streamed through
                    // a FileInputStream rather than read up front.
                    String f0 = (String) CachedFileUtility.getCachedFile(context, file.getAbsolutePath(), 0, file.getName());
                    File f1 = new File(f0);
                    FileInputStream fileInputStream = new FileInputStream(f1);
                    return new WebResourceResponse(getMimeType(url), "UTF-8", fileInputStream);
                } catch (Exception e) {
                    Log.e("e", "" + e);
                }
            } else if (url.toLowerCase(Locale.getDefault()).endsWith(".mp4") || url.toLowerCase(Locale.getDefault()).endsWith(".wmv") || url.toLowerCase(Locale.getDefault()).endsWith(".webm") || url.toLowerCase(Locale.getDefault()).endsWith(".avi") || url.toLowerCase(Locale.getDefault()).endsWith(".mov")) {
                try {
                    URL url1 = new URL(url);
                    File file = new File(url1.getFile());
                    String f0 = (String) CachedFileUtility.getCachedFile(context, file.getAbsolutePath(), 1, file.getName());
                    File f1 = new File(f0);
                    // The video lookup is also a path string, but here the whole file is read into
                    // memory before it is served.
                    ByteArrayInputStream inputStream = new ByteArrayInputStream(FileUtils.readFileToByteArray(f1));
                    return new WebResourceResponse(getMimeType(url), "UTF-8", inputStream);
                } catch (Exception e) {
                    Log.e("e", "" + e);
                }
            }
            // Reached for every other extension and after any caught exception, so the WebView
            // loads the resource the default way.
            return null;
        }
    }

    /**
     * Created as a field so it exists before either constructor calls init.
     */
    private ReaderJsBridge javascriptBridge = new ReaderJsBridge();
    /**
     * Set in both constructors before init; onPageFinished reads font, mode and alignment from it.
     */
    private SharedPreferences preferences;

    public void setListner(PullToRefreshListener pullToRefreshListener) {

    }

    /**
     * Layout-inflation constructor; it sets context and preferences in the same order as the other
     * constructor before init.
     */
    public EpubPaginationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        init();
    }
}
