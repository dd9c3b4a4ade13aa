/*
 * Chooses how JavaScript is run in a WebView according to the SDK level. KitKat and later use
 * evaluateJavascript, and earlier levels load a "javascript:" URL. Both executors share a base
 * that logs each script and passes it to runScript unless isExecuted reports true.
 */
package com.rentalio.epubreader;

import android.webkit.WebView;

import com.rentalio.commons.logger.AppLogger;

public class WebViewHelperFactory {

    public static ReaderWebHelper createExecutor(WebView webView) {
        // evaluateJavascript exists only from API 19, so older platforms must use URL loading.
        if (SdkVersion.isAtLeastKitKat()) {
            return new EvaluateJsExecutor(webView);
        } else {
            return new UrlJsExecutor(webView);
        }
    }

    private static class UrlJsExecutor extends BaseJsExecutor {

        UrlJsExecutor(WebView webView) {
            super(webView);
        }

        @Override
        protected void runScript(WebView webView, String script) {
            webView.loadUrl("javascript:" + script);
        }
    }

    private static class EvaluateJsExecutor extends BaseJsExecutor {

        EvaluateJsExecutor(WebView webView) {
            super(webView);
        }

        @Override
        protected void runScript(WebView webView, String script) {
            try {
                // The null callback discards the script's result; if the call throws
                // IllegalStateException, the script is run again through URL loading.
                webView.evaluateJavascript(script, null);
            } catch (IllegalStateException e) {
                webView.loadUrl("javascript:" + script);
            }
        }
    }

    private static abstract class BaseJsExecutor implements ReaderWebHelper {
        private final WebView webView;
        private boolean executed = false;

        BaseJsExecutor(WebView webView) {
            this.webView = webView;
        }

        @Override
        public void execute(String script) {
            // executed starts as false.
            if (!isExecuted()) {
                // The log tag is the concrete executor's class name, and the whole script is
                // logged.
                AppLogger.getInstance().logDebug(this.getClass().getName(), script);
                runScript(this.webView, script);
            }
        }

        public boolean isExecuted() {
            return executed;
        }

        protected abstract void runScript(WebView webView, String script);
    }
}
