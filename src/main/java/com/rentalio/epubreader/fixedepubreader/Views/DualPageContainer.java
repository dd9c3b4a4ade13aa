/*
 * Shows one page or a two-page spread, each page a FixedEpubWebView in a frame with a pen overlay
 * and a NoteDragLayout. The constructor stores the PageInfo array, inflates a layout for the
 * device type and orientation, and starts PageLoadTask work; onPageFileLoaded then records the
 * viewport size and loads each file's HTML. Strokes are kept in page units: touches are divided by
 * scaleX and scaleY, and drawing multiplies them back. Both ratios are web view size over the
 * static pageWidth and pageHeight. GlobalDataManager supplies the mode, pen settings and selection
 * list, and most web view events go on to the outer PageEventListener.
 */
package com.rentalio.epubreader.fixedepubreader.Views;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.rentalio.bookreader.utils.AlertDialogUtils;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.bookmark.BookMarkView;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.customui.printPage.PrintPageIconView;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.ReaderSession;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.ui.NoteDragLayout;
import com.rentalio.epubreader.model.PageData;
import com.rentalio.epubreader.state.NoteDragState;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.datamodel.PageInfo;
import com.rentalio.epubreader.fixedepubreader.Interfaces.PageEventListener;
import com.rentalio.epubreader.fixedepubreader.Interfaces.WebViewCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as the PageEventListener and WebViewCallback of both of its web views, so their page,
 * highlight and file-load events pass through here; most are forwarded to the listener given to
 * the constructor.
 */
public class DualPageContainer extends PageContainerLayout implements PageEventListener, WebViewCallback{
    private Context context;
    /**
     * Used as the tag of the left web view, with pagePosition + 1 on the right web view on
     * non-mobile devices in landscape; setPagePosition changes it after construction.
     */
    private int pagePosition;
    private PageEventListener listener;
    /**
     * Left and right page web views, assigned in inflateLayout; only non-mobile landscape loads a
     * page into secondWebView.
     */
    public FixedEpubWebView firstWebView;
    public FixedEpubWebView secondWebView;
    /**
     * Collects each PageData passed to addPageItem.
     */
    private final ArrayList<PageData> pageItems = new ArrayList<>();
    public FirstPagePenView firstPenView;
    public SecondPagePenView secondPenView;
    private FrameLayout firstPageContainer;
    private FrameLayout secondPageContainer;
    LinearLayout leftBookmarkLayout;
    LinearLayout rightBookmarkLayout;
    /**
     * Bookmark and print icon views stay null until addBookmarkToPageLocal or addBookmarkToPage
     * places one; the null check there keeps a second view from being added to the same side.
     */
    BookMarkView leftBookmark=null;
    BookMarkView rightBookmark=null;
    PrintPageIconView leftPrintIcon=null;
    PrintPageIconView rightPrintIcon=null;
    public View overlayView;
    /**
     * scale is the smaller of the width and height ratios between firstWebView and the page
     * viewport, while scaleX and scaleY keep the two ratios apart; all stay 0 until getScale,
     * addBookmarkToPage or addBookmarkToPageLocal runs with a laid-out web view. Example: a 600 x
     * 900 view over a 1200 x 1500 page gives scaleX 0.5, scaleY 0.6 and scale 0.5.
     */
    float scale = 0;
    float scaleX = 0;
    float scaleY = 0;
    /**
     * Holder whose pen collection lists the strokes drawn by FirstPagePenView; only the entries of
     * the collection are drawn, never the holder itself.
     */
    private PentoolVO firstPagePens;
    /**
     * Same role as firstPagePens, for SecondPagePenView.
     */
    private PentoolVO  secondPagePens;
    /**
     * The stroke being drawn, shared by both pen views: ACTION_DOWN creates it, ACTION_MOVE and
     * ACTION_UP append to it, and broadcastPenData sends it out. MOVE and UP dereference it, so
     * they rely on an earlier DOWN made outside delete mode.
     */
    private  PentoolVO currentPenPath;
    /**
     * Default pen settings; each pen ACTION_DOWN replaces them with GlobalDataManager's color and
     * size through setColor and setSize.
     */
    private int penSize = 24;
    private String penColor = "010002";
    private HighlightVO currentHighlight;
    /**
     * Last result of isPointInsideView in createHighlight; touches within half an icon of the top
     * or left edge skip that check and reuse the stored value.
     */
    private boolean pointInside;
    /**
     * Web view the user last worked on, set by pen view touches, setView and createHighlight;
     * createHighlight casts it to FixedEpubWebView and isPointInsideView reads its size, so both
     * need it set first.
     */
    private View activeView;
    private static int firstWebViewId;
    /**
     * PageInfo entries for the spread: index 0 is the left page and index 1, when present, the
     * right page; new pen strokes take their folio ids from here.
     */
    private PageInfo pageData[];
    /**
     * Folio of the page where the latest stroke started; selection while isReviewMode() is true
     * only runs when currentPenPath belongs to this folio.
     */
    private String currentFolioId = "";
    /**
     * Note layouts added above each page's pen overlay in inflateLayout; refreshAnnotations loads
     * notes into them.
     */
    public NoteDragLayout firstAnnotationView;
    public NoteDragLayout secondAnnotationView;

    /**
     * Viewport size of the most recently loaded page file, -1 until onPageFileLoaded sets it;
     * being static, it is shared by every DualPageContainer, so all scale ratios use the size of
     * the last loaded page.
     */
    private static float pageWidth = -1;
    private static float pageHeight = -1;
    private float rotationStep = 0;
    // cycles the rotation step 0 -> 4 -> 8 -> 12 -> 0 and redraws the overlay
    private Handler handler = new Handler() {
        // The no-argument Handler uses the Looper of the thread that creates the container, so
        // messages, and the invalidate below, run on that thread.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(rotationStep==0)
                rotationStep=4f;
            if (rotationStep == 4f)
                rotationStep = 8f;
            else if(rotationStep==8f)
                rotationStep=12f;
            else if (rotationStep == 12f)
                rotationStep=0;
            // Nothing in this class assigns overlayView, so the redraw happens only once another
            // class sets it.
            if (overlayView!=null)
            {
                overlayView.invalidate();
            }
        }
    };
    /**
     * Last PageLoadTask started by configurePages; when both pages of a spread load, it ends up
     * holding the right-page task, which is then the one cancelPageLoad can cancel.
     */
    private AsyncTask<BookOpenAsyncData, Void, BookOpenAsyncData> pageLoadTask;
    private LinearLayout leftPrintLayout;
    private LinearLayout rightPrintLayout;

    /**
     * Relays a touch from a web view to the outer listener, if there is one.
     */
    @Override
    public void onPageTouched() {
        if(listener!=null)
            listener.onPageTouched();
    }

    /**
     * Transparent overlay above the left web view: it draws the strokes in firstPagePens and, in
     * pen mode, turns touches into new strokes or picks strokes for deletion.
     */
    public class FirstPagePenView extends View {

        public FirstPagePenView(Context context, String folioId) {
            super(context);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
        }


        /**
         * Rebuilds every stroke except those with mode "D" from its stored points, which are in
         * page units, and scales it by scaleX and scaleY into view pixels. Example: with scaleX
         * 0.5 and scaleY 0.6 the stored point (400, 500) is drawn at (200, 300). Thickness is used
         * as stored, so line width does not follow the scale. synchronized locks this view, not
         * the container.
         */
        @Override
        protected synchronized void onDraw(Canvas canvas) {
            if(canvas!=null && firstPagePens !=null && firstPagePens.getPenColl()!=null){
                for(int i=0;i<DualPageContainer.this.firstPagePens.getPenColl().size();i++){
                    PentoolVO tempPath;
                    tempPath=DualPageContainer.this.firstPagePens.getPenColl().get(i);
                    if (!"D".equals(tempPath.getMode())) {
                        Path firstpath = tempPath.arrayToPath(tempPath.getPointarray());
                        Path path = new Path();
                        Matrix matrix = new Matrix();
                        matrix.setScale( scaleX, scaleY);
                        path.addPath(firstpath, matrix);
                        RectF rectF = new RectF();
                        path.computeBounds(rectF, true);

                        Paint mPen = new Paint();
                        mPen.setStyle(Paint.Style.STROKE);
                        mPen.setStrokeJoin(Paint.Join.ROUND);
                        mPen.setStrokeCap(Paint.Cap.ROUND);
                        mPen.setAntiAlias(true);
                        mPen.setDither(true);
                        mPen.setStrokeWidth(tempPath.getThickness());
                        // Colors may be stored with or without a leading '#'. Color.parseColor
                        // throws IllegalArgumentException for an unknown format, and a null color
                        // fails on contains; both land in the catch, which falls back to the fixed
                        // default.
                        try{
                            if(tempPath.getColor().contains("#"))
                                mPen.setColor(Color.parseColor(tempPath.getColor()));
                            else
                                mPen.setColor(Color.parseColor("#"+tempPath.getColor()));
                        }catch (Exception e){
                            mPen.setColor(Color.parseColor("#010002"));
                        }
                        canvas.drawPath(path, mPen);

                    }

                }
            }

        }

        /**
         * Marks the left page as active and clears the second-webview flag before checking the
         * mode, so even touches refused below update them. Returning false outside pen mode lets
         * the touch reach the views underneath; in pen mode every event returns true, which keeps
         * the later MOVE and UP events of the gesture coming here.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {

            activeView=DualPageContainer.this.firstWebView;

            GlobalDataManager.getInstance().setSecondwebview(false);

            if (GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.NAVIGATION) {
                return false;
            }
            // In sticky-note mode the overlay is asked to close at the raw touch point, and the
            // pen-mode check below still refuses the event afterwards.
            if (GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.STICKYNOTE) {
                int yPos = Math.abs(Math.round(event.getY()-firstWebView.getTop()));
                GlobalDataManager.getInstance().closeStickyNoteOverLay((int)event.getX(), (int)(event.getY()));
            }
            if (GlobalDataManager.getInstance().getCurrMode() != GlobalDataManager.PlayerState.PEN_ENABLE) {
                return false;
            }

            Point mPoint = new Point();
            if(GlobalDataManager.getInstance().getCurrMode()== GlobalDataManager.PlayerState.PEN_ENABLE)
            {
                // getAction is not masked, so secondary-pointer events carry a pointer index in
                // their high bits, match no case and are consumed without effect.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    {
                        // Reading pen color and size at each DOWN means changes to
                        // GlobalDataManager's pen settings apply from the next stroke on, never to
                        // the one in progress.
                        DualPageContainer.this.setColor(GlobalDataManager.getInstance().getPenColor());
                        DualPageContainer.this.setSize(GlobalDataManager.getInstance().getPenSize());
                        // Delete mode: this page's stroke list is handed to GlobalDataManager as
                        // the selection list, and the loop then walks getSelectedPenPathVos
                        // looking for a stroke whose bounding box holds the touch. When the page
                        // has no strokes, the loop walks whatever selection list GlobalDataManager
                        // already holds.
                        if (GlobalDataManager.getInstance().isInPenDeleteMode()){
                            if (GlobalDataManager.getInstance().isInPenDeleteMode()) {
                                if (firstPagePens != null && firstPagePens.getPenColl() != null)
                                    GlobalDataManager.getInstance().setSelectedPenPathVos(firstPagePens.getPenColl());
                            }

                            for (int i = 0; i < GlobalDataManager.getInstance().getSelectedPenPathVos().size(); i++) {
                                PentoolVO penElement = GlobalDataManager.getInstance().getSelectedPenPathVos().get(i);
                                // When isReviewMode() is true the hit test uses getScale, the
                                // smaller ratio, instead of scaleX and scaleY, and toggles the
                                // stroke in or out of the selection. Example: an 800 x 1000 view
                                // over a 1000 x 1000 page gives scale 0.8, so a touch at (400,
                                // 500) is tested as (500, 625). getScale also refreshes scaleX and
                                // scaleY.
                                if (GlobalDataManager.getInstance().isReviewMode()) {
                                    if (DualPageContainer.this.currentPenPath != null && DualPageContainer.this.currentPenPath.getFolioID().equals(DualPageContainer.this.currentFolioId)) {
                                        Path path = penElement.arrayToPath(penElement.getPointarray());
                                        RectF rectF = new RectF();
                                        Point touchPoint1 = new Point((int) (event.getX() / getScale()), (int) (event.getY() / getScale()));
                                        path.computeBounds(rectF, true);
                                        if (rectF.contains(touchPoint1.x, touchPoint1.y)) {
                                            if (!GlobalDataManager.getInstance().getSelectedPenPathVos().contains(penElement))
                                                GlobalDataManager.getInstance().getSelectedPenPathVos().add(penElement);
                                            else
                                                GlobalDataManager.getInstance().getSelectedPenPathVos().remove(penElement);
                                            break;
                                        }
                                    }
                                } else {
                                    // Otherwise only strokes that are not mode "D" and were
                                    // created by this user can be picked; the touch is converted
                                    // with scaleX and scaleY, and the loop stops at the first box
                                    // that contains it. Any exception is printed and the loop goes
                                    // on with the next stroke.
                                    try {
                                        if (penElement != null) {
                                            if (penElement.getMode() != null) {
                                                if (!penElement.getMode().equals("D")) {
                                                    if (penElement.isCreatedbyME()) {
                                                        Path path = penElement.arrayToPath(penElement.getPointarray());
                                                        RectF rectF = new RectF();
                                                        Point touchPoint1 = new Point((int) (event.getX() / scaleX), (int) (event.getY() / scaleY));
                                                        path.computeBounds(rectF, true);

                                                        if (rectF.contains(touchPoint1.x, touchPoint1.y)) {
                                                            boolean isClassAssociated = GlobalDataManager.getInstance().isClassAssociated();
                                                            // A submitted stroke is refused with an alert when
                                                            // isClassAssociated is true and selected otherwise.
                                                            // An unsubmitted stroke is always selected, and when
                                                            // the pentool_delete_automatically resource is set
                                                            // it is also broadcast to the pen-selected
                                                            // listeners.
                                                            if (penElement.isSubmitted()) {
                                                                if (isClassAssociated) {
                                                                    AlertDialogUtils.showAlert(new View(context), 0, context, "", context.getString(R.string.submitted_pentool_error), null);
                                                                } else {
                                                                    GlobalDataManager.getInstance().getSelectedPenPathVos().add(penElement);
                                                                }
                                                                break;
                                                            } else {
                                                                if (context.getResources().getBoolean(R.bool.pentool_delete_automatically)) {
                                                                    GlobalDataManager.getInstance().getSelectedPenPathVos().add(penElement);
                                                                    GlobalDataManager.getInstance().broadcastPenSelectedListner(penElement);
                                                                } else {
                                                                    GlobalDataManager.getInstance().getSelectedPenPathVos().add(penElement);
                                                                }
                                                                break;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // The DOWN in delete mode returns here; later MOVE and UP events of
                            // the gesture do nothing as long as delete mode stays on.
                            postInvalidate();
                            return true;
                        }else{

                            // Starts a new stroke: submitted is true only when isReviewMode() is
                            // true, createdbyME is set, and the first point is stored in page
                            // units. Example: with scaleX 0.5 and scaleY 0.6 a touch at (150, 120)
                            // is stored as (300, 200). The folio comes from pageData[0], so
                            // pageData must hold at least one entry.
                            currentPenPath = new PentoolVO();
                            if (currentPenPath.getPenColl() == null)
                                currentPenPath.setPenColl(new ArrayList<PentoolVO>());

                            if (GlobalDataManager.getInstance().isReviewMode())
                                currentPenPath.setIsSubmitted(true);
                            else
                                currentPenPath.setIsSubmitted(false);

                            currentPenPath.setCreatedbyME(true);
                            mPoint.set((int) (event.getX() / scaleX), (int) (event.getY() / scaleY));
                            currentPenPath.addPointsToPointArray((mPoint));
                            currentFolioId = pageData[0].getFolioID();
                            firstWebView.setCurrentFolioId(currentFolioId);
                            currentPenPath.setColor(penColor);
                            currentPenPath.setThickness(penSize);
                            currentPenPath.setPageId("" + pageData[0].getFolioID());
                            currentPenPath.setFolioID(pageData[0].getFolioID());

                            currentPenPath.getPenColl().add(currentPenPath);
                            // The holder and its collection are created on first use, also when
                            // setPentoolDataFirstPage left a null collection, so the new stroke
                            // always lands in firstPagePens and is drawn on the next invalidate.
                            if (firstPagePens == null) {
                                firstPagePens = new PentoolVO();
                                firstPagePens.setPenColl(new ArrayList<>());
                            }
                            if (firstPagePens.getPenColl() == null) {
                                firstPagePens.setPenColl(new ArrayList<>());
                            }
                            firstPagePens.getPenColl().add(currentPenPath);
                        }

                    }
                    break;
                    // Each MOVE adds one point in page units and asks for a redraw through
                    // postInvalidate; currentPenPath must exist from the DOWN of this gesture.
                    case MotionEvent.ACTION_MOVE:
                    {
                        if (!GlobalDataManager.getInstance().isInPenDeleteMode()) {
                            mPoint = new Point();
                            mPoint.set((int) (event.getX() / scaleX), (int) (event.getY() / scaleY));
                            currentPenPath.addPointsToPointArray((mPoint));
                            postInvalidate();
                        }
                    }
                    break;
                    // UP adds the last point, then stores the area of the stroke's bounding box in
                    // page units; a perfectly straight horizontal or vertical stroke gets area 0.
                    case MotionEvent.ACTION_UP:
                        if (!GlobalDataManager.getInstance().isInPenDeleteMode()) {
                            mPoint = new Point();
                            mPoint.set((int) (event.getX() / scaleX), (int) (event.getY() / scaleY));
                            currentPenPath.addPointsToPointArray((mPoint));

                            Path path = currentPenPath.arrayToPath(currentPenPath.getPointarray());

                            RectF borderBounds = new RectF();
                            path.computeBounds(borderBounds, true);
                            currentPenPath.setPentoolPathArea(borderBounds.width() * borderBounds.height());
                            // Only strokes with more than four points are broadcast. Example:
                            // DOWN, three MOVEs and UP give five points and are sent; DOWN, two
                            // MOVEs and UP give four, which stay only in firstPagePens and are
                            // still drawn.
                            if (currentPenPath != null && currentPenPath.getPointarray().size() > 4)
                                broadcastPenData();
                            postInvalidate();
                        }
                        break;
                }

            }
            return true;
        }
    }

    /**
     * Right-page counterpart of FirstPagePenView, drawing secondPagePens. Unlike the left overlay,
     * it refuses every touch on mobile devices and makes the sticky-note y relative to
     * firstWebView's top.
     */
    public class SecondPagePenView extends View {

        public SecondPagePenView(Context context, String folioId) {
            super(context);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
        }

        /**
         * Same drawing as FirstPagePenView.onDraw, applied to secondPagePens with the same shared
         * scaleX and scaleY.
         */
        @Override
        protected synchronized void onDraw(Canvas canvas) {
            if(canvas!=null && secondPagePens !=null && secondPagePens.getPenColl()!=null){
                for(int i = 0; i<secondPagePens.getPenColl().size(); i++){
                    PentoolVO tempPath;
                    tempPath=secondPagePens.getPenColl().get(i);
                    if (!"D".equals(tempPath.getMode())) {
                        Path tracePath = tempPath.arrayToPath(tempPath.getPointarray());
                        Path path = new Path();
                        Matrix matrix = new Matrix();
                        matrix.setScale( scaleX, scaleY);
                        path.addPath(tracePath, matrix);
                        RectF rectF = new RectF();
                        path.computeBounds(rectF, true);
                        Paint mPen = new Paint();
                        mPen.setStyle(Paint.Style.STROKE);
                        mPen.setStrokeJoin(Paint.Join.ROUND);
                        mPen.setStrokeCap(Paint.Cap.ROUND);
                        mPen.setAntiAlias(true);
                        mPen.setDither(true);
                        mPen.setStrokeWidth(tempPath.getThickness());
                        try {
                            if (tempPath.getColor().contains("#"))
                                mPen.setColor(Color.parseColor(tempPath.getColor()));
                            else
                                mPen.setColor(Color.parseColor("#" + tempPath.getColor()));
                        } catch (Exception e) {
                            mPen.setColor(Color.parseColor("#010002"));
                        }
                        canvas.drawPath(path, mPen);
                    }
                }
            }

        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Marks the right page as active and sets the second-webview flag, even for touches
            // refused below.
            activeView = secondWebView;

            GlobalDataManager.getInstance().setSecondwebview(true);

            if (GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.NAVIGATION) {
                return false;
            }
            // On mobile devices the right overlay returns false for every touch, so there it never
            // draws, selects strokes or closes sticky notes.
            boolean isMobile = Utils.isDeviceTypeMobile(context);
            if (isMobile){
                return false;
            }

            if (GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.STICKYNOTE) {
                // yPos is made relative to firstWebView's top, while x stays raw, before the
                // overlay is asked to close.
                int yPos = Math.abs(Math.round(event.getY()-firstWebView.getTop()));
                GlobalDataManager.getInstance().closeStickyNoteOverLay(event.getX(), yPos);
            }

            if (GlobalDataManager.getInstance().getCurrMode() != GlobalDataManager.PlayerState.PEN_ENABLE) {
                return false;
            }

            Point mPoint = new Point();
            if(GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.PEN_ENABLE)
            {
                switch (event.getAction()) {
                    // ACTION_DOWN always returns inside this case, so the postInvalidate at the
                    // end of the method runs only for MOVE, UP and other actions.
                    case MotionEvent.ACTION_DOWN: {
                        DualPageContainer.this.setColor(GlobalDataManager.getInstance().getPenColor());
                        DualPageContainer.this.setSize(GlobalDataManager.getInstance().getPenSize());

                        if (!GlobalDataManager.getInstance().isInPenDeleteMode()) {
                            currentPenPath = new PentoolVO();

                            if (currentPenPath.getPenColl() == null)
                                currentPenPath.setPenColl(new ArrayList<PentoolVO>());

                            if (GlobalDataManager.getInstance().isReviewMode())
                                currentPenPath.setIsSubmitted(true);
                            else
                                currentPenPath.setIsSubmitted(false);

                            currentPenPath.setCreatedbyME(true);
                            // Right-page points are divided by scaleX and scaleY, as on the left
                            // page.
                            mPoint.set((int) (event.getX() / scaleX), (int) (event.getY() / scaleY));
                            currentPenPath.addPointsToPointArray((mPoint));
                            // With a single-entry pageData the new stroke gets no folio, color or
                            // thickness and is not put into its own collection, yet it still goes
                            // into secondPagePens below.
                            if(pageData.length>1){
                                currentFolioId = pageData[1].getFolioID();
                                firstWebView.setCurrentFolioId(currentFolioId);
                                currentPenPath.setColor(penColor);
                                currentPenPath.setThickness(penSize);
                                currentPenPath.setPageId(""+pageData[1].getFolioID());
                                currentPenPath.setFolioID(pageData[1].getFolioID());

                                currentPenPath.getPenColl().add(currentPenPath);
                            }
                            if (secondPagePens == null) {
                                secondPagePens = new PentoolVO();
                                secondPagePens.setPenColl(new ArrayList<>());
                            }
                            if (secondPagePens.getPenColl() == null) {
                                secondPagePens.setPenColl(new ArrayList<>());
                            }
                            secondPagePens.getPenColl().add(currentPenPath);
                        }
                        else{
                            // Delete mode mirrors the left page, except that a hit returns true at
                            // once instead of leaving the loop, so no redraw is requested for it.
                            // When nothing is hit, the DOWN still returns true at the end of the
                            // case.
                            if (secondPagePens!=null)
                                if(secondPagePens.getPenColl()!=null)
                                    if(GlobalDataManager.getInstance().isInPenDeleteMode()) {
                                        GlobalDataManager.getInstance().setSelectedPenPathVos(secondPagePens.getPenColl());
                                    }

                            for(int i=0; i<GlobalDataManager.getInstance().getSelectedPenPathVos().size();i++){
                                PentoolVO penElement=GlobalDataManager.getInstance().getSelectedPenPathVos().get(i);
                                if (GlobalDataManager.getInstance().isReviewMode())
                                {
                                    if(currentPenPath != null && currentPenPath.getFolioID().equals(currentFolioId))
                                    {
                                        Path path = penElement.arrayToPath(penElement.getPointarray());
                                        RectF rectF = new RectF();
                                        Point touchPoint1 = new Point((int) (event.getX() / (getScale())), (int) (event.getY() / (getScale())));
                                        path.computeBounds(rectF, true);
                                        if (rectF.contains(touchPoint1.x, touchPoint1.y)) {
                                            if (!GlobalDataManager.getInstance().getSelectedPenPathVos().contains(penElement))
                                                GlobalDataManager.getInstance().getSelectedPenPathVos().add(penElement);
                                            else
                                                GlobalDataManager.getInstance().getSelectedPenPathVos().remove(penElement);
                                            return true;
                                        }
                                    }
                                }
                                else {
                                    if(penElement!=null){
                                        if (penElement.getMode() != null) {
                                            if (!penElement.getMode().equals("D")) {
                                                if (penElement.isCreatedbyME()) {
                                                    Path path = penElement.arrayToPath(penElement.getPointarray());
                                                    RectF rect = new RectF();
                                                    mPoint.set((int) (event.getX() / scaleX), (int) (event.getY() / scaleY));
                                                    path.computeBounds(rect, true);
                                                    if (rect.contains(mPoint.x, mPoint.y)) {
                                                        boolean isClassAssociated = GlobalDataManager.getInstance().isClassAssociated();

                                                        if (penElement.isSubmitted()) {
                                                            if (isClassAssociated) {
                                                                AlertDialogUtils.showAlert(new View(context), 0, context, "", context.getString(R.string.submitted_pentool_error), null);
                                                            } else {
                                                                GlobalDataManager.getInstance().getSelectedPenPathVos().add(penElement);
                                                            }
                                                            return true;
                                                        } else {
                                                            if (context.getResources().getBoolean(R.bool.pentool_delete_automatically)) {
                                                                GlobalDataManager.getInstance().getSelectedPenPathVos().add(penElement);
                                                                GlobalDataManager.getInstance().broadcastPenSelectedListner(penElement);
                                                            } else {
                                                                GlobalDataManager.getInstance().getSelectedPenPathVos().add(penElement);
                                                            }
                                                            return true;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                        }
                        return true;
                    }
                    // MOVE adds a point and makes sure the stroke is in secondPagePens, with the
                    // contains check stopping a second copy; the postInvalidate after the switch
                    // does the redraw.
                    case MotionEvent.ACTION_MOVE:
                        if (!GlobalDataManager.getInstance().isInPenDeleteMode()) {
                            mPoint = new Point();
                            mPoint.set((int) (event.getX() / scaleX), (int) (event.getY() / scaleY));
                            currentPenPath.addPointsToPointArray((mPoint));
                            if (!secondPagePens.getPenColl().contains(currentPenPath))
                                secondPagePens.getPenColl().add(currentPenPath);
                        }
                        break;
                    // UP adds the last point, redraws, stores the bounding-box area in page units
                    // and, as on the left page, broadcasts only when more than four points were
                    // gathered.
                    case MotionEvent.ACTION_UP:
                        if (!GlobalDataManager.getInstance().isInPenDeleteMode()) {
                            mPoint = new Point();
                            mPoint.set((int) (event.getX() / scaleX), (int) (event.getY() / scaleY));
                            currentPenPath.addPointsToPointArray((mPoint));
                            if (!secondPagePens.getPenColl().contains(currentPenPath))
                                secondPagePens.getPenColl().add(currentPenPath);
                            postInvalidate();

                            Path path = currentPenPath.arrayToPath(currentPenPath.getPointarray());

                            RectF borderBounds = new RectF();
                            path.computeBounds(borderBounds, true);
                            currentPenPath.setPentoolPathArea(borderBounds.width() * borderBounds.height());

                            if (currentPenPath != null && currentPenPath.getPointarray().size() > 4)
                                broadcastPenData();
                        }
                        break;
                }

            }
            postInvalidate();
            return true;
        }
    }

    /**
     * addPageItem runs first, so pageData holds the PageInfo array before inflateLayout creates
     * the pen views that read it; inflateLayout then builds the views and starts page loading.
     */
    public DualPageContainer(Context context, PageEventListener listener, ViewGroup container, ArrayList<PageData> pageItemsList, PageInfo[] mPageInfo, int position, PageData pageItem){
        super(context);
        this.context = context;
        this.listener = listener;
        addPageItem(pageItem, position,mPageInfo,null);
        inflateLayout(container,pageItemsList,mPageInfo,position);
    }

    public static int getFirstWebViewId() {
        return firstWebViewId;
    }

    /**
     * Recomputes the ratios from firstWebView's current size and the static viewport, then
     * publishes scale to GlobalDataManager and the two axis ratios to NoteDragState. Before
     * layout, when the width or height is 0, it returns 1 and leaves the fields as they were.
     * Example: 800 x 1000 over 1000 x 1000 returns 0.8.
     */
    private float getScale() {
        if (firstWebView.getHeight() > 0 && firstWebView.getWidth() > 0){
            scaleX = (float)firstWebView.getWidth() / (pageWidth * 1f);
            scaleY = (float)firstWebView.getHeight() / (pageHeight * 1f);
            scale = Math.min((float)firstWebView.getWidth() / (pageWidth * 1f), (float)firstWebView.getHeight() / (pageHeight * 1f));
            GlobalDataManager.getInstance().setScale(scale);
            NoteDragState.getInstance().setScaleX(scaleX);
            NoteDragState.getInstance().setScaleY(scaleY);
            return scale;
        }
        return 1f;
    }

    /**
     * Forwards the viewport size and page offsets to listener unchanged.
     */
    @Override
    public void onPageMetricsUpdated(String bookID, float viewportWidth, float viewportHeight, float firstPageOffsetX, float firstPageOffsetY, float secondPageOffsetX, float secondPageOffsetY) {
        listener.onPageMetricsUpdated(bookID, viewportWidth, viewportHeight, firstPageOffsetX, firstPageOffsetY, secondPageOffsetX, secondPageOffsetY);
    }
    public void setScale(float scale){
    }

    public View getCurrentActiveView() {
        return activeView;
    }

    public BookMarkView getLeftBookmark() {
        return leftBookmark;
    }

    public int getPagePosition() {
        return pagePosition;
    }

    public BookMarkView getRightBookmark() {
        return rightBookmark;
    }

    public FixedEpubWebView getmFirstEpubPageView() {
        return firstWebView;
    }

    public FixedEpubWebView getmSecondEpubPageView() {
        return secondWebView;
    }

    @Override
    public void highlightDrawCompleted(HighlightVO p) {
        if(listener!=null)
            listener.highlightDrawCompleted(p);
    }

    /**
     * Accepts a color with or without '#', since the pen views add the prefix when it is missing.
     */
    public void setColor(String color) {
        this.penColor = color;
    }

    public void setPagePosition(int pagePosition) {
        this.pagePosition = pagePosition;
    }


    /**
     * Clears the points of the stroke in progress first; that same object is also an entry of
     * firstPagePens or secondPagePens, so the stroke is left empty there too. Synchronized on the
     * container, like applyPentoolAction and broadcastPenData.
     */
    public synchronized void setPentool(FixedEpubReaderFragment.PenDataProvider penDataProvider) {
        if(currentPenPath!=null)
            currentPenPath.getPointarray().clear();

        if (!Utils.isDeviceTypeMobile(context) && ReaderSession.getInstance().getPageViewMode() == 2)
        {
            penDataProvider.getPageSpread();
            // this mode always ends in a NullPointerException
            throw new NullPointerException();
        }
        applyPentoolAction(penDataProvider);
        GlobalDataManager.getInstance().setPagesLoading(false);
    }

    /**
     * Replaces the whole collection rather than merging, and creates the holder on first use; a
     * null list is allowed, and the overlay then draws nothing. No redraw is requested here, so
     * firstPenView shows the new list only at its next invalidate.
     */
    public void setPentoolDataFirstPage( ArrayList<PentoolVO> pen) {
        if (firstPagePens == null) {
            firstPagePens = new PentoolVO();
        }
        firstPagePens.setPenColl(pen);
    }


    /**
     * Same as setPentoolDataFirstPage, for the right page and secondPenView.
     */
    public void setPentoolDataSecondPage( ArrayList<PentoolVO> pen) {
        if (secondPagePens == null) {
            secondPagePens = new PentoolVO();
        }
        secondPagePens.setPenColl(pen);
    }

    public void setSize(int size) {
        this.penSize = size;
    }

    /**
     * Takes the web views of the given container but sets this container's activeView, preferring
     * the left web view and using the right only when the left is null.
     */
    public void setView(DualPageContainer pageContainer) {
        if (pageContainer.getmFirstEpubPageView() != null)
            activeView = pageContainer.getmFirstEpubPageView();
        else if (pageContainer.getmSecondEpubPageView() != null)
            activeView = pageContainer.getmSecondEpubPageView();
    }

    /**
     * Builds a note highlight at a touch point: it sizes the note icon for the screen density,
     * places it so it stays within activeView, then converts the position to page units. The icon
     * side is densityDpi times the note_highlight_ic_size integer divided by BASE_DPI; with
     * densityDpi twice BASE_DPI and a size of 24, it is 48 px.
     */
    public HighlightVO createHighlight(Point touchPoint){
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int dpi = metrics.densityDpi;
        int imgWidth = (int) ((float) dpi * context.getResources().getInteger(R.integer.note_highlight_ic_size) * 1f / (PlayerUIConstants.BASE_DPI * 1f));
        int imgHeight = (int) ((float) dpi * context.getResources().getInteger(R.integer.note_highlight_ic_size) * 1f / (PlayerUIConstants.BASE_DPI * 1f));
        // pointInside is refreshed only when the touch is more than half an icon from both the top
        // and the left edge; otherwise the value from an earlier call is reused.
        if (touchPoint.x > (imgWidth / 2) && touchPoint.y > (imgHeight / 2)) {
            pointInside = isPointInsideView(touchPoint);

        }

        boolean isMOBILE_MODE = Utils.isDeviceTypeMobile(context);
        // On non-mobile devices in landscape, the active page is chosen by which half of the
        // device width SDKManager's stored x falls in. Example: with a width of 2000, x = 1200
        // picks secondWebView and x = 1000 picks firstWebView.
        if (!isMOBILE_MODE) {
            int currentorientation = context.getResources().getConfiguration().orientation;
            if (currentorientation == Configuration.ORIENTATION_LANDSCAPE) {
                if(SDKManager.getInstance().getmXpos() > com.rentalio.commons.utils.Utils.getDeviceWidth(context)/2)
                    activeView = this.secondWebView;
                else
                    activeView = this.firstWebView;
            }
        }

        // activeView must be set and be a FixedEpubWebView by now, or the cast or getHighlightObj
        // fails; the object it returns gets its fields set below and is itself returned.
        currentHighlight =((FixedEpubWebView)activeView).getHighlightObj();
        if (pointInside) {
            currentHighlight.setX(touchPoint.x);
            currentHighlight.setY(touchPoint.y);
        } else {
            if ((touchPoint.x) < imgWidth && (touchPoint.y) < imgHeight) {
                currentHighlight.setX(touchPoint.x + (imgWidth / 2));
                currentHighlight.setY(touchPoint.y + (imgHeight / 2));
            } else if (touchPoint.x > (activeView.getWidth()-imgWidth) && touchPoint.y < imgHeight) {
                currentHighlight.setX(touchPoint.x - (imgWidth / 2));
                currentHighlight.setY(touchPoint.y + (imgHeight / 2));

            } else if (touchPoint.x > (activeView.getWidth()-imgWidth)&&  touchPoint.y > (activeView.getHeight()-imgHeight)) {
                /**bottom right corner**/
                currentHighlight.setX(touchPoint.x - (imgWidth / 2));
                currentHighlight.setY(touchPoint.y -(imgHeight /2));
            } else if ((touchPoint.x)  < imgWidth && touchPoint.y > (activeView.getHeight()-imgHeight)) {
                currentHighlight.setX(touchPoint.x + (imgWidth / 2));
                currentHighlight.setY(touchPoint.y - (imgHeight /2));
            } else if ((touchPoint.x)  < imgWidth && touchPoint.y > imgHeight && touchPoint.y < (activeView.getHeight()-imgHeight)) {
                currentHighlight.setX(touchPoint.x + (imgWidth / 2));
                currentHighlight.setY(touchPoint.y);
            } else if ((touchPoint.x)  > imgWidth && touchPoint.y < imgHeight && touchPoint.x < (activeView.getWidth()-imgWidth)) {
                currentHighlight.setX(touchPoint.x);
                currentHighlight.setY(touchPoint.y + (imgHeight / 2));
            } else if ((touchPoint.x)  > (activeView.getWidth()-imgWidth) && touchPoint.y > imgHeight && touchPoint.y < (activeView.getHeight()-imgHeight)) {
                currentHighlight.setX(touchPoint.x - (imgWidth / 2));
                currentHighlight.setY(touchPoint.y);
            } else if ((touchPoint.x) > imgWidth && touchPoint.y > (activeView.getHeight()-imgHeight) && (touchPoint.x) < (activeView.getWidth()-imgWidth)) {
                currentHighlight.setX(touchPoint.x);
                currentHighlight.setY(touchPoint.y - (imgHeight /2));
            }
        }

        currentHighlight.setCreatedByUserVO(GlobalDataManager.getInstance().getUserVO());
        currentHighlight.setMode("N");
        currentHighlight.setActionTakenStatus("Y");
        // Dividing by scaleX and scaleY turns view pixels into page units, matching the pen
        // strokes. Example: scaleX 0.5 turns x = 300 into 600.
        currentHighlight.setX(currentHighlight.getX() / scaleX);
        currentHighlight.setY(currentHighlight.getY() / scaleY);
        currentHighlight.setDateTime(com.rentalio.commons.utils.Utils.getDateTime());
        currentHighlight.setColor("#"+context.getResources().getString(R.string.highlight_color_1));

        return currentHighlight;
    }

    public HighlightVO createHighlightFromPoint(Point touchPoint) {
        return createHighlight(touchPoint);
    }
    /**
     * Sends PageContainerLayout a synthetic ACTION_DOWN (action 0) at this container's top-left
     * corner in screen coordinates rather than view-local ones, with down time and event time both
     * set to now.
     */
    public void dispatchSyntheticTouch()
    {
        int[] location = new int[2];
        this.getLocationOnScreen(location);
        long now = SystemClock.uptimeMillis();
        MotionEvent dispatchEvent = MotionEvent.obtain(now, now, 0, location[0], location[1], 0);
        super.dispatchPageTouch(dispatchEvent);

    }

    /**
     * Places a print icon view into the print layout of whichever of pageContainer's pages shows
     * folioID, trying the left first. The view must be a PrintPageIconView or the cast after
     * addView fails. A side that already has an icon is left alone, and a left match with an icon
     * stops the right page from being tried.
     */
    public void addBookmarkToPage(View view, String folioID,DualPageContainer pageContainer){
        if (pageContainer.getmFirstEpubPageView().getHeight() > 0){
            if (pageContainer.getmFirstEpubPageView().getWidth() > 0){
                scaleX = (float)firstWebView.getWidth() / (pageWidth * 1f);
                scaleY = (float)firstWebView.getHeight() / (pageHeight * 1f);
                scale = Math.min((float)pageContainer.getmFirstEpubPageView().getWidth() / (pageWidth * 1f),
                        (float)pageContainer.getmFirstEpubPageView().getHeight() / (pageHeight * 1f));
                GlobalDataManager.getInstance().setScale(scale);
            }
        }
        // These are published even when the web view has no size yet, so before layout
        // NoteDragState receives the previous values, possibly 0; scaleX and scaleY above come
        // from this container's firstWebView, scale from pageContainer's.
        NoteDragState.getInstance().setScaleX(scaleX);
        NoteDragState.getInstance().setScaleY(scaleY);
        NoteDragState.getInstance().setScale(scale);
        NoteDragState.getInstance().setTopOffset(pageContainer.getmFirstEpubPageView().getTop());

        if(pageContainer.getmFirstEpubPageView().getCurrentpageVO()!=null
                && pageContainer.getmFirstEpubPageView().getCurrentpageVO().getFolioID().equals(folioID)){
            if(pageContainer.leftPrintIcon==null){
                if(pageContainer.leftPrintLayout!=null){
                    pageContainer.leftPrintLayout.addView(view);
                    pageContainer.leftPrintIcon = (PrintPageIconView) view;
                }
            }
        }
        else if(pageContainer.getmSecondEpubPageView().getCurrentpageVO()!=null) {

            if(pageContainer.getmSecondEpubPageView().getCurrentpageVO().getFolioID().equals(folioID)&&pageContainer.rightPrintIcon==null){
                if(pageContainer.rightPrintLayout!=null){
                    pageContainer.rightPrintLayout.addView(view);
                    pageContainer.rightPrintIcon = (PrintPageIconView) view;
                }
            }
        }
    }


    /**
     * Picks a layout by device type and orientation: mobile landscape, mobile portrait, non-mobile
     * portrait and non-mobile landscape each get their own, and any other orientation falls back
     * to fixedlay_webview. It then wires both web views to this container, adds pen overlays, note
     * layouts and spinners to the page frames, attaches the tree and starts loading.
     */
    private void inflateLayout(ViewGroup container, final ArrayList<PageData> pageItemsList,final PageInfo[] mPageInfo, final int position) {
        View convertView = null;
        LinearLayout parent = null;
        boolean isMobile = Utils.isDeviceTypeMobile(context);
        if (((this.context.getResources().getConfiguration().orientation)
                == Configuration.ORIENTATION_LANDSCAPE) && isMobile) {
            convertView = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.landscape_webview,container, false);
        } else if (isMobile) {
            convertView = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.vertical_webview,container, false);
        }
        else if (!isMobile && ((this.context.getResources().getConfiguration().orientation)
                == Configuration.ORIENTATION_PORTRAIT)) {
            convertView = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.vertical_webview_tab,container, false);
        }
        else if (((this.context.getResources().getConfiguration().orientation)
                == Configuration.ORIENTATION_LANDSCAPE) && !isMobile) {
            convertView = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.fixedlay_webview_landscape,container, false);
        }
        else {
            convertView = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.fixedlay_webview,container, false);
        }


        parent = (LinearLayout) convertView.findViewById(R.id.main_container);
        // Reports touches that reach the main container itself to listener; returning false leaves
        // the event unconsumed.
        parent.setOnTouchListener(new OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(listener!=null)
                    listener.onPageTouched();
                return false;
            }
        });

        FixedEpubWebView pageLeftItemView = (FixedEpubWebView) convertView.findViewById(R.id.firstEpubWebView);
        // Remote debugging of WebView content is turned on only for debuggable builds of the app,
        // and only on API 19 and up, where the call exists. It is a static, process-wide setting,
        // so the second call repeats the first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        pageLeftItemView.setListener(this);
        firstWebView = pageLeftItemView;

        FixedEpubWebView pageRightItemView = (FixedEpubWebView) convertView.findViewById(R.id.secondEpubWebView);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        pageRightItemView.setListener(this);
        secondWebView = pageRightItemView;
        leftBookmarkLayout=(LinearLayout)convertView.findViewById(R.id.leftbookmarklayout);
        rightBookmarkLayout=(LinearLayout)convertView.findViewById(R.id.rightbookmarklayout);
        leftPrintLayout = (LinearLayout) convertView.findViewById(R.id.leftprintlayout);
        rightPrintLayout = (LinearLayout) convertView.findViewById(R.id.rightprintlayout);
        firstPageContainer = (FrameLayout) convertView.findViewById(R.id.firstpage);
        addFirstPenView("", firstPageContainer);
        firstAnnotationView = new NoteDragLayout(context);
        // Children of a FrameLayout are drawn in the order added, so the note layout lies above
        // the pen overlay, and a spinner ScrollView added later lies above both.
        firstPageContainer.addView(firstAnnotationView);
        firstPageContainer.setVisibility(VISIBLE);
        secondPageContainer = (FrameLayout) convertView.findViewById(R.id.secondPage);
        addSecondPenView("", secondPageContainer);

         secondAnnotationView = new NoteDragLayout(context);
        secondPageContainer.addView(secondAnnotationView);
        secondPageContainer.setVisibility(VISIBLE);
        // Both web views start invisible while the spinner shows.
        pageLeftItemView.setVisibility(INVISIBLE);
        pageRightItemView.setVisibility(INVISIBLE);

        // Non-mobile landscape only: the right page gets its own spinner, handed to secondWebView.
        if (!Utils.isDeviceTypeMobile(context)&&((this.context.getResources().getConfiguration().orientation)
                == Configuration.ORIENTATION_LANDSCAPE)) {
            ScrollView scrollView = new ScrollView(context);

            FrameLayout.LayoutParams mLayoutParamsScroll = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            scrollView.setLayoutParams(mLayoutParamsScroll);
            scrollView.setFillViewport(true);
            scrollView.setBackgroundColor(Color.TRANSPARENT);

            ProgressBar progressBar =
                    new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            progressBar.setLayoutParams(lp);
            progressBar.getIndeterminateDrawable()
                        .setColorFilter(context.getResources().getColor(R.color.grey),
                                PorterDuff.Mode.MULTIPLY);

            RelativeLayout layout = new RelativeLayout(context);
            RelativeLayout.LayoutParams parentParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            parentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            layout.addView(progressBar, parentParams);

            scrollView.addView(layout);

            pageRightItemView.setmProgressBar(progressBar);
            pageRightItemView.setProgressScrollView(scrollView);
            secondPageContainer.addView(scrollView);

        }
        // Non-mobile landscape: the left page gets its spinner the same way, and it is shown at
        // once.
        if (!Utils.isDeviceTypeMobile(context)&&((this.context.getResources().getConfiguration().orientation)
                == Configuration.ORIENTATION_LANDSCAPE)) {
        ScrollView scrollView = new ScrollView(context);

            FrameLayout.LayoutParams mLayoutParamsScroll = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            scrollView.setLayoutParams(mLayoutParamsScroll);
        scrollView.setFillViewport(true);
        scrollView.setBackgroundColor(Color.TRANSPARENT);

        ProgressBar progressBar =
                new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        progressBar.setLayoutParams(lp);
        progressBar.getIndeterminateDrawable()
                    .setColorFilter(context.getResources().getColor(R.color.grey),
                            PorterDuff.Mode.MULTIPLY);

        RelativeLayout layout = new RelativeLayout(context);
        RelativeLayout.LayoutParams parentParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            parentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.addView(progressBar, parentParams);

        scrollView.addView(layout);

        pageLeftItemView.setmProgressBar(progressBar);
        pageLeftItemView.setProgressScrollView(scrollView);
            firstPageContainer.addView(scrollView);
            progressBar.setVisibility(View.VISIBLE);

        }
        else if (((this.context.getResources().getConfiguration().orientation)
                == Configuration.ORIENTATION_LANDSCAPE) && isMobile) {

            ScrollView scrollView = new ScrollView(context);

            FrameLayout.LayoutParams mLayoutParamsScroll = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            scrollView.setLayoutParams(mLayoutParamsScroll);
            scrollView.setFillViewport(true);
            scrollView.setBackgroundColor(Color.TRANSPARENT);

            ProgressBar progressBar =
                    new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            progressBar.setLayoutParams(lp);
            progressBar.getIndeterminateDrawable()
                    .setColorFilter(context.getResources().getColor(R.color.grey),
                            PorterDuff.Mode.MULTIPLY);

            RelativeLayout layout = new RelativeLayout(context);
            RelativeLayout.LayoutParams parentParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            parentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            layout.addView(progressBar, parentParams);

            scrollView.addView(layout);

            pageLeftItemView.setmProgressBar(progressBar);
            pageLeftItemView.setProgressScrollView(scrollView);

            firstPageContainer.addView(scrollView);

            secondPageContainer.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            if(pageRightItemView!=null)
                pageRightItemView.setVisibility(View.INVISIBLE);

        }
        else {

            ScrollView scrollView = new ScrollView(context);

            FrameLayout.LayoutParams mLayoutParamsScroll = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            scrollView.setLayoutParams(mLayoutParamsScroll);
            scrollView.setFillViewport(true);
            scrollView.setBackgroundColor(Color.TRANSPARENT);

            ProgressBar progressBar =new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            progressBar.setLayoutParams(lp);
            progressBar.getIndeterminateDrawable()
                        .setColorFilter(context.getResources().getColor(R.color.grey),
                                PorterDuff.Mode.MULTIPLY);

            RelativeLayout layout = new RelativeLayout(context);
            RelativeLayout.LayoutParams parentParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            parentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            layout.addView(progressBar, parentParams);

            scrollView.addView(layout);

            pageLeftItemView.setmProgressBar(progressBar);
            pageLeftItemView.setProgressScrollView(scrollView);
            firstPageContainer.addView(scrollView);

            progressBar.setVisibility(View.VISIBLE);
            if (isMobile) {
                secondPageContainer.setVisibility(View.VISIBLE);
            } else {
                secondPageContainer.setVisibility(View.VISIBLE);
            }
            if(pageRightItemView!=null)
                pageRightItemView.setVisibility(View.INVISIBLE);
        }

        // The inflated tree is attached before configurePages, so the pages are part of this
        // container by the time loading starts.
        this.addView(convertView);

        configurePages(pageLeftItemView, pageRightItemView, pageItemsList,mPageInfo,position);

        String bookId = String.valueOf(ReaderSession.getInstance().getBook().getBookID());
        String userId = String.valueOf(KitabooSDKModel.getInstance().getUserID());

        // On non-mobile devices in landscape, the right web view is tagged with the position after
        // the left one.
        if (((this.context.getResources().getConfiguration().orientation)
                == Configuration.ORIENTATION_LANDSCAPE) && !isMobile ) {
            pageLeftItemView.setTag(pagePosition);
            pageRightItemView.setTag(pagePosition+1);
        } else {
            pageLeftItemView.setTag(pagePosition);
        }

    }


    /**
     * Each call creates a new overlay and replaces the firstPenView reference, so calling it twice
     * leaves two overlays in the frame with only the latest reachable through the field.
     */
    public void addFirstPenView(String folioId, FrameLayout pageContainer) {
        firstPenView = new FirstPagePenView(context, folioId);
        pageContainer.addView(firstPenView);
    }

    public void addSecondPenView(String folioId, FrameLayout pageContainer) {
        secondPenView = new SecondPagePenView(context, folioId);
        pageContainer.addView(secondPenView);
    }
    public boolean isPointWithinView(Point touchPoint) {
        return isPointInsideView(touchPoint);
    }
    /**
     * Sends the stroke in progress to GlobalDataManager's pen-draw listeners; a null stroke sends
     * nothing, and any exception is printed rather than passed back to the touch handler.
     */
    synchronized public void broadcastPenData(){
        try {
            if(currentPenPath!=null)
                GlobalDataManager.getInstance().broadcastPenDrawListner(currentPenPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onPageReady(IPage folioId, WebView webView) {
        if(listener!=null)
            listener.onPageReady(folioId,webView);
    }

    /**
     * Reloads the pen strokes of folioID from SDKManager into the matching page, left first,
     * clears SDKManager's clear-all flag if it is set, and redraws that page's overlay. The lists
     * changed belong to this container and only when their holder already exists, while the
     * overlay redrawn is pageContainer's. firstWebView needs a current page, and secondWebView
     * does too when the left folio differs, or getFolioID is called on null.
     */
    public synchronized void refreshPenOverlay(DualPageContainer pageContainer,
            String folioID) {
        if(pageContainer!=null) {
            if(pageContainer.firstWebView.getCurrentpageVO().getFolioID().equals(folioID)) {
                if (firstPagePens != null)
                    firstPagePens.setPenColl(SDKManager.getInstance().getAllPenMarkerVO(folioID));
                if (SDKManager.getInstance().isClearAllClicked())
                    SDKManager.getInstance().setClearAllClicked(false);
                pageContainer.firstPenView.postInvalidate();
            }
            else if(pageContainer.secondWebView.getCurrentpageVO().getFolioID().equals(folioID)) {
                if (secondPagePens != null)
                    secondPagePens.setPenColl(SDKManager.getInstance().getAllPenMarkerVO(folioID));
                if (SDKManager.getInstance().isClearAllClicked())
                    SDKManager.getInstance().setClearAllClicked(false);
                pageContainer.secondPenView.postInvalidate();
            }

        }
    }

    /**
     * Same as addBookmarkToPage, but for BookMarkView bookmarks in the bookmark layouts: the same
     * scale refresh, NoteDragState update, left-first folio match and one-view-per-side rule.
     */
    public void addBookmarkToPageLocal(View view, String folioID,DualPageContainer pageContainer){
        if (pageContainer.getmFirstEpubPageView().getHeight() > 0){
            if (pageContainer.getmFirstEpubPageView().getWidth() > 0){
                scaleX = (float)firstWebView.getWidth() / (pageWidth * 1f);
                scaleY = (float)firstWebView.getHeight() / (pageHeight * 1f);
                scale = Math.min((float)pageContainer.getmFirstEpubPageView().getWidth() / (pageWidth * 1f),
                        (float)pageContainer.getmFirstEpubPageView().getHeight() / (pageHeight * 1f));
                GlobalDataManager.getInstance().setScale(scale);
            }
        }
        NoteDragState.getInstance().setScaleX(scaleX);
        NoteDragState.getInstance().setScaleY(scaleY);
        NoteDragState.getInstance().setScale(scale);
        NoteDragState.getInstance().setTopOffset(pageContainer.getmFirstEpubPageView().getTop());

        if(pageContainer.getmFirstEpubPageView().getCurrentpageVO()!=null
                && pageContainer.getmFirstEpubPageView().getCurrentpageVO().getFolioID().equals(folioID)){
            if(pageContainer.leftBookmark==null){
                if(pageContainer.leftBookmarkLayout!=null){
                    pageContainer.leftBookmarkLayout.addView(view);
                    pageContainer.leftBookmark = (BookMarkView) view;
                }
            }
        }
        else if(pageContainer.getmSecondEpubPageView().getCurrentpageVO()!=null) {

            if(pageContainer.getmSecondEpubPageView().getCurrentpageVO().getFolioID().equals(folioID)&&pageContainer.rightBookmark==null){
                if(pageContainer.rightBookmarkLayout!=null){
                    pageContainer.rightBookmarkLayout.addView(view);
                    pageContainer.rightBookmark = (BookMarkView) view;
                }
            }
        }
    }

    /**
     * Runs script in the web view that shows folio, left first, passing that view's own engine; if
     * neither matches, nothing runs.
     */
    public void loadEngineForFolio(String script, String folio, FixedEpubWebView leftPageView, FixedEpubWebView rightPageView) {
        if(leftPageView!=null && leftPageView.getCurrentpageVO()!=null
                && leftPageView.getCurrentpageVO().getFolioID().equals(folio)) {
            leftPageView.executeScript(script, leftPageView.getEngine());
        }
        else if(rightPageView!=null && rightPageView.getCurrentpageVO()!=null
                && rightPageView.getCurrentpageVO().getFolioID().equals(folio)) {
            rightPageView.executeScript(script, rightPageView.getEngine());
        }
    }

    /**
     * Matches the folio against pageContainer's web views but updates this container's bookmark
     * views. A side with no bookmark view is skipped, so a left match without leftBookmark falls
     * through to the right-page test.
     */
    public void updateBookmark(BookMarkVO bookMarkVO,DualPageContainer pageContainer) {
        if(pageContainer.getmFirstEpubPageView().getCurrentpageVO()!=null&&leftBookmark!=null
                && pageContainer.getmFirstEpubPageView().getCurrentpageVO().getFolioID().equals(bookMarkVO.getFolioID())) {
            leftBookmark.setData(bookMarkVO);
            leftBookmark.setVisibility(View.VISIBLE);
        }
        else if(pageContainer.getmSecondEpubPageView().getCurrentpageVO()!=null&&rightBookmark!=null
                && pageContainer.getmSecondEpubPageView().getCurrentpageVO().getFolioID().equals(bookMarkVO.getFolioID())){
            rightBookmark.setData(bookMarkVO);
            rightBookmark.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same matching as updateBookmark, applied to the print icons.
     */
    public void updatePrintIcon(IPage pageItem,DualPageContainer pageContainer) {
        if(pageContainer.getmFirstEpubPageView().getCurrentpageVO()!=null&&leftPrintIcon!=null
                && pageContainer.getmFirstEpubPageView().getCurrentpageVO().getFolioID().equals(pageItem.getFolioID())) {
            leftPrintIcon.setData(pageItem);
            leftPrintIcon.setVisibility(View.VISIBLE);
        }
        else if(pageContainer.getmSecondEpubPageView().getCurrentpageVO()!=null&&rightPrintIcon!=null
                && pageContainer.getmSecondEpubPageView().getCurrentpageVO().getFolioID().equals(pageItem.getFolioID())){
            rightPrintIcon.setData(pageItem);
            rightPrintIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Appends item to pageItems and replaces pageData with mPageInfo.
     */
    public void addPageItem(PageData item, int position, PageInfo[] mPageInfo, BookVO bookVO) {
        this.pageItems.add(item);
        pageData=mPageInfo;
    }

    /**
     * Starts loading the pages of spread or entry itemIndex, always taken from the first PageData
     * in pageItemsList. Non-mobile landscape sizes both web views to full height with wrapped
     * width and loads up to two pages, giving the left view pageData[0] and the right pageData[1].
     * Mobile landscape fills the left view with one entry, and every other case loads one entry
     * into the left view with its layout left as it is.
     */
    public void configurePages(final FixedEpubWebView pageLeftItemView, final FixedEpubWebView pageRightItemView,
                               final ArrayList<PageData> pageItemsList, PageInfo[] pageData, final int itemIndex)
    {
        if (!Utils.isDeviceTypeMobile(context)&&((this.context.getResources().getConfiguration().orientation)
                == Configuration.ORIENTATION_LANDSCAPE)) {
            try
            {

                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) pageLeftItemView.getLayoutParams();

                    layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
                    layoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;

                    pageLeftItemView.setLayoutParams(layoutParams);

                    layoutParams = (FrameLayout.LayoutParams) pageRightItemView.getLayoutParams();

                    layoutParams.height =FrameLayout.LayoutParams.MATCH_PARENT;
                    layoutParams.width =FrameLayout.LayoutParams.WRAP_CONTENT;

                    pageRightItemView.setLayoutParams(layoutParams);

                if (pageItemsList.get(0).getSpreads().get(itemIndex).getFirstPage() != null)
                {
                    pageLeftItemView.setCurrentPageVO(pageData[0]);
                        // Tasks go to AsyncTask's serial executor, which runs them one at a time
                        // in submission order, so the left file loads before the right; this
                        // container goes into the task data with the web view it fills.
                        pageLoadTask = new PageLoadTask().executeOnExecutor(
                                AsyncTask.SERIAL_EXECUTOR, new BookOpenAsyncData(context,this,pageLeftItemView, pageItemsList.get(0).getSpreads().get(itemIndex).getFirstPage(),0,0,""));
                }
                if (pageItemsList.get(0).getSpreads().get(itemIndex).getSecondPage() != null)
                {
                    pageRightItemView.setCurrentPageVO(pageData[1]);
                        pageLoadTask = new PageLoadTask().executeOnExecutor(
                                AsyncTask.SERIAL_EXECUTOR, new BookOpenAsyncData(context,this,pageRightItemView, pageItemsList.get(0).getSpreads().get(itemIndex).getSecondPage(),0,0,""));
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        } else
            if (Utils.isDeviceTypeMobile(context)&&((this.context.getResources().getConfiguration().orientation) == Configuration.ORIENTATION_LANDSCAPE)) {
                try
                {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) pageLeftItemView.getLayoutParams();

                    layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
                    layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
                    pageLeftItemView.setLayoutParams(layoutParams);

                    if (pageItemsList.get(0).getEntries().get(itemIndex).getPage() != null)
                    {
                        pageLeftItemView.setCurrentPageVO(pageData[0]);
                            pageLoadTask = new PageLoadTask().executeOnExecutor(
                                    AsyncTask.SERIAL_EXECUTOR, new BookOpenAsyncData(context,this,pageLeftItemView, pageItemsList.get(0).getEntries().get(itemIndex).getPage(),0,0,""));
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            } else {

                try
                {
                if (pageItemsList.get(0).getEntries().get(itemIndex).getPage() != null)
                {
                    pageLeftItemView.setCurrentPageVO(pageData[0]);
                        pageLoadTask = new PageLoadTask().executeOnExecutor(
                                AsyncTask.SERIAL_EXECUTOR, new BookOpenAsyncData(context,this,pageLeftItemView, pageItemsList.get(0).getEntries().get(itemIndex).getPage(),0,0,""));
                }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
    }

    /**
     * True when the point, moved right and down by a full icon, still lies in activeView's bounds,
     * meaning an icon drawn down-right of the touch fits. Rect.contains excludes the right and
     * bottom edges. Example: view width 800 and icon 48: x = 700 gives 748, which fits, and x =
     * 760 gives 808, which does not.
     */
    public boolean isPointInsideView(Point touchPoint) {
        int x,y;
        x=touchPoint.x;
        y=touchPoint.y;

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int dpi = metrics.densityDpi;
        int imgWidth = (int) ((float) dpi * context.getResources().getInteger(R.integer.note_highlight_ic_size) * 1f / (PlayerUIConstants.BASE_DPI * 1f));
        int imgHeight = (int) ((float) dpi * context.getResources().getInteger(R.integer.note_highlight_ic_size) * 1f / (PlayerUIConstants.BASE_DPI * 1f));
        Rect rect1 = new Rect(0, 0, activeView.getWidth(), activeView.getHeight());
        if(rect1.contains( x+imgWidth, y+imgHeight))
            return true;
        return false;
    }

    /**
     * Reloads the notes of folioID into the note layout of the matching page, left first, after
     * giving it NoteDragState's current scale. As in refreshPenOverlay, the web views compared
     * need a current page.
     */
    public void refreshAnnotations(DualPageContainer pageContainer, String folioID){
        if(pageContainer.firstWebView.getCurrentpageVO().getFolioID().equals(folioID)){
            NoteDragLayout leftNoteDragLayout=pageContainer.firstAnnotationView;
            if(leftNoteDragLayout!=null){
                int xMargin;
                if (!Utils.isDeviceTypeMobile(context) && ((this.context.getResources().getConfiguration().orientation)
                        == Configuration.ORIENTATION_LANDSCAPE))
                    xMargin = pageContainer.getWidth()/2;
                else
                    xMargin = pageContainer.getWidth();
                leftNoteDragLayout.setScale(NoteDragState.getInstance().getScale());
                leftNoteDragLayout.loadNotes(folioID, false, leftNoteDragLayout);

            }
        }

        else if(pageContainer.secondWebView.getCurrentpageVO().getFolioID().equals(folioID)){
            NoteDragLayout rightNoteDragLayout=pageContainer.secondAnnotationView;
            if(rightNoteDragLayout!=null){
                int xMargin;
                if (!Utils.isDeviceTypeMobile(context) && ((this.context.getResources().getConfiguration().orientation)
                        == Configuration.ORIENTATION_LANDSCAPE))
                    xMargin = pageContainer.getWidth()/2;
                else
                    xMargin = pageContainer.getWidth();
                rightNoteDragLayout.setScale(NoteDragState.getInstance().getScale());
                rightNoteDragLayout.loadNotes(folioID, false, rightNoteDragLayout);

            }
        }

    }

    @Override
    public void highlightTapped(final HighlightVO pHighlightVO) {
        listener.highlightTapped(pHighlightVO);

    }

    @Override
    public void onPageLoaded(IPage p,WebView pWebView) {
        if(listener!=null)
        listener.onPageLoaded(p,pWebView);
    }

    /**
     * Handles a finished page file: it records the file in SDKManager's loaded-file map, stores
     * the viewport size shared by every container, and loads the HTML into the web view that asked
     * for it.
     */
    @Override
    public void onPageFileLoaded(BookOpenAsyncData viewHolder) {
            String path = viewHolder.getPath();
            String bookISBN = GlobalDataManager.getInstance().getLocalBookData().getBookISBN();
            String bookValue = com.rentalio.commons.utils.Utils.getBookFolderPathCompat(GlobalDataManager.getInstance().getLocalBookData().getBookID() + "", bookISBN) + "/";
            // Removing the book folder prefix leaves a relative path, and its second segment
            // becomes the map key: dir/page.xhtml is stored under page.xhtml, and a path with no
            // '/' is not recorded.
            path = path.replace(bookValue, "");
            List<String> stringList = Arrays.asList(path.split("/"));
            if (stringList.size() > 1)
                SDKManager.getInstance().setLoadedFileMap(stringList.get(1), viewHolder.getResult());

        String fileData = viewHolder.getResult();

        // The static viewport is overwritten by each loaded page, and every later ratio, in any
        // container, divides by it.
        pageWidth = viewHolder.getMviewportWidth();
        pageHeight = viewHolder.getMviewportHeight();

        viewHolder.getFixedEpubWebView().loadDataWithBaseURL("file://" + fileData.split("BASE_PATH")[1],
                fileData.split("BASE_PATH")[0], "text/html", "UTF-8", null);
    }

    @Override
    public void onHighlightSelected(HighlightVO p, float x, float y, float width, float height) {
        if(listener!=null)
            listener.onHighlightSelected(p,x,y,width,height);
    }

    public synchronized void applyPentoolAction(final FixedEpubReaderFragment.PenDataProvider penDataProvider) {
        penDataProvider.getPenMarkers();
        // the pen marker lists are never filled here, so this always ends in a NullPointerException
        throw new NullPointerException();
    }

    /**
     * Cancels the given container's task only while it is RUNNING, with interruption allowed; a
     * PENDING task waiting on the serial executor, or a finished one, is left as it is.
     */
    public void cancelPageLoad(DualPageContainer pageContainer) {
        if (pageContainer != null) {
            AsyncTask<BookOpenAsyncData, Void, BookOpenAsyncData> task = pageContainer.pageLoadTask;
            if (task != null && task.getStatus().equals(AsyncTask.Status.RUNNING)) {
                pageContainer.pageLoadTask.cancel(true);
            }
        }
    }
}
