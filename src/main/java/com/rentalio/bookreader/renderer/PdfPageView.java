/*
 * Shows one PDF page on top of the shared page-renderer base, drawing bitmaps through the Pdfium
 * renderer taken from the render options. loadPage must come first: it stores the page and creates
 * the link loader that the playback, link and interactivity methods pass their work to. Those
 * delegating methods do nothing until then, and again after release, which cancels the loader and
 * sizing task, drops the page and destroys the page view. Overlays for annotations and pentool are
 * built from the same page when the base asks for managers.
 */
package com.rentalio.bookreader.renderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.rentalio.bookreader.helper.PageLinkLoader;
import com.rentalio.bookreader.utils.RenderOptions;
import com.rentalio.bookreader.views.BookPageView;
import com.rentalio.bookreader.views.annotation.AnnotationOverlay;
import com.rentalio.bookreader.views.pentool.PentoolOverlay;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.WordRectVO;

import reader.page.pdf.PdfPageManager;

import java.util.ArrayList;

public class PdfPageView extends PageRenderer {

  /**
   * Kept so release can cancel it. Set only from outside through setSizingTask.
   */
  private PageSizeTask<Void, Void, PointF> sizingTask = null;
  private RendererPdfium renderer = null;
  private PageLinkLoader pageHelper;
  private ArrayList<Integer> pageCollPageIds;
  private PDFPage pdfPage;

  public PdfPageView(Context context, RenderOptions fmtOptions) {
    super(context);
    // The renderer may be null, in which case the render methods return blank bitmaps.
    renderer = fmtOptions.getPageRenderer();
  }

  public void addToPageLayout(View child){
    super.addToLayout(child);
  }

  public void addToPageLayoutWithTag(View child, String tag){
    super.addToLayoutWithTag(child, tag);
  }

  @Override protected LinkInfo[] getLinkInfo() {
    // Returns an empty array, so the base class gets no link info from this view.
    return new LinkInfo[0];
  }

  @Override protected Bitmap renderPageBitmapWithFlag(int bmpWidth, int bmpHeight, int patchX,
      int patchY, int patchWidth, int patchHeight, float pixelSizeX, boolean aBoolean) {
    if (renderer != null) {
      // Reads pdfPage.getPrintable(), so loadPage must have set a page before any render with a
      // renderer present.
      return (renderer).render(bitmapSource, bmpWidth, bmpHeight, patchX, patchY,
          patchWidth, patchHeight, pixelSizeX, aBoolean, pdfPage.getPrintable());
    } else {
      // Without a renderer, returns a transparent ARGB_8888 bitmap the size of the device screen
      // and ignores the requested size and patch.
      int width = Utils.getDeviceWidth(getContext());
      int height = Utils.getDeviceHeight(getContext());
      return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }
  }

  @Override protected Bitmap renderPageBitmap(int bmpWidth, int bmpHeight, int patchX, int patchY,
      int patchWidth, int patchHeight, float zoom) {
    if (renderer != null) {
      // Same as the flagged variant, but passes zoom where that one passes pixelSizeX and the
      // extra boolean.
      return (renderer).render(bitmapSource, bmpWidth, bmpHeight, patchX, patchY, patchWidth, patchHeight,
          zoom, pdfPage.getPrintable());
    } else {
      int width = Utils.getDeviceWidth(getContext());
      int height = Utils.getDeviceHeight(getContext());
      return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }
  }

  @Override protected void setupManagers() {
    // Both overlays are bound to the current page, so this depends on loadPage having run first.
    AnnotationOverlay highlightManager = new AnnotationOverlay(getContext());
    highlightManager.setPage(pdfPage);
    bookPageView.setHighlightManager(highlightManager);

    PentoolOverlay pentoolOverlay = new PentoolOverlay(getContext());
    pentoolOverlay.setPage(pdfPage);
    bookPageView.setPenToolManager(pentoolOverlay);
  }

  @Override protected void loadPageContent() {
    if (getData() != null) {
      // Skipped before loadPage. Otherwise it starts the helper's clear task and makes this page
      // current in the shared PdfPageManager instance.
      pageHelper.startClearTask();
      PdfPageManager.getInstance().setPage(pdfPage);
    }
  }

  @Override public void release() {
    // Release order: base first, then loader tasks, page, sizing task (cancelled with
    // interruption) and finally the page view. Each step is null-guarded, so calling release twice
    // is harmless.
    super.release();
    if (pageHelper != null) {
      pageHelper.cancelTasks();
      pageHelper = null;
    }

    pdfPage = null;
    if (sizingTask != null) {
      sizingTask.cancel(true);
      sizingTask = null;
    }
    if (bookPageView != null) {
      bookPageView.destroy();
      bookPageView = null;
    }
  }

  public PDFPage getData() {
    return pdfPage;
  }

  public BookPageView getAssetsViewGroup() {
    return bookPageView;
  }

  @Override protected RendererPdfium getRendererPdfium() {
    return renderer;
  }

  public ArrayList<Integer> getmPageCollPageID() {
    return pageCollPageIds;
  }

  /**
   * This and the methods below only pass on to the named loader method, and do nothing while no
   * loader exists.
   */
  public void startPlayback() {
    if (pageHelper != null) {
      pageHelper.loadAudioLinks();
    }
  }

  public void pausePlayback() {
    if (pageHelper != null) {
      pageHelper.loadAudioSyncLinks();
    }
  }

  public void resetPlayback() {
    if (pageHelper != null) {
      pageHelper.loadAnnotations();
    }
  }

  public void stopPlayback() {
    if (pageHelper != null) {
      pageHelper.reload();
    }
  }

  public void clearSearchHighlights() {
    // Has no null guard, so it requires a loaded page.
    pdfPage.cleareSearchHighlightsRects();
  }

  public void finishPlayback() {
    if (pageHelper != null) {
      pageHelper.startAutoPlay();
    }
  }

  @Override public void onImageUpdated(boolean isAnnotFirstTime, ImageView img,
      BitmapDrawable bmp) {
    // no implementation necessary .
  }

  public void loadPage(PDFPage pdfPage, KitabooFixedBook kitabooFixedBook) {
    this.pdfPage = pdfPage;
    // Each call builds a fresh loader for the new page without cancelling the previous loader's
    // tasks.
    pageHelper = new PageLinkLoader(this, kitabooFixedBook);
    pageHelper.loadWordCollection();
  }

  @Override public void postInvalidate() {
    // Invalidates the child page view as well, so its overlays redraw together with the page.
    if (bookPageView != null) {
      bookPageView.postInvalidate();
    }
    super.postInvalidate();
  }

  public void showBookmark(BookMarkVO bookMarkVO) {
    // bookmarkView is inherited and is shown even if it was hidden before.
    bookmarkView.setData(bookMarkVO);
    bookmarkView.setVisibility(View.VISIBLE);
  }
  public void highlightText(String folio, boolean isStop) {
    if (pageHelper != null) {
      pageHelper.loadAudioLinksForFolio(folio, isStop);
    }
  }

  public void setSearchHighlightRects(ArrayList<WordRectVO> rects) {
    // Replaces the page's search highlight rects and, like clearing them, requires a loaded page.
    pdfPage.setSearchHighlightRects(rects);
  }

  public void openLink(LinkVO linkVO) {
    if (pageHelper != null) {
      pageHelper.loadAudioLinkView(linkVO);
    }
  }

  public void setInteractive(boolean isInteractive) {
    if (pageHelper != null) {
      pageHelper.loadVideoLinks(isInteractive);
    }
  }

  public void setSizingTask(PageSizeTask<Void, Void, PointF> task) {
    sizingTask = task;
  }

  public void setmPageCollPageID(ArrayList<Integer> mPageCollPageID) {
    pageCollPageIds = mPageCollPageID;
  }
}
