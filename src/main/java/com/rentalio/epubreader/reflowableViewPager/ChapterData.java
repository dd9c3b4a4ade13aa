package com.rentalio.epubreader.reflowableViewPager;

import android.webkit.WebView;

/**
 * Holds a chapter's path, its label and the base URL used to load it.
 */
public class ChapterData {
    private String path;
    private String label;
    private String baseUrl;
    private String content;

    /**
     * The webView argument is not stored. The base URL always starts out equal to the path.
     */
    public ChapterData(WebView webView, String path) {
        this.path = path;
        baseUrl = path;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * The chapter is stored under its path.
     */
    public String getKey() {
        return path;
    }

    /**
     * The chapter's page as built for a web view; null until loaded.
     */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Stays null until setLabel is called.
     */
    public String getLabel() {
        return label;
    }

    public String getPath() {
        return path;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
