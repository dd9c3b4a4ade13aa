/*
 * Each method is one message from the page script. Text, selection ranges and rectangles arrive as
 * strings, and positions arrive as floats or ints.
 */
package reader.webview.bridge;

/**
 * What the page script of a reader web view tells the reader, through ReaderJsBridge.
 */
public interface ReaderCallback {
    void onChapterPages(int chapterPageCount, int totalBookPages);

    void onNoteTapped(String title, String pageNumber);

    void onSelectionText(String selectedText);

    void onHighlightedTextForNote(String selectedText);

    /**
     * Passes the selected text together with its box as four edges plus a width and height.
     */
    void onSelectionRect(String text, float top, float left, float right, float bottom, float width, float height);

    void onTextHighlighted(String message);

    void onSelectionRange(String selectionRange);

    void onSelectionRangeForNote(String selectionRange, String selectionRect);

    /**
     * A tapped highlight arrives with its range and rect as strings, its box as ints, and the
     * chapter index and text size it was drawn at.
     */
    void onHighlightTapped(String selectionRange, String text, String selectionRect, int top, int left, int width,
            int height, int chapterIndex, int textSize);

    void onMathJaxRenderingComplete();

    void onNotesLoaded();
}
