/*
 * Runs a teacher's review inside a dialog. onCreateView adds a StudentListFragment, and picking a
 * student asks actionsListener for that student's data. requestCompleted groups the submitted pen
 * items of the JSON reply into one UserPageVO per folio, and the listener then loads the first
 * one. The state shared with the reader lives in GlobalDataManager: the review folio map, the
 * assessment pen marks, the current page index, the pen colour and eraser mode, and the teacher's
 * newly added marks. Previous and Next move that index within pages; Done sends the new marks for
 * StudentListFragment.selectedStudentInfo and closes the bar.
 */
package com.rentalio.kitaboocloud;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;

import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.UserPageVO;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.customui.interfaces.AssesmentControlListener;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.kitaboocloud.interfaces.IUser;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.response.JsonServiceResponse;
import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The teacher's review of a student's work: first the students to pick from, then the student's
 * marked pages, one at a time, on which the teacher draws; Done sends the teacher's marks.
 */
public class TeacherReviewFragment extends DialogFragment implements IServiceResponseListener, StudentListFragment.OnStudentSelected {
    private final ThemeUserSettingVo theme;
    private final AssesmentControlListener assesmentListener;
    private final StudentListFragment.IStudentReviewActionsListner actionsListener;
    /**
     * One entry per folio with submitted pen marks, in the order first met. The shared current
     * teacher assessment index points into this list.
     */
    private final ArrayList<UserPageVO> pages = new ArrayList<>();
    /**
     * Receives the page, popup and close calls. It starts as the constructor's listener, and
     * setlistner replaces it.
     */
    private AssesmentControlListener listener;
    /**
     * The count saved by the last changeCount call; it is not kept up to date by anything else.
     */
    private int penCount;

    /** The framework's, to restore a shown review: the re-created reader screen closes the book then, so it acts for none. */
    public TeacherReviewFragment() {
        this(null, null, null, null);
    }

    public TeacherReviewFragment(Context context, ThemeUserSettingVo theme, AssesmentControlListener assesmentListener,
                                 StudentListFragment.IStudentReviewActionsListner actionsListener) {
        this.theme = theme;
        this.assesmentListener = assesmentListener;
        this.actionsListener = actionsListener;
        this.listener = assesmentListener;
    }

    public void setlistner(AssesmentControlListener listener) {
        this.listener = listener;
    }

    /** Opens the student list. */
    public void openTeacherReview() {
        // Resets the shared page index so the review starts at the first page.
        GlobalDataManager.getInstance().getLocalBookData().setCurrentTeacherAssesment(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // There is no dialog when the fragment is embedded, so the title bar is removed only when
        // it is shown as a dialog.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        FrameLayout root = new FrameLayout(getContext());
        root.setId(R.id.teacher_review_container);
        // On re-creation the child fragment manager restores the list by itself; adding it again
        // would stack a second list.
        if (savedInstanceState == null) {
            StudentListFragment students = new StudentListFragment();
            students.setActionsListener(actionsListener);
            students.setOnStudentSelected(this);
            // commitNow applies the add at once instead of queueing it.
            getChildFragmentManager().beginTransaction().add(R.id.teacher_review_container, students).commitNow();
        }
        return root;
    }

    @Override
    public void onStudentSelected(IUser student) {
        // The reply comes back to requestCompleted below.
        actionsListener.sendRequestForUserData(student.getUserID(), this);
    }

    /** The student's marked pages arrive: the first one is opened for review. */
    @Override
    public void requestCompleted(IServiceResponse response) {
        // Only the student annotation fetch is handled here. Any other response delivered to this
        // listener, such as the one for the Done sync, stops at this check.
        if (!(response instanceof JsonServiceResponse)
                || response.getResponseRequestType() != SERVICETYPES.FETCH_STUDENT_ANNOTATION_REQUEST) {
            return;
        }
        pages.clear();
        // The shared folio map is emptied first so that it holds only this student's folios, each
        // one mapped to itself.
        GlobalDataManager.getInstance().getUserReviewFolioId().clear();
        // Keeps folios in the order first met, which sets the order of pages and so of Next and
        // Previous.
        LinkedHashMap<String, UserPageVO> byFolio = new LinkedHashMap<>();
        JSONArray items = ((JsonServiceResponse) response).getJson().optJSONArray("ugcList");
        // Each item is as the student's reader synced it: its folio, mode and its row's columns as "data".
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            JSONObject data = item.optJSONObject("data");
            // An item is kept only when its type contains "pen" in any case, its mode is not "D",
            // and its data has is_submitted "1". For example, a "Pentool" item with mode "A" and
            // is_submitted "1" is kept, while the same item with is_submitted "0" is dropped.
            if (!item.optString("type").toLowerCase().contains("pen") || "D".equals(item.optString("mode"))
                    || data == null || !"1".equals(data.optString("is_submitted"))) {
                continue;
            }
            String folio = item.optString("folioID");
            UserPageVO page = byFolio.get(folio);
            if (page == null) {
                page = new UserPageVO();
                page.setFolioID(folio);
                page.setPenColl(new ArrayList<PentoolVO>());
                page.setLinkCollection(new ArrayList<LinkVO>());
                byFolio.put(folio, page);
                GlobalDataManager.getInstance().getUserReviewFolioId().put(folio, folio);
            }
            PentoolVO pen = new PentoolVO();
            pen.setFolioID(folio);
            // A missing ugcID gives 0.
            pen.setUGCID(item.optLong("ugcID"));
            pen.setMode(item.optString("mode"));
            pen.setColor(data.optString("color"));
            pen.setThickness(data.optInt("thickness"));
            // is_pen "1" gives true; any other value, or none, gives false.
            pen.setmPentool("1".equals(data.optString("is_pen")));
            ArrayList<Point> points = new ArrayList<>();
            try {
                // points is JSON text holding [x, y] pairs: "[[10,20],[15,25]]" gives Points (10,
                // 20) and (15, 25). A missing value parses as an empty array.
                JSONArray pointArray = new JSONArray(data.optString("points", "[]"));
                for (int p = 0; p < pointArray.length(); p++) {
                    points.add(new Point(pointArray.getJSONArray(p).getInt(0), pointArray.getJSONArray(p).getInt(1)));
                }
            } catch (JSONException e) {
                // When the point data is bad, the points read before the error are kept, since
                // each one is added as soon as it is parsed.
                e.printStackTrace();
            }
            pen.setPointarray(points);
            page.getPenColl().add(pen);
        }
        pages.addAll(byFolio.values());
        // The shared mark list is replaced wholesale and the index is reset, so the page shown
        // first is index 0.
        GlobalDataManager.getInstance().getAssessmentPenMarks().clear();
        GlobalDataManager.getInstance().getAssessmentPenMarks().addAll(pages);
        GlobalDataManager.getInstance().getLocalBookData().setCurrentTeacherAssesment(0);
        // The popup appears when the student submitted nothing, or when every item was filtered
        // out above.
        if (pages.isEmpty()) {
            listener.showNoDataSubmittedPopup();
        } else {
            listener.loadReviewdataToPage(pages.get(0));
        }
    }

    @Override
    public void requestErrorOccured(ServiceException exception) {
        // A failed fetch shows the same popup as an empty result.
        listener.showNoDataSubmittedPopup();
    }

    public void TeacherReviewPreviouse() {
        move(-1);
    }

    public void TeacherReviewNext() {
        move(1);
    }

    private void move(int step) {
        int index = GlobalDataManager.getInstance().getLocalBookData().getCurrentTeacherAssesment() + step;
        // Out-of-range steps do nothing. With 3 pages at index 2, Next gives 3 and is ignored,
        // while Previous loads pages.get(1).
        if (index < 0 || index >= pages.size()) {
            return;
        }
        GlobalDataManager.getInstance().getLocalBookData().setCurrentTeacherAssesment(index);
        listener.loadReviewdataToPage(pages.get(index));
    }

    /** Switches the eraser on or off. */
    public void TeacherReviewEraser() {
        GlobalDataManager.getInstance().setPenDeleteMode(!GlobalDataManager.getInstance().isInPenDeleteMode());
    }

    /** The teacher's first pen colour. */
    public void clickOnRed() {
        // Picking a colour also leaves eraser mode, so the next stroke draws.
        GlobalDataManager.getInstance().setPenDeleteMode(false);
        GlobalDataManager.getInstance().setPenColor("#D32F2F");
    }

    /** The teacher's second pen colour. */
    public void clickOnGreen() {
        GlobalDataManager.getInstance().setPenDeleteMode(false);
        GlobalDataManager.getInstance().setPenColor("#2E7D32");
    }

    /** Counts the marks the teacher added. */
    public void changeCount() {
        penCount = GlobalDataManager.getInstance().getTeacherReviewNewlyAddedPentoolVos().size();
    }

    public int getPenCount() {
        return penCount;
    }

    /** Sends the teacher's marks (when asked to) and ends the review. */
    public void TeacherReviewDone(boolean send) {
        // Copied so that later changes to the shared list do not alter what is sent.
        ArrayList<PentoolVO> marks = new ArrayList<>(GlobalDataManager.getInstance().getTeacherReviewNewlyAddedPentoolVos());
        // Sends when asked to or when there are marks. With send false and two new marks it still
        // sends; with send false and no marks it skips the sync.
        if (send || !marks.isEmpty()) {
            // With no student picked, the id sent is 0.
            actionsListener.sendTeacherDataForSyncing(StudentListFragment.selectedStudentInfo != null
                    ? StudentListFragment.selectedStudentInfo.getUserID() : 0, marks, new ArrayList<LinkVO>(), this);
        }
        // The bar closes in every case, with a copy of the pages.
        listener.closeTeacherAssesmentbar(new ArrayList<>(pages));
    }
}
