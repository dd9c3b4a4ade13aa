/*
 * ImageView that serves as a handle at the start or end of the overlay's current highlight. On
 * every touch event it asks the overlay to untouch all sticks, marks itself touched and, depending
 * on its edge, sets the highlight's start or end word ID and current selected index from the first
 * or last word. An ACTION_DOWN also dismisses the overlay's highlight popup. The event is never
 * consumed. getData exposes the stick's position to callers that use the BookViewer interface.
 */
package com.rentalio.bookreader.views.annotation;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ImageView;

import com.rentalio.bookreader.interfaces.BookViewer;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.interfaces.LinkItem;
import com.rentalio.customui.datamodel.HighlightVO;

public class StickView extends ImageView implements OnTouchListener,
                                                                     BookViewer
{
  private int                stickX              = 0;

  private int                stickY              = 0;

  private int                stickHeight         = 0;

  private int                stickWidth          = 0;

  /**
   * Must be set through setStickId before a touch arrives while a highlight exists, because a
   * switch on a null enum throws a NullPointerException.
   */
  private StickEdge          stickId             = null;

  /**
   * Starts true; onTouch calls untouchSticks on the controller before setting it again.
   */
  private boolean            touched             = true;

  private AnnotationOverlay controller         = null;

  private boolean            zoomable            = true;

  public StickView(Context context, AnnotationOverlay hightlightLine)
  {
    super(context);
    this.controller = hightlightLine;
    setOnTouchListener(this);
    setBackgroundColor(Color.TRANSPARENT);

    setScaleType(ScaleType.FIT_XY);

  }

  /**
   * Each call returns a new object that reads stickX and stickY when asked, so it follows later
   * position changes. It reports link ID 0, no type, and is neither flexible nor inline.
   */
  @Override
  public LinkItem getData()
  {
    return new LinkItem() {

      @Override
      public float getX()
      {
        return stickX;
      }

      @Override
      public long getLinkID()
      {
        return 0;
      }

      @Override
      public boolean isFlexible()
      {
        return false;
      }

      @Override
      public boolean isInline()
      {
        return false;
      }

      @Override
      public float getY()
      {
        return stickY;
      }

      @Override
      public LinkVO.LinkType getType()
      {
        return null;
      }

    };
  }

  public int getStickHeight()
  {
    return stickHeight;
  }

  public StickEdge getStickId()
  {
    return stickId;
  }

  public int getStickWidth()
  {
    return stickWidth;
  }

  public int getStickX()
  {
    return stickX;
  }

  public int getStickY()
  {
    return stickY;
  }

  @Override
  public boolean isZoomable()
  {
    return zoomable;
  }

  /**
   * The overlay is untouched before this stick marks itself, so this stick ends up as the touched
   * one. The selection update runs for every action, not only ACTION_DOWN.
   */
  @Override
  public boolean onTouch(View v, MotionEvent event)
  {
    HighlightVO highlight = controller.getHighlight();
    controller.untouchSticks();

    if (highlight != null)
    {
      setTouched(true);
      // move the current selection to the edge this stick belongs to
      switch (this.stickId)
      {
        case START:

          // With an empty word list, the start ID and the selected index stay unchanged.
          if (highlight.getWordRectVos().size() > 0)
          {
            highlight.setStartWordId(highlight.getWordRectVos().get(0)
            .getWordID());
            highlight.setCurrSelectedIndex(highlight.getStartWordId());
          }
          break;
        case END:

          if (highlight.getWordRectVos().size() > 0)
          {
            // Uses the last word of the list; for example, with words 12..18 the end ID and the
            // selected index both become 18.
            highlight.setEndWordId(highlight.getWordRectVos()
            .get(highlight.getWordRectVos().size() - 1).getWordID());
            highlight.setCurrSelectedIndex(highlight.getEndWordId());
          }
          break;
        default:
          break;
      }
    }
    if (event.getAction() == MotionEvent.ACTION_DOWN)
    {
      if (controller.getHighlightPopup() != null)
      {
        controller.getHighlightPopup().dismiss();
      }
    }
    // Returning false lets the event continue to other handlers.
    return false;
  }

  public void setStickHeight(int stickHeight)
  {
    this.stickHeight = stickHeight;
  }

  public void setStickId(StickEdge stickId)
  {
    this.stickId = stickId;
  }

  public void setStickWidth(int stickWidth)
  {
    this.stickWidth = stickWidth;
  }

  public void setStickX(int stickX)
  {
    this.stickX = stickX;
  }

  public void setStickY(int stickY)
  {
    this.stickY = stickY;
  }

  public void setTouched(boolean touched)
  {
    this.touched = touched;
  }

  @Override
  public void setZoomScale(float scale)
  {
    this.zoomable = zoomable;
    
  }

  @Override
  public void setZoomable(boolean zoomable)
  {
    this.zoomable = zoomable;
    
  }

 
  @Override
  public void setData(LinkItem linkVO, boolean redirectImmediately)
  {
    
    
  }

  /**
   * Identifies which edge of the highlight a stick controls.
   */
  public static enum StickEdge
  {
    START, END,
  }

  public boolean isTouched()
  {
    return touched;
  }
  @Override
  public void setBookInfo(KitabooFixedBook bookInfo) {
  
  }
}
