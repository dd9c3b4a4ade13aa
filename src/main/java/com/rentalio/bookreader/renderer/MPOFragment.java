/*
 * Shows one web page, taken from the fragment's arguments, in a transparent WebView and turns the
 * page's window messages into navigation and layout callbacks on the host activity. When a page
 * finishes loading, a script is injected that forwards every message on the top window as JSON to
 * the bridge object registered as "android". The bridge parses that JSON and, depending on its
 * keys, asks the host to go back or forward, jump to a page, grow, shrink or close the view. The
 * host must implement the layout-size callback interface, because attaching casts it to that type.
 */
package com.rentalio.bookreader.renderer;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rentalio.bookreader.interfaces.MPOLayoutSizeChangeCallback;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.epubreader.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MPOFragment extends Fragment {
  /**
   * Argument key under which the page URL is passed in the fragment's Bundle.
   */
  public static final String KEY_MPO_URL = "mpo_url";

  private Context context;
  private WebView webView;
  private String pageUrl;

  private MPOLayoutSizeChangeCallback layoutCallback;

  /**
   * Clears the page by loading an empty URL, posted to the WebView's thread so it can be called
   * from any thread.
   */
  public void closeWebview() {
    if (webView != null) {
      webView.post(new Runnable() {
        @Override public void run() {
          webView.loadUrl("");
        }
      });
    }
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    this.context = context;
    // Throws ClassCastException if the host does not implement the callback interface.
    layoutCallback = (MPOLayoutSizeChangeCallback) context;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if(getArguments() != null){
      pageUrl = getArguments().getString(KEY_MPO_URL);
    }
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.mpo_layout, container, false);
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    webView = view.findViewById(R.id.web);
    webView.setBackgroundColor(Color.TRANSPARENT);
    // Bridge and settings are applied before the client is set and the URL is loaded, so the first
    // page load already sees them.
    configureWebView();
    webView.setWebViewClient(new MpoWebViewClient());
    webView.loadUrl(pageUrl);
  }

  private void configureWebView() {

    // The JavaScript name "android" must match the name used by the script injected in
    // onPageFinished.
    webView.addJavascriptInterface(new MpoMessageBridge(), "android");

    // Enable Javascript
    webView.getSettings().setJavaScriptEnabled(true);

    webView.getSettings().setLoadWithOverviewMode(true);
    webView.getSettings().setUseWideViewPort(true);
    // Together with overview mode and wide viewport, scale 1 lets the page start fully zoomed out
    // to fit the view.
    webView.setInitialScale(1);
    webView.getSettings().setAllowFileAccessFromFileURLs(true);
    webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
    webView.getSettings().setAllowContentAccess(true);
    webView.getSettings().setAllowFileAccess(true);
    webView.getSettings().setLoadsImagesAutomatically(true);
    webView.getSettings().setDomStorageEnabled(true);
    webView.getSettings().setDatabaseEnabled(true);
    webView.getSettings().setAppCacheEnabled(true);
    // 5 * 1024 * 1024 = 5,242,880 bytes of app cache.
    webView.getSettings().setAppCacheMaxSize(5 * 1024 * 1024);
    // Needs context, so this must run after onAttach has set it.
    webView.getSettings().setAppCachePath(context.getCacheDir().getAbsolutePath());
    webView.getSettings().setAllowFileAccess(true);
    webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
  }

  /**
   * Older attach callback, which sets the same fields as onAttach(Context); here the context is
   * the activity's base context.
   */
  @Override public void onAttach(Activity activity) {
    super.onAttach(activity);
    this.context = activity.getBaseContext();
    layoutCallback = (MPOLayoutSizeChangeCallback) activity;
  }

  private class MpoWebViewClient extends WebViewClient {

    @Override public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      // First defines a global injectscript function; the second call below runs it. Running it
      // appends a script to the head that listens for message events on window.top and passes
      // JSON.stringify(event.data) to android.mpogetmessage. Both result callbacks ignore the
      // returned value.
      webView.evaluateJavascript("injectscript = function(){\n"
              + "var dochead = document.head;\n"
              + "var stringdata = \"window.top.addEventListener('message', function(event)"
              + "{android.mpogetmessage(JSON.stringify(event.data)); });\";"
              + "\nvar scripttag = document.createElement('script');\n"
              + "var textdata = document.createTextNode(stringdata);\n"
              + "scripttag.appendChild(textdata);\n"
              + "dochead.appendChild(scripttag);\n\nreturn document}", new ValueCallback<String>() {
        @Override public void onReceiveValue(String s) {

        }
      });
      webView.evaluateJavascript("injectscript()", new ValueCallback<String>() {
        @Override public void onReceiveValue(String s) {

        }
      });
    }


  }

  private class MpoMessageBridge {

    /**
     * JavaScript interface calls arrive off the UI thread, which is why WebView work here is
     * posted. Width and height default to empty strings when the keys are absent, and the layout
     * branch below compares them as strings.
     */
    @JavascriptInterface public void mpogetmessage(String message) {
      try {
        JSONObject jsonObject = new JSONObject(message);

        String width = "";
        if (jsonObject.has("width")) {
          width = jsonObject.getString("width");
        }
        String height = "";
        if (jsonObject.has("height")) {
          height = jsonObject.getString("height");
        }

        // Prev and next are checked independently, so a message with both set triggers both calls,
        // prev first.
        if (jsonObject.has("prev") && jsonObject.getString("prev").equalsIgnoreCase("true")) {
          if (layoutCallback != null) {
            layoutCallback.onPrevNextCall("prev");
          }
        }
        if (jsonObject.has("next") && jsonObject.getString("next").equalsIgnoreCase("true")) {
          if (layoutCallback != null) {
            layoutCallback.onPrevNextCall("next");
          }
        }

        if (jsonObject.has("jumpTo")) {
          String pageNumber = "";
          if (layoutCallback != null) {
            pageNumber = jsonObject.getString("jumpTo");
          }
          MPOFragment.this.layoutCallback.onJumpToPage(pageNumber);
        }

        // Exactly one layout branch runs. With width "100%", height "100%" grows the view, and any
        // other height except "100px" shrinks it. For example, width "100%" with height "100px"
        // does nothing. The close flag is read only when both sizes are absent.
        if (width.equals("100%") && height.equals("100%")) {
          if (layoutCallback != null) {
            layoutCallback.onLayoutSizeIncrease();
          }
        } else if (width.equals("100%") && !height.equals("100px")) {
          if (layoutCallback != null) {
            // The first message that would shrink the view only clears the first-launch flag, so
            // the view shrinks from the second such message onwards.
            if (SDKManager.getInstance().isFirstLaunch()) {
              SDKManager.getInstance().setFirstLaunch(false);
            } else {
              layoutCallback.onLayoutSizeDecrease();
            }
          }
        } else if (width.equals("") && height.equals("")) {
          if (jsonObject.has("close")
              && jsonObject.getString("close").equalsIgnoreCase("true")) {
            if (layoutCallback != null) {
              // The page is blanked on the WebView's thread while onMPOClose is called at once, so
              // the close callback may run before the page is cleared.
              webView.post(new Runnable() {
                @Override public void run() {
                  webView.loadUrl("");
                }
              });
              layoutCallback.onMPOClose();
            }
          }
        }
      } catch (JSONException e) {
        // Malformed JSON is only logged, and the message is otherwise ignored.
        e.printStackTrace();
      }
    }
  }
}
