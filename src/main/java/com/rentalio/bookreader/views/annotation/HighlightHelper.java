/*
 * Creates temporary highlights on a page and maps touch positions to highlights and to words.
 * createHighlight fills a new highlight with default values and appends it to the given page's
 * highlight collection, so the page holds it from then on. findHighlightAt searches the highlights
 * of the page returned by the controller. findWordAt hit-tests a list of word rectangles with a
 * small square around the touch point, and filterWordsByRange keeps the words whose IDs fall
 * within a range.
 */
package com.rentalio.bookreader.views.annotation;

import android.content.Context;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.WordRectVO;
import com.rentalio.epubreader.R;

import java.util.ArrayList;

public class HighlightHelper
{
  /**
   * Source of the current page that findHighlightAt searches; context is only used to read the
   * highlight color resource.
   */
  private AnnotationOverlay controller = null;
  private Context            context   = null;

  public HighlightHelper(Context context, AnnotationOverlay controller)
  {
    this.context = context;
    this.controller = controller;
  }

  /**
   * pdfPage and its highlight collection must be non-null. Each call adds one more entry to the
   * collection. The highlight starts unsynced, temporary, in mode "N", with an empty note and an
   * empty word list that the caller fills in.
   */
  public HighlightVO createHighlight(PDFPage pdfPage)
  {
    HighlightVO highlight = new HighlightVO();

    highlight.setNoteData("");
    highlight.setDateTime(Utils.getDateTime());
    highlight.setWordRectVos(new ArrayList<WordRectVO>());
    highlight.setCreatedByUserVO(GlobalDataManager.getInstance().getUserVO());
    highlight.setSyncStatus(false);
    highlight.setMode("N");
    highlight.setPageID(pdfPage.getPageID());
    // The color is "#" followed by the resource text, so the resource must hold bare hex digits
    // with no leading "#".
    highlight.setColor("#"
    + context.getResources().getString(R.string.highlight_read_only_color));
    highlight.setUGCID(highlight.getUGCID());
    highlight.setTempHighlight(true);
    highlight.setFolioID(pdfPage.getFolioID());
    highlight.setChapterName(pdfPage.getChapterName());
    pdfPage.getHighlightColl().add(highlight);
    return highlight;
  }

  /**
   * Returns the first highlight, in collection order, that has a word whose X equals the touch X
   * divided by zoom, or whose word ID equals lastSelectedRect's. Returns null when nothing matches
   * or the collection is null. The inner break only leaves the word loop; the check after it
   * leaves the outer loop.
   */
  public HighlightVO findHighlightAt(MotionEvent event,
                                     WordRectVO lastSelectedRect, float zoom)
  {
    HighlightVO highlight = null;
    if (controller.getPage().getHighlightColl() != null)
    {
      for (int b = 0; b < controller.getPage().getHighlightColl().size(); b++)
      {
        ArrayList<WordRectVO> rectList = controller.getPage()
        .getHighlightColl().get(b).getWordRectVos();
        if (rectList != null && !rectList.isEmpty())
        {
          for (int a = 0; a < rectList.size(); a++)
          {
            WordRectVO rectVO = rectList.get(a);

            // Dividing by zoom turns the view-pixel touch X into unscaled page units. For example,
            // a touch at x 300 with zoom 2 matches a word with X 150.
            if (rectVO.getWordX() == (event.getX() / zoom))
            {
              highlight = controller.getPage().getHighlightColl().get(b);
              break;
            }
            else if (lastSelectedRect != null
            && lastSelectedRect.getWordID() == rectVO.getWordID())
            {
              highlight = controller.getPage().getHighlightColl().get(b);
              break;
            }

          }
        }
        if (highlight != null)
        {
          break;
        }
      }
    }

    return highlight;
  }

  /**
   * x and y must be in the same space as the word rectangles. The touch square's half-size is
   * 15/zoom: at zoom 1.5 it is 10, so a touch at (100,200) covers 90..110 by 190..210. Returns
   * null for an empty list or when no rectangle intersects.
   */
  public WordRectVO findWordAt(int x, int y, float zoom,
                               ArrayList<WordRectVO> rectVoList)
  {
    float offset = 15 / zoom;
    RectF touchRect = new RectF(x - offset, y - offset, x + offset, y + offset);
    WordRectVO nearest = null;
    float nearestDistance = 0;

    for (int a = 0; a < rectVoList.size(); a++)
    {
      RectF wordRect = rectVoList.get(a).getRect();
      boolean intersect = RectF.intersects(wordRect, touchRect);
      if (intersect)
      {
        // The word under the point is taken, else the nearest intersecting one.
        float dx = Math.max(0, Math.max(wordRect.left - x, x - wordRect.right));
        // dx and dy are 0 when the point lies inside the word along that axis, so a word that
        // contains the point has distance 0 and wins. The squared distance needs no square root.
        // On a tie the earlier word is kept, because the comparison is strictly less-than.
        float dy = Math.max(0, Math.max(wordRect.top - y, y - wordRect.bottom));
        float distance = dx * dx + dy * dy;
        if (nearest == null || distance < nearestDistance)
        {
          nearest = rectVoList.get(a);
          nearestDistance = distance;
        }
      }
    }
    return nearest;
  }

  /**
   * Both ends of the range are inclusive and input order is kept; for example, IDs 3..5 from words
   * 1..7 give 3, 4, 5. If startID is greater than endID the result is empty.
   */
  public ArrayList<WordRectVO> filterWordsByRange(ArrayList<WordRectVO> rectList,
                                                  int startID, int endID)
  {
    ArrayList<WordRectVO> rect = new ArrayList<WordRectVO>();

    for (int a = 0; a < rectList.size(); a++)
    {
      if (rectList.get(a).getWordID() >= startID
      && rectList.get(a).getWordID() <= endID)
      {
        rect.add(rectList.get(a));
      }
    }
    return rect;
  }
}
