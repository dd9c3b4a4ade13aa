/*
 * Shows one chapter in a web view only to print it, then closes itself when it is resumed after a
 * pause. onCreate sets up the view, with extra whole-page drawing settings for the fixedePub
 * reader type, and loads the chapter's cached HTML from the SDK's loaded-file map. While the page
 * loads, PrintWebViewClient serves encrypted resources through loadEncryptedResource or
 * WebResourceProvider. When loading finishes, fixedePub pages are captured as a bitmap, stamped by
 * addWatermark and sent to PrintHelper; other pages get a script watermark and go to the system
 * print manager through printWebView. onPause empties the intent extras, and the next onResume
 * finishes the activity when it finds them empty.
 */
package com.rentalio.epubreader.reflowableViewPager;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.print.PrintHelper;

import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.epubreader.JsCommandFactory;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.ReaderWebHelper;
import com.rentalio.epubreader.Utility.CachedFileUtility;
import com.rentalio.epubreader.Utility.ReaderSession;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.WebViewHelperFactory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Locale;

import org.apache.commons.io.FileUtils;

public class WebViewPrintActivity extends Activity implements View.OnClickListener {
    private String path;
    WebView webView;
    /**
     * The launch intent's extras; onPause clears them, and onResume treats an empty bundle as the
     * signal to finish.
     */
    private Bundle extras;
    private String readerType;
    private ReaderWebHelper readerOverlay;
    private ProgressBar progressBar;
    /**
     * Points at this activity so the inner runnables and the cache lookup can reach it.
     */
    private WebViewPrintActivity activity;
    /**
     * Set from the device type in onCreate and passed to the watermark script.
     */
    private boolean isMobile;
    /**
     * Text stamped on every printed page; it comes from the "watermarktext" extra and is null when
     * that extra is missing.
     */
    private String watermarkText;
    /**
     * True only if onCreate saw portrait orientation; it chooses the fixedePub layout and is
     * passed to the watermark script, and it is not updated afterwards.
     */
    private boolean isPortrait=false;


    /**
     * The done button prints the current page through the system print manager, whatever the
     * reader type.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.webviewdonebtnID)
            printWebView(webView);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setSecureWindowFlags(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN );
        extras=getIntent().getExtras();
        // readerType picks the layout, view settings, interception rules and print path below;
        // every check compares it case-insensitively against "fixedePub".
        readerType=extras.getString("readerType");


        // Orientation is read once; a landscape fixedePub book gets its own layout, and every
        // other case gets the standard one.
        int orientation = this.getResources().getConfiguration().orientation;
        if (orientation==Configuration.ORIENTATION_PORTRAIT){
            isPortrait=true;
        }
        if(readerType.equalsIgnoreCase("fixedePub")  && !isPortrait)
            setContentView(R.layout.fixed_land_webview_print_activity);
        else
            setContentView(R.layout.webview_print_activity);
        isMobile = Utils.isDeviceTypeMobile(this);
        webView = (WebView) findViewById(R.id.linkwebviewID);
        activity =this;
        progressBar=(ProgressBar)findViewById(R.id.progresbar);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.setHapticFeedbackEnabled(false);
        // fixedePub pages are printed from the view's drawing cache, so the cache is enabled and,
        // on Lollipop and later, the whole document is drawn rather than only the visible part;
        // the scale and viewport settings below fit the full page into the view.
        if(readerType.equalsIgnoreCase("fixedePub")) {
            webView.setDrawingCacheEnabled(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                WebView.enableSlowWholeDocumentDraw();
            }
            webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticalScrollBarEnabled(false);
            webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);
            webView.setInitialScale(1);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
        }
        // Remote web debugging is turned on only for debuggable builds.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        // Runs the watermark script once the page has loaded.
        readerOverlay =WebViewHelperFactory.createExecutor(webView);
        webView.setWebViewClient(new PrintWebViewClient());
        try{
            if(extras!=null){
                path=extras.getString("path");
                watermarkText=extras.getString("watermarktext");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // The map holds a chapter's prepared page under its path, stored as the HTML, then
        // "BASE_PATH", then the base folder; with no map or no entry nothing is loaded, so no page
        // finishes and no print starts.
        if (SDKManager.getInstance().getLoadedFileMap()!=null && !SDKManager.getInstance().getLoadedFileMap().isEmpty()){
            // This local shadows the field, and the field is the lookup key.
            String path = SDKManager.getInstance().getLoadedFileMap().get(this.path);
            if (path!=null){
                // Cached entry holds the content and its base path separated by "BASE_PATH"
                if (path.contains("BASE_PATH")){
                    webView.loadDataWithBaseURL("file://" + path.split("BASE_PATH")[1], path.split("BASE_PATH")[0], "text/html", "UTF-8", null);
                }
            }
        }

    }
    /**
     * Drives printing from page-load events and decides which requests and navigations the print
     * view serves.
     */
    private class PrintWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The script watermark is injected 200 ms after load, ahead of the 400 ms print step
            // below, so the printed page carries it; fixedePub pages get a bitmap watermark
            // instead.
            if(!readerType.equalsIgnoreCase("fixedePub")){
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(readerOverlay != null) {
                            readerOverlay.execute(JsCommandFactory.buildJsCall("addWaterMark", isMobile, watermarkText,isPortrait));
                        }
                    }
                }, 200);
            }
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The drawing cache enabled in onCreate holds the rendered page; it becomes a
                    // bitmap that is watermarked and printed scaled to fit the paper.
                    if (readerType.equalsIgnoreCase("fixedePub")){
                        Bitmap bm = Bitmap.createBitmap(view.getDrawingCache());
                        PrintHelper printHelper= new PrintHelper(WebViewPrintActivity.this);
                        printHelper.setScaleMode(PrintHelper.SCALE_MODE_FIT);
                        printHelper.printBitmap("jobTest",addWatermark(bm,watermarkText,new Point(0, 500), Color.parseColor("#668A96"),70,70,true));
                    }else{
                        // Other reader types print the web view itself through its print document
                        // adapter.
                        printWebView(activity.webView);
                    }

                }
            }, 400);

        }



        /**
         * String-URL form of the interceptor; the request form below applies the same rules.
         * Returning null leaves the request to the web view's normal loading.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            WebResourceResponse stream = null;
            if (readerType.equalsIgnoreCase("fixedePub")){
                if (URLUtil.isValidUrl(url)) {
                    // For encrypted fixedePub books every valid URL goes to loadEncryptedResource,
                    // which returns null for extensions it does not handle, so those load
                    // normally.
                    if (ReaderSession.getSession().getBook().isEncrypt()) {
                        stream = loadEncryptedResource(url);
                    } else {
                        stream = super.shouldInterceptRequest(view, url);
                    }

                } else
                    stream = null;
            }else {
                if (URLUtil.isValidUrl(url)){
                    // For other reader types, WebResourceProvider serves only encrypted books with
                    // a non-empty manifest list, and only files found in the manifest map or URLs
                    // containing "cover".
                    if (ReaderSession.getSession().getBook().isEncrypt() && url!=null && SDKManager.getInstance().getManifestIDsList() != null && SDKManager.getInstance().getManifestIDsList().size() > 0){
                        if (isInManifest(url) || url.contains("cover")){
                            stream = WebResourceProvider.ResponseBuilder.openResource(url,getApplicationContext());
                        }else {
                            stream = super.shouldInterceptRequest(view, url);
                        }
                    }else {
                        stream = super.shouldInterceptRequest(view, url);
                    }
                }else
                    stream = null;
            }
            return stream;
        }

        /**
         * Returning true cancels the navigation. fixedePub cancels only empty URLs; other types
         * allow only file URLs under the app-data folder prefix that contain "htm", which also
         * covers "html", and cancel every other link.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (readerType.equalsIgnoreCase("fixedePub")) {
               if (url.isEmpty()){
                   return true;
               }else {
                   return false;
               }
            }else{
                if(url.isEmpty()) {
                    return true;
                } else if(!url.isEmpty() && url.contains("file:///storage/emulated/0/Android/data") && url.contains("html")) {
                    return false;
                } else if(url.contains("file:///storage/emulated/0/Android/data") && url.contains("htm")) {
                    return false;
                } else {
                    return true;
                }
            }
        }
        /**
         * Makes the same decisions as the string form, reading the URL from the request.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view,
                                                          WebResourceRequest request) {
            if (readerType.equalsIgnoreCase("fixedePub")){
                if (URLUtil.isValidUrl(request.getUrl().toString())) {
                    if (ReaderSession.getSession().getBook().isEncrypt()) {
                        return loadEncryptedResource(request.getUrl().toString());
                    } else {
                        return super.shouldInterceptRequest(view, request);
                    }
                } else
                    return null;
            }else {
                if (URLUtil.isValidUrl(request.getUrl().toString())) {
                    if (ReaderSession.getSession().getBook().isEncrypt() && request.getUrl()!=null && SDKManager.getInstance().getManifestIDsList() != null && SDKManager.getInstance().getManifestIDsList().size() > 0){
                        if (isInManifest(request.getUrl().toString()) || request.getUrl().toString().contains("cover")){
                            return WebResourceProvider.ResponseBuilder.openResource(request.getUrl().toString(),getApplicationContext());
                        }else {
                            return super.shouldInterceptRequest(view, request);
                        }
                    }else {
                        return super.shouldInterceptRequest(view, request);
                    }
                } else
                    return null;
            }

        }
    }

    private boolean isInManifest(String path){
        String filePath = path.replace("file:/","");
        File file = new File(filePath);
        if (file!=null &&file.exists() && SDKManager.getInstance().getManifestIDsMap() != null && SDKManager.getInstance().getManifestIDsMap().size() > 0 && SDKManager.getInstance().getManifestIDsMap().get(file.getName()) != null){
            return true;
        }
        return false;
    }
    @SuppressWarnings("unused")
    public WebResourceResponse loadEncryptedResource(String url) {
        InputStream stream;
        WebResourceResponse response = null;
            // Extensions are compared after lower-casing in the default locale, so ".PNG" matches
            // too.
            if ((url.toLowerCase(Locale.getDefault()).endsWith(".png")
                    || url.toLowerCase(Locale.getDefault()).endsWith(".jpg")
                    || url.toLowerCase(Locale.getDefault()).endsWith(".jpeg")
                    || url.toLowerCase(Locale.getDefault()).endsWith(".bmp")
                    || url.toLowerCase(Locale.getDefault()).endsWith(".gif"))) {
                try {
                    // File is encrypted in the EPUB, fetch the decrypted copy.
                    File imageFullPath = new File((new URL(url)).getFile());
                    File decryptedImageFullpath;
                    if (!ReaderSession.getSession().getBook().getEpubEncryptionType().equals("V3")) {
                        // Here the helper's result is used as a File; the audio and video branches
                        // below use it as a String path.
                        decryptedImageFullpath = (File) CachedFileUtility.getCachedFile(activity, imageFullPath.getAbsolutePath(), 4, imageFullPath.getName());
                    }else{
                        decryptedImageFullpath = new File("");
                    }
                    // Images are read fully into memory; the MIME type is looked up from the URL's
                    // extension.
                    stream = new ByteArrayInputStream(FileUtils.readFileToByteArray(decryptedImageFullpath));
                    response = new WebResourceResponse(getMimeType(url), "UTF-8", stream);
                } catch (Exception e) {
                }
            } else if(url.toLowerCase(Locale.getDefault()).endsWith(".mp3")
                    ||  url.toLowerCase(Locale.getDefault()).endsWith(".mpeg")
                    ||  url.toLowerCase(Locale.getDefault()).endsWith(".aac")
                    ||  url.toLowerCase(Locale.getDefault()).endsWith(".ogg")){
                try {
                    File imageFullPath = new File((new URL(url)).getFile());
                    String decryptedImageFullpath;
                    if (!ReaderSession.getSession().getBook().getEpubEncryptionType().equals("V3")) {
                        decryptedImageFullpath = (String) CachedFileUtility.getCachedFile(activity, imageFullPath.getAbsolutePath(), 0, imageFullPath.getName());
                    }else{
                        decryptedImageFullpath = "";
                    }
                    // Audio is streamed from the file instead of being read into memory.
                    stream = new FileInputStream(new File(decryptedImageFullpath));
                    response = new WebResourceResponse(getMimeType(url), "UTF-8", stream);
                } catch (Exception e) {
                }
            } else if(url.toLowerCase(Locale.getDefault()).endsWith(".mp4")
                    ||  url.toLowerCase(Locale.getDefault()).endsWith(".wmv")
                    ||  url.toLowerCase(Locale.getDefault()).endsWith(".webm")
                    ||  url.toLowerCase(Locale.getDefault()).endsWith(".avi")
                    ||  url.toLowerCase(Locale.getDefault()).endsWith(".mov")){
                try {
                    File imageFullPath = new File((new URL(url)).getFile());
                    String decryptedImageFullpath;
                    if (!ReaderSession.getSession().getBook().getEpubEncryptionType().equals("V3")) {
                        decryptedImageFullpath = (String) CachedFileUtility.getCachedFile(activity, imageFullPath.getAbsolutePath(), 1, imageFullPath.getName());
                    }else{
                        decryptedImageFullpath = "";
                    }
                    // Video is read fully into memory, like images.
                    stream = new ByteArrayInputStream(FileUtils.readFileToByteArray(new File(decryptedImageFullpath)));
                    response = new WebResourceResponse(getMimeType(url), "UTF-8", stream);
                } catch (Exception e) {
                }
            }else if (url.toLowerCase(Locale.getDefault()).endsWith(".svg")){
                try {
                    // File is encrypted in the EPUB, fetch the decrypted copy.
                    File imageFullPath = new File((new URL(url)).getFile());
                    File decryptedImageFullpath;
                    if (!ReaderSession.getSession().getBook().getEpubEncryptionType().equals("V3")) {
                        decryptedImageFullpath = (File) CachedFileUtility.getCachedFile(activity, imageFullPath.getAbsolutePath(), 5, imageFullPath.getName());
                    }else{
                        decryptedImageFullpath = new File("");
                    }
                    stream = new ByteArrayInputStream(FileUtils.readFileToByteArray(decryptedImageFullpath));
                    // SVG gets its MIME type set directly rather than looked up from the
                    // extension.
                    response = new WebResourceResponse("image/svg+xml", "UTF-8", stream);
                } catch (Exception e) {
                }
            }

        return response;
    }
    /**
     * Needs Lollipop or later; on older versions, or if anything fails, no print job starts.
     * Opening the print dialog pauses this activity, which then finishes when resumed.
     */
    private void printWebView(WebView webView) {

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                PrintManager printManager = (PrintManager) this
                        .getSystemService(Context.PRINT_SERVICE);

                PrintDocumentAdapter printAdapter = null;
                printAdapter = webView.createPrintDocumentAdapter("MyDocument");
                printManager.print(" My Print Job", printAdapter, new PrintAttributes.Builder().build());
            }

        } catch (Exception e) {
        }
    }
    /**
     * Draws watermarkText onto a same-sized copy of source, wrapped to the width less 16 dp and
     * rotated 45 degrees counterclockwise about the horizontal centre. Example: a 1000×1500 bitmap
     * at density 2 gets 28 px text wrapped to 968 px, so xpos is 16; if the wrapped text is 100 px
     * tall, ypos is 700, and the canvas turns about (500, 700) before moving to (16, 700).
     */
    public Bitmap addWatermark(Bitmap source,String watermarkText,Point positionAddress, int color, int alpha, int size, boolean underline) {

        int w = source.getWidth();
        int h = source.getHeight();
        float dpi = getResources().getDisplayMetrics().density;
        Bitmap result = Bitmap.createBitmap(w, h, source.getConfig());
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(source, 0, 0, null);
        TextPaint textPaint=new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        textPaint.setColor(color);
        textPaint.setTextSize((int) (14 * dpi));
        int textWidth=canvas.getWidth()-(int)(16*dpi);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.LEFT);
        StaticLayout staticLayout=new StaticLayout(watermarkText,textPaint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        int textHeight=staticLayout.getHeight();
        float xpos = (source.getWidth()-textWidth)/2;
        float ypos = (source.getHeight() - textHeight) / 2;
        // save and restore limit the rotation and translation to the text drawing.
        canvas.save();
        canvas.rotate(-45,w/2, ypos);
        canvas.translate(xpos,ypos);
        staticLayout.draw(canvas);
        canvas.restore();
        return result;
    }
    /**
     * Returns null when the URL's extension is missing or unknown to MimeTypeMap.
     */
    public String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }
    @Override
    protected void onPause() {
        super.onPause();
        // onResume checks the cleared extras, so returning from the print dialog or any other
        // pause closes the activity.
        progressBar.setVisibility(View.GONE);
        if(extras!=null)
            extras.clear();
    }
    @Override
    protected void onResume() {
        super.onResume();

        // Right after onCreate the extras still hold the launch values, so the first resume
        // continues; an empty bundle means a pause has cleared it.
        if(extras.isEmpty()){
            WebViewPrintActivity.this.finish();
        }
    }
    /**
     * Back does nothing here; the activity closes only through the resume check above.
     */
    @Override
    public void onBackPressed() {

    }
}
