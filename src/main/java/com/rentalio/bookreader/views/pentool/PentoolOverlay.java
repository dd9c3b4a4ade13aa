/*
 * Draws one page's pen strokes and protractor measurements onto a host view, and turns touches
 * into new strokes or delete-mode selections. The host supplies the view, page and zoom scale
 * through setHostView, setPage and setScale. It calls drawOverlays from its draw pass and
 * handleTouch from its touch handling; touches are handled only after enableTouch. Stroke points
 * are stored divided by the scale, as page units, and multiplied back when drawn. Finished strokes
 * are broadcast through GlobalDataManager, and delete-mode selections live in GlobalDataManager's
 * selected-path list. While selections are shown, a Timer ticks every 100 ms and posts to a
 * Handler, which moves the dash phase of the selection border and redraws.
 */
package com.rentalio.bookreader.views.pentool;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.rentalio.bookreader.utils.AlertDialogUtils;
import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.commons.interfaces.IDestroyable;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.epubreader.R;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class PentoolOverlay implements IDestroyable {
    /**
     * Non-null only while the blink timer runs; startBlinkTimer treats a null timer as not
     * running, and PenRedrawTask resets both fields when it stops.
     */
    private Timer timer;
    private PenRedrawTask timerTask;

    /**
     * Turns off touch, drops the stroke and both page references, and redraws the host. setPage
     * has to be called again before drawOverlays or handleTouch is used, since both read
     * currentPage.
     */
    @Override
    public void destroy() {
        touchEnabled = false;
        if(currentPentool != null){
            currentPentool = null;
        }
        if(reviewPage != null){
            reviewPage  = null;
        }
        if(hostView != null){
            hostView.invalidate();
        }
        if(currentPage != null){
            currentPage = null;
        }
    }


    /**
     * Runs on the Timer's background thread, so it only posts a message and leaves the redraw to
     * the Handler. Once delete mode is off it cancels the timer and clears the fields, then still
     * posts one last redraw so the selection border disappears.
     */
    class PenRedrawTask extends TimerTask {
        @Override
        public void run() {
            if(!GlobalDataManager.getInstance().isInPenDeleteMode()){
                timer.cancel();
                timer.purge();
                timer = null;
                timerTask = null;
            }
            redrawHandler.sendEmptyMessage(0);
        }
    }
    private Context context;
    private PentoolVO currentPentool;
    private View hostView;
    private boolean touchEnabled;
    /**
     * View pixels per stored page unit; touches are divided by it and drawn paths are multiplied
     * by it.
     */
    private float scale  = 1.0f;
    /**
     * Dash offset for the selection border; redrawHandler moves it through a short repeating
     * cycle.
     */
    private float dashPhase  = 0.0f;
    private PDFPage reviewPage;
    /**
     * Default only; each ACTION_DOWN replaces it with the global pen size.
     */
    private int thickness = 24;
    /**
     * Hex colour, with or without a leading '#'; drawing accepts both forms.
     */
    private String penColor = "010002";
    private int selectedColor = Color.RED;
    private Paint strokePaint;
    /**
     * These four angle fields are set anew for each protractor in drawOverlays and only used
     * within that pass.
     */
    private float sweepAngle;
    private float startAngle;
    private float lineAngle;
    private float crossLineAngle;
    private Paint textPaint;
    private PDFPage currentPage;

    /**
     * Degree label read from a protractor's tool data; 0 means the computed sweep angle is shown
     * instead.
     */
    private int displayDegree = 0;;

    public PentoolOverlay(Context context) {
        this.context = context;
        // Starts with an empty page so a draw or touch before setPage has a non-null page to read.
        this.currentPage = new PDFPage();
    }

    /**
     * Broadcasts only when there is a current stroke and it has a point list; ACTION_UP calls this
     * after filling in the stroke's metadata.
     */
    private void savePen(){
        if(this.currentPentool != null){
            if(this.currentPentool.getPointarray() != null){
                Log.d("savePenData", "" + this.currentPentool.getPointarray().size());
                GlobalDataManager.getInstance().broadcastPenDrawListner(this.currentPentool);
            }
        }
    }

    /**
     * Does nothing while a timer is running, so the repeated calls from drawOverlays never stack
     * timers. The first tick is immediate, then one every 100 ms.
     */
    private void startBlinkTimer(){
        if(timer == null){
            timerTask = new PenRedrawTask();
            timer = new Timer();
            timer.schedule(timerTask,0,100);
        }
    }

    public void enableTouch(){
        touchEnabled = true;
    }

    public void disableTouch(){
        touchEnabled = false;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the overlay, so
     * invalidate runs on that thread; build the overlay on the UI thread. Trace: from 0 the first
     * if gives 4 and the else-if chain then gives 8 in the same tick; the next ticks give 12, then
     * 0. The visible cycle is 8, 12, 0.
     */
    Handler redrawHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(dashPhase == 0){
                dashPhase += 4.0f;
            }
            if(dashPhase == 4){
                dashPhase += 4.0f;
            }else if(dashPhase == 8){
                dashPhase += 4.0f;
            }else if(dashPhase == 12)  {
                dashPhase = 0;
            }
            if(hostView != null){
                hostView.invalidate();
            }

        }
    };

    /**
     * Draws a new stroke, or in delete mode toggles the selection of the stroke under the touch.
     */
    private void handlePenTouch(MotionEvent e){
        Point point = new Point();
        // The action is not masked, so secondary-pointer events match no case and are ignored.
        switch (e.getAction()){
            case MotionEvent.ACTION_DOWN:{
                // Colour and size are re-read on every ACTION_DOWN, so global pen settings apply
                // from the next stroke and override setPenColor and setThickness.
                setPenColor(GlobalDataManager.getInstance().getPenColor());
                setThickness(GlobalDataManager.getInstance().getPenSize());
                if(!GlobalDataManager.getInstance().isInPenDeleteMode()){
                    // A new stroke is marked submitted exactly when review mode is on.
                    currentPentool=new PentoolVO();
                    if(GlobalDataManager.getInstance().isReviewMode()){
                        currentPentool.setIsSubmitted(true);
                    }else{
                        currentPentool.setIsSubmitted(false);
                    }
                    currentPentool.setCreatedbyME(true);
                    // Stored in page units: a touch at x = 300 with scale 1.5 is stored as 200.
                    point.set((int) (e.getX() / scale), (int) (e.getY() / scale));
                    // "N" marks a live stroke; drawing and hit testing skip strokes whose mode is
                    // "D".
                    currentPentool.setMode("N");
                    currentPentool.addPointsToPointArray(point);
                    currentPentool.setColor(penColor);
                    currentPentool.setThickness(thickness);
                    // Page id becomes a string by concatenation; page and folio ids are set again
                    // on ACTION_UP.
                    currentPentool.setPageId(currentPage.getPageID()+"");
                    currentPentool.setFolioID(String.valueOf(currentPage.getFolioID()));
                    // In review mode a new stroke is added only when this page matches the review
                    // page and the folio has a user review entry. Otherwise an alert is shown and the
                    // stroke is dropped, so MOVE and UP neither extend nor save it.
                    if(GlobalDataManager.getInstance().isReviewMode()){
                        // If either folio ID is null, neither branch runs: the stroke is not added
                        // to the page, but it stays current, so MOVE and UP still extend and
                        // broadcast it.
                        if(currentPage.getFolioID()!=null&&reviewPage.getFolioID()!=null){
                            if((currentPage.getFolioID().equals(reviewPage.getFolioID()))&&
                                    (GlobalDataManager.getInstance().getUserReviewFolioId() != null && GlobalDataManager.getInstance().getUserReviewFolioId().get(currentPage.getFolioID())!=null)){
                                currentPage.getPenColl().add(currentPentool);
                            }else{
                                AlertDialogUtils.showAlert(new View(context),0,context,"",context.getString(R.string.not_submitted_pentool_error),null);
                                currentPentool=null;
                            }
                        }
                    }else{
                        // Outside review mode a null collection just skips the add; the stroke is
                        // still kept and broadcast on ACTION_UP.
                        if(currentPage.getPenColl()!=null){
                            currentPage.getPenColl().add(currentPentool);
                        }

                    }
                }
                else{
                    // In the teacher review path, selection works only when the page's folio has a
                    // user review entry; otherwise the not-submitted alert is shown.
                    if(SDKManager.getInstance().isNewTeacherReviewModeOn()){
                        if((GlobalDataManager.getInstance().getUserReviewFolioId() != null && GlobalDataManager.getInstance().getUserReviewFolioId().get(currentPage.getFolioID())!=null)){
                            // Toggles the first live stroke by the current user under the touch;
                            // the break means an earlier stroke in the list wins where stroke
                            // bounds overlap.
                            for(int i=0; i < currentPage.getPenColl().size();i++){

                                PentoolVO penTool=(PentoolVO) currentPage.getPenColl().get(i);
                                if(penTool!=null && penTool.getMode()!=null && !(penTool.getMode().equals("D"))){
                                    if(penTool.isCreatedbyME()){
                                        // The hit test uses the stroke's bounding rectangle, not
                                        // its drawn line. A diagonal from (0,0) to (100,100) is
                                        // hit by a touch at (90,10).
                                        Path path =penTool.arrayToPath(penTool.getPointarray());
                                        RectF rect=new RectF();
                                        Point p=new Point((int) (e.getX() / getScale()), (int) (e.getY() / getScale()));
                                        path.computeBounds(rect, true);
                                        boolean isContain=rect.contains(p.x, p.y);
                                        if(isContain){
                                            if(!GlobalDataManager.getInstance().getSelectedPenPathVos().contains(penTool)){
                                                // When this resource flag is true, the selection is
                                                // also broadcast so listeners can act at once;
                                                // otherwise it is only added to the selected list.
                                                if(context.getResources().getBoolean(R.bool.pentool_delete_automatically)){
                                                    GlobalDataManager.getInstance().getSelectedPenPathVos().add(penTool);
                                                    //Pen Select Listener
                                                    GlobalDataManager.getInstance().broadcastPenSelectedListner(penTool);
                                                }
                                                else{
                                                    GlobalDataManager.getInstance().getSelectedPenPathVos().add(penTool);
                                                }
                                            }
                                            else{
                                                GlobalDataManager.getInstance().getSelectedPenPathVos().remove(penTool);
                                            }
                                            break;
                                        }
                                    }

                                }
                            }
                        }else{
                            AlertDialogUtils.showAlert(new View(context),0,context,"",context.getString(R.string.not_submitted_pentool_error),null);
                        }
                    }
                    else{
                        // In review mode this path toggles any stroke on the review folio, without
                        // the mode, creator or null checks used outside review mode.
                        for(int i=0; i < currentPage.getPenColl().size();i++){
                            PentoolVO penTool=(PentoolVO) currentPage.getPenColl().get(i);
                            if(GlobalDataManager.getInstance().isReviewMode()){
                                if(currentPage.getFolioID().equals(reviewPage.getFolioID())){
                                    Path path =penTool.arrayToPath(penTool.getPointarray());
                                    RectF rect=new RectF();
                                    Point p=new Point((int) (e.getX() / getScale()), (int) (e.getY() / getScale()));
                                    path.computeBounds(rect, true);
                                    boolean isContain=rect.contains(p.x, p.y);

                                    if(isContain){
                                        if(!GlobalDataManager.getInstance().getSelectedPenPathVos().contains(penTool)){
                                            GlobalDataManager.getInstance().getSelectedPenPathVos().add(penTool);
                                        }
                                        else{
                                            GlobalDataManager.getInstance().getSelectedPenPathVos().remove(penTool);
                                        }
                                        break;
                                    }
                                }
                            }
                            else{
                                // Outside review mode, null strokes, strokes in mode "D" and
                                // strokes by other users are never selected.
                                if(penTool!=null){
                                    if(!(penTool.getMode().equals("D"))){
                                        if(penTool.isCreatedbyME()){
                                            Path path =penTool.arrayToPath(penTool.getPointarray());
                                            RectF rect=new RectF();
                                            Point p=new Point((int) (e.getX() / getScale()), (int) (e.getY() / getScale()));
                                            path.computeBounds(rect, true);
                                            boolean isContain=rect.contains(p.x, p.y);
                                            if(isContain){
                                                if(!GlobalDataManager.getInstance().getSelectedPenPathVos().contains(penTool))
                                                {
                                                    boolean isClassAssociated=GlobalDataManager.getInstance().isClassAssociated();
                                                    //if u click on submitted pentool
                                                    if(penTool.isSubmitted()){
                                                        if(isClassAssociated){
                                                            AlertDialogUtils.showAlert(new View(context),0,context,"",context.getString(R.string.submitted_pentool_error),null);
                                                        }else{
                                                            GlobalDataManager.getInstance().getSelectedPenPathVos().add(penTool);
                                                        }
                                                        break;
                                                    }
                                                    if(context.getResources().getBoolean(R.bool.pentool_delete_automatically)){
                                                        GlobalDataManager.getInstance().getSelectedPenPathVos().add(penTool);
                                                        //Pen Select Listener
                                                        GlobalDataManager.getInstance().broadcastPenSelectedListner(penTool);
                                                    }
                                                    else{
                                                        GlobalDataManager.getInstance().getSelectedPenPathVos().add(penTool);
                                                    }
                                                }
                                                else
                                                {
                                                    GlobalDataManager.getInstance().getSelectedPenPathVos().remove(penTool);
                                                }
                                                break;
                                            }
                                        }

                                    }
                                }
                            }

                        }
                    }

                    // Registers the host view globally and redraws it so the selection change
                    // shows at once.
                    GlobalDataManager.getInstance().setView(hostView);
                    hostView.invalidate();

                }
            }
            break;
            case MotionEvent.ACTION_MOVE:{

                // Store all points in current path
                if(!GlobalDataManager.getInstance().isInPenDeleteMode()&&currentPentool!=null){
                    Point p=new Point();
                    p.set((int) (e.getX() / scale), (int) (e.getY() / scale));
                    currentPentool.addPointsToPointArray(p);
                    hostView.invalidate();
                }

            }
            break;
            case MotionEvent.ACTION_UP:{
                // Stamps the time and ids, and stores the area of the stroke's bounding box:
                // bounds 50 wide and 20 high give 1000, and a single-point stroke gives 0. Then it
                // broadcasts the stroke.
                if(!GlobalDataManager.getInstance().isInPenDeleteMode()&&currentPentool!=null){
                    currentPentool.setDateTime(Utils.getDateTime());
                    currentPentool.setPageId(currentPage.getPageID()+"");
                    currentPentool.setFolioID(currentPage.getFolioID());
                    Path path =currentPentool.arrayToPath(currentPentool.getPointarray());
                    RectF rect=new RectF();
                    path.computeBounds(rect, true);
                    currentPentool.setPentoolPathArea(rect.width()*rect.height());
                    savePen();
                    hostView.invalidate();
                }
            }
            break;
        }
    }

    public void setHostView(View v){
        hostView = v;
    }

    /**
     * This is the only place that assigns either field, and it gives both the same page, so the
     * review-mode folio checks compare the page with itself.
     */
    public void setPage(PDFPage page){
        this.reviewPage=page;
        currentPage=page;
    }

    /**
     * Returns false while touch is disabled so the host can handle the event itself; otherwise
     * every event is consumed.
     */
    public boolean handleTouch(MotionEvent e){
        if(!touchEnabled) return false;
        handlePenTouch(e);
        return true;
    }

    /**
     * Draws the page's protractor measurements and pen strokes.
     */
    public void drawOverlays(Canvas canvas){
        // Draws protractors first and pen strokes on top of them; both passes are skipped while a
        // zoom is in progress.
        synchronized (canvas) {
            if((canvas!=null)&&(currentPage.getProtractorCollection()!=null)&&(!GlobalDataManager.getInstance().isZoomInProgress())&&(currentPage.getProtractorCollection().size()>0)) {
                for (int i = 0; i < currentPage.getProtractorCollection().size(); i++) {
                    PentoolVO penToolVO = (PentoolVO) currentPage.getProtractorCollection().get(i);
                    if (!"D".equals(penToolVO.getMode())&&!penToolVO.ismPentool()) {
                        // Only protractors with exactly four points are drawn: point 0 is the
                        // vertex, and points 1 and 3 end the two arms.
                        if (penToolVO.getPointarray() != null && penToolVO.getPointarray().size() == 4) {
                            strokePaint=new Paint(Paint.ANTI_ALIAS_FLAG);
                            strokePaint.setStrokeWidth(4);
                            strokePaint.setPathEffect(null);
                            strokePaint.setColor(Color.RED);
                            strokePaint.setStyle(Paint.Style.STROKE);
                            strokePaint.setAntiAlias(true);
                            textPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
                            textPaint.setStrokeWidth(4);
                            textPaint.setColor(Color.RED);
                            textPaint.setTextSize(35);
                            strokePaint.setAntiAlias(true);

                            float xPosition = ((Point) penToolVO.getPointarray().get(0)).x * getScale();
                            float yPosition= ((Point) penToolVO.getPointarray().get(0)).y * getScale();
                            float verticalX = ((((Point) penToolVO.getPointarray().get(1)).x) * getScale());
                            float verticalY = ((((Point) penToolVO.getPointarray().get(1)).y) * getScale());
                            float horizontalX = ((((Point) penToolVO.getPointarray().get(3)).x) * getScale());
                            float horizontalY = ((((Point) penToolVO.getPointarray().get(3)).y) * getScale());
                            // atan2 results converted to degrees, each in the range -180 to 180,
                            // with y growing downward on screen.
                            double startAngleRad = (Math.atan2((verticalY-yPosition), (verticalX-xPosition)));
                            // The arc's oval is a square centred on the vertex with half-side 40
                            // times the scale.
                            float margin = 40*scale;
                            float arcXpos=(xPosition - margin);
                            startAngle = (float) (startAngleRad*(180/Math.PI));
                            sweepAngle = (float) ((Math.atan2((horizontalY-yPosition), (horizontalX-xPosition)))*(180/Math.PI));
                            lineAngle= (float) ((Math.atan2((verticalY-yPosition), (verticalX-xPosition)))*(180/Math.PI));
                            crossLineAngle= (float) ((Math.atan2((horizontalY-yPosition), (horizontalX-xPosition)))*(180/Math.PI));
                            RectF mOvalRect = new RectF ((float) (arcXpos),(float) (yPosition - margin), (float) ( xPosition + margin), (float) (yPosition + margin));
                            // Trace with vertex (100,100), arm 1 at (100,200), arm 2 at (200,100)
                            // and scale 1. Start is 90 and sweep is 0. The sweep becomes 0 - 90 =
                            // -90 and stays, as it is not positive. The start becomes 90 - 360 =
                            // -270. The arc runs from -270 through -90 degrees and the label reads
                            // 90°.
                            if(startAngle!=0){
                                sweepAngle=(sweepAngle-startAngle);
                            }
                            if(sweepAngle>0){
                                sweepAngle = sweepAngle-360;
                            }
                            if(startAngle>0){
                                startAngle = startAngle-360;
                            }
                            canvas.drawLine ((float)xPosition, (float)yPosition, verticalX, verticalY,strokePaint);
                            canvas.drawLine ((float)xPosition, (float)yPosition, horizontalX, horizontalY,strokePaint);
                            Path arcPath = new Path();
                            arcPath.addArc(mOvalRect, startAngle, sweepAngle);
                            // The label sits at the arc's midpoint, found by PathMeasure at half
                            // the arc length. posTan stays (0,0) when the arc has zero length.
                            PathMeasure pathMeasure = new PathMeasure(arcPath, false);
                            float[] posTan = {0.0f,0.0f};
                            float distance = pathMeasure.getLength();
                            pathMeasure.getPosTan(distance * 0.5f, posTan, null);
                            // A sweep that truncates to 0 becomes -359, so an almost full circle
                            // is drawn and a computed label reads 359°. The label position was
                            // already measured on the zero-length arc.
                            if((int)sweepAngle*-1==0){
                                sweepAngle=-359;
                            }
                            canvas.drawArc (mOvalRect, startAngle, sweepAngle, false, strokePaint);
                            try{
                                // Tool data is JSON whose "displayDegree" value replaces the
                                // computed angle in the label when non-zero. A non-integer value
                                // or bad JSON throws and lands in the catch, which shows the
                                // computed angle.
                                if(penToolVO.getmToolData()!=null && !penToolVO.getmToolData().isEmpty() && !penToolVO.getmToolData().equalsIgnoreCase("{}")){
                                    JSONObject jsonObject = new JSONObject(penToolVO.getmToolData());
                                    displayDegree = (Integer) jsonObject.get("displayDegree");
                                }else{
                                    displayDegree=0;
                                }
                                if(displayDegree!=0 ){
                                    // Label placement: when both arm angles are positive (both
                                    // arms below the vertex), the label goes at the midpoint moved
                                    // down half a margin. Otherwise, when crossLineAngle is not
                                    // positive, it goes at the midpoint. In the remaining case it
                                    // is moved left by one margin.
                                    if(lineAngle!=0 && lineAngle > 0 && crossLineAngle > 0){
                                        float degreePositionLeftX = (posTan[0]);
                                        float degreePositionLeftY = ((posTan[1])+(margin/2));
                                        canvas.drawText(displayDegree+"°", degreePositionLeftX, degreePositionLeftY, textPaint);
                                    }else if(lineAngle!=0 && lineAngle==0 || !(crossLineAngle > 0)){
                                        // Only the stored-degree branch handles a (0,0) midpoint;
                                        // it puts the label at the oval's left edge on the vertex
                                        // row.
                                        if(posTan[0] == 0 && posTan[1] == 0){
                                            float degreePositionLeftX = ((float)arcXpos);
                                            float degreePositionLeftY = ((float)yPosition);
                                            canvas.drawText(displayDegree+"°", degreePositionLeftX, degreePositionLeftY, textPaint);
                                        }else{
                                            float degreePositionLeftX = (posTan[0]);
                                            float degreePositionLeftY = (posTan[1]);
                                            canvas.drawText(displayDegree+"°", degreePositionLeftX, degreePositionLeftY, textPaint);
                                        }
                                    }else{
                                        float degreePositionLeftX = ((posTan[0])-margin);
                                        float degreePositionLeftY = ((posTan[1]));
                                        canvas.drawText(displayDegree +"°", degreePositionLeftX, degreePositionLeftY, textPaint);
                                    }
                                }
                                else{
                                    if(lineAngle!=0 && lineAngle > 0 && crossLineAngle > 0){
                                        float degreePositionLeftX = (posTan[0]);
                                        float degreePositionLeftY = ((posTan[1])+(margin/2));
                                        canvas.drawText(Math.round((int)sweepAngle*-1)+"°", degreePositionLeftX, degreePositionLeftY, textPaint);
                                    }else if(lineAngle!=0 && lineAngle==0 || !(crossLineAngle > 0)){
                                        float degreePositionLeftX = (posTan[0]);
                                        float degreePositionLeftY = ((posTan[1]));
                                        canvas.drawText(Math.round((int)sweepAngle*-1)+"°", degreePositionLeftX, degreePositionLeftY, textPaint);
                                    }else{
                                        float degreePositionLeftX = ((posTan[0])-margin);
                                        float degreePositionLeftY = ((posTan[1]));
                                        canvas.drawText(Math.round((int)sweepAngle*-1)+"°", degreePositionLeftX, degreePositionLeftY, textPaint);
                                    }
                                }
                            }catch (Exception e) {
                                e.printStackTrace();
                                if(lineAngle!=0 && lineAngle > 0 && crossLineAngle > 0){
                                    float degreePositionLeftX = (posTan[0]);
                                    float degreePositionLeftY = ((posTan[1])+(margin/2));
                                    canvas.drawText(Math.round((int)sweepAngle*-1)+"°", degreePositionLeftX, degreePositionLeftY, textPaint);
                                }else if(lineAngle!=0 && lineAngle==0 || !(crossLineAngle > 0)){
                                    float degreePositionLeftX = (posTan[0]);
                                    float degreePositionLeftY = ((posTan[1]));
                                    canvas.drawText(Math.round((int)sweepAngle*-1)+"°", degreePositionLeftX, degreePositionLeftY, textPaint);
                                }else {
                                    float degreePositionLeftX = ((posTan[0])-margin);
                                    float degreePositionLeftY = ((posTan[1]));
                                    canvas.drawText(Math.round((int)sweepAngle*-1)+"°", degreePositionLeftX, degreePositionLeftY, textPaint);
                                }
                            }
                        }
                    }
                }
            }


            // Each stroke not in mode "D" is rebuilt from its stored points and scaled by a
            // matrix. Its pixel bounds are kept for the selection border.
            if((canvas!=null)&&(currentPage.getPenColl()!=null)&&(!GlobalDataManager.getInstance().isZoomInProgress())&&(currentPage.getPenColl().size()>0)) {
                for (int i = 0; i < currentPage.getPenColl().size(); i++) {
                    PentoolVO penToolVO = (PentoolVO) currentPage.getPenColl().get(i);
                    // The mode is compared by content, so a "D" string from any source is
                    // skipped.
                    if (!"D".equals(penToolVO.getMode())) {
                        Path path = penToolVO.arrayToPath(penToolVO.getPointarray());
                        Path penPath = new Path();
                        Matrix m = new Matrix();
                        m.setScale(scale, scale);
                        penPath.addPath(path, m);
                        RectF rectF = new RectF();
                        penPath.computeBounds(rectF, true);
                        Paint mPaint = new Paint();
                        mPaint.setStyle(Paint.Style.STROKE);
                        mPaint.setStrokeJoin(Paint.Join.ROUND);
                        mPaint.setStrokeCap(Paint.Cap.ROUND);
                        mPaint.setAntiAlias(true);
                        mPaint.setDither(true);
                        // The stroke width is not multiplied by the scale, so it keeps the same
                        // pixel width at any zoom.
                        mPaint.setStrokeWidth(penToolVO.getThickness());
                        // Accepts colours with or without '#'; any parse failure, including a null
                        // colour, falls back to a fixed colour.
                        try {
                            if((penToolVO.getColor().contains("#"))){
                                mPaint.setColor(Color.parseColor(penToolVO.getColor()));
                            }
                            else{
                                mPaint.setColor(Color.parseColor("#" + penToolVO.getColor()));
                            }
                        } catch (Exception e) {
                            mPaint.setColor(Color.parseColor("#010002"));
                        }
                        // In review mode a stroke is drawn only when the page's folio matches the
                        // review page's folio.
                        if (GlobalDataManager.getInstance().isReviewMode()) {
                            if (currentPage.getFolioID().equals(reviewPage.getFolioID())) {
                                canvas.drawPath(penPath, mPaint);
                            }
                        } else {
                            canvas.drawPath(penPath, mPaint);
                        }

                        if (GlobalDataManager.getInstance().isInPenDeleteMode()) {
                            if (GlobalDataManager.getInstance().getSelectedPenPathVos().size() > 0) {
                                // Selected strokes are found with equals. The same Paint is then
                                // changed to a dashed border whose offset follows dashPhase, so
                                // the border appears to move as the timer ticks.
                                for (PentoolVO pentoolVO : GlobalDataManager.getInstance().getSelectedPenPathVos()) {

                                    if (pentoolVO.equals(penToolVO)) {
                                        mPaint.setColor(selectedColor);
                                        mPaint.setStrokeWidth(context.getResources().getDimension(R.dimen.pentool_selected_border_stroke_width));
                                        mPaint.setStyle(Paint.Style.STROKE);
                                        mPaint.setPathEffect(new
                                                DashPathEffect(new float[]{
                                                context.getResources().getDimension(R.dimen.pentool_selected_border_size),
                                                context.getResources().getDimension(R.dimen.pentool_selected_border_size),
                                                context.getResources().getDimension(R.dimen.pentool_selected_border_size),
                                                context.getResources().getDimension(R.dimen.pentool_selected_border_size)}, -dashPhase)
                                        );
                                        RectF rect = new RectF();

                                        int padding;

                                        // Border padding follows the global medium pen size: above
                                        // 12 gives 13 px, 4 to 12 gives 8 px, and 3 or less gives
                                        // 3 px. A size of 8 adds 8 px around the stroke's bounds.
                                        if (GlobalDataManager.getInstance().getMediumPenSize() > 12) {
                                            padding = 13;
                                        } else if (GlobalDataManager.getInstance().getMediumPenSize() > 3) {
                                            padding = 8;
                                        } else {
                                            padding = 3;
                                        }

                                        rect.bottom = rectF.bottom + padding;
                                        rect.left = rectF.left - padding;
                                        rect.right = rectF.right + padding;
                                        rect.top = rectF.top - padding;

                                        // The border rectangle is drawn only in review mode when
                                        // the teacher review mode is off; the blink timer still
                                        // starts in every case.
                                        if (GlobalDataManager.getInstance().isReviewMode() && !GlobalDataManager.getInstance().isNewTeacherReviewModeOn()) {
                                            canvas.drawRect(rect, mPaint);
                                        }
                                    }
                                }
                                // Called while delete mode has any selection; startBlinkTimer
                                // ignores repeat calls, and the task stops itself once delete mode
                                // ends.
                                startBlinkTimer();
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * ACTION_DOWN calls this with the global pen colour, so a value set here from outside lasts
     * only until the next stroke starts.
     */
    public void setPenColor(String color) {
        penColor = color;
    }

    public float getScale() {
        return scale;
    }

    /**
     * Stored points are in page units, so a new scale resizes existing strokes at the next draw
     * and changes how later touches are converted.
     */
    public void setScale(float newScale) {
        scale = newScale;
    }

    /**
     * Like the pen colour, ACTION_DOWN replaces this with the global pen size.
     */
    public void setThickness(int value) {
        thickness = value;
    }

}
